/*
 * Renders text as a QR code bitmap: ZXing encodes it into a bit matrix, cropMatrix strips the
 * blank margin, each bit becomes an opaque black or white ARGB pixel, and overlayCenter optionally
 * draws a logo in the middle. Any exception thrown while encoding or building the pixels makes
 * encodeQrCode return null, and overlayCenter can also return null on its own.
 */
package com.weltetia.app.reader.scanner.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeEncoder {
    /**
     * 生成二维码图片，logo 不为空时叠加在中心
     */
    public static Bitmap encodeQrCode(String content, int width, int height, Bitmap logo) {
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 二维码纠错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            //需要一个编码器，在新建过程中完成。
            QRCodeWriter writer = new QRCodeWriter();
            //QRCodeWriter 可以直接输出对应二作码的BitMatrix矩阵
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // After cropping, the bitmap size follows the cropped matrix rather than the requested
            // width and height, so the result can be smaller than asked for.
            matrix = cropMatrix(matrix);
            int iw = matrix.getWidth();
            int ih = matrix.getHeight();
            int[] pixels = new int[iw * ih];
            //下面代码，是逐个扫描矩阵内每个点.
            //逐行扫描.
            for (int y = 0; y < ih; y++) {
                for (int x = 0; x < iw; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y*iw + x] = 0xff000000;
                    }else {
                        pixels[y*iw + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(iw,ih, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels,0,iw,0,0,iw,ih);
            bitmap = overlayCenter(bitmap,logo);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
    
    // 去掉二维码四周的空白边
    private static BitMatrix cropMatrix(BitMatrix matrix) {
    	// ZXing returns the enclosing rectangle as left, top, width, height; for a matrix with no
    	// set bits it returns null, and the resulting exception is caught in encodeQrCode.
    	int[] rect = matrix.getEnclosingRectangle();
    	int w = rect[2]+1;
    	int h = rect[3]+1;
    	BitMatrix newMatrix = new BitMatrix(w, h);
    	newMatrix.clear();
    	for(int i = 0; i<w; ++i) {
    		for (int j = 0; j<h; ++j) {
    			if (matrix.get(rect[0] + i, rect[1]+j)) {
    				newMatrix.set(i, j);
    			}
    		}
    	}
    	
    	return newMatrix;
    }
    
    // 将 bmp2 缩放到 bmp1 宽度的五分之一后绘制在 bmp1 中心
    private static Bitmap overlayCenter(Bitmap bmp1, Bitmap bmp2) {
		if (bmp1 == null) {
			return null;
		}
		
		if (bmp2==null) {
			return bmp1;
		}
		
		float scale = 1;

		int w1 = bmp1.getWidth();
		int h1 = bmp1.getHeight();

		int w2 = bmp2.getWidth();
		int h2 = bmp2.getHeight();

		if (w1 == 0 || h1 == 0) {
			return null;
		}

		if (w2 == 0 || h2 == 0) {
			return bmp1;
		}

		// The logo is scaled to one fifth of the code's width, with height scaled by the same
		// factor: for w1 = 500 and w2 = 200, scale = 0.5 and the logo is drawn 100 pixels wide.
		scale = w1 * 1.0f / 5.0f / w2;

		Bitmap retBmp = Bitmap.createBitmap(w1, h1, Bitmap.Config.ARGB_8888);
		try {
			Canvas canvas = new Canvas(retBmp);
			canvas.drawBitmap(bmp1, 0, 0, null);
			// Scaling about the center and then drawing at ((w1-w2)/2, (h1-h2)/2) keeps the
			// shrunken logo centered, because that point is placed symmetrically around the pivot.
			canvas.scale(scale, scale, w1/2, h1/2);
			canvas.drawBitmap(bmp2, (w1-w2)/2, (h1-h2)/2, null);
			canvas.save();
			canvas.restore();
		} catch (Exception e) {
			retBmp = null;
			e.getStackTrace();
		}
		return retBmp;
    }

}
