/*
 * Shows a horizontally scrolling list of avatar images, each in a square cell of itemSize pixels.
 * A circular ring is drawn behind the avatar at selectedIndex. The adapter never changes that
 * index itself: a click scrolls the list by the distance between the selected and the clicked
 * position and passes the click on to the listener set through setOnItemClickListener. The caller
 * then updates the selection with setSelectedIndex.
 */
package ir.talneto.gajino.ui.profile.editprofile;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.Avatar;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.Shadow;
import ir.talneto.gajino.util.UiUtil;

import java.util.List;

public class AvatarRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private RecyclerView recyclerView;
    private List<Avatar> avatars;
    private int itemSize;

    private View.OnClickListener onItemClickListener;
    /**
     * Starts at 0, so the first avatar shows the ring until setSelectedIndex is called.
     */
    private int selectedIndex = 0;

    public AvatarRecyclerAdapter(RecyclerView recyclerView, List<Avatar> avatars, int itemSize) {
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        this.avatars = avatars;
        this.itemSize = itemSize;
    }

    @Override
    public int getItemCount() {
        return avatars.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AvatarViewHolder avatarViewHolder = (AvatarViewHolder) holder;

        // Held views are reused, so both branches set alpha and visibility; otherwise a recycled
        // cell could keep the ring from an earlier position.
        if (position == selectedIndex) {
            avatarViewHolder.hollowCircleImageView.animate().alpha(1).start();
            avatarViewHolder.hollowCircleImageView.setVisibility(View.VISIBLE);
        } else {
            avatarViewHolder.hollowCircleImageView.animate().alpha(0).start();
            avatarViewHolder.hollowCircleImageView.setVisibility(View.INVISIBLE);
        }

        String imgPath = CommonUtils.getImageUrl(avatars.get(position).getAvatarImgUrl());
        Picasso.get()
                .load(imgPath)
                .fit()
                .into(avatarViewHolder.avatarImageView);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_avatar, parent, false);
        return new AvatarViewHolder(itemView);
    }

    private class AvatarViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImageView;
        private ImageView hollowCircleImageView;

        AvatarViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarImageView = itemView.findViewById(R.id.avatar_image_view);
            ConstraintLayout rootLayout = itemView.findViewById(R.id.root_layout);
            hollowCircleImageView = itemView.findViewById(R.id.hollow_circle);

            // Every cell is forced to be an itemSize by itemSize square, whatever size the layout
            // file gives it.
            rootLayout.getLayoutParams().height = itemSize;
            rootLayout.getLayoutParams().width = itemSize;

            // A corner radius of half the side turns the stroked square into a circle (integer
            // division, so an odd size rounds down).
            new Shadow()
                    .setStrokeWidth(3)
                    .setCornerRadius(itemSize / 2)
                    .setBackgroundColor(Color.TRANSPARENT)
                    .setStrokeColor(context, R.color.Razzmatazz)
                    .setAsBackgroundOf(hollowCircleImageView);

            rootLayout.setOnClickListener(v -> {
                // Example: selectedIndex 2 and a click on position 5 give needScrollCount -3, so
                // the list scrolls by +3 steps of itemSize plus UiUtil.getPx(0) along x, toward
                // later items.
                int needScrollCount = selectedIndex - getAdapterPosition();
                recyclerView.smoothScrollBy(
                        -needScrollCount * (itemSize + UiUtil.getPx(0)), 0);

                if (onItemClickListener != null)
                    onItemClickListener.onClick(v);
            });
        }
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Only the stored index changes; cells already bound show the new ring only after the adapter
     * is notified and rebinds them.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }
}
