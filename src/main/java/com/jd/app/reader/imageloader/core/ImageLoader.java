package com.jd.app.reader.imageloader.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.jd.app.reader.imagekit.cache.memory.MemoryCache;
import com.jd.app.reader.imagekit.utils.IoUtils;
import com.jd.app.reader.imageloader.core.assist.FailReason;
import com.jd.app.reader.imageloader.core.assist.ImageSize;
import com.jd.app.reader.imageloader.core.assist.LoadedFrom;
import com.jd.app.reader.imageloader.core.assist.ViewScaleType;
import com.jd.app.reader.imageloader.core.aware.ImageViewAware;
import com.jd.app.reader.imageloader.core.aware.NonViewAware;
import com.jd.app.reader.imageloader.core.aware.ViewAware;
import com.jd.app.reader.imageloader.core.decode.ImageDecodingInfo;
import com.jd.app.reader.imageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The image loader. An image is looked up in the memory cache, then in the disk cache, and else
 * downloaded into the disk cache; it is decoded for its target size, kept in memory and shown on
 * the main thread. A view that is handed a newer image in the meantime doesn't get the older one.
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";
	private static final String SCHEME_FILE = "file://";

	private final ImageLoaderConfiguration configuration;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The memory cache key each view waits for, by view id. */
	private final Map<Integer, String> cacheKeysForViews = Collections.synchronizedMap(new HashMap<Integer, String>());
	private final Map<String, ReentrantLock> uriLocks = new WeakHashMap<String, ReentrantLock>();
	private final Object pauseLock = new Object();
	private volatile boolean paused;
	private volatile boolean stopped;

	public ImageLoader(ImageLoaderConfiguration configuration) {
		if (configuration == null) {
			throw new IllegalArgumentException("configuration must not be null");
		}
		this.configuration = configuration;
	}

	/** Loads the image into the memory cache without showing it, for the configured maximum size. */
	public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
		ImageSize targetSize = configuration.getMaxImageSize();
		displayImage(uri, new NonViewAware(uri, targetSize, ViewScaleType.CROP), options, listener);
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
		displayImage(uri, new ImageViewAware(imageView), options, listener);
	}

	/** Shows the image in the view: at once from memory, else after a background load. */
	public void displayImage(String uri, ViewAware viewAware, DisplayImageOptions options, ImageLoadingListener listener) {
		if (viewAware == null) {
			throw new IllegalArgumentException("viewAware must not be null");
		}
		if (options == null) {
			options = configuration.defaultDisplayImageOptions;
		}
		if (TextUtils.isEmpty(uri)) {
			cacheKeysForViews.remove(viewAware.getId());
			if (listener != null) {
				listener.onLoadingStarted(uri, viewAware.getView());
				listener.onLoadingFailed(uri, viewAware.getView(), new FailReason(FailReason.FailType.IO_ERROR, null));
			}
			return;
		}
		ImageSize targetSize = defineTargetSize(viewAware);
		String memoryCacheKey = uri + "_" + targetSize;
		cacheKeysForViews.put(viewAware.getId(), memoryCacheKey);
		if (listener != null) {
			listener.onLoadingStarted(uri, viewAware.getView());
		}
		Bitmap bmp = configuration.memoryCache.get(memoryCacheKey);
		if (bmp != null && !bmp.isRecycled()) {
			options.getDisplayer().display(bmp, viewAware, LoadedFrom.MEMORY_CACHE);
			cacheKeysForViews.remove(viewAware.getId());
			if (listener != null) {
				listener.onLoadingComplete(uri, viewAware.getView(), bmp);
			}
			return;
		}
		LoadTask task = new LoadTask(uri, memoryCacheKey, targetSize, viewAware, options, listener);
		try {
			if (stopped) {
				throw new RejectedExecutionException("loader is stopped");
			}
			configuration.taskExecutor.execute(task);
		} catch (RejectedExecutionException e) {
			cacheKeysForViews.remove(viewAware.getId());
			if (listener != null) {
				listener.onLoadingCancelled(uri, viewAware.getView());
			}
		}
	}

	/** Stops loading: queued and running tasks end without showing anything. */
	public void stop() {
		stopped = true;
		resume();
		if (configuration.taskExecutor instanceof ExecutorService) {
			((ExecutorService) configuration.taskExecutor).shutdownNow();
		}
		cacheKeysForViews.clear();
		configuration.diskCache.close();
	}

	/** Empties the memory cache. */
	public void clearMemoryCache() {
		configuration.memoryCache.clear();
	}

	public MemoryCache getMemoryCache() {
		return configuration.memoryCache;
	}

	/** Pauses loading: tasks wait before their next step until {@link #resume()}. */
	public void pause() {
		paused = true;
	}

	/** Resumes paused loading. */
	public void resume() {
		synchronized (pauseLock) {
			paused = false;
			pauseLock.notifyAll();
		}
	}

	private ImageSize defineTargetSize(ViewAware viewAware) {
		ImageSize maxSize = configuration.getMaxImageSize();
		int width = viewAware.getWidth();
		int height = viewAware.getHeight();
		if (width <= 0) {
			width = maxSize.getWidth();
		}
		if (height <= 0) {
			height = maxSize.getHeight();
		}
		return new ImageSize(width, height);
	}

	private ReentrantLock getLockForUri(String uri) {
		synchronized (uriLocks) {
			ReentrantLock lock = uriLocks.get(uri);
			if (lock == null) {
				lock = new ReentrantLock();
				uriLocks.put(uri, lock);
			}
			return lock;
		}
	}

	private final class LoadTask implements Runnable, IoUtils.CopyListener {
		private final String uri;
		private final String memoryCacheKey;
		private final ImageSize targetSize;
		private final ViewAware viewAware;
		private final DisplayImageOptions options;
		private final ImageLoadingListener listener;
		private LoadedFrom loadedFrom = LoadedFrom.NETWORK;

		LoadTask(String uri, String memoryCacheKey, ImageSize targetSize, ViewAware viewAware, DisplayImageOptions options,
				ImageLoadingListener listener) {
			this.uri = uri;
			this.memoryCacheKey = memoryCacheKey;
			this.targetSize = targetSize;
			this.viewAware = viewAware;
			this.options = options;
			this.listener = listener;
		}

		@Override
		public void run() {
			if (waitIfPaused() || isTaskNotActual()) {
				fireCancel();
				return;
			}
			ReentrantLock lock = getLockForUri(uri);
			lock.lock();
			Bitmap bmp;
			try {
				bmp = configuration.memoryCache.get(memoryCacheKey);
				if (bmp == null || bmp.isRecycled()) {
					bmp = tryLoadBitmap();
					if (bmp == null) {
						return;
					}
					if (options.isCacheInMemory()) {
						configuration.memoryCache.put(memoryCacheKey, bmp);
					}
				} else {
					loadedFrom = LoadedFrom.MEMORY_CACHE;
				}
			} catch (Interrupted e) {
				fireCancel();
				return;
			} finally {
				lock.unlock();
			}
			final Bitmap loaded = bmp;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (isTaskNotActual()) {
						fireCancelOnThisThread();
						return;
					}
					options.getDisplayer().display(loaded, viewAware, loadedFrom);
					cacheKeysForViews.remove(viewAware.getId());
					if (listener != null) {
						listener.onLoadingComplete(uri, viewAware.getView(), loaded);
					}
				}
			});
		}

		/** Disk cache first, else the network; null when it failed (the listener was told). */
		private Bitmap tryLoadBitmap() throws Interrupted {
			Bitmap bitmap = null;
			try {
				File imageFile = configuration.diskCache.get(uri);
				if (imageFile != null && imageFile.exists() && imageFile.length() > 0) {
					loadedFrom = LoadedFrom.DISC_CACHE;
					checkTaskInterrupted();
					bitmap = decodeImage(SCHEME_FILE + imageFile.getAbsolutePath());
				}
				if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
					loadedFrom = LoadedFrom.NETWORK;
					String imageUriForDecoding = uri;
					if (options.isCacheOnDisk() && downloadToDiskCache()) {
						imageFile = configuration.diskCache.get(uri);
						if (imageFile != null) {
							imageUriForDecoding = SCHEME_FILE + imageFile.getAbsolutePath();
						}
					}
					checkTaskInterrupted();
					bitmap = decodeImage(imageUriForDecoding);
					if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
						fireFail(FailReason.FailType.DECODING_ERROR, null);
						return null;
					}
				}
			} catch (Interrupted e) {
				throw e;
			} catch (IOException e) {
				Log.w(TAG, "Can't load image " + uri, e);
				fireFail(FailReason.FailType.IO_ERROR, e);
				return null;
			} catch (OutOfMemoryError e) {
				Log.w(TAG, "Out of memory loading " + uri, e);
				fireFail(FailReason.FailType.OUT_OF_MEMORY, e);
				return null;
			} catch (Throwable e) {
				Log.w(TAG, "Can't load image " + uri, e);
				fireFail(FailReason.FailType.UNKNOWN, e);
				return null;
			}
			return bitmap;
		}

		private boolean downloadToDiskCache() throws IOException {
			InputStream is = configuration.downloader.getStream(uri, options.getExtraForDownloader());
			if (is == null) {
				return false;
			}
			try {
				return configuration.diskCache.save(uri, is, this);
			} finally {
				IoUtils.closeQuietly(is);
			}
		}

		private Bitmap decodeImage(String imageUri) throws IOException {
			ViewScaleType viewScaleType = viewAware.getScaleType();
			ImageDecodingInfo decodingInfo = new ImageDecodingInfo(memoryCacheKey, imageUri, uri, targetSize, viewScaleType,
					configuration.downloader, options);
			return configuration.decoder.decode(decodingInfo);
		}

		/** Goes on copying while the view still waits for this image. */
		@Override
		public boolean onBytesCopied(int current, int total) {
			return !stopped && !isTaskNotActual();
		}

		/** @return true when the task was interrupted while it waited */
		private boolean waitIfPaused() {
			if (paused) {
				synchronized (pauseLock) {
					while (paused) {
						try {
							pauseLock.wait();
						} catch (InterruptedException e) {
							return true;
						}
					}
				}
			}
			return false;
		}

		private void checkTaskInterrupted() throws Interrupted {
			if (stopped || Thread.interrupted() || isTaskNotActual()) {
				throw new Interrupted();
			}
		}

		/** The view is gone or now waits for another image. */
		private boolean isTaskNotActual() {
			if (viewAware.isCollected()) {
				return true;
			}
			String currentCacheKey = cacheKeysForViews.get(viewAware.getId());
			return !memoryCacheKey.equals(currentCacheKey);
		}

		private void fireFail(final FailReason.FailType failType, final Throwable failCause) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (isTaskNotActual()) {
						return;
					}
					cacheKeysForViews.remove(viewAware.getId());
					if (listener != null) {
						listener.onLoadingFailed(uri, viewAware.getView(), new FailReason(failType, failCause));
					}
				}
			});
		}

		private void fireCancel() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					fireCancelOnThisThread();
				}
			});
		}

		private void fireCancelOnThisThread() {
			if (listener != null) {
				listener.onLoadingCancelled(uri, viewAware.getView());
			}
		}
	}

	/** The task was stopped, interrupted or its view moved on to another image. */
	private static final class Interrupted extends Exception {
	}
}
