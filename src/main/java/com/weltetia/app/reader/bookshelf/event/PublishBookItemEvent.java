package com.weltetia.app.reader.bookshelf.event;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.bookshelf.entity.MyBooksEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

/**
 * Refreshes one item of My books from the local shelf; the answer is the item.
 */
public class PublishBookItemEvent extends DataRequest {
    private final MyBooksEntity.DataBean.ItemsBean bean;

    public PublishBookItemEvent(MyBooksEntity.DataBean.ItemsBean bean) {
        this.bean = bean;
    }

    public MyBooksEntity.DataBean.ItemsBean getBean() {
        return bean;
    }

    /** The same callback under its other name. */
    public static abstract class PublishBookItemObserver extends PublishBookItemCallback {
        public PublishBookItemObserver(LifecycleOwner owner) {
            super(owner);
        }
    }

    @Override
    public String getTag() {
        return "/bookshelf/UpdatePublishBookItemEvent";
    }

    public static abstract class PublishBookItemCallback extends BaseRouterCallback<MyBooksEntity.DataBean.ItemsBean> {
        public PublishBookItemCallback(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
