/*
 * Decides which screen an experience request opens and returns it as a RouteTarget through the
 * event callback. Users without a valid token go to login, and non-team users go to a web view at
 * the personal experience URL. Team users get a URL built by openExperienceWebView from the team's
 * experience type, reading period and anchor.
 */
package com.weltetia.app.reader.main.action;

import android.os.Bundle;

import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity.TeamBean;
import com.weltetia.app.reader.router.event.main.OpenExperienceEvent;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.util.ScreenUtils;
import com.weltetia.app.reader.tools.util.StringUtil;
import com.weltetia.app.reader.tools.network.ApiUrls;

public class OpenExperienceAction extends BaseDataAction<OpenExperienceEvent> {

    @Override
    public void doAction(OpenExperienceEvent event) {
        if(!UserManager.getInstance().hasValidToken()){
            Bundle bundle = new Bundle();
            // The login target needs no arguments, so its bundle is empty.
            onRouterSuccess(event.getCallBack(), new RouteTarget(ActivityTag.JD_LOGIN_ACTIVITY, bundle));
            return;
        }

        if (UserManager.getInstance().isTeamUser()) {
            openExperienceWebView(event);
        } else{
            Bundle bundle = new Bundle();
            bundle.putString("url", ApiUrls.myExperienceUrl);
            bundle.putBoolean("isImmersionMode", true);
            bundle.putInt("immersionAlphaHeight", 200);
            onRouterSuccess(event.getCallBack(), new RouteTarget(ActivityTag.JD_WEBVIEW_ACTIVITY, bundle));
        }
    }

    /**
     * An expType of 2 selects the newer team page and the dedicated experience activity, with
     * period and navigation height parameters. Any other type, or missing team info, uses the
     * older team URL in the plain web view activity.
     */
    private void openExperienceWebView(OpenExperienceEvent event) {
        String anchor = event.getExperience();
        StringBuilder url = new StringBuilder();
        TeamBean teamBean = UserManager.getInstance().getTeamInfo();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isImmersionMode", true);
        ActivityTag activityTag = ActivityTag.JD_WEBVIEW_ACTIVITY;
        if (teamBean != null && teamBean.getExpType() == 2) {
            url.append(ApiUrls.teamExperienceNewUrl);
            String readPeriod = null;
            // A current period of 0 falls back to the first value of the team's first read period
            // entry. If that lookup throws, the exception is caught and readPeriod stays null.
            if (UserManager.getInstance().getCurrentPeriod() == 0) {
                try {
                    TeamBean.ReadPeriodBean.ValueBean valueBean = teamBean.getReadPeriod().get(0).getValue().get(0);
                    readPeriod = valueBean.getPeriod();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                readPeriod = UserManager.getInstance().getCurrentPeriod() + "";
            }
            url.append("?period=");
            url.append(readPeriod);
            int navHeight = 44;
            // Navigation height is 44 plus the status bar height, so a status bar height of 24
            // gives navh=68.
            int navbh = navHeight + ScreenUtils.getStatusBarHeight(app);
            url.append("&navh=");
            url.append(navbh);

            activityTag = ActivityTag.JD_WEBVIEW_EXP_ACTIVITY;
            bundle.putString("anchorType", anchor);
            bundle.putString("immersionStatusColorMode", "dark");
            bundle.putInt("immersionAlphaHeight", 80);
        } else {
            url.append(ApiUrls.teamExperienceUrl);
        }
        // The anchor joins with & when the URL already has a query, as in
        // ...?period=3&navh=68&anchor=note, and with ? otherwise.
        if (!StringUtil.isEmpty(anchor)) {
            if (url.toString().contains("?")) {
                url.append("&");
            } else {
                url.append("?");
            }
            url.append("anchor=");
            url.append(anchor);
        }
        bundle.putString("url", url.toString());
        onRouterSuccess(event.getCallBack(), new RouteTarget(activityTag, bundle));
    }
}
