/*
 * Fetches the promotion popup for an event type and stores it in the application cache. For types
 * 1 and 3, the event's count is first set from the local bookshelf. The type and count then become
 * the URL parameters. A usable reply is cached and passed to the event's callback, and any other
 * reply clears the cache.
 */
package com.weltetia.app.reader.main.action;

import com.jd.app.reader.bookstore.util.BookstoreMarker;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.book.JDBookDao;
import com.weltetia.app.reader.data.database.manager.JdBookData;
import com.weltetia.app.reader.data.entity.main.PromoteWindowEntity;
import com.weltetia.app.reader.router.book.GetPromoteWindowDataEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.util.LogUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;

import okhttp3.Headers;

public class GetPromoteWindowDataAction extends BaseDataAction<GetPromoteWindowDataEvent> implements BookstoreMarker{

    @Override
    public void doAction(GetPromoteWindowDataEvent event) {
        // The count is 2 when the current user and team have at least one book stored locally, and
        // 1 when they have none. Other types keep whatever count the event already carries.
        if(1 == event.getType() || 3 == event.getType()){
            JdBookData localBookData = new JdBookData(app);
            String userId = UserManager.getInstance().getPin();
            String teamId = UserManager.getInstance().getTeamId();
            long localBookCount = localBookData.queryDataCountByWhere(JDBookDao.Properties.UserId.eq(userId),JDBookDao.Properties.TeamId.eq(teamId));
            if(localBookCount > 0){
                event.setCount(2);
            }else{
                event.setCount(1);
            }
        }
        RequestConfig2 config = new RequestConfig2();
        // The URL template takes the type and count in that order, so type 3 with a local book
        // fills in 3 and 2.
        config.url = String.format(ApiUrls.promoteWindowPopupUrl,event.getType(),event.getCount());
        config.secure = false;
        NetRequests.getWithParams(config,new BaseParamRequest() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String json) {
                LogUtils.debug("promoteDev"," == GetPromoteWindowDataAction = "+json);
                PromoteWindowEntity entity = JsonUtils.fromJson(json,PromoteWindowEntity.class);
                // Only result code 0 with data whose id is positive counts as a popup.
                if(null != entity && entity.getResultCode() == 0 && null != entity.getData()
                        && entity.getData().getId() > 0){
                    BaseApplication.getBaseApplication().putCache(entity);
                    onRouterSuccess(event.getCallBack(), entity);
                }else{
                    // A rejected reply replaces the cached entity with null and does not call the
                    // callback.
                    BaseApplication.getBaseApplication().putCache(null);
                }

            }

            @Override
            public void onFailure(int errorCode, Headers headers, Throwable exception) {

            }

        });
    }
}
