/*
 * Request for publishing a written review for an ebook. The review body is passed as a ready-built
 * JSONObject, and the nested callback is typed to Integer.
 */
package com.weltetia.app.reader.bookdetail.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

import org.json.JSONObject;

public class BookReviewRequestParams extends DataRequest {
    private long ebookId;
    /**
     * Holds the caller's JSONObject reference itself, so changes made to that object after
     * construction are visible through getReviewJson.
     */
    private JSONObject reviewJson;

    public BookReviewRequestParams(long ebookId,JSONObject jsonObject){
        this.ebookId = ebookId;
        this.reviewJson = jsonObject;
    }

    public JSONObject getReviewJson() {
        return reviewJson;
    }

    public long getEbookId() {
        return ebookId;
    }

    @Override
    public String getTag() {
        return "/bookdetail/bookReview/writeToSend";
    }

    /**
     * Subclasses receive an Integer result; the owner is passed through to the base callback.
     */
    public static abstract class PublishReviewCallback extends BaseRouterCallback<Integer>{
        public PublishReviewCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
