/*
 * Binds PackageHistory records to transaction cards in a RecyclerView. For each position it fills
 * the title, base price and paid amount, formats the creation time as hour:minute next to an
 * Iranian calendar date, and shows a discount row when the base and final prices differ. It
 * colours each card's header by the final package state. The list is held as passed in, and its
 * size gives the item count.
 */
package ir.talneto.gajino.ui.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.PackageHistory;
import ir.talneto.gajino.util.CalendarTool;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.DateConverter;
import ir.talneto.gajino.util.Shadow;

import java.util.List;

public class TransactionsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<PackageHistory> packageHistories;

    /**
     * The list must be non-null, since getItemCount calls size on it directly.
     */
    TransactionsRecyclerViewAdapter(Context context, List<PackageHistory> packageHistories) {
        this.context = context;
        this.packageHistories = packageHistories;
    }

    @Override
    public int getItemCount() {
        return packageHistories.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns TransactionsViewHolder.
        TransactionsViewHolder transactionsViewHolder = (TransactionsViewHolder) holder;
        PackageHistory packageHistory = packageHistories.get(position);

        // These defaults remain for a state that is neither SUCCESS nor UN_SUCCESS, which leaves
        // the status text empty.
        int statusColor = 0;
        String status = "";

        transactionsViewHolder.packageTypeTitleText.setText(context.getString(R.string.subscription_, packageHistory.getPackageTitle()));
        transactionsViewHolder.packageTypeTitleAmount.setText(CommonUtils.formatPrice(packageHistory.getBasePrice(), true));

        transactionsViewHolder.paidAmountTextView.setText(CommonUtils.formatPrice(packageHistory.getPaidAmount(), true));
        // The array is read as year, month, day, hour and minute, in that order.
        int[] dateAndTime = CommonUtils.getCalendarParametersWithTime(packageHistory.getCreateDate());
        int year  = dateAndTime[0];
        int month = dateAndTime[1];
        int day = dateAndTime[2];
        int hour = dateAndTime[3];
        int minute = dateAndTime[4];

        // Pads to two digits. For example, hour 9 and minute 5 become "09:05".
        String hourStr = hour < 10 ? "0" + hour : String.valueOf(hour);
        String minuteStr = minute < 10 ? "0" + minute : String.valueOf(minute);

        // A year of 1900 or less counts as no usable date, and the row shows "-". Otherwise the
        // text reads like "09:05 | " followed by the date from CalendarTool built on the Gregorian
        // year, month and day.
        if (year > 1900) {
            new DateConverter().gregorianToPersian(year, month, day);
            CalendarTool cal = new CalendarTool(year, month, day);
            transactionsViewHolder.createDateTextView.setText(hourStr+":"+minuteStr+" | "+ cal.getIranianDate());
        } else transactionsViewHolder.createDateTextView.setText("-");


        // Reset to GONE first because views are recycled. A row reused from a discounted item
        // would otherwise keep showing its discount.
        transactionsViewHolder.discountLayout.setVisibility(View.GONE);
        // The discount is computed as base minus final price here, in int. For example, 100000
        // minus 80000 gives 20000.
        int discountAmount = packageHistory.getBasePrice() - packageHistory.getFinalPrice();
        if (discountAmount != 0) {
            transactionsViewHolder.discountLayout.setVisibility(View.VISIBLE);
            transactionsViewHolder.discountAmountTextView.setText(CommonUtils.formatPrice(discountAmount, true));
        }

        // The card shadow is rebuilt with 15-unit corners on every bind.
        new Shadow().setCornerRadius(15).setShadowColor(ContextCompat.getColor(context, R.color.shadow)).setAsBackgroundOf(transactionsViewHolder.rootLayout);

        // SUCCESS maps to its title in green, and UN_SUCCESS to its title in red. Any other state
        // is drawn in yellow with no text.
        if (packageHistory.getFinalPackageState() == PackageHistory.Status.SUCCESS.getValue()) {
            status = PackageHistory.Status.SUCCESS.getTitle();
            statusColor = R.color.gajino_green_2;
        } else if (packageHistory.getFinalPackageState() == PackageHistory.Status.UN_SUCCESS.getValue()) {
            status = PackageHistory.Status.UN_SUCCESS.getTitle();
            statusColor = R.color.gajino_red;
        } else {
            statusColor = R.color.mikado_yellow;
        }

        transactionsViewHolder.statusTextView.setText(status);

        // Only the header's top corners are rounded, so it matches the card's top edge, and its
        // fill uses the state colour chosen above.
        new Shadow().setCornerRadius(15, 15, 0, 0).setBackgroundColor(context, statusColor).setAsBackgroundOf(transactionsViewHolder.titleLayout);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params, but not attached, because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_transactions_list, parent, false);
        return new TransactionsViewHolder(view);
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding reuses them without
     * repeated findViewById calls.
     */
    private class TransactionsViewHolder extends RecyclerView.ViewHolder {
        private TextView packageTypeTitleText, packageTypeTitleAmount, discountAmountTextView, paidAmountTextView, createDateTextView, statusTextView;
        private RelativeLayout discountLayout, titleLayout;
        private FrameLayout rootLayout;

        TransactionsViewHolder(@NonNull View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.root_layout);
            titleLayout = itemView.findViewById(R.id.title_layout);
            packageTypeTitleText = itemView.findViewById(R.id.package_type_title);
            packageTypeTitleAmount = itemView.findViewById(R.id.package_type_title_amount);
            paidAmountTextView = itemView.findViewById(R.id.final_price_text_view);
            discountLayout = itemView.findViewById(R.id.discount_layout);
            createDateTextView = itemView.findViewById(R.id.create_date_text_view);
            statusTextView = itemView.findViewById(R.id.status_text_view);
            discountAmountTextView = itemView.findViewById(R.id.discount_amount_text_view);

        }
    }
}
