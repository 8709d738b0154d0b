/*
 * Shows a block of text in a modal dialog. The nested Builder collects a context and the content,
 * and create passes them to the private constructor. onCreate inflates the layout, rounds the card
 * and its header, sets the text, and sizes the window to the screen minus fixed margins. The close
 * icon, a back press or a touch outside dismisses it, and onStart records the analytics screen.
 */
package ir.talneto.gajino.ui.payment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import ir.talneto.gajino.R;
import ir.talneto.gajino.app.App;
import ir.talneto.gajino.util.CommonUtils;
import ir.talneto.gajino.util.Shadow;
import ir.talneto.gajino.util.UiUtil;

public class TermsAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * Copied once from the builder. It stays null if setContent was never called.
     */
    private String content;

    private TermsAlertDialog(Builder builder) {
        super(builder.context);
        this.content = builder.content;
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is registered with this listener, so other ids fall through without
        // effect.
        int id = v.getId();
        if (id == R.id.img_close_dialog) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests made
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_terms_alert);

        RelativeLayout contentLayout = findViewById(R.id.rl_content);
        RoundRectView topLayout = findViewById(R.id.rl_top);
        ImageView closeImageView = findViewById(R.id.img_close_dialog);
        TextView contentTextView = findViewById(ir.gajino.myket.R.id.txt_content);
        NestedScrollView contentScrollView = findViewById(R.id.nsv_content);

        closeImageView.setOnClickListener(this);

        // The card gets 20 responsive dp corners on all sides. The header rounds only its top two
        // corners to the same radius so it sits flush on the card.
        new Shadow()
                .setCornerRadius(UiUtil.getResponsiveSizeInDP(20))
                .setBackgroundColor(getContext(), R.color.white)
                .setAsBackgroundOf(contentLayout);
        topLayout.setTopLeftRadiusDp(UiUtil.getResponsiveSizeInDP(20));
        topLayout.setTopRightRadiusDp(UiUtil.getResponsiveSizeInDP(20));

        contentTextView.setText(content);
        contentScrollView.setNestedScrollingEnabled(false);

        UiUtil.setResponsiveSize(contentLayout);
        setCancelable(true);
        setCanceledOnTouchOutside(true);


        // The window fills the screen minus getPx(50) in width and getPx(100) in height, which
        // leaves a margin around the card. Sizing is skipped when there is no window.
        if (getWindow() != null) {
            int height = UiUtil.getDeviceHeight(getWindow().getWindowManager(), App.getInstance().getCurrentActivity());
            int width = UiUtil.getDeviceWidth(getWindow().getWindowManager());
            getWindow().setLayout(width - UiUtil.getPx(50), height - UiUtil.getPx(100));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        CommonUtils.setCurrentAnalyticsScreen("Payment TermsDialog", TermsAlertDialog.class);
    }

    /**
     * Holds the arguments until create. Each call to create builds a new dialog from the current
     * values.
     */
    public static class Builder {

        private Context context;
        private String content;

        public Builder(Context context) {
            this.context = context;
        }

        public TermsAlertDialog.Builder setContent(String content) {
            this.content = content;
            return this;
        }


        public TermsAlertDialog create() {
            return new TermsAlertDialog(this);
        }
    }


}
