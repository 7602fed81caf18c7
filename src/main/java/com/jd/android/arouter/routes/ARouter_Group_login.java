package com.jd.android.arouter.routes;

import a.c.a.a.a.c.a_2;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.template.e;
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
public class ARouter_Group_login implements e {

    /**
     * Registers 23 routes in ascending key order, which puts any repeated key next to its twin. A
     * later put under an equal key would silently replace the earlier entry.
     */
    @Override
    public void loadInto(Map<String, a_2> atlas) {
        // This key has "//" after the group, so it is a different string from
        // "/login/IdentityAuthenticationSuccessedActivity" below and both entries are kept. The
        // two keys point to different activity classes.
        atlas.put("/login//login/IdentityAuthenticationSuccessedActivity", a_2.a(RouteType.ACTIVITY, SignUpCampusIdentityAuthenticationActivity.class, "/login//login/identityauthenticationsuccessedactivity", "login", null, -1, Integer.MIN_VALUE));
        // The doubled slash is kept in the lower-cased third argument, like the entry above.
        atlas.put("/login//login/SignUpCampusIdentityAuthenticationWithWVActivity", a_2.a(RouteType.ACTIVITY, SignUpCampusIdentityAuthenticationWithWVActivity.class, "/login//login/signupcampusidentityauthenticationwithwvactivity", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/AutoLoginEvent", a_2.a(RouteType.PROVIDER, AutoLoginAction.class, "/login/autologinevent", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/BindSnoEvent", a_2.a(RouteType.PROVIDER, BindSnoAction.class, "/login/bindsnoevent", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/CheckEnterprisePermissionsEvent", a_2.a(RouteType.PROVIDER, CheckEnterprisePermissionsAction.class, "/login/checkenterprisepermissionsevent", "login", null, -1, Integer.MIN_VALUE));
        // The key's name differs from the class it registers. Callers look up the key, so renaming
        // ExitLoginAction leaves the route unchanged, but renaming the key breaks it.
        atlas.put("/login/ExitLoginGetStateEvent", a_2.a(RouteType.PROVIDER, ExitLoginAction.class, "/login/exitlogingetstateevent", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/GetSchoolDetailEvent", a_2.a(RouteType.PROVIDER, GetSchoolDetailAction.class, "/login/getschooldetailevent", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/GetVerificationCodeEvent", a_2.a(RouteType.PROVIDER, GetVerificationCodeAction.class, "/login/getverificationcodeevent", "login", null, -1, Integer.MIN_VALUE));
        // Only this single-slash key reaches IdentityAuthenticationSuccessedActivity. The "//" key
        // with the same last segment registers SignUpCampusIdentityAuthenticationActivity.
        atlas.put("/login/IdentityAuthenticationSuccessedActivity", a_2.a(RouteType.ACTIVITY, IdentityAuthenticationSuccessedActivity.class, "/login/identityauthenticationsuccessedactivity", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/LGPhoneRegisterActivity", a_2.a(RouteType.ACTIVITY, LGPhoneRegisterActivity.class, "/login/lgphoneregisteractivity", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/LoginActivity", a_2.a(RouteType.ACTIVITY, LoginActivity.class, "/login/loginactivity", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/LoginCampusActivity", a_2.a(RouteType.ACTIVITY, LoginCampusActivity.class, "/login/logincampusactivity", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/LoginCampusEvent", a_2.a(RouteType.PROVIDER, LoginCampusAction.class, "/login/logincampusevent", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/LoginCampusGetSchoolListEvent", a_2.a(RouteType.PROVIDER, LoginCampusGetSchoolListAction.class, "/login/logincampusgetschoollistevent", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/LoginScanCodeActivity", a_2.a(RouteType.ACTIVITY, LoginScanCodeActivity.class, "/login/loginscancodeactivity", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/LogoutStateSyncEvent", a_2.a(RouteType.PROVIDER, LogoutStateSyncAction.class, "/login/logoutstatesyncevent", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/PassiveOfflineNotificationActivity", a_2.a(RouteType.ACTIVITY, PassiveOfflineNotificationActivity.class, "/login/passiveofflinenotificationactivity", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/SignUpCampusActivity", a_2.a(RouteType.ACTIVITY, SignUpCampusActivity.class, "/login/signupcampusactivity", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/TodoIdentityAuthenticationEvent", a_2.a(RouteType.PROVIDER, TodoIdentityAuthenticationAction.class, "/login/todoidentityauthenticationevent", "login", null, -1, Integer.MIN_VALUE));
        // Map lookups are case-sensitive, so "Wv" here and "WV" in the activity key above must be
        // written exactly. Only the third argument is lower-cased.
        atlas.put("/login/TodoIdentityAuthenticationWithWvEvent", a_2.a(RouteType.PROVIDER, TodoIdentityAuthenticationWithWvAction.class, "/login/todoidentityauthenticationwithwvevent", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/TodoSignUpEvent", a_2.a(RouteType.PROVIDER, TodoSignUpAction.class, "/login/todosignupevent", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/UpdateMigrateDataTeamIdEvent", a_2.a(RouteType.PROVIDER, UpdateMigrateDataTeamIdAction.class, "/login/updatemigratedatateamidevent", "login", null, -1, Integer.MIN_VALUE));
        atlas.put("/login/WJLoginEvent", a_2.a(RouteType.PROVIDER, WJLoginAction.class, "/login/wjloginevent", "login", null, -1, Integer.MIN_VALUE));
    }
}
