/*
 * Binds a flat list of JourneyItem rows using two view types: a header when an item's type is 0,
 * and a step for every other type. Headers show only the title, tinted with the colour given to
 * the constructor. Steps show a title, an optional description and an icon chosen from the item
 * type through UserAttainmentTypeEnum. Step clicks are reported by list position, and the listener
 * looks the item up itself. The list is held by reference, not copied.
 */
package ir.talneto.gajino.ui.journey;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.JourneyItem;
import ir.talneto.gajino.model.data.dto.UserAttainmentTypeEnum;

/** Journey rows: subject headers (type 0) and the steps under them. */
class JourneyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Reports a position, not the item, so the caller must index the same list it gave this
     * adapter.
     */
    interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static final int VIEW_HEADER = 0;
    private static final int VIEW_STEP = 1;

    private final List<JourneyItem> items;
    private final int color;
    private final OnItemClickListener listener;

    JourneyAdapter(List<JourneyItem> items, int color, OnItemClickListener listener) {
        this.items = items;
        this.color = color;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only type 0 is a header; every other value, including ones iconOf does not handle,
        // becomes a step.
        return items.get(position).type == 0 ? VIEW_HEADER : VIEW_STEP;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_HEADER)
            return new HeaderHolder(inflater.inflate(R.layout.item_journey_header, parent, false));
        return new StepHolder(inflater.inflate(R.layout.item_journey_step, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        JourneyItem item = items.get(position);
        // Holders are created per view type, so a header holder never carries a step's click
        // listener.
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).title.setText(item.title);
            ((HeaderHolder) holder).title.setTextColor(color);
            return;
        }
        StepHolder stepHolder = (StepHolder) holder;
        stepHolder.title.setText(item.title);
        stepHolder.description.setText(item.description);
        // Only null hides the description; an empty string keeps the view visible with no text.
        stepHolder.description.setVisibility(item.description == null ? View.GONE : View.VISIBLE);
        stepHolder.icon.setImageResource(iconOf(item.type));
        stepHolder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than taken from the bind, so a moved row
            // reports where it is now. NO_POSITION, which a removed holder returns, is ignored.
            int adapterPosition = stepHolder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION)
                listener.onItemClick(adapterPosition);
        });
    }

    /**
     * Maps a step type to an icon: 4 gives the video icon, 3 the book PDF icon and 1 the exercise
     * PDF icon. Any other type, such as 2 or 5, gets the question icon.
     */
    private static int iconOf(int type) {
        switch (type) {
            case 4:
                return UserAttainmentTypeEnum.Companion.getResIdOf(UserAttainmentTypeEnum.Video.getValue());
            case 3:
                return UserAttainmentTypeEnum.Companion.getResIdOf(UserAttainmentTypeEnum.BookPDF.getValue());
            case 1:
                return UserAttainmentTypeEnum.Companion.getResIdOf(UserAttainmentTypeEnum.ExercisePDF.getValue());
            default:
                return UserAttainmentTypeEnum.Companion.getResIdOf(UserAttainmentTypeEnum.Question.getValue());
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView title;

        HeaderHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.journey_header_title);
        }
    }

    static class StepHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView description;

        StepHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.journey_step_icon);
            title = itemView.findViewById(R.id.journey_step_title);
            description = itemView.findViewById(R.id.journey_step_description);
        }
    }
}
