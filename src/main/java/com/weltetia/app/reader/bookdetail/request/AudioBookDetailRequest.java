package com.weltetia.app.reader.bookdetail.request;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Asks for an audio book's detail by its ebookId; the answer is the BookDetailInfoEntity.
 */
public class AudioBookDetailRequest extends DataRequest {
    private Long ebookId;

    public AudioBookDetailRequest(long ebookId) {
        this.ebookId = ebookId;
    }

    public Long getEbookId() {
        return ebookId;
    }

    @Override
    public String getTag() {
        return "/bookdetail/AudioBookDetailInfoEvent";
    }

    public static abstract class AudioBookDetailCallback extends BaseRouterCallback<BookDetailInfoEntity> {
        public AudioBookDetailCallback(LifecycleOwner owner) {
            super(owner);
        }
    }
}
