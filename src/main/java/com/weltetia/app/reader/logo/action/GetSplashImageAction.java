package com.weltetia.app.reader.logo.action;

import com.weltetia.app.reader.data.database.dao.splash_ad_record.SplashAdRecordDao;
import com.weltetia.app.reader.data.database.manager.SplashAdRecordSessionHolder;
import com.weltetia.app.reader.logo.entity.SplashImageEntity;
import com.weltetia.app.reader.logo.request.SplashAdRequest;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.List;

import okhttp3.Headers;

/**
 * Fetches today's splash ads and answers the one shown least so far (the earlier one on a tie), so
 * the ads take turns; null when there is none.
 */
public class GetSplashImageAction extends BaseDataAction<SplashAdRequest> {

    @Override
    public void doAction(final SplashAdRequest event) {
        RequestConfig2 config = new RequestConfig2();
        config.url = ApiUrls.openScreenModuleUrl;
        config.secure = false;
        NetRequests.getWithParams(config, new BaseParamRequest() {
            @Override
            public void onSuccess(int statusCode, Headers headers, String json) {
                SplashImageEntity entity = JsonUtils.fromJson(json, SplashImageEntity.class);
                if (entity == null || entity.getResultCode() != 0) {
                    onRouterFail(event.getCallBack(), statusCode, entity == null ? "" : entity.getMessage());
                    return;
                }
                List<SplashImageEntity.DataBean.AdvsBean> advs = entity.getData() == null ? null : entity.getData().getAdvs();
                onRouterSuccess(event.getCallBack(), pickAdv(advs));
            }

            @Override
            public void onFailure(int errorCode, Headers headers, Throwable exception) {
                onRouterFail(event.getCallBack(), errorCode, exception == null ? "" : exception.getMessage());
            }
        });
    }

    private SplashImageEntity.DataBean.AdvsBean pickAdv(List<SplashImageEntity.DataBean.AdvsBean> advs) {
        if (advs == null || advs.isEmpty()) {
            return null;
        }
        SplashAdRecordDao dao = SplashAdRecordSessionHolder.getSplashAdRecordDao(app);
        SplashImageEntity.DataBean.AdvsBean chosen = null;
        long fewest = Long.MAX_VALUE;
        for (SplashImageEntity.DataBean.AdvsBean adv : advs) {
            long shows = dao.queryBuilder().where(SplashAdRecordDao.Properties.AdId.eq(String.valueOf(adv.getLinkId()))).count();
            if (shows < fewest) {
                fewest = shows;
                chosen = adv;
            }
        }
        return chosen;
    }
}
