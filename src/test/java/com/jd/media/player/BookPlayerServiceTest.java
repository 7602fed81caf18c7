package com.jd.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.jd.media.player.event.RangeEvent;
import com.jd.media.player.ui.BookPlayerService;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.data.entity.audio.AudioChapterInfo;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.tools.event.NetworkEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The audio book player service: opening a book plays chapter 1 to its end and moves on to
 * chapter 2, which is paid and stays locked; pausing mid-chapter keeps a mark where the book reopens.
 * Robolectric's audio track takes the sound as fast as it is written, so a chapter plays to its
 * end within a few idle steps: what is seen while it plays is read when the player reports it
 * (RangeEvent: 1 prepared, 5 chapter end), not by polling afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class BookPlayerServiceTest {
    private ServiceController<BookPlayerService> controller;
    private BookPlayerService service;
    private String pin;
    private long durationAtStart = -1;
    private long positionAtEnd = -1;
    private long positionAtStart = -1;
    private boolean playingAtStart;
    private long pauseAt = -1;
    private String chapterAtStart;

    @BeforeClass
    public static void startServer() throws Exception {
        ApiStubServer.shared();
    }

    @Before
    public void listen() {
        pin = UserManager.getInstance().getPin();
        UserManager.getInstance().setPin("audio_listener");
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        // The service and the bus outlive the test otherwise: a later test's events would reach it.
        controller.destroy();
        EventBus.getDefault().unregister(this);
        UserManager.getInstance().setPin(pin);
    }

    @Subscribe
    public void onPlayer(RangeEvent event) {
        if (event.getStart() == 1 && durationAtStart < 0) {
            durationAtStart = service.getDuration();
            positionAtStart = service.getCurrentPosition();
            playingAtStart = service.isPlaying();
            chapterAtStart = service.getCurrentChapter().getChapterId();
            if (pauseAt > 0) {
                service.seekTo(pauseAt);
                service.pause();
            }
        } else if (event.getStart() == 5) {
            positionAtEnd = service.getCurrentPosition();
        }
    }

    private BookPlayerService open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookPlayerService.class);
        intent.putExtra("bookServerIdTag", "30003");
        intent.putExtra("bookRowIdTag", 41L);
        controller = Robolectric.buildService(BookPlayerService.class, intent).create();
        service = controller.get();
        controller.startCommand(0, 1);
        service.setPausedForNetwork(false); // the test device is on mobile data: allow it
        return service;
    }

    private static void waitFor(String what, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(what, done.call());
    }

    @Test
    public void playsChapterOneThenStopsAtPaidChapterTwo() throws Exception {
        BookPlayerService service = open();
        waitFor("chapter 2 chosen", () -> service.getCurrentChapter() != null
                && "2".equals(service.getCurrentChapter().getChapterId()));

        List<AudioChapterInfo> chapters = service.getBookManager().getChapters();
        assertTrue(chapters.get(0).getUrl().endsWith("/audio/30003/1.wav"));
        assertNull(chapters.get(1).getUrl());
        assertEquals(3000, durationAtStart, 100);
        assertEquals(3000, positionAtEnd, 100);
        assertFalse(service.isPlaying());
    }

    /**
     * Pausing partway through chapter 1 saves the position as the book's mark (the app's
     * SaveBookMark event); reopening the book plays from it.
     */
    @Test
    public void pausedMidChapterReopensThere() throws Exception {
        UserManager.getInstance().setPin("audio_pauser"); // marks are per user and outlive a test
        pauseAt = 1500;
        open();
        waitFor("paused", () -> durationAtStart > 0 && !service.isPlaying());
        controller.destroy();

        durationAtStart = -1;
        pauseAt = -1;
        open();
        waitFor("reopened", () -> durationAtStart > 0);
        assertEquals("1", chapterAtStart);
        assertEquals(1500, positionAtStart, 100);
    }

    /**
     * The network events as NetWorkUtils posts them: mobile data coming up holds a streamed
     * chapter back, and WiFi taking over lets the book run on to the next chapter.
     */
    @Test
    public void mobileDataHoldsStreamingBackUntilWifi() throws Exception {
        UserManager.getInstance().setPin("audio_commuter");
        open();
        EventBus.getDefault().post(new NetworkEvent(NetworkEvent.CONNECTED));
        waitFor("prepared", () -> durationAtStart > 0);
        assertFalse("held back on mobile data", playingAtStart);

        EventBus.getDefault().post(new NetworkEvent(NetworkEvent.SWITCHED_TO_WIFI));
        service.play();
        waitFor("chapter 2 chosen on WiFi", () -> "2".equals(service.getCurrentChapter().getChapterId()));
    }
}
