/*
 * Request for posting a reply to a comment. It holds the target reply id and the reply text, and
 * can serialize both to JSON for sending.
 */
package com.weltetia.app.reader.bookdetail.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.bookdetail.entity.BookCommentReplyResultEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class BookCommentSendReplyParam extends DataRequest {
    private long replyId;
    private String comment;

    public BookCommentSendReplyParam(long replyid,String text){
        replyId = replyid;
        comment = text;
    }

    /**
     * Builds a JSON string with the keys reply_id and comment. With Android's JSONObject, a null
     * comment removes its key, so the output then has only reply_id. If put throws, the exception
     * is printed and the partly filled object is still returned.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("reply_id", this.replyId);
            jsonObject.put("comment", this.comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String getTag() {
        return "/bookdetail/BookCommentSendReplyEvent";
    }
    /**
     * Result callback typed to the reply result entity's DataBean, bound to a LifecycleOwner.
     */
    public static abstract class CommentReplyCallback extends BaseRouterCallback<BookCommentReplyResultEntity.DataBean>{
        public CommentReplyCallback(LifecycleOwner owner) {
            super(owner);
        }
        
    }
}
