// Stand-in for Youth Banner 1.4.x (com.youth.banner): a ViewPager of images that turns every 2 s, with a dot indicator and page clicks.
package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    /**
     * The delay is fixed here. The library also defaults to 2000 ms but lets it be changed through
     * setDelayTime or the delay_time attribute.
     */
    private static final int DELAY_TIME = 2000;
    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final List<ImageView> pages = new ArrayList<>();
    private List<?> imageUrls = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private int indicatorGravity = Gravity.CENTER_HORIZONTAL;
    /**
     * This keeps running while the user drags a page. The library stops autoplay on touch down and
     * resumes it on release.
     */
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // After the last page this scrolls back across every page to page 0. The library loops
            // seamlessly by padding the pager with copies of the first and last images.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
            postDelayed(this, DELAY_TIME);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < indicator.getChildCount(); i++) indicator.getChildAt(i).setSelected(i == position);
            }
        });
    }

    public Banner setImages(List<?> imageUrls) {
        this.imageUrls = imageUrls;
        return this;
    }

    public Banner setIndicatorGravity(int type) {
        indicatorGravity = type == 5 ? Gravity.START : type == 7 ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner start() {
        pages.clear();
        removeView(indicator);
        indicator.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int dot = (int) (8 * density);
        for (int i = 0; i < imageUrls.size(); i++) {
            final int position = i;
            ImageView page = imageLoader.createImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.setOnClickListener(v -> {
                if (listener != null) listener.OnBannerClick(position);
            });
            imageLoader.displayImage(getContext(), imageUrls.get(i), page);
            pages.add(page);
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_selected}, oval(0xFFFFFFFF));
            bg.addState(new int[0], oval(0x88FFFFFF));
            View d = new View(getContext());
            d.setBackground(bg);
            d.setSelected(i == 0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dot, dot);
            lp.setMargins(dot / 2, 0, dot / 2, 0);
            indicator.addView(d, lp);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | indicatorGravity);
        lp.bottomMargin = dot;
        addView(indicator, lp);
        restartAutoPlay();
        return this;
    }

    private static GradientDrawable oval(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        return d;
    }

    private void restartAutoPlay() {
        removeCallbacks(autoPlay);
        if (pages.size() > 1 && isAttachedToWindow()) postDelayed(autoPlay, DELAY_TIME);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }
}
