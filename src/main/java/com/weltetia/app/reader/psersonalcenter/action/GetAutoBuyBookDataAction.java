/*
 * Supplies the set of ebook ids the user has on automatic purchase, either from a locally stored
 * set or from the server. When the event's getAutoBuy flag is false and SpUtils holds a set under
 * AUTO_BUY_BOOK_LIST, that set goes straight to the callback with no network call. Otherwise, for
 * a user with a valid token, one GET asks for page 1 with up to 10000 items. Each item's ebook id
 * is turned into a string, the resulting set goes to the callback, and the set is then stored for
 * later calls.
 */
package com.weltetia.app.reader.psersonalcenter.action;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.pay.AutoBuyBookInfoEntity;
import com.weltetia.app.reader.data.entity.pay.AutoBuyListEntity;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.pay.GetAutoBuyBookDataEvent;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;

public class GetAutoBuyBookDataAction extends BaseDataAction<GetAutoBuyBookDataEvent> {
    @Override
    public void doAction(final GetAutoBuyBookDataEvent event) {
        // Use the cached list unless the event asks for a fresh one
        if (!event.getAutoBuy()) {
            // A null default means nothing has been stored yet. An empty stored set is non-null,
            // so it is still returned.
            Set<String> localBuyList = SpUtils.getSet(BaseApplication.getJDApplication(), SpKey.AUTO_BUY_BOOK_LIST, null);
            if (localBuyList != null) {
                onRouterSuccess(event.getCallBack(), localBuyList);
                return;
            }
        }

        // Without a valid token the method returns without calling the callback, even when the
        // cache was bypassed or empty.
        if (!UserManager.getInstance().hasValidToken()) {
            return;
        }

        RequestConfig2 config = new RequestConfig2();
        config.url = ApiUrls.NET_AUTO_BUY_LIST_URL;
        config.secure = false;
        config.body = ApiUrls.NET_AUTO_BUY_LIST_URL;
        Map<String, String> param = new HashMap<>();
        // One page of size 10000 asks for the whole list in a single request. Any items beyond
        // that count are not fetched.
        param.put("page", "1");
        param.put("page_size", "10000");
        config.params = param;

        NetRequests.getWithParams(config, new BaseParamRequest() {
            @Override
            public void onSuccess(int status, Headers headers, String content) {
                AutoBuyListEntity autoBuyListEntity = JsonUtils.fromJson(content, AutoBuyListEntity.class);
                // A parse failure, a nonzero result code or missing data still reports success,
                // with null as the value, and leaves the stored set as it was.
                if (autoBuyListEntity == null || autoBuyListEntity.getResultCode() != 0 || null == autoBuyListEntity.getData()) {
                    onRouterSuccess(event.getCallBack(), null);
                    return;
                }

                Set<String> result = new HashSet<>();
                List<AutoBuyBookInfoEntity> items = autoBuyListEntity.getData().getItems();
                if (items != null) {
                    for (int ii = 0; ii < items.size(); ++ii) {
                        // Appending "" turns the id into a string. The HashSet drops repeats, so
                        // three items with ids 5, 5 and 7 give the set {"5", "7"}.
                        String ebookId = items.get(ii).getEbookId() + "";
                        result.add(ebookId);
                    }
                }

                onRouterSuccess(event.getCallBack(), result);
                // The callback runs before the set is saved, and the saved set is what a later
                // call with the flag false returns.
                SpUtils.putSet(BaseApplication.getJDApplication(), SpKey.AUTO_BUY_BOOK_LIST, result);
            }

            @Override
            public void onFailure(int status, Headers headers, Throwable e) {
                // A failed request is reported through onRouterSuccess with null, the same as a
                // bad response.
                onRouterSuccess(event.getCallBack(), null);
            }
        });
    }
}
