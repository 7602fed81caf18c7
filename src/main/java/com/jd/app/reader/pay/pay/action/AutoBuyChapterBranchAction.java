/*
 * Handles an auto-buy request for one chapter branch of an online novel through two chained
 * requests. doAction dispatches GetAutoBuyBookDataEvent with an AutoBuyBookListCallback that
 * carries the book id, the branch and the original event. If the returned id set contains this
 * book, the callback dispatches NetnovelCommitPayEvent for one chapter starting at the branch,
 * using a NetnovelPayCallback that holds its parent so it can reach the action and the caller. A
 * paid result posts a BookChangeEvent on the default EventBus before success is reported. Every
 * failure on the way goes to onRouterFail on the original event's callback.
 */
package com.jd.app.reader.pay.pay.action;

import android.app.Application;

import com.jd.app.reader.pay.entity.NetnovelPayDoneEntity;
import com.jd.app.reader.pay.pay.event.NetnovelCommitPayEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.pay.AutoBuyChapterBranchEvent;
import com.weltetia.app.reader.router.pay.GetAutoBuyBookDataEvent;
import com.weltetia.app.reader.tools.event.BookChangeEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Set;

/**
 * * 网文，自动购买
 */
public class AutoBuyChapterBranchAction extends BaseDataAction<AutoBuyChapterBranchEvent> {

    @Override
    public void doAction(AutoBuyChapterBranchEvent event) {
        long ebookId = event.getEbookId();
        String branch = event.getBranch();
        // A null branch ends here and reports a failure to the caller.
        if (branch == null) {
            onRouterFail(event.getCallBack(), 0, "branch is null");
            return;
        }
        DataRequest dataRequest = new GetAutoBuyBookDataEvent(false);
        // The callback keeps this action and the original event, so the nested callbacks can still
        // reach onRouterFail, onRouterSuccess and the caller's callback after the asynchronous
        // replies arrive.
        dataRequest.setCallBack(new AutoBuyBookListCallback(this, app, ebookId, branch, event));
        RequestDispatcher.dispatch(dataRequest);
    }

    /**
     * Receives the set of book ids that have auto-buy enabled; its final fields are read by the
     * nested NetnovelPayCallback through its parent reference.
     */
    static class AutoBuyBookListCallback extends GetAutoBuyBookDataEvent.GetAutoBuyBookDataRequest {
        final AutoBuyChapterBranchAction action;
        final long ebookId;
        final String branch;
        final AutoBuyChapterBranchEvent event;

        AutoBuyBookListCallback(AutoBuyChapterBranchAction action, Application application, long ebookId, String branch, AutoBuyChapterBranchEvent event) {
            super(application);
            this.action = action;
            this.ebookId = ebookId;
            this.branch = branch;
            this.event = event;
        }

        @Override
        public void onSuccess(Set<String> ebookIds) {
            // Ids are compared as strings, so the long id is concatenated onto an empty string
            // first; for example, 12345L becomes "12345". A null set counts as not found.
            if (ebookIds != null && ebookIds.contains("" + ebookId)) {
                // The branch is used as the start chapter id, and a count of 1 buys only that
                // chapter.
                DataRequest dataRequest = new NetnovelCommitPayEvent(ebookId, branch, 1);
                dataRequest.setCallBack(new NetnovelPayCallback(this, action.app));
                RequestDispatcher.dispatch(dataRequest);
            } else {
                action.onRouterFail(event.getCallBack(), 0, "GetAutoBuyBookDataEvent is null");
            }
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            action.onRouterFail(event.getCallBack(), errorCode, errorMsg);
        }

        static class NetnovelPayCallback extends NetnovelCommitPayEvent.NetnovelCommitPayCallback {
            final AutoBuyBookListCallback parent;

            NetnovelPayCallback(AutoBuyBookListCallback parent, Application application) {
                super(application);
                this.parent = parent;
            }

            @Override
            public void onSuccess(NetnovelPayDoneEntity data) {
                // A null entity or a nonzero result code reports code 1, while a zero code with
                // null data reports code 2, so the caller can tell the two cases apart.
                if (data != null && data.getResultCode() == 0) {
                    if (data.getData() != null) {
                        // The event carries the chapter ids returned by the purchase and is posted
                        // before the caller's success callback runs.
                        BookChangeEvent event = new BookChangeEvent(parent.ebookId, parent.branch, data.getData().getChapterIds(), true);//购买完成后发送的状态改变的事件
                        EventBus.getDefault().post(event);
                        parent.action.onRouterSuccess(parent.event.getCallBack(), null);
                    } else {
                        parent.action.onRouterFail(parent.event.getCallBack(), 2, "NetnovelPayDoneEntity data is null");
                    }
                } else {
                    parent.action.onRouterFail(parent.event.getCallBack(), 1, "NetnovelPayDoneEntity is null");
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                parent.action.onRouterFail(parent.event.getCallBack(), errorCode, errorMsg);
            }
        }
    }
}
