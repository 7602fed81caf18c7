/*
 * Builds the font list for the reader: each stored font record is loaded, its enabled flag and
 * status are recomputed, and the whole list goes back through the router callback. A record is
 * marked enabled with status 2 when its file path names an existing file, or when its id is one of
 * the two built-in ids. Otherwise, the download client's progress for that font's tagged download
 * decides between status 0, and status -1 with a percent.
 */
package com.weltetia.app.reader.main.action;

import app.reader.font.data.action.FontConstants;
import app.reader.font.data.action.FontTypefaceRequest;

import android.text.TextUtils;

import com.weltetia.app.reader.data.database.dao.plugin.JDFontTypeface;
import com.weltetia.app.reader.data.database.manager.JdFontTypefaceData;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.DownloadClient;

import java.io.File;
import java.util.List;

public class GetFontTypeFaceAction extends BaseDataAction<FontTypefaceRequest> {
    @Override
    public void doAction(FontTypefaceRequest action) {
        JdFontTypefaceData fontTypefaceData = new JdFontTypefaceData(app);
        List<JDFontTypeface> jdFontTypefaces = fontTypefaceData.queryData();

        // 字体默认不可用，可能下载了未安装
        for (JDFontTypeface jdFontTypeface : jdFontTypefaces) {
            // Every record starts disabled, and only the two branches below that set status 2
            // enable it again.
            jdFontTypeface.setFontEnable(false);
            String filePath = jdFontTypeface.getFontFilePath();
            if (!TextUtils.isEmpty(filePath) && new File(filePath).isFile()) {
                jdFontTypeface.setFontStatus(2);
                jdFontTypeface.setFontEnable(true);
            } else {
                if ("FONT_SYSTEM".equals(jdFontTypeface.getFontTypefaceId())
                        || "FONT_DEFAULT".equals(jdFontTypeface.getFontTypefaceId())) {
                    jdFontTypeface.setFontStatus(2);
                    jdFontTypeface.setFontEnable(true);
                } else {
                    // Progress is looked up by the shared download tag prefix followed by the font
                    // id.
                    String tag = FontConstants.DOWNLOAD_TAG_PREFIX + jdFontTypeface.getFontTypefaceId();
                    int progress = DownloadClient.getInstance(app).getDownloadProgress(tag);
                    // A negative progress from the client gives status 0. Any other value, e.g.
                    // 40, gives status -1 with percent 40.
                    if (progress < 0) {
                        jdFontTypeface.setFontStatus(0);
                    } else {
                        jdFontTypeface.setFontStatus(-1);
                        jdFontTypeface.setFontPercent(progress);
                    }
                }
            }
        }
        // The adjusted records are passed back as they are, and this method makes no database
        // update call.
        onRouterSuccess(action.getCallBack(), jdFontTypefaces);
    }
}
