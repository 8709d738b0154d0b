/*
 * Runs the settings screen: a list of notification toggles, the installed version with an update
 * check, and a button that opens the package-change list. The view model is created in onCreate,
 * so the views set up in onCreateView and the final send in onDestroy all use the same instance.
 * onCreateView looks up the views and builds the adapter before it calls observeService, because
 * the observers write straight into those fields. Toggle changes are handed to the view model as
 * they happen, and sendNotificationSettings is called when the fragment is destroyed.
 */
package ir.talneto.gajino.ui.profile.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.MainActivity;

import ir.talneto.gajino.R;
import ir.talneto.gajino.ui.BaseFragment;
import ir.talneto.gajino.ui.profile.changepackage.ChangePackageListFragment;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.Shadow;
import ir.talneto.gajino.widget.ToolBar;

public class SettingFragment extends BaseFragment {

    /**
     * Scoped to this fragment through ViewModelProvider(this), so the notification changes it
     * collects survive configuration changes until the fragment is destroyed.
     */
    private SettingViewModel mViewModel;

    private NotificationSettingsAdapter notificationSettingsAdapter;
    private TextView updateAppTextView;
    private ProgressBar updateAppProgressBar;


    public SettingFragment() {
        // Required empty public constructor
    }

    /**
     * Must run after notificationSettingsAdapter, updateAppTextView and updateAppProgressBar are
     * assigned, since every callback registered here dereferences them.
     */
    private void observeService() {
        //observing value change of this parameter from service
        mViewModel.getNotificationLiveData().observe(getViewLifecycleOwner(), notificationSettingItems -> {
            notificationSettingsAdapter.submitList(notificationSettingItems);
        });

        // The progress bar is hidden on every emission, null included. A positive versionCode
        // shows the update label and an update prompt with the download link, zero or below hides
        // the label, and null leaves the label as it was.
        mViewModel.getVersionLiveData().observe(getViewLifecycleOwner(), version -> {
            updateAppProgressBar.setVisibility(View.GONE);
            if (version != null) {
                if (version.versionCode > 0) {
                    updateAppTextView.setVisibility(View.VISIBLE);
                    CommonUtils.showUpdateConfirm(requireActivity(), version.downloadLink);
                } else {
                    updateAppTextView.setVisibility(View.GONE);
                }
            }
        });

        // Requested only after the observers are attached, so the loaded list reaches the adapter
        // through the LiveData above.
        mViewModel.getNotificationSettings();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(SettingViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_setting, container, false);

        ToolBar toolBar = root.findViewById(ir.gajino.myket.R.id.tool_bar);
        toolBar.setTitle(getString(R.string.settings));
        toolBar.addRightButton(R.drawable.ic_back, view -> requireActivity().onBackPressed());

        RecyclerView notificationSettingsRecyclerView = root.findViewById(R.id.notificationSettingsRecyclerView);
        updateAppTextView = root.findViewById(R.id.update_app_text_view);
        updateAppProgressBar = root.findViewById(ir.gajino.myket.R.id.progress_bar);
        TextView changePackageTextView = root.findViewById(R.id.changePackage);


        // Each toggle change is passed to the view model to be kept until onDestroy. The lambda
        // returns null only because the callback type requires a return value.
        notificationSettingsAdapter = new NotificationSettingsAdapter(settingsModel -> {
            mViewModel.addSettingsChange(settingsModel);
            return null;
        });
        notificationSettingsRecyclerView.setAdapter(notificationSettingsAdapter);


        new Shadow()
                .setCornerRadius(30)
                .setAsBackgroundOf(changePackageTextView);

        //setVersion
        ((TextView) root.findViewById(R.id.version_text)).setText(CommonUtils.getAppVersionName(requireContext()));
        // Shown before loadVersion starts; the version observer hides it again once any result
        // arrives.
        updateAppProgressBar.setVisibility(View.VISIBLE);
        mViewModel.loadVersion();


        changePackageTextView.setOnClickListener(v -> {
            // When the host is not MainActivity, the click does nothing.
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).pushFullFragment(ChangePackageListFragment.newInstance(), ChangePackageListFragment.class.getSimpleName());
            }
        });

        observeService();

        return root;
    }

    @Override
    public void onDestroy() {
        // Sends the collected toggle changes before the fragment is torn down, so changes made on
        // this screen are submitted once, on exit.
        mViewModel.sendNotificationSettings();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //analytics
        CommonUtils.setCurrentAnalyticsScreen("Profile: Settings", SettingFragment.class);
    }
}
