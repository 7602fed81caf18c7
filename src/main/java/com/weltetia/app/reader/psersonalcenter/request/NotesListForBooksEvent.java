/*
 * A page request for notes grouped by book, keyed by a page number and tagged with a constant
 * path. The callback's result type is PersonalCenterNotesListForBooksResultEntity.DataBean.
 */
package com.weltetia.app.reader.psersonalcenter.request;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterNotesListForBooksResultEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class NotesListForBooksEvent extends DataRequest {

    /**
     * The only state this request holds; getPageNo returns it unchanged.
     */
    private int pageNo;

    public NotesListForBooksEvent(int pageNo, int pageSize) {
        this.pageNo = pageNo;
    }

    public int getPageNo() {
        return pageNo;
    }

    @Override
    public String getTag() {
        return "/personalcenter/getNotesListForBooks";
    }

    public static abstract class NotesListForBooksCallback extends BaseRouterCallback<PersonalCenterNotesListForBooksResultEntity.DataBean> {

        public NotesListForBooksCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
