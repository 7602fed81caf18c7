/*
 * Decides after login whether the user runs the team version or the personal one, using the user
 * detail from UserManager and a UserVersionInfo cached as JSON per pin. With no cache entry, a
 * user with teams gets a sticky LoginStateEvent and anyone else is marked unselected. With a
 * cached state other than 1 the state is reset, and the event may be posted; with state 1 the last
 * chosen team is looked up by id in the current team list. markTeamSelected and markTeamUnselected
 * write the state back to the cache and switch UserManager's software version, posting a sticky
 * LoginStateChangedEvent only when the team-user flag says a switch is needed.
 */
package com.jd.app.reader.login.action;

import android.text.TextUtils;

import com.jd.app.reader.login.event.EnterprisePermissionsRequest;
import com.jd.app.reader.login.event.LoginStateEvent;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.data.entity.user.UserVersionInfo;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.event.LoginStateChangedEvent;
import com.weltetia.app.reader.tools.util.CollectionUtil;
import com.weltetia.app.reader.tools.util.JsonUtils;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

public class CheckEnterprisePermissionsAction extends BaseDataAction<EnterprisePermissionsRequest> {
    @Override
    public void doAction(EnterprisePermissionsRequest request) {
        PersonalCenterUserDetailInfoEntity userDetailInfoEntity = UserManager.getInstance().getUserDetail();
        // The key is the pin's hashCode plus a suffix, rebuilt the same way in both mark methods;
        // a pin whose hashCode is 42 reads "42_teamInfoEntity".
        String cacheVersion = CacheUtils.get(UserManager.getInstance().getPin().hashCode() + "_teamInfoEntity");
        if (TextUtils.isEmpty(cacheVersion)) { // 缓存无数据
            if (userDetailInfoEntity != null && !CollectionUtil.isCollectionEmpty(userDetailInfoEntity.getTobTeam())) { // 当前为企业团队用户，弹出选择团队弹窗
                EventBus.getDefault().postSticky(new LoginStateEvent());
            } else { // 非企业团队账号
                // Passing null skips the cache write, so no entry is created here; only the
                // software version may be reset.
                markTeamUnselected(null);
            }
            return;
        }
        // When fromJson returns null, every branch below is skipped and the final
        // markTeamUnselected(null) runs, leaving the cache as it is.
        UserVersionInfo userVersionInfo = JsonUtils.fromJson(cacheVersion, UserVersionInfo.class);
        if (userVersionInfo != null) {
            if (userVersionInfo.getUserVersionState() != 1) { // 本地非企业版本状态
                // The state is saved as 0 before the dialog check, and the sticky event goes out
                // only while isNolongerShowTeamDialog is false.
                markTeamUnselected(userVersionInfo);
                if (!userVersionInfo.isNolongerShowTeamDialog()) {
                    EventBus.getDefault().postSticky(new LoginStateEvent());
                }
                return;
            }
            if (userDetailInfoEntity != null && userDetailInfoEntity.getTobTeam() != null && userVersionInfo.getLastTeamInfoEntity() != null) { // 查找与上次选择相同的团队
                PersonalCenterUserDetailInfoEntity.TeamBean teamBean = null;
                Iterator<PersonalCenterUserDetailInfoEntity.TeamBean> iterator = userDetailInfoEntity.getTobTeam().iterator();
                while (iterator.hasNext()) {
                    PersonalCenterUserDetailInfoEntity.TeamBean tempBean = iterator.next();
                    String one = tempBean.getTeamId();
                    // The last team id is read on each pass. Because the test is one.equals(two),
                    // a team with a null id never matches, and the first match ends the search.
                    String two = userVersionInfo.getLastTeamInfoEntity().getTeamId();
                    if (one != null && one.equals(two)) {
                        teamBean = tempBean;
                        break;
                    }
                }
                if (teamBean != null) {
                    // The bean from the fresh team list replaces the cached one, so the saved
                    // entry carries the current team details.
                    userVersionInfo.setLastTeamInfoEntity(teamBean);
                    markTeamSelected(userVersionInfo);
                    return;
                }
            }
        }
        // Reached when there is no user detail, team list or last team, or when no id matches; a
        // cached team id "7" that is absent from the current list lands here.
        markTeamUnselected(userVersionInfo);
    }

    /**
     * Saves state 0 when given an entry. It switches to version 0 and posts the sticky event only
     * if UserManager still reports a team user.
     */
    private void markTeamUnselected(UserVersionInfo userVersionInfo) {
        if (userVersionInfo != null) {
            userVersionInfo.setUserVersionState(0);
            String userVersionJson = JsonUtils.toJson(userVersionInfo);
            CacheUtils.put(UserManager.getInstance().getPin().hashCode() + "_teamInfoEntity", userVersionJson);
        }
        if (UserManager.getInstance().isTeamUser()) {
            UserManager.getInstance().setSoftwareVersion(0);
            EventBus.getDefault().postSticky(new LoginStateChangedEvent());
        }
    }

    /**
     * Counterpart of markTeamUnselected: it saves state 1, and only for a user not yet marked as a
     * team user it sets version 1, refreshes team info and posts the sticky event.
     */
    private void markTeamSelected(UserVersionInfo versionInfo) {
        if (versionInfo != null) {
            versionInfo.setUserVersionState(1);
            String userVersionJson = JsonUtils.toJson(versionInfo);
            CacheUtils.put(UserManager.getInstance().getPin().hashCode() + "_teamInfoEntity", userVersionJson);
        }
        if (!UserManager.getInstance().isTeamUser()) {
            UserManager.getInstance().setSoftwareVersion(1);
            UserManager.getInstance().refreshTeamInfo();
            EventBus.getDefault().postSticky(new LoginStateChangedEvent());
        }
    }
}
