package com.jd.read.comics.reader;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.jd.app.reader.imageloader.core.ImageLoader;
import com.jd.read.comics.model.ComicsImage;
import com.jd.read.comics.ui.JdBookComicsActivity;
import com.jd.read.comics.widget.ComicsWelcomeView;
import com.weltetia.app.reader.res.views.PhotoViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 左右翻页模式的页面：可选的封面页（漫画信息），其后每张图一页
 */
public class ComicsPhotoAdapter extends PagerAdapter {
    private final JdBookComicsActivity activity;
    private final ImageLoader imageLoader;
    private final PhotoViewPager viewPager;
    private final List<ComicsImage> images = new ArrayList<>();
    private ComicsWelcomeView.HeaderData headerData;
    private PhotoTapListener photoAdapterTapListener;

    public ComicsPhotoAdapter(JdBookComicsActivity activity, ImageLoader imageLoader, PhotoViewPager viewPager) {
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.viewPager = viewPager;
    }

    public void setPhotoAdapterTapListener(PhotoTapListener listener) {
        this.photoAdapterTapListener = listener;
    }

    public int getHeaderCount() {
        return headerData == null ? 0 : 1;
    }

    public List<ComicsImage> getImages() {
        return images;
    }

    /**
     * The header shows the comic's info saved by the reader when the list is set; null empties the
     * list.
     */
    public void setImages(List<ComicsImage> value) {
        images.clear();
        if (value != null) {
            images.addAll(value);
        }
        headerData = ComicsReader.getWelcomeInfo();
        notifyDataSetChanged();
    }

    /**
     * positions.get(i) is the page index (headers excluded) that images.get(i) fills.
     */
    public void updateImages(List<Integer> positions, List<ComicsImage> value) {
        if (positions == null || value == null) {
            return;
        }
        for (int i = 0; i < positions.size() && i < value.size(); i++) {
            int position = positions.get(i);
            if (position >= 0 && position < images.size()) {
                images.set(position, value.get(i));
            }
        }
    }

    /**
     * Drops the bitmaps the pages in the pager hold, so they are loaded again when shown.
     */
    public void recycle() {
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setImageDrawable(null);
            }
        }
    }

    public void release() {
        recycle();
        photoAdapterTapListener = null;
    }

    @Override
    public int getCount() {
        return getHeaderCount() + images.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are rebuilt on every change of the list.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page;
        if (position < getHeaderCount()) {
            ComicsWelcomeView view = new ComicsWelcomeView(activity, false);
            view.setPhotoAdapterTapListener(photoAdapterTapListener);
            view.setHeaderViewData(headerData);
            page = view;
        } else {
            final ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ComicsImage image = images.get(position - getHeaderCount());
            if (imageLoader != null && !TextUtils.isEmpty(image.getImgUrl())) {
                imageLoader.displayImage(image.getImgUrl(), imageView, ComicsZoomAdapter.displayOptions(image), null);
            }
            imageView.setOnTouchListener(new TapZones(imageView));
            page = imageView;
        }
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Taps in the left, middle and right thirds of the screen.
     */
    private class TapZones implements View.OnTouchListener {
        private final android.view.GestureDetector detector;

        TapZones(View view) {
            detector = new android.view.GestureDetector(view.getContext(), new android.view.GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(android.view.MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(android.view.MotionEvent e) {
                    if (photoAdapterTapListener == null) {
                        return false;
                    }
                    int width = activity.getResources().getDisplayMetrics().widthPixels;
                    float x = e.getRawX();
                    if (x < width * 0.33f) {
                        photoAdapterTapListener.onLeftTap();
                    } else if (x > width * 0.66f) {
                        photoAdapterTapListener.onRightTap();
                    } else {
                        photoAdapterTapListener.onCenterTap();
                    }
                    return true;
                }
            });
        }

        @Override
        public boolean onTouch(View v, android.view.MotionEvent event) {
            return detector.onTouchEvent(event);
        }
    }

    public interface PhotoTapListener {
        void onCenterTap();

        void onPreviousTap();

        void onNextTap();

        /**
         * Left is the previous page.
         */
        default void onLeftTap() {
            onPreviousTap();
        }

        default void onRightTap() {
            onNextTap();
        }
    }
}
