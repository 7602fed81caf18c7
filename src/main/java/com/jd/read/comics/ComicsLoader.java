package com.jd.read.comics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 本地漫画文件（图片压缩包）：按文件名顺序取出其中的图片作为页面
 */
public class ComicsLoader {
    private final File bookFile;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<String> pageNames = new ArrayList<>();
    private ZipFile zipFile;
    private OnLoadListener listener;
    private volatile boolean released;

    public ComicsLoader(File bookFile) {
        this.bookFile = bookFile;
    }

    /**
     * Setting the listener starts reading the archive's list of images in the background; the
     * listener hears back on the main thread.
     */
    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.listener = onLoadListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> names = new ArrayList<>();
                String error = null;
                try {
                    ZipFile zip = new ZipFile(bookFile);
                    Enumeration<? extends ZipEntry> entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        if (!entry.isDirectory() && isImage(entry.getName())) {
                            names.add(entry.getName());
                        }
                    }
                    Collections.sort(names);
                    synchronized (ComicsLoader.this) {
                        if (released) {
                            zip.close();
                            return;
                        }
                        zipFile = zip;
                    }
                } catch (IOException e) {
                    error = e.getMessage();
                }
                final String failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released || listener == null) {
                            return;
                        }
                        if (failure != null) {
                            listener.onLoadFailed(failure);
                            return;
                        }
                        synchronized (ComicsLoader.this) {
                            pageNames.clear();
                            pageNames.addAll(names);
                        }
                        listener.onLoaded(names.size());
                    }
                });
            }
        }, "comics-loader").start();
    }

    private static boolean isImage(String name) {
        String n = name.toLowerCase(Locale.US);
        return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png") || n.endsWith(".webp")
                || n.endsWith(".gif") || n.endsWith(".bmp");
    }

    public synchronized int getPageCount() {
        return pageNames.size();
    }

    /**
     * The page's image, scaled down by powers of two to at most maxWidth wide; null when it can't
     * be read.
     */
    public synchronized Bitmap loadPage(int index, int maxWidth) {
        if (zipFile == null || index < 0 || index >= pageNames.size()) {
            return null;
        }
        try {
            ZipEntry entry = zipFile.getEntry(pageNames.get(index));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = zipFile.getInputStream(entry)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            while (maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            try (InputStream in = zipFile.getInputStream(entry)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized void release() {
        released = true;
        listener = null;
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            zipFile = null;
        }
    }

    public interface OnLoadListener {
        void onLoaded(int pageCount);

        void onLoadFailed(String message);
    }
}
