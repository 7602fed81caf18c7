/*
 * Wraps zip4j for reading one entry as bytes or UTF-8 text (capped at 10 MiB), listing entries,
 * extracting, and replacing entries. groupEntriesByType splits non-directory entries into images
 * and everything else under IMG_KEY and TEXT_KEY; the merge and copy methods then extract images
 * into a sibling "_img" folder of the book and copy other entries into the book zip, replacing
 * entries with the same name. mergeBook wraps that merge with a backup copy and a CacheUtils
 * failure marker keyed by book id; when the marker is already set, it rebuilds the book by
 * extracting both zips into one folder and zipping it again. Failures are mostly printed and
 * turned into null or false. The synchronized methods share the class lock.
 */
package com.weltetia.app.reader.tools.zip;

import android.text.TextUtils;


import com.weltetia.app.reader.tools.base.AppConfig;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

public class ZipUtils {
    /**
     * A zero-length password, so the encryption branches that require length > 0 are skipped.
     */
    private static final char[] EMPTY_PASSWORD = new char[0];

    /**
     * Map keys produced by groupEntriesByType; listEntriesByType keeps them, and copyTextEntries,
     * extractImageEntries and mergeBookEntries read them back.
     */
    private static String IMG_KEY = "img_key";
    private static String TEXT_KEY = "text_key";

    // ================= 读取 =================

    /** 判断无效文件 */
    private static boolean isInvalidFile(File file) {
        return file == null || !file.exists();
    }

    private static void logError(String msg) {
        if (AppConfig.DEBUG) {

        }
    }

    // ================= 基础读写 =================

    public static String readEntryText(File zipFile, char[] password, String entryName) {
        // Returns null when the entry is missing, is a directory, exceeds 10 MiB, or cannot be
        // read; otherwise the bytes are decoded as UTF-8.
        byte[] bytes = readEntryBytes(zipFile, password, entryName);
        if (bytes != null) {
            try {
                return new String(bytes, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String readEntryTextDefault(File zipFile, String entryName) {
        return readEntryText(zipFile, EMPTY_PASSWORD, entryName);
    }

    // ================= 核心实现 =================

    /**
     * 打开Entries
     */
    private static List<FileHeader> openEntries(File zipFile) {
        // Returns null for a missing file or a ZipException, and listEntries passes that null
        // through toEntryInfos unchanged.
        if (isInvalidFile(zipFile)) {
            logError("zipFile Or entryNames is Null ！！！");
            return null;
        }
        List<FileHeader> headerList = null;
        try {
            ZipFile zip = new ZipFile(zipFile);
            headerList = zip.getFileHeaders();
        } catch (ZipException e) {
            e.printStackTrace();
        }
        return headerList;
    }

    public static List<ZipEntryInfo> listEntries(File zipFile) {
        List<FileHeader> headerList = openEntries(zipFile);
        return toEntryInfos(headerList);
    }

    /**
     * 判断是否有空的（String[]的长度为0 或者 某一个String的长度为0）
     */
    private static boolean anyBlank(String... names) {
        // True for no arguments or any null or empty name. For example, anyBlank("a", "") is true
        // and anyBlank("a", "b") is false.
        if (names == null || names.length <= 0) {
            return true;
        }
        for (String name : names) {
            if (name == null || name.length() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 读取文件的byte[]数据
     */
    public static byte[] readEntryBytes(File zipFile, char[] password, String entryName) {
        if (isInvalidFile(zipFile) || anyBlank(entryName)) {
            logError("zipFile Or entryNames is Null ！！！");
            return null;
        }

        FileHeader fileHeader = null;
        ZipInputStream zipInputStream = null;
        try {
            ZipFile zip = new ZipFile(zipFile);
            // The password is applied only when the archive reports encryption and the password is
            // non-empty.
            if (zip.isEncrypted() && password != null && password.length > 0) {
                zip.setPassword(password);
            }
            fileHeader = zip.getFileHeader(entryName);
            if (fileHeader != null && !fileHeader.isDirectory()) {
                // The stream stays null for a missing or directory entry, so readStreamBytes
                // returns null for it.
                zipInputStream = zip.getInputStream(fileHeader);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readStreamBytes(zipInputStream);
    }

    public static byte[] readEntryBytesDefault(File zipFile, String entryName) {
        return readEntryBytes(zipFile, EMPTY_PASSWORD, entryName);
    }

    private static Map<String, List<FileHeader>> readEntryMap(File zipFile) {
        if (zipFile == null) {
            return null;
        }
        // The file is not checked for existence here; groupEntriesByType turns a failure to read
        // headers into null.
        ZipFile zip = new ZipFile(zipFile);
        return groupEntriesByType(zip);
    }

    public static boolean hasEntry(File zipFile, String entryName) {
        if (isInvalidFile(zipFile) || anyBlank(entryName)) {
            logError("zipFile Or entryNames is Null ！！！");
            return false;
        }

        FileHeader fileHeader = null;
        try {
            ZipFile zip = new ZipFile(zipFile);
            // Directory entries also count as present.
            fileHeader = zip.getFileHeader(entryName);
        } catch (ZipException e) {
            e.printStackTrace();
        }
        return fileHeader != null;
    }

    /**
     * 根据Entry的类型对Entry进行分组
     */
    public static Map<String, List<ZipEntryInfo>> listEntriesByType(File zipFile) {
        Map<String, List<FileHeader>> inMap = readEntryMap(zipFile);
        if (inMap != null) {
            Map<String, List<ZipEntryInfo>> outMap = new HashMap<String, List<ZipEntryInfo>>();
            for (Map.Entry<String, List<FileHeader>> entry : inMap.entrySet()) {
                // Each group is converted separately and keeps its key, so the result can be
                // passed back to copyTextEntries or extractImageEntries.
                outMap.put(entry.getKey(), toEntryInfos(entry.getValue()));
            }
            return outMap;
        }
        return null;
    }

    private static List<ZipEntryInfo> toEntryInfos(List<FileHeader> headerList) {
        if (headerList != null) {
            List<ZipEntryInfo> list = new ArrayList<ZipEntryInfo>();
            for (FileHeader fileHeader : headerList) {
                // Only the file name is kept by ZipEntryInfo.
                list.add(new ZipEntryInfo(fileHeader.getFileName(), fileHeader.getUncompressedSize(), fileHeader.getLastModifiedTime(), fileHeader.isDirectory()));
            }
            return list;
        }
        return null;
    }

    // ================= 解压 =================

    public static boolean extractAllDefault(File zipFile, String destDirPath) {
        return extractAll(zipFile, EMPTY_PASSWORD, destDirPath);
    }

    /**
     * Returns false for a null zip, a blank destination, or a ZipException thrown during
     * extraction.
     */
    public static boolean extractAll(File zipFile, char[] password, String destDirPath) {
        if (zipFile == null || anyBlank(destDirPath)) {
            logError("zipFile Or dirPath is Null ！！！");
            return false;
        }

        try {
            ZipFile zip = new ZipFile(zipFile);
            if (zip.isEncrypted() && password != null && password.length > 0) {
                zip.setPassword(password);
            }
            zip.extractAll(destDirPath);
            return true;
        } catch (ZipException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies each TEXT_KEY entry listed in maps from srcZip into destZip. If either file is not a
     * regular file, nothing is copied and true is still returned; false comes only from null
     * files, cancellation, or an exception.
     */
    public static synchronized boolean copyTextEntries(File destZip, File srcZip, Map<String, List<ZipEntryInfo>> maps, ZipListener listener) {
        if (destZip != null && srcZip != null) {
            if (destZip.isFile()) {
                ZipFile destZipFile = new ZipFile(destZip);
                if (srcZip.isFile()) {
                    ZipFile srcZipFile = new ZipFile(srcZip);
                    try {
                        List<ZipEntryInfo> textEntries = maps.get(TEXT_KEY);
                        if (textEntries != null) {
                            for (ZipEntryInfo zipEntryInfo : textEntries) {
                                String name = zipEntryInfo.getName();
                                // Cancellation is checked before each entry; entries already
                                // copied stay in destZip.
                                if (listener != null && listener.isCancelled(name)) {
                                    return false;
                                }
                                // copyEntry removes any entry of the same name in destZip before
                                // adding the new one.
                                copyEntryByName(destZipFile, srcZipFile, name);
                                if (listener != null) {
                                    listener.onEntryDone(name);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The failure is also reported to crash reporting, wrapped in a zip4j
                        // ZipException.
                        CrashReport.postCatchedException(new ZipException("zip Error : ", e));
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }


    /**
     * Extracts each IMG_KEY entry listed in maps from srcZip into the book's image folder. The
     * return rules are the same as in copyTextEntries.
     */
    public static synchronized boolean extractImageEntries(File bookFile, File srcZip, Map<String, List<ZipEntryInfo>> maps, ZipListener listener) {
        if (bookFile != null && srcZip != null) {
            if (bookFile.isFile()) {
                // The folder is "<parent>/<base name>_img/" next to the book file.
                String imgDir = getImageDir(bookFile);
                if (srcZip.isFile()) {
                    ZipFile srcZipFile = new ZipFile(srcZip);
                    try {
                        List<ZipEntryInfo> imgEntries = maps.get(IMG_KEY);
                        if (imgEntries != null) {
                            for (ZipEntryInfo zipEntryInfo : imgEntries) {
                                String name = zipEntryInfo.getName();
                                if (listener != null && listener.isCancelled(name)) {
                                    return false;
                                }
                                // zip4j appends the entry's own path under imgDir, so folders
                                // inside the zip are recreated there.
                                srcZipFile.extractFile(name, imgDir);
                                if (listener != null) {
                                    listener.onEntryDone(name);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReport.postCatchedException(new ZipException("zip Error : ", e));
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    public static void extractEntry(File zipFile, String entryName, String destDirPath) {
        extractEntryWithPassword(zipFile, EMPTY_PASSWORD, entryName, destDirPath, null);
    }

    public static void extractEntryRenamed(File zipFile, String entryName, String destDirPath, String renamedEntry) {
        extractEntryWithPassword(zipFile, EMPTY_PASSWORD, entryName, destDirPath, renamedEntry);
    }

    /**
     * A null renamedEntry keeps the entry's own name. Errors are only printed, so callers get no
     * result.
     */
    public static void extractEntryWithPassword(File zipFile, char[] password, String entryName, String destDirPath, String renamedEntry) {
        if (zipFile == null || anyBlank(entryName, destDirPath)) {
            logError("zipFile Or entryNames Or destDirPath is Null ！！！");
            return;
        }
        try {
            ZipFile zip = new ZipFile(zipFile);
            if (zip.isEncrypted() && password != null && password.length > 0) {
                zip.setPassword(password);
            }
            zip.extractFile(entryName, destDirPath, renamedEntry);
        } catch (ZipException e) {
            e.printStackTrace();
        }
    }

    // ================= 写入/修改 =================

    public static void replaceEntry(File zipFile, String entryName, byte[] data) {
        // entryName is not checked here.
        if (zipFile == null || data == null) {
            logError("zipFile Or data is Null ！！！");
            return;
        }

        try {
            ZipFile zip = new ZipFile(zipFile);
            // The new entry is written with DEFLATE at normal level and no encryption.
            ZipParameters zipParameters = newZipParameters();
            zipParameters.setFileNameInZip(entryName);

            // 先删除旧的
            FileHeader header = zip.getFileHeader(entryName);
            if (header != null) {
                zip.removeFile(header);
            }

            // 再添加新的
            ByteArrayInputStream bai = new ByteArrayInputStream(data);
            zip.addStream(bai, zipParameters);
            // The byte stream is closed only when addStream returns normally.
            closeQuietly(bai);
        } catch (ZipException e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges the update zip at bookTempDir into bookFile. On the first attempt for an id, it tries
     * the incremental merge and sets a failure marker if that fails. When the marker already
     * exists, it skips the incremental merge and rebuilds the whole book instead.
     */
    public static synchronized boolean mergeBook(long id, File bookFile, String bookTempDir) {
        if (bookFile == null) {
            return false;
        }

        String bookPath = bookFile.getAbsolutePath();
        // A backup copy is made at "<book path>.bookTemp" and deleted on each path below; a failed
        // copy is printed and ignored.
        File oldZipTemp = new File(bookPath + ".bookTemp");
        try {
            FileUtils.copyFile(bookFile, oldZipTemp);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        boolean result = false;
        // For example, id 42 gives the key "42merge:key"; its presence in the cache means an
        // earlier incremental merge for that book failed.
        String key = id + "merge:key";
        boolean exists = CacheUtils.exists(key);
        if (!exists) {
            // bookTempDir is passed as the path of the source zip, and no listener is used.
            result = mergeBookEntries(bookFile, bookTempDir, null); //合并
        }
        // This branch runs only when the marker already existed, since in that case the
        // incremental merge was not attempted and result is still false.
        if (!result && exists) {
            try {
                String parentFile = bookFile.getParent();
                String bookTempDir2;
                // Builds "<parent>/bookTempDir/" without doubling the separator.
                if (parentFile != null && parentFile.endsWith(File.separator)) {
                    bookTempDir2 = parentFile + "bookTempDir" + File.separator;
                } else {
                    bookTempDir2 = parentFile + File.separator + "bookTempDir" + File.separator;
                }
                FileUtils.makeDirs(bookTempDir2);
                // The book is extracted first and the update second into the same folder, so
                // update files overwrite book files of the same name.
                if (!extractAllDefault(bookFile, bookTempDir2) || !extractAllDefault(new File(bookTempDir), bookTempDir2)) {
                    return false;
                }
                File book = new File(bookPath + ".book.zip");
                ZipFile zipFile = new ZipFile(book);
                File zipTo = new File(bookTempDir2);
                // With includeRootFolder false, the folder's contents sit at the root of the new
                // zip rather than under "bookTempDir/".
                ZipParameters p = new ZipParameters();
                p.setIncludeRootFolder(false);
                zipFile.addFolder(zipTo, p);

                // The original book and the backup are removed, then the rebuilt "<book
                // path>.book.zip" is renamed to the original path, and the rename result is
                // returned.
                FileUtils.deleteFile(bookFile);
                FileUtils.deleteFile(oldZipTemp);
                try {
                    FileUtils.deleteDirectory(zipTo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return book.exists() ? book.renameTo(new File(bookPath)) : false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        // A failure stores the marker so the next call for this id takes the rebuild path; a
        // success clears the marker.
        if (!result) {
            CacheUtils.put(key, "");
            FileUtils.deleteFile(oldZipTemp);
        } else {
            CacheUtils.remove(key);
            FileUtils.deleteFile(oldZipTemp);
        }
        return result;
    }

    /**
     * Extracts image entries of the source zip into the book's "_img" folder, then copies all
     * other entries into the book zip, replacing any with the same name. It returns true without
     * doing anything when either path is not a regular file, and false for null arguments,
     * unreadable headers, cancellation, or an exception.
     */
    public static synchronized boolean mergeBookEntries(File bookFile, String srcZipFilePath, ZipListener listener) {
        if (bookFile == null || TextUtils.isEmpty(srcZipFilePath)) {
            return false;
        }

        if (bookFile.isFile()) {
            ZipFile bookFileZip = new ZipFile(bookFile);
            String imgDir = getImageDir(bookFile);
            File srcZip = new File(srcZipFilePath);
            if (srcZip.isFile()) {
                ZipFile srcZipFile = new ZipFile(srcZip);
                //分类并获取所有的EntryFileHeader
                Map<String, List<FileHeader>> resMap = groupEntriesByType(srcZipFile);
                // groupEntriesByType returns null only when the source headers cannot be read.
                if (resMap == null) {
                    return false;
                }
                List<FileHeader> imgEntries = resMap.get(IMG_KEY);
                List<FileHeader> textEntries = resMap.get(TEXT_KEY);
                try {
                    //Image Entry
                    if (imgEntries != null) {
                        FileHeader imgEntry = null;
                        for (Iterator<FileHeader> it = imgEntries.iterator(); it.hasNext(); ) {
                            imgEntry = it.next();
                            String name = imgEntry.getFileName();
                            if (listener != null && listener.isCancelled(name)) {
                                return false;
                            }
                            srcZipFile.extractFile(name, imgDir);
                            if (listener != null) {
                                listener.onEntryDone(name);
                            }
                        }
                    }
                    //Text Entry
                    if (textEntries != null) {
                        FileHeader textEntry = null;
                        for (Iterator<FileHeader> it = textEntries.iterator(); it.hasNext(); ) {
                            textEntry = it.next();
                            String name = textEntry.getFileName();
                            // Cancellation is checked before each entry; images already extracted
                            // and entries already copied are not undone.
                            if (listener != null && listener.isCancelled(name)) {
                                return false;
                            }
                            copyEntry(bookFileZip, srcZipFile, textEntry);
                            if (listener != null) {
                                listener.onEntryDone(name);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(new ZipException("zip Error : ", e));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 对Entry进行分组[图片和文字]
     */
    private static Map<String, List<FileHeader>> groupEntriesByType(ZipFile bookFile) {
        // Directory entries and entries with empty names are skipped. Extensions jpg, jpeg, gif,
        // png and bmp, in any case, go to IMG_KEY and everything else to TEXT_KEY. For example,
        // "OEBPS/cover.PNG" is an image and "chapter1.html" is text. Both lists are always
        // present, even when empty.
        List<FileHeader> fileHeaderList = null;
        try {
            fileHeaderList = bookFile.getFileHeaders();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (fileHeaderList == null) {
            return null;
        }
        Map<String, List<FileHeader>> resBookEntries = new HashMap<String, List<FileHeader>>();
        List<FileHeader> imgEntries = new ArrayList<FileHeader>();
        List<FileHeader> textEntries = new ArrayList<FileHeader>();
        FileHeader entry = null;
        for (Iterator<FileHeader> it = fileHeaderList.iterator(); it.hasNext(); ) {
            entry = it.next();
            if (entry != null) {
                if (entry.isDirectory()) { //Directory
                    continue;
                }
                String entryName = entry.getFileName();
                if (entryName != null && entryName.length() > 0) {
                    String ext = FileUtils.getExtension(entryName);
                    if ("JPG".equalsIgnoreCase(ext) || "JPEG".equalsIgnoreCase(ext) || "GIF".equalsIgnoreCase(ext) || "PNG".equalsIgnoreCase(ext) || "BMP".equalsIgnoreCase(ext)) {
                        imgEntries.add(entry);
                    } else {
                        textEntries.add(entry);
                    }
                }
            }
        }
        resBookEntries.put(IMG_KEY, imgEntries);
        resBookEntries.put(TEXT_KEY, textEntries);
        return resBookEntries;
    }

    private static void copyEntryByName(ZipFile destZip, ZipFile srcZip, String entryName) throws IOException {
        FileHeader readFileHeader = srcZip.getFileHeader(entryName);
        copyEntry(destZip, srcZip, readFileHeader);
    }

    /**
     * Streams the source entry straight into the destination and recompresses it with the
     * parameters from newZipParameters; the source entry's own compression and encryption settings
     * are not carried over.
     */
    private static void copyEntry(ZipFile destZip, ZipFile srcZip, FileHeader readFileHeader) throws IOException {
        ZipInputStream in = srcZip.getInputStream(readFileHeader);
        if (in != null) {
            String entryName = readFileHeader.getFileName();
            FileHeader writeFileHeader = destZip.getFileHeader(entryName);
            if (writeFileHeader != null) {
                destZip.removeFile(writeFileHeader);
            }
            ZipParameters zipParameters = newZipParameters();
            zipParameters.setFileNameInZip(entryName);
            destZip.addStream(in, zipParameters);
            closeQuietly(in);
        } else {
            // A null input stream is turned into a ZipException, so callers handle it like any
            // other copy failure.
            throw new ZipException(readFileHeader.getFileName() + " zipInputStream is Null");
        }
    }

    private static ZipParameters newZipParameters() {
        return newZipParametersInFolder(null);
    }

    private static ZipParameters newZipParametersInFolder(String rootFolderInZip) {
        return buildZipParameters(EMPTY_PASSWORD, rootFolderInZip);
    }

    /**
     * Every caller in this class passes EMPTY_PASSWORD, so the encryption block never runs and
     * entries are written unencrypted with DEFLATE at normal level.
     */
    private static ZipParameters buildZipParameters(char[] password, String rootFolderInZip) {
        ZipParameters zipParameters = new ZipParameters();
        zipParameters.setCompressionMethod(CompressionMethod.DEFLATE);
        zipParameters.setCompressionLevel(CompressionLevel.NORMAL);
        //rootFolderInZip:the root folder in the zip,empty means root of the zip.
        if (rootFolderInZip != null && rootFolderInZip.length() > 0) {
            zipParameters.setRootFolderNameInZip(rootFolderInZip);
        }
        if (password != null && password.length > 0) {
            zipParameters.setEncryptFiles(true);
            // AES Strength must be set if Encryption is turned on
            zipParameters.setEncryptionMethod(EncryptionMethod.AES);
            zipParameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
        }
        return zipParameters;
    }

    /**
     * Returns null when the book file is null or absent; otherwise the path ends with a separator
     * so entry names can follow directly.
     */
    public static String getImageDir(File bookFile) {
        if (bookFile != null && bookFile.exists()) {
            File parent = bookFile.getParentFile();
            return parent.getAbsoluteFile() + File.separator + FileUtils.getBaseName(bookFile) + "_img" + File.separator;
        }
        return null;
    }


    /**
     * Reads in 1 KiB chunks and returns null once the running total passes 10 MiB. For example,
     * exactly 10,485,760 bytes are returned, but one more byte gives null. Both streams are closed
     * in finally, including on that early return.
     */
    private static byte[] readStreamBytes(ZipInputStream bis) {
        if (bis == null) {
            return null;
        }
        byte[] buffer = new byte[1024];
        byte[] res = null;
        int readed = 0;
        int totalRead = 0;
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            while ((readed = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, readed);
                totalRead += readed;
                //限制读取数量
                if (totalRead > 10 * 1024 * 1024) {
                    return null;
                }
            }
            res = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(bis);
            closeQuietly(bos);
        }
        return res;
    }

    // ================= 内部工具 =================
    public static void closeQuietly(InputStream in) {
        // An IOException on close is printed and not rethrown.
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void closeQuietly(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as extractAllDefault, with the success flag dropped.
     */
    public static void unzip(File zipFile, String destDirPath) {
        extractAllDefault(zipFile, destDirPath);
    }

    /**
     * Same value as getImageDir.
     */
    public static String getFolderPath(File bookFile) {
        return getImageDir(bookFile);
    }
}
