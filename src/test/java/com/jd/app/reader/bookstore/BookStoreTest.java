package com.jd.app.reader.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.app.reader.bookstore.channel.BSChannelEditorActivity;
import com.jd.app.reader.bookstore.channel.ChannelEditorAdapter;
import com.jd.app.reader.bookstore.ranking.BSRankingActivity;
import com.jd.app.reader.bookstore.entity.BSSecoundSortListEntity;
import com.jd.app.reader.bookstore.event.CategoriesAudioBooksEvent;
import com.jd.app.reader.bookstore.search.SearchActivity;
import com.jd.app.reader.bookstore.search.SearchResuleBookListFragment;
import com.jd.app.reader.bookstore.sort.BSSecoundSortActivity;
import com.jd.app.reader.bookstore.sort.BSSortActivity;
import com.weltetia.app.reader.AppStart;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.data.entity.bookstore.SearchBookListEntity;
import com.weltetia.app.reader.data.entity.bookstore.SearchBookListInfoEntity;
import com.weltetia.app.reader.router.data.BaseRouterCallback;
import com.weltetia.app.reader.router.data.DataRequest;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.store.R;
import com.jd.app.reader.bookstore.vip.JoyReadActivity;
import app.router.android.core.launcher.RouterManager;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.page.ActivityTag;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Intent;


@RunWith(RobolectricTestRunner.class)
public class BookStoreTest {
    private Application app;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private static ApiStubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiStubServer.shared();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        signIn("reader_one");
    }

    private <T extends Activity> T open(Class<T> type, ActivityTag tag) {
        ActivityLauncher.startActivity(app, tag);
        ActivityController<T> screen = Robolectric.buildActivity(type, Shadows.shadowOf(app).getNextStartedActivity()).setup();
        opened.add(screen);
        return screen.get();
    }

    /** Screens left open would lay out a late answer in the next test, against a torn-down context. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
    }

    /** The intent as the platform hands it over: through a parcel, so the screen gets its own copy of the extras. */
    private static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /**
     * From the app's start: the store tab shows the channels and the first channel's books; its
     * search bar, channel button and the page's category and ranking entries open their screens;
     * the audio tab shows the audio channels.
     */
    @Test
    public void theStoreTabShowsItsChannelsAndBooksAndOpensItsScreens() throws Exception {
        Activity main = AppStart.launch();
        WebView page = AppStart.storePage(main, 1);
        View root = main.getWindow().getDecorView();
        waitFor(() -> texts(root).containsAll(Arrays.asList("精选", "出版", "网文", "漫画", "免费")));
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().contains("cid=100"));
        String html = AppStart.html(page);
        assertTrue(html.contains("山间小径") && html.contains("阳台园艺手册") && !html.contains("星河旅人"));

        root.findViewById(R.id.mSearchLayout).performClick();
        assertEquals(SearchActivity.class.getName(), AppStart.next(main).getComponent().getClassName());
        root.findViewById(R.id.mAllChannelLayout).performClick();
        assertEquals(BSChannelEditorActivity.class.getName(), AppStart.next(main).getComponent().getClassName());
        Matcher entry = Pattern.compile("go\\('(\\w+)'\\)\">(分类|排行)<").matcher(html);
        for (Class<?> screen : Arrays.asList(BSSortActivity.class, BSRankingActivity.class)) {
            assertTrue(html, entry.find());
            AppStart.tap(page, "{\"pageType\":\"" + entry.group(1) + "\"}");
            assertEquals(screen.getName(), AppStart.next(main).getComponent().getClassName());
        }

        AppStart.storePage(main, 2);
        waitFor(() -> texts(root).containsAll(Arrays.asList("听书精选", "有声故事")) && !texts(root).contains("网文"));
    }

    /** A store screen made again (the device turned) shows its restored store page only, not a second one over it. */
    @Test
    public void aRecreatedStoreShowsOneStorePage() throws Exception {
        ActivityLauncher.startActivity(app, ActivityTag.JD_BOOKSTORE_ACTIVITY);
        org.robolectric.android.controller.ActivityController<BookStoreActivity> store =
                Robolectric.buildActivity(BookStoreActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup();
        waitFor(() -> texts(store.get().getWindow().getDecorView()).contains("免费"));
        store.recreate();
        assertEquals(1, store.get().getSupportFragmentManager().getFragments().stream().filter(f -> "bookstore".equals(f.getTag())).count());
    }

    private void signIn(String pin) {
        AppStart.signIn(server, pin);
    }

    /** The channels chosen and ordered in the editor are saved, and the store shows them after a restart. */
    @Test
    public void editedChannelsAreSavedAndShownAfterARestart() throws Exception {
        signIn("campus_13800000001");
        BookStoreActivity store = open(BookStoreActivity.class, ActivityTag.JD_BOOKSTORE_ACTIVITY);
        waitFor(() -> texts(store.getWindow().getDecorView()).contains("免费"));
        store.findViewById(R.id.mAllChannelLayout).performClick();
        BSChannelEditorActivity editor = Robolectric.buildActivity(BSChannelEditorActivity.class,
                parceled(Shadows.shadowOf(app).getNextStartedActivity())).setup().get();
        RecyclerView list = editor.findViewById(R.id.selected_channels_rv);
        ChannelEditorAdapter adapter = (ChannelEditorAdapter) list.getAdapter();
        adapter.onItemMove(6, 3); // 免费 dragged behind 精选
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TextView comics = list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.channelName);
        assertEquals("漫画", comics.getText().toString());
        comics.performClick(); // out of the chosen channels
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(editor.isFinishing());

        BookStoreActivity restarted = open(BookStoreActivity.class, ActivityTag.JD_BOOKSTORE_ACTIVITY);
        View root = restarted.getWindow().getDecorView();
        waitFor(() -> texts(root).containsAll(Arrays.asList("精选", "免费", "出版", "网文")));
        List<String> tabs = texts(root);
        assertFalse(tabs.contains("漫画"));
        assertEquals(Arrays.asList("精选", "免费", "出版", "网文"), tabs.subList(tabs.indexOf("精选"), tabs.indexOf("精选") + 4));
    }

    /** The category screen lists the categories; a category opens the list of its books. */
    @Test
    public void aCategoryListsItsBooks() throws Exception {
        BSSortActivity sort = open(BSSortActivity.class, ActivityTag.JD_BOOKSTORE_SORT_ACTIVITY);
        View root = sort.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("散文"));
        click(root, "散文");
        BSSecoundSortActivity books = Robolectric.buildActivity(BSSecoundSortActivity.class,
                parceled(Shadows.shadowOf(app).getNextStartedActivity())).setup().get();
        View list = books.getWindow().getDecorView();
        waitFor(() -> texts(list).contains("山间小径"));
        assertFalse(texts(list).contains("阳台园艺手册"));
        click(list, "免费"); // the pay filter: this category's only book is paid
        waitFor(() -> !texts(list).contains("山间小径"));
        Thread.sleep(300);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(texts(list).contains("山间小径"));
    }

    /** Recreated with its saved state (a rotation), the category screen shows one category page, not two. */
    @Test
    public void aRecreatedCategoryScreenHoldsOnePage() throws Exception {
        ActivityLauncher.startActivity(app, ActivityTag.JD_BOOKSTORE_SORT_ACTIVITY);
        org.robolectric.android.controller.ActivityController<BSSortActivity> sort =
                Robolectric.buildActivity(BSSortActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup();
        sort.recreate();
        int pages = 0;
        for (androidx.fragment.app.Fragment page : sort.get().getSupportFragmentManager().getFragments()) {
            if (page.getId() == R.id.mRootLayout) pages++;
        }
        assertEquals(1, pages);
    }

    /** The ranking screen shows each ranking's books, highest first in the period tapped (this week's first). */
    @Test
    public void aRankingSortsItsBooksForThePeriodTapped() throws Exception {
        BSRankingActivity ranking = open(BSRankingActivity.class, ActivityTag.JD_BOOKSTORE_RANKING_ACTIVITY);
        View root = ranking.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("山间小径"));
        assertEquals(Arrays.asList("山间小径", "猫咪侦探", "阳台园艺手册"), books(root)); // by this week's sales
        tap(root, "月榜");
        waitFor(() -> books(root).equals(Arrays.asList("猫咪侦探", "阳台园艺手册", "山间小径")));
        tap(root, "总榜");
        waitFor(() -> books(root).equals(Arrays.asList("阳台园艺手册", "猫咪侦探", "山间小径")));
        ListView names = root.findViewById(R.id.mRankingNameList);
        names.performItemClick(names.getChildAt(2), 2, 2); // 新书榜: newest first
        waitFor(() -> books(root).equals(Arrays.asList("猫咪侦探", "阳台园艺手册", "山间小径")));
    }

    /** Typing suggests the matching titles; a search finds the book whose title holds the word, and the word is in the history next time. */
    @Test
    public void searchFindsTheTitleAndKeepsTheWordInTheHistory() throws Exception {
        SearchActivity search = open(SearchActivity.class, ActivityTag.JD_SEARCH_ACTIVITY);
        View root = search.getWindow().getDecorView();
        EditText input = search.findViewById(R.id.mSearchKeyInput);
        input.setText("园艺");
        waitFor(() -> books(root).equals(Arrays.asList("阳台园艺手册")));
        search.findViewById(R.id.mSearchBtn).performClick();
        waitFor(() -> texts(root).contains("周禾"));
        assertEquals(Arrays.asList("阳台园艺手册"), books(root));

        View again = open(SearchActivity.class, ActivityTag.JD_SEARCH_ACTIVITY).getWindow().getDecorView();
        waitFor(() -> texts(again).contains("园艺"));
    }

    /** The result page's book list searches for the word it is given: it gets the book of that name, not a failure. */
    @Test
    public void theResultBookListSearchesForTheWordGiven() throws Exception {
        SearchActivity search = open(SearchActivity.class, ActivityTag.JD_SEARCH_ACTIVITY);
        SearchResuleBookListFragment list = new SearchResuleBookListFragment();
        search.getSupportFragmentManager().beginTransaction().add(list, "books").commitNow();
        list.searchBooks("猫咪侦探");
        Field result = SearchResuleBookListFragment.class.getDeclaredField("searchResult");
        result.setAccessible(true);
        waitFor(() -> result.get(list) != null);
        List<SearchBookListInfoEntity> found = ((SearchBookListEntity) result.get(list)).getData().getProductSearchInfos();
        assertEquals(1, found.size());
        assertEquals("猫咪侦探", found.get(0).getProductName());
    }

    /** History keeps the ten newest words, newest first, each once; an empty query with no hint searches nothing. */
    @Test
    public void historyKeepsTenNewestWordsOnceAndAnEmptyQueryIsRefused() throws Exception {
        SearchActivity search = open(SearchActivity.class, ActivityTag.JD_SEARCH_ACTIVITY);
        for (int i = 1; i <= 11; i++) {
            search.saveSearchHistory("w" + i);
        }
        search.saveSearchHistory("w5");
        search.findViewById(R.id.mSearchBtn).performClick();
        assertNull(search.getSupportFragmentManager().findFragmentByTag("result"));

        View again = open(SearchActivity.class, ActivityTag.JD_SEARCH_ACTIVITY).getWindow().getDecorView();
        waitFor(() -> texts(again).contains("w5"));
        List<String> words = new ArrayList<>(texts(again));
        words.removeIf(t -> !t.matches("w\\d+"));
        // The history rows fold after the lines that fit; the ones shown come newest first.
        assertEquals(Arrays.asList("w5", "w11", "w10", "w9", "w8", "w7", "w6", "w4", "w3"), words.subList(0, 9));
        assertFalse(words.contains("w1"));
    }

    /** An audio category lists its audio books, a page at a time. */
    @Test
    public void anAudioCategoryListsItsAudioBooks() throws Exception {
        CategoriesAudioBooksEvent event = new CategoriesAudioBooksEvent();
        event.setAudioId(3);
        event.setPage(1);
        event.setPageSize(20);
        BSSecoundSortListEntity list = (BSSecoundSortListEntity) dispatch(event);
        assertEquals(1, list.getData().getItems().size());
        assertEquals("夜航故事集", list.getData().getItems().get(0).getName());
    }

    /** The reading preferences chosen are saved and chosen again when the screen opens next; the open store then reloads its channels. */
    @Test
    public void chosenPreferencesAreSavedAndShownNextTime() throws Exception {
        BookStoreActivity store = open(BookStoreActivity.class, ActivityTag.JD_BOOKSTORE_ACTIVITY);
        View storeRoot = store.getWindow().getDecorView();
        waitFor(() -> texts(storeRoot).contains("免费"));
        com.google.gson.JsonObject mine = new com.google.gson.JsonObject();
        mine.add("book", new com.google.gson.JsonParser().parse("[100,200]"));
        server.data().object("userChannels").add("reader_one", mine); // the user's channels change on the server meanwhile
        Bundle fromSetting = new Bundle();
        fromSetting.putBoolean("fromSetting", true);
        try {
            ActivityLauncher.startActivity(app, ActivityTag.JD_PREFERENCE_SETTING_ACTIVITY, fromSetting);
            BSPreferenceSettingActivity screen = Robolectric.buildActivity(BSPreferenceSettingActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
            RecyclerView tiles = screen.findViewById(R.id.mRecyclerView);
            waitFor(() -> tiles.getChildCount() > 2);
            tiles.getChildAt(1).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            tiles.getChildAt(2).performClick();
            screen.findViewById(R.id.mOkBtn).performClick();
            waitFor(() -> String.valueOf(server.data().object("userFeatures").get("reader_one")).equals("[5279,10846]"));
            waitFor(() -> !texts(storeRoot).contains("免费") && texts(storeRoot).contains("出版"));
        } finally {
            server.data().object("userChannels").remove("reader_one");
        }

        ActivityLauncher.startActivity(app, ActivityTag.JD_PREFERENCE_SETTING_ACTIVITY, fromSetting);
        BSPreferenceSettingActivity again = Robolectric.buildActivity(BSPreferenceSettingActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView shown = again.findViewById(R.id.mRecyclerView);
        waitFor(() -> shown.getChildCount() > 2 && ((CheckBox) shown.getChildAt(1).findViewById(R.id.mCheckBox)).isChecked()
                && ((CheckBox) shown.getChildAt(2).findViewById(R.id.mCheckBox)).isChecked());
        assertFalse(((CheckBox) shown.getChildAt(0).findViewById(R.id.mCheckBox)).isChecked());
    }

    /** Dispatches the event as the screens do and returns its answer. */
    private Object dispatch(DataRequest event) throws Exception {
        final Object[] answer = new Object[2];
        event.setCallBack(new BaseRouterCallback<Object>(app) {
            @Override
            public void onSuccess(Object result) {
                answer[0] = result;
                answer[1] = true;
            }

            @Override
            public void onFail(int errorCode, String msg) {
                answer[1] = false;
            }
        });
        RequestDispatcher.dispatch(event);
        waitFor(() -> answer[1] != null);
        assertEquals(true, answer[1]);
        return answer[0];
    }

    private static final List<String> TITLES = Arrays.asList("山间小径", "阳台园艺手册", "夜航故事集", "猫咪侦探", "星河旅人");

    /** The catalogue's titles on the screen, in their order. */
    private static List<String> books(View root) {
        List<String> shown = new ArrayList<>(texts(root));
        shown.retainAll(TITLES);
        return shown;
    }

    /** A finger's tap (down and up at its centre, through the window) on the innermost clickable view around the text. */
    private static void tap(View root, String text) {
        List<View> touchables = root.getTouchables();
        for (int i = touchables.size() - 1; i >= 0; i--) {
            View view = touchables.get(i);
            if (texts(view).contains(text)) {
                int[] at = new int[2];
                view.getLocationInWindow(at);
                float x = at[0] + view.getWidth() / 2f;
                float y = at[1] + view.getHeight() / 2f;
                long t = android.os.SystemClock.uptimeMillis();
                root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("nothing to tap for " + text);
    }

    /** Taps the nearest clickable view around the text. */
    private static void click(View root, String text) {
        List<View> touchables = root.getTouchables();
        for (int i = touchables.size() - 1; i >= 0; i--) {
            if (texts(touchables.get(i)).contains(text)) {
                assertTrue(touchables.get(i).performClick());
                return;
            }
        }
        throw new AssertionError("nothing to tap for " + text);
    }

    /** The VIP screen's route: its feature grid gets the ten feature items, not the four VIP-list rows. */
    @Test
    public void joyReadScreenListsItsTenFeatures() {
        RouterManager.getInstance().build("/bookstore/JoyReadActivity").navigate(app);
        JoyReadActivity screen = Robolectric.buildActivity(JoyReadActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(10, ((RecyclerView) screen.findViewById(R.id.mVipFunction)).getAdapter().getItemCount());
    }
}
