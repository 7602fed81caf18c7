/*
 * Confirms that a team id belongs to the signed-in user and, if it does, saves it to preferences
 * and asks the UI to refresh. A user-info request is dispatched, and the check runs in its success
 * callback against the team list held by UserManager rather than the callback result.
 */
package com.weltetia.app.reader.main.action;

import android.text.TextUtils;

import com.jd.app.reader.login.event.LoginStatusEvent;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.psersonalcenter.request.UserInfoEvent;
import com.weltetia.app.reader.router.event.main.GetShareTodayReadDataEvent;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.event.PersonalRefreshEvent;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewTeamRemindAction extends BaseDataAction<GetShareTodayReadDataEvent> {
    @Override
    public void doAction(GetShareTodayReadDataEvent event) {
        // The event's user id is treated as the team id to look for, and an empty value ends the
        // action before any request is made.
        String teamId = event.getUserId();
        if (TextUtils.isEmpty(teamId)) {
            return;
        }
        DataRequest request;
        request = new UserInfoEvent(0);
        request.setCallBack(new BaseRouterCallback(this.app) {
            // Failures are ignored, so nothing is stored or posted.
            @Override
            public void onFail(int i, String str) {
            }

            @Override
            public void onSuccess(Object obj) {
                // The callback argument is unused; the check sees whatever user detail UserManager
                // holds when onSuccess runs.
                PersonalCenterUserDetailInfoEntity userDetail = UserManager.getInstance().getUserDetail();
                if (userDetail == null) {
                    return;
                }
                List<PersonalCenterUserDetailInfoEntity.TeamBean> teamList = userDetail.getTobTeam();
                if(teamList == null || teamList.size() == 0){
                    return;
                }
                // Team ids are matched exactly. A missing list, an empty list or no match ends the
                // callback without side effects.
                boolean found = false;
                for(PersonalCenterUserDetailInfoEntity.TeamBean item : teamList){
                    if(TextUtils.equals(teamId, item.getTeamId())){
                        found = true;
                        break;
                    }
                }
                if(!found){
                    return;
                }
                // Only a confirmed team id is saved under NEW_TEAM_REMIND_TEAM_ID. Then a
                // logged-in status event and a PersonalRefreshEvent with value 2 are posted on the
                // default bus.
                SpUtils.putString(NewTeamRemindAction.this.app, SpKey.NEW_TEAM_REMIND_TEAM_ID, teamId);

                LoginStatusEvent event = new LoginStatusEvent();
                event.setLoggedIn(true);
                EventBus.getDefault().post(event);
                EventBus.getDefault().post(new PersonalRefreshEvent(2));
            }
        });
        RequestDispatcher.dispatch(request);

    }

}
