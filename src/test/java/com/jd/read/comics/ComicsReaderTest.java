package com.jd.read.comics;

import com.weltetia.app.reader.AppStart;
import static com.weltetia.app.reader.router.data.DispatchAndWait.dispatch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.jd.read.comics.model.ComicsImage;
import com.jd.read.comics.reader.ComicsReader;
import com.jd.read.comics.request.ComicsImageRequest;
import com.jd.read.comics.ui.JdBookComicsActivity;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.data.database.dao.book.JDBook;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.router.request.bookshelf.GetJDBookEvent;
import com.weltetia.app.reader.router.request.bookshelf.JoinEBookToBookShelfEvent;
import com.weltetia.app.reader.tools.event.LoginEvent2;

import org.greenrobot.eventbus.EventBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;


/**
 * The comics reader against the API stand-in's comic 30004 (chapter 1 free, 12 pages; chapter 2
 * paid, 14 pages).
 */
@RunWith(RobolectricTestRunner.class)
public class ComicsReaderTest {
    private static ApiStubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiStubServer.shared();
    }

    private static void signIn(String pin) {
        AppStart.signIn(server, pin);
    }

    private static void await(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            if (Boolean.TRUE.equals(done.call())) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out: " + what);
    }

    private static boolean shown(ComicsImage image) {
        return image != null && image.getImgUrl() != null && image.getImgUrl().contains("/img/comic-30004-");
    }

    /** The comic joined to the shelf as the app joins it, opened from there by the open-book event; its first images shown. */
    private static ActivityController<JdBookComicsActivity> openFromShelf() throws Exception {
        return openFromShelf(false);
    }

    /** As above; a try-read open carries the flag that the comic's detail page sets. */
    private static ActivityController<JdBookComicsActivity> openFromShelf(boolean tryRead) throws Exception {
        assertEquals(Boolean.TRUE, dispatch(new JoinEBookToBookShelfEvent(30004))[0]);
        long rowId = ((JDBook) dispatch(new GetJDBookEvent(30004))[0]).getId();
        Thread.sleep(900); // the action drops opens within 800 ms of the last one
        RouteTarget target = (RouteTarget) dispatch(new OpenBookEvent(rowId))[0];
        target.getExtras().putBoolean("bookTryReadTag", tryRead);
        ActivityLauncher.startActivity(RuntimeEnvironment.getApplication(), target.getTag(), target.getExtras());
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JdBookComicsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<JdBookComicsActivity> screen = Robolectric.buildActivity(JdBookComicsActivity.class, intent).setup();
        await("first chapter's images", () -> shown(screen.get().getReader().getImage(0)));
        return screen;
    }

    @Test
    public void comicOpensItsFirstChapterImagesAndTurnsToTheNextChapter() throws Exception {
        signIn("campus_13800000001");
        server.markBought("campus_13800000001", 30004);
        JdBookComicsActivity screen = openFromShelf().get();
        assertEquals(26, screen.getReader().getImages().size());
        assertEquals(0, screen.getReader().getImage(0).getChapterIndex());
        assertEquals("the welcome page's summary, from the comic's info", "一只橘猫破解小区里的谜案。", ComicsReader.getWelcomeInfo().getSummary());
        assertFalse("and its category tags", ComicsReader.getWelcomeInfo().getTags().isEmpty());

        screen.getReader().scrollToIndex(12);
        await("second chapter's images", () -> shown(screen.getReader().getImage(12)));
        assertEquals(1, screen.getReader().getImage(12).getChapterIndex());
    }

    /** Leaving a try-read comic and declining the shelf takes it off the shelf. */
    @Test
    public void aDeclinedTryReadLeavesTheShelf() throws Exception {
        signIn("campus_13800000001");
        server.markBought("campus_13800000001", 30004);
        JdBookComicsActivity screen = openFromShelf(true).get();
        screen.handleBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        await("off the shelf", () -> dispatch(new GetJDBookEvent(30004))[0] == null);
        assertTrue(screen.isFinishing());
    }

    /** Closed on the second chapter's third page, the comic reopens there. */
    @Test
    public void comicReopensAtTheKeptPage() throws Exception {
        signIn("campus_13800000001");
        server.markBought("campus_13800000001", 30004);
        ActivityController<JdBookComicsActivity> first = openFromShelf();
        first.get().getReader().scrollToIndex(14);
        await("page 14 shown", () -> first.get().getCurrentImageIndex() == 14);
        first.pause().stop().destroy();

        JdBookComicsActivity again = openFromShelf().get();
        await("kept page", () -> again.getCurrentImageIndex() == 14);
        assertEquals(1, again.getCurrentChapterIndex());
    }

    /** A login reload whose fresh chapter list no longer holds the chapter being read goes on with the first chapter. */
    @Test
    public void aReloadWithoutTheChapterReadOpensTheFirst() throws Exception {
        signIn("campus_13800000001");
        server.markBought("campus_13800000001", 30004);
        JdBookComicsActivity screen = openFromShelf().get();
        screen.getReader().scrollToIndex(14);
        await("page 14 shown", () -> screen.getCurrentImageIndex() == 14);
        JsonArray chapters = server.data().book(30004).getAsJsonArray("chapters");
        JsonElement second = chapters.remove(1); // the server withdraws chapter 2
        try {
            EventBus.getDefault().post(new LoginEvent2());
            await("chapter 1 alone", () -> screen.getReader().getImages().size() == 12);
            assertEquals(0, screen.getCurrentChapterIndex());
        } finally {
            chapters.add(second);
        }
        EventBus.getDefault().post(new LoginEvent2()); // the kept chapter list gets chapter 2 back for the other cases
        await("both chapters again", () -> screen.getReader().getImages().size() == 26);
    }

    /** The menu's previous chapter on the first chapter stays there; its next chapter on the last opens the end page. */
    @Test
    public void chapterSwitchingAtTheEnds() throws Exception {
        signIn("campus_13800000001");
        server.markBought("campus_13800000001", 30004);
        JdBookComicsActivity screen = openFromShelf().get();
        screen.getReader().scrollToIndex(0);
        screen.showMenu();
        await("first page", () -> screen.getCurrentImageIndex() == 0);
        screen.findViewById(R.id.menu_progress_back).performClick();
        assertEquals(0, screen.getCurrentImageIndex());
        assertEquals("已经是第一页", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.menu_progress_next).performClick();
        TextView chapter = screen.findViewById(R.id.menu_progress_chapter_name);
        await("second chapter", () -> screen.getCurrentChapterIndex() == 1 && "第2话 夜里的脚步".contentEquals(chapter.getText()));
        screen.findViewById(R.id.menu_progress_next).performClick();
        Intent end = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals("com.weltetia.app.reader.bookdetail.BookAboutPageActivity", end.getComponent().getClassName());
        assertEquals(30004L, end.getLongExtra("bookServerIdTag", 0));
    }

    /** Not bought, the second chapter stands as one empty page, and going to it opens the pay screen. */
    @Test
    public void aLockedChapterStaysLockedInTheReader() throws Exception {
        signIn("team_member");
        JdBookComicsActivity screen = openFromShelf().get();
        assertEquals(13, screen.getReader().getImages().size());
        assertFalse(shown(screen.getReader().getImage(12)));
        screen.showMenu();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.menu_progress_next).performClick();
        assertEquals("com.jd.app.reader.pay.pay.PayNetNovelActivity", Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Once chapter 2 is bought, the look-ahead from the loaded chapter 1 steps past it and finds chapter 2 to fetch. */
    @Test
    public void lookAheadStepsPastALoadedChapter() throws Exception {
        signIn("team_member");
        JdBookComicsActivity screen = openFromShelf().get();
        screen.getChapterCache().markChaptersPaid(java.util.Collections.singletonList("2"));
        assertEquals(java.util.Collections.singletonList("2"), screen.getChapterCache().getUnloadedChapterIds("1", true, 2));
    }

    /** The menu's catalogue button, tapped as a finger does, opens the drawer listing the chapters; chapter 2 opens at its first image. */
    @Test
    public void catalogueListsTheChaptersAndOpensTheSecond() throws Exception {
        signIn("campus_13800000001");
        server.markBought("campus_13800000001", 30004);
        JdBookComicsActivity screen = openFromShelf().get();
        ListView list = openCatalogue(screen);
        assertEquals("第2话 夜里的脚步", ((TextView) list.getChildAt(1).findViewById(R.id.menu_catalog_item_text)).getText().toString());
        AppStart.touch(list.getChildAt(1));
        await("chapter 2's first image", () -> screen.getCurrentImageIndex() == 12 && shown(screen.getReader().getImage(12)));
        assertEquals(1, screen.getCurrentChapterIndex());
    }

    /** Not bought, chapter 2 in the catalogue opens the pay page. */
    @Test
    public void aLockedChapterInTheCatalogueOpensThePayPage() throws Exception {
        signIn("team_member");
        JdBookComicsActivity screen = openFromShelf().get();
        AppStart.touch(openCatalogue(screen).getChildAt(1));
        assertEquals("com.jd.app.reader.pay.pay.PayNetNovelActivity", Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the menu and taps its catalogue button; the drawer's list once both chapters show. */
    private static ListView openCatalogue(JdBookComicsActivity screen) throws Exception {
        screen.showMenu();
        await("menu shown", () -> screen.findViewById(R.id.menu_main_bottom_catalog) != null && screen.findViewById(R.id.menu_main_bottom_catalog).isShown());
        ViewGroup guide = screen.findViewById(R.id.menu_main_guide_layout);
        AppStart.touch(guide.getChildAt(0)); // the menu's one-time guide, closed as a user closes it
        assertEquals(0, guide.getChildCount());
        AppStart.touch(screen.findViewById(R.id.menu_main_bottom_catalog));
        DrawerLayout drawer = screen.findViewById(R.id.comics_reader_drawer_layout);
        ListView list = screen.findViewById(R.id.menu_catalog_list_view);
        await("drawer open with the chapters", () -> {
            View decor = screen.getWindow().getDecorView(); // the drawer slides as the window is drawn
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            return drawer.isDrawerOpen(GravityCompat.START) && list.getChildCount() == 2;
        });
        return list;
    }

    @Test
    public void aLockedChapterGetsNoImages() throws Exception {
        signIn("team_member");
        final Object[] answer = new Object[2];
        ComicsImageRequest request = new ComicsImageRequest("30004", true, new String[]{"1", "2"});
        request.setCallBack(new ComicsImageRequest.ComicsImagesCallback(null) {
            @Override
            public void onSuccess(Map<String, List<ComicsImage>> result) {
                answer[0] = result;
            }

            @Override
            public void onFail(int errorCode, String msg) {
                answer[1] = errorCode;
            }
        });
        RequestDispatcher.dispatch(request);
        await("image list", () -> answer[0] != null || answer[1] != null);

        @SuppressWarnings("unchecked")
        Map<String, List<ComicsImage>> images = (Map<String, List<ComicsImage>>) answer[0];
        assertNotNull("failed: " + answer[1], images);
        assertEquals(12, images.get("1").size());
        assertTrue(shown(images.get("1").get(0)));
        assertFalse("chapter 2 is paid and not bought", images.containsKey("2"));
    }
}
