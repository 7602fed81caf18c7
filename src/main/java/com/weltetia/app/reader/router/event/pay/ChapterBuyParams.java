package com.weltetia.app.reader.router.event.pay;

import com.weltetia.app.reader.router.pay.AutoBuyChapterBranchEvent;

/**
 * Another name the code gives AutoBuyChapterBranchEvent: buy chapters of a book from the given
 * chapter ids on.
 */
public class ChapterBuyParams extends AutoBuyChapterBranchEvent {
    public ChapterBuyParams(long ebookId, String chapterIds) {
        super(ebookId, chapterIds);
    }

    public String getChapterIds() {
        return getBranch();
    }
}
