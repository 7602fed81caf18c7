package com.jd.app.reader.imageloader.core.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import com.jd.app.reader.imageloader.core.assist.ImageScaleType;
import com.jd.app.reader.imageloader.core.assist.ImageSize;
import com.jd.app.reader.imageloader.core.assist.ViewScaleType;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Turns an image's bytes into a bitmap sized for its target. Subclasses read the bytes; this class
 * holds the sampling, scaling and EXIF steps they share.
 */
public abstract class ImageDecoder {

	protected static final String TAG = "ImageDecoder";
	private static final String SCHEME_FILE = "file://";
	/** Largest side a canvas is sure to draw. */
	private static final int MAX_BITMAP_DIMENSION = 2048;

	protected final boolean loggingEnabled;

	public ImageDecoder(boolean loggingEnabled) {
		this.loggingEnabled = loggingEnabled;
	}

	/**
	 * @return the bitmap, or null when the bytes are no image
	 */
	public abstract Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException;

	protected InputStream getStream(ImageDecodingInfo decodingInfo) throws IOException {
		return decodingInfo.getDownloader().getStream(decodingInfo.getImageUri(), decodingInfo.getExtra());
	}

	/** EXIF is read only from JPEG files on the device. */
	protected boolean isExifSupported(String imageUri, String mimeType) {
		return imageUri != null && "image/jpeg".equalsIgnoreCase(mimeType)
				&& imageUri.toLowerCase(Locale.US).startsWith(SCHEME_FILE);
	}

	protected ExifInfo getExifInfo(String imageUri) {
		int rotation = 0;
		boolean flip = false;
		try {
			ExifInterface exif = new ExifInterface(imageUri.substring(SCHEME_FILE.length()));
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
					flip = true;
				case ExifInterface.ORIENTATION_NORMAL:
					rotation = 0;
					break;
				case ExifInterface.ORIENTATION_TRANSVERSE:
					flip = true;
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotation = 90;
					break;
				case ExifInterface.ORIENTATION_FLIP_VERTICAL:
					flip = true;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotation = 180;
					break;
				case ExifInterface.ORIENTATION_TRANSPOSE:
					flip = true;
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotation = 270;
					break;
				default:
					break;
			}
		} catch (IOException e) {
			log("Can't read EXIF tags from file [%s]", imageUri);
		}
		return new ExifInfo(rotation, flip);
	}

	/**
	 * Sample size for the image size and the options' scale type, and the bitmap config.
	 */
	protected BitmapFactory.Options createDecodeOptions(ImageSize imageSize, ImageDecodingInfo decodingInfo) {
		ImageScaleType scaleType = decodingInfo.getImageScaleType();
		int scale;
		if (scaleType == ImageScaleType.NONE) {
			scale = 1;
		} else if (scaleType == ImageScaleType.NONE_SAFE) {
			scale = 1;
			int width = imageSize.getWidth();
			int height = imageSize.getHeight();
			while (width / scale > MAX_BITMAP_DIMENSION || height / scale > MAX_BITMAP_DIMENSION) {
				scale *= 2;
			}
		} else {
			boolean powerOf2 = scaleType == ImageScaleType.IN_SAMPLE_POWER_OF_2;
			scale = computeImageSampleSize(imageSize, decodingInfo.getTargetSize(), decodingInfo.getViewScaleType(), powerOf2);
		}
		if (scale > 1) {
			log("Subsample original image (%s) to %s (scale = %d) [%s]", imageSize, imageSize.scaleDown(scale), scale,
					decodingInfo.getImageKey());
		}
		BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
		decodingOptions.inPreferredConfig = decodingInfo.getDecodingOptions().inPreferredConfig;
		decodingOptions.inSampleSize = scale;
		return decodingOptions;
	}

	/**
	 * The largest sample size that keeps the image at least the target size: both sides for CROP,
	 * one side for FIT_INSIDE. Never below 1.
	 */
	protected static int computeImageSampleSize(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType,
			boolean powerOf2Scale) {
		final int srcWidth = srcSize.getWidth();
		final int srcHeight = srcSize.getHeight();
		final int targetWidth = targetSize.getWidth();
		final int targetHeight = targetSize.getHeight();
		if (targetWidth <= 0 || targetHeight <= 0) {
			return 1;
		}
		int scale = 1;
		if (viewScaleType == ViewScaleType.FIT_INSIDE) {
			if (powerOf2Scale) {
				while ((srcWidth / 2) / scale >= targetWidth || (srcHeight / 2) / scale >= targetHeight) {
					scale *= 2;
				}
			} else {
				scale = Math.max(srcWidth / targetWidth, srcHeight / targetHeight);
			}
		} else {
			if (powerOf2Scale) {
				while ((srcWidth / 2) / scale >= targetWidth && (srcHeight / 2) / scale >= targetHeight) {
					scale *= 2;
				}
			} else {
				scale = Math.min(srcWidth / targetWidth, srcHeight / targetHeight);
			}
		}
		return scale < 1 ? 1 : scale;
	}

	/**
	 * Scales the bitmap exactly to the target for the EXACTLY types, then flips and rotates it as
	 * EXIF says. The source bitmap is recycled when a new one is made.
	 */
	protected Bitmap applyExif(Bitmap subsampledBitmap, ImageDecodingInfo decodingInfo, int rotation, boolean flipHorizontal) {
		Matrix m = new Matrix();
		ImageScaleType scaleType = decodingInfo.getImageScaleType();
		if (scaleType == ImageScaleType.EXACTLY || scaleType == ImageScaleType.EXACTLY_STRETCHED) {
			ImageSize srcSize = new ImageSize(subsampledBitmap.getWidth(), subsampledBitmap.getHeight(), rotation);
			ImageSize target = decodingInfo.getTargetSize();
			if (target.getWidth() > 0 && target.getHeight() > 0) {
				float widthScale = (float) target.getWidth() / srcSize.getWidth();
				float heightScale = (float) target.getHeight() / srcSize.getHeight();
				float scale = decodingInfo.getViewScaleType() == ViewScaleType.FIT_INSIDE
						? Math.min(widthScale, heightScale) : Math.max(widthScale, heightScale);
				if (scaleType == ImageScaleType.EXACTLY && scale > 1f) {
					scale = 1f;
				}
				if (Float.compare(scale, 1f) != 0) {
					m.setScale(scale, scale);
				}
			}
		}
		if (flipHorizontal) {
			m.postScale(-1, 1);
		}
		if (rotation != 0) {
			m.postRotate(rotation);
		}
		if (m.isIdentity()) {
			return subsampledBitmap;
		}
		Bitmap finalBitmap = Bitmap.createBitmap(subsampledBitmap, 0, 0, subsampledBitmap.getWidth(),
				subsampledBitmap.getHeight(), m, true);
		if (finalBitmap != subsampledBitmap) {
			subsampledBitmap.recycle();
		}
		return finalBitmap;
	}

	protected void log(String message, Object... args) {
		if (loggingEnabled) {
			Log.d(TAG, String.format(message, args));
		}
	}

	/** Rotation in degrees and horizontal flip read from EXIF. */
	protected static class ExifInfo {

		public final int rotation;
		public final boolean flipHorizontal;

		public ExifInfo() {
			this(0, false);
		}

		public ExifInfo(int rotation, boolean flipHorizontal) {
			this.rotation = rotation;
			this.flipHorizontal = flipHorizontal;
		}
	}

	/** Size of the encoded image, and its EXIF. */
	protected static class DecodeResult {

		public final ImageSize imageSize;
		public final ExifInfo exifInfo;

		public DecodeResult(ImageSize imageSize, ExifInfo exifInfo) {
			this.imageSize = imageSize;
			this.exifInfo = exifInfo;
		}
	}
}
