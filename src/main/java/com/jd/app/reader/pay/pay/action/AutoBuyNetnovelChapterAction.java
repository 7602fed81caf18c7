/*
 * Starts an automatic purchase of web-novel chapters. It takes the book id and the chapter id
 * string from the params, does nothing when the ids are null, and otherwise runs a chapter request
 * whose callback receives the ids, the params and this action.
 */
package com.jd.app.reader.pay.pay.action;

import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.RequestManager;
import com.weltetia.app.reader.router.data.RequestTask;
import com.weltetia.app.reader.router.event.pay.ChapterBuyParams;
import com.weltetia.app.reader.router.event.pay.ChapterRequest;

public class AutoBuyNetnovelChapterAction extends BaseDataAction<ChapterBuyParams> {

    @Override
    public void doAction(ChapterBuyParams data) {
        long ebookId = data.getEbookId();
        String chapterIds = data.getChapterIds();

        // Only null is rejected; an empty string still goes on to a request.
        if (null==chapterIds) return;

        RequestTask requestTask = new ChapterRequest(false);

        requestTask.setCallBack(new AutoBuyCallback(this, app, ebookId, chapterIds, data));

        //开始购买
        RequestManager.execute(requestTask);
    }

}
