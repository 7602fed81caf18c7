/*
 * Describes one add or delete on a recommend column; OperateRecommendColumnsAction reads it to
 * build its JSON body. Which operation it is depends only on the constructor used: (ebookId,
 * columnId, sentMsg) sets isDelete false, and (ebookId, columnBookId, columnId) sets it true. Both
 * constructors start with longs, so argument order matters. The delete constructor expects the
 * column-book id second and the column id third.
 */
package com.jd.app.reader.tob.recommend.action;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class OperateRecommendColumnsEvent extends DataRequest {
    private long ebookId;
    private long columnId;
    private long columnBookId;
    private String sentMsg;
    private boolean isDelete;
    private String recoSign;

    /**
     * columnBookId is left at 0 here, and the action does not send it on the add path.
     */
    public OperateRecommendColumnsEvent(long ebookId, long columnId, String sentMsg) {
        this.ebookId = ebookId;
        this.columnId = columnId;
        this.sentMsg = sentMsg;
        isDelete = false;
    }

    public OperateRecommendColumnsEvent(long ebookId, long columnBookId, long columnId) {
        this.ebookId = ebookId;
        this.columnBookId = columnBookId;
        this.columnId = columnId;
        isDelete = true;
    }

    /**
     * recoSign is sent only on the add path; call this before dispatching an add, otherwise it
     * stays null.
     */
    public void setRecoSign(String recoSign) {
        this.recoSign = recoSign;
    }

    public long getColumnId() {
        return columnId;
    }

    public String getSentMsg() {
        return sentMsg;
    }

    public String getRecoSign() {
        return recoSign;
    }

    public long getEbookId() {
        return ebookId;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public long getColumnBookId() {
        return columnBookId;
    }

    @Override
    public String getTag() {
        return "/tob/OperateRecommendColumnsEvent";
    }

    public static abstract class OperateRecommendColumnsCallback extends BaseRouterCallback<Void> {

        public OperateRecommendColumnsCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
