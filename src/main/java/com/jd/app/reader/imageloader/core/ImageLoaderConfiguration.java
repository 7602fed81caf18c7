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
 * Configuration of an image loader {@link ImageLoader}: threads, caches, downloader, decoder and default
 * options. Built with {@link Builder}; what is not set comes from {@link ImageLoaderFactory}.
 */
public final class ImageLoaderConfiguration {

	final Context context;
	final int maxImageWidth;
	final int maxImageHeight;
	final Executor taskExecutor;
	final MemoryCache memoryCache;
	final DiskCache diskCache;
	final ImageDownloader downloader;
	final ImageDecoder decoder;
	final DisplayImageOptions defaultDisplayImageOptions;

	private ImageLoaderConfiguration(Builder builder) {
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

	public static class Builder {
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
		private DisplayImageOptions defaultDisplayImageOptions;

		public Builder(Context context) {
			this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
		}

		/** Number of threads that load images. */
		public Builder threadPoolSize(int threadPoolSize) {
			this.threadPoolSize = threadPoolSize;
			return this;
		}

		/** Priority of the loading threads, between Thread.MIN_PRIORITY and Thread.MAX_PRIORITY. */
		public Builder threadPriority(int threadPriority) {
			if (threadPriority < Thread.MIN_PRIORITY) {
				this.threadPriority = Thread.MIN_PRIORITY;
			} else if (threadPriority > Thread.MAX_PRIORITY) {
				this.threadPriority = Thread.MAX_PRIORITY;
			} else {
				this.threadPriority = threadPriority;
			}
			return this;
		}

		public Builder tasksProcessingType(QueueProcessingType tasksProcessingType) {
			this.tasksProcessingType = tasksProcessingType;
			return this;
		}

		/** Names the files of the default disk cache. */
		public Builder diskCacheFileNameGenerator(FileNameGenerator fileNameGenerator) {
			this.diskCacheFileNameGenerator = fileNameGenerator;
			return this;
		}

		public Builder memoryCache(MemoryCache memoryCache) {
			this.memoryCache = memoryCache;
			return this;
		}

		/** Largest width and height an image is decoded at when its view gives no size. */
		public Builder maxImageSize(int maxImageWidth, int maxImageHeight) {
			this.maxImageWidth = maxImageWidth;
			this.maxImageHeight = maxImageHeight;
			return this;
		}

		public Builder diskCache(DiskCache diskCache) {
			this.diskCache = diskCache;
			return this;
		}

		public Builder imageDownloader(ImageDownloader imageDownloader) {
			this.downloader = imageDownloader;
			return this;
		}

		public Builder imageDecoder(ImageDecoder imageDecoder) {
			this.decoder = imageDecoder;
			return this;
		}

		/** Options of requests that give none. */
		public Builder defaultDisplayImageOptions(DisplayImageOptions defaultDisplayImageOptions) {
			this.defaultDisplayImageOptions = defaultDisplayImageOptions;
			return this;
		}

		public ImageLoaderConfiguration build() {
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
				defaultDisplayImageOptions = DisplayImageOptions.createSimple();
			}
			return new ImageLoaderConfiguration(this);
		}
	}
}
