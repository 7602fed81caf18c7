package com.jd.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.android.exoplayer2.Player;
import com.jd.media.player.event.RangeEvent;
import com.jd.media.player.exo.ExoPlayerAdapter;
import com.jd.media.player.ui.BookPlayerActivity;
import com.jd.media.player.ui.BookPlayerService;
import com.weltetia.app.reader.AppStart;
import com.weltetia.app.reader.apistub.ApiStubServer;
import com.weltetia.app.reader.data.entity.audio.AudioChapterInfo;
import com.weltetia.app.reader.data.account.UserManager;
import com.weltetia.app.reader.router.data.RequestDispatcher;
import com.weltetia.app.reader.tools.event.NetworkEvent;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;

import d.a.a.a.a.d_2;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
    private long seekedTo = -1;
    private ActivityController<BookPlayerActivity> screen;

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
    public void stopListening() throws Exception {
        // The service and the bus outlive the test otherwise: a later test's events would reach it.
        controller.destroy();
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        AppStart.close();
        // The data thread saves the marks still queued (a book that ran on to chapter 2 marks it)
        // for the user signed in when it runs them: they finish under this test's user, not the next.
        CountDownLatch saved = new CountDownLatch(1);
        RequestDispatcher.post(saved::countDown);
        assertTrue("queued saves done", saved.await(30, TimeUnit.SECONDS));
        EventBus.getDefault().unregister(this);
        UserManager.getInstance().setPin(pin);
    }

    @Subscribe
    public void onPlayer(RangeEvent event) {
        if (event.getType() == 1 && durationAtStart < 0) {
            durationAtStart = service.getDuration();
            positionAtStart = service.getCurrentPosition();
            playingAtStart = service.isPlaying();
            chapterAtStart = service.getCurrentChapter().getChapterId();
            if (pauseAt > 0) {
                service.seekTo(pauseAt);
                service.pause();
            }
        } else if (event.getType() == 5) {
            positionAtEnd = service.getCurrentPosition();
        } else if (event.getType() == 8) {
            seekedTo = service.getCurrentPosition();
        }
    }

    private BookPlayerService open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookPlayerService.class);
        intent.putExtra("bookServerIdTag", "30003");
        intent.putExtra("bookRowIdTag", 41L);
        return open(intent);
    }

    private BookPlayerService open(Intent intent) {
        controller = Robolectric.buildService(BookPlayerService.class, intent).create();
        service = controller.get();
        controller.startCommand(0, 1);
        service.setPausedForNetwork(false); // the test device is on mobile data: allow it
        return service;
    }

    /** The player's screen as it opens with the intent: it starts the service and binds to it. */
    private BookPlayerActivity openScreen(Intent intent) {
        open(intent);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BookPlayerService.class), service.onBind(intent));
        screen = Robolectric.buildActivity(BookPlayerActivity.class, intent).setup();
        return screen.get();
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
        assertEquals(30000, durationAtStart, 100);
        assertEquals(30000, positionAtEnd, 100);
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

    /**
     * From the audio store an audio book plays, paused at 0:20. On its screen: a tap on the speed
     * gives the player and the kept setting the next speed, shown again when the player reopens; the
     * end-of-chapter timer, chosen and shown, pauses the book at the end of chapter 1 where it would
     * move on; skipping back moves the position 15 seconds.
     */
    @Test
    public void theScreensSpeedTimerAndSkipReachThePlayer() throws Exception {
        UserManager.getInstance().setPin("audio_tuner"); // marks are per user
        Activity main = AppStart.launch();
        Activity detail = AppStart.openFromStore(main, 2);
        AppStart.touch(detail.findViewById(com.weltetia.app.reader.bookdetail.R.id.detail_payment_read_layout));
        Intent intent = AppStart.next(detail);
        pauseAt = 20000;
        BookPlayerActivity player = openScreen(intent);
        waitFor("paused", () -> durationAtStart > 0 && !service.isPlaying());

        AppStart.touch(player.findViewById(R.id.book_player_speed));
        assertEquals(1.25f, service.getPlaybackSpeed(), 0);
        assertEquals(1.25f, SpUtils.getFloat(player, SpKey.AUDIO_PLAY_SPEED, 1f), 0);
        Field adapter = BookPlayerService.class.getDeclaredField("player");
        Field exo = d_2.class.getDeclaredField("j");
        adapter.setAccessible(true);
        exo.setAccessible(true);
        Player exoPlayer = (Player) exo.get(((ExoPlayerAdapter) adapter.get(service)).getPlayer());
        assertEquals(1.25f, exoPlayer.getPlaybackParameters().speed, 0);

        AppStart.touch(player.findViewById(R.id.book_player_timer));
        AppStart.touch(((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getChildAt(5));
        assertTrue(AppStart.texts(player.getWindow().getDecorView()).contains("定时 播完本章"));

        AppStart.touch(player.findViewById(R.id.book_player_back));
        assertEquals(5000, seekedTo);
        waitFor("the timer's pause at the chapter's end", () -> positionAtEnd > 0 && !service.isPlaying());
        assertEquals("1", service.getCurrentChapter().getChapterId());
        waitFor("the timer shown off", () -> AppStart.texts(player.getWindow().getDecorView()).contains("定时 不开启"));

        screen.pause().stop().destroy();
        controller.destroy();
        BookPlayerActivity again = openScreen(intent);
        waitFor("the kept speed", () -> AppStart.texts(again.getWindow().getDecorView()).contains("倍速 1.25x"));
    }
}
