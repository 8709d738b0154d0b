/*
 * Feeds a DynamicHeightViewPager with one page per slide, each showing the slide's image with
 * rounded corners. instantiateItem returns the inflated page view itself as the key object. That
 * is why isViewFromObject compares by identity and destroyItem removes that object as a view.
 * setPrimaryItem makes the pager measure the current page, so the container must be a
 * DynamicHeightViewPager.
 */
package ir.talneto.gajino.ui.bookstore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import ir.talneto.gajino.R;
import ir.talneto.gajino.model.data.dto.CommonResponseModel;
import ir.talneto.gajino.util.RoundedCornersTransform;
import ir.talneto.gajino.util.UiUtil;
import ir.talneto.gajino.widget.DynamicHeightViewPager;
import ir.talneto.gajino.widget.SliderImageView;

import java.util.List;

public class SliderViewPagerAdapter extends PagerAdapter {

    private Context context;
    private List<CommonResponseModel> slides;

    public SliderViewPagerAdapter(Context context, List<CommonResponseModel> slides) {
        this.context = context;
        this.slides = slides;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // Inflated without a root, so the layout's own root params are not applied. The lint
        // warning for this is suppressed above.
        View layoutScreen = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_store_slider, null);

        SliderImageView imgCover = layoutScreen.findViewById(R.id.img_slider_cover);
        // fit() sizes the image to the view, so Picasso waits until the view has been measured
        // before it loads. The corner radius comes from UiUtil.getPx(15.0F).
        Picasso.get().load(slides.get(position).imageUrl).transform(new RoundedCornersTransform(UiUtil.getPx(15.0F), 0)).fit().into(imgCover);

        ((ViewPager) container).addView(layoutScreen, 0);
        return layoutScreen;
    }

    @Override
    public boolean isViewFromObject(@NonNull View v, @NonNull Object o) {
        return v == o;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        // The cast throws ClassCastException if the adapter is attached to any other pager type.
        DynamicHeightViewPager pager = (DynamicHeightViewPager) container;
        pager.measureCurrentView(view);
    }
}
