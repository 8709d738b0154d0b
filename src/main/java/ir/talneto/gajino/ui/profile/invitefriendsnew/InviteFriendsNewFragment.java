package ir.talneto.gajino.ui.profile.invitefriendsnew;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.CustomerRefrenceModel;
import ir.talneto.gajino.ui.profile.invitefriends.InviteFriendsViewModel;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.OutIntent;

/**
 * Invite friends: shows the user's referral code, copies it, or shares the invitation link made
 * from it.
 */
public class InviteFriendsNewFragment extends Fragment {

    private static final String BASE_URL = "https://portal.example/";

    private InviteFriendsViewModel viewModel;
    private TextView codeTextView;
    private ProgressBar progressBar;
    private View actionsLayout;
    private TextView errorTextView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_friends_new, container, false);
        ((TextView) view.findViewById(R.id.tool_bar_title_text_view)).setText(R.string.invite_friends);
        view.findViewById(R.id.img_close).setOnClickListener(v -> requireActivity().onBackPressed());
        codeTextView = view.findViewById(R.id.invite_code_text_view);
        progressBar = view.findViewById(R.id.invite_progress_bar);
        actionsLayout = view.findViewById(R.id.invite_actions_layout);
        errorTextView = view.findViewById(R.id.invite_error_text_view);
        view.findViewById(R.id.invite_copy_button).setOnClickListener(v -> copyCode());
        view.findViewById(R.id.invite_share_button).setOnClickListener(v -> shareLink());
        errorTextView.setOnClickListener(v -> load());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CommonUtils.setCurrentAnalyticsScreen("Profile: Invite Friends", InviteFriendsNewFragment.class);
        viewModel = new ViewModelProvider(this).get(InviteFriendsViewModel.class);
        viewModel.customerReference.observe(getViewLifecycleOwner(), reference -> {
            progressBar.setVisibility(View.GONE);
            errorTextView.setVisibility(View.GONE);
            codeTextView.setText(reference.getSelfReference());
            actionsLayout.setVisibility(View.VISIBLE);
        });
        viewModel.errorMessage.observe(getViewLifecycleOwner(), message -> {
            progressBar.setVisibility(View.GONE);
            errorTextView.setText(message);
            errorTextView.setVisibility(View.VISIBLE);
        });
        if (viewModel.customerReference.getValue() == null)
            load();
    }

    private void load() {
        progressBar.setVisibility(View.VISIBLE);
        errorTextView.setVisibility(View.GONE);
        actionsLayout.setVisibility(View.INVISIBLE);
        viewModel.getInvitationCode();
    }

    private void copyCode() {
        CustomerRefrenceModel reference = viewModel.customerReference.getValue();
        if (reference == null)
            return;
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.invite_code), reference.getSelfReference()));
        Toast.makeText(requireContext(), R.string.invite_code_copied, Toast.LENGTH_SHORT).show();
    }

    private void shareLink() {
        CustomerRefrenceModel reference = viewModel.customerReference.getValue();
        if (reference == null)
            return;
        OutIntent.shareText(requireContext(),
                getString(R.string.app_name_product),
                getString(R.string.invite_freinds_description),
                getString(R.string.invite_friends_link, BASE_URL, reference.getSelfReference()));
    }
}
