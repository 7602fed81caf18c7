/*
 * Marks search results as on the shelf when their product id matches a JDBook returned by the
 * local query, then reports the whole search entity through the action that started the search. A
 * failed query still reports success, with the entity left as the server sent it.
 */
package com.jd.app.reader.bookstore.action;

import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.data.entity.bookstore.SearchBookListEntity;
import com.weltetia.app.reader.data.entity.bookstore.SearchBookListInfoEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.event.book.QueryJDBookEvent;

import java.util.ArrayList;
import java.util.List;

class ShelfStatusCallback extends QueryJDBookEvent.CallBack {
    final SearchHotKeyCallback parent;
    /**
     * The list read from result's data when the response was parsed; its entries are the ones
     * marked below.
     */
    final List entities;
    final SearchBookListEntity result;
    ShelfStatusCallback(SearchHotKeyCallback parent, BaseRouterCallback callBack, List entities, SearchBookListEntity result) {
        super(callBack);
        this.parent= parent;
        this.entities= entities;
        this.result= result;
    }
    @Override
    public void onSuccess(List<JDBook> books) {
        if(books!=null) {
            List<Long> ids = new ArrayList<>();
            for (int k = 0; k < books.size(); k++) {
                ids.add(books.get(k).getBookId());
            }
            // Each entry whose product id is in ids gets setBookShelfExist(true), and unmatched
            // entries keep their server value. Example: local books 7 and 9 with results 5 and 7
            // mark only the entry for 7.
            if (ids.size() > 0) {
                for (int i = 0; i < entities.size(); i++) {
                    if (ids.contains(((SearchBookListInfoEntity)entities.get(i)).getProductId())) {
                        ((SearchBookListInfoEntity) entities.get(i)).setBookShelfExist(true);
                    }
                }
            }
        }
        parent.searchAction.onRouterSuccess(parent.event.getCallBack(), result);
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        // A lookup failure does not fail the search; results are delivered without any shelf marks
        // added.
        parent.searchAction.onRouterSuccess(parent.event.getCallBack(), result);
    }
}
