/*
 * Keeps a registry of hotfix plugins, refreshes their update metadata from a server or from saved
 * preferences, and downloads, verifies and installs newer plugin versions. getPlugin and
 * updatePlugin both call syncPlugins first, which either posts device info and installed versions
 * to the update URL or, inside the 8-hour window, reloads the last saved response once.
 * applyUpdates copies url, md5, version and size into each registered PrefValue. downloadPlugin
 * checks the downloaded file's MD5 before restoring it and recording the new version. The plugins
 * map is the shared state, and changes to it are made under a lock on the map itself.
 */
package logo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.jd.sec.utils.LoadDoor;
import com.weltetia.app.reader.tools.digest.Md5Util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotfixManager {
    private static final boolean DEBUG = DebugConfig.debug;
    /**
     * Single lazily created instance; volatile so the double-checked locking in getInstance
     * publishes a fully constructed object.
     */
    private static volatile HotfixManager instance = null;
    /**
     * Registered plugins keyed by PrefValue.key; filled by registerPlugins in the constructor,
     * then updated in place by applyUpdates.
     */
    private final HashMap<String, PrefValue> plugins = new HashMap<String, PrefValue>();
    private Context context;
    private NetworkUtils.CancelToken downloader;
    private boolean downloading;

    private HotfixManager(Context context) {
        // Keeps the application context so the singleton does not hold on to a shorter-lived
        // context.
        this.context = context.getApplicationContext();
        registerPlugins();
    }

    public static HotfixManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HotfixManager.class) {
                // Checked again inside the lock so two threads racing past the first check create
                // only one instance; the context passed by the first caller is the one used.
                if (instance == null)
                    instance = new HotfixManager(context);
            }
        }
        return instance;
    }

    /**
     * Downloads plugin.textValue into a private temp file, compares its MD5 with
     * plugin.textDefault, restores the plugin from the file and saves plugin.count as the new
     * local version. Returns false only when the downloading flag is set after the download; an
     * MD5 mismatch or a failed restore throws instead. A non-null handler gets onStart before the
     * download and onFinish with the restore result.
     */
    private boolean downloadPlugin(PrefValue plugin, ProgressHandler handler) throws IOException, CodedRuntimeException {
        String pluginName = plugin.key;

        File downloadDir = context.getDir("hotfix_download", 0);
        File outputFile = new File(downloadDir, "plugin_" + plugin.key);

        if (DebugConfig.debug) {
        }

        try {

            DelegatingListener updater = null;
            if (handler != null) {
                handler.onStart();

                updater = new DelegatingListener(handler);
            }


            // A fresh token for each download, held in a field while the download runs and cleared
            // in finally.
            downloader = new NetworkUtils.CancelToken();

            NetworkUtils.download(plugin.textValue, outputFile, updater, downloader);

            if (downloading) {

                downloading = false;
                return false;
            }


            // The whole file is read into memory to hash it; the comparison ignores case, so
            // upper- and lower-case hex digests match.
            String fileMd5 = Md5Util.md5Hex(FileUtil.readFile(outputFile));
            if (fileMd5.equalsIgnoreCase(plugin.textDefault)) {

                boolean success = plugin.restoreFromFile(context, outputFile);
                if (handler != null) {
                    handler.onFinish(success);
                }
                if (DEBUG) {
                }
                // On a failed restore the plugin is reported off and the local version is not
                // advanced, so a later updatePlugin call still sees the version as new.
                if (!success) {
                    plugin.onStateChanged(context, false);
                    throw new CodedRuntimeException(ErrorCode.UNZIP_ERROR.setDesc("id="
                            + plugin.key + ",version=" + plugin.count));
                }

                // Persists the installed version so updatePlugin will not download this same
                // version again.
                plugin.writeInt(context, plugin.count);
                plugin.onStateChanged(context, true);
            } else {
                throw new CodedRuntimeException(ErrorCode.MD5_ERROR.setDesc(plugin.key + ", md5: "
                        + fileMd5));
            }
        } finally {

            // The temp file is removed whether the download, check or restore succeeded or threw.
            if (outputFile.exists()) outputFile.delete();

            downloader = null;
        }

        return true;
    }

    private void registerPlugins() {
        addPlugins(ShapePlugin.create(), GetBackPlugin.create());
    }

    /**
     * The first registration of a key wins; later plugins with the same key are ignored.
     */
    private void addPlugins(PrefValue... plugins) {
        synchronized (this.plugins) {
            for (PrefValue plugin : plugins) {
                if (!this.plugins.containsKey(plugin.key)) {
                    this.plugins.put(plugin.key, plugin);
                } else {
                    if (DEBUG) {
                    }
                }
            }
        }
    }

    /**
     * Set once metadata has been applied from the server or from saved prefs, so the saved JSON is
     * parsed at most once per instance.
     */
    private boolean pluginsLoaded = false;

    /**
     * Static and true until the first successful server check, so the first getPlugin forces a
     * server query regardless of the 8-hour window.
     */
    private static volatile boolean firstCheck = true;

    /**
     * Returns the plugin only when the server version is greater than the stored local version and
     * the reported size is above zero. For example, server 5, local 3 and size 1024 returns it,
     * while local 5 returns null. A plugin flagged by forceReset instead has its hotfix/<key>
     * directory deleted and yields null.
     */
    PrefValue getPlugin(String key) throws IOException, CodedRuntimeException, CodedJsonException {
        syncPlugins(firstCheck);

        PrefValue pv = plugins.get(key);
        if (pv == null) return null;

        // The reset flag is persisted on every call, before the decision below.
        pv.writeBoolean(context, pv.flagged);
        if (pv.flagged) {
            String path = context.getFilesDir() + File.separator + ".jdd" + File.separator + "hotfix" + File.separator + key;
            File dir = new File(path);
            if (dir.exists()) {
                com.weltetia.app.reader.tools.io.FileUtils.deleteFile(dir);
            }
            return null;
        }

        if (DEBUG) {
        }

        boolean enabled = pv.count > pv.readInt(context) && pv.timestamp > 0L;
        pv.onEnabledChanged(context, enabled);
        return enabled ? pv : null;
    }

    /**
     * Synchronized so only one update runs at a time on this instance. Downloads only when the
     * local version is non-negative and the server version is positive and greater than it. For
     * example, local 2 and server 3 downloads, while local 3 or server 0 returns false. Uses the
     * 8-hour rule rather than forcing a server query.
     */
    synchronized boolean updatePlugin(String key, ProgressHandler handler) throws IOException, CodedRuntimeException, CodedJsonException {
        syncPlugins(false);
        PrefValue pv = plugins.get(key);
        if (pv == null) return false;
        if (pv.flagged) return false;
        int localVersion = pv.readInt(context);
        if (localVersion >= 0 && pv.count > 0 && pv.count > localVersion) {
            return doDownload(pv, handler);
        }
        return false;
    }


    /**
     * Holds the plugins lock for the whole sync, including the network post, so concurrent
     * getPlugin calls wait. On a server check the response's data.updates array is applied, saved
     * and timestamped; otherwise the saved array is applied once, if present. Any JSON error,
     * including a malformed response, becomes CodedJsonException.
     */
    private void syncPlugins(boolean force) throws IOException, CodedRuntimeException, CodedJsonException {
        synchronized (plugins) {

            // A missing last-check time reads as 0, so the first unforced sync still queries the
            // server because now minus 0 exceeds 28,800,000 ms.
            long localTime = PrefsHelper.getLastCheckTime(context, 0L);
            long nowTime = System.currentTimeMillis();
            // The server is queried at most every 8 hours unless forced.
            boolean checkServer = force || (nowTime - localTime > 8 * 3600 * 1000);
            try {
                if (checkServer) {
                    // Fails before anything is saved, so the last-check time stays unchanged and
                    // the next call tries the server again.
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        throw new CodedRuntimeException(ErrorCode.NO_CONNECT_ERROR.appendSuffix("update"));
                    }

                    String content = buildRequestBody(context, plugins);
                    if (DEBUG) {
                    }


                    // The plain JSON body is passed through LoadDoor before posting; an empty
                    // result aborts with COLLECT_ERROR carrying the plain body.
                    String encoded = LoadDoor.a().a(content);
                    if (TextUtils.isEmpty(encoded)) {
                        throw new CodedRuntimeException(ErrorCode.COLLECT_ERROR.appendSuffix("update")
                                .setDesc("original info = " + content));
                    }


                    String resp = NetworkUtils.postString(ConfigUrls.updateUrl, encoded);
                    if (DEBUG) {
                    }

                    JSONObject root = new JSONObject(resp);
                    JSONArray data = root.getJSONObject("data").getJSONArray("updates");
                    if (DEBUG) {
                    }

                    applyUpdates(data, plugins);

                    // Saved only after applyUpdates succeeds, so a response that fails to parse
                    // neither replaces the saved data nor resets the 8-hour timer.
                    PrefsHelper.saveDatas(context, data.toString());
                    PrefsHelper.saveLastCheckTime(context, nowTime);
                    firstCheck = false;
                    pluginsLoaded = true;
                } else {
                    if (!pluginsLoaded) {
                        String data = PrefsHelper.getDatas(context, null);
                        if (data != null) {
                            if (DEBUG) {
                            }
                            applyUpdates(new JSONArray(data), plugins);
                            pluginsLoaded = true;
                        }
                    }
                }
            } catch (JSONException e) {
                if (DebugConfig.debug) {
                    e.printStackTrace();
                }
                throw new CodedJsonException(ErrorCode.JSON_FORMAT_ERROR.setDescFromException(e));
            }
        }
    }

    /**
     * Builds device info plus a plugins array of name and stored local version for each plugin.
     * With no plugins the plugins key is left out; a JSON error is swallowed and the device info
     * collected so far is returned.
     */
    private static String buildRequestBody(Context context, HashMap<String, PrefValue> plugins) {
        JSONObject header = ReportParams.buildDeviceInfo(context);
        try {
            JSONArray formats = new JSONArray();
            if (plugins == null || plugins.isEmpty()) {
                ;
            } else {
                for (PrefValue plugin : plugins.values()) {
                    if (plugin == null) {
                        ;
                    } else {
                        JSONObject json = new JSONObject();
                        json.put("name", plugin.key);
                        json.put("version", plugin.readInt(context));
                        formats.put(json);
                    }
                }
                header.put("plugins", formats);
            }

        } catch (JSONException e) {
            if (DebugConfig.debug) {
                e.printStackTrace();
            }
        }
        return header.toString();
    }

    /**
     * For each entry whose pluginName is registered, forceReset marks the plugin flagged and skips
     * the rest. Otherwise the entry applies only when formatVersion equals the plugin's readCount
     * value, and then it sets url, md5, pluginVersion and size. Unknown names are ignored, and a
     * missing pluginName throws and aborts the remaining entries.
     */
    private void applyUpdates(JSONArray data, HashMap<String, PrefValue> dests) throws JSONException {
        if (data == null) return;
        for (int i = 0, count = data.length(); i < count; i++) {
            JSONObject json = data.getJSONObject(i);
            String pluginName = json.getString("pluginName");
            PrefValue pv = plugins.get(pluginName);
            if (pv == null) {
                if (DEBUG) {
                }
            } else {
                // optBoolean yields false when the key is absent, so any entry without forceReset
                // clears an earlier reset.
                pv.flagged = json.optBoolean("forceReset");
                if (pv.flagged) {
                    dests.put(pluginName, pv);
                } else {
                    int formatVersion = json.optInt("formatVersion");
                    // For example, formatVersion 2 against a readCount of 1 leaves the plugin's
                    // previous metadata untouched.
                    if (formatVersion != pv.readCount(context)) {
                        if (DEBUG) {
                        }
                        continue;
                    }
                    pv.enabled = json.optBoolean("forceUpdate");
                    pv.textValue = json.optString("url");
                    pv.textDefault = json.optString("md5");
                    pv.count = json.optInt("pluginVersion");
                    pv.timestamp = json.optLong("size");

                    dests.put(pluginName, pv);
                }
            }
        }
    }

    private boolean doDownload(PrefValue pv, ProgressHandler handler) throws IOException, CodedRuntimeException {
        return downloadPlugin(pv, handler);
    }

    /**
     * Collects the app and device fields sent with the update request.
     */
    static class ReportParams {


        /**
         * Returns an empty string if the package lookup throws.
         */
        static String getVersionName(Context context) {
            String versionName = "";
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = pInfo.versionName;
            } catch (Exception e) {
            }
            return versionName;
        }

        /**
         * Returns 0 if the package lookup throws.
         */
        static Integer getVersionCode(Context context) {
            int versionCode = 0;
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionCode = pInfo.versionCode;
            } catch (Exception e) {
            }
            return versionCode;
        }

        static JSONObject buildDeviceInfo(Context context) {
            JSONObject jsonObject = new JSONObject();
            // Keys and values alternate; putAll leaves out any null value.
            putAll(jsonObject, "appPackage", context.getPackageName(), "appVersion", getVersionName(context)
                    , "appVersionCode", getVersionCode(context)
                    , "archType", Build.CPU_ABI
                    , "uniqueId", DeviceIdProvider.getDeviceId(context)
                    , "dModel", Build.MODEL
                    , "dBrand", Build.BRAND
                    , "dVersion", Build.VERSION.SDK_INT);
            return jsonObject;
        }

        /**
         * Takes alternating key/value pairs. An empty or odd-length list adds nothing, a
         * non-String key becomes "unknown", and null values are skipped. An exception ends the
         * loop silently but keeps the pairs already added.
         */
        static void putAll(JSONObject info, Object... params) {
            try {
                if (params.length <= 0 || params.length % 2 != 0) {
                    return;
                }
                for (int i = 0; i < params.length; i += 2) {
                    String field;
                    if (params[i] instanceof String) {
                        field = (String) params[i];
                    } else {
                        field = "unknown";
                    }
                    Object value = params[i + 1];
                    if (value != null) {
                        info.put(field, value);
                    }
                }
            } catch (Exception e) {
            }
        }


    }
}
