/*
 * Downloads font files and keeps their database records in step, posting progress and outcome as
 * FontStatusEvent on the default EventBus. With isAll set, doAction walks every stored typeface
 * and starts a download only for the two listed font ids that lack a usable local file and are not
 * already downloading. Otherwise it handles the one typeface named by the event id, starting its
 * download or cancelling one in progress. downloadFont writes into the fonts directory and, on
 * success, stores the file path and marks the record enabled.
 */
package com.weltetia.app.reader.main.action;

import app.reader.font.data.action.FontConstants;
import app.reader.font.data.action.FontStatusEvent;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.weltetia.app.reader.data.database.dao.plugin.JDFontTypeface;
import com.weltetia.app.reader.data.database.dao.plugin.JDFontTypefaceDao;
import com.weltetia.app.reader.data.database.manager.JdFontTypefaceData;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.event.EventType;
import com.weltetia.app.reader.tools.http.JdContentType;
import com.weltetia.app.reader.tools.network.DownloadClient;
import com.weltetia.app.reader.tools.network.ServerUrls;
import com.weltetia.app.reader.tools.util.PathManager;

import java.io.File;
import java.util.List;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;

public class DownLoadFontFaceAction extends BaseDataAction<FontConstants> {
    @Override
    public void doAction(FontConstants event) {
        JdFontTypefaceData fontTypefaceData = new JdFontTypefaceData(app);
        if (event.isAll()) {
            List<JDFontTypeface> data = fontTypefaceData.queryData();
            for (JDFontTypeface typeface : data) {
                String fontFilePath = typeface.getFontFilePath();
                // A font counts as present only when it is enabled, has a path and that path is an
                // existing regular file. A stale path falls through to a new download.
                if (typeface.getFontEnable() && !TextUtils.isEmpty(fontFilePath)) {
                    File fontFile = new File(fontFilePath);
                    if (fontFile.isFile()) {
                        continue;
                    }
                }
                String url = getFontFileName(typeface);
                // The download key doubles as the busy check, so a font already in progress is not
                // started twice.
                if (!DownloadClient.getInstance(app).isDownloading(url)) {
                    if ("FONT_SYST".equals(typeface.getFontTypefaceId())
                            || "FONT_SYHT".equals(typeface.getFontTypefaceId())) {
                        //只下载这两种字体
                        downloadFont(fontTypefaceData, typeface, url);
                    }
                }
            }
            return;
        }
        Long id = event.getId();
        JDFontTypeface typeface = fontTypefaceData.querySingleData(JDFontTypefaceDao.Properties.Id.eq(id));
        if (typeface == null) {
            // The failure event carries "-1" as its id because there is no typeface to name.
            EventBus.getDefault().post(new FontStatusEvent("-1", EventType.FAIL));
            return;
        }
        String fontFilePath = typeface.getFontFilePath();
        if (typeface.getFontEnable() && !TextUtils.isEmpty(fontFilePath)) {
            File fontFile = new File(fontFilePath);
            if (fontFile.isFile()) {
                // A font already on disk is reported as an immediate success without any network
                // call.
                EventBus.getDefault().post(new FontStatusEvent(typeface.getFontTypefaceId(), EventType.SUCCESS));
                return;
            }
        }
        String url = getFontFileName(typeface);
        // A second request for the same font while it downloads cancels it, and the callback's
        // onCancel then posts the CANCEL event.
        if (DownloadClient.getInstance(app).isDownloading(url)) {
            DownloadClient.getInstance(app).cancelByUrl(url);
        } else {
            downloadFont(fontTypefaceData, typeface, url);
        }
    }

    private String getFontFileName(@NonNull JDFontTypeface typeface) {
        // The same string serves as the download key and as the output file's base name, which
        // ties the busy checks and the file naming together.
        return FontConstants.FONT_FILE_PREFIX + typeface.getFontTypefaceId();
    }

    private void downloadFont(JdFontTypefaceData fontTypefaceData, JDFontTypeface typeface, String fileName) {
        // For example, a key K gives the path fontsDir/K.TTF.
        String outFilePath = PathManager.getFontsDir() + File.separator + fileName + ".TTF";
        DownloadClient.getInstance(app).download(ServerUrls.fileUrl(typeface.getFontFileUrl()), fileName, new DownloadClient.DownloadCallback(outFilePath, JdContentType.Application) {
            @Override
            public void onFailure(int code, String msg, Throwable exception) {
                EventBus.getDefault().post(new FontStatusEvent(typeface.getFontTypefaceId(), EventType.FAIL));
            }

            @Override
            public void onCancel() {
                super.onCancel();
                EventBus.getDefault().post(new FontStatusEvent(typeface.getFontTypefaceId(), EventType.CANCEL));
            }

            @Override
            public void onProgress(long finish, long total) {
                super.onProgress(finish, total);
                // Progress is reported as a whole percent, so 512 of 2048 bytes gives 25.
                EventBus.getDefault().post(new FontStatusEvent(typeface.getFontTypefaceId(), (int) (finish * 100d / total)));
            }

            @Override
            public void onSuccess(int code, Headers headers, File file) {
                // The typeface instance from the query is updated in place and saved with status
                // 2, so later checks in doAction treat it as present.
                typeface.setFontFilePath(file.getAbsolutePath());
                typeface.setFontEnable(true);
                typeface.setFontStatus(2);
                fontTypefaceData.updateData(typeface);
                EventBus.getDefault().post(new FontStatusEvent(typeface.getFontTypefaceId(), EventType.SUCCESS));
            }
        });
    }
}
