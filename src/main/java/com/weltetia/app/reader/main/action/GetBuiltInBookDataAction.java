/*
 * Asks the server for built-in book details for the event's ids, turns each returned entry into a
 * JDBook and dispatches a JoinLocalBookToShelfEvent for the current pin. The event callback is
 * never invoked; failures and non-zero result codes are silently ignored.
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.entity.main.BuiltInBookInfoEntity;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.book.GetBuiltInBookEvent;
import com.weltetia.app.reader.router.request.bookshelf.JoinLocalBookToShelfEvent;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class GetBuiltInBookDataAction extends BaseDataAction<GetBuiltInBookEvent> {

    @Override
    public void doAction(GetBuiltInBookEvent event) {
        RequestConfig2 config = new RequestConfig2();
        config.url = ApiUrls.ebookInternalUrl;
        config.secure = false;

        String str = "";
        int[] ids = event.getBookIds();
        // Joins the ids with commas, for example {12, 34, 56} gives "12,34,56"; an empty array
        // leaves "", and then no header is set.
        for (int i = 0; i < ids.length; i++) {
            if (i == ids.length - 1) {
                str += ids[i];
            } else {
                str += ids[i] + ",";
            }
        }

        if (!TextUtils.isEmpty(str)) {
            Map<String, String> headers = new HashMap<>();
            headers.put("features", str);
            config.headers = headers;
        }

        NetRequests.getWithParams(config, new BaseParamRequest() {
            @Override
            public void onSuccess(int i, Headers headers, String response) {
                BuiltInBookInfoEntity bookInfoEntity = JsonUtils.fromJson(response, BuiltInBookInfoEntity.class);
                // Entries are processed only when parsing succeeds and resultCode is 0.
                if ((bookInfoEntity != null) && (bookInfoEntity.getResultCode() == 0)) {
                    if (bookInfoEntity.getData() != null) {
                        for (int j = 0; j < bookInfoEntity.getData().size(); ++j) {
                            BuiltInBookInfoEntity.Data data = bookInfoEntity.getData().get(j);
                            JDBook book = new JDBook();
                            book.setBookId(data.getEbookId());
                            book.setBookName(data.getName());
                            book.setAuthor(data.getAuthor());
                            if (TextUtils.isEmpty(book.getAuthor())) {
                                book.setAuthor("\u4f5a\u540d");
                            }
                            book.setCustomUrl(data.getImageUrl());
                            book.setSmallImageUrl(data.getImageUrl());
                            book.setBigImageUrl(data.getLargeImageUrl());
                            book.setFormat(data.getFormat());
                            book.setCategoryName(data.getCategorySecond());
                            // getFileSize is scaled by 1024 twice into a byte count, so 1.5
                            // becomes 1572864.
                            book.setSize((long) (data.getFileSize() * 1024.0 * 1024.0));
                            // Books that allow chapter download get downloadMode 1; all others get
                            // 0.
                            if (data.isCanChapterDownload()) {
                                book.setDownloadMode(1);
                            } else {
                                book.setDownloadMode(0);
                            }
                            book.setModTime(System.currentTimeMillis());
                            book.setAddTime(System.currentTimeMillis());
                            book.setSource(666);
                            book.setTypeId(1);
                            book.setFrom(0);
                            // The book is stored with an empty team id and is tied to the user
                            // only through the pin in the dispatched event.
                            book.setTeamId("");
                            RequestDispatcher.dispatch(new JoinLocalBookToShelfEvent(book, UserManager.getInstance().getPin()));
                        }
                    }
                }
            }

            @Override
            public void onFailure(int i, Headers headers, Throwable throwable) {
            }
        });
    }
}
