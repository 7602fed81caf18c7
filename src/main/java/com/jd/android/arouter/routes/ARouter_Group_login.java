/*
 * Registers the login group's routes into a map supplied by the caller: nine ACTIVITY entries for
 * sign-in, registration, campus sign-up and identity screens, and fourteen PROVIDER entries for
 * login-related actions. Each put pairs a path key with a RouteMeta built from the route type, the
 * target class, the lower-cased path and the group name "login". Keys ending in "Event" map to
 * classes ending in "Action" as PROVIDER routes, while keys ending in "Activity" are ACTIVITY
 * routes. The trailing null, -1 and Integer.MIN_VALUE arguments are the same in every entry.
 */
package com.jd.android.arouter.routes;

import com.jd.android.arouter.facade.model.RouteMeta;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.template.IRouteGroup;
import com.jd.app.reader.login.LoginActivity;
import com.jd.app.reader.login.LoginScanCodeActivity;
import com.jd.app.reader.login.PassiveOfflineNotificationActivity;
import com.jd.app.reader.login.action.AutoLoginAction;
import com.jd.app.reader.login.action.BindSnoAction;
import com.jd.app.reader.login.action.CheckEnterprisePermissionsAction;
import com.jd.app.reader.login.action.ExitLoginAction;
import com.jd.app.reader.login.action.GetSchoolDetailAction;
import com.jd.app.reader.login.action.GetVerificationCodeAction;
import com.jd.app.reader.login.action.LoginCampusAction;
import com.jd.app.reader.login.action.LoginCampusGetSchoolListAction;
import com.jd.app.reader.login.action.LogoutStateSyncAction;
import com.jd.app.reader.login.action.TodoIdentityAuthenticationAction;
import com.jd.app.reader.login.action.TodoIdentityAuthenticationWithWvAction;
import com.jd.app.reader.login.action.TodoSignUpAction;
import com.jd.app.reader.login.action.UpdateMigrateDataTeamIdAction;
import com.jd.app.reader.login.action.WJLoginAction;
import com.jd.app.reader.login.campus.IdentityAuthenticationSuccessedActivity;
import com.jd.app.reader.login.campus.LoginCampusActivity;
import com.jd.app.reader.login.campus.SignUpCampusActivity;
import com.jd.app.reader.login.campus.SignUpCampusIdentityAuthenticationActivity;
import com.jd.app.reader.login.campus.SignUpCampusIdentityAuthenticationWithWVActivity;
import com.jd.app.reader.login.regist.LGPhoneRegisterActivity;

import java.util.Map;

/**
 * Routes of the "login" group.
 */
public class ARouter_Group_login implements IRouteGroup {

    /**
     * Adds 23 entries to atlas in place. Every key is distinct, so the map grows by 23 unless it
     * already held some of these keys, whose values put replaces.
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The doubled "/login//login/" prefix is part of the key string. These two entries are
        // reached only by that exact path and stay separate from the single-segment
        // "/login/IdentityAuthenticationSuccessedActivity" key below, which maps to a different
        // class.
        atlas.put("/login//login/IdentityAuthenticationSuccessedActivity", RouteMeta.build(RouteType.ACTIVITY, SignUpCampusIdentityAuthenticationActivity.class, "/login//login/identityauthenticationsuccessedactivity", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login//login/SignUpCampusIdentityAuthenticationWithWVActivity", RouteMeta.build(RouteType.ACTIVITY, SignUpCampusIdentityAuthenticationWithWVActivity.class, "/login//login/signupcampusidentityauthenticationwithwvactivity", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/AutoLoginEvent", RouteMeta.build(RouteType.PROVIDER, AutoLoginAction.class, "/login/autologinevent", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/BindSnoEvent", RouteMeta.build(RouteType.PROVIDER, BindSnoAction.class, "/login/bindsnoevent", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/CheckEnterprisePermissionsEvent", RouteMeta.build(RouteType.PROVIDER, CheckEnterprisePermissionsAction.class, "/login/checkenterprisepermissionsevent", "login", null, -1, Integer.MIN_VALUE));
        // The key names a get-state event but the class is ExitLoginAction; callers look up the
        // key, not the class name.
        atlas.put("/login/ExitLoginGetStateEvent", RouteMeta.build(RouteType.PROVIDER, ExitLoginAction.class, "/login/exitlogingetstateevent", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/GetSchoolDetailEvent", RouteMeta.build(RouteType.PROVIDER, GetSchoolDetailAction.class, "/login/getschooldetailevent", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/GetVerificationCodeEvent", RouteMeta.build(RouteType.PROVIDER, GetVerificationCodeAction.class, "/login/getverificationcodeevent", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/IdentityAuthenticationSuccessedActivity", RouteMeta.build(RouteType.ACTIVITY, IdentityAuthenticationSuccessedActivity.class, "/login/identityauthenticationsuccessedactivity", "login", null, -1, Integer.MIN_VALUE));
        // LGPhoneRegisterActivity comes from the regist package rather than the login or campus
        // packages, yet it is filed under the same "login" group.
        atlas.put("/login/LGPhoneRegisterActivity", RouteMeta.build(RouteType.ACTIVITY, LGPhoneRegisterActivity.class, "/login/lgphoneregisteractivity", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/LoginActivity", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/login/loginactivity", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/LoginCampusActivity", RouteMeta.build(RouteType.ACTIVITY, LoginCampusActivity.class, "/login/logincampusactivity", "login", null, -1, Integer.MIN_VALUE));
        // LoginCampusActivity and LoginCampusEvent share a prefix but are separate keys: one
        // resolves a screen, the other resolves the LoginCampusAction provider.
        atlas.put("/login/LoginCampusEvent", RouteMeta.build(RouteType.PROVIDER, LoginCampusAction.class, "/login/logincampusevent", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/LoginCampusGetSchoolListEvent", RouteMeta.build(RouteType.PROVIDER, LoginCampusGetSchoolListAction.class, "/login/logincampusgetschoollistevent", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/LoginScanCodeActivity", RouteMeta.build(RouteType.ACTIVITY, LoginScanCodeActivity.class, "/login/loginscancodeactivity", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/LogoutStateSyncEvent", RouteMeta.build(RouteType.PROVIDER, LogoutStateSyncAction.class, "/login/logoutstatesyncevent", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/PassiveOfflineNotificationActivity", RouteMeta.build(RouteType.ACTIVITY, PassiveOfflineNotificationActivity.class, "/login/passiveofflinenotificationactivity", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/SignUpCampusActivity", RouteMeta.build(RouteType.ACTIVITY, SignUpCampusActivity.class, "/login/signupcampusactivity", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/TodoIdentityAuthenticationEvent", RouteMeta.build(RouteType.PROVIDER, TodoIdentityAuthenticationAction.class, "/login/todoidentityauthenticationevent", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/TodoIdentityAuthenticationWithWvEvent", RouteMeta.build(RouteType.PROVIDER, TodoIdentityAuthenticationWithWvAction.class, "/login/todoidentityauthenticationwithwvevent", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/TodoSignUpEvent", RouteMeta.build(RouteType.PROVIDER, TodoSignUpAction.class, "/login/todosignupevent", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/UpdateMigrateDataTeamIdEvent", RouteMeta.build(RouteType.PROVIDER, UpdateMigrateDataTeamIdAction.class, "/login/updatemigratedatateamidevent", "login", null, -1, Integer.MIN_VALUE));
        // Entries appear in ascending character order of key, with "/" before letters and
        // uppercase before lowercase. The final map does not depend on this order because no key
        // repeats.
        atlas.put("/login/WJLoginEvent", RouteMeta.build(RouteType.PROVIDER, WJLoginAction.class, "/login/wjloginevent", "login", null, -1, Integer.MIN_VALUE));
    }
}
