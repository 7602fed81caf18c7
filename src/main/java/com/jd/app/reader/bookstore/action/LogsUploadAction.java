/*
 * Collects product click logs in a static in-memory queue and uploads them in batches to the logs
 * endpoint, falling back to JSON files in a logs directory. doAction chooses by action: 2 writes
 * the queue out to files, 3 does nothing, and any other value runs uploadLogs. uploadLogs may
 * queue the event, then reads saved files and, under some conditions, the newest queued logs, and
 * posts them if no request with the same tag is in progress. When the server answers result_code
 * 0, the files that were read are deleted and the sent logs are removed from the queue; otherwise
 * both stay for a later call.
 */
package com.jd.app.reader.bookstore.action;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.event.logs.ProductClickLog;
import com.weltetia.app.reader.tools.io.FileUtils;
import com.weltetia.app.reader.tools.util.PathManager;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.network.RequestData;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.NetRequests;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogsUploadAction extends BaseDataAction<ProductClickLog> {

    /**
     * The queue is shared by all instances. It is changed only inside static synchronized methods,
     * so those changes hold the class lock.
     */
    private static LinkedList<ProductClickLog> pendingLogs = new LinkedList<>();

    /**
     * This runs from the upload success callback, after uploadLogs has returned. Logs queued in
     * between are kept. Removal matches elements using ProductClickLog's equals.
     */
    private synchronized static void removeUploadedLogs(List<ProductClickLog> uploadedLogs) {
        pendingLogs.removeAll(uploadedLogs);
    }

    /**
     * Each log becomes one JSON object whose "content" array holds exactly one object with the
     * click details.
     */
    private static String buildLogsJson(List<ProductClickLog> logs) {

        JSONArray array = new JSONArray();

        for (ProductClickLog log : logs) {
            JSONObject object = new JSONObject();

            try {
                object.put("log_type", log.getLogType());
                object.put("tm", log.getTime());
                object.put("auto", log.getAuto());
                object.put("from", log.getFrom());
                object.put("from_id", log.getFromId());

                JSONArray contentArr = new JSONArray();
                JSONObject contentObj = new JSONObject();

                contentObj.put("click_type", log.getClickType());
                contentObj.put("pos", log.getPos());
                contentObj.put("res_id", log.getResId());
                contentObj.put("res_type", log.getResType());
                contentObj.put("res_name", log.getResName());
                contentObj.put("jump_type", log.getJumpType());
                contentObj.put("jump_params", log.getJumpParams());
                contentObj.put("mod_name", log.getModName());
                contentObj.put("mod_id", log.getModId());
                contentObj.put("mod_type", log.getModType());

                contentArr.put(contentObj);

                object.put("content", contentArr);

            } catch (Exception e) {
                // When a put fails, the partly filled object is still added to the array.
                e.printStackTrace();
            }

            array.put(object);
        }

        return array.toString();
    }

    @Override
    public void doAction(final ProductClickLog event) {

        int action = event.getAction();

        switch (action) {
            case 1:
                uploadLogs(app, event);
                break;
            case 2:
                flushPendingLogs();
                break;
            case 3:
                //不做处理
                break;
            default:
                uploadLogs(app, event);
                break;
        }
    }

    /**
     * Writes the queue as JSON files in the same directory that uploadLogs reads. There is one
     * file per chunk from CollectionUtil.partition with size 30.
     */
    private static synchronized void flushPendingLogs() {
        if (pendingLogs.size() > 0) {
            long time = System.currentTimeMillis();
            String logsDir = PathManager.getLogsDir() + File.separator + "jdReadLogs" + File.separator;

            List<List<ProductClickLog>> partitions = CollectionUtil.partition(pendingLogs, 30);

            for (List<ProductClickLog> partition : partitions) {
                // The millisecond timestamp is increased for each chunk so names within one flush
                // differ: a start time T gives T.log, then (T+1).log, and so on.
                File logFile = new File(logsDir, time++ + ".log");
                try {
                    FileUtils.writeFile(logFile, JsonUtils.toJson(partition), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The queue is cleared after the loop whether or not each write succeeded.
            pendingLogs.clear();
        }
    }

    private synchronized static void uploadLogs(final Application app, final ProductClickLog event) {

        // Only events with a positive log type and action 0 are queued. An action-1 event forces
        // an upload but is not itself added.
        if (event.getLogType() > 0 && event.getAction() == 0) {
            //先缓存，然后上传
            pendingLogs.add(event);
        }

        //没有网络连接时不上传
        if (!NetWorkUtils.isNetworkConnected(app)) {
            return;
        }

        final List<File> delFiles = new ArrayList<>();

        final List<ProductClickLog> uploadLogs = new ArrayList<>();

        List<ProductClickLog> localLogs = new ArrayList<>();

        // This must match the directory used by flushPendingLogs, or saved files would never be
        // read or deleted.
        String logsDir = PathManager.getLogsDir() + File.separator + "jdReadLogs" + File.separator;

        File logsFile = new File(logsDir);
        if (logsFile.isDirectory()) {

            File[] files = logsFile.listFiles();

            if (files != null && files.length > 0) {

                for (File logFile : files) {
                    try {
                        ProductClickLog[] logs = (ProductClickLog[]) JsonUtils.fromJson(FileUtils.readFile(logFile), TypeToken.getArray(ProductClickLog.class));

                        // Checked after a file is read. The file that pushes the count past 30 is
                        // still included, so the total can exceed 30. A file that cannot be read
                        // is marked for deletion and the scan goes on.
                        if (localLogs.size() >= 30) {
                            break;
                        } else {
                            // A file that parses to null or to an empty array is still marked for
                            // deletion.
                            if (logs != null && logs.length > 0) {
                                Collections.addAll(localLogs, logs);
                            }
                            delFiles.add(logFile);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        delFiles.add(logFile);
                    }
                }
            }
        }


        // The count is taken after the possible add above, so the current event counts toward the
        // threshold of 5.
        int totalLogs = pendingLogs.size();

        if (localLogs.size() > 0) {
            uploadLogs.addAll(localLogs);
        }

        // Queued logs are sent only when at least 5 are waiting, the click type is 28, or the
        // action is 1. They are taken newest first, up to 30. For example, 40 queued logs add
        // indices 39 down to 10. They come after any file logs in the payload.
        if (totalLogs >= 5 || event.getClickType() == 28 || event.getAction() == 1) {
            int logCount = 0;

            for (int i = pendingLogs.size() - 1; i >= 0; i--) {
                uploadLogs.add(pendingLogs.get(i));
                logCount++;

                if (logCount >= 30) {
                    break;
                }
            }
        }

        if (uploadLogs.size() > 0) {
            // If an upload with this tag is still in progress, the method returns without sending.
            // Files stay on disk, and the queue keeps this event.
            List<?> calls = NetRequests.getCallsByTag("LogsUploadAction");
            if (calls.size() > 0) return;

            RequestData requestConfigData = new RequestData();
            requestConfigData.url = ApiUrls.logsUrl;
            requestConfigData.tag = "LogsUploadAction";

            String json = buildLogsJson(uploadLogs);

            requestConfigData.body = json;

            NetRequests.postWithParams(requestConfigData, new BaseParamRequest() {
                @Override
                public void onSuccess(int statusCode, Headers headers, String result) {

                    //如果成功的话，删除本地缓存
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject resultObj = new JSONObject(result);
                            if (resultObj.getInt("result_code") == 0) {
                                if (delFiles.size() > 0) {
                                    for (File logFile : delFiles) {
                                        FileUtils.deleteFile(logFile);
                                    }
                                }

                                if (uploadLogs.size() > 0) {
                                    removeUploadedLogs(uploadLogs);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int i, Headers headers, Throwable throwable) {

                }
            });
        }
    }
}
