/*
 * Shows the compact text-to-speech bar over the EPUB reader: a play/pause toggle, previous and
 * next sentence buttons, a settings entry and an exit control. Once the view exists it takes the
 * TTSController from the host reader activity, draws the icon for the current playback state, and
 * registers a media-session callback that redraws the icon on each state change until the view is
 * destroyed. Taps are routed to the controller's transport controls and are ignored when those are
 * null. A playback event closes all menus and sets pendingRefresh, so the next onResume pops this
 * fragment and leaves TTS mode after 500 ms. onAttach must run first, because onCreate and every
 * later step use the cast activity.
 */
package com.jd.read.engine.menu;

import app.core.base.events.reader.InsetsEvent;
import app.core.base.events.reader.PlaybackEvent;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jd.app.reader.menu.ui.MenuBaseTTSControllerFragment;
import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.reader.tts.TTSController;
import com.weltetia.app.reader.epub.R;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.RapidClickGuard;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EpubMenuTTSControllerFragment extends MenuBaseTTSControllerFragment {

    /**
     * Host activity cast in onAttach; every lifecycle step and listener here goes through it.
     */
    private EngineReaderActivity readerActivity;
    /**
     * Set by the playback event handler and consumed once by onResume, which clears it before
     * scheduling the delayed close.
     */
    boolean pendingRefresh;
    /**
     * Assigned only in onViewCreated when the read view is usable, so bindControls never runs with
     * it unset.
     */
    private TTSController ttsController;
    /**
     * Kept so onDestroyView can unregister the same instance; stays null when bindControls never
     * ran, and the unregister is skipped.
     */
    private MediaControllerCompat.Callback mediaCallback;


    /**
     * Requires ttsController to be set. It draws the icon from the controller's current state,
     * then hands later redraws to the media callback and wires every button.
     */
    private void bindControls() {
        final ConstraintLayout.LayoutParams playStateIcon_LayoutParams = (ConstraintLayout.LayoutParams)playStateIcon.getLayoutParams();
        int playStateIconRes;
        // Playing shows the pause icon centred at bias 0.5; any other state shows the play icon
        // nudged right to bias 0.55. The night-mode preference, read with a default of false,
        // picks the night or day drawable.
        if (ttsController.getPlaybackState() == PlaybackStateCompat.STATE_PLAYING) {
            playStateIconRes = SpUtils.getBoolean(readerActivity, SpKey.APP_NIGHT_MODE,false) ? R.drawable.ic_base_menu_tts_pause_night : R.drawable.ic_base_menu_tts_pause;
            playStateIcon_LayoutParams.horizontalBias = 0.5f;
        } else {
            playStateIconRes = SpUtils.getBoolean(readerActivity, SpKey.APP_NIGHT_MODE,false) ? R.drawable.ic_base_menu_tts_play_night : R.drawable.ic_base_menu_tts_play;
            playStateIcon_LayoutParams.horizontalBias = 0.55f;
        }
        playStateIcon.setImageResource(playStateIconRes);
        playStateIcon.setLayoutParams(playStateIcon_LayoutParams);

        // Repeats the same icon mapping, but from the state the media session pushes rather than
        // by querying the controller.
        mediaCallback = new MediaControllerCompat.Callback() {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                String message = "onPlaybackStateChanged: " + state.getState();
                int playStateIconRes;
                final ConstraintLayout.LayoutParams playStateIcon_LayoutParams = (ConstraintLayout.LayoutParams)playStateIcon.getLayoutParams();
                if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                    playStateIconRes = SpUtils.getBoolean(readerActivity, SpKey.APP_NIGHT_MODE,false) ? R.drawable.ic_base_menu_tts_pause_night : R.drawable.ic_base_menu_tts_pause;
                    playStateIcon_LayoutParams.horizontalBias = 0.5f;
                } else {
                    playStateIconRes = SpUtils.getBoolean(readerActivity, SpKey.APP_NIGHT_MODE,false) ? R.drawable.ic_base_menu_tts_play_night : R.drawable.ic_base_menu_tts_play;
                    playStateIcon_LayoutParams.horizontalBias = 0.55f;
                }
                playStateIcon.setImageResource(playStateIconRes);
                playStateIcon.setLayoutParams(playStateIcon_LayoutParams);
            }
        };
        // Undone in onDestroyView; without that the callback would keep touching the icon of a
        // destroyed view.
        ttsController.registerMediaCallback(mediaCallback);

        playController.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps the guard reports as rapid are dropped before any transport call.
                if (RapidClickGuard.isRapidClick()) {
                    return;
                }
                MediaControllerCompat.TransportControls transportControls =
                        ttsController.getTransportControls();
                if (transportControls == null) {
                    return;
                }
                // Decided from the controller's state at tap time: a playing session is paused,
                // and every other state, paused or stopped alike, is told to play.
                if (ttsController.getPlaybackState() == PlaybackStateCompat.STATE_PLAYING) {
                    transportControls.pause();
                } else {
                    transportControls.play();
                }
            }
        });

        // Sentence skips go straight to the transport controls and do nothing when they are null.
        preSentenceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RapidClickGuard.isRapidClick()) {
                    return;
                }
                MediaControllerCompat.TransportControls transportControls =
                        ttsController.getTransportControls();
                if (transportControls != null) {
                    transportControls.skipToPrevious();
                }
            }
        });
        nextSentenceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RapidClickGuard.isRapidClick()) {
                    return;
                }
                MediaControllerCompat.TransportControls transportControls =
                        ttsController.getTransportControls();
                if (transportControls != null) {
                    transportControls.skipToNext();
                }
            }
        });

        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RapidClickGuard.isRapidClick()) {
                    return;
                }
                // Opens the TTS settings panel with the push-from-bottom enter and exit
                // animations.
                readerActivity.showFragmentWithAnim(EpubMenuTTSFragment.class,
                        EpubMenuTTSFragment.class.getName(), true, null,
                        R.anim.push_bottom_in, R.anim.push_bottom_out);
            }
        });

        exitTtsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RapidClickGuard.isRapidClick()) {
                    return;
                }
                // TTS mode is left before this fragment is popped, so the controller is already
                // out of TTS mode when the bar goes away.
                ttsController.exitTtsMode();
                popBackStackIfResumed();
            }
        });

        // Tapping the empty area closes every menu fragment, and unlike the buttons it has no
        // rapid-click guard.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readerActivity.popAllFragments();
            }
        });


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an EngineReaderActivity; any other activity makes this cast throw.
        this.readerActivity = (EngineReaderActivity)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the reader menu visible for this fragment's lifetime; onDestroy clears it again.
        readerActivity.setMenuVisible(true);
        pendingRefresh = false;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        readerActivity.setMenuVisible(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view that was created while the read view was unavailable, where
        // no callback was registered.
        if (mediaCallback != null) {
            ttsController.unregisterMediaCallback(mediaCallback);
        }
    }

    /**
     * Delivered on the main thread by EventBus. A stopped event only closes the menus; any other
     * playback event leaves TTS mode first. Both set pendingRefresh so the next resume finishes
     * the close.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackEvent playbackEvent) {
        if (playbackEvent.isTtsStopped()) {
            readerActivity.popAllFragments();
            pendingRefresh = true;
        } else {
            ttsController.exitTtsMode();
            readerActivity.popAllFragments();
            pendingRefresh = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefresh) {
            pendingRefresh = false;
            // Posted to the main looper with a 500 ms delay; when it runs it pops this fragment if
            // resumed and then leaves TTS mode.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    popBackStackIfResumed();
                    ttsController.exitTtsMode();
                }
            }, 500);
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a usable read view no controller is fetched and no listener is bound, so the bar
        // stays inert.
        if (readerActivity == null || readerActivity.isReadViewUnavailable()) {
            return;
        }
        readerActivity.setFragmentPadding(view);
        ttsController = readerActivity.getReadViewManager().getTtsController();
        bindControls();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InsetsEvent insetsEvent) {
        // Acts only while the layout hides the navigation bar. The padding equals the window inset
        // minus the part already consumed, e.g. 126 minus 0 gives 126 px, on the right edge when
        // the bar is on the right, otherwise on the bottom. Top padding is kept.
        if ((readerActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0) {
            if (insetsEvent.isNavigationBarOnRight()) {
                getView().setPadding(0, getView().getPaddingTop(), insetsEvent.getWindowInset() - insetsEvent.getConsumedInset(), 0);
            } else {
                getView().setPadding(0, getView().getPaddingTop(), 0, insetsEvent.getWindowInset() - insetsEvent.getConsumedInset());
            }
        }
    }
}
