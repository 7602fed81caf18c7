package com.jd.read.comics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.jd.read.comics.model.ComicsImage;
import com.jd.read.comics.request.ComicsImageRequest;
import com.jd.read.comics.ui.JdBookComicsActivity;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.router.book.OpenBookEvent;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.router.model.RouteTarget;
import com.weltetia.app.reader.router.page.ActivityLauncher;
import com.weltetia.app.reader.tools.http.cookie.SessionCookieJar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Cookie;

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
        SessionCookieJar.clearCookies();
        SessionCookieJar.addCookie(new Cookie.Builder().name("wskey").value(server.openSession(pin)).domain("reader.example").build());
        UserManager.getInstance().setPin(pin);
    }

    private static void await(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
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

    @Test
    public void comicOpensItsFirstChapterImagesAndTurnsToTheNextChapter() throws Exception {
        signIn("campus_13800000001");
        server.markBought("campus_13800000001", 30004);
        // Opened as the detail screen does: the app's open-book event joins it to the shelf and routes to the reader.
        final RouteTarget[] target = new RouteTarget[1];
        OpenBookEvent open = new OpenBookEvent("30004");
        open.setCallBack(new OpenBookEvent.OpenBookCallback(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(RouteTarget routeTarget) {
                target[0] = routeTarget;
            }

            @Override
            public void onFail(int errorCode, String msg) {
            }
        });
        Thread.sleep(900); // the action drops opens within 800 ms of the last one
        RequestDispatcher.dispatch(open);
        await("route", () -> target[0] != null);
        ActivityLauncher.startActivity(RuntimeEnvironment.getApplication(), target[0].getTag(), target[0].getExtras());
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JdBookComicsActivity.class.getName(), intent.getComponent().getClassName());
        final JdBookComicsActivity screen = Robolectric.buildActivity(JdBookComicsActivity.class, intent).setup().get();

        await("first chapter's images", () -> shown(screen.getReader().getImage(0)));
        assertEquals(26, screen.getReader().getImages().size());
        assertEquals(0, screen.getReader().getImage(0).getChapterIndex());

        screen.getReader().scrollToIndex(12);
        await("second chapter's images", () -> shown(screen.getReader().getImage(12)));
        assertEquals(1, screen.getReader().getImage(12).getChapterIndex());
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
