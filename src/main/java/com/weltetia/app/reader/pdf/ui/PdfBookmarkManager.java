/*
 * Keeps an in-memory copy of the current book's bookmarks for the PDF reader. The copy is filled
 * asynchronously by a GetEngineMarkEvent dispatched from the constructor. Each successful load
 * replaces the whole list and asks the activity to refresh its bookmark display. hasBookMarkOnPage
 * answers from that cached list, so it returns false until the first load has completed.
 */
package com.weltetia.app.reader.pdf.ui;

import com.jd.app.reader.menu.panel.TopBookmarkView;
import com.weltetia.app.reader.data.database.dao.book.JDBookMark;
import com.weltetia.app.reader.router.book.GetEngineMarkEvent;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class PdfBookmarkManager extends TopBookmarkView {
    private PDFActivity activity;
    private List<JDBookMark> bookMarks;

    public PdfBookmarkManager(PDFActivity activity) {
        super(activity);
        this.activity = activity;
        // Created before loadBookMarks runs, because updateBookMarks clears and refills this same
        // list in place.
        bookMarks = new ArrayList<JDBookMark>();
        loadBookMarks();
    }

    public void updateBookMarks(List<JDBookMark> bookMarks) {
        // Clearing first means a null or empty result leaves no stale bookmarks behind; the
        // activity refresh runs in either case.
        this.bookMarks.clear();
        if (!CollectionUtil.isCollectionEmpty(bookMarks)) {
            this.bookMarks.addAll(bookMarks);
        }
        activity.refreshBookmarks();
    }

    public void loadBookMarks() {
        DataRequest request = new GetEngineMarkEvent(activity.getBookRowId(), 1);
        request.setCallBack(new GetEngineMarkEvent.GetEngineMarkCallback(activity) {

            @Override
            public void onSuccess(List<JDBookMark> jdBookMarks) {
                updateBookMarks(jdBookMarks);
            }

            @Override
            public void onFail(int errCode, String errMsg) {

            }
        });
        RequestDispatcher.dispatch(request);
    }

    public boolean hasBookMarkOnPage(int pageNumber) {
        if (!CollectionUtil.isCollectionEmpty(bookMarks)) {
            for (JDBookMark bookMark : bookMarks) {
                if (bookMark.getPdfPage() == pageNumber) {
                    return true;
                }
            }
        }

        return false;
    }

}
