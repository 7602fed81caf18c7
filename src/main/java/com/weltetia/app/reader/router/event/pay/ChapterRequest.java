package com.weltetia.app.reader.router.event.pay;

import com.weltetia.app.reader.router.pay.GetAutoBuyBookDataEvent;

/**
 * Another name the code gives GetAutoBuyBookDataEvent: the books set to buy chapters
 * automatically.
 */
public class ChapterRequest extends GetAutoBuyBookDataEvent {
    public ChapterRequest(boolean autoBuy) {
        super(autoBuy);
    }
}
