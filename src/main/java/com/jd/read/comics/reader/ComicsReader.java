/*
 * Hosts comic pages in one of two containers: a vertical RecyclerView inside a zoom layout, or a
 * horizontal PhotoViewPager, with setPageMode showing one and hiding the other. Scroll, fling and
 * page-change listeners turn view positions into page indices by subtracting the active adapter's
 * header count, and report page changes, start and end reached, and taps to a PageEventListener.
 * Every adapter shares one ImageLoader built for a folder's disk cache with an encrypted-image
 * decoder. reload releases both adapters and the loader, then rebuilds them. Preloading is
 * debounced on the main thread and fetches the image two positions ahead.
 */
package com.jd.read.comics.reader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jd.app.reader.imageloader.core.assist.ImageScaleType;
import com.jd.app.reader.imageloader.core.assist.QueueProcessingType;
import com.jd.app.reader.imageloader.core.DisplayImageOptions;
import com.jd.app.reader.imageloader.core.ImageLoaderConfiguration;
import com.jd.app.reader.imageloader.core.ImageLoader;
import com.jd.read.comics.image.ComicsDiskCache;
import com.jd.read.comics.image.ComicsImageDownloader;
import com.jd.read.comics.image.EncryptedImageDecoder;
import com.jd.read.comics.image.KeyPrefixCache;
import com.jd.read.comics.model.ComicsImage;
import com.jd.read.comics.ui.JdBookComicsActivity;
import com.jd.read.comics.widget.ComicsWelcomeView;
import com.jd.read.comics.widget.ZoomFrameLayout;
import com.jd.read.comics.widget.ZoomSubFrameLayout;
import com.weltetia.app.reader.res.views.PhotoViewPager;
import com.weltetia.app.reader.tools.base.CoreActivity;
import com.weltetia.app.reader.tools.util.ScreenUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ComicsReader {

    /**
     * Static, so it is shared by every reader instance; saveWelcomeInfo replaces it and
     * releaseImageLoader sets it back to null.
     */
    private static ComicsWelcomeView.HeaderData welcomeInfo;
    private JdBookComicsActivity activity;
    /**
     * Last visible adapter position (headers included) already reported through onPageChanged in
     * up-down mode; starts at -1 so the first scroll reports. scrollToIndex also updates it, so
     * onScrolled does not report the same position a second time.
     */
    private int lastVisibleIndex = -1;
    /**
     * Applied by the constructor's final setPageMode call, so a new reader opens in vertical mode.
     */
    private PageMode pageMode = PageMode.PAGE_MODE_UP_DOWN;
    private PhotoViewPager photoViewPager;
    private ZoomFrameLayout zoomLayout;
    private RecyclerView recyclerView;
    private ComicsPhotoAdapter photoAdapter;
    private ComicsZoomAdapter zoomAdapter;
    private PageEventListener listener;
    /**
     * The pending preload, kept so schedulePreload can cancel it before posting a new one.
     */
    private PreloadTask preloadTask;
    /**
     * Bound to the main looper, so preload tasks run on the UI thread, the same thread as the
     * adapters they read.
     */
    private final Handler preloadHandler = new Handler(Looper.getMainLooper());
    private ImageLoader imageLoader;

    /**
     * Order matters: the RecyclerView must exist before setupListeners attaches to it, and
     * initImageLoader must run before setPageMode because the adapters are built with imageLoader.
     */
    public ComicsReader(JdBookComicsActivity activity, String folderPath, ZoomFrameLayout frameLayout, PhotoViewPager photoView) {
        this.activity = activity;
        zoomLayout = frameLayout;
        photoViewPager = photoView;
        ScreenUtils.getScreenWidth(this.activity);
        ScreenUtils.getScreenHeight(this.activity);
        try {
            // Swaps ViewPager's private scroller through reflection for one with a linear
            // interpolator, so page changes animate at constant speed; if the field is missing or
            // inaccessible the stack trace is printed and the default scroller is kept.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(photoView, new Scroller(activity, new LinearInterpolator()));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        zoomLayout.setSupportDoubleTap(false);
        recyclerView = new RecyclerView(this.activity);
        // The list fills the zoom layout.
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false));
        zoomLayout.addView(recyclerView);
        setupListeners();
        initImageLoader(activity, folderPath);
        setPageMode(pageMode);
    }

    public static synchronized ComicsWelcomeView.HeaderData getWelcomeInfo() {
        return welcomeInfo;
    }

    private void setupListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // These flags keep each reach event to once per gesture; they are cleared when
            // scrolling goes idle.
            boolean isReachEndEventRaised = false;
            boolean isReachStartEventRaised = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is the idle state; it also clears the fast-scrolling flag that the fling
                // listener set.
                if (zoomAdapter != null && newState == 0) {
                    zoomAdapter.setFastScrolling(false);
                    isReachStartEventRaised = false;
                    isReachEndEventRaised = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int itemCount = layoutManager.getItemCount();
                    // Skips lists that hold nothing but header items.
                    if (itemCount > zoomAdapter.getHeaderCount()) {
                        int firstVisibleIndex = linearLayoutManager.findFirstVisibleItemPosition();
                        int lastVisibleIndex = linearLayoutManager.findLastVisibleItemPosition();
                        int bottomVisibleHeight;
                        // Start is reached when item 0 is visible, the user scrolls upward and the
                        // scroll offset is exactly 0.
                        if (!isReachStartEventRaised && firstVisibleIndex == 0 && dy < 0) {
                            bottomVisibleHeight = recyclerView.computeVerticalScrollExtent();
                            int topHiddenHeight = recyclerView.computeVerticalScrollOffset();
                            int contentHeight = recyclerView.computeVerticalScrollRange();
                            if (listener != null && topHiddenHeight == 0) {
                                listener.onReachStart();
                                isReachStartEventRaised = true;
                            }
                        } else if (!isReachEndEventRaised && lastVisibleIndex == itemCount - 1 && dy > 0) {
                            bottomVisibleHeight = recyclerView.computeVerticalScrollExtent();
                            int topHiddenHeight = recyclerView.computeVerticalScrollOffset();
                            int contentHeight = recyclerView.computeVerticalScrollRange();
                            // End is reached when visible extent plus hidden top covers the whole
                            // range, e.g. 1920 + 8080 >= 10000.
                            if (listener != null && bottomVisibleHeight + topHiddenHeight >= contentHeight) {
                                listener.onReachEnd();
                                isReachEndEventRaised = true;
                            }
                        }

                        // Reports the last visible position as a page index: with one header,
                        // position 5 becomes page 4.
                        if (lastVisibleIndex != ComicsReader.this.lastVisibleIndex) {
                            if (listener != null) {
                                listener.onPageChanged(lastVisibleIndex - zoomAdapter.getHeaderCount());
                            }

                            ComicsReader.this.lastVisibleIndex = lastVisibleIndex;
                        }

                    }
                }
            }
        });
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Flings faster than 12500 px/s vertically put the adapter in fast-scrolling mode;
                // returning false leaves the fling itself to the RecyclerView.
                if (zoomAdapter != null && Math.abs(velocityY) > 12500) {
                    zoomAdapter.setFastScrolling(true);
                }

                return false;
            }
        });
        photoViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            boolean isStartReachEventSent = false;
            boolean isEndReachEventSent = false;
            float lastPositionOffset;

            @Override
            public void onPageScrollStateChanged(int state) {
                // Idle state: re-arms both reach events for the next drag.
                if (state == 0) {
                    isEndReachEventSent = false;
                    isStartReachEventSent = false;
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (photoAdapter != null && photoAdapter.getCount() > photoAdapter.getHeaderCount()) {
                    // Fires only when the pager sits exactly on the first position in this
                    // callback and the previous one, and only once until the pager goes idle.
                    if (!isStartReachEventSent && position == 0 && positionOffsetPixels == 0 && lastPositionOffset == 0) {
                        if (listener != null) {
                            listener.onReachStart();
                        }
                        isStartReachEventSent = true;
                    } else if (!isEndReachEventSent && position == photoAdapter.getCount() - 1 && positionOffsetPixels == 0 && lastPositionOffset == 0) {
                        if (listener != null) {
                            listener.onReachEnd();
                        }
                        isEndReachEventSent = true;
                    }

                    // Stored for the next callback's at-rest check.
                    lastPositionOffset = positionOffset;
                }

            }

            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    // Converts the pager position to a page index by removing the headers.
                    listener.onPageChanged(position - photoAdapter.getHeaderCount());
                }

            }
        });
    }

    /**
     * Returns the list of the active mode's adapter, or null if that adapter has not been created.
     */
    public synchronized List<ComicsImage> getImages() {
        if (pageMode == PageMode.PAGE_MODE_UP_DOWN) {
            if (zoomAdapter != null) {
                return zoomAdapter.getData();
            }
        } else if (photoAdapter != null) {
            return photoAdapter.getImages();
        }
        return null;
    }

    /**
     * Converts the last visible position to a page index. In pager mode a current item of 0
     * returns 0. In vertical mode no such clamp applies, so position 0 with one header gives -1.
     */
    public int getLastVisibleIndex() {
        int lastVisibleIndex;
        int titlePageCount;
        if (pageMode == PageMode.PAGE_MODE_UP_DOWN) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (!(layoutManager instanceof LinearLayoutManager)) {
                return -1;
            }

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            lastVisibleIndex = linearLayoutManager.findLastVisibleItemPosition();
            titlePageCount = zoomAdapter.getHeaderCount();
        } else {
            lastVisibleIndex = photoViewPager.getCurrentItem();
            if (lastVisibleIndex <= 0) {
                return 0;
            }

            titlePageCount = photoAdapter.getHeaderCount();
        }
        return lastVisibleIndex - titlePageCount;
    }

    /**
     * Both modes clamp a position of 0 or less to 0. In this method the local firstVisibleIndex
     * holds the header count, and viewPagerFirstIndex holds the adapter position.
     */
    public int getFirstVisibleIndex() {
        int viewPagerFirstIndex;
        int firstVisibleIndex;
        if (pageMode == PageMode.PAGE_MODE_UP_DOWN) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (!(layoutManager instanceof LinearLayoutManager)) {
                return -1;
            }

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            viewPagerFirstIndex = linearLayoutManager.findFirstVisibleItemPosition();
            if (viewPagerFirstIndex <= 0) {
                return 0;
            }

            firstVisibleIndex = zoomAdapter.getHeaderCount();
        } else {
            viewPagerFirstIndex = photoViewPager.getCurrentItem();
            if (viewPagerFirstIndex <= 0) {
                return 0;
            }

            firstVisibleIndex = photoAdapter.getHeaderCount();
        }

        return viewPagerFirstIndex - firstVisibleIndex;
    }

    /**
     * Acts on the active mode's adapter and does nothing to the other one.
     */
    public void recycleAdapters() {
        if (pageMode == PageMode.PAGE_MODE_UP_DOWN) {
            if (zoomAdapter != null) {
                zoomAdapter.recycle();
            }
        } else if (photoAdapter != null) {
            photoAdapter.recycle();
        }

    }

    public void refreshAdapters() {
        if (pageMode == PageMode.PAGE_MODE_UP_DOWN) {
            if (zoomAdapter != null) {
                zoomAdapter.notifyDataSetChanged();
            }
        } else if (photoAdapter != null) {
            photoAdapter.notifyDataSetChanged();
        }

    }

    public void pauseLoading() {
        if (imageLoader != null) {
            imageLoader.pause();
        }

    }

    /**
     * Releases only the active mode's adapter; reload depends on this before it drops both
     * references.
     */
    public void pauseAdapters() {
        if (pageMode == PageMode.PAGE_MODE_UP_DOWN) {
            if (zoomAdapter != null) {
                zoomAdapter.release();
            }
        } else if (photoAdapter != null) {
            photoAdapter.release();
        }

    }

    public void resumeLoading() {
        if (imageLoader != null) {
            imageLoader.resume();
        }

    }

    public void setListener(PageEventListener value) {
        listener = value;
    }

    /**
     * Queues the runnable on the UI thread through whichever view the current mode shows.
     */
    public void postToView(Runnable what) {
        if (pageMode == PageMode.PAGE_MODE_UP_DOWN) {
            recyclerView.post(what);
        } else {
            photoViewPager.post(what);
        }

    }

    /**
     * Hands the list to the active adapter only; it does nothing before that adapter exists.
     */
    public void setImages(List<ComicsImage> value) {
        if (pageMode == PageMode.PAGE_MODE_UP_DOWN) {
            if (zoomAdapter != null) {
                zoomAdapter.setImages(value);
            }
        } else if (photoAdapter != null) {
            photoAdapter.setImages(value);
        }

    }

    /**
     * Indexes the adapter's image list directly with no header offset, and returns null for an
     * index outside the list.
     */
    public synchronized ComicsImage getImage(int position) {
        if (pageMode == PageMode.PAGE_MODE_UP_DOWN) {
            if (zoomAdapter != null) {
                List<ComicsImage> collection = zoomAdapter.getData();
                if (position >= 0 && position < collection.size()) {
                    return collection.get(position);
                }
            }
        } else if (photoAdapter != null) {
            List<ComicsImage> collection = photoAdapter.getImages();
            if (position >= 0 && position < collection.size()) {
                return collection.get(position);
            }
        }

        return null;
    }

    /**
     * Adds the header count to turn a page index into an adapter position, e.g. index 3 with one
     * header gives position 4; out-of-range targets are ignored.
     */
    public void scrollToIndex(int index) {
        int zoomIndex;
        if (pageMode == PageMode.PAGE_MODE_UP_DOWN && zoomAdapter != null) {
            zoomIndex = index + zoomAdapter.getHeaderCount();
            if (zoomIndex >= 0 && zoomIndex < zoomAdapter.getItemCount()) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(zoomIndex, 0);
                }

                // The vertical jump reports the page itself and records the position, so the next
                // onScrolled finds no change.
                if (zoomIndex != lastVisibleIndex) {
                    PageEventListener listener = this.listener;
                    if (listener != null) {
                        listener.onPageChanged(zoomIndex - zoomAdapter.getHeaderCount());
                    }

                    lastVisibleIndex = zoomIndex;
                }
            }
        } else if (pageMode == PageMode.PAGE_MODE_LEFT_RIGHT && photoAdapter != null) {
            zoomIndex = index + photoAdapter.getHeaderCount();
            if (zoomIndex >= 0 && zoomIndex < photoAdapter.getCount()) {
                // Jumps without animation; onPageSelected reports the change.
                photoViewPager.setCurrentItem(zoomIndex, false);
            }
        }

    }

    /**
     * Builds a new header object on each call rather than changing the existing one.
     */
    public synchronized void saveWelcomeInfo(String title, String coverUrl, String summary, List<String> tags) {
        welcomeInfo = new ComicsWelcomeView.HeaderData();
        welcomeInfo.setTitle(title);
        welcomeInfo.setCoverUrl(coverUrl);
        welcomeInfo.setSummary(summary);
        welcomeInfo.setTags(tags);
    }

    public void updateImages(List<Integer> positions, List<ComicsImage> images) {
        if (pageMode == PageMode.PAGE_MODE_UP_DOWN) {
            if (zoomAdapter != null) {
                zoomAdapter.updateImages(positions, images);
            }
        } else if (photoAdapter != null) {
            photoAdapter.updateImages(positions, images);
        }

    }

    /**
     * Recycles the active adapter, keeps its data if the new list has the same size as the current
     * item count, and otherwise loads the new list first; then it clears the other mode's adapter.
     */
    public void setImagesAndScrollTo(List<ComicsImage> value, int index) {
        if (pageMode == PageMode.PAGE_MODE_UP_DOWN) {
            if (zoomAdapter != null) {
                zoomAdapter.recycle();
                // In vertical mode the count is read after recycle(), while the pager branch reads
                // it before.
                int pageCount = zoomAdapter.getItemCount();
                if (value != null && value.size() == pageCount) {
                    scrollToIndex(index);
                } else {
                    setImages(value);
                    scrollToIndex(index);
                }

                // Clears the pager's list so that only the visible mode's adapter holds images.
                if (photoAdapter != null) {
                    photoAdapter.setImages(null);
                }
            }
        } else if (photoAdapter != null) {
            int pageCount = photoAdapter.getCount();
            photoAdapter.recycle();
            if (value != null && value.size() == pageCount) {
                scrollToIndex(index);
            } else {
                setImages(value);
                scrollToIndex(index);
            }

            if (zoomAdapter != null) {
                zoomAdapter.setImages((List) null);
            }
        }

    }

    /**
     * Releasing the adapters and setting them to null makes setPageMode build fresh ones bound to
     * the new loader; releaseImageLoader also stops the old loader, clears its memory cache and
     * clears welcomeInfo.
     */
    public void reload(String folderPath) {
        pauseAdapters();
        zoomAdapter = null;
        photoAdapter = null;
        releaseImageLoader();
        initImageLoader(activity, folderPath);
        setPageMode(pageMode);
    }

    /**
     * Changes which container is visible, and creates that mode's adapter only when it is null, so
     * switching back reuses an adapter built earlier.
     */
    public void setPageMode(PageMode mode) {
        pageMode = mode;
        if (pageMode == PageMode.PAGE_MODE_UP_DOWN) {
            photoViewPager.setVisibility(View.GONE);
            zoomLayout.setVisibility(View.VISIBLE);
            if (zoomAdapter == null) {
                zoomAdapter = new ComicsZoomAdapter(activity, imageLoader, recyclerView);
                // A new adapter starts with a single empty ComicsImage until real images are set.
                ArrayList<ComicsImage> list = new ArrayList<>();
                list.add(new ComicsImage());
                zoomAdapter.setZoomViewTapListener(new ZoomSubFrameLayout.ZoomTapListener() {
                    @Override
                    public void onCenterTap() {
                        if (listener != null) {
                            listener.onCenterTap();
                        }

                    }

                    @Override
                    public void onTopTap() {
                        // Scrolls back while an earlier page exists or the list can still move
                        // upward; otherwise it reports reaching the start.
                        int position = getFirstVisibleIndex() - 1;
                        if (position >= 0 || recyclerView.canScrollVertically(-1)) {
                            zoomLayout.scrollToPrevious();
                        } else if (listener != null) {
                            listener.onReachStart();
                        }

                    }

                    @Override
                    public void onBottomTap() {
                        // Advances while the first visible page index is below the image count,
                        // and reports reaching the end once it is not.
                        if (getFirstVisibleIndex() < getImages().size()) {
                            zoomLayout.scrollToNext();
                        } else if (listener != null) {
                            listener.onReachEnd();
                        }

                    }
                });
                zoomAdapter.setImages(list);
                recyclerView.setAdapter(zoomAdapter);
            }
        } else {
            photoViewPager.setVisibility(View.VISIBLE);
            zoomLayout.setVisibility(View.GONE);
            if (photoAdapter == null) {
                photoAdapter = new ComicsPhotoAdapter(activity, imageLoader, photoViewPager);
                ArrayList<ComicsImage> list = new ArrayList<>();
                list.add(new ComicsImage());
                photoAdapter.setPhotoAdapterTapListener(new ComicsPhotoAdapter.PhotoTapListener() {
                    @Override
                    public void onCenterTap() {
                        if (listener != null) {
                            listener.onCenterTap();
                        }

                    }

                    @Override
                    public void onPreviousTap() {
                        // Uses the raw pager position, so header pages can be reached by tapping
                        // back.
                        int position = photoViewPager.getCurrentItem() - 1;
                        if (position >= 0) {
                            photoViewPager.setCurrentItem(position, true);
                        } else if (listener != null) {
                            listener.onReachStart();
                        }

                    }

                    @Override
                    public void onNextTap() {
                        int position = photoViewPager.getCurrentItem() + 1;
                        // Compares with the adapter count, headers included, before reporting the
                        // end.
                        if (position < photoAdapter.getCount()) {
                            photoViewPager.setCurrentItem(position, true);
                        } else if (listener != null) {
                            listener.onReachEnd();
                        }

                    }
                });
                photoAdapter.setImages(list);
                photoViewPager.setAdapter(photoAdapter);
            }
        }

    }

    /**
     * Builds the shared loader: a disk cache in the folder's cache directory, 5 worker threads and
     * a LIFO queue, so the most recent request is served first.
     */
    private void initImageLoader(CoreActivity context, String folderPath) {
        String dir = CacheDirs.getCacheDir(folderPath);
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPoolSize(5);
        config.threadPriority(5);
        config.tasksProcessingType(QueueProcessingType.LIFO);
        com.jd.app.reader.imagekit.cache.disc.naming.FileNameGenerator fileNameGenerator = new com.jd.app.reader.imagekit.cache.disc.naming.DefaultFileNameGenerator();
        config.diskCacheFileNameGenerator(fileNameGenerator);
        // Memory cache gets half the maximum heap, e.g. 512 MB gives 256 MB.
        int floatingRam = (int)(0.5F * (float)Runtime.getRuntime().maxMemory());
        config.memoryCache(new KeyPrefixCache(floatingRam));
        int maxImageWidth = 1080;
        int maxImageHeight = 1920;
        // Limits the decode size to 1080 by 1920.
        config.maxImageSize(maxImageWidth, maxImageHeight);
        config.diskCache(new ComicsDiskCache(new File(dir), fileNameGenerator));
        config.imageDownloader(new ComicsImageDownloader(activity));
        // Images come through the comics downloader and are decoded by the encrypted-image
        // decoder.
        config.imageDecoder(new EncryptedImageDecoder());
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        options.cacheInMemory(true);
        options.cacheOnDisk(true);
        options.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        // RGB_565 needs 2 bytes per pixel and power-of-two sampling lowers decode size; per-image
        // preload options repeat these defaults.
        options.bitmapConfig(Bitmap.Config.RGB_565);
        config.defaultDisplayImageOptions(options.build());
        imageLoader = new ImageLoader(config.build());
    }

    // An image needs preloading when no memory cache key starts with its URL
    private boolean needsPreload(ComicsImage image) {
        // Any memory cache key that starts with the URL counts as cached, so any cached variant of
        // the image stops the preload; a null loader, image or URL also returns false.
        if (imageLoader != null && image != null && image.getImgUrl() != null) {
            for (String value : imageLoader.getMemoryCache().keys()) {
                if (value.startsWith(image.getImgUrl())) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Debounces preloads: each call cancels the pending task and posts a new one 480 ms later, so
     * a burst of calls preloads only for the last position.
     */
    public void schedulePreload(int position) {
        if (preloadTask != null) {
            preloadHandler.removeCallbacks(preloadTask);
        }

        preloadTask = new PreloadTask(position);
        preloadHandler.postDelayed(preloadTask, 480L);
    }

    public void releaseImageLoader() {
        if (imageLoader != null) {
            imageLoader.stop();
            imageLoader.clearMemoryCache();
            imageLoader = null;
        }

        // The static header data is cleared together with the loader.
        welcomeInfo = null;
    }

    private class PreloadTask implements Runnable {
        private int position;

        public PreloadTask(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            // The task can fire after teardown, so a destroyed activity or a released loader stops
            // it.
            if (activity != null && !activity.isActivityDestroyed() && imageLoader != null) {
                // Looks two indices ahead of the scheduled position, e.g. position 7 preloads
                // index 9.
                ComicsImage image = getImage(position + 2);
                if (needsPreload(image)) {
                    String imageUrl = image.getImgUrl();
                    if (TextUtils.isEmpty(imageUrl)) {
                        return;
                    }
                    DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
                    options.cacheInMemory(true);
                    options.cacheOnDisk(true);
                    options.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
                    options.bitmapConfig(Bitmap.Config.RGB_565);
                    // 动态传递图片解密用的 key
                    options.extraForDownloader(image.getDecryptKey());
                    // With a null listener the decoded image only ends up in the memory and disk
                    // caches.
                    imageLoader.loadImage(imageUrl, options.build(), null);
                }

            }

        }
    }

    /**
     * Page positions given to onPageChanged have the header items already removed.
     */
    public interface PageEventListener {
        void onPageChanged(int position);

        void onCenterTap();

        void onReachStart();

        void onReachEnd();
    }
}
