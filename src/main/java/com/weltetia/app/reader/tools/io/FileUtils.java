package com.weltetia.app.reader.tools.io;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.weltetia.app.reader.tools.digest.Md5Util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * File helpers of the app: read and write text (UTF-8) and bytes, copy, create and delete files
 * and folders, names and sizes. Reads of a missing file give null; deletes of a missing file are
 * no-ops.
 */
public class FileUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---- reading (a missing file gives null)

    public static byte[] readBytes(File file) throws IOException {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            return IoUtils.readBytes(in);
        } finally {
            closeQuietly(in);
        }
    }

    public static String readString(File file) throws IOException {
        byte[] bytes = readBytes(file);
        return bytes == null ? null : new String(bytes, UTF_8);
    }

    public static String readFile(File file) throws IOException {
        return readString(file);
    }

    public static String readText(File file) throws IOException {
        return readString(file);
    }

    public static String readFileText(File file) throws IOException {
        return readString(file);
    }

    public static String readFileToString(File file) throws IOException {
        return readString(file);
    }

    // ---- writing (the parent folders are made first; the file is replaced unless appending)

    public static void writeBytes(File file, byte[] data) throws IOException {
        writeBytes(file, data, false);
    }

    private static void writeBytes(File file, byte[] data, boolean append) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        OutputStream out = new FileOutputStream(file, append);
        try {
            out.write(data);
            out.flush();
        } finally {
            closeQuietly(out);
        }
    }

    public static void writeStringToFile(File file, CharSequence content, Charset charset) throws IOException {
        writeBytes(file, String.valueOf(content).getBytes(charset == null ? UTF_8 : charset), false);
    }

    public static void writeStringToFile(File file, CharSequence content) throws IOException {
        writeStringToFile(file, content, UTF_8);
    }

    public static void writeString(File file, CharSequence content) throws IOException {
        writeStringToFile(file, content, UTF_8);
    }

    public static void writeText(File file, String content) throws IOException {
        writeStringToFile(file, content, UTF_8);
    }

    public static void writeCharSequence(File file, CharSequence content) throws IOException {
        writeStringToFile(file, content, UTF_8);
    }

    public static void writeFile(File file, String content) throws IOException {
        writeFile(file, content, false);
    }

    public static void writeFile(File file, String content, boolean append) throws IOException {
        writeBytes(file, String.valueOf(content).getBytes(UTF_8), append);
    }

    // ---- copying

    /**
     * Copies the stream into the file (replacing it) and closes the stream.
     */
    public static void copyStream(InputStream in, File file) throws IOException {
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                out.flush();
            } finally {
                closeQuietly(out);
            }
        } finally {
            closeQuietly(in);
        }
    }

    public static void copyStreamToFile(InputStream in, File file) throws IOException {
        copyStream(in, file);
    }

    public static void copyToFile(InputStream in, File file) throws IOException {
        copyStream(in, file);
    }

    public static void copyFile(File src, File dest) throws IOException {
        copyFile(src, dest, false);
    }

    /**
     * Copies src over dest; with deleteSource the source is removed after the copy (a move).
     */
    public static void copyFile(File src, File dest, boolean deleteSource) throws IOException {
        copyStream(new FileInputStream(src), dest);
        if (deleteSource) {
            src.delete();
        }
    }

    // ---- creating

    /**
     * Makes the folder and its parents; true when it exists afterwards.
     */
    public static boolean makeDirs(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createDirectory(String dirPath) {
        return makeDirs(dirPath);
    }

    public static void createDirectories(String dirPath) throws IOException {
        if (!makeDirs(dirPath)) {
            throw new IOException("cannot create " + dirPath);
        }
    }

    /** Makes the folder a file is written into (its caller names the file). */
    public static boolean ensureDirectory(String filePath) {
        return createParentDirs(filePath);
    }

    public static boolean createParentDirs(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File parent = new File(filePath).getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    public static boolean ensureParentDir(String filePath) {
        return createParentDirs(filePath);
    }

    /**
     * Makes an empty file with its folders, unless it exists; true when it exists afterwards.
     */
    public static boolean createFile(String filePath) {
        if (!createParentDirs(filePath)) {
            return false;
        }
        File file = new File(filePath);
        try {
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // ---- deleting

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    public static boolean deleteFileByPath(String path) {
        return deleteFile(path);
    }

    public static boolean delete(File file) {
        return deleteFile(file);
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    public static boolean deleteDir(File dir) {
        return deleteFile(dir);
    }

    public static boolean deleteDir(String dirPath) {
        return deleteFile(dirPath);
    }

    /**
     * Deletes the folder with all it holds; a folder that stays behind is an IOException.
     */
    public static void deleteDirectory(File dir) throws IOException {
        if (dir != null && dir.exists() && !deleteFile(dir)) {
            throw new IOException("cannot delete " + dir);
        }
    }

    public static boolean deleteRecursively(File dir) {
        return deleteFile(dir);
    }

    /**
     * Empties the folder and keeps it.
     */
    public static void cleanDirectory(File dir) throws IOException {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (!deleteFile(child)) {
                throw new IOException("cannot delete " + child);
            }
        }
    }

    public static void clearDirectory(File dir) throws IOException {
        cleanDirectory(dir);
    }

    // ---- tests

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean exists(String path) {
        return fileExists(path);
    }

    public static boolean isFileExist(String path) {
        return fileExists(path);
    }

    public static boolean isFileExists(String path) {
        return fileExists(path);
    }

    /**
     * True when the external storage (or, without one, the data folder) has less than the given
     * number of megabytes free.
     */
    public static boolean isDiskSpaceLow(int minFreeMb) {
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        try {
            StatFs stat = new StatFs(root.getPath());
            return stat.getAvailableBytes() < minFreeMb * 1024L * 1024L;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean isStorageLow(int minFreeMb) {
        return isDiskSpaceLow(minFreeMb);
    }

    // ---- names and sizes

    /**
     * The file's MD5 in hex, as Md5Util computes it.
     */
    public static String getFileMd5(File file) {
        return Md5Util.fileMd5(file);
    }

    /**
     * The last part of a path: "a/b/c.txt" gives "c.txt".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(slash + 1);
    }

    /**
     * The name without folder and extension: "a/b/c.epub" gives "c".
     */
    public static String getBaseName(String path) {
        String name = getFileName(path);
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getBaseName(File file) {
        return file == null ? null : getBaseName(file.getName());
    }

    /**
     * The lower-case extension without the dot, or "" when there is none.
     */
    public static String getExtension(String path) {
        String name = getFileName(path);
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    public static String getFileExtension(String path) {
        return getExtension(path);
    }

    /**
     * The upper-case extension as a type label ("TTF", "OTF"), or "FILE" when there is none.
     */
    public static String getFileTypeLabel(String path) {
        String ext = getExtension(path);
        return ext.isEmpty() ? "FILE" : ext.toUpperCase(Locale.ROOT);
    }

    /**
     * A byte count for people: 512 gives "512B", 1536 "1.50KB", 1572864 "1.50MB".
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / 1024.0 / 1024.0);
        }
        return String.format(Locale.US, "%.2fGB", size / 1024.0 / 1024.0 / 1024.0);
    }
}
