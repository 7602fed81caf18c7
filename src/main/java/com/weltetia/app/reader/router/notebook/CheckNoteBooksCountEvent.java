/*
 * Request with no payload, identified only by its route tag. It is paired with a nested abstract
 * callback that receives a Boolean result and is bound to a LifecycleOwner passed to the base
 * class.
 */
package com.weltetia.app.reader.router.notebook;

import androidx.lifecycle.LifecycleOwner;

import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;

public class CheckNoteBooksCountEvent extends DataRequest {
    @Override
    public String getTag() {
        return "/notebook/checkNoteBooksCount";
    }

    public static abstract class CheckNoteBooksCountRequest extends BaseRouterCallback<Boolean> {
        public CheckNoteBooksCountRequest(LifecycleOwner lifecycleOwner) {
            super(lifecycleOwner);
        }
    }
}
