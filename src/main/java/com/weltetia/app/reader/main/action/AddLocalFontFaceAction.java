package com.weltetia.app.reader.main.action;

import app.reader.engine.data.event.ImportFontsRequest;

import com.weltetia.app.reader.data.database.dao.plugin.JDFontTypeface;
import com.weltetia.app.reader.data.database.dao.plugin.JDFontTypefaceDao;
import com.weltetia.app.reader.data.database.manager.JdFontTypefaceData;
import com.weltetia.app.reader.router.data.BaseDataAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds font files from the device as imported fonts (source 2). The file stays where it is and
 * its path is stored, so the import screen can tell installed files by path. Files already stored
 * and files that are gone are skipped. Answers the row ids of the fonts added.
 */
public class AddLocalFontFaceAction extends BaseDataAction<ImportFontsRequest> {

    @Override
    public void doAction(ImportFontsRequest request) {
        JdFontTypefaceData fontTypefaceData = new JdFontTypefaceData(app);
        List<Long> ids = new ArrayList<>();
        File[] files = request.getFiles();
        if (files != null) {
            for (File file : files) {
                if (file == null || !file.isFile()) {
                    continue;
                }
                String path = file.getAbsolutePath();
                if (fontTypefaceData.querySingleData(JDFontTypefaceDao.Properties.FontFilePath.eq(path)) != null) {
                    continue;
                }
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                if (dot > 0) {
                    name = name.substring(0, dot);
                }
                JDFontTypeface typeface = new JDFontTypeface();
                typeface.setFontTypefaceId("FONT_LOCAL_" + path);
                typeface.setFontName(name);
                typeface.setFontSource(2);
                typeface.setFontStatus(2);
                typeface.setFontEnable(true);
                typeface.setFontImageUrl("");
                typeface.setFontFileUrl("");
                typeface.setFontFilePath(path);
                typeface.setFontSize(file.length());
                ids.add(fontTypefaceData.insertData(typeface));
            }
        }
        onRouterSuccess(request.getCallBack(), ids);
    }
}
