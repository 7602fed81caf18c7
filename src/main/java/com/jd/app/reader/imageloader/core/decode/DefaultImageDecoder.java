package com.jd.app.reader.imageloader.core.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jd.app.reader.imagekit.utils.IoUtils;
import com.jd.app.reader.imageloader.core.assist.ImageSize;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images as they are read: the stream is opened once for the bounds and once more for the
 * pixels.
 */
public class DefaultImageDecoder extends ImageDecoder {

	public DefaultImageDecoder(boolean loggingEnabled) {
		super(loggingEnabled);
	}

	@Override
	public Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {
		DecodeResult decodeResult;
		InputStream imageStream = getStream(decodingInfo);
		if (imageStream == null) {
			log("No stream for image [%s]", decodingInfo.getImageKey());
			return null;
		}
		try {
			decodeResult = defineImageSizeAndRotation(imageStream, decodingInfo);
		} finally {
			IoUtils.closeQuietly(imageStream);
		}
		Bitmap decodedBitmap;
		imageStream = getStream(decodingInfo);
		try {
			BitmapFactory.Options decodingOptions = createDecodeOptions(decodeResult.imageSize, decodingInfo);
			decodedBitmap = BitmapFactory.decodeStream(imageStream, null, decodingOptions);
		} finally {
			IoUtils.closeQuietly(imageStream);
		}
		if (decodedBitmap == null) {
			log("Image can't be decoded [%s]", decodingInfo.getImageKey());
			return null;
		}
		return applyExif(decodedBitmap, decodingInfo, decodeResult.exifInfo.rotation, decodeResult.exifInfo.flipHorizontal);
	}

	private DecodeResult defineImageSizeAndRotation(InputStream imageStream, ImageDecodingInfo decodingInfo) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(imageStream, null, options);
		String imageUri = decodingInfo.getImageUri();
		ExifInfo exif;
		if (decodingInfo.isRotationEnabled() && isExifSupported(imageUri, options.outMimeType)) {
			exif = getExifInfo(imageUri);
		} else {
			exif = new ExifInfo();
		}
		return new DecodeResult(new ImageSize(options.outWidth, options.outHeight, exif.rotation), exif);
	}
}
