/*
 * Keeps a file-backed string cache in which each key maps to a data file named by the key's hash
 * inside cacheDir and a sibling ".info" file holding a CacheInfo as JSON. Writes flow put →
 * putWithLiveTime → putWithTimes → writeEntry, which stores the bytes and then records the
 * lifetime rule. Reads flow getString → getBytes, which loads the info, checks it with isInfoValid
 * and checkValue, rewrites the visit time, and only then returns the bytes. The static cacheDir
 * set by setCacheDir is shared by every path computation. isCached, remove, getBytes and
 * writeEntry open both files and are synchronized on the class.
 */
package com.weltetia.app.reader.tools.cache;

import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

import com.weltetia.app.reader.tools.io.FileUtils;

public class CacheManager {
    /**
     * Base folder for both files of every entry; null until setCacheDir runs, and dataFile and
     * infoFile resolve against it.
     */
    private static String cacheDir;

    /**
     * timeOut is in milliseconds and counts from the last visit (liveType 7); -1 gives an entry
     * with no expiry.
     */
    static void putWithLiveTime(String fileName, String value, long timeOut) {
        putWithTimes(fileName, value, timeOut, -1, -1);
    }

    /**
     * Stores with no lifetime, which writeEntry records as liveType 9.
     */
    static void put(String fileName, String value) {
        putWithLiveTime(fileName, value, -1);
    }

    private static synchronized boolean isCached(@NonNull String fileName) {
        File file = dataFile(fileName);
        File infoFile = infoFile(fileName);
        return file.exists() && infoFile.exists();
    }

    /**
     * Returns null for empty text, and also when the JSON itself cannot be parsed, because info is
     * created only after parsing. If "fileType" or "liveType" is missing, the partly filled info
     * is still returned.
     */
    private static CacheInfo parseInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        CacheInfo info = null;
        JSONObject object;
        try {
            object = new JSONObject(json);
            info = new CacheInfo();
            info.fileType = object.getString("fileType");
            info.liveType = object.getInt("liveType");
            // optLong yields 0 for absent keys, so missing times become 0 rather than the -1
            // defaults of CacheInfo.
            info.createTime = object.optLong("createTime");
            info.liveTime = object.optLong("liveTime");
            info.lastVisitTime = object.optLong("lastVisitTime");
            info.startTime = object.optLong("startTime");
            info.endTime = object.optLong("endTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }


    /**
     * The name on disk is the decimal String.hashCode of the key. For example, "ab" gives 97*31+98
     * = 3105, so its files are "3105" and "3105.info"; negative hashes keep their minus sign.
     */
    private static String hashName(String data) {
        return "" + data.hashCode();
    }

    /**
     * Reads the info without refreshing the visit time; returns -1 when no readable info exists.
     */
    static long getLastVisitTime(String fileName) {
        CacheInfo info = getInfo(fileName);
        return info == null ? -1 : info.lastVisitTime;
    }

    static CacheInfo getInfo(String fileName) {
        File file = infoFile(fileName);
        return readInfo(file);
    }

    /**
     * Uses type "" because putWithTimes always stores entries with that type, so checkValue
     * matches them.
     */
    static String getString(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        byte[] data = getBytes(key, "");
        if (data != null) {
            return new String(data, Charset.forName("UTF-8"));
        }
        return null;
    }


    static void setCacheDir(String cacheDir) {
        CacheManager.cacheDir = cacheDir;
        if (TextUtils.isEmpty(CacheManager.cacheDir)) {
            // An empty argument falls back to a "jdCache" folder on external storage.
            CacheManager.cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "jdCache";
        }
        FileUtils.makeDirs(CacheManager.cacheDir);
    }

    static boolean isExist(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        return isCached(fileName);
    }

    /**
     * The info file is deleted first regardless of outcome; the result reflects only the data file
     * deletion.
     */
    static synchronized boolean remove(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        File file = dataFile(fileName);
        File infoFile = infoFile(fileName);
        FileUtils.deleteFile(infoFile);
        return FileUtils.deleteFile(file);
    }

    private static void putWithTimes(String fileName, String value, long timeOut, long startTime, long endTime) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        // A null value is stored as an empty string, so a later getString returns "" and not null.
        if (value == null) {
            value = "";
        }
        // Values whose UTF-8 form exceeds 10 MiB are not written, and any earlier entry for the
        // key is left as it was.
        if (value.getBytes(Charset.forName("UTF-8")).length > 10 * 1024 * 1024) {

        } else {
            byte[] data = value.getBytes(Charset.forName("UTF-8"));
            writeEntry(fileName, "", data, timeOut, startTime, endTime);
        }
    }

    private static String infoToJson(CacheInfo info) {
        if (info == null) {
            return "";
        }
        // Returns "" when JSON building fails, which writes an empty info file.
        String json = "";
        JSONObject object = new JSONObject();
        try {
            object.put("fileType", info.fileType);
            object.put("liveType", info.liveType);
            object.put("createTime", info.createTime);
            object.put("liveTime", info.liveTime);
            object.put("lastVisitTime", info.lastVisitTime);
            object.put("startTime", info.startTime);
            object.put("endTime", info.endTime);
            json = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Both checks run before any data is read. A failed check sets valid to false, but the visit
     * time is still rewritten. Exceptions in this block are printed and leave valid unchanged.
     */
    private static synchronized byte[] getBytes(String fileName, String type) {
        byte[] res = null;
        if (type == null) {
            type = "";
        }
        File file = dataFile(fileName);
        File infoFile = infoFile(fileName);
        boolean valid = true;
        try {
            CacheInfo info = readInfo(infoFile);
            if (!isInfoValid(info) || !checkValue(file, info, type)) {
                valid = false;
            }

            if (info != null) {
                // lastVisitTime is rewritten on every read that finds parseable info, before
                // validity decides the result; this is what makes liveType 7 a sliding lifetime.
                info.lastVisitTime = System.currentTimeMillis();
                FileUtils.writeText(infoFile, infoToJson(info));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!valid) {
            return null;
        }
        try {
            res = FileUtils.readBytes(file);
        } catch (Exception e) {
            // A missing or unreadable data file gives null.
            res = null;
        }
        return res;
    }

    @NonNull
    private static File infoFile(@NonNull String fileName) {
        return new File(cacheDir, hashName(fileName) + ".info");
    }

    /**
     * With no info, any data file is accepted unless the type is "" and the file is at least 10
     * MiB, which mirrors the write limit. With info, the stored type must match the requested one,
     * ignoring case.
     */
    private static boolean checkValue(File file, CacheInfo info, String type) {
        if (info == null) {
            long fileLength = -1;
            if (file != null && file.isFile()) {
                fileLength = file.length();
            }
            if ("".equalsIgnoreCase(type) && fileLength >= 10 * 1024 * 1024) {
                return false;
            }
            return true;
        }
        if (info.fileType.equalsIgnoreCase(type)) {
            return true;
        }
        return false;
    }

    // liveType 9: never expires; 8: valid between startTime and endTime; 7: expires liveTime after the last visit
    private static boolean isInfoValid(CacheInfo info) {
        // An entry with no readable info counts as valid, so checkValue alone decides.
        if (info == null) {
            return true;
        }

        long curTime = System.currentTimeMillis();

        if (info.liveType == 9) {
            return true;
        }

        // Both bounds are inclusive. For example, with start 1000 and end 2000, reads at 1000 and
        // 2000 pass and a read at 2001 fails.
        if (info.liveType == 8) {
            if (curTime >= info.startTime && curTime <= info.endTime) {
                return true;
            }
            return false;
        }

        // For example, if the last visit was at 1,000,000 and liveTime is 60,000, a read at
        // 1,059,999 passes and one at 1,060,000 fails.
        if (info.liveType == 7) {
            if (curTime - info.lastVisitTime < info.liveTime) {
                return true;
            }
            return false;
        }
        // Any other liveType code counts as valid.
        return true;
    }

    /**
     * The data is written first; if that throws, the method returns and the info file is left
     * untouched.
     */
    private static synchronized void writeEntry(String fileName, String type, byte[] data, long timeOut, long startTime, long endTime) {
        try {
            File file = dataFile(fileName);
            FileUtils.writeBytes(file, data);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        File infoFile = infoFile(fileName);
        // Existing info is reused so that createTime survives overwrites; only a new entry gets a
        // fresh createTime.
        CacheInfo info = readInfo(infoFile);

        if (info == null) {
            info = new CacheInfo();
            info.createTime = System.currentTimeMillis();
        }

        info.fileType = type;
        info.lastVisitTime = System.currentTimeMillis();

        // A start and end window takes precedence over timeOut; with neither set, the entry never
        // expires (9).
        if (startTime != -1 && endTime != -1) {
            info.liveType = 8;
            info.startTime = startTime;
            info.endTime = endTime;
        } else if (timeOut != -1) {
            info.liveType = 7;
            info.liveTime = timeOut;
        } else {
            info.liveType = 9;
        }
        try {
            FileUtils.writeText(infoFile, infoToJson(info));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any read or parse exception gives null, the same result as a missing file.
     */
    static CacheInfo readInfo(File file) {
        try {
            String json = FileUtils.readText(file);
            return parseInfo(json);
        } catch (Exception e) {
            return null;
        }
    }

    private static File dataFile(@NonNull String fileName) {

        return new File(cacheDir, hashName(fileName));
    }

}
