package com.jd.read.comics.reader;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.app.reader.imageloader.core.assist.ImageScaleType;
import com.jd.app.reader.imageloader.core.DisplayImageOptions;
import com.jd.app.reader.imageloader.core.ImageLoader;
import com.jd.read.comics.model.ComicsImage;
import com.jd.read.comics.ui.JdBookComicsActivity;
import com.jd.read.comics.widget.AutoFitImageView;
import com.jd.read.comics.widget.ComicsWelcomeView;
import com.jd.read.comics.widget.ZoomSubFrameLayout;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下滚动模式的页面列表：可选的封面页（漫画信息），其后每张图一页
 */
public class ComicsZoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_IMAGE = 1;

    private final JdBookComicsActivity activity;
    private final ImageLoader imageLoader;
    private final RecyclerView recyclerView;
    private final List<ComicsImage> images = new ArrayList<>();
    private ComicsWelcomeView.HeaderData headerData;
    private ZoomSubFrameLayout.ZoomTapListener zoomViewTapListener;
    private boolean fastScrolling;

    public ComicsZoomAdapter(JdBookComicsActivity activity, ImageLoader imageLoader, RecyclerView recyclerView) {
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.recyclerView = recyclerView;
    }

    public void setZoomViewTapListener(ZoomSubFrameLayout.ZoomTapListener listener) {
        this.zoomViewTapListener = listener;
    }

    public int getHeaderCount() {
        return headerData == null ? 0 : 1;
    }

    public List<ComicsImage> getData() {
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
     * While a fast fling runs, pages are bound without loading their images; when it stops, the
     * pages in sight load.
     */
    public void setFastScrolling(boolean fastScrolling) {
        boolean changed = this.fastScrolling != fastScrolling;
        this.fastScrolling = fastScrolling;
        if (changed && !fastScrolling) {
            notifyDataSetChanged();
        }
    }

    /**
     * Drops the bitmaps the pages in sight hold, so they are loaded again when bound.
     */
    public void recycle() {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof ImageHolder) {
                ((ImageHolder) holder).imageView.setImageDrawable(null);
            }
        }
    }

    public void release() {
        recycle();
        zoomViewTapListener = null;
    }

    @Override
    public int getItemViewType(int position) {
        return position < getHeaderCount() ? TYPE_HEADER : TYPE_IMAGE;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + images.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            ComicsWelcomeView view = new ComicsWelcomeView(activity, true);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(activity)));
            return new RecyclerView.ViewHolder(view) {
            };
        }
        ZoomSubFrameLayout layout = new ZoomSubFrameLayout(activity);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AutoFitImageView imageView = new AutoFitImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        layout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ImageHolder(layout, imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageHolder) {
            ImageHolder imageHolder = (ImageHolder) holder;
            ((ZoomSubFrameLayout) holder.itemView).setZoomTapListener(zoomViewTapListener);
            ComicsImage image = images.get(position - getHeaderCount());
            ImageView imageView = imageHolder.imageView;
            // Until its image shows, a page keeps half a screen of height.
            imageView.setMinimumHeight(ScreenUtils.getScreenHeight(activity) / 2);
            imageView.setImageDrawable(null);
            if (!fastScrolling && imageLoader != null && !TextUtils.isEmpty(image.getImgUrl())) {
                imageLoader.displayImage(image.getImgUrl(), imageView, displayOptions(image), null);
            }
        } else {
            ComicsWelcomeView view = (ComicsWelcomeView) holder.itemView;
            view.setZoomViewTapListener(zoomViewTapListener);
            view.setHeaderViewData(headerData);
        }
    }

    static DisplayImageOptions displayOptions(ComicsImage image) {
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        options.cacheInMemory(true);
        options.cacheOnDisk(true);
        options.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        options.bitmapConfig(Bitmap.Config.RGB_565);
        // 动态传递图片解密用的 key
        options.extraForDownloader(image.getDecryptKey());
        return options.build();
    }

    private static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ImageHolder(View itemView, ImageView imageView) {
            super(itemView);
            this.imageView = imageView;
        }
    }
}
