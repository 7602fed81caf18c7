/*
 * Fetches the lite info for one book and stores its limit-free window through
 * NetNovelLimitFreeMap. It then broadcasts the outcome on the default EventBus as a
 * ReadingTimeEvent instead of answering a router callback.
 */
package com.weltetia.app.reader.bookshelf.action;

import com.weltetia.app.reader.data.entity.bookstore.LiteBookInfo;
import com.weltetia.app.reader.data.entity.reader.NetNovelLimitFreeMap;
import com.weltetia.app.reader.router.book.ReadingTimeEvent;
import com.weltetia.app.reader.router.request.bookshelf.GetNetLimitTimeEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.net.NetWorkUtils;
import com.weltetia.app.reader.tools.util.BookUtils;
import com.weltetia.app.reader.tools.util.JsonUtils;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;

public class GetNetLimitTimeAction extends BaseDataAction<GetNetLimitTimeEvent> {
    @Override
    public void doAction(GetNetLimitTimeEvent event) {
        // Without a network connection the action ends silently: no request is sent and no event
        // is posted.
        if (! NetWorkUtils.isNetworkConnected(app)) {
            return;
        }
        // The book id is derived from the event's getUserId value via BookUtils.toBookId and is
        // formatted into the lite-info URL.
        long bookId = BookUtils.toBookId(event.getUserId());
        String ebookLiteUrl = ApiUrls.EBOOK_LITE_URL;
        String format = String.format(ebookLiteUrl, bookId);
        RequestConfig2 config2 = new RequestConfig2();
        config2.url = format;
        // This is a per-book string, such as /bookshelf/GetNetLimitTimeEvent123 for book 123;
        // JoinEBookToBookShelfAction queries running calls with the same kind of string.
        config2.body = "/bookshelf/GetNetLimitTimeEvent" + bookId;
        NetRequests.getWithParams(config2, new BaseParamRequest() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String content) {
                LiteBookInfo info = JsonUtils.fromJson(content, LiteBookInfo.class);
                // A failed parse, a non-zero result code or missing data ends here without posting
                // any event.
                if (info == null || info.getResultCode() != 0 || info.getData() == null) {
                    return;
                }
                long[] ret = NetNovelLimitFreeMap.setNetLimitFreeTime(app, bookId + "", info.getData().isLimitFree(), info.getData().getLimitFreeStartTime(), info.getData().getLimitFreeEndTime());
                // The stored window is reported only when setNetLimitFreeTime returns exactly
                // three values, read in order as duration, start time and end time. Otherwise an
                // event flagged false is posted for the book.
                if (ret == null || ret.length != 3) {
                    EventBus.getDefault().post(new ReadingTimeEvent(bookId + "", false));
                } else {
                    ReadingTimeEvent readingTimeEvent = new ReadingTimeEvent(bookId + "", true);
                    readingTimeEvent.setDuration(ret[0]);
                    readingTimeEvent.setStartTime(ret[1]);
                    readingTimeEvent.setEndTime(ret[2]);
                    EventBus.getDefault().post(readingTimeEvent);
                }
            }

            // Network failures are ignored, so listeners receive no event for them.
            @Override
            public void onFailure(int statusCode, Headers headers, Throwable error) {

            }
        });
    }
}
