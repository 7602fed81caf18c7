/*
 * Static factories that build the parts of the image loader: thread pools, disk and memory caches,
 * downloader, decoder and displayer, each call returning a new instance. Both executors get their
 * threads from NamedThreadFactory, which numbers pools and threads and forces non-daemon threads
 * at a chosen priority. createDiskCache picks a size-limited cache when either limit is positive
 * and falls back to an unlimited one otherwise or if that construction throws. createMemoryCache
 * treats a size of 0 as "derive from the app's heap class".
 */
package com.jd.app.reader.imageloader.core;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.jd.app.reader.imagekit.utils.StorageUtils;
import com.weltetia.app.reader.tools.util.Logger;
import com.jd.app.reader.imageloader.core.assist.QueueProcessingType;
import com.jd.app.reader.imageloader.core.assist.deque.LIFOLinkedBlockingDeque;
import com.jd.app.reader.imageloader.core.download.ImageDownloader;
import com.jd.app.reader.imageloader.core.display.BitmapDisplayer;
import com.jd.app.reader.imageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 图片加载器的工厂，根据各个模块的参数，创建图片加载模块的核心类<BR>
 */
public class ImageLoaderFactory {

    /** Creates default implementation of task executor */
    public static Executor createExecutor(int threadPoolSize, int threadPriority, QueueProcessingType tasksProcessingType) {
        // With LIFO the most recently submitted task is the next one a free thread takes;
        // otherwise tasks run in submission order.
        boolean lifo = tasksProcessingType == QueueProcessingType.LIFO;
        BlockingQueue<Runnable> taskQueue =
                lifo ? new LIFOLinkedBlockingDeque<Runnable>() : new LinkedBlockingQueue<Runnable>();
        // Core and maximum size are equal, so the pool is fixed at threadPoolSize. The unbounded
        // queue makes extra tasks wait instead of spawning threads, and the zero keep-alive has no
        // effect because core threads do not time out.
        return new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS, taskQueue,
                createThreadFactory(threadPriority, ""));
    }

    /**
     *
     * 提供默认的文件名生成策略
     */
    public static com.jd.app.reader.imagekit.cache.disc.naming.FileNameGenerator createFileNameGenerator() {
        return new com.jd.app.reader.imagekit.cache.disc.naming.DefaultFileNameGenerator();
    }

    public static Executor createTaskExecutor() {
        // Unlike createExecutor, this pool has no thread limit: it creates threads on demand and
        // reuses idle ones, all at normal priority.
        return Executors.newCachedThreadPool(createThreadFactory(Thread.NORM_PRIORITY, ""));
    }

    private static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Prefers a "uil-images" subfolder of the cache directory and falls back to the cache
     * directory itself when the subfolder neither exists nor can be created.
     */
    private static File getImageCacheDirectory(Context context) {
        File imageDir = StorageUtils.getCacheDirectory(context,false);
        File imagesDir = new File(imageDir,"uil-images");
        if (imagesDir.exists() || imagesDir.mkdir()) {
            return imagesDir;
        }
        return imageDir;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static boolean isLargeHeap(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
    }

    public static com.jd.app.reader.imagekit.cache.disc.DiskCache createDiskCache(Context context, com.jd.app.reader.imagekit.cache.disc.naming.FileNameGenerator diskCacheFileNameGenerator,long diskCacheSize, int diskCacheFileCount) {

        File reserveCacheDir = getImageCacheDirectory(context);
        // Either limit alone is enough to choose the limited cache. For example, a size of 0 with
        // a file count of 100 still takes this path.
        if (diskCacheSize > 0 || diskCacheFileCount > 0) {
            File cacheDir = StorageUtils.getIndividualCacheDirectory(context);
            try {
                return new com.jd.app.reader.imagekit.cache.disc.impl.ext.LimitedDiskCache(cacheDir, reserveCacheDir, diskCacheFileNameGenerator, diskCacheSize,
                        diskCacheFileCount);
            } catch (IOException e) {
                // The exception is only logged, so control falls through to building the unlimited
                // cache below.
                Logger.error(e);
            }
        }
        File individualCacheDir =  StorageUtils.getCacheDirectory(context);
        return new com.jd.app.reader.imagekit.cache.disc.impl.UnlimitedDiskCache(individualCacheDir, reserveCacheDir, diskCacheFileNameGenerator);
    }

    public static com.jd.app.reader.imagekit.cache.memory.MemoryCache createMemoryCache(Context context, int memoryCacheSize) {
        if (memoryCacheSize == 0) {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            int memoryClass = am.getMemoryClass();
            // The SDK check runs first, so neither the large-heap flag nor getLargeMemoryClass is
            // touched on versions before Honeycomb.
            if (isHoneycombOrLater() && isLargeHeap(context)) {
                memoryClass = getLargeMemoryClass(am);
            }
            // memoryClass is in megabytes, so an eighth of it is taken in bytes. For example, a
            // memoryClass of 64 gives 1024*1024*64/8 = 8388608 bytes, that is 8 MB.
            memoryCacheSize = 1024 * 1024 * memoryClass / 8;
        }
        return new com.jd.app.reader.imagekit.cache.memory.impl.LimitedMemoryCache(memoryCacheSize);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static int getLargeMemoryClass(ActivityManager am) {
        return am.getLargeMemoryClass();
    }

    public static ImageDownloader createImageDownloader(Context context) {
        return new com.jd.app.reader.imageloader.core.download.DefaultImageDownloader(context);
    }

    public static com.jd.app.reader.imageloader.core.decode.ImageDecoder createImageDecoder(boolean loggingEnabled) {
        return new com.jd.app.reader.imageloader.core.decode.DefaultImageDecoder(loggingEnabled);
    }

    public static BitmapDisplayer createImageDisplayer() {
        return new SimpleBitmapDisplayer();
    }

    private static ThreadFactory createThreadFactory(int threadPriority, String threadNamePrefix) {
        return new NamedThreadFactory(threadPriority, threadNamePrefix);
    }

    private static class NamedThreadFactory implements ThreadFactory {
        /**
         * Static, so every factory instance draws a distinct pool number. threadNumber counts per
         * factory, so with an empty prefix the names run "1-thread-1", "1-thread-2", and a second
         * factory starts at "2-thread-1".
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final int priority;

        NamedThreadFactory(int threadPriority, String threadNamePrefix) {
            priority = threadPriority;
            // The thread group is captured from whichever thread constructs the factory, not from
            // the thread that later submits tasks.
            group = Thread.currentThread().getThreadGroup();
            namePrefix = threadNamePrefix + poolNumber.getAndIncrement() +  "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the stack size to the platform default.
            Thread thread = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // New threads inherit daemon status from their creator, so this makes pool threads
            // non-daemon regardless of the creating thread.
            if (thread.isDaemon()) thread.setDaemon(false);
            thread.setPriority(priority);
            return thread;
        }

    }

}
