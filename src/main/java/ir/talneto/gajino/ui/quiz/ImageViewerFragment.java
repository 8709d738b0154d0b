/*
 * Shows one image full screen inside a rounded, shadowed frame, with a toolbar close button.
 * newInstance stores the URL in the arguments, onCreate reads it into mUrl, and onCreateView then
 * loads it with Picasso. A tap on the close button or on the surrounding content layout acts as a
 * back press. On screens with a diagonal of 7 inches or more, the frame is resized in proportion
 * to the screen width.
 */
package ir.talneto.gajino.ui.quiz;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import ir.talneto.gajino.R;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.Shadow;
import ir.talneto.gajino.widget.ToolBar;

import java.util.Objects;

import uk.co.senab.photoview.PhotoView;

public class ImageViewerFragment extends Fragment {
    /**
     * Set only from the "URL" argument in onCreate; it stays null if the fragment was created
     * without arguments.
     */
    private String mUrl;

    public ImageViewerFragment() {
    }

    /***
     * show an image in full-screen
     *
     * @param url : image url to show
     * @return instance of ImageViewerFragment
     */
    public static ImageViewerFragment newInstance(String url) {
        ImageViewerFragment fragment = new ImageViewerFragment();
        Bundle args = new Bundle();
        args.putSerializable("URL", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUrl = getArguments().getString("URL");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_viewer, container, false);
        ToolBar toolBar = view.findViewById(R.id.toolbar);
        // One listener is shared by the toolbar button and the content layout, so both close the
        // viewer the same way, through the activity's back handling.
        View.OnClickListener closeClickListener = view1 -> Objects.requireNonNull(getActivity()).onBackPressed();
        toolBar.addRightButton(R.drawable.ic_close_white, closeClickListener);
        PhotoView imageView = view.findViewById(R.id.image);
        RelativeLayout contentLayout = view.findViewById(R.id.rl_content);
        RelativeLayout imageLayout = view.findViewById(R.id.rl_image);
        contentLayout.setOnClickListener(closeClickListener);

        // fit() waits until the PhotoView has been measured, then scales the image to its size;
        // centerCrop() fills the whole view and trims any overflow.
        Picasso.get().load(mUrl).fit().centerCrop().into(imageView);
        new Shadow()
                .setCornerRadius(20)
                .setBackgroundColor(getContext(), R.color.white)
                .setAsBackgroundOf(imageLayout);

        // resize the image frame on screens of 7 inches or more
        DisplayMetrics dm = new DisplayMetrics();
        Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The diagonal in inches is sqrt((widthPx/xdpi)^2 + (heightPx/ydpi)^2). For example,
        // 1400x2240 px at 280 dpi gives 5 and 8 inches, so about 9.43.
        double x = Math.pow((double) dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow((double) dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        if (screenInches >= 7) {
            ViewGroup.LayoutParams layoutParams = imageLayout.getLayoutParams();
            // The frame is 1/3.5 of the screen width and 1.435 times as tall; 1400 px gives 400 px
            // wide and about 574 px tall.
            double divider = dm.widthPixels / 3.5;
            layoutParams.width = (int) divider;
            layoutParams.height = (int) (divider * 1.435);
            imageLayout.setLayoutParams(layoutParams);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CommonUtils.setCurrentAnalyticsScreen("Self Exam: ImageViewer", ImageViewerFragment.class);
    }
}
