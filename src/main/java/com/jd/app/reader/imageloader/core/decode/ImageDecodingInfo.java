package com.jd.app.reader.imageloader.core.decode;

import android.graphics.BitmapFactory;

import com.jd.app.reader.imageloader.core.assist.ImageScaleType;
import com.jd.app.reader.imageloader.core.assist.ImageSize;
import com.jd.app.reader.imageloader.core.assist.ViewScaleType;
import com.jd.app.reader.imageloader.core.DisplayImageOptions;
import com.jd.app.reader.imageloader.core.download.ImageDownloader;

/**
 * What a decoder needs for one image: where to read it, the size to decode it for, and the display
 * options of the request.
 */
public class ImageDecodingInfo {

	private final String imageKey;
	private final String imageUri;
	private final String originalImageUri;
	private final ImageSize targetSize;
	private final ImageScaleType imageScaleType;
	private final ViewScaleType viewScaleType;
	private final ImageDownloader downloader;
	private final Object extraForDownloader;
	private final boolean considerExifParams;
	private final BitmapFactory.Options decodingOptions;

	/**
	 * @param imageUri the URI read now: the cached file's URI when the image is on disk
	 * @param originalImageUri the URI that was asked for
	 */
	public ImageDecodingInfo(String imageKey, String imageUri, String originalImageUri, ImageSize targetSize,
			ViewScaleType viewScaleType, ImageDownloader downloader, DisplayImageOptions displayOptions) {
		this.imageKey = imageKey;
		this.imageUri = imageUri;
		this.originalImageUri = originalImageUri;
		this.targetSize = targetSize;
		this.imageScaleType = displayOptions.getImageScaleType();
		this.viewScaleType = viewScaleType;
		this.downloader = downloader;
		this.extraForDownloader = displayOptions.getExtraForDownloader();
		this.considerExifParams = displayOptions.isConsiderExifParams();
		this.decodingOptions = new BitmapFactory.Options();
		this.decodingOptions.inPreferredConfig = displayOptions.getDecodingOptions().inPreferredConfig;
	}

	/** The memory cache key of the image. */
	public String getImageKey() {
		return imageKey;
	}

	public String getImageUri() {
		return imageUri;
	}

	public String getOriginalImageUri() {
		return originalImageUri;
	}

	public ImageSize getTargetSize() {
		return targetSize;
	}

	public ImageScaleType getImageScaleType() {
		return imageScaleType;
	}

	public ViewScaleType getViewScaleType() {
		return viewScaleType;
	}

	public ImageDownloader getDownloader() {
		return downloader;
	}

	/** The options' extra, handed to the downloader and the decoder. */
	public Object getExtra() {
		return extraForDownloader;
	}

	/** Whether the EXIF orientation of a JPEG file is applied. */
	public boolean isRotationEnabled() {
		return considerExifParams;
	}

	public BitmapFactory.Options getDecodingOptions() {
		return decodingOptions;
	}
}
