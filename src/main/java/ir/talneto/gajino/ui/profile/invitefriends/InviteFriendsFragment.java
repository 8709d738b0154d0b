/*
 * Screen that fetches the user's invitation reference from InviteFriendsViewModel and lets the
 * user share an invite link. onViewCreated binds the views, starts a looping Lottie animation, and
 * then shows a progress bar while the view model requests the code. When either a reference or an
 * error message arrives, the progress bar is swapped back for the button and the click listeners
 * are attached. Until then, neither the share button nor the back icon responds.
 */
package ir.talneto.gajino.ui.profile.invitefriends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.RenderMode;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.CustomerRefrenceModel;
import ir.talneto.gajino.ui.BaseFragment;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.OutIntent;

public class InviteFriendsFragment extends BaseFragment {

    private AppCompatTextView toolbarTitle;
    private AppCompatImageView toolbarBack;
    private AppCompatButton invitationButton;
    private ProgressBar invitationProgressBar;
    private LottieAnimationView lottie;

    private InviteFriendsViewModel mViewModel;

    /**
     * First format argument of the invite_friends_link string, placed before the user's self
     * reference.
     */
    private String BASE_URL = "https://portal.example/";

    /**
     * Observers are bound to the view lifecycle, so they stop when the view is destroyed even if
     * the fragment itself lives on.
     */
    private void initViewModel() {
        mViewModel = new ViewModelProvider(this).get(InviteFriendsViewModel.class);
        mViewModel.customerReference.observe(getViewLifecycleOwner(), (CustomerRefrenceModel customerReferenceModel) -> {
            invitationProgressBar.setVisibility(View.GONE);
            invitationButton.setVisibility(View.VISIBLE);
            setListener();
        });
        mViewModel.errorMessage.observe(getViewLifecycleOwner(), s -> {
            setListener();
            invitationProgressBar.setVisibility(View.GONE);
            invitationButton.setVisibility(View.VISIBLE);
        });
        // The button stays hidden until one of the two observers fires, which keeps it from being
        // pressed before any reference exists.
        invitationProgressBar.setVisibility(View.VISIBLE);
        invitationButton.setVisibility(View.GONE);
        mViewModel.getInvitationCode();
    }

    private void initViewValues() {
        toolbarTitle.setText(getString(R.string.invite_friends));
        lottie.setAnimation("gift_card_stack.json");
        lottie.setRenderMode(RenderMode.SOFTWARE);
        lottie.setRepeatMode(LottieDrawable.RESTART);
        lottie.setRepeatCount(LottieDrawable.INFINITE);
        lottie.playAnimation();
    }

    private void initViews(View inflate) {
        toolbarTitle = inflate.findViewById(R.id.txt_toolbar_title);
        toolbarBack = inflate.findViewById(ir.gajino.myket.R.id.img_close);
        invitationButton = inflate.findViewById(R.id.invitationButton);
        invitationProgressBar = inflate.findViewById(R.id.invitationProgressBar);
        lottie = inflate.findViewById(ir.gajino.myket.R.id.lottie);
    }

    public static InviteFriendsFragment newInstance() {
        InviteFriendsFragment fragment = new InviteFriendsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from both observers, so it can run more than once; each call just replaces the same
     * two listeners.
     */
    private void setListener() {
        invitationButton.setOnClickListener(view -> {
            // After an error the reference may still be null, and then a tap shares nothing.
            if (mViewModel.customerReference.getValue() != null) {
                OutIntent.shareText(requireContext(),
                        getString(R.string.app_name_product),
                        getString(R.string.invite_freinds_description),
                        getString(R.string.invite_friends_link, BASE_URL, mViewModel.customerReference.getValue().getSelfReference()));
            }
        });
        toolbarBack.setOnClickListener(view -> requireActivity().onBackPressed());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_invite_friends, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CommonUtils.setCurrentAnalyticsScreen("Profile: Invite Friends", InviteFriendsFragment.class);
        // The views must be bound first, because initViewValues and initViewModel use the fields
        // assigned here.
        initViews(view);
        initViewValues();
        initViewModel();
    }
}
