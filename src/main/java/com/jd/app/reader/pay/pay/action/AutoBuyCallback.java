package com.jd.app.reader.pay.pay.action;

import android.app.Application;

import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.pay.AutoBuyChapterBranchEvent;

/**
 * The auto-buy answer of AutoBuyNetnovelChapterAction: the same path as AutoBuyChapterBranchAction
 * (buy the chapter only when the book is set to auto-buy), answering the given event.
 */
class AutoBuyCallback extends AutoBuyChapterBranchAction.AutoBuyBookListCallback {

    AutoBuyCallback(BaseDataAction<?> action, Application application, long ebookId, String chapterIds,
                    AutoBuyChapterBranchEvent event) {
        super(branchAction(application), application, ebookId, chapterIds, event);
    }

    private static AutoBuyChapterBranchAction branchAction(Application application) {
        AutoBuyChapterBranchAction branchAction = new AutoBuyChapterBranchAction();
        branchAction.app = application;
        return branchAction;
    }
}
