package com.weltetia.app.reader.psersonalcenter;

import static com.weltetia.app.reader.router.data.DispatchAndWait.dispatch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.jd.app.reader.pay.pay.CheckoutCounterActivity;
import com.jd.app.reader.tob.CommunityTest;
import com.jd.app.reader.webview.JdWebViewActivity;
import com.google.gson.JsonObject;
import com.weltetia.app.reader.AppStart;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.data.entity.pay.AutoBuyBookInfoEntity;
import com.weltetia.app.reader.data.entity.pay.AutoBuyListEntity;
import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.jdreadershare.ShareDialogs;
import com.weltetia.app.reader.jdreadershare.ShareEntity;
import com.weltetia.app.reader.jdreadershare.common.ShareCallback;
import com.weltetia.app.reader.jdreadershare.dialog.ShareDialog;
import com.weltetia.app.reader.psersonalcenter.activity.PersonalCenterBookCommentActivity;
import com.weltetia.app.reader.psersonalcenter.activity.PersonalCenterEditProfileActivity;
import com.weltetia.app.reader.psersonalcenter.activity.PersonalCenterMessageListActivity;
import com.weltetia.app.reader.psersonalcenter.activity.PersonalCenterNotesListActivity;
import com.weltetia.app.reader.psersonalcenter.activity.PersonalCenterNotesListForBookActivity;
import com.weltetia.app.reader.psersonalcenter.activity.PersonalCenterRecentlyReadListActivity;
import com.weltetia.app.reader.psersonalcenter.activitycenter.TodayReadShareActivity;
import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterDomainDNSResolutionEntity;
import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterNotesListResultEntity;
import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterNotificationListResultEntity;
import com.weltetia.app.reader.psersonalcenter.entity.PersonalCenterRecentlyReadListResultEntity;
import com.weltetia.app.reader.psersonalcenter.entity.SendEmailEntity;
import com.weltetia.app.reader.psersonalcenter.request.DomainDNSResolutionEvent;
import com.weltetia.app.reader.psersonalcenter.setting.SettingActivity;
import com.weltetia.app.reader.psersonalcenter.request.EditProfileEvent;
import com.weltetia.app.reader.psersonalcenter.request.ExportNoteEvent;
import com.weltetia.app.reader.psersonalcenter.request.NotesDeleteEvent;
import com.weltetia.app.reader.psersonalcenter.request.NotesListEvent;
import com.weltetia.app.reader.psersonalcenter.request.NotificationListEvent;
import com.weltetia.app.reader.psersonalcenter.request.RecentlyReadDeleteEvent;
import com.weltetia.app.reader.psersonalcenter.request.RecentlyReadListEvent;
import com.weltetia.app.reader.psersonalcenter.request.UserInfoEvent;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.router.pay.PersonalCenterGetBuyDataEvent;
import com.weltetia.app.reader.router.pay.PersonalCenterSetAutoBuyDataEvent;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jd.wjlogin_sdk.util.PreferenceStore;

/** The personal centre from its tab on the main screen, and its jobs through the events the app dispatches, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {
    private static ApiStubServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiStubServer.shared();
    }

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        signIn("reader_one");
    }

    @After
    public void closeScreens() {
        AppStart.close();
    }

    private void signIn(String pin) {
        AppStart.signIn(server, pin);
    }

    /**
     * Signed in at an earlier start (the login SDK keeps the ticket, so the start signs in again):
     * the personal tab shows the user, the counts and the unread mark from the stand-in, and each
     * entry opens its page, which loads the user's data.
     */
    @Test
    public void personalTabShowsTheUserAndItsEntriesOpenTheirPages() throws Exception {
        markMessages(false);
        PreferenceStore.init(app);
        PreferenceStore.putString("wj_a2", server.openSession("reader_one"));
        PreferenceStore.putString("wj_pin", "reader_one");
        Activity main = AppStart.launch();
        AppStart.tapTab(main, -1);
        List<String> texts = AppStart.texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("读者一号", "Lv.3", "阅历(时)", "120阅豆", "2030-12-31到期")));
        assertEquals("" + liveNotes("reader_one"), ((TextView) main.findViewById(R.id.personalcenter_my_notes_notes_amount_txt)).getText().toString());
        assertEquals("" + count("comments", "reader_one"), ((TextView) main.findViewById(R.id.personalcenter_my_comments_amount_txt)).getText().toString());
        assertTrue("new messages", main.findViewById(R.id.mRedPoint).isShown());

        Object[][] entries = {
            {R.id.personalcenter_my_notes_layout, PersonalCenterNotesListForBookActivity.class, "山间小径"},
            {R.id.personalcenter_my_read_layout, PersonalCenterRecentlyReadListActivity.class, "山间小径"},
            {R.id.personalcenter_my_comments_layout, PersonalCenterBookCommentActivity.class, "删除"},
            {R.id.shareToolsBar, PersonalCenterMessageListActivity.class, "书评被点赞"},
            {R.id.personalcenter_username_txt, PersonalCenterEditProfileActivity.class, "reader_one"},
            {R.id.personalcenter_my_settings_layout, SettingActivity.class, "2台设备"},
        };
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
            Activity page = Robolectric.buildActivity(((Class<?>) entry[1]).asSubclass(Activity.class), intent).setup().get();
            for (int i = 0; i < 200 && !AppStart.texts(page.getWindow().getDecorView()).contains(entry[2]); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
            assertTrue(entry[2] + " on " + page, AppStart.texts(page.getWindow().getDecorView()).contains(entry[2]));
        }
    }

    /** A finger's tap on the personal tab's settings entry (below the fold: the tab scrolls to it) opens the settings. */
    @Test
    public void settingsEntryOpensToAFingersTap() throws Exception {
        Activity main = AppStart.launch();
        AppStart.tapTab(main, -1);
        AppStart.touch(main.findViewById(R.id.personalcenter_my_settings_layout));
        assertEquals(SettingActivity.class.getName(), AppStart.next(main).getComponent().getClassName());
    }

    /** Today's reading share, from the shelf tab: a finger scrolls down to its share targets and 微博 takes the tap. */
    @Test
    public void todayReadShareScrollsToItsTargetsAndWeiboTakesAFingersTap() throws Exception {
        Activity main = AppStart.launch();
        AppStart.touch(main.findViewById(com.weltetia.app.reader.bookshelf.R.id.mBookShelfGuideLayout)); // the first start's guide over the shelf
        android.view.View shareText = main.findViewById(com.weltetia.app.reader.bookshelf.R.id.tv_bookshelf_read_days_share);
        CommunityTest.waitFor("the reading days' share", shareText::isShown);
        AppStart.touch(shareText);
        Activity share = Robolectric.buildActivity(TodayReadShareActivity.class, AppStart.next(main)).setup().get();
        AppStart.touch(share.findViewById(R.id.weibo_layout));
        assertEquals("未安装微博客户端", ShadowToast.getTextOfLatestToast());
    }

    /** The personal tab's VIP entry shows the VIP page; its buy button ends unpaid at the pay counter. */
    @Test
    public void theVipEntryShowsTheVipPageWhoseBuyEndsUnpaidAtThePayCounter() throws Exception {
        Activity main = AppStart.launch();
        AppStart.tapTab(main, -1);
        main.findViewById(R.id.personalcenter_my_vip_layout).performClick();
        Activity vip = Robolectric.buildActivity(JdWebViewActivity.class, AppStart.next(main)).setup().get();
        WebView page = AppStart.find(vip.getWindow().getDecorView(), WebView.class);
        String html = AppStart.html(page);
        assertTrue(html, html.contains("VIP会员") && html.contains("猫咪侦探"));
        // The button's buy(url) hands the bridge {pageType: openCheckCounter, parameter: {url}}.
        Matcher buy = Pattern.compile("buy\\('([^']+)'\\)\">开通VIP<").matcher(html);
        assertTrue(html, buy.find());
        AppStart.tap(page, "{\"pageType\":\"openCheckCounter\",\"parameter\":{\"url\":\"" + buy.group(1) + "\"}}");
        Intent counter = AppStart.next(vip);
        assertEquals(CheckoutCounterActivity.class.getName(), counter.getComponent().getClassName());
        WebView pay = AppStart.find(Robolectric.buildActivity(CheckoutCounterActivity.class, counter).setup().get().getWindow().getDecorView(), WebView.class);
        assertTrue(AppStart.html(pay).contains("订单未支付"));
    }

    @Test
    public void noteIsListedThenDeletedAndStaysDeleted() throws Exception {
        long id = addNote("reader_one", 30002, "浇水要透");
        assertTrue(noteIds(30002).contains(id));

        Object[] deleted = dispatch(new NotesDeleteEvent(30002, 0, Collections.singletonList(id)));
        assertEquals(null, deleted[1]);
        assertFalse(noteIds(30002).contains(id));
        assertFalse("the cached list is refreshed too", noteIds(30002).contains(id));
    }

    /** Each book's list holds only that book's notes of the signed-in user. */
    @Test
    public void notesAreFilteredPerBookAndUser() throws Exception {
        long mine = addNote("reader_one", 30004, "橘猫");
        long theirs = addNote("team_member", 30004, "脚步");
        long otherBook = addNote("reader_one", 30005, "星港");
        List<Long> ids = noteIds(30004);
        assertTrue(ids.contains(mine));
        assertFalse(ids.contains(theirs));
        assertFalse(ids.contains(otherBook));
    }

    /** A note deleted from the book's list leaves it though the user leaves the edit mode before the server answers. */
    @Test
    public void noteDeletedThenEditModeLeftBeforeTheAnswerLeavesTheList() throws Exception {
        addNote("reader_one", 30007, "删掉的句子");
        addNote("reader_one", 30007, "留下的句子");
        SpUtils.putBoolean(app, SpKey.READER_NOTE_COLOR_GUIDE, false); // the colour guide was seen at an earlier open
        Intent intent = new Intent(app, PersonalCenterNotesListActivity.class).putExtra("ebookId", 30007L).putExtra("ebookName", "猫咪侦探");
        Activity page = Robolectric.buildActivity(PersonalCenterNotesListActivity.class, intent).setup().get();
        View decor = page.getWindow().getDecorView();
        for (int i = 0; i < 200 && AppStart.find(decor, "         删掉的句子") == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        AppStart.touch(page.findViewById(R.id.toolBar_right_tv));
        AppStart.touch(AppStart.find(decor, "         删掉的句子"));
        AppStart.touch(page.findViewById(R.id.personalcenter_notes_list_bottom_delete_tv));
        // Confirmed, then back at once: no time passes, so the server's answer comes after the back.
        AppStart.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        page.onBackPressed();
        for (int i = 0; i < 200 && !"删除成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(AppStart.texts(decor).contains("         留下的句子"));
        assertFalse(AppStart.texts(decor).contains("         删掉的句子"));
    }

    @Test
    public void readingHistoryIsListedAndAnEntryDeleted() throws Exception {
        assertTrue(historyIds(false).contains(30003L));
        assertEquals(Collections.singletonList(30002L), historyIds(true));

        dispatch(new RecentlyReadDeleteEvent(30003, 0));
        assertFalse(historyIds(false).contains(30003L));
    }

    @Test
    public void messagesAreListedAndTellOfNewNotifications() throws Exception {
        markMessages(false);
        PersonalCenterNotificationListResultEntity.DataBean data =
                (PersonalCenterNotificationListResultEntity.DataBean) dispatch(new NotificationListEvent(1, 10, 1))[0];
        assertEquals(2, data.getItems().size());
        assertEquals("书评被点赞", data.getItems().get(0).getTitle());
        assertTrue(data.isHaveNew());
        assertEquals("会员阅读周开始了", data.getNewDesc());
    }

    @Test
    public void nicknameChangeShowsInTheUserInfo() throws Exception {
        signIn("team_member");
        EditProfileEvent edit = new EditProfileEvent();
        edit.setNickName("{\"nickname\":\"新名字\"}");
        assertEquals(null, dispatch(edit)[1]);
        PersonalCenterUserDetailInfoEntity user = (PersonalCenterUserDetailInfoEntity) dispatch(new UserInfoEvent(0))[0];
        assertEquals("新名字", user.getNickname());

        edit = new EditProfileEvent();
        edit.setNickName("{\"nickname\":\"\"}");
        assertEquals("an empty nickname is refused", 400, dispatch(edit)[1]);
    }

    /** A name of the full length, selected whole, gives way to the one typed over it. */
    @Test
    public void aSelectedFullLengthNicknameIsReplacedByTheTypedOne() {
        Activity page = Robolectric.buildActivity(PersonalCenterEditProfileActivity.class).setup().get();
        EditText name = page.findViewById(R.id.personalcenter_edit_profile_edit_nikename_et);
        name.setText("春夏秋冬东南西北上下"); // 20 of the 20 units a name may take
        name.getText().replace(0, name.length(), "新名字"); // as the keyboard types over a selection
        assertEquals("新名字", name.getText().toString());
    }

    /** A team member edits the name that the save checks for a team member: the real name. */
    @Test
    public void aTeamMemberEditsTheRealNameThatTheSaveChecks() throws Exception {
        signIn("team_member");
        com.weltetia.app.reader.data.account.UserManager.getInstance().setSoftwareVersion(1);
        try {
            Activity page = Robolectric.buildActivity(PersonalCenterEditProfileActivity.class).setup().get();
            EditText realName = page.findViewById(R.id.personalcenter_edit_profile_edit_realname_et);
            CommunityTest.waitFor("the user's info", () -> "王一".equals(realName.getText().toString()));
            assertTrue(realName.isShown());
            assertFalse(page.findViewById(R.id.personalcenter_edit_profile_edit_nikename_et).isShown());
        } finally {
            com.weltetia.app.reader.data.account.UserManager.getInstance().setSoftwareVersion(0);
        }
    }

    @Test
    public void autoBuyIsSwitchedOffAndOn() throws Exception {
        assertTrue(autoBuy(30005));
        dispatch(new PersonalCenterSetAutoBuyDataEvent(30005, false));
        assertFalse(autoBuy(30005));
        dispatch(new PersonalCenterSetAutoBuyDataEvent(30005, true));
        assertTrue(autoBuy(30005));
    }

    @Test
    public void networkDiagnosisResolvesTheConfiguredHost() throws Exception {
        String host = android.net.Uri.parse(ApiUrls.defaultBaseUrl).getHost();
        DomainDNSResolutionEvent event = new DomainDNSResolutionEvent();
        event.setDomain(host);
        @SuppressWarnings("unchecked")
        List<PersonalCenterDomainDNSResolutionEntity.DataBean> answer =
                (List<PersonalCenterDomainDNSResolutionEntity.DataBean>) dispatch(event)[0];
        assertEquals(host, answer.get(0).getDn());
        assertTrue(answer.get(0).getItem().contains("127.0.0.1"));
    }

    @Test
    public void notesExportIsMailedAndABadAddressRefused() throws Exception {
        SendEmailEntity sent = (SendEmailEntity) dispatch(new ExportNoteEvent("山间小径", "开头很安静。", "reader@example.org"))[0];
        assertEquals(0, sent.getResult_code());
        JsonObject mail = last(server.data().list("sentMails"));
        assertEquals("山间小径", mail.get("ebook_name").getAsString());
        assertEquals("开头很安静。", mail.get("content").getAsString());
        assertEquals("reader@example.org", mail.get("email").getAsString());

        SendEmailEntity refused = (SendEmailEntity) dispatch(new ExportNoteEvent("山间小径", "开头很安静。", "no-address"))[0];
        assertEquals(2, refused.getResult_code());
    }

    /**
     * From the personal tab's settings: night mode, the shelf's reading progress and a book's
     * auto-buy are switched off, and after a restart the settings show them so.
     */
    @Test
    public void settingsChangedStayAfterARestart() throws Exception {
        PreferenceStore.init(app);
        PreferenceStore.putString("wj_a2", server.openSession("reader_one"));
        PreferenceStore.putString("wj_pin", "reader_one");
        Activity settings = openSettings(AppStart.launch());
        settings.findViewById(R.id.mNightModeLayout).performClick();
        Activity read = open(settings, R.id.mReadSettingLayout);
        read.findViewById(R.id.mSettingReadProgressSwitchBtn).performClick();
        Activity buy = open(read, R.id.mAutoBuyLayout);
        try {
            ((androidx.recyclerview.widget.RecyclerView) buy.findViewById(R.id.mRecyclerView)).getChildAt(0).performClick();
            for (int i = 0; i < 100 && autoBuy(30005); i++) {
                Thread.sleep(20);
            }
            AppStart.close();

            settings = openSettings(AppStart.launch());
            assertTrue(((android.widget.CheckBox) settings.findViewById(R.id.mNightModeSwitchBtn)).isChecked());
            read = open(settings, R.id.mReadSettingLayout);
            assertFalse(((android.widget.CheckBox) read.findViewById(R.id.mSettingReadProgressSwitchBtn)).isChecked());
            assertTrue(AppStart.texts(open(read, R.id.mAutoBuyLayout).getWindow().getDecorView()).contains("还没有开启自动购买的书籍"));
        } finally {
            dispatch(new PersonalCenterSetAutoBuyDataEvent(30005, true));
        }
    }

    private static Activity openSettings(Activity main) throws Exception {
        AppStart.tapTab(main, -1);
        return open(main, R.id.personalcenter_my_settings_layout);
    }

    private static Activity open(Activity from, int entry) throws Exception {
        from.findViewById(entry).performClick();
        Intent intent = AppStart.next(from);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity page = Robolectric.buildActivity(type, intent).setup().get();
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return page;
    }

    /** Weibo is an outside app: without it installed the share says so and nothing is sent. */
    @Test
    public void shareDialogsWeiboTargetTellsThatItsAppIsMissing() {
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ShareEntity entity = new ShareEntity();
        entity.setWbContent("今天读了《山间小径》");
        entity.setLinkUrl("https://example.org/book/30001");
        final List<Integer> shared = new ArrayList<>();
        ShareDialog dialog = ShareDialogs.createShareDialog(screen, entity, new ShareCallback() {
            @Override
            public boolean onShare(int target) {
                shared.add(target);
                return false;
            }
        });
        dialog.show();
        dialog.findViewById(com.weltetia.app.reader.share.R.id.share_weibo).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未安装微博客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(shared.isEmpty());
        assertFalse("the dialog closes after a target is chosen", dialog.isShowing());
    }

    private static void markMessages(boolean read) {
        JsonObject centre = server.data().object("personalCentre").getAsJsonObject("reader_one");
        for (JsonElement e : centre.getAsJsonArray("messages")) {
            e.getAsJsonObject().addProperty("read", read);
        }
    }

    private long addNote(String pin, long ebookId, String quote) {
        JsonObject note = new JsonObject();
        note.addProperty("id", server.data().nextId());
        note.addProperty("ebookId", ebookId);
        note.addProperty("pin", pin);
        note.addProperty("quote", quote);
        note.addProperty("content", "");
        note.addProperty("created", "2025-07-01 10:00:00");
        server.data().list("notes").add(note);
        return note.get("id").getAsLong();
    }

    private static int count(String list, String pin) {
        int count = 0;
        for (JsonElement e : server.data().list(list)) {
            count += pin.equals(e.getAsJsonObject().get("pin").getAsString()) ? 1 : 0;
        }
        return count;
    }

    private int liveNotes(String pin) {
        int count = 0;
        for (JsonElement e : server.data().list("notes")) {
            JsonObject note = e.getAsJsonObject();
            count += pin.equals(note.get("pin").getAsString()) && !note.has("deleted") ? 1 : 0;
        }
        return count;
    }

    private List<Long> noteIds(long ebookId) throws InterruptedException {
        PersonalCenterNotesListResultEntity.DataBean data =
                (PersonalCenterNotesListResultEntity.DataBean) dispatch(new NotesListEvent(0, 0, ebookId, 0, 0))[0];
        List<Long> ids = new ArrayList<>();
        for (PersonalCenterNotesListResultEntity.DataBean.ItemsBean item : data.getItems()) {
            ids.add(item.getId());
        }
        return ids;
    }

    private List<Long> historyIds(boolean finishedOnly) throws InterruptedException {
        PersonalCenterRecentlyReadListResultEntity.DataBean data =
                (PersonalCenterRecentlyReadListResultEntity.DataBean) dispatch(new RecentlyReadListEvent(1, 0, finishedOnly, 20))[0];
        List<Long> ids = new ArrayList<>();
        for (PersonalCenterRecentlyReadListResultEntity.DataBean.ItemsBean item : data.getItems()) {
            ids.add(item.getEbookId());
        }
        return ids;
    }

    private boolean autoBuy(int ebookId) throws InterruptedException {
        AutoBuyListEntity list = (AutoBuyListEntity) dispatch(new PersonalCenterGetBuyDataEvent(1, 20))[0];
        for (AutoBuyBookInfoEntity item : list.getData().getItems()) {
            if (item.getEbookId() == ebookId) {
                return item.isAutoBuy();
            }
        }
        return false;
    }

    private static JsonObject last(com.google.gson.JsonArray list) {
        return list.get(list.size() - 1).getAsJsonObject();
    }
}
