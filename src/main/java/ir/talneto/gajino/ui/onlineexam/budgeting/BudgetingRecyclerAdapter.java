/*
 * Shows a fixed array of text lines, one row each. The array is set once in the constructor and
 * nothing here changes it, so getItemCount is simply its length.
 */
package ir.talneto.gajino.ui.onlineexam.budgeting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.R;

/**
 * One row per line of an exam's budgeting text.
 */
public class BudgetingRecyclerAdapter extends RecyclerView.Adapter<BudgetingRecyclerAdapter.ViewHolder> {

    private final Context context;
    private final String[] lines;

    public BudgetingRecyclerAdapter(@Nullable Context context, String[] lines) {
        this.context = context;
        // A null array becomes an empty one, so the list shows no rows instead of failing in
        // getItemCount.
        this.lines = lines != null ? lines : new String[0];
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With no context given, rows are inflated from the RecyclerView's own context.
        Context ctx = context != null ? context : parent.getContext();
        return new ViewHolder(LayoutInflater.from(ctx).inflate(R.layout.item_budgeting, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // trim drops surrounding whitespace, including a trailing carriage return: "  Algebra\r"
        // shows as "Algebra".
        holder.text.setText(lines[position].trim());
    }

    @Override
    public int getItemCount() {
        return lines.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.budgeting_text);
        }
    }
}
