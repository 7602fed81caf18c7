/*
 * Registers the personalcenter route group: loadInto fills the map it is handed with one RouteMeta
 * per path. Each RouteMeta ties a path string to the class that serves it and to a kind, which is
 * ACTIVITY, FRAGMENT or PROVIDER. The class keeps no state of its own, so data flows one way, from
 * the literals here into the caller's map. The caller owns that map and must pass one that is
 * non-null and accepts put. Nothing here reads from the map or checks what it already holds.
 */
package com.jd.android.arouter.routes;

import com.jd.android.arouter.facade.model.RouteMeta;

import com.jd.android.arouter.facade.enums.RouteType;
import com.jd.android.arouter.facade.template.IRouteGroup;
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
 * Holds no fields, so every call writes the same 35 keys. Calling loadInto twice on one map still
 * leaves 35 keys, because put replaces the value already stored under an existing key rather than
 * adding a second one.
 */
public class ARouter_Group_personalcenter implements IRouteGroup {
    /**
     * A null atlas fails with NullPointerException at the first put, before any route is added,
     * and a map that rejects put, such as an unmodifiable one, fails at the same point. If put
     * throws partway through, the entries already written stay in the map, since nothing here
     * undoes them.
     */
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // Each put uses the mixed-case path as the key but passes a fully lowercased copy as the
        // third argument. For example, key /personalcenter/EnterpriseAccessActivity stores
        // /personalcenter/enterpriseaccessactivity, so the two strings are not equal by equals.
        // The fourth argument repeats the first path segment. The trailing null, -1 and
        // Integer.MIN_VALUE are identical in every entry of this file, so a new route should copy
        // them unchanged to match its neighbours.
        atlas.put("/personalcenter/EnterpriseAccessActivity", RouteMeta.build(RouteType.ACTIVITY, EnterpriseAccessActivity.class, "/personalcenter/enterpriseaccessactivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        // Keys ending in Event are registered as PROVIDER and point to a class ending in Action,
        // e.g. GetAutoBuyBookDataEvent to GetAutoBuyBookDataAction. Because the suffix differs, a
        // class name cannot stand in for the path, and callers must use the key literal.
        atlas.put("/personalcenter/GetAutoBuyBookDataEvent", RouteMeta.build(RouteType.PROVIDER, GetAutoBuyBookDataAction.class, "/personalcenter/getautobuybookdataevent", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/GetMessageCountDataEvent", RouteMeta.build(RouteType.PROVIDER, GetMessageCountDataAction.class, "/personalcenter/getmessagecountdataevent", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/GetShareTodayReadDataEvent", RouteMeta.build(RouteType.PROVIDER, GetShareTodayReadDataAction.class, "/personalcenter/getsharetodayreaddataevent", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterActivity", RouteMeta.build(RouteType.ACTIVITY, PersonalCenterActivity.class, "/personalcenter/personalcenteractivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterBookCommentActivity", RouteMeta.build(RouteType.ACTIVITY, PersonalCenterBookCommentActivity.class, "/personalcenter/personalcenterbookcommentactivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        // This key spells Bookcomment with a lowercase c, while the activity key just above uses
        // BookComment. The two also differ in suffix, so their lowercased paths, ending
        // bookcommentevent and bookcommentactivity, stay distinct.
        atlas.put("/personalcenter/PersonalCenterBookcommentEvent", RouteMeta.build(RouteType.PROVIDER, PersonalCenterBookcommentAction.class, "/personalcenter/personalcenterbookcommentevent", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterDongDongListEvent", RouteMeta.build(RouteType.PROVIDER, PersonalCenterDongDongListAction.class, "/personalcenter/personalcenterdongdonglistevent", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterEditProfileActivity", RouteMeta.build(RouteType.ACTIVITY, PersonalCenterEditProfileActivity.class, "/personalcenter/personalcentereditprofileactivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterExportNoteEvent", RouteMeta.build(RouteType.PROVIDER, PersonalCenterExportNoteAction.class, "/personalcenter/personalcenterexportnoteevent", "personalcenter", null, -1, Integer.MIN_VALUE));
        // This is the only FRAGMENT entry of the 35. Its key is the class's simple name, as with
        // every ACTIVITY key in this file.
        atlas.put("/personalcenter/PersonalCenterFragment", RouteMeta.build(RouteType.FRAGMENT, PersonalCenterFragment.class, "/personalcenter/personalcenterfragment", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterGetBuyDataEvent", RouteMeta.build(RouteType.PROVIDER, PersonalCenterGetBuyDataAction.class, "/personalcenter/personalcentergetbuydataevent", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterGetDeviceCountEvent", RouteMeta.build(RouteType.PROVIDER, PersonalCenterGetDeviceCountAction.class, "/personalcenter/personalcentergetdevicecountevent", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterMessageListActivity", RouteMeta.build(RouteType.ACTIVITY, PersonalCenterMessageListActivity.class, "/personalcenter/personalcentermessagelistactivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterNetworkDiagnosisActivity", RouteMeta.build(RouteType.ACTIVITY, PersonalCenterNetworkDiagnosisActivity.class, "/personalcenter/personalcenternetworkdiagnosisactivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterNoteDetailActivity", RouteMeta.build(RouteType.ACTIVITY, PersonalCenterNoteDetailActivity.class, "/personalcenter/personalcenternotedetailactivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterNotesListForBookActivity", RouteMeta.build(RouteType.ACTIVITY, PersonalCenterNotesListForBookActivity.class, "/personalcenter/personalcenternoteslistforbookactivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterNotificationListActivity", RouteMeta.build(RouteType.ACTIVITY, PersonalCenterNotificationListActivity.class, "/personalcenter/personalcenternotificationlistactivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterNotificationListEvent", RouteMeta.build(RouteType.PROVIDER, PersonalCenterNotificationListAction.class, "/personalcenter/personalcenternotificationlistevent", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterRecentlyReadListActivity", RouteMeta.build(RouteType.ACTIVITY, PersonalCenterRecentlyReadListActivity.class, "/personalcenter/personalcenterrecentlyreadlistactivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalCenterSetAutoBuyDataEvent", RouteMeta.build(RouteType.PROVIDER, PersonalCenterSetAutoBuyDataAction.class, "/personalcenter/personalcentersetautobuydataevent", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalDongDongActivity", RouteMeta.build(RouteType.ACTIVITY, PersonalDongDongActivity.class, "/personalcenter/personaldongdongactivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/PersonalSignInWebActivity", RouteMeta.build(RouteType.ACTIVITY, PersonalSignInWebActivity.class, "/personalcenter/personalsigninwebactivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        // This is the only key here with three segments. The group argument is still
        // personalcenter, taken from the first segment. Lowercasing turns RecentlyReadList into
        // recentlyreadlist and leaves delete unchanged.
        atlas.put("/personalcenter/RecentlyReadList/delete", RouteMeta.build(RouteType.PROVIDER, PersonalCenterRecentlyReadDeleteAction.class, "/personalcenter/recentlyreadlist/delete", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/SendEmailActivity", RouteMeta.build(RouteType.ACTIVITY, SendEmailActivity.class, "/personalcenter/sendemailactivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/TodayReadShareActivity", RouteMeta.build(RouteType.ACTIVITY, TodayReadShareActivity.class, "/personalcenter/todayreadshareactivity", "personalcenter", null, -1, Integer.MIN_VALUE));
        // From here on, keys start with a lowercase letter. Entries run in ASCII order of the key,
        // where every uppercase letter sorts before any lowercase one, which puts these last.
        // Order would only matter for a repeated key, and no key repeats here.
        atlas.put("/personalcenter/domainDNSResolution", RouteMeta.build(RouteType.PROVIDER, PersonalCenterDomainDNSResolutionAction.class, "/personalcenter/domaindnsresolution", "personalcenter", null, -1, Integer.MIN_VALUE));
        // editProfile resolves to the Action class, not to PersonalCenterEditProfileActivity,
        // which is registered earlier under its own key. Within this group, the activity is
        // reached only through that separate key.
        atlas.put("/personalcenter/editProfile", RouteMeta.build(RouteType.PROVIDER, PersonalCenterEditProfileAction.class, "/personalcenter/editprofile", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/getNotesDetail", RouteMeta.build(RouteType.PROVIDER, PersonalCenterNoteDetailAction.class, "/personalcenter/getnotesdetail", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/getNotesList", RouteMeta.build(RouteType.PROVIDER, PersonalCenterNotesListAction.class, "/personalcenter/getnoteslist", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/getNotesListForBooks", RouteMeta.build(RouteType.PROVIDER, PersonalCenterNotesListForBooksAction.class, "/personalcenter/getnoteslistforbooks", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/getRecentlyReadList", RouteMeta.build(RouteType.PROVIDER, PersonalCenterRecentlyReadGetListAction.class, "/personalcenter/getrecentlyreadlist", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/getUserInfo", RouteMeta.build(RouteType.PROVIDER, PersonalCenterGetUserInfoAction.class, "/personalcenter/getuserinfo", "personalcenter", null, -1, Integer.MIN_VALUE));
        atlas.put("/personalcenter/notesDelete", RouteMeta.build(RouteType.PROVIDER, PersonalCenterNotesDeleteAction.class, "/personalcenter/notesdelete", "personalcenter", null, -1, Integer.MIN_VALUE));
        // This is the last of 35 entries: 14 ACTIVITY, 1 FRAGMENT and 20 PROVIDER.
        atlas.put("/personalcenter/setNotesAttribute", RouteMeta.build(RouteType.PROVIDER, PersonalCenterNotesSetAttributeAction.class, "/personalcenter/setnotesattribute", "personalcenter", null, -1, Integer.MIN_VALUE));
    }
}
