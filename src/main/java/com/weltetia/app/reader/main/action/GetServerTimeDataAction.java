/*
 * Asks the server for its current time and stores it in shared preferences, together with the UUID
 * tag and the audio switch. Only a reply with result code 0 and data writes anything. Failures and
 * rejected replies leave the stored values as they were.
 */
package com.weltetia.app.reader.main.action;

import com.jd.app.reader.bookstore.util.BookstoreMarker;
import com.weltetia.app.reader.data.entity.main.ServerTimeEntity;
import com.weltetia.app.reader.router.book.GetServerTimeEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

import okhttp3.Headers;

public class GetServerTimeDataAction extends BaseDataAction<GetServerTimeEvent> implements BookstoreMarker{

    @Override
    public void doAction(GetServerTimeEvent event) {
        RequestConfig2 config = new RequestConfig2();
        config.url = ApiUrls.nowUrl;
        config.secure = false;
        // No result goes to the event's callback, so the preference writes are the only effect.
        NetRequests.getWithParams(config,new BaseParamRequest() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String object) {
                ServerTimeEntity entity = JsonUtils.fromJson(object,ServerTimeEntity.class);
                // The time and UUID tag are written as given. A missing switches object writes
                // SHOW_AUDIO as false rather than leaving the old value.
                if(null != entity && entity.getResultCode() == 0 && entity.getData() != null){
                    SpUtils.putLong(BaseApplication.getJDApplication(), SpKey.CURRENT_SERVER_TIME,entity.getData().getNow());
                    SpUtils.putString(BaseApplication.getJDApplication(), SpKey.UUID_TAG,entity.getData().getUuidTag());
                    ServerTimeEntity.Switchs switchs = entity.getData().getSwitchs();
                    if(null != switchs){
                        SpUtils.putBoolean(BaseApplication.getJDApplication(), SpKey.SHOW_AUDIO,switchs.isShowAudio());
                    }else{
                        SpUtils.putBoolean(BaseApplication.getJDApplication(), SpKey.SHOW_AUDIO,false);
                    }
                }

            }

            @Override
            public void onFailure(int i, Headers headers, Throwable throwable) {

            }
        });

    }
}
