/*
 * A scrollable purchase screen that lists subscription packages as tappable rows and shows the
 * banner and item-list text of the selected one, with buy, preview and cancel buttons. init
 * inflates the layout, keeps the package list and preview area hidden, and sets the progress
 * layout to status 1. setPackageList must be called before any row exists: it sorts the packages,
 * adds one row per package tagged with its index, and selects the first. Row taps pass through
 * onClick to selectPackage, which restyles the old and new rows and calls setPackage. The public
 * setters let the host screen swap button listeners and toggle spinners during requests.
 */
package ir.talneto.gajino.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.Package;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.Constants;
import ir.talneto.gajino.util.Shadow;

import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PackageView extends ScrollView implements View.OnClickListener {

    private TextView mButton;
    private TextView mTeaserButton;
    private ProgressBar mActionProgress;
    private ProgressBar mTeaserProgress;
    private ImageView mImageView;
    private TextView mTitleView;
    private LinearLayout packagesLayout;
    /**
     * The same list object passed to setPackageList, sorted in place, so index i names the same
     * package here and in packagesLayout's children.
     */
    private List<Package> mPackages;
    /**
     * Index of the outlined row in both mPackages and packagesLayout; -1 means no row is outlined
     * yet.
     */
    private int mSelectedPackage = -1;
    private final Context context;
    private TextView cancelTextView;
    private ProgressLayout mProgress;

    public PackageView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PackageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PackageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Row children are indexed by insertion order, so this must run in the final sorted order for
     * tags to match mPackages indices.
     */
    private void addPackageItemView(Package pkg) {
        View item = inflate(getContext(), R.layout.item_package, null);

        AppCompatImageView iconImageView = item.findViewById(R.id.iconImageView);
        Picasso.get().load(pkg.imageUrl).into(iconImageView);
        TextView dateTextView = item.findViewById(R.id.dateTextView);
        TextView oldPriceTextView = item.findViewById(R.id.oldPriceTextView);
        View oldPriceView = item.findViewById(R.id.oldPriceDiscountView);
        TextView newPriceTextView = item.findViewById(R.id.newPriceTextView);
        TextView discountTextView = item.findViewById(R.id.discountTextView);
        RelativeLayout discountLayout = item.findViewById(R.id.discountLayout);
        TextView starCountTextView = item.findViewById(R.id.star_count_txt);

        // The two formatted strings add Persian text around the title and the star count.
        dateTextView.setText(String.format(" اشتراک %s", pkg.packageTitle));
        starCountTextView.setText(String.format("%s ستاره", pkg.packageStarCount));

        // Discounted case, for example a base price of 100000 and a final price of 80000: the
        // final price goes in the new-price view and the base price in the old-price view, which
        // is made visible.
        if (pkg.finalPrice < pkg.basePrice) {
            newPriceTextView.setVisibility(View.VISIBLE);
            oldPriceView.setVisibility(View.VISIBLE);

            newPriceTextView.setText(String.format("%s تومان", pkg.finalPrice));
            newPriceTextView.setText(CommonUtils.formatPrice(pkg.finalPrice, true));
            oldPriceTextView.setText(String.format("%s تومان", pkg.basePrice));
            oldPriceTextView.setText(CommonUtils.formatPrice(pkg.basePrice, true));
            oldPriceTextView.setTextColor(ContextCompat.getColor(context, R.color.textSecondary));
        } else {
            newPriceTextView.setVisibility(View.VISIBLE);
            oldPriceView.setVisibility(View.GONE);
            newPriceTextView.setText(String.format("%s تومان", pkg.basePrice));
            newPriceTextView.setText(CommonUtils.formatPrice(pkg.basePrice, true));
            oldPriceTextView.setTextColor(ContextCompat.getColor(context, R.color.textPrimary));
        }

        // INVISIBLE rather than GONE keeps the badge's space in the row when there is no badge
        // text.
        if (pkg.badgeText != null && !pkg.badgeText.isEmpty()) {
            discountTextView.setText(pkg.badgeText);
            discountLayout.setVisibility(View.VISIBLE);
        } else {
            discountLayout.setVisibility(View.INVISIBLE);
        }

        // The child count before addView equals this row's future index; for example, the third
        // package is tagged 2. onClick reads the tag back.
        item.setTag(packagesLayout.getChildCount());
        item.setOnClickListener(this);

        // Unselected row style; selectPackage restores this exact style when a row loses
        // selection.
        new Shadow()
                .setCornerRadius(10)
                .setBackgroundColor(ContextCompat.getColor(context, R.color.package_background))
                .setAsBackgroundOf(item.findViewById(R.id.titleLayout));

        packagesLayout.addView(item);
    }

    private void init() {
        // Passing this as the root attaches the inflated layout's views under this ScrollView, so
        // the findViewById calls below find them.
        inflate(getContext(), R.layout.package_view, this);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        mImageView = findViewById(R.id.image);
        mTitleView = findViewById(R.id.title);
        packagesLayout = findViewById(R.id.packages);
        mButton = findViewById(R.id.button);
        cancelTextView = findViewById(R.id.cancelTextView);
        mTeaserButton = findViewById(R.id.teaser_button);
        FrameLayout mTeaserButtonLayout = findViewById(R.id.teaser_button_layout);
        mActionProgress = findViewById(R.id.action_progress);
        mTeaserProgress = findViewById(R.id.teaser_progress);
        mProgress = findViewById(R.id.progress);

        new Shadow()
                .setCornerRadius(30)
                .setBackgroundColor(getContext(), R.color.Razzmatazz)
                .setAsBackgroundOf(mButton);

        new Shadow()
                .setCornerRadius(30)
                .setBackgroundColor(getContext(), R.color.wild_blue_yonder)
                .setAsBackgroundOf(mTeaserButton);

        // The view handles these clicks until the setOn...Listener methods below replace the
        // listeners.
        mButton.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
        mTeaserButton.setOnClickListener(this);

        // Both stay hidden until setTeaserOption or setPackageList reveals them.
        mTeaserButtonLayout.setVisibility(GONE);
        packagesLayout.setVisibility(GONE);
        mProgress.setStatus(1);
    }

    /**
     * Example: row 0 is selected and row 2 is tapped. Row 0 gets the plain background, row 2 gets
     * a 2px accent stroke, and the banner and text come from mPackages.get(2). Tapping the
     * selected row again does nothing.
     */
    private void selectPackage(int i) {
        if (mSelectedPackage == i)
            return;

        if (mSelectedPackage > -1) {
            new Shadow()
                    .setCornerRadius(10)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.package_background))
                    .setAsBackgroundOf(packagesLayout.getChildAt(mSelectedPackage).findViewById(R.id.titleLayout));
        }
        // mPackages is non-null only after setPackageList. Calls come from row clicks or from
        // setPackageList itself, so the list is set by then.
        if (i < 0 || i >= mPackages.size())
            return;

        mSelectedPackage = i;

        new Shadow()
                .setStrokeColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setStrokeWidth(2)
                .setCornerRadius(10)
                .setBackgroundColor(ContextCompat.getColor(context, R.color.package_background))
                .setAsBackgroundOf(packagesLayout.getChildAt(mSelectedPackage).findViewById(R.id.titleLayout));

        setPackage(mPackages.get(i));
    }

    // Orders packages by the first number found in each title
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void sortPackages(List<Package> packades) {
        // Compiled once per sort and shared by every comparison. Example: titles containing "3"
        // and "12" compare as 3 - 12 = -9, so the 3 comes first numerically, where plain string
        // order would put "12" first.
        Pattern p = Pattern.compile("\\d+");
        packades.sort(new Comparator<Package>() {
            @Override
            public int compare(Package o1, Package o2) {
                Matcher m1 = p.matcher(o1.packageTitle);
                Matcher m2 = p.matcher(o2.packageTitle);
                boolean f1 = m1.find();
                boolean f2 = m2.find();
                if (f1 && f2) {
                    String r1 = m1.group();
                    String r2 = m2.group();
                    return Integer.parseInt(r1) - Integer.parseInt(r2);
                }
                // Titles without digits sort after titles with digits. Two titles without digits
                // count as equal and keep their relative order, since List.sort is stable.
                return Boolean.compare(f2, f1);
            }
        });
    }

    public int getSelectedPackage() {
        return mSelectedPackage;
    }

    @Override
    public void onClick(View view) {
        // Only package rows are given an Integer tag. Views without a tag fall through without
        // doing anything.
        Object tag = view.getTag();
        if (tag != null) {
            selectPackage(((Integer) tag));
        }
    }

    /**
     * While in progress, cancel is hidden and disabled, and the buy button is disabled with its
     * text cleared so the spinner shows alone. When done, cancel reappears and the button text is
     * restored from resources.
     */
    public void setActionProgress(boolean inProgress) {
        if (!inProgress) {
            cancelTextView.setVisibility(VISIBLE);
        } else
            cancelTextView.setVisibility(GONE);
        cancelTextView.setEnabled(!inProgress);
        mButton.setEnabled(!inProgress);
        mButton.setText(inProgress ? "" : getContext().getString(R.string.buy_package));
        mActionProgress.setVisibility(inProgress ? VISIBLE : GONE);
        mActionProgress.setVisibility(inProgress ? VISIBLE : GONE);
    }

    /**
     * Replaces the listener set in init, so buy clicks no longer reach this view's onClick.
     */
    public void setOnBuyButtonClickListener(OnClickListener listener) {
        mButton.setVisibility(VISIBLE);
        mButton.setOnClickListener(listener);
    }

    /**
     * Like the buy setter, this makes cancel visible and replaces this view as its listener.
     */
    public void setOnCancelButtonClickListener(OnClickListener listener) {
        cancelTextView.setVisibility(VISIBLE);
        cancelTextView.setOnClickListener(listener);
    }

    /**
     * Only the retry button of the progress layout is wired. Its status is changed through
     * setProgressStatus.
     */
    public void setOnProgressButtonClickListener(OnClickListener listener) {
        mProgress.setOnRetryButtonListener(listener);
    }

    public void setPackage(Package pkg) {
        // The constant banner is used only when bannerUrl is null. A non-null value, even an empty
        // one, is passed to Picasso as it is.
        String url = Constants.PURCHASE_PACKAGE_BANNER_URL;
        if (pkg.bannerUrl != null)
            url = pkg.bannerUrl;

        Picasso.get().load(url).into(mImageView);

        // The title view is hidden when there is no item-list text, so a package without it leaves
        // no empty gap.
        if (pkg.itemListText != null && !pkg.itemListText.isEmpty()) {
            mTitleView.setText(pkg.itemListText);
            mTitleView.setVisibility(VISIBLE);
        } else
            mTitleView.setVisibility(GONE);
    }

    /**
     * List.sort, used in sortPackages, needs API 24. An empty list returns early, leaving the rows
     * hidden and mPackages unchanged.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void setPackageList(List<Package> packages) {
        if (packages.isEmpty())
            return;

        mPackages = packages;
        packagesLayout.setVisibility(VISIBLE);

        // Sorting mutates the caller's list. It happens before rows are added so that row tags
        // match the sorted indices.
        sortPackages(packages);

        for (Package pkg : packages)
            addPackageItemView(pkg);

        selectPackage(0);
    }

    public void setProgressStatus(int status, String message) {
        this.mProgress.setStatus(status, message);
    }

    public void setTeaserOption(OnClickListener listener) {
        // Looked up again here because init keeps the layout only in a local variable.
        findViewById(R.id.teaser_button_layout).setVisibility(VISIBLE);
        mTeaserButton.setOnClickListener(listener);
    }

    /**
     * Cancel is hidden in both states here, unlike setActionProgress, which shows it again when
     * progress ends.
     */
    public void setTeaserProgress(boolean inProgress) {
        cancelTextView.setVisibility(GONE);
        mTeaserButton.setEnabled(!inProgress);
        mTeaserButton.setText(inProgress ? "" : getContext().getString(R.string.preview));
        mTeaserProgress.setVisibility(inProgress ? VISIBLE : GONE);
    }
}
