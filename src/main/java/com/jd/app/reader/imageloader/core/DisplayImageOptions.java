package com.jd.app.reader.imageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jd.app.reader.imageloader.core.assist.ImageScaleType;
import com.jd.app.reader.imageloader.core.display.BitmapDisplayer;

/**
 * Options of one image request: which caches to use, how to scale and decode, the extra handed to
 * the downloader and decoder, and how to show the bitmap. Built with {@link Builder}.
 */
public final class DisplayImageOptions {

	private final boolean cacheInMemory;
	private final boolean cacheOnDisk;
	private final ImageScaleType imageScaleType;
	private final BitmapFactory.Options decodingOptions;
	private final boolean considerExifParams;
	private final Object extraForDownloader;
	private final BitmapDisplayer displayer;

	private DisplayImageOptions(Builder builder) {
		cacheInMemory = builder.cacheInMemory;
		cacheOnDisk = builder.cacheOnDisk;
		imageScaleType = builder.imageScaleType;
		decodingOptions = builder.decodingOptions;
		considerExifParams = builder.considerExifParams;
		extraForDownloader = builder.extraForDownloader;
		displayer = builder.displayer;
	}

	public boolean isCacheInMemory() {
		return cacheInMemory;
	}

	public boolean isCacheOnDisk() {
		return cacheOnDisk;
	}

	public ImageScaleType getImageScaleType() {
		return imageScaleType;
	}

	public BitmapFactory.Options getDecodingOptions() {
		return decodingOptions;
	}

	public boolean isConsiderExifParams() {
		return considerExifParams;
	}

	public Object getExtraForDownloader() {
		return extraForDownloader;
	}

	public BitmapDisplayer getDisplayer() {
		return displayer;
	}

	/** Options with no cache, IN_SAMPLE_POWER_OF_2 scaling and ARGB_8888 bitmaps. */
	public static DisplayImageOptions createSimple() {
		return new Builder().build();
	}

	public static class Builder {
		private boolean cacheInMemory = false;
		private boolean cacheOnDisk = false;
		private ImageScaleType imageScaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;
		private BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
		private boolean considerExifParams = false;
		private Object extraForDownloader = null;
		private BitmapDisplayer displayer = ImageLoaderFactory.createImageDisplayer();

		public Builder() {
			decodingOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		}

		/** Keeps the decoded bitmap in the memory cache. */
		public Builder cacheInMemory(boolean cacheInMemory) {
			this.cacheInMemory = cacheInMemory;
			return this;
		}

		/** Keeps the downloaded file in the disk cache. */
		public Builder cacheOnDisk(boolean cacheOnDisk) {
			this.cacheOnDisk = cacheOnDisk;
			return this;
		}

		public Builder imageScaleType(ImageScaleType imageScaleType) {
			this.imageScaleType = imageScaleType;
			return this;
		}

		/** Bitmap config of decoded images. */
		public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
			if (bitmapConfig == null) throw new IllegalArgumentException("bitmapConfig can't be null");
			decodingOptions.inPreferredConfig = bitmapConfig;
			return this;
		}

		/** Extra handed to the downloader and the decoder, such as a decryption key. */
		public Builder extraForDownloader(Object extra) {
			this.extraForDownloader = extra;
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(this);
		}
	}
}
