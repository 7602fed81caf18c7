package com.weltetia.app.reader.tools.bitmap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.weltetia.app.reader.tools.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screenshots of views, and saving them to the pictures folder.
 */
public class BitmapLoader {

    public static Bitmap captureView(View view) {
        return ViewBitmapUtil.createBitmap(view);
    }

    /**
     * A scrolling view whole, not only the part on screen: the height is its child's.
     */
    public static Bitmap createBitmapFromView(ViewGroup scrollView) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        if (scrollView.getWidth() <= 0 || height <= 0) {
            return ViewBitmapUtil.createBitmap(scrollView);
        }
        return ViewBitmapUtil.draw(scrollView, scrollView.getWidth(), height);
    }

    /**
     * Saves the bitmap as name.png in the pictures folder and tells the media scanner; the file,
     * or null when it could not be written.
     */
    public static File saveBitmap(Context context, Bitmap bitmap, String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        File file = new File(dir, name + ".png");
        FileOutputStream out = null;
        try {
            FileUtils.createParentDirs(file.getAbsolutePath());
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            FileUtils.closeQuietly(out);
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file;
    }
}
