/*
 * Provides the recommendation messages for one book to a team user, kept in a local table keyed by
 * book id, user pin and team id. Non-team users, or users without a team id, get a success with
 * null and nothing is queried. With refresh set, the server list replaces the stored rows and is
 * returned. Without it, the stored rows are returned as they are. Every failure reports code -1
 * with "no data".
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.database.dao.team.JDRecommendModel;
import com.weltetia.app.reader.data.database.dao.team.JDRecommendModelDao;
import com.weltetia.app.reader.data.database.manager.JDRecommendData;
import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.router.event.main.GetRecommendMsgEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.util.BookUtils;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.network.BaseParamRequest;
import com.weltetia.app.reader.tools.network.NetRequests;
import com.weltetia.app.reader.tools.network.RequestConfig2;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRecommendMsgAction extends BaseDataAction<GetRecommendMsgEvent> {


    @Override
    public void doAction(GetRecommendMsgEvent event) {
        String teamId = null;
        // teamId stays null unless the user is a team user with team info, and the empty check
        // below turns that into an early null success.
        if (UserManager.getInstance().isTeamUser()) {
            PersonalCenterUserDetailInfoEntity.TeamBean teamBean = UserManager.getInstance().getTeamInfo();
            if (null != teamBean) {
                teamId = teamBean.getTeamId();
            }
        }
        if (TextUtils.isEmpty(teamId)) {
            onRouterSuccess(event.getCallBack(), null);
            return;
        }

        // Final copies let the anonymous callback use the team id, book id, pin and the rows read
        // before the request.
        final String finalTeamId = teamId;
        JDRecommendData recommendData = new JDRecommendData(app);
        final long bookId = BookUtils.parseBookId(event.getRecommendKey());
        final String pin = UserManager.getInstance().getPin();
        // These rows are read once, before any request. They are the ones later deleted on refresh
        // or returned when not refreshing.
        final List<JDRecommendModel> data = recommendData.queryDataByWhere(JDRecommendModelDao.Properties.BookId.eq(bookId),
                JDRecommendModelDao.Properties.UserId.eq(pin), JDRecommendModelDao.Properties.TeamId.eq(teamId));
        if (event.isRefresh()) {
            RequestConfig2 config = new RequestConfig2();
            config.url = ApiUrls.recommendMsgEbookUrl + bookId;
            NetRequests.getWithParams(config, new BaseParamRequest() {
                @Override
                public void onSuccess(int statusCode, Headers headers, String json) {
                    if (TextUtils.isEmpty(json)) {
                        onRouterFail(event.getCallBack(), -1, "no data");
                        return;
                    }
                    // Old rows are deleted as soon as any non-empty body arrives, before the
                    // result code is checked. A non-zero code or bad JSON therefore leaves the
                    // table with no rows for this book.
                    if (!CollectionUtil.isCollectionEmpty(data)) {
                        recommendData.deleteInTxData(data);
                    }
                    List<JDRecommendModel> list = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        int resultCode = jsonObject.getInt("result_code");
                        if (resultCode == 0) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                // getString throws when name or content is missing, which fails
                                // the whole reply. optString gives an empty string for a missing
                                // reco_sign.
                                String name = jsonObject.getString("name");
                                String content = jsonObject.getString("content");
                                String sign = jsonObject.optString("reco_sign");

                                JDRecommendModel model = new JDRecommendModel();
                                model.setBookId(bookId);
                                model.setUserId(pin);
                                model.setTeamId(finalTeamId);
                                model.setSendName(name);
                                model.setSendSign(sign);
                                model.setSendMsg(content);
                                list.add(model);
                            }
                            // All parsed rows are inserted in one transaction, and the same list,
                            // not a fresh query, goes to the callback. An empty data array yields
                            // an empty success.
                            recommendData.insertInTxData(list);
                            onRouterSuccess(event.getCallBack(), list);
                        } else {
                            onRouterFail(event.getCallBack(), -1, "no data");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onRouterFail(event.getCallBack(), -1, "no data");
                    }
                }

                @Override
                public void onFailure(int errorCode, Headers headers, Throwable exception) {
                    onRouterFail(event.getCallBack(), -1, "no data");
                }
            });
        } else {
            // Without refresh, an empty table is a failure rather than an empty success.
            if (!CollectionUtil.isCollectionEmpty(data)) {
                onRouterSuccess(event.getCallBack(), data);
            } else {
                onRouterFail(event.getCallBack(), -1, "no data");
            }
        }
    }
}
