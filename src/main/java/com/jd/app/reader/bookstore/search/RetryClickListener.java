/*
 * Handles taps on the search result error view: without a network it only shows a throttled toast,
 * otherwise it reruns the first-page search for the callback's keyword.
 */
package com.jd.app.reader.bookstore.search;

import com.weltetia.app.reader.res.views.EmptyLayout;
import com.weltetia.app.reader.store.R;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.util.ToastUtils;
import com.weltetia.app.reader.tools.net.NetWorkUtils;

class RetryClickListener implements EmptyLayout.ErrorClickListener{
    final SearchCallback callback;
    RetryClickListener(SearchCallback searchCallback) {
        this.callback = searchCallback;
    }

    @Override
    public void onErrorClick() {
        if (!NetWorkUtils.isNetworkConnected(callback.fragment.getContext())) {
            ToastUtils.showToastThrottled(BaseApplication.getJDApplication(),
                    callback.fragment.getString(R.string.network_connect_error));
        } else {
            // isMore is false, so the empty layout shows its loading state again.
            callback.fragment.loadData(callback.keyword, false);
        }
    }
}
