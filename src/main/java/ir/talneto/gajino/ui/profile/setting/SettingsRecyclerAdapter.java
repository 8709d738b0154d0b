/*
 * Adapter that always shows exactly one device card, whatever data exists. onCreateViewHolder
 * captures the context and the hosting SettingFragment from the parent view. Binding only paints
 * rounded backgrounds, and each holder's close button opens a warning dialog with yes and no
 * actions, shown through the host fragment's FragmentManager.
 */
package ir.talneto.gajino.ui.profile.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.AlertDialog;
import ir.talneto.gajino.util.Shadow;

public class SettingsRecyclerAdapter extends RecyclerView.Adapter< SettingsRecyclerAdapter.SettingsViewHolder> {

    /**
     * Both fields are filled in onCreateViewHolder, which RecyclerView always calls before
     * onBindViewHolder, so bind and click code can rely on them.
     */
    private Context context;
    private SettingFragment fragment;

    @Override
    public int getItemCount() {
        // Fixed at one item, so position is never read in onBindViewHolder.
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull SettingsViewHolder holder, int position) {

        // Backgrounds are applied again on every bind: a fully rounded coloured backdrop for the
        // close button and a white rounded card for the root layout.
        new Shadow()
                .setCornerRadius(190)
                .setBackgroundColor(context.getResources().getColor(R.color.munsell))
                .setAsBackgroundOf(holder.closeImageView);


        new Shadow()
                .setCornerRadius(40)
                .setBackgroundColor(context.getResources().getColor(R.color.white))
                .setAsBackgroundOf(holder.rootLayout);

    }

    @NonNull
    @Override
    public SettingsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        // FragmentManager.findFragment walks up from the parent view to the fragment that owns it
        // and throws if none is found. The result is cast to SettingFragment here, so the list
        // must live inside that fragment.
        fragment = FragmentManager.findFragment(parent);
        View root = LayoutInflater.from(context).inflate(R.layout.item_other_devices, parent, false);
        return new SettingsViewHolder(root);
    }

    class SettingsViewHolder extends RecyclerView.ViewHolder{
        private ImageView closeImageView;
        private RelativeLayout rootLayout;

        SettingsViewHolder(@NonNull View itemView) {
            super(itemView);

            closeImageView = itemView.findViewById(ir.gajino.myket.R.id.close_image_view);
            rootLayout = itemView.findViewById(R.id.root_layout);

            // The listener is attached once per holder in the constructor rather than on every
            // bind, which is enough because the dialog does not depend on the bound position.
            closeImageView.setOnClickListener(v -> {
                AlertDialog alertDialog = new AlertDialog();
                alertDialog.setMode(AlertDialog.MODE_MESSAGE);
                alertDialog.setIcon(R.drawable.ic_warning);
                alertDialog.setMessage("\u0622\u06cc\u0627 \u0645\u0637\u0645\u06cc\u0646\u06cc \u0645\u06cc\u062e\u0648\u0627\u06cc \u0622\u06cc\u067e\u062f \u067e\u0631\u0648 \u0631\u0648 \u062d\u0630\u0641 \u06a9\u0646\u06cc\u061f");
                alertDialog.setTitle("\u0627\u062e\u0637\u0627\u0631");
                alertDialog.setPositiveAction("\u0622\u0631\u0647", true);
                alertDialog.setNegativeAction("\u0646\u0647");
                // Uses the fragment captured in onCreateViewHolder, so the dialog is attached to
                // that fragment's manager.
                alertDialog.show(fragment.getFragmentManager());

            });

        }
    }
}
