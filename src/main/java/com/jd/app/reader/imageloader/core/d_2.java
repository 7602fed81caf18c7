package com.jd.app.reader.imageloader.core;

import android.content.Context;
import android.util.DisplayMetrics;

import com.jd.app.reader.imagekit.cache.disc.DiskCache;
import com.jd.app.reader.imagekit.cache.disc.naming.FileNameGenerator;
import com.jd.app.reader.imagekit.cache.memory.MemoryCache;
import com.jd.app.reader.imageloader.core.assist.ImageSize;
import com.jd.app.reader.imageloader.core.assist.QueueProcessingType;
import com.jd.app.reader.imageloader.core.decode.ImageDecoder;
import com.jd.app.reader.imageloader.core.download.ImageDownloader;

import java.util.concurrent.Executor;

/**
 * Configuration of an image loader {@link g}: threads, caches, downloader, decoder and default
 * options. Built with {@link b_2}; what is not set comes from {@link ImageLoaderFactory}.
 */
public final class d_2 {

	final Context context;
	final int maxImageWidth;
	final int maxImageHeight;
	final Executor taskExecutor;
	final MemoryCache memoryCache;
	final DiskCache diskCache;
	final ImageDownloader downloader;
	final ImageDecoder decoder;
	final c_2 defaultDisplayImageOptions;

	private d_2(b_2 builder) {
		context = builder.context;
		maxImageWidth = builder.maxImageWidth;
		maxImageHeight = builder.maxImageHeight;
		taskExecutor = builder.taskExecutor;
		memoryCache = builder.memoryCache;
		diskCache = builder.diskCache;
		downloader = builder.downloader;
		decoder = builder.decoder;
		defaultDisplayImageOptions = builder.defaultDisplayImageOptions;
	}

	/** The largest size an image is decoded at: the set maximum, else the screen. */
	ImageSize getMaxImageSize() {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int width = maxImageWidth > 0 ? maxImageWidth : displayMetrics.widthPixels;
		int height = maxImageHeight > 0 ? maxImageHeight : displayMetrics.heightPixels;
		return new ImageSize(width, height);
	}

	public static class b_2 {
		public static final int DEFAULT_THREAD_POOL_SIZE = 3;
		public static final int DEFAULT_THREAD_PRIORITY = Thread.NORM_PRIORITY - 2;

		private final Context context;
		private int maxImageWidth = 0;
		private int maxImageHeight = 0;
		private int threadPoolSize = DEFAULT_THREAD_POOL_SIZE;
		private int threadPriority = DEFAULT_THREAD_PRIORITY;
		private QueueProcessingType tasksProcessingType = QueueProcessingType.FIFO;
		private Executor taskExecutor;
		private FileNameGenerator diskCacheFileNameGenerator;
		private MemoryCache memoryCache;
		private DiskCache diskCache;
		private ImageDownloader downloader;
		private ImageDecoder decoder;
		private c_2 defaultDisplayImageOptions;

		public b_2(Context context) {
			this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
		}

		/** Number of threads that load images. */
		public b_2 a(int threadPoolSize) {
			this.threadPoolSize = threadPoolSize;
			return this;
		}

		/** Priority of the loading threads, between Thread.MIN_PRIORITY and Thread.MAX_PRIORITY. */
		public b_2 b(int threadPriority) {
			if (threadPriority < Thread.MIN_PRIORITY) {
				this.threadPriority = Thread.MIN_PRIORITY;
			} else if (threadPriority > Thread.MAX_PRIORITY) {
				this.threadPriority = Thread.MAX_PRIORITY;
			} else {
				this.threadPriority = threadPriority;
			}
			return this;
		}

		public b_2 a(QueueProcessingType tasksProcessingType) {
			this.tasksProcessingType = tasksProcessingType;
			return this;
		}

		/** Names the files of the default disk cache. */
		public b_2 a(FileNameGenerator fileNameGenerator) {
			this.diskCacheFileNameGenerator = fileNameGenerator;
			return this;
		}

		public b_2 a(MemoryCache memoryCache) {
			this.memoryCache = memoryCache;
			return this;
		}

		/** Largest width and height an image is decoded at when its view gives no size. */
		public b_2 a(int maxImageWidth, int maxImageHeight) {
			this.maxImageWidth = maxImageWidth;
			this.maxImageHeight = maxImageHeight;
			return this;
		}

		public b_2 a(DiskCache diskCache) {
			this.diskCache = diskCache;
			return this;
		}

		public b_2 a(ImageDownloader imageDownloader) {
			this.downloader = imageDownloader;
			return this;
		}

		public b_2 a(ImageDecoder imageDecoder) {
			this.decoder = imageDecoder;
			return this;
		}

		/** Options of requests that give none. */
		public b_2 a(c_2 defaultDisplayImageOptions) {
			this.defaultDisplayImageOptions = defaultDisplayImageOptions;
			return this;
		}

		public d_2 a() {
			taskExecutor = ImageLoaderFactory.createExecutor(threadPoolSize, threadPriority, tasksProcessingType);
			if (diskCache == null) {
				if (diskCacheFileNameGenerator == null) {
					diskCacheFileNameGenerator = ImageLoaderFactory.createFileNameGenerator();
				}
				diskCache = ImageLoaderFactory.createDiskCache(context, diskCacheFileNameGenerator, 0, 0);
			}
			if (memoryCache == null) {
				memoryCache = ImageLoaderFactory.createMemoryCache(context, 0);
			}
			if (downloader == null) {
				downloader = ImageLoaderFactory.createImageDownloader(context);
			}
			if (decoder == null) {
				decoder = ImageLoaderFactory.createImageDecoder(false);
			}
			if (defaultDisplayImageOptions == null) {
				defaultDisplayImageOptions = c_2.createSimple();
			}
			return new d_2(this);
		}
	}
}
