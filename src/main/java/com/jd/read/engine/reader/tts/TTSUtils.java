/*
 * Static helpers for text-to-speech: they format millisecond durations as minutes:seconds, store
 * and read the speech speed level in shared preferences, and report through PluginCallback whether
 * the offline engine must be downloaded or upgraded. The plugin check looks at local engine files
 * first and only then sends an asynchronous plugin-list request.
 */
package com.jd.read.engine.reader.tts;

import android.app.Application;

import com.weltetia.app.reader.data.database.dao.plugin.JDPluginModel;
import com.weltetia.app.reader.data.database.dao.util.JDPluginTag;
import com.weltetia.app.reader.router.book.GetPluginModelEvent;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.PathManager;

import java.io.File;
import java.util.List;

public class TTSUtils {
    /**
     * Minutes are not wrapped into hours: 125000 ms gives "02:05" and 3725000 ms gives "62:05".
     */
    public static String formatTime(long duration) {
        StringBuilder builder = new StringBuilder();
        duration /= 1000;
        long minute = duration / 60;
        if (minute < 10)
            builder.append("0");
        builder.append(minute);
        builder.append(":");

        long second = duration % 60;
        if (second < 10) {
            builder.append("0");
        }
        builder.append(second);
        return builder.toString();
    }

    /**
     * Reports (true, false) when the engine files are missing. Otherwise it reports (false,
     * needUpgrade) for a plugin with the TTS server id, and (false, false) when there is none or
     * the request fails. Null arguments produce no callback.
     */
    public static void requestTtsPlugin(Application app, final PluginCallback callback) {
        if (app == null || callback == null)
            return;

        // 离线引擎文件不存在时
        if (!isTtsSoInstalled(app)) {
            callback.onResult(true, false);
            return;
        }

        DataRequest request = new GetPluginModelEvent();
        request.setCallBack(new GetPluginModelEvent.GetPluginModelCallback(app) {
            @Override
            public void onSuccess(List<JDPluginModel> data) {
                boolean isDownloadTTSPlugin = true;
                for (JDPluginModel model : data) {
                    if (model.getServerId() == JDPluginTag.plugin_TTS_Type) {
                        isDownloadTTSPlugin = false;
                        callback.onResult(false, model.getNeedUpgrade());
                        break;
                    }
                }
                if (isDownloadTTSPlugin) {
                    callback.onResult(false, false);
                }
            }

            @Override
            public void onFail(int errId, String errMsg) {
                callback.onResult(false, false);
            }
        });
        // 获取插件的升级信息
        RequestDispatcher.dispatch(request);
    }

    /**
     * Both the engine file and the comm file for the stored version must exist.
     */
    private static boolean isTtsSoInstalled(Application app) {
        long ttsSoVersion = JDPluginTag.getTTSSoVersion(app);
        String engine = PathManager.getTtsEngineFile(ttsSoVersion);
        String comm = PathManager.getTtsCommFile(ttsSoVersion);
        File engineFile = new File(engine);
        File commFile = new File(comm);

        return engineFile.exists() && commFile.exists();
    }

    public interface PluginCallback {
        void onResult(boolean downloadNeeded, boolean upgradeNeeded);
    }

    public static void setSpeed(int level) {
        SpUtils.putInt(BaseApplication.getJDApplication(), SpKey.READER_TTS_SPEED_LEVEL, level);
    }

    public static int getSpeed() {
        // Returns -2 when no speed has been stored.
        return SpUtils.getInt(BaseApplication.getJDApplication(), SpKey.READER_TTS_SPEED_LEVEL, -2);
    }
}
