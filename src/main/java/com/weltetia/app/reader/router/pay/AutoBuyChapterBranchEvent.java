/*
 * Request that pairs a book id with a branch string, both fixed at construction and routed under a
 * fixed pay tag. Its nested callback is built from an Application rather than a LifecycleOwner,
 * unlike most callbacks in the pay requests. It is typed Void, so the result carries no value.
 */
package com.weltetia.app.reader.router.pay;

import android.app.Application;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class AutoBuyChapterBranchEvent extends DataRequest {
    private long ebookId;
    private String branch;

    public AutoBuyChapterBranchEvent(long ebookId, String branch) {
        this.ebookId = ebookId;
        this.branch = branch;
    }

    public String getBranch() {
        return branch;
    }

    public long getEbookId() {
        return ebookId;
    }

    @Override
    public String getTag() {
        return "/pay/AutoBuyChapterBranchEvent";
    }

    public static abstract class AutoBuyChapterBranchRequest extends BaseRouterCallback<Void> {
        public AutoBuyChapterBranchRequest(Application application) {
            super(application);
        }
    }
}
