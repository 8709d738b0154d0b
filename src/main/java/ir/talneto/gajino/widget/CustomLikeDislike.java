/*
 * Holds a book's like state and shows it. initData sets contentId, the count and the user's
 * choice, and show paints the count and the icon colours. A tap sends the wanted pair of flags to
 * addUserContentLike with both icons disabled. The response or a failure calls show again, which
 * re-enables them. Only the server's answer changes the local state.
 */
package ir.talneto.gajino.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.entity.usercontentlike.UserContentLike;
import ir.talneto.gajino.model.remote.api.GeneralService;
import ir.talneto.gajino.model.remote.api.PostRequest;
import ir.talneto.gajino.model.remote.api.WebResponse;
import ir.talneto.gajino.model.remote.api.WebResponseCallback;
import ir.talneto.gajino.util.CommonUtils;

/**
 * Like and dislike buttons of a book with its like count. A tap toggles the user's choice on the
 * server and shows what the server answers.
 */
public class CustomLikeDislike extends LinearLayout {

    /** Content type of a book in the like API. */
    private static final int CONTENT_TYPE_BOOK = 2;

    private ImageView likeView;
    private ImageView dislikeView;
    private TextView likeCountView;
    /**
     * Stays 0 until initData runs, and a tap before that sends 0.
     */
    private int contentId;
    private int likeCount;
    private boolean liked;
    private boolean disliked;

    public CustomLikeDislike(Context context) {
        super(context);
        init(context);
    }

    public CustomLikeDislike(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomLikeDislike(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.custom_like_dislike, this, true);
        likeView = findViewById(R.id.like_img);
        dislikeView = findViewById(R.id.dislike_img);
        likeCountView = findViewById(R.id.like_count_txt);
        // A like always sends dislike false, so it replaces an existing dislike, and tapping again
        // sends like false to clear it. A dislike works the same way.
        likeView.setOnClickListener(v -> send(!liked, false));
        dislikeView.setOnClickListener(v -> send(false, !disliked));
    }

    public void initData(int contentId, int likeCount, boolean isUserLiked, boolean isUserDisLiked) {
        this.contentId = contentId;
        this.likeCount = likeCount;
        this.liked = isUserLiked;
        this.disliked = isUserDisLiked;
        show();
    }

    private void send(boolean like, boolean dislike) {
        Map<String, Object> body = new HashMap<>();
        body.put("contentType", CONTENT_TYPE_BOOK);
        body.put("contentId", contentId);
        body.put("userId", CommonUtils.getUserId(getContext()));
        body.put("like", like);
        body.put("disLike", dislike);
        // Disabled until the answer arrives, so no second request is built from state that is
        // about to change.
        likeView.setEnabled(false);
        dislikeView.setEnabled(false);
        GeneralService.getInstance().getWebService()
                .addUserContentLike(1, PostRequest.getRequestBody(body))
                .enqueue(new WebResponseCallback<UserContentLike>(getContext()) {
                    @Override
                    public void onResponse(WebResponse<UserContentLike> response) {
                        UserContentLike result = response.result;
                        // A missing result keeps the old state; show still runs to re-enable the
                        // icons.
                        if (result != null) {
                            likeCount = result.getLikeCount();
                            liked = result.getLike();
                            disliked = result.getDisLike();
                        }
                        show();
                    }

                    @Override
                    public void onFailure() {
                        // Nothing was changed before the request, so the previous state is simply
                        // shown again.
                        show();
                    }
                });
    }

    private void show() {
        likeView.setEnabled(true);
        dislikeView.setEnabled(true);
        likeCountView.setText(String.valueOf(likeCount));
        // Each icon takes the accent colour when chosen and the disabled-text colour otherwise.
        likeView.setColorFilter(ContextCompat.getColor(getContext(), liked ? R.color.colorAccent : R.color.textDisable));
        dislikeView.setColorFilter(ContextCompat.getColor(getContext(), disliked ? R.color.colorAccent : R.color.textDisable));
    }
}
