package com.jd.android.arouter.routes;

import a.c.a.a.a.c.a_2;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.template.e;
import com.weltetia.app.reader.psersonalcenter.PersonalCenterActivity;
import com.weltetia.app.reader.psersonalcenter.action.GetAutoBuyBookDataAction;
import com.weltetia.app.reader.psersonalcenter.action.GetMessageCountDataAction;
import com.weltetia.app.reader.psersonalcenter.action.GetShareTodayReadDataAction;
import com.weltetia.app.reader.psersonalcenter.action.PersonalCenterBookcommentAction;
import com.weltetia.app.reader.psersonalcenter.action.PersonalCenterDomainDNSResolutionAction;
import com.weltetia.app.reader.psersonalcenter.action.PersonalCenterDongDongListAction;
import com.weltetia.app.reader.psersonalcenter.action.PersonalCenterEditProfileAction;
import com.weltetia.app.reader.psersonalcenter.action.PersonalCenterExportNoteAction;
import com.weltetia.app.reader.psersonalcenter.action.PersonalCenterGetBuyDataAction;
import com.weltetia.app.reader.psersonalcenter.action.PersonalCenterGetDeviceCountAction;
import com.weltetia.app.reader.psersonalcenter.action.PersonalCenterGetUserInfoAction;
import com.weltetia.app.reader.psersonalcenter.action.PersonalCenterNoteDetailAction;
import com.weltetia.app.reader.psersonalcenter.action.PersonalCenterNotesDeleteAction;
import com.weltetia.app.reader.psersonalcenter.action.PersonalCenterNotesListAction;
import com.weltetia.app.reader.psersonalcenter.action.PersonalCenterNotesListForBooksAction;
import com.weltetia.app.reader.psersonalcenter.action.PersonalCenterNotesSetAttributeAction;
import com.weltetia.app.reader.psersonalcenter.action.PersonalCenterNotificationListAction;
import com.weltetia.app.reader.psersonalcenter.action.PersonalCenterRecentlyReadDeleteAction;
import com.weltetia.app.reader.psersonalcenter.action.PersonalCenterRecentlyReadGetListAction;
import com.weltetia.app.reader.psersonalcenter.action.PersonalCenterSetAutoBuyDataAction;
import com.weltetia.app.reader.psersonalcenter.activity.PersonalCenterBookCommentActivity;
import com.weltetia.app.reader.psersonalcenter.activity.PersonalCenterEditProfileActivity;
import com.weltetia.app.reader.psersonalcenter.activity.PersonalCenterMessageListActivity;
import com.weltetia.app.reader.psersonalcenter.activity.PersonalCenterNetworkDiagnosisActivity;
import com.weltetia.app.reader.psersonalcenter.activity.PersonalCenterNoteDetailActivity;
import com.weltetia.app.reader.psersonalcenter.activity.PersonalCenterNotesListForBookActivity;
import com.weltetia.app.reader.psersonalcenter.activity.PersonalCenterNotificationListActivity;
import com.weltetia.app.reader.psersonalcenter.activity.PersonalCenterRecentlyReadListActivity;
import com.weltetia.app.reader.psersonalcenter.activity.PersonalDongDongActivity;
import com.weltetia.app.reader.psersonalcenter.activity.PersonalSignInWebActivity;
import com.weltetia.app.reader.psersonalcenter.activity.SendEmailActivity;
import com.weltetia.app.reader.psersonalcenter.activitycenter.TodayReadShareActivity;
import com.weltetia.app.reader.psersonalcenter.company.EnterpriseAccessActivity;
import com.weltetia.app.reader.psersonalcenter.fragment.PersonalCenterFragment;

import java.util.Map;

/**
 * Fills the route table for the personalcenter group. Every key starts with "/personalcenter/" and
 * every entry passes "personalcenter" as its fourth argument, matching the group in the class
 * name. A new entry should keep both.
 */
public class ARouter_Group_personalcenter implements e {
    /**
     * Only adds to the map it is given and never reads or clears it. Map.put replaces an existing
     * value, so if two entries share a key, whether here or from another source, whichever is put
     * last wins without any error.
     */
    @Override
    public void loadInto(Map<String, a_2> atlas) {
        // Each entry pairs a route type with a target class. The third argument is the key
        // lowercased, e.g. "/personalcenter/EnterpriseAccessActivity" becomes
        // "/personalcenter/enterpriseaccessactivity", so the two must change together when a key
        // is renamed. The last three arguments are the same for every entry in this file.
        atlas.put("/personalcenter/EnterpriseAccessActivity", a_2.a(RouteType.ACTIVITY, EnterpriseAccessActivity.class, "/personalcenter/enterpriseaccessactivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        // PROVIDER keys end in Event while their classes end in Action, so the key cannot be
        // derived from the class name. Callers look up the key string: renaming the class leaves
        // lookups working, but renaming the key breaks them.
        atlas.put("/personalcenter/GetAutoBuyBookDataEvent", a_2.a(RouteType.PROVIDER, GetAutoBuyBookDataAction.class, "/personalcenter/getautobuybookdataevent", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/GetMessageCountDataEvent", a_2.a(RouteType.PROVIDER, GetMessageCountDataAction.class, "/personalcenter/getmessagecountdataevent", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/GetShareTodayReadDataEvent", a_2.a(RouteType.PROVIDER, GetShareTodayReadDataAction.class, "/personalcenter/getsharetodayreaddataevent", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterActivity", a_2.a(RouteType.ACTIVITY, PersonalCenterActivity.class, "/personalcenter/personalcenteractivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        // Map keys are case-sensitive. This key and PersonalCenterBookcommentEvent differ in more
        // than case, so their lowercased third arguments differ too. Two keys differing only in
        // case would produce the same lowercased string.
        atlas.put("/personalcenter/PersonalCenterBookCommentActivity", a_2.a(RouteType.ACTIVITY, PersonalCenterBookCommentActivity.class, "/personalcenter/personalcenterbookcommentactivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterBookcommentEvent", a_2.a(RouteType.PROVIDER, PersonalCenterBookcommentAction.class, "/personalcenter/personalcenterbookcommentevent", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterDongDongListEvent", a_2.a(RouteType.PROVIDER, PersonalCenterDongDongListAction.class, "/personalcenter/personalcenterdongdonglistevent", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterEditProfileActivity", a_2.a(RouteType.ACTIVITY, PersonalCenterEditProfileActivity.class, "/personalcenter/personalcentereditprofileactivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterExportNoteEvent", a_2.a(RouteType.PROVIDER, PersonalCenterExportNoteAction.class, "/personalcenter/personalcenterexportnoteevent", "personalcenter", null, -1, Integer.MIN_VALUE));
        // This is the only FRAGMENT entry in this group; the rest are ACTIVITY or PROVIDER.
        atlas.put("/personalcenter/PersonalCenterFragment", a_2.a(RouteType.FRAGMENT, PersonalCenterFragment.class, "/personalcenter/personalcenterfragment", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterGetBuyDataEvent", a_2.a(RouteType.PROVIDER, PersonalCenterGetBuyDataAction.class, "/personalcenter/personalcentergetbuydataevent", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterGetDeviceCountEvent", a_2.a(RouteType.PROVIDER, PersonalCenterGetDeviceCountAction.class, "/personalcenter/personalcentergetdevicecountevent", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterMessageListActivity", a_2.a(RouteType.ACTIVITY, PersonalCenterMessageListActivity.class, "/personalcenter/personalcentermessagelistactivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterNetworkDiagnosisActivity", a_2.a(RouteType.ACTIVITY, PersonalCenterNetworkDiagnosisActivity.class, "/personalcenter/personalcenternetworkdiagnosisactivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterNoteDetailActivity", a_2.a(RouteType.ACTIVITY, PersonalCenterNoteDetailActivity.class, "/personalcenter/personalcenternotedetailactivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterNotesListForBookActivity", a_2.a(RouteType.ACTIVITY, PersonalCenterNotesListForBookActivity.class, "/personalcenter/personalcenternoteslistforbookactivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        // The notification list has both an ACTIVITY and a PROVIDER entry under separate keys, so
        // changing one leaves the other in place.
        atlas.put("/personalcenter/PersonalCenterNotificationListActivity", a_2.a(RouteType.ACTIVITY, PersonalCenterNotificationListActivity.class, "/personalcenter/personalcenternotificationlistactivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterNotificationListEvent", a_2.a(RouteType.PROVIDER, PersonalCenterNotificationListAction.class, "/personalcenter/personalcenternotificationlistevent", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterRecentlyReadListActivity", a_2.a(RouteType.ACTIVITY, PersonalCenterRecentlyReadListActivity.class, "/personalcenter/personalcenterrecentlyreadlistactivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterSetAutoBuyDataEvent", a_2.a(RouteType.PROVIDER, PersonalCenterSetAutoBuyDataAction.class, "/personalcenter/personalcentersetautobuydataevent", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalDongDongActivity", a_2.a(RouteType.ACTIVITY, PersonalDongDongActivity.class, "/personalcenter/personaldongdongactivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalSignInWebActivity", a_2.a(RouteType.ACTIVITY, PersonalSignInWebActivity.class, "/personalcenter/personalsigninwebactivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        // This key has an extra path segment. Lowercasing keeps the slashes, giving
        // "/personalcenter/recentlyreadlist/delete".
        atlas.put("/personalcenter/RecentlyReadList/delete", a_2.a(RouteType.PROVIDER, PersonalCenterRecentlyReadDeleteAction.class, "/personalcenter/recentlyreadlist/delete", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/SendEmailActivity", a_2.a(RouteType.ACTIVITY, SendEmailActivity.class, "/personalcenter/sendemailactivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/TodayReadShareActivity", a_2.a(RouteType.ACTIVITY, TodayReadShareActivity.class, "/personalcenter/todayreadshareactivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        // Entries are sorted by key in character order, so keys starting with a lowercase letter
        // follow all capitalised ones. The order only matters when keys repeat.
        atlas.put("/personalcenter/domainDNSResolution", a_2.a(RouteType.PROVIDER, PersonalCenterDomainDNSResolutionAction.class, "/personalcenter/domaindnsresolution", "personalcenter", null, -1, Integer.MIN_VALUE));
        // The editProfile key maps to the Action class, while
        // "/personalcenter/PersonalCenterEditProfileActivity" maps to the screen. Both must remain
        // distinct keys.
        atlas.put("/personalcenter/editProfile", a_2.a(RouteType.PROVIDER, PersonalCenterEditProfileAction.class, "/personalcenter/editprofile", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/getNotesDetail", a_2.a(RouteType.PROVIDER, PersonalCenterNoteDetailAction.class, "/personalcenter/getnotesdetail", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/getNotesList", a_2.a(RouteType.PROVIDER, PersonalCenterNotesListAction.class, "/personalcenter/getnoteslist", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/getNotesListForBooks", a_2.a(RouteType.PROVIDER, PersonalCenterNotesListForBooksAction.class, "/personalcenter/getnoteslistforbooks", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/getRecentlyReadList", a_2.a(RouteType.PROVIDER, PersonalCenterRecentlyReadGetListAction.class, "/personalcenter/getrecentlyreadlist", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/getUserInfo", a_2.a(RouteType.PROVIDER, PersonalCenterGetUserInfoAction.class, "/personalcenter/getuserinfo", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/notesDelete", a_2.a(RouteType.PROVIDER, PersonalCenterNotesDeleteAction.class, "/personalcenter/notesdelete", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/setNotesAttribute", a_2.a(RouteType.PROVIDER, PersonalCenterNotesSetAttributeAction.class, "/personalcenter/setnotesattribute", "personalcenter", null, -1, Integer.MIN_VALUE));
    }
}
