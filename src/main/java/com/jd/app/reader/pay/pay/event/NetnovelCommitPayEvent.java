/*
 * Describes a chapter purchase by book id, first chapter and chapter count, which
 * NetnovelCommitPayAction sends as ebook_id, start_chapter_id and chapter_count.
 * NetnovelCommitPayCallback receives the raw NetnovelPayDoneEntity. Its Application constructor
 * lets a callback without a lifecycle owner use it, as AutoBuyChapterBranchAction's
 * NetnovelPayCallback does.
 */
package com.jd.app.reader.pay.pay.event;

import android.app.Application;

import androidx.lifecycle.LifecycleOwner;

import com.jd.app.reader.pay.entity.NetnovelPayDoneEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
* 网文提交支付
*/
public class NetnovelCommitPayEvent extends DataRequest {
    //电子书ID
    private long ebookId;
    //网文的起始章节
    private String startChapterId;
    //网文章节数
    private int chapterCount;

    /**
     * AutoBuyChapterBranchAction passes its branch here with a count of 1; a null startChapterId
     * makes NetnovelCommitPayAction drop the request without any callback.
     */
    public NetnovelCommitPayEvent(long ebookId, String startChapterId, int chapterCount) {
        this.ebookId = ebookId;
        this.chapterCount = chapterCount;
        this.startChapterId = startChapterId;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public String getStartChapterId() {
        return startChapterId;
    }

    public long getEbookId() {
        return ebookId;
    }

    @Override
    public String getTag() {
        return "/pay/NetnovelCommitPayEvent";
    }

    public static abstract class NetnovelCommitPayCallback extends BaseRouterCallback<NetnovelPayDoneEntity> {
        public NetnovelCommitPayCallback(Application context) {
            super(context);
        }
        public NetnovelCommitPayCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
