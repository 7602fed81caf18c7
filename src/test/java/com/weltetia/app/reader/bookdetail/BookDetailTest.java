package com.weltetia.app.reader.bookdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import android.widget.EditText;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.common.io.ByteStreams;
import com.jd.app.reader.tob.recommend.RecommendColumnsActivity;
import com.jd.app.reader.webview.JdWebView;
import com.jd.app.reader.webview.bridge.WebViewBridge;
import com.jd.media.player.ui.BookPlayerService;
import com.jd.media.player.ui.BookPlayerActivity;
import com.jd.read.engine.activity.EngineReaderActivity;
import com.weltetia.app.reader.bookdetail.activity.AudioBookDetailCatalogListActivity;
import com.weltetia.app.reader.bookdetail.activity.BookDetailBookReviewDetailActivity;
import com.weltetia.app.reader.bookdetail.activity.BookReviewShareActivity;
import com.weltetia.app.reader.bookdetail.activity.DetailGetOneByGivingActivity;
import com.weltetia.app.reader.bookdetail.activity.ComicBookDetailCatalogListActivity;
import com.weltetia.app.reader.bookdetail.comics.BookComicsDetailFragment;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.router.data.DispatchAndWait;
import com.weltetia.app.reader.router.request.bookshelf.GetJDBookEvent;
import com.weltetia.app.reader.AppStart;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.bookdetail.action.BookCommentCacheAction;
import com.weltetia.app.reader.bookdetail.action.BookCommentSendReplyActiion;
import com.weltetia.app.reader.bookdetail.action.BookDetailBookReviewDeleteAction;
import com.weltetia.app.reader.bookdetail.action.BookDetailBookReviewDetailAndReplyListAction;
import com.weltetia.app.reader.bookdetail.action.BookDetailBookReviewGetListAction;
import com.weltetia.app.reader.bookdetail.action.BookDetailGetCatalogueForPublishingAction;
import com.weltetia.app.reader.bookdetail.action.BookDetailGetCatalogueForWebFictionAction;
import com.weltetia.app.reader.bookdetail.action.BookDetailGetInfoAction;
import com.weltetia.app.reader.bookdetail.action.BookDetailGetRecommendBookAction;
import com.weltetia.app.reader.bookdetail.action.BookDetailToLikeAction;
import com.weltetia.app.reader.bookdetail.action.BookDetailWriteBookReviewAction;
import com.weltetia.app.reader.bookdetail.action.GetByGivingDefaultShareContentAction;
import com.weltetia.app.reader.bookdetail.action.GetByGivingShareUrlAction;
import com.weltetia.app.reader.bookdetail.entity.BookCommentReplyResultEntity;
import com.weltetia.app.reader.bookdetail.entity.BookDetailInfoEntity;
import com.weltetia.app.reader.bookdetail.entity.BookDetailPublishBookCatalogResultEntity;
import com.weltetia.app.reader.bookdetail.entity.BookDetailRecommendBooksEntity;
import com.weltetia.app.reader.bookdetail.entity.BookReviewDetailAndReplyListResult;
import com.weltetia.app.reader.bookdetail.entity.EbookCommentResult;
import com.weltetia.app.reader.bookdetail.entity.GetByGivingShareContentEntity;
import com.weltetia.app.reader.bookdetail.entity.GetByGivingShareUrlEntity;
import com.weltetia.app.reader.bookdetail.event.BookCatalogRequest;
import com.weltetia.app.reader.bookdetail.event.BookCatalogueForWebFictionParam;
import com.weltetia.app.reader.bookdetail.event.BookCommentCacheParam;
import com.weltetia.app.reader.bookdetail.event.BookCommentSendReplyParam;
import com.weltetia.app.reader.bookdetail.event.BookDetailInfoParam;
import com.weltetia.app.reader.bookdetail.event.BookReviewDetailAndReplyListParam;
import com.weltetia.app.reader.bookdetail.event.BookReviewGetListParam;
import com.weltetia.app.reader.bookdetail.event.BookReviewRequestParams;
import com.weltetia.app.reader.bookdetail.event.DefaultShareContentRequestParams;
import com.weltetia.app.reader.bookdetail.event.GetByGivingShareUrlRequest;
import com.weltetia.app.reader.bookdetail.event.RecommendBooksRequest;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.data.entity.user.UserVersionInfo;
import com.weltetia.app.reader.tools.base.BaseApplication;
import com.weltetia.app.reader.tools.cache.CacheUtils;
import com.weltetia.app.reader.tools.util.JsonUtils;
import com.weltetia.app.reader.tools.network.ApiUrls;
import com.weltetia.app.reader.data.entity.bookdetail.BookDetailCommentLikeResult;
import com.weltetia.app.reader.data.entity.personalcenter.CommentsEntity;
import com.weltetia.app.reader.main.ui.JdMainActivity;
import com.weltetia.app.reader.router.data.BaseDataAction;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.request.bookdetail.BookDetailToLikeEvent;
import com.weltetia.app.reader.router.request.bookdetail.DeleteBookCommentEvent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/**
 * The book detail's jobs from the app's start (a book tapped on a store page opens its detail, whose
 * own buttons and entries open the next screens), then the rules through its actions, against the
 * API stand-in. The actions run as the router runs them (made once, given the application, handed
 * the event); the route table of the detail group joins them to their tags.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {
    private static ApiStubServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiStubServer.shared();
    }

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        signIn("reader_one");
    }

    /** Signs in and keeps the user's info, as the login task does. */
    private void signIn(String pin) throws Exception {
        String session = AppStart.signIn(server, pin);
        URLConnection info = new URL(ApiUrls.userInfoUrl).openConnection();
        info.setRequestProperty("Cookie", "wskey=" + session);
        try (InputStream in = info.getInputStream()) {
            UserManager.getInstance().saveUserInfo(new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8));
        }
    }

    /** Runs the event through its action and waits for the callback: {result, fail code}. */
    @SuppressWarnings("unchecked")
    private <E extends DataRequest> Object[] run(BaseDataAction<E> action, E event) throws InterruptedException {
        final Object[] answer = new Object[3];
        event.setCallBack(new BaseRouterCallback<Object>(app) {
            @Override
            public void onSuccess(Object result) {
                answer[0] = result;
                answer[2] = true;
            }

            @Override
            public void onFail(int errorCode, String msg) {
                answer[1] = errorCode;
                answer[2] = true;
            }
        });
        action.init(app);
        action.doAction(event);
        for (int i = 0; i < 200 && answer[2] == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull("no answer to " + event.getTag(), answer[2]);
        return answer;
    }

    private EbookCommentResult reviews(long ebookId, int page, int size) throws Exception {
        Object[] answer = run(new BookDetailBookReviewGetListAction(), new BookReviewGetListParam(ebookId, page, size, 0));
        return (EbookCommentResult) answer[0];
    }

    private CommentsEntity review(long ebookId, String text) throws Exception {
        for (CommentsEntity c : reviews(ebookId, 1, 50).getEbookCommentInfos()) {
            if (text.equals(c.getComment())) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void ebookDetailShowsTheBooksTitleAuthorPriceAndCatalogue() throws Exception {
        BookDetailInfoEntity info = (BookDetailInfoEntity) run(new BookDetailGetInfoAction(), new BookDetailInfoParam(30001))[0];
        assertEquals("山间小径", info.getName());
        assertEquals("林青", info.getAuthor());
        assertEquals("epub", info.getFormat());
        assertEquals(2990, info.getJdPrice());
        assertFalse("pay answers unpaid", info.isAlreadyBuy());

        BookDetailPublishBookCatalogResultEntity.DataBean catalogue = (BookDetailPublishBookCatalogResultEntity.DataBean)
                run(new BookDetailGetCatalogueForPublishingAction(), new BookCatalogRequest(30001))[0];
        List<String> names = new ArrayList<>();
        for (BookDetailPublishBookCatalogResultEntity.DataBean.ChapterInfoBean chapter : catalogue.getChapterInfo()) {
            names.add(chapter.getChapterName() + (chapter.isTry() ? "" : " locked"));
        }
        assertEquals("[第一章 清晨, 第二章 溪流, 第三章 雾 locked]", names.toString());

        List<BookDetailRecommendBooksEntity> similar = (List<BookDetailRecommendBooksEntity>)
                run(new BookDetailGetRecommendBookAction(), new RecommendBooksRequest(30001))[0];
        assertFalse(similar.isEmpty());
        for (BookDetailRecommendBooksEntity book : similar) {
            assertTrue(book.getEbookId() != 30001);
        }
    }

    /** The web fiction catalogue is asked of the catalogue endpoint: its failure is what the caller hears. */
    @Test
    public void theWebFictionCatalogueAsksTheCatalogueEndpoint() throws Exception {
        BookCatalogueForWebFictionParam param = new BookCatalogueForWebFictionParam();
        param.setEbookId(30005);
        String path = new URL(ApiUrls.ebookCatalogV2Url + 30005).getPath();
        server.failPath(path, 503);
        try {
            assertEquals(503, run(new BookDetailGetCatalogueForWebFictionAction(), param)[1]);
        } finally {
            server.failPath(path, 0);
        }
    }

    /**
     * While an audio book plays (the state its player keeps in the application), a book's detail shows the
     * floating player inside the screen, and a tap on its status asks the player to pause; with nothing
     * playing it shows none.
     */
    @Test
    public void aPlayingAudioBookShowsTheDetailsFloatingPlayerWhoseTapPausesIt() throws Exception {
        Activity main = AppStart.launch();
        assertFalse(AppStart.openFromStore(main, 1).findViewById(R.id.player_suspended).isShown());
        BaseApplication.setVoiceInfo(30003, server.baseUrl() + "/img/30003.png");
        BaseApplication.setVoiceStatus("1", true);
        List<String> sent = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getAction());
            }
        }, new IntentFilter("book_play_pause"));
        try {
            AppStart.touch(detailOf(main, 30001).findViewById(com.weltetia.app.reader.res.R.id.iv_status));
        } finally {
            BaseApplication.setVoiceInfo(0, null);
            BaseApplication.setVoiceStatus(null, false);
        }
        assertEquals(Arrays.asList("book_play_pause"), sent);
    }

    /** Taps the book on the store tab's page (the page's openBook(id)) and opens the detail it asks for. */
    private static Activity detailOf(Activity main, long ebookId) throws Exception {
        AppStart.tap(AppStart.storePage(main, 1), "{\"pageType\":\"bookDetail\",\"parameter\":{\"ebookId\":" + ebookId + "}}");
        return open(AppStart.next(main));
    }

    /** Builds the screen the intent asks for and lets it load. */
    private static Activity open(Intent intent) throws Exception {
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        for (int i = 0; i < 40; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return screen;
    }

    /** The screen the view's tap opens, loaded. */
    private static Activity tap(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        return open(AppStart.next(from));
    }

    private static List<String> texts(Activity screen) {
        return AppStart.texts(screen.getWindow().getDecorView());
    }

    @Test
    public void anEbookFromTheStoreGoesOnTheShelfAndASerialIsTriedInTheReader() throws Exception {
        JdMainActivity main = (JdMainActivity) AppStart.launch();
        Activity detail = AppStart.openFromStore(main, 1);
        detail.findViewById(R.id.detail_payment_join_shelf).performClick();
        for (int i = 0; i < 100 && !texts(detail).contains("已加入书架"); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(texts(detail).toString(), texts(detail).contains("已加入书架"));
        assertEquals("山间小径", ((JDBook) DispatchAndWait.dispatch(new GetJDBookEvent(30001))[0]).getBookName());

        detail = detailOf(main, 30005);
        detail.findViewById(R.id.detail_payment_read_layout).performClick();
        Intent reader = AppStart.next(detail);
        assertEquals(EngineReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertTrue(reader.getBooleanExtra("bookTryReadTag", false));
    }

    /** A serial's detail gives its length with its unit: 310000 words are 31.0万字. */
    @Test
    public void aSerialsDetailGivesItsWordCountInTenThousands() throws Exception {
        List<String> texts = texts(detailOf(AppStart.launch(), 30005));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.endsWith(" · 31.0万字")));
    }

    /** A bought book's detail, opened from the store, shows its price and that it is bought, not that it is off sale. */
    @Test
    public void aBoughtBooksDetailShowsItOnSaleAndBought() throws Exception {
        signIn("campus_13800000001");
        server.markBought("campus_13800000001", 30001);
        List<String> texts = AppStart.texts(AppStart.openFromStore(AppStart.launch(), 1).getWindow().getDecorView());
        assertFalse(texts.toString(), texts.contains("此书已下架"));
        assertTrue(texts.toString(), texts.contains("已购买") && texts.contains("2990阅豆"));
    }

    @Test
    public void eachDetailOpensItsOwnCatalogueList() throws Exception {
        JdMainActivity main = (JdMainActivity) AppStart.launch();
        Activity list = tap(AppStart.openFromStore(main, 1), R.id.book_detail_catalog_text);
        assertTrue(texts(list).toString(), list instanceof BookDetailBookCatalogListActivity && texts(list).contains("第三章 雾"));
        list = tap(detailOf(main, 30005), R.id.book_detail_catalog_text);
        assertTrue(texts(list).toString(), list instanceof BookDetailWebFictionCatalogActivity && texts(list).contains("第3章 风暴"));

        Activity comic = detailOf(main, 30004);
        assertTrue(((BookDetailActivity) comic).getSupportFragmentManager().findFragmentByTag(BookComicsDetailFragment.class.getName()) != null);
        assertTrue(texts(comic).toString(), texts(comic).contains("猫咪侦探"));
        list = tap(comic, R.id.bookdetail_all_book_chapter_relativeLayout);
        assertTrue(texts(list).toString(), list instanceof ComicBookDetailCatalogListActivity && texts(list).contains("第2话 夜里的脚步"));
        list = tap(AppStart.openFromStore(main, 2), R.id.bookdetail_all_book_chapter_relativeLayout);
        assertTrue(texts(list).toString(), list instanceof AudioBookDetailCatalogListActivity && texts(list).contains("第二夜 雨"));
    }

    /** The e-book detail's other entries: the editor's words, give one get one, the related audio book, its category. */
    @Test
    public void theDetailsEditorGivingAndRelatedEntriesOpenTheirScreens() throws Exception {
        Activity detail = AppStart.openFromStore(AppStart.launch(), 1);
        RecyclerView reviews = detail.findViewById(R.id.detail_review_recycler_view);
        reviews.getChildAt(0).performClick();
        Activity editor = open(AppStart.next(detail));
        assertTrue(texts(editor).toString(), editor instanceof EditorRecommendActivity && texts(editor).contains("一本写给慢下来的人的书：山、溪和雾，都在护林员的脚下。"));
        View words = editor.findViewById(R.id.editor_recommend_content_tv);
        assertTrue("the words show below the cover", words.getHeight() > 0 && words.getBottom() <= editor.getWindow().getDecorView().getHeight());

        Activity giving = tap(detail, R.id.detail_get_one_by_giving_layout);
        assertTrue(texts(giving).toString(), giving instanceof DetailGetOneByGivingActivity && texts(giving).contains("送你一本好书，一起读吧！"));

        detail.findViewById(R.id.detail_relation_content_layout).performClick();
        assertEquals(30003, AppStart.next(detail).getLongExtra("ebookId", 0));
        detail.findViewById(R.id.detail_relation_more).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView related = ShadowDialog.getLatestDialog().findViewById(R.id.book_audio_related_recycleview);
        related.getChildAt(0).performClick();
        assertEquals(30003, AppStart.next(detail).getLongExtra("ebookId", 0));

        android.widget.TextView classify = detail.findViewById(R.id.detail_cover_classify_text);
        assertEquals("散文", classify.getText().toString());
        ((android.text.Spanned) classify.getText()).getSpans(0, 1, android.text.style.ClickableSpan.class)[0].onClick(classify);
        Activity category = open(AppStart.next(detail));
        assertTrue(texts(category).toString(), category instanceof com.jd.app.reader.bookstore.sort.BSSecoundSortActivity && texts(category).contains("山间小径"));
    }

    /** A team member's detail: recommending the book opens the team's columns; a reminder to read goes to the team. */
    @Test
    public void aTeamMemberRecommendsTheBookAndRemindsTheTeamToReadIt() throws Exception {
        signIn("team_member");
        UserVersionInfo choice = new UserVersionInfo();
        choice.setUserId("team_member");
        choice.setUserVersionState(1);
        choice.setLastTeamInfoEntity(UserManager.getInstance().getUserDetail().getTobTeam().get(0));
        choice.setNolongerShowTeamDialog(true);
        CacheUtils.put("team_member".hashCode() + "_teamInfoEntity", JsonUtils.toJson(choice));
        UserManager.getInstance().refreshTeamInfo();
        UserManager.getInstance().setSoftwareVersion(1);
        try {
            Activity main = AppStart.launch();
            // the team's store page (after the team tab) asks for the book's detail
            AppStart.tap(AppStart.storePage(main, 2), "{\"pageType\":\"bookDetail\",\"parameter\":{\"ebookId\":30001}}");
            Activity detail = open(AppStart.next(main));
            detail.findViewById(R.id.book_detail_tob_recommend_layout).performClick();
            assertEquals(RecommendColumnsActivity.class.getName(), AppStart.next(detail).getComponent().getClassName());
            detail.findViewById(R.id.book_detail_tob_recommend_remind_layout).performClick();
            for (int i = 0; i < 100 && !texts(detail).contains("已提醒阅读"); i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
            assertEquals("已提醒团队成员阅读", ShadowToast.getTextOfLatestToast());
        } finally {
            UserManager.getInstance().setSoftwareVersion(0);
        }
    }

    /** From the detail's review entry: the list, a review's detail, and a review written there, which the detail shows on its reload. */
    @Test
    public void aReviewWrittenFromTheDetailsListShowsAfterAReloadAndALikeCountsOnce() throws Exception {
        Activity detail = AppStart.openFromStore(AppStart.launch(), 1);
        Activity list = tap(detail, R.id.detail_review_all_more);
        assertTrue(list instanceof BookReviewListActivity && texts(list).contains("第三章写雾很好。"));
        assertEquals(1, ((BookReviewListActivity) list).getEbookStatus());
        RecyclerView rows = list.findViewById(R.id.rv_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppStart.texts(rows.getChildAt(i)).contains("第三章写雾很好。")) {
                rows.getChildAt(i).performClick();
            }
        }
        Activity opened = open(AppStart.next(list));
        assertTrue(texts(opened).toString(), opened instanceof BookDetailBookReviewDetailActivity && texts(opened).contains("第三章写雾很好。"));
        assertEquals("the review's book, for its share card", 30001, ((BookDetailBookReviewDetailActivity) opened).getEbookId());

        Activity write = tap(list, R.id.bookdetail_book_review_list_write_book_review_txt);
        ((RatingBar) write.findViewById(R.id.mRatingbar)).setProgress(5);
        ((EditText) write.findViewById(R.id.mMaterialEditText)).setText("雾那一章写得真好。");
        write.findViewById(R.id.bookdetail_book_review_send_txt).setEnabled(true);
        write.findViewById(R.id.bookdetail_book_review_send_txt).performClick();
        // Published, the review goes on to its share card (sharing is ticked by default).
        assertEquals(BookReviewShareActivity.class.getName(), AppStart.next(write).getComponent().getClassName());
        list = tap(detail, R.id.detail_review_all_more);
        assertTrue(texts(list).toString(), texts(list).contains("雾那一章写得真好。"));

        CommentsEntity mine = review(30001, "雾那一章写得真好。");
        assertNotNull("the new review is listed after a reload", mine);
        assertTrue(mine.isCanDelete());
        assertEquals("0", mine.getLikeCount());

        BookDetailCommentLikeResult.DataBean like = (BookDetailCommentLikeResult.DataBean)
                run(new BookDetailToLikeAction(), new BookDetailToLikeEvent(30001, mine.getId()))[0];
        assertEquals(1, like.getLike());
        assertEquals("1", like.getLikeCount());
        assertEquals("1", review(30001, "雾那一章写得真好。").getLikeCount());
        // A second like from the same user takes it back.
        like = (BookDetailCommentLikeResult.DataBean) run(new BookDetailToLikeAction(), new BookDetailToLikeEvent(30001, mine.getId()))[0];
        assertEquals(0, like.getLike());
        assertEquals("0", review(30001, "雾那一章写得真好。").getLikeCount());
    }

    /** On a review's own screen a finger's tap on the like registers it: the count changes at the server and on the screen. */
    @Test
    public void aReviewsLikeRegistersToAFingersTap() throws Exception {
        CommentsEntity before = review(30001, "第三章写雾很好。");
        Activity screen = open(new Intent(app, BookDetailBookReviewDetailActivity.class).putExtra("TAG_BOOK_COMMENT_ID", before.getId()));
        assertTrue(texts(screen).toString(), texts(screen).contains("第三章写雾很好。"));
        AppStart.touch(screen.findViewById(R.id.item_bookdetail_book_review_like_layout));
        String after = null;
        for (int i = 0; i < 100 && (after == null || after.equals(before.getLikeCount())); i++) {
            Thread.sleep(50);
            after = review(30001, "第三章写雾很好。").getLikeCount();
        }
        assertNotEquals(before.getLikeCount(), after);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(screen).toString(), texts(screen).contains("0".equals(after) ? "赞" : after));
    }

    /** A review's share card opens while the user's own info is not yet kept (its fetch failed): the card shows it as another's review. */
    @Test
    public void aReviewsShareCardOpensBeforeTheUsersInfoIsKept() throws Exception {
        UserManager.getInstance().saveUserInfo("");
        com.weltetia.app.reader.data.entity.bookdetail.BookReviewShareEntity review = new com.weltetia.app.reader.data.entity.bookdetail.BookReviewShareEntity();
        review.setWriterName("团队成员");
        Activity card = open(new Intent(app, BookReviewShareActivity.class).putExtra("KEY_BOOK_REVIEW_SHARE_ENTITY", review));
        assertTrue(texts(card).toString(), texts(card).contains("团队成员的评论"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.shareOtherMarktv).getVisibility());
    }

    @Test
    public void aReplyShowsUnderItsReviewAndTheWriterMayDeleteIt() throws Exception {
        long reviewId = review(30001, "第三章写雾很好。").getId();
        BookCommentReplyResultEntity.DataBean sent = (BookCommentReplyResultEntity.DataBean)
                run(new BookCommentSendReplyActiion(), new BookCommentSendReplyParam(reviewId, "同感！"))[0];
        assertEquals("1", sent.getReplyCount());

        BookReviewDetailAndReplyListResult.DataBean detail = (BookReviewDetailAndReplyListResult.DataBean)
                run(new BookDetailBookReviewDetailAndReplyListAction(), new BookReviewDetailAndReplyListParam(reviewId, 0, 0, 20, 0))[0];
        assertEquals("第三章写雾很好。", detail.getCommentInfo().getComment());
        assertEquals(1, detail.getReplyCount());
        assertEquals("同感！", detail.getReplyList().get(0).getComment());

        // Another user's review is not theirs to delete; the reply is.
        assertEquals(1, run(new BookDetailBookReviewDeleteAction(), new DeleteBookCommentEvent(reviewId))[1]);
        run(new BookDetailBookReviewDeleteAction(), new DeleteBookCommentEvent(sent.getCommentId()));
        assertEquals("a deleted one reads as deleted (300) on the review screen", 300,
                run(new BookDetailBookReviewDetailAndReplyListAction(), new BookReviewDetailAndReplyListParam(sent.getCommentId(), 0, 0, 20, 0))[1]);
        detail = (BookReviewDetailAndReplyListResult.DataBean)
                run(new BookDetailBookReviewDetailAndReplyListAction(), new BookReviewDetailAndReplyListParam(reviewId, 0, 0, 20, 0))[0];
        assertEquals(0, detail.getReplyCount());
    }

    /** The only review of a book, deleted, leaves the detail when the detail reloads its reviews. */
    @Test
    public void aDeletedOnlyReviewLeavesTheDetailOnItsReload() throws Exception {
        JSONObject mine = new JSONObject();
        mine.put("comment_rate", 5);
        mine.put("comment", "花草都长得好。");
        run(new BookDetailWriteBookReviewAction(), new BookReviewRequestParams(30002, mine));
        BookDetailActivity detail = (BookDetailActivity) detailOf(AppStart.launch(), 30002);
        assertTrue(texts(detail).toString(), texts(detail).contains("花草都长得好。"));
        run(new BookDetailBookReviewDeleteAction(), new DeleteBookCommentEvent(review(30002, "花草都长得好。").getId()));
        detail.loadEbookComments();
        for (int i = 0; i < 40; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertFalse(texts(detail).toString(), texts(detail).contains("花草都长得好。"));
    }

    @Test
    public void reviewsArePagedAndAnEmptyReviewIsRefused() throws Exception {
        EbookCommentResult first = reviews(30001, 1, 1);
        EbookCommentResult second = reviews(30001, 2, 1);
        assertEquals(1, first.getEbookCommentInfos().size());
        assertTrue(first.getTotal() >= 2);
        assertEquals(first.getTotal(), first.getTotalPage());
        assertFalse(first.getEbookCommentInfos().get(0).getId() == second.getEbookCommentInfos().get(0).getId());

        JSONObject empty = new JSONObject();
        empty.put("comment_rate", 4);
        empty.put("comment", "   ");
        Object[] refused = run(new BookDetailWriteBookReviewAction(), new BookReviewRequestParams(30001, empty));
        assertNull(refused[0]);
        assertEquals(1, refused[1]);
    }

    @Test
    public void theCommentCacheWritesReadsAndRemovesADraft() throws Exception {
        run(new BookCommentCacheAction(), new BookCommentCacheParam("draft-30001", "未写完的书评", 0));
        assertEquals("未写完的书评", run(new BookCommentCacheAction(), new BookCommentCacheParam("draft-30001", "", 2))[0]);
        run(new BookCommentCacheAction(), new BookCommentCacheParam("draft-30001", "", 1));
        assertNull(run(new BookCommentCacheAction(), new BookCommentCacheParam("draft-30001", "", 2))[0]);
        assertEquals(-1, run(new BookCommentCacheAction(), new BookCommentCacheParam("draft-30001", "", 7))[1]);
    }

    @Test
    public void givingABookAnswersTheDefaultWordsAndAPageToShare() throws Exception {
        GetByGivingShareContentEntity content = (GetByGivingShareContentEntity)
                run(new GetByGivingDefaultShareContentAction(), new DefaultShareContentRequestParams())[0];
        assertEquals("读者一号", content.getData().getNickname());

        GetByGivingShareUrlEntity joined = (GetByGivingShareUrlEntity)
                run(new GetByGivingShareUrlAction(), new GetByGivingShareUrlRequest("30001", content.getData().getSendWord()))[0];
        assertTrue(joined.getData().isSuccess());
        assertTrue(joined.getData().getResult().startsWith(server.baseUrl()));
        // A free book is not given.
        joined = (GetByGivingShareUrlEntity) run(new GetByGivingShareUrlAction(), new GetByGivingShareUrlRequest("30002", "送你"))[0];
        assertFalse(joined.getData().isSuccess());
    }

    @Test
    public void aBookTappedInTheStoreOpensItsDetailAndAnAudioBookListensInThePlayer() throws Exception {
        JdMainActivity main = (JdMainActivity) AppStart.launch();
        Activity detail = AppStart.openFromStore(main, 1);
        assertTrue(detail instanceof BookDetailActivity);
        List<String> texts = AppStart.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("山间小径") && texts.contains("林青[著]"));

        detail = AppStart.openFromStore(main, 2);
        texts = AppStart.texts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("夜航故事集") && texts.contains("许声[播]、沈远[著]"));
        detail.findViewById(R.id.detail_payment_read_layout).performClick();
        Intent player = AppStart.next(detail);
        assertEquals(BookPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("30003", player.getStringExtra("bookServerIdTag"));
        // The player starts its background service with the book and shows the chapters it loads.
        ServiceController<BookPlayerService> controller = Robolectric.buildService(BookPlayerService.class, player).create().startCommand(0, 1);
        BookPlayerService service = controller.get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BookPlayerService.class), service.onBind(player));
        Activity screen = Robolectric.buildActivity(BookPlayerActivity.class, player).setup().get();
        for (int i = 0; i < 200 && !AppStart.texts(screen.getWindow().getDecorView()).contains("第二夜 雨"); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        texts = AppStart.texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("第一夜 灯塔") && texts.contains("第二夜 雨"));
        controller.destroy(); // the service outlives the test otherwise: a later detail would show its book as playing
    }
}
