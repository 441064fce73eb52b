/*
 * Shows bitmaps in a ViewPager with round-cornered pages and a row of dots, one per data item.
 * updateDatas may run before or after the view exists: bind runs from onCreateView, and again from
 * updateDatas once viewPager is set. The bitmap list is expected to hold datas.length + 2 items.
 * Page p lights dot (p − 1) mod n. A page-change listener moves from a copy page to the real page
 * once the pager comes to rest.
 */
package com.bralerix.voicetool.widget.carousel;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralerix.voicetool.R;
import com.bralerix.voicetool.widget.RoundAngleImageView;

import java.util.List;

/**
 * Pages of bitmaps with one indicator dot per data item. The bitmaps hold a copy of the last page
 * in front and of the first at the end, so that the first and the last page (0 and n + 1) are only
 * passed through: resting on one of them jumps to the page it copies, and the pages wrap around.
 */
public class CarouselFragment extends Fragment {
    private ViewPager viewPager;
    private LinearLayout llDots;
    private int cornerRadius;
    private Object[] datas;
    private int indicatorRes;
    private List<Bitmap> bitmaps;
    private OnCarouselClickListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_carousel, container, false);
        viewPager = view.findViewById(R.id.vp_carousel);
        llDots = view.findViewById(R.id.ll_dots);
        bind();
        return view;
    }

    /**
     * Corner radius of the pages, in dp.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void updateDatas(Object[] datas, int indicatorRes, List<Bitmap> bitmaps) {
        this.datas = datas;
        this.indicatorRes = indicatorRes;
        this.bitmaps = bitmaps;
        if (viewPager != null) {
            bind();
        }
    }

    public void setOnClickListener(OnCarouselClickListener listener) {
        this.listener = listener;
    }

    private void bind() {
        // Nothing is shown until updateDatas supplies bitmaps. datas and indicatorRes are set in
        // the same call, so they are set by then too.
        if (bitmaps == null) {
            return;
        }
        final float density = getResources().getDisplayMetrics().density;
        // The dots are cleared first so that a second bind does not add a second row.
        llDots.removeAllViews();
        for (int i = 0; i < datas.length; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(indicatorRes);
            // Each dot is 8 dp square with 4 dp on each side. At density 2 that is 16 px dots
            // whose centres are 32 px apart.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (8 * density), (int) (8 * density));
            params.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            llDots.addView(dot, params);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return bitmaps.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                RoundAngleImageView page = new RoundAngleImageView(getContext());
                page.setRadius(cornerRadius * density);
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                page.setImageBitmap(bitmaps.get(position));
                page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the page index, copy pages included. With 3 items, page 1 is
                        // data item 0 and page 3 is item 2.
                        if (listener != null) listener.onCarouselClick(position);
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Lets onPageSelected wrap at once only when no drag or settle is in progress, as with
            // setCurrentItem without animation. During a swipe, the wrap waits for
            // SCROLL_STATE_IDLE.
            private int scrollState = ViewPager.SCROLL_STATE_IDLE;

            @Override
            public void onPageSelected(int position) {
                // The dot is updated even on copy pages, because selectDot maps page 0 to the last
                // dot and page n + 1 to the first.
                selectDot(position);
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    wrap();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    wrap();
                }
            }
        });
        // Starts on page 1, the first real page, without animation.
        viewPager.setCurrentItem(1, false);
        selectDot(1);
    }

    /** Leaves a copy page for the page it copies. */
    private void wrap() {
        // With 3 items there are 5 bitmaps and last is 4. Resting on page 0 jumps to page 3, the
        // real last page, and resting on page 4 jumps to page 1.
        int last = bitmaps.size() - 1;
        if (viewPager.getCurrentItem() == 0) {
            viewPager.setCurrentItem(last - 1, false);
        } else if (viewPager.getCurrentItem() == last) {
            viewPager.setCurrentItem(1, false);
        }
    }

    private void selectDot(int page) {
        // With n = 3: page 0 gives (−1 + 3) % 3 = 2, page 1 gives 0 and page 4 gives 0. Adding n
        // keeps page 0 from going negative, because Java's % keeps the sign.
        int current = (page - 1 + datas.length) % datas.length;
        for (int i = 0; i < llDots.getChildCount(); i++) {
            llDots.getChildAt(i).setSelected(i == current);
        }
    }

    public interface OnCarouselClickListener {
        void onCarouselClick(int position);
    }
}
