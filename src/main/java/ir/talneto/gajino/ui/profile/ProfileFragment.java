/*
 * Shows the user's profile screen as one vertical RecyclerView: a header with name, grade and
 * phone number, a subscription-package card, eight menu rows and a logout row. ProfileViewModel
 * LiveData (user, active packages, candid code, terms, action status, logout result) feeds
 * observers that update the adapter's loading state and rebind specific positions, while the
 * adapter reads the current LiveData values on each bind instead of keeping copies. Loading is
 * chained: a non-null user triggers loading active packages, and the header leaves its loading
 * state only when packages arrive. Row clicks push fragments onto MainActivity, open the purchase
 * dialog, show the terms dialog or confirm a logout that clears the Batch identifier and signs
 * out. A handler loop, started only while the profile-help preference is false, reschedules itself
 * until it is cancelled.
 */
package ir.talneto.gajino.ui.profile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.MainActivity;

import com.batch.android.Batch;
import com.squareup.picasso.Picasso;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.NotificationData;
import ir.talneto.gajino.model.data.dto.Package;
import ir.talneto.gajino.model.data.dto.PackageTermsAndConditions;
import ir.talneto.gajino.model.data.dto.User;
import ir.talneto.gajino.model.local.sharedprefs.SettingHelper;
import ir.talneto.gajino.ui.AlertDialog;
import ir.talneto.gajino.ui.BaseFragment;
import ir.talneto.gajino.ui.forceupdate.ForceUpdateFragment;
import ir.talneto.gajino.ui.notification.NotificationFragment;
import ir.talneto.gajino.ui.notification.NotificationViewModel;
import ir.talneto.gajino.ui.payment.BuyPackageDialogFragment;
import ir.talneto.gajino.ui.payment.TermsAlertDialog;
import ir.talneto.gajino.ui.payment.TransactionsListFragment;
import ir.talneto.gajino.ui.profile.faq.FAQFragment;
import ir.talneto.gajino.ui.profile.invitefriendsnew.InviteFriendsNewFragment;
import ir.talneto.gajino.ui.profile.setting.SettingFragment;
import ir.talneto.gajino.ui.profile.wallet.WalletFragment;
import ir.talneto.gajino.ui.voucher.VoucherFragment;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.Constants;
import ir.talneto.gajino.util.Shadow;
import ir.talneto.gajino.util.UiUtil;
import ir.talneto.gajino.widget.ProgressLayout;

import java.util.List;
import java.util.Objects;

import ui.profile.editprofile.EditProfileFragment;

public class ProfileFragment extends BaseFragment {

    /**
     * The inner adapter reads mViewModel and notificationViewModel directly while binding, so both
     * must be assigned before any row is bound.
     */
    private ProfileViewModel mViewModel;
    private NotificationViewModel notificationViewModel;
    private RecyclerView mRecyclerView;
    private ProfileRecyclerAdapter adapter;
    private Handler handler;
    /**
     * Read by runnable on each tick; once true the loop stops rescheduling itself.
     */
    private boolean stop;
    private ImageView imgHelp;
    /**
     * While stop is false, each run only posts itself again after Constants.HELP_ANIMATION_DELAY,
     * so the loop lasts until stop is set or the handler's callbacks are removed in
     * onDestroyView/onDestroy.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!stop)
                handler.postDelayed(runnable, Constants.HELP_ANIMATION_DELAY);
        }
    };

    /**
     * Missing preferences fall back to grade id 0 and an empty phone number; the user id comes
     * from CommonUtils.
     */
    private void getUserNotification() {
        Long gradeId = SettingHelper.getLong(requireContext(), SettingHelper.GRADE_FIELD_ID, 0L);
        String phoneNumber = SettingHelper.getString(requireContext(),SettingHelper.USER_PHONE_NUMBER,"");
        String userId = String.valueOf(CommonUtils.getUserId(requireContext()));
        notificationViewModel.getUserNotification(userId,gradeId,phoneNumber);
        // Each notification emission rebinds adapter position 2; the badge itself is decided in
        // onBindViewHolder from the current notification value.
        notificationViewModel.getNotification().observe(getViewLifecycleOwner(), notifdatas -> adapter.notifyItemChanged(2));
    }
    /**
     * The dialog is shown only while the host activity exists and is not finishing.
     */
    private void goToPackage() {
        AlertDialog alertDialog = new BuyPackageDialogFragment();
        if (getActivity() != null && !getActivity().isFinishing())
            alertDialog.show(requireActivity().getSupportFragmentManager(), "BuyPackageDialogFragment");

    }

    /**
     * The adapter is built with the activity as its context, which item clicks later cast to
     * MainActivity.
     */
    private void initRecyclerView() {
        adapter = new ProfileRecyclerAdapter(requireActivity());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

    }

    /**
     * Both view models are scoped to this fragment, so they survive view recreation and re-deliver
     * their latest values to the observers registered here.
     */
    private void initViewModel() {
        mViewModel = new ViewModelProvider(this).get(ProfileViewModel.class);
        notificationViewModel = new ViewModelProvider(this).get(NotificationViewModel.class);

        mViewModel.userLiveData.observe(getViewLifecycleOwner(), user -> {
            // A null user puts the header into the error state (-1), which offers the retry
            // button.
            if (user == null) {
                adapter.setLoadingStatus(-1);
            } else {
                // getValue() here is the same user the observer just received; its names, phone
                // and grade are cached in preferences for other screens.
                SettingHelper.putString(requireContext(), SettingHelper.USER_FIRST_NAME, mViewModel.userLiveData.getValue().firstName);
                SettingHelper.putString(requireContext(), SettingHelper.USER_LAST_NAME, mViewModel.userLiveData.getValue().lastName);
                SettingHelper.putString(requireContext(), SettingHelper.USER_PHONE_NUMBER, mViewModel.userLiveData.getValue().mobileNumber);
                SettingHelper.putString(requireContext(), SettingHelper.USER_GRADE, mViewModel.userLiveData.getValue().gradeName);


                // Packages are requested only after a user exists; their arrival is what moves the
                // header out of loading.
                mViewModel.loadActivePackages();
                // The candid code is fetched only while empty, so repeated user emissions do not
                // refetch it.
                if (TextUtils.isEmpty(mViewModel.candidCode.getValue())) {
                    mViewModel.loadCandidCode();
                }
            }
        });

        mViewModel.activePackages.observe(getViewLifecycleOwner(), packages -> {
            // Null packages mean a failed load (-1); any list, even an empty one, counts as loaded
            // (1). The full rebind refreshes both header and package rows.
            adapter.setLoadingStatus(packages != null ? 1 : -1);
            adapter.notifyDataSetChanged();
        });

        mViewModel.actionStatus.observe(getViewLifecycleOwner(), aBoolean -> {
            // A true action status reloads user info, which restarts the user → packages chain.
            if (aBoolean)
                loadUserInfo();


        });

        mViewModel.termsAndConditions.observe(getViewLifecycleOwner(), pack -> {
            // Whatever arrives, the terms row spinner is cleared: loadingItem -1 and the row at
            // getItemCount() - 2 (position 9, the terms row) is rebound.
            adapter.loadingItem = -1;
            adapter.notifyItemChanged(adapter.getItemCount() - 2);
            // A null value, including the one showTermsAndCondition sets after showing, leaves the
            // dialog closed.
            if (pack != null) showTermsAndCondition();
        });

        mViewModel.logoutResult.observe(getViewLifecycleOwner(), result -> {
            // The logout row (position 10) is rebound so its spinner reflects
            // mViewModel.loggingOut.
            adapter.notifyItemChanged(adapter.getItemCount() - 1);
            if (result) {
                // On success the push-notification identifier is cleared before signing out and
                // going to login.
                Batch.User.editor()
                        .setIdentifier(null)
                        .save();

                CommonUtils.signOutAndGoLogin(getActivity());
            }
        });

        mViewModel.candidCode.observe(getViewLifecycleOwner(), code -> {
            // Only a non-empty code rebinds the header row.
            if (!TextUtils.isEmpty(code))
                adapter.notifyItemChanged(0);
        });

        // Starts the chain; results reach the observers above once the view lifecycle is started.
        mViewModel.getUserBaseInfo();
    }

    /**
     * With 11 items this sets loadingItem to 9, the terms row, so onBindViewHolder shows that
     * row's progress bar until the terms observer resets it.
     */
    private void loadTermsAndCondition() {
        adapter.loadingItem = adapter.getItemCount() - 2;
        adapter.notifyItemChanged(adapter.loadingItem);
        mViewModel.loadTermsAndConditions();
    }

    /**
     * The notification data is stored in the fragment arguments under Constants.NOTIFICATION_DATA
     * so it is kept when the fragment is recreated.
     */
    public static ProfileFragment newInstance(NotificationData data) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(Constants.NOTIFICATION_DATA,data);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Ends the help loop at its next tick; pending posts are also removed in
     * onDestroyView/onDestroy.
     */
    private void setStop() {
        stop = true;
    }

    /**
     * Two paths: if terms are already loaded the dialog is shown directly; otherwise they are
     * loaded, and the termsAndConditions observer calls back here once they arrive.
     */
    private void showTermsAndCondition() {
        PackageTermsAndConditions conditions = mViewModel.termsAndConditions.getValue();
        if (conditions != null) {

            Dialog dialog = new TermsAlertDialog.Builder(getContext())
                    .setContent(conditions.getText())
                    .create();

            // A transparent window background lets the dialog's own layout define its visible
            // shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (getActivity() != null && !getActivity().isFinishing())
                dialog.show();
            // Clearing the value means a later tap fetches the terms again, and a re-delivered
            // value after view recreation does not reopen the dialog.
            mViewModel.termsAndConditions.setValue(null);
        } else {
            loadTermsAndCondition();
        }


    }

    /**
     * Puts the header into loading (0) before refetching, so the user sees progress until the user
     * and package observers set 1 or -1.
     */
    public void loadUserInfo() {
        adapter.setLoadingStatus(0);
        mViewModel.getUserBaseInfo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The status bar colour is set before super.onCreate.
        setStatusBarColorForCurrentFragment(ContextCompat.getColor(requireContext(), R.color.munsell));
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        mRecyclerView = view.findViewById(R.id.profile_recycler_view);

        // The close button behaves like the system back action.
        view.findViewById(R.id.img_close).setOnClickListener(v -> {
            requireActivity().onBackPressed();
        });

        // The help loop starts only while the profile-help preference is false, so handler stays
        // null otherwise and the cleanup methods skip it.
        if (!SettingHelper.getBoolean(requireContext(), SettingHelper.HELP_PROFILE, false)) {
            handler = new Handler();
            handler.postDelayed(runnable, Constants.HELP_ANIMATION_DELAY);
        }

        // Observers registered in initViewModel use adapter, which initRecyclerView assigns right
        // after; LiveData delivers only once the view lifecycle is started, so the adapter exists
        // by then.
        initViewModel();
        initRecyclerView();
        getUserNotification();

        return view;
    }

    @Override
    public void onDestroy() {
        // Both this and onDestroyView remove the same posts; removeCallbacksAndMessages(null)
        // drops anything still queued on this handler.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the help loop with the view, since the runnable would otherwise keep posting after
        // the view is gone.
        super.onDestroyView();
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Records this screen for analytics once the view exists.
        CommonUtils.setCurrentAnalyticsScreen("Profile: MainPage", ProfileFragment.class);
    }

    /**
     * Inner, non-static adapter so binds and clicks can reach the fragment's view models,
     * getString and navigation helpers.
     */
    public class ProfileRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        /**
         * The four view-type values only need to differ from each other; onCreateViewHolder and
         * onBindViewHolder branch on them.
         */
        private final int TITLE_VIEW_TYPE = 87;
        private final int PACKAGE_VIEW_TYPE = 98;
        private final int ITEM_TYPE = 69;
        private final int LOG_OUT_TYPE = 234;
        /**
         * Header state passed to ProgressLayout: 0 while loading, 1 after packages load, -1 after
         * a null user or null packages.
         */
        private int loadingStatus;
        /**
         * Adapter position whose item row shows a progress bar; -1 means none.
         */
        private int loadingItem = -1;
        private final int padding;
        private final int iconPadding;
        /**
         * Eight menu rows plus the logout row; together with header and package rows this gives
         * the 11 positions.
         */
        private static final int settingItemsCount = 9;


        ProfileRecyclerAdapter(Context context) {
            this.context = context;
            // getDimension returns pixels as a float; the int cast truncates the fraction.
            padding = (int) context.getResources().getDimension(R.dimen.profile_item_padding);
            iconPadding = (int) context.getResources().getDimension(R.dimen.edit_profile_icon_padding);
        }

        private int getColor(int color) {
            return ResourcesCompat.getColor(context.getResources(), color, null);
        }

        /**
         * With 11 items this is true only for position 1, the package row.
         */
        private boolean isLastHeaderItem(int position) {
            return position == (getItemCount()-1-settingItemsCount);
        }

        /**
         * Only the header shows loadingStatus, so only position 0 is rebound.
         */
        void setLoadingStatus(int loadingStatus) {
            this.loadingStatus = loadingStatus;
            notifyItemChanged(0);
        }

        /**
         * The count is fixed at 11 however many packages exist; all packages share the single row
         * at position 1.
         */
        @Override
        public int getItemCount() {
            // header and package list, plus the setting items and log out
            return settingItemsCount + 2;
        }

        /**
         * Trace with 11 items: headerCount 10, packageCount 1, so 0 is title, 1 is package, 10 is
         * logout and 2 to 9 are menu items.
         */
        @Override
        public int getItemViewType(int position) {
            int headerCount = getItemCount()-1;
            int packageCount = headerCount - settingItemsCount;

            if (position == 0) {
                return TITLE_VIEW_TYPE;
            } else if (packageCount > 0 && position<=packageCount) {
                return PACKAGE_VIEW_TYPE;
            } else if (position == headerCount) {
                return LOG_OUT_TYPE;
            } else {
                return ITEM_TYPE;
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);

            if (viewType == TITLE_VIEW_TYPE) {

                ProfileHeaderViewHolder holder1 = (ProfileHeaderViewHolder) holder;
                // 5dp converted to pixels; the cast requires backView's parent to be a
                // FrameLayout.
                int bottom = UiUtil.getPx(5.0F);

                ((FrameLayout.LayoutParams) holder1.backView.getLayoutParams())
                        .bottomMargin = bottom;
                new Shadow().setCornerRadius(20, 20, 20, 20).setAsBackgroundOf(holder1.backView);
                holder1.editProfileImageView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                // Any status other than loading is given the error string.
                holder1.progressLayout.setStatus(loadingStatus, loadingStatus != 0 ? context.getString(R.string.error) : null);

                User user = mViewModel.userLiveData.getValue();
                List<Package> packages = mViewModel.activePackages.getValue();
                // Name, grade and phone are filled only when both user and packages are loaded,
                // matching when loadingStatus becomes 1.
                if (user != null && packages != null) {

                    String name = user.firstName + " " + user.lastName;
                    String grade = user.gradeName;
                    String field = user.fieldName;


                    holder1.userNameTextView.setText(name);
                    holder1.userGradeTextView.setText(grade + " " + field);
                    // The view named for the candid code shows the phone-number label followed by
                    // the user's mobile number.
                    holder1.txtCandidCode.setText(getString(R.string.phone_number_) + mViewModel.userLiveData.getValue().mobileNumber);
                    holder1.txtCandidCode.setVisibility(View.VISIBLE);
                    // fit() scales the avatar to the ImageView's measured size.
                    Picasso.get().load(CommonUtils.getImageUrl(user.avatarImgUrl)).fit().into(holder1.profileImageView);
                }

            } else if (viewType == PACKAGE_VIEW_TYPE) {

                PackageViewHolder holder1 = (PackageViewHolder) holder;
                // May be null or empty; PackageViewHolder.onBind handles both as no active
                // subscription.
                List<Package> packages = mViewModel.activePackages.getValue();

                holder1.onBind(packages);

            } else if (viewType == LOG_OUT_TYPE) {

                LogoutViewHolder logoutViewHolder = ((LogoutViewHolder) holder);
                // The spinner follows the view model's loggingOut flag, read on each rebind of
                // this row.
                logoutViewHolder.progressBar.setVisibility(mViewModel.loggingOut ? View.VISIBLE : View.GONE);

            } else {

                // Maps positions 2 to 9 onto menu indexes 0 to 7; for example position 4 gives 4 -
                // (11 - 9) = 2, the notifications row.
                int i = position - (getItemCount() - settingItemsCount);
                ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // Only the row whose position equals loadingItem (the terms row during
                // loadTermsAndCondition) shows its spinner.
                itemViewHolder.progressBar.setVisibility(loadingItem == position ? View.VISIBLE : View.GONE);
                // The badge is reset on every bind because holders are recycled; only the
                // notification and update rows turn it back on.
                itemViewHolder.itemNotificationBadge.setVisibility(View.GONE);
                switch (i) {

                    case 0:
                        itemViewHolder.itemTitle.setText(R.string.vouchers_rewards);
                        break;

                    case 1:
                        itemViewHolder.itemTitle.setText(R.string.transaction_list);
                        break;

                    case 2:
                        itemViewHolder.itemTitle.setText(R.string.notifications);
                        // Any non-null notification value shows the badge.
                        if (notificationViewModel.getNotification().getValue()!=null){
                            itemViewHolder.itemNotificationBadge.setVisibility(View.VISIBLE);
                        }
                        break;

                    case 3:
                        itemViewHolder.itemTitle.setText(R.string.invite_friends);
                        break;

                    case 4:
                        itemViewHolder.itemTitle.setText(R.string.update_version);
                        // The update row's badge follows the HAS_UPDATE preference, defaulting to
                        // hidden.
                        Boolean hasUpdate = SettingHelper.getBoolean(requireActivity(), SettingHelper.HAS_UPDATE, false);
                        if (hasUpdate) {
                            itemViewHolder.itemNotificationBadge.setVisibility(View.VISIBLE);
                        } else {
                            itemViewHolder.itemNotificationBadge.setVisibility(View.GONE);
                        }
                        break;

                    case 5:
                        itemViewHolder.itemTitle.setText(R.string.settings_text);
                        break;

                    case 6:
                        itemViewHolder.itemTitle.setText(R.string.faq);
                        break;

                    case 7:
                        itemViewHolder.itemTitle.setText(R.string.terms_and_conditions_text);
                        break;

                    // With 11 items i runs 0 to 7, so this applies only if settingItemsCount
                    // grows.
                    default:
                        itemViewHolder.itemTitle.setText("");
                        break;
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each view type gets its own layout; anything not title, package or logout is a menu
            // item.
            if (viewType == TITLE_VIEW_TYPE) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_profile_title, parent, false);
                return new ProfileHeaderViewHolder(view);
            } else if (viewType == PACKAGE_VIEW_TYPE) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_profile_package_list, parent, false);
                return new ProfileRecyclerAdapter.PackageViewHolder(view);
            } else if (viewType == LOG_OUT_TYPE) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_profile_log_out, parent, false);
                return new LogoutViewHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.item_profile, parent, false);
                return new ItemViewHolder(view);
            }
        }

        /**
         * Holds the header views; styling and click listeners are set once here, while text and
         * status are filled in onBindViewHolder.
         */
        private class ProfileHeaderViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout backView;
            private final AppCompatTextView txtCandidCode;
            private final ImageView profileImageView;
            private final TextView userNameTextView;
            private final TextView userGradeTextView;
            private final ProgressLayout progressLayout;
            private final AppCompatImageButton editProfileImageView;
            private final AppCompatImageButton walletImageView;

            ProfileHeaderViewHolder(@NonNull View itemView) {
                super(itemView);
                backView =  itemView.findViewById(R.id.back_view);
                editProfileImageView = itemView.findViewById(R.id.edit_profile_image_view);
                walletImageView = itemView.findViewById(R.id.wallet_image_view);
                profileImageView = itemView.findViewById(R.id.profile_image);
                userNameTextView = itemView.findViewById(R.id.user_name_text_view);
                userGradeTextView = itemView.findViewById(R.id.user_grade_text_view);
                txtCandidCode = itemView.findViewById(R.id.txt_candid_code);
                progressLayout = itemView.findViewById(R.id.progress_layout);
                // Retry mirrors loadUserInfo: loading state first, then refetch of the user.
                progressLayout.setOnRetryButtonListener(v -> {
                    setLoadingStatus(0);
                    mViewModel.getUserBaseInfo();
                });

                new Shadow()
                        .setCornerRadius(50)
                        .setAsBackgroundOf(profileImageView);

                new Shadow()
                        .setShadowColor(ContextCompat.getColor(context, R.color.shadow))
                        .setCornerRadius(5)
                        .setBackgroundColor(ContextCompat.getColor(context, R.color.gray_4))
                        .setAsBackgroundOf(editProfileImageView);

                new Shadow()
                        .setShadowColor(ContextCompat.getColor(context, R.color.shadow))
                        .setCornerRadius(5)
                        .setBackgroundColor(ContextCompat.getColor(context, R.color.gajino_yellow))
                        .setAsBackgroundOf(walletImageView);

                // Editing opens only once a user is loaded; the context is cast to MainActivity,
                // so the host must be MainActivity or the cast throws ClassCastException.
                editProfileImageView.setOnClickListener(v -> {
                    User user = mViewModel.userLiveData.getValue();
                    if (user != null) {
                        ((MainActivity) context).pushFullFragment(EditProfileFragment.newInstance(user), EditProfileFragment.class.getSimpleName());
                    }
                });

                // Opens the wallet only while the fragment is attached to an activity.
                walletImageView.setOnClickListener(v -> {
                    if (getActivity() != null) {
                        ((MainActivity) context).pushFullFragment(WalletFragment.newInstance(), WalletFragment.class.getSimpleName());
                    }
                });

            }
        }

        /**
         * Shows up to three active packages: the first in full (title, remaining days, progress,
         * image, renew button), the second and third only as titled, coloured layers.
         */
        private class PackageViewHolder extends RecyclerView.ViewHolder {

            View thirdPackageBackground,
                    secondPackageBackground,
                    firstPackageBackground;
            RelativeLayout thirdPackageLayout,
                    secondPackageLayout,
                    progressBarLayout;
            TextView thirdPackageTitle,
                    secondPackageTitle,
                    firstPackageTitle,
                    remainingDaysTextView,
                    subscriptionButton;
            LinearLayout firstPackageLayout;
            AppCompatImageView firstPackageImageView;
            ProgressBar packageProgressBar;

            PackageViewHolder(@NonNull View itemView) {
                super(itemView);
                thirdPackageBackground = itemView.findViewById(R.id.thirdPackageBackground);
                thirdPackageLayout = itemView.findViewById(R.id.thirdPackageLayout);
                thirdPackageTitle = itemView.findViewById(R.id.thirdPackageTitle);

                secondPackageBackground = itemView.findViewById(R.id.secondPackageBackground);
                secondPackageLayout = itemView.findViewById(R.id.secondPackageLayout);
                secondPackageTitle = itemView.findViewById(R.id.secondPackageTitle);

                firstPackageBackground = itemView.findViewById(R.id.firstPackageBackground);
                firstPackageLayout = itemView.findViewById(R.id.firstPackageLayout);
                firstPackageTitle = itemView.findViewById(R.id.firstPackageTitle);
                firstPackageImageView = itemView.findViewById(R.id.firstPackageImageView);
                progressBarLayout = itemView.findViewById(R.id.progressBarLayout);
                packageProgressBar = itemView.findViewById(R.id.progressBar);
                remainingDaysTextView = itemView.findViewById(R.id.remaining);
                subscriptionButton = itemView.findViewById(R.id.button);

            }

            /**
             * Called on every bind with the current package list; a null or empty list takes the
             * purchase branch.
             */
            public void onBind(List<Package> packages) {

                // Second and third layers start hidden because a recycled holder may still show
                // them from an earlier, longer list.
                secondPackageBackground.setVisibility(View.GONE);
                secondPackageLayout.setVisibility(View.GONE);
                thirdPackageBackground.setVisibility(View.GONE);
                thirdPackageLayout.setVisibility(View.GONE);

                if (packages != null && !packages.isEmpty()) {

                    new Shadow()
                            .setCornerRadius(8)
                            .setBackgroundColor(context.getResources().getColor(R.color.munsell))
                            .setAsBackgroundOf(packageProgressBar);

                    new Shadow()
                            .setCornerRadius(30)
                            .setBackgroundColor(context, R.color.cadet)
                            .setAsBackgroundOf(subscriptionButton);

                    firstPackageTitle.setText(getString(R.string.subscription_, packages.get(0).packageTitle));
                    remainingDaysTextView.setText(getString(R.string.days_remaining_from_your_subscription, String.valueOf(packages.get(0).daysLeft)));

                    firstPackageTitle.setVisibility(View.VISIBLE);
                    progressBarLayout.setVisibility(View.VISIBLE);
                    new Shadow().setCornerRadius(20, 20, 20, 20)
                            .setAsBackgroundOf(progressBarLayout);
                    // The bar's maximum is the package's userCredit and its progress the days
                    // left, so 10 days left of 30 fills a third.
                    packageProgressBar.setMax(packages.get(0).userCredit);
                    packageProgressBar.setProgress(packages.get(0).daysLeft);
                    if (packages.get(0).imageUrl != null && !packages.get(0).imageUrl.isEmpty()) {
                        Picasso.get().load(packages.get(0).imageUrl).into(firstPackageImageView);
                    }

                    int mainColor, strokeColor, bgColor;
                    if (packages.get(0).colorCode != null && !packages.get(0).colorCode.isEmpty()) {
                        // Color.parseColor takes only #RRGGBB or #AARRGGBB. A code that already
                        // has alpha, or is otherwise malformed, makes these calls throw
                        // IllegalArgumentException.
                        // Such a code falls back to the gray used for an empty code.
                        try {
                            // With a leading '#' the alpha is spliced in after it: "#1E88E5" gives
                            // a background of "#201E88E5" (alpha 0x20) and a stroke of "#301E88E5"
                            // (alpha 0x30), while the main colour stays opaque.
                            if (packages.get(0).colorCode.trim().startsWith("#")) {
                                mainColor = Color.parseColor(packages.get(0).colorCode.trim());
                                bgColor = Color.parseColor(packages.get(0).colorCode.trim().replace("#", "#20"));
                                strokeColor = Color.parseColor(packages.get(0).colorCode.trim().replace("#", "#30"));
                            } else {
                                // Without '#' the prefixes are prepended instead: "1E88E5" gives
                                // "#1E88E5", "#201E88E5" and "#301E88E5".
                                mainColor = Color.parseColor("#" + packages.get(0).colorCode.trim());
                                bgColor = Color.parseColor("#20" + packages.get(0).colorCode.trim());
                                strokeColor = Color.parseColor("#30" + packages.get(0).colorCode.trim());
                            }
                        } catch (IllegalArgumentException e) {
                            mainColor = Color.parseColor("#FFB7B3C5");
                            bgColor = Color.parseColor("#FFB7B3C5");
                            strokeColor = Color.parseColor("#FFB7B3C5");
                        }
                    } else {
                        mainColor = Color.parseColor("#FFB7B3C5");
                        bgColor = Color.parseColor("#FFB7B3C5");
                        strokeColor = Color.parseColor("#FFB7B3C5");
                    }

                    // Renewal opens the same purchase dialog as a new purchase; only the label
                    // differs.
                    subscriptionButton.setOnClickListener(v -> goToPackage());
                    subscriptionButton.setText(R.string.extension_subscription);
                    subscriptionButton.setVisibility(View.VISIBLE);
                    firstPackageTitle.setTextColor(getColor(R.color.cadet));
                    remainingDaysTextView.setTextColor(getColor(R.color.cadet));

                    // Adds 10dp below the package card when at least one package exists.
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                    params.bottomMargin = UiUtil.getPx(10.0F);

                    // The progress drawable is tinted with the first package's opaque main colour.
                    Drawable progressDrawable = ContextCompat.getDrawable(context, R.drawable.package_progress_back);
                    Objects.requireNonNull(progressDrawable).setTint(mainColor);
                    packageProgressBar.setProgressDrawable(progressDrawable);

                    new Shadow().setStrokeWidth(1)
                            .setCornerRadius(20, 20, 20, 20)
                            .setBackgroundColor(Color.WHITE)
                            .setAsBackgroundOf(firstPackageBackground);
                    new Shadow().setStrokeWidth(1)
                            .setStrokeColor(strokeColor)
                            .setCornerRadius(20, 20, 20, 20)
                            .setBackgroundColor(bgColor)
                            .setAsBackgroundOf(firstPackageLayout);

                    // The second layer uses only the faded background and stroke colours of the
                    // second package, derived the same way as the first.
                    if (packages.size() > 1) {
                        secondPackageBackground.setVisibility(View.VISIBLE);
                        secondPackageLayout.setVisibility(View.VISIBLE);

                        secondPackageTitle.setText(getString(R.string.subscription_, packages.get(1).packageTitle));
                        secondPackageTitle.setVisibility(View.VISIBLE);

                        int bgColor2, strokeColor2;
                        if (packages.get(1).colorCode != null && !packages.get(1).colorCode.isEmpty()) {
                            try {
                                if (packages.get(1).colorCode.trim().startsWith("#")) {
                                    bgColor2 = Color.parseColor(packages.get(1).colorCode.trim().replace("#", "#20"));
                                    strokeColor2 = Color.parseColor(packages.get(1).colorCode.trim().replace("#", "#30"));
                                } else {
                                    bgColor2 = Color.parseColor("#20" + packages.get(1).colorCode.trim());
                                    strokeColor2 = Color.parseColor("#30" + packages.get(1).colorCode.trim());
                                }
                            } catch (IllegalArgumentException e) {
                                bgColor2 = Color.parseColor("#FFB7B3C5");
                                strokeColor2 = Color.parseColor("#FFB7B3C5");
                            }
                        } else {
                            bgColor2 = Color.parseColor("#FFB7B3C5");
                            strokeColor2 = Color.parseColor("#FFB7B3C5");

                        }

                        new Shadow().setStrokeWidth(1)
                                .setCornerRadius(20, 20, 0, 0)
                                .setBackgroundColor(Color.WHITE)
                                .setAsBackgroundOf(secondPackageBackground);
                        new Shadow().setStrokeWidth(1).setStrokeColor(strokeColor2)
                                .setCornerRadius(20, 20, 0, 0)
                                .setBackgroundColor(bgColor2)
                                .setAsBackgroundOf(secondPackageLayout);

                        // Only the first three packages are drawn; any further entries in the list
                        // are not shown.
                        if (packages.size() > 2) {
                            thirdPackageBackground.setVisibility(View.VISIBLE);
                            thirdPackageLayout.setVisibility(View.VISIBLE);
                            thirdPackageTitle.setText(getString(R.string.subscription_, packages.get(2).packageTitle));
                            thirdPackageTitle.setVisibility(View.VISIBLE);

                            int bgColor3, strokeColor3;
                            if (packages.get(2).colorCode != null && !packages.get(2).colorCode.isEmpty()) {
                                try {
                                    if (packages.get(2).colorCode.trim().startsWith("#")) {
                                        bgColor3 = Color.parseColor(packages.get(2).colorCode.trim().replace("#", "#20"));
                                        strokeColor3 = Color.parseColor(packages.get(2).colorCode.trim().replace("#", "#30"));
                                    } else {
                                        bgColor3 = Color.parseColor("#20" + packages.get(2).colorCode.trim());
                                        strokeColor3 = Color.parseColor("#30" + packages.get(2).colorCode.trim());
                                    }
                                } catch (IllegalArgumentException e) {
                                    bgColor3 = Color.parseColor("#FFB7B3C5");
                                    strokeColor3 = Color.parseColor("#FFB7B3C5");
                                }
                            } else {
                                bgColor3 = Color.parseColor("#FFB7B3C5");
                                strokeColor3 = Color.parseColor("#FFB7B3C5");
                            }

                            new Shadow().setStrokeWidth(1)
                                    .setCornerRadius(20, 20, 0, 0)
                                    .setBackgroundColor(Color.WHITE)
                                    .setAsBackgroundOf(thirdPackageBackground);
                            new Shadow().setStrokeWidth(1).setStrokeColor(strokeColor3)
                                    .setCornerRadius(20, 20, 0, 0)
                                    .setBackgroundColor(bgColor3)
                                    .setAsBackgroundOf(thirdPackageLayout);


                        }
                    }
                } else {
                    // No active package: accent-coloured purchase button, no title or progress
                    // bar, and a plain white card.
                    new Shadow()
                            .setCornerRadius(30)
                            .setBackgroundColor(context, R.color.colorAccent)
                            .setAsBackgroundOf(subscriptionButton);

                    firstPackageTitle.setVisibility(View.GONE);
                    progressBarLayout.setVisibility(View.GONE);
                    remainingDaysTextView.setText(R.string.you_do_not_currently_have_an_active_subscription);
                    subscriptionButton.setOnClickListener(v -> goToPackage());
                    subscriptionButton.setText(getString(R.string.purchase_subscription));
                    subscriptionButton.setVisibility(View.VISIBLE);
                    firstPackageTitle.setTextColor(getColor(R.color.cadet));
                    remainingDaysTextView.setTextColor(getColor(R.color.cadet));

                    new Shadow().setCornerRadius(20, 20, 20, 20)
                            .setBackgroundColor(Color.WHITE)
                            .setAsBackgroundOf(firstPackageLayout);
                }
            }
        }

        /**
         * Menu row holder; its title, badge and spinner are set in onBindViewHolder, while the
         * click target is decided here from the row's current position.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {
            private final AppCompatTextView itemTitle;
            private final ProgressBar progressBar;
            private final AppCompatImageView itemNotificationBadge;

            ItemViewHolder(@NonNull View itemView) {
                super(itemView);


                FrameLayout rootLayout = itemView.findViewById(R.id.root_layout);
                itemTitle = itemView.findViewById(R.id.item_title);
                progressBar = itemView.findViewById(R.id.progress_bar);
                itemNotificationBadge = itemView.findViewById(R.id.item_notif_badge);


                // The rounded background and uniform padding are applied once per holder, not per
                // bind.
                new Shadow().setCornerRadius(90).setAsBackgroundOf(rootLayout);
                rootLayout.setPadding(padding, padding, padding, padding);
                itemView.setOnClickListener(v -> {
                    int position = getAdapterPosition();
                    // Uses the same mapping as onBindViewHolder; a holder without a position
                    // (getAdapterPosition() returns -1) gives index -3, which matches no case, so
                    // the click does nothing.
                    int index = position - (getItemCount() - settingItemsCount);


                    switch (index) {

                        case 0:
                            ((MainActivity) context).pushFullFragment(new VoucherFragment(), VoucherFragment.class.getSimpleName());
                            break;
                        case 1:
                            ((MainActivity) context).pushFullFragment(new TransactionsListFragment(), TransactionsListFragment.class.getSimpleName());
                            break;
                            case 2:
                                ((MainActivity) context).pushFullFragment(new NotificationFragment(), NotificationFragment.class.getSimpleName());
                                break;

                        case 3:
                            ((MainActivity) context).pushFullFragment(new InviteFriendsNewFragment(), InviteFriendsNewFragment.class.getSimpleName());
                            break;

                        case 4:
                            ((MainActivity) context).pushFullFragment(new ForceUpdateFragment("testtt"), ForceUpdateFragment.class.getSimpleName());
                            break;

                        case 5:
                            ((MainActivity) context).pushFullFragment(new SettingFragment(), SettingFragment.class.getSimpleName());
                            break;

                        case 6:
                            ((MainActivity) context).pushFullFragment(new FAQFragment(), FAQFragment.class.getSimpleName());
                            break;

                        case 7:
                            // Shows the terms dialog if already loaded, otherwise starts loading
                            // with the row spinner.
                            showTermsAndCondition();
                            break;


                    }


                });


            }
        }

        /**
         * The logout row asks for confirmation first; the actual logout result arrives through the
         * logoutResult observer.
         */
        private class LogoutViewHolder extends RecyclerView.ViewHolder {
            private final ProgressBar progressBar;

            LogoutViewHolder(@NonNull View itemView) {
                super(itemView);
                LinearLayout rootLayout = itemView.findViewById(R.id.root_layout);
                progressBar = itemView.findViewById(R.id.progress_bar);
                // Only vertical padding is applied to this row.
                rootLayout.setPadding(0, padding, 0, padding);


                itemView.setOnClickListener(v -> {
                    new AlertDialog()
                            .setIcon(R.drawable.ic_logout)
                            .setTitle(context.getString(R.string.logout))
                            .setMessage(context.getString(R.string.logout_text))
                            .setPositiveAction(context.getString(R.string.yes), true)
                            .setNegativeAction(context.getString(R.string.no))
                            .setOnActionListener((id, object) -> {
                                if (id == AlertDialog.ACTION_POSITIVE) {
                                    // Rebinds the logout row before logout, so its spinner
                                    // follows mViewModel.loggingOut.
                                    notifyItemChanged(getItemCount() - 1);
                                    mViewModel.logout();
                                }
                                return true;
                            })
                            .show(((MainActivity) context).getSupportFragmentManager());

                });
            }
        }
    }
}
