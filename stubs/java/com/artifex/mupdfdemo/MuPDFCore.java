// Stand-in for the native PDF library's document core (not served): opens a PDF file, counts its pages, draws blank pages.
package com.artifex.mupdfdemo;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private int pageCount = -1;
    private String content;

    public MuPDFCore(String path) throws Exception {
        File file = new File(path);
        if (!file.isFile()) {
            throw new Exception("cannot open document: " + path);
        }
        content = read(file);
        if (!content.startsWith("%PDF")) {
            content = null;
            throw new Exception("not a PDF document: " + path);
        }
    }

    private static String read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }

    /** The number of page objects in the file. */
    public synchronized int countPages() {
        if (pageCount < 0) {
            int count = 0;
            if (content != null) {
                Matcher matcher = PAGE_OBJECT.matcher(content);
                while (matcher.find()) {
                    count++;
                }
            }
            pageCount = count;
        }
        return pageCount;
    }

    /** The part (patchX, patchY, patchW, patchH) of the page drawn at pageW x pageH: a blank page here. */
    public synchronized Bitmap drawPage(int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, patchW), Math.max(1, patchH), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    /** The document's outline; this stand-in reads none. */
    public synchronized OutlineItem[] getOutline() {
        return null;
    }

    public synchronized void onDestroy() {
        content = null;
    }
}
