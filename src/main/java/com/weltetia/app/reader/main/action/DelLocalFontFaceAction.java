/*
 * Deletes the stored typeface record keyed by the request's font id, then reports success with a
 * null result.
 */
package com.weltetia.app.reader.main.action;

import lib.core.reader.router.event.FontRequest;

import com.weltetia.app.reader.data.database.manager.JdFontTypefaceData;
import com.weltetia.app.reader.router.data.BaseDataAction;

public class DelLocalFontFaceAction extends BaseDataAction<FontRequest>{

    @Override
    public void doAction(FontRequest request) {
        long id = request.getFontId();
        new JdFontTypefaceData(app).deleteDataByKey(id);
        onRouterSuccess(request.getCallBack(),null);
    }

}
