/*
 * Decodes comic images whose bytes may be encrypted: the whole stream is read into memory,
 * decrypted with JDEncryption when the decoding extra is a String key, then measured and decoded
 * by BitmapFactory using the loader's size options and EXIF rotation. Images with no String extra
 * are decoded as plain bytes.
 */
package com.jd.read.comics.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.weltetia.app.reader.tools.io.IoUtils;
import com.weltetia.app.reader.tools.util.Logger;
import com.jd.app.reader.imageloader.core.assist.ImageSize;
import com.jd.app.reader.imageloader.core.decode.ImageDecoder;
import com.jd.app.reader.imageloader.core.decode.ImageDecodingInfo;
import com.jd.read.comics.jni.JDEncryption;
import com.weltetia.app.reader.tools.base.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class EncryptedImageDecoder extends ImageDecoder {

  public EncryptedImageDecoder() {
    super(AppConfig.DEBUG);
  }

  @Override
  public Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {
    final InputStream imageStream = getStream(decodingInfo);
    if (imageStream == null) {
      Logger.error("No stream for image [%s]", decodingInfo.getImageUri());
      return null;
    }
    // Decryption works on a whole byte array, so the stream is fully buffered before any decoding.
    byte[] bytes = readBytes(imageStream);
    Object extra = decodingInfo.getExtra();
    if (extra instanceof String) {
      String decryptKey = (String) extra;
      JDEncryption jdEncryption = new JDEncryption(decryptKey);
      bytes = jdEncryption.decrypt(bytes);
    }
    // Bounds are read from the decrypted bytes, since the encrypted ones would not parse as an
    // image.
    DecodeResult decodeResult = decodeBounds(bytes, decodingInfo);
    BitmapFactory.Options createDecodeOptions = createDecodeOptions(decodeResult.imageSize, decodingInfo);
    Bitmap decodedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, createDecodeOptions);

    // A failed decode is logged and returns null; EXIF rotation and flip are applied only to a
    // bitmap that decoded.
    if (decodedBitmap == null) {
      Logger.error("Image can't be decoded [%s]", decodingInfo.getImageUri());
    } else {
      ExifInfo exifInfo = decodeResult.exifInfo;
      decodedBitmap = applyExif(decodedBitmap, decodingInfo, exifInfo.rotation, exifInfo.flipHorizontal);
    }
    return decodedBitmap;
  }

  private DecodeResult decodeBounds(byte[] bytes, ImageDecodingInfo decodingInfo) throws IOException {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

    String uri = decodingInfo.getImageKey();
    ExifInfo exifInfo;
    // EXIF data is read from the image key only when rotation is enabled and the type supports it;
    // otherwise a default ExifInfo is used.
    if (decodingInfo.isRotationEnabled() && isExifSupported(uri, options.outMimeType)) {
      exifInfo = getExifInfo(uri);
    } else {
      exifInfo = new ExifInfo();
    }
    return new DecodeResult(new ImageSize(options.outWidth, options.outHeight, exifInfo.rotation), exifInfo);
  }

  /**
   * Reads until read returns zero or less and closes both streams in every case, including when an
   * exception is thrown.
   */
  private byte[] readBytes(InputStream inputStream) throws IOException {
    ByteArrayOutputStream byteArrayOutputStream = null;
    try {
      byteArrayOutputStream = new ByteArrayOutputStream();
      int bufferSize = 32 * 1024;
      byte[] buffer = new byte[bufferSize];
      int len;
      while ((len = inputStream.read(buffer, 0, 100)) > 0) {
        byteArrayOutputStream.write(buffer, 0, len);
      }
      return byteArrayOutputStream.toByteArray();
    } finally {
      IoUtils.closeQuietly(byteArrayOutputStream);
      IoUtils.closeQuietly(inputStream);
    }
  }
}
