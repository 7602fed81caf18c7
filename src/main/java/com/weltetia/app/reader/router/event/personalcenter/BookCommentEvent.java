/*
 * Pairs a comment count and a comment type, both set only in the constructor, with a constant
 * getTag string. The nested abstract callback fixes its result type to
 * PersonCenterBookCommentEntity.DataBean and passes its LifecycleOwner straight to
 * BaseRouterCallback.
 */
package com.weltetia.app.reader.router.event.personalcenter;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.data.entity.personalcenter.PersonCenterBookCommentEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class BookCommentEvent extends DataRequest {
    private int commentCount;
    private int commentType;

    public BookCommentEvent(int commentCount, int commentType) {
        this.commentCount = commentCount;
        this.commentType = commentType;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getCommentType() {
        return commentType;
    }

    @Override
    public String getTag() {
        return "/personalcenter/PersonalCenterBookcommentEvent";
    }

    /**
     * Abstract, so callers must subclass it before it can be instantiated.
     */
    public static abstract class BookCommentCallback extends BaseRouterCallback<PersonCenterBookCommentEntity.DataBean> {
        public BookCommentCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }

}
