/*
 * Reports accumulated reading time and page counts to a report service and keeps unsent amounts on
 * disk for a later attempt. doAction adds the event's amounts to today's saved records from
 * loadLocalTimePageData and builds a JSON report. It signs the report's MD5 digest with an RSA
 * public key from the app assets and posts it under a fixed tag. On a reply with resultCode 0, the
 * files listed before the request are deleted. On a failure, a non-zero result or an unreadable
 * reply, only the event's own amounts are written to a new file. The file operations are
 * synchronized on the action instance.
 */
package com.weltetia.app.reader.main.action;

import thirdparty.sdk.common.core.util.codec.base64.Base64Util;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.weltetia.app.reader.router.sync.SyncReadTimeAndPageNumEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.base.AppConfig;
import com.weltetia.app.reader.tools.digest.Md5Util;
import com.weltetia.app.reader.tools.env.EnvUtils;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.io.IoUtils;
import com.weltetia.app.reader.tools.util.DeviceUtils;
import com.weltetia.app.reader.tools.util.ReportUtils;
import com.weltetia.app.reader.tools.util.StoragePathUtils;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.BookUtils;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.ServerUrls;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import okhttp3.Headers;

import org.json.JSONObject;

public class SyncReadTimeAndPageNumAction extends BaseDataAction<SyncReadTimeAndPageNumEvent> {

    /**
     * One saved record of reading time and pages, stored as a JSON file. The key is an MD5 of the
     * times and dexPage values, so a record whose amounts no longer match its key fails checkKey
     * and is ignored when loading. startTime and endTime are stored but play no part in the key or
     * in the totals.
     */
    @Keep
    public static class TimePageData {

        long times;

        int dexPage;

        String key;

        long startTime;

        long endTime;

        /**
         * Leaves every field at its default and key null, so a record built this way passes
         * checkKey only after a matching key is set.
         */
        public TimePageData() {}

        /**
         * Example: times 120 and dexPage 3 hash the string times:120dexPage:3.
         */
        private String buildKey() {
            return Md5Util.md5HexString("times:" + times + "dexPage:" + dexPage);
        }

        /**
         * A null key, or one that differs from the recomputed hash, rejects the record.
         */
        private boolean checkKey() {
            return key != null && key.equals(buildKey());
        }

        public int getDexPage() {
            return dexPage;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getKey() {
            return key;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getTimes() {
            return times;
        }

        public void setDexPage(int dexPage) {
            this.dexPage = dexPage;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setTimes(long times) {
            this.times = times;
        }

        @Override
        public String toString() {
            return "TimePageData{" + "times=" + times + ", dexPage=" + dexPage + '}';
        }

        /**
         * Both value constructors compute the key from the given amounts, so their records pass
         * checkKey as long as times and dexPage are left unchanged.
         */
        public TimePageData(long times, int dexPage) {
            this.times = times;
            this.dexPage = dexPage;
            this.key = buildKey();
        }

        public TimePageData(long startTime, long endTime, long times, int dexPage) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.times = times;
            this.dexPage = dexPage;
            this.key = buildKey();
        }
    }

    /**
     * Produces the signature query value. It takes the MD5 hex digest of the report JSON,
     * RSA-encrypts it with the public key from the javapublic.key asset, and Base64-encodes the
     * result. Any exception, such as a missing asset or unusable key bytes, is printed and yields
     * null, and doAction then skips the report.
     */
    private String encryptSignature(String jsonData) {
        try {
            String data = Md5Util.md5HexString(jsonData);
            InputStream is = app.getAssets().open("javapublic.key");
            byte[] buffer = IoUtils.readBytes(is);
            IoUtils.closeQuietly(is);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // The asset bytes are Base64-encoded and decoded again before being parsed as an X.509
            // public key.
            RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(Base64Util
                    .decode(Base64Util.encode(buffer))));
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encryptByte = cipher.doFinal(data.getBytes(Charset.forName("UTF-8")));
            return Base64Util.encode(encryptByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * All pending records are separate files in this one directory under the storage root; each
     * file is named by the millisecond time it was written.
     */
    private File getReportDir() {
        return new File(StoragePathUtils.getRootDirPath() + File.separator + "ReadTimeAndPageNum"
                + File.separator);
    }

    @Override
    public void doAction(final SyncReadTimeAndPageNumEvent event) {
        // Nothing is sent or saved when reporting is disabled or blocked for this environment.
        if (!ReportUtils.canReport()) {
            return;
        }
        if (EnvUtils.isReportBlocked(app)) {
            return;
        }
        // The event's book id supplies the reading-time amount and its page number supplies the
        // page count; today's saved records are added to both.
        long times = event.getBookId();
        int pages = event.getPageNum();
        List<TimePageData> lists;
        final File[] reportedFiles;
        // Loading the records and listing the files share the instance lock that
        // saveLocalTimePageData also takes, so no new file can appear between the two steps.
        synchronized (this) {
            lists = loadLocalTimePageData();
            reportedFiles = getReportDir().listFiles();
        }
        if (lists != null) {
            for (TimePageData data : lists) {
                times += data.times;
                pages += data.dexPage;
            }
        }

        // A total of zero or less sends nothing and saves nothing.
        if (times <= 0) {
            return;
        }

        String data = buildReportJson(times, pages);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        String signature = encryptSignature(data);
        if (TextUtils.isEmpty(signature)) {
            return;
        }
        String url = null;
        // Debug and release builds use different base addresses; either one is passed through
        // ServerUrls.serviceUrl before the API path is appended.
        if (AppConfig.isDebug) {
            url = "http://203.0.113.20/";
        } else {
            url = "http://report-service.example/";
        }
        url = ServerUrls.serviceUrl(url);
        // Only this event's own amounts are saved on failure. Records already on disk stay there
        // until a successful report that included them deletes them.
        final TimePageData timePageData = new TimePageData(event.getReadTime(), event.getEndTime(), event.getBookId(), event.getPageNum());
        String tag = "SyncReadTimeAndPageNum";
        // a report is already in flight: keep this one locally for the next attempt
        if (NetRequests.getCallsByTag(tag).size() > 0) {
            saveLocalTimePageData(timePageData);
            return;
        }
        // The signature goes in the query string and the JSON report is the body; the tag lets the
        // in-flight check above see this call while it is pending.
        NetRequests.post(url + "thirdapi/api/readDataReport?signature=" + signature, data, null, tag,
                new BaseParamRequest() {

                    @Override
                    public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                        saveLocalTimePageData(timePageData);
                    }

                    @Override
                    public void onSuccess(int statusCode, Headers headers, String response) {
                        // Only a parsable reply with resultCode 0 counts as delivered. An empty
                        // body, a missing key or any other code falls through to saving the
                        // event's amounts.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int result = jsonObject.getInt("resultCode");
                                if (result == 0) {
                                    // Only the files listed before the request are deleted, so
                                    // records saved while it was in flight survive for the next
                                    // report.
                                    deleteReportedFiles(reportedFiles);
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        saveLocalTimePageData(timePageData);
                    }
                });
    }

    /**
     * Builds the report body from the device id, the summed page count and time, and the current
     * time in milliseconds. An empty device id is replaced by a fixed placeholder. A JSON error
     * returns an empty string, which doAction treats as nothing to send.
     */
    private String buildReportJson(long times, int pages) {
        String imei = DeviceUtils.getDeviceId(app);
        if (TextUtils.isEmpty(imei)) {
            imei = "0000000000";
        }
        try {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            JSONObject json = new JSONObject(map);
            json.put("imei", imei);
            json.put("pageCount", pages);
            json.put("readTime", times);
            json.put("timestamp", System.currentTimeMillis());
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Synchronized like saving and loading, so a deletion never runs while another of these
     * methods is reading or writing the directory.
     */
    private synchronized void deleteReportedFiles(File[] files) {
        if (files == null) {
            return;
        }
        for (File f : files) {
            FileUtils.deleteFile(f);
        }
    }

    /**
     * Writes one record as JSON to a new file named by the current millisecond time. Records whose
     * times value is zero or less are not written. An I/O error is printed and the record is lost.
     */
    private synchronized void saveLocalTimePageData(TimePageData data) {
        String dd = "saveReadTimeData: " + data.toString();
        try {
            if (data.times > 0) {
                String json = JsonUtils.toJson(data);
                File dir = getReportDir();
                FileUtils.createDirectories(dir.getAbsolutePath());
                File path = new File(dir, System.currentTimeMillis() + "");
                FileUtils.writeStringToFile(path, json, Charset.forName("UTF-8"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // keeps today's saved records and deletes the files of other days
    private synchronized List<TimePageData> loadLocalTimePageData() {
        // Today's window runs from local midnight to 23:59:59.999 in the device time zone. A file
        // whose parsed name time falls at 10:15 today is read, while one from yesterday evening is
        // deleted.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long todayZeroTime = calendar.getTimeInMillis();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        long todayMaxTime = calendar.getTimeInMillis();
        File files[] = getReportDir().listFiles();
        List<TimePageData> lists = new ArrayList<SyncReadTimeAndPageNumAction.TimePageData>();
        if (files != null) {
            for (File f : files) {
                long filePrefixTime = BookUtils.parseFileTimestamp(f.getName());
                if (filePrefixTime >= todayZeroTime
                        && filePrefixTime <= todayMaxTime) {
                    try {
                        TimePageData timePageData = JsonUtils.parseObject(
                                FileUtils.readFileToString(f),
                                TimePageData.class);
                        // A record that fails to parse or has a mismatched key is skipped, but its
                        // file stays until a successful report deletes the listed files or a later
                        // day's load removes it.
                        if (timePageData != null && timePageData.checkKey()) {
                            lists.add(timePageData);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    FileUtils.deleteFile(f);
                }
            }
        }
        return lists;
    }
}
