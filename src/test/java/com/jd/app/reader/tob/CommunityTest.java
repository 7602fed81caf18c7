package com.jd.app.reader.tob;

import static com.weltetia.app.reader.router.data.DispatchAndWait.dispatch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jd.app.reader.login.LoginActivity;
import com.jd.app.reader.login.utils.WJLoginManager;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.weltetia.app.reader.bookshelf.mybooks.tob.MyTeamBooksActivity;
import com.weltetia.app.reader.plugin.activity.JdReaderPluginActivity;
import com.jd.app.reader.tob.group.JdWebViewExpActivity;
import com.jd.app.reader.tob.recommend.RecommendColumnsActivity;
import com.jd.app.reader.tob.recommend.adapter.BookCommentAdapter;
import com.jd.app.reader.tob.recommend.entity.TobCommentInfoEntity;
import com.jd.app.reader.tob.recommend.view.CircleOldFragment;
import com.weltetia.app.reader.AppStart;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.user.PersonalCenterUserDetailInfoEntity;
import com.weltetia.app.reader.data.entity.user.UserVersionInfo;
import com.weltetia.app.reader.main.ui.JdMainActivity;
import com.weltetia.app.reader.psersonalcenter.company.EnterpriseAccessActivity;
import com.weltetia.app.reader.router.event.main.OpenExperienceEvent;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.tools.util.JsonUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;


/** The team community: its tab, the circle and the recommendation columns, against the stand-in's team. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    private static final String PIN = "team_member";
    private static ApiStubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiStubServer.shared();
    }

    /** Signs the team member in and enters their team, as the team choice dialog does. */
    private void enterTheTeam() throws Exception {
        String session = AppStart.signIn(server, PIN);
        // What the login task keeps: the stand-in's user info for the signed-in user.
        HttpURLConnection info = (HttpURLConnection) new URL(ApiUrls.userInfoUrl).openConnection();
        info.setRequestProperty("Cookie", "wskey=" + session);
        try (InputStream in = info.getInputStream()) {
            UserManager.getInstance().saveUserInfo(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        PersonalCenterUserDetailInfoEntity.TeamBean team = UserManager.getInstance().getUserDetail().getTobTeam().get(0);
        UserVersionInfo choice = new UserVersionInfo();
        choice.setUserId(PIN);
        choice.setUserVersionState(1);
        choice.setLastTeamInfoEntity(team);
        choice.setNolongerShowTeamDialog(true);
        CacheUtils.put(PIN.hashCode() + "_teamInfoEntity", JsonUtils.toJson(choice));
        UserManager.getInstance().refreshTeamInfo();
        UserManager.getInstance().setSoftwareVersion(1);
    }

    /** Back to a personal account, which the next tests expect. */
    @After
    public void leaveTheTeam() {
        UserManager.getInstance().setSoftwareVersion(0);
    }

    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static Fragment find(Fragment parent, Class<?> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    /**
     * From the app's start: signs the team member in on the login screen the personal centre
     * opens, and enters the team on the prompt that follows (or at once, when the sign-in kept the
     * team first). Returns the main screen that then shows.
     */
    public static JdMainActivity teamMemberAtStart() throws Exception {
        JdMainActivity main = (JdMainActivity) AppStart.launch();
        tab(main, "我的").performClick();
        main.findViewById(R.id.personalcenter_click_to_login_txt).performClick();
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.mChangeLoginType).performClick();
        ((TextView) login.findViewById(R.id.mAccountInput)).setText(PIN);
        ((TextView) login.findViewById(R.id.mPasswordInput)).setText("team123");
        login.findViewById(R.id.account_login_loginBtn).performClick();
        waitFor("sign-in", login::isFinishing);
        Intent[] next = new Intent[1];
        waitFor("the team choice", () -> AppStart.texts(main.findViewById(R.id.main_tab_bar)).contains("团队")
                || (next[0] = Shadows.shadowOf(main).getNextStartedActivity()) != null && next[0].getComponent().getClassName().equals(EnterpriseAccessActivity.class.getName()));
        if (next[0] == null) {
            return main;
        }
        EnterpriseAccessActivity prompt = Robolectric.buildActivity(EnterpriseAccessActivity.class, next[0]).setup().get();
        prompt.findViewById(R.id.enter_enterprise_button).performClick();
        waitFor("the team's main screen", () -> (next[0] = Shadows.shadowOf(prompt).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(JdMainActivity.class, next[0]).setup().get();
    }

    public static View tab(JdMainActivity main, String name) {
        ViewGroup bar = main.findViewById(R.id.main_tab_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (name.equals(((TextView) bar.getChildAt(i)).getText().toString())) {
                return bar.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + name);
    }

    @Test
    public void aTeamUserSeesTheCommunityTabWithTheTeamsCommentsAndStar() throws Exception {
        JdMainActivity main = teamMemberAtStart();
        tab(main, "团队").performClick();
        Fragment community = main.getSupportFragmentManager().findFragmentByTag("/tob/CommunityFragment");
        assertNotNull("the team tab is shown", community);
        waitFor("the circle", () -> find(community, CircleOldFragment.class) != null);
        Fragment circle = find(community, CircleOldFragment.class);
        RecyclerView list = circle.getView().findViewById(R.id.recyclerView);
        waitFor("the comments", () -> ((BookCommentAdapter) list.getAdapter()).getData().size() == 1);
        TobCommentInfoEntity comment = ((BookCommentAdapter) list.getAdapter()).getData().get(0);
        assertEquals("第三章写雾很好。", comment.getComment());
        assertEquals("山间小径", comment.getEbookInfo().getName());
        assertTrue("the user may delete their own comment", comment.isCanDelete());
        TextView star = ((BookCommentAdapter) list.getAdapter()).getHeaderLayout().findViewById(R.id.teamStartName);
        waitFor("the team's star", () -> "李二".equals(star.getText().toString()));
    }

    /** Scrolling the circle up slides its write button away below the list. */
    @Test
    public void scrollingTheCircleUpSlidesTheWriteButtonAway() throws Exception {
        JdMainActivity main = teamMemberAtStart();
        tab(main, "团队").performClick();
        Fragment community = main.getSupportFragmentManager().findFragmentByTag("/tob/CommunityFragment");
        waitFor("the circle", () -> find(community, CircleOldFragment.class) != null);
        View circle = find(community, CircleOldFragment.class).getView();
        RecyclerView list = circle.findViewById(R.id.recyclerView);
        waitFor("the comments", () -> ((BookCommentAdapter) list.getAdapter()).getData().size() == 1);
        list.scrollBy(0, 40);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(circle.findViewById(R.id.writeToComment).getTranslationY() > 0);
    }

    /** A like whose answer comes after a refresh emptied the circle's list is let go, with no crash. */
    @Test
    public void aLikeAnsweredAfterTheListEmptiedDoesNotCrashTheCircle() throws Exception {
        JdMainActivity main = teamMemberAtStart();
        tab(main, "团队").performClick();
        Fragment community = main.getSupportFragmentManager().findFragmentByTag("/tob/CommunityFragment");
        waitFor("the circle", () -> find(community, CircleOldFragment.class) != null);
        RecyclerView list = find(community, CircleOldFragment.class).getView().findViewById(R.id.recyclerView);
        BookCommentAdapter adapter = (BookCommentAdapter) list.getAdapter();
        waitFor("the comments", () -> adapter.getData().size() == 1);
        JsonObject comment = server.data().find("comments", "id", 802);
        String likes = comment.get("commentLike").getAsString();
        synchronized (server.data()) { // the server takes the like once the list has emptied
            tap(list.findViewById(R.id.item_book_comment_like_layout));
            adapter.setNewData(new java.util.ArrayList<>()); // what a refresh that came back empty does
        }
        waitFor("the like", () -> !likes.equals(comment.get("commentLike").getAsString()));
        for (int i = 0; i < 10; i++) { // its answer
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void theColumnsScreenListsTheTeamsColumnsAndARecommendationGoesIn() throws Exception {
        enterTheTeam();
        android.os.Bundle extras = new android.os.Bundle();
        extras.putLong("bookServerIdTag", 30002);
        ActivityLauncher.startActivity(app, ActivityTag.JD_TEAM_RECOMMEND_COLUMNS_ACTIVITY, extras);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        RecommendColumnsActivity screen = Robolectric.buildActivity(RecommendColumnsActivity.class, intent).setup().get();
        ListView columns = screen.findViewById(R.id.recommend_company_list);
        waitFor("the columns", () -> columns.getAdapter() != null && columns.getAdapter().getCount() == 2);
        View first = columns.getAdapter().getView(0, null, columns);
        assertEquals("本周推荐", ((TextView) first.findViewById(R.id.recommend_item_column_name)).getText().toString());
        assertEquals("已有书籍0本", ((TextView) first.findViewById(R.id.recommend_item_column_size)).getText().toString());
        View second = columns.getAdapter().getView(1, null, columns);
        assertEquals("已有书籍1本(书籍数量已达到上限)", ((TextView) second.findViewById(R.id.recommend_item_column_size)).getText().toString());

        // The open column takes the book with a message.
        columns.performItemClick(first, 0, 0);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((TextView) screen.findViewById(R.id.recommend_edit_text)).setText("周末读完了，推荐");
        ((TextView) screen.findViewById(R.id.recommend_sign_edit_text)).setText("王一");
        screen.findViewById(R.id.recommend_edit_ok).performClick();
        waitFor("the recommendation", () -> recommended(701, 30002) != null);
        assertEquals("周末读完了，推荐", recommended(701, 30002).get("sent_msg").getAsString());
        waitFor("the reloaded columns", () -> "已有书籍1本".equals(((TextView) columns.getAdapter().getView(0, null, columns)
                .findViewById(R.id.recommend_item_column_size)).getText().toString()));
    }

    /** A team on the new reading page (exp type 2): the page opens under a header with a tab for each period of its group. */
    @Test
    public void theNewTeamReadingPageShowsThePeriodsOfItsGroup() throws Exception {
        enterTheTeam();
        JsonObject team = new JsonParser().parse(JsonUtils.toJson(UserManager.getInstance().getTeamInfo())).getAsJsonObject();
        team.addProperty("expType", 2);
        team.add("readPeriod", new JsonParser().parse("[{\"type\":1,\"value\":[{\"period\":\"1\",\"name\":\"第一期\"},{\"period\":\"2\",\"name\":\"第二期\"}]}]"));
        UserVersionInfo choice = new UserVersionInfo();
        choice.setUserId(PIN);
        choice.setLastTeamInfoEntity(JsonUtils.fromJson(team.toString(), PersonalCenterUserDetailInfoEntity.TeamBean.class));
        CacheUtils.put(PIN.hashCode() + "_teamInfoEntity", JsonUtils.toJson(choice));
        UserManager.getInstance().refreshTeamInfo();
        RouteTarget page = (RouteTarget) dispatch(new OpenExperienceEvent())[0];
        ActivityLauncher.startActivity(app, page.getTag(), page.getExtras());
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        JdWebViewExpActivity screen = Robolectric.buildActivity(JdWebViewExpActivity.class, intent).setup().get();
        assertTrue(AppStart.texts(screen.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("第一期", "第二期")));
    }

    private JsonObject recommended(long columnId, long ebookId) {
        synchronized (server.data()) {
            for (JsonElement e : server.data().list("columnBooks")) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("column_id").getAsLong() == columnId && b.get("ebook_id").getAsLong() == ebookId) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Team books (the shelf's add-book menu, 团队书库): a team book downloads and opens; a search shows only the matching books. */
    @Test
    public void aTeamBookDownloadsAndOpensAndASearchNarrowsTheTeamBooks() throws Exception {
        // The host's part: Android creates the downloader's service when the app binds to it.
        FileDownloadService.SeparateProcessService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(null));
        JdMainActivity main = teamMemberAtStart();
        try {
            tab(main, "书架").performClick();
            main.findViewById(R.id.add_book_img).performClick();
            Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.add_book_team).performClick();
            MyTeamBooksActivity screen = Robolectric.buildActivity(MyTeamBooksActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
            RecyclerView list = screen.findViewById(R.id.recyclerView);
            waitFor("the team's books", () -> AppStart.texts(list).contains("加入书架"));
            tap(AppStart.find(list, "加入书架"));
            waitFor("the book on the shelf", () -> AppStart.texts(list).contains("下载"));
            tap(AppStart.find(list, "下载"));
            for (int i = 0; i < 200 && !AppStart.texts(list).contains("阅读"); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the download's news comes on the clock
                Thread.sleep(20);
            }
            assertTrue("downloaded", AppStart.texts(list).contains("阅读"));
            tap(AppStart.find(list, "阅读"));
            waitFor("the reader", () -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
            // a PDF's first open goes by the PDF plugin's screen, which fetches the plugin and opens the book (PdfReaderTest)
            assertEquals(JdReaderPluginActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());

            screen.findViewById(R.id.search_textview).performClick();
            EditText search = screen.findViewById(R.id.search_edittext);
            search.setText("山间");
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor("the search", () -> !AppStart.texts(list).contains("阳台园艺手册"));
        } finally {
            WJLoginManager.getLoginHelper().clearLocalOnlineState();
        }
    }

    /** A finger's tap (a list row's buttons hear taps through the list's touch listener), past the list's half-second tap guard. */
    private static void tap(View view) throws InterruptedException {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AppStart.touch(view);
    }
}
