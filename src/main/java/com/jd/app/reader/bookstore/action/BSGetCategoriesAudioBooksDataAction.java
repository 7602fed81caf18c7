/*
 * Turns a CategoriesAudioBooksEvent into a GET request for one page of a category's audio book
 * list, and hands the parsed list or an error code back through the event's callback. The event's
 * filter, status, paging, level and optional act type become query parameters, and its sort index
 * picks a sort key from a fixed table. The base URL depends on whether the current user is a team
 * user. A network failure reports -1. A bad response reports -2, except on page 1, where an empty
 * list is delivered instead.
 */
package com.jd.app.reader.bookstore.action;

import com.jd.app.reader.bookstore.entity.BSSecoundSortListEntity;
import com.jd.app.reader.bookstore.event.CategoriesAudioBooksEvent;
import com.jd.app.reader.bookstore.util.BookstoreMarker;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class BSGetCategoriesAudioBooksDataAction extends BaseDataAction<CategoriesAudioBooksEvent> implements BookstoreMarker {

    @Override
    public void doAction(final CategoriesAudioBooksEvent event) {
        Map<String, String> params = new HashMap<>();
        params.put("filter", "" + event.getFilter());

        // act_type is sent only when it has been set, so a null value leaves the parameter out
        // instead of sending the text "null".
        if (event.getActType() != null) {
            params.put("act_type", "" + event.getActType().toString());
        }

        params.put("status", "" + event.getStatus());
        params.put("page", "" + event.getPage());
        params.put("page_size", "" + event.getPageSize());

        params.put("cat_level", "" + event.getCatLevel());

        // Sort keys are looked up by sortIndex, so index 1 sends sort=2_1.
        String[] sortStr = new String[]{"1_1", "2_1", "3_1"};
        // An index at or past the end of the table is reset to 0 and written back to the event, so
        // index 5 sends sort=1_1 and later reads of the event see 0.
        if (event.getSortIndex() != 0 && event.getSortIndex() >= sortStr.length) {
            event.setSortIndex(0);
        }
        params.put("sort", sortStr[event.getSortIndex()]);
        String url = ApiUrls.categoryUrl + "/audio/" + event.getAudioId();
        // Team users get a different endpoint, formatted with the audio id, in place of the
        // category path built above.
        if (UserManager.getInstance().isTeamUser()) {
            url = String.format(ApiUrls.categoryEbookUrl, event.getAudioId());
        }
        RequestConfig2 request = new RequestConfig2();
        request.url = url;
        request.secure = false;
        request.params = params;
        NetRequests.getWithParams(request, new BaseParamRequest() {
            @Override
            public void onFailure(int statusCode, Headers headers, Throwable throwable) {
                onRouterFail(event.getCallBack(), -1, "");
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String responseString) {

                BSSecoundSortListEntity entity = JsonUtils.fromJson(responseString, BSSecoundSortListEntity.class);

                // A failed parse, a non-zero result code and missing data all count as a bad
                // response.
                if (entity == null || entity.getResultCode() != 0 || entity.getData() == null) {
                    // On the first page a bad response is replaced by an entity with an empty item
                    // list and reported as success. On later pages it is reported as failure code
                    // -2 and nothing else is sent.
                    if (1 == event.getPage()) {
                        entity = new BSSecoundSortListEntity();

                        BSSecoundSortListEntity.Data data = new BSSecoundSortListEntity.Data();
                        data.setItems(new ArrayList<>());

                        entity.setData(data);
                    } else {
                        onRouterFail(event.getCallBack(), -2, "");
                        return;
                    }
                }
                onRouterSuccess(event.getCallBack(), entity);
            }
        });
    }
}
