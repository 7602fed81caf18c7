/*
 * Encodes, decodes, scales and watermarks Android bitmaps, keeping no state between calls. File
 * decoding runs two BitmapFactory passes. A bounds-only pass fills outWidth and outHeight, a
 * sample size is derived from them, and a second pass decodes at that size. Each entry point uses
 * its own sample rule: computeSampleSize, calculateInSampleSize or calculateRatio. compressToMaxKb
 * lowers JPEG quality step by step until a size limit is met.
 */
package com.weltetia.app.reader.tools.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.weltetia.app.reader.tools.io.FileUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    /**
     * 保存Bitmap成jpeg图片
     */
    public static boolean saveAsJpeg(Bitmap mBitmap, String filePath) {
        BufferedOutputStream bos = null;
        try {
            // Parent directories are created first so a path into a new folder can be opened. Any
            // exception, including a null bitmap, is logged and gives false.
            FileUtils.createParentDirs(filePath);
            bos = new BufferedOutputStream(
                    new FileOutputStream(filePath));
            mBitmap.compress(CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            FileUtils.closeQuietly(bos);
        }
    }

    /**
     * 计算图片的缩放值
     */
    private static int computeScaleFactor(BitmapFactory.Options options, int width, int height) {
        double w = options.outWidth;
        double h = options.outHeight;
        // width is a minimum side and height a maximum pixel count, as decodeFileSampled passes
        // them; -1 turns either limit off. Example: 4000x3000 with side 1080 and 2073600 pixels
        // gives upperBound ceil(sqrt(5.79)) = 3 and lowerBound min(3, 2) = 2, so 3 is returned.
        int upperBound = (height == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / height));
        int lowerBound = (width == -1) ? 128 : (int) Math.min(Math.floor(w / width), Math.floor(h / width));

        if (lowerBound < upperBound) {
            return upperBound;
        }

        // Reached only when lowerBound is at least upperBound. With no limits the sample is 1,
        // with only a pixel limit it is upperBound, otherwise it is lowerBound.
        if ((height == -1) && (width == -1)) {
            return 1;
        } else if (width == -1) {
            return upperBound;
        }

        return lowerBound;
    }


    //求2的次方
    private static int computeSampleSize(BitmapFactory.Options options, int width, int height) {
        int initialSize = computeScaleFactor(options, width, height);

        int roundedSize = 0;
        // Values up to 8 round up to a power of two (3 gives 4, 5 gives 8). Larger ones round up
        // to a multiple of 8 (9 gives 16).
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    public static Bitmap decodeRgb565(String path, int requiredWidth, int requiredHeight) {
        return decodeFileSampled(path, requiredWidth, requiredHeight, Bitmap.Config.RGB_565);
    }

    public static byte[] toPngBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            bitmap.compress(CompressFormat.PNG, 100, os);
            return os.toByteArray();
        }finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 从文件按指定大小采样加载图片
     */
    public static Bitmap decodeFileScaled(String path, int scaleWidth, int scaleHeight) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        BitmapFactory.Options option = new BitmapFactory.Options();

        // The bounds pass returns a null bitmap, which the second decode overwrites. An
        // OutOfMemoryError there gives null.
        option.inJustDecodeBounds = true;
        option.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(path, option);

        option.inSampleSize = calculateInSampleSize(option, scaleWidth, scaleHeight);
        option.inJustDecodeBounds = false;

        try {
            bitmap = BitmapFactory.decodeFile(path, option);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    public static Bitmap compressToMaxKb(Bitmap image, boolean isRecycleInput, int maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Size is compared in whole kilobytes by integer division, so maxSize 100 accepts up to
        // 102399 bytes. Quality drops 100, 90 … 10. If 10 is still too big, the stream is reset
        // and the loop breaks at 0 with it empty, so decodeBytes returns null.
        while (baos.toByteArray().length / 1024 > maxSize) {
            baos.reset();// 清空baos
            options -= 10;// 每次都减少10
            if (options <= 0) {
                break;
            }
            image.compress(CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
        }
        // The input is recycled only after the last compress, and the result is a new bitmap
        // decoded from the JPEG bytes.
        if (isRecycleInput) {
            image.recycle();
        }
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return BitmapUtil.decodeBytes(result);
    }

    public static Bitmap scaleToByteCount(Bitmap bitmap, long expectBytes) {
        // Both sides are divided by sqrt(current/expected), so the area shrinks by that ratio.
        // 4000000 bytes toward 1000000 gives scale 2, so 1000x1000 becomes 500x500. An expectBytes
        // above the current count upscales.
        double scale = Math.sqrt(bitmap.getByteCount() * 1.0 / (expectBytes));
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / scale), (int) (bitmap.getHeight() / scale), true);
    }


    public static Bitmap decodeBytes(byte[] data) {
        Bitmap bmp = null;
        if (data.length != 0) {
            bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return bmp;
    }

    /**
     * 可以指定图片缩放后的大小的bitmap的图片加载类 decodeFileSampled:(从file中加载图片数据)
     */
    public static Bitmap decodeFileSampled(String filePath, int width, int height, Bitmap.Config colorParam) {
        if (TextUtils.isEmpty(filePath) || width <= 0 || height <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int byte_count = width * height;
        // Invalid sizes already returned null, so both limits reach computeScaleFactor positive.
        options.inSampleSize = computeSampleSize(options, Math.min(width, height), byte_count);

        options.inPreferredConfig = colorParam;
        options.inJustDecodeBounds = false;
        options.inInputShareable = true;
        options.inPurgeable = true;
        return BitmapFactory.decodeFile(filePath, options);
    }

    public static Bitmap addWatermark(Bitmap srcBitmap, Bitmap memoMarkBitmap) {
        if (srcBitmap == null) {
            return null;
        }
        int w = srcBitmap.getWidth();
        int h = srcBitmap.getHeight();
        // create the new blank bitmap
        Bitmap newBmp = Bitmap.createBitmap(w, h, Config.RGB_565);
        Canvas cv = new Canvas(newBmp);
        // draw src into
        cv.drawBitmap(srcBitmap, 0, 0, null);
        // The new bitmap is RGB_565, so transparent parts of srcBitmap end up black. The mark is
        // placed 5 px past the bottom-right corner, so its last 5 rows and columns are clipped.
        if (memoMarkBitmap != null) {
            cv.drawBitmap(memoMarkBitmap, w - memoMarkBitmap.getWidth() + 5, h - memoMarkBitmap.getHeight() + 5, null);
        }
        // save all clip
        cv.save();
        // store
        cv.restore();

        return newBmp;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Doubles the sample while both halved sides, divided by it, still exceed the request, so
        // the result is a power of two. Example: 4000x3000 against 1000x1000 gives halves 2000 and
        // 1500 at 1, then 1000 and 750 at 2, so the result is 2 and the decode is 2000x1500.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * 将一个文件加载到指定大小
     */
    public static Bitmap decodeFileToSize(String path, int width, int height) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }

        // 从磁盘加载图片
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        option.inPurgeable = true;
        option.inInputShareable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, option);
        int ratio = calculateRatio(width, height, option.outHeight, option.outWidth);
        option.inSampleSize = ratio;
        option.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, option);

        return bitmap;
    }

    private static int calculateRatio(int width, int height, int outHeight, int outWidth) {
        int ratio = 1;
        // Takes outHeight before outWidth. A landscape image is scaled by its height and any other
        // by its width, rounded. Example: 4000x3000 to 1000x800 gives round(3000/800) = 4. The
        // ratio need not be a power of two, and a 0 acts as 1 in BitmapFactory.
        if (outHeight > height || outWidth > width) {
            if (outWidth > outHeight) {
                ratio = Math.round(outHeight / (float) height);
            } else {
                ratio = Math.round(outWidth / (float) width);
            }
        }
        return ratio;
    }
}
