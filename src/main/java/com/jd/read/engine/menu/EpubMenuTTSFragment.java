/*
 * Shows the TTS settings panel: engine mode (JD_TTS_ON or BAIDU_TTS_OFF), voice, five speed levels
 * and four sleep-timer presets. The mode is stored under READER_TTS_MODE and mirrored in ttsMode;
 * each change writes the preference, tells the controller and redraws the mode and voice selection
 * through updateModeUi. Countdown ticks arrive as TtsStateEvent with a non-negative position and
 * are drawn by showTimerRemaining, and a negative index clears the timer views. Events set the
 * static needsRefresh flag, which onResume consumes to pop the panel after 500 ms. onViewCreated
 * must fetch the controller before initViews and bindClickListeners run.
 */
package com.jd.read.engine.menu;

import app.core.base.events.reader.InsetsEvent;
import app.core.base.events.reader.PlaybackEvent;
import app.core.base.events.reader.TtsStateEvent;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.jd.app.reader.menu.ui.MenuBaseTTSFragment;
import com.jd.read.engine.activity.EngineReaderActivity;
import com.jd.read.engine.reader.tts.TTSMode;
import com.jd.read.engine.reader.tts.TTSController;
import com.jd.read.engine.reader.tts.TTSUtils;
import com.jd.read.engine.reader.tts.voice.VoiceHelper;
import com.weltetia.app.reader.epub.R;
import com.weltetia.app.reader.tools.base.AppConfig;
import com.weltetia.app.reader.tools.sp.SpKey;
import com.weltetia.app.reader.tools.sp.SpUtils;
import com.weltetia.app.reader.tools.util.RapidClickGuard;
import com.weltetia.app.reader.tools.util.ViewUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EpubMenuTTSFragment extends MenuBaseTTSFragment {

    /**
     * Static, so every instance shares it; onViewCreated clears it and onResume consumes it.
     */
    public static boolean needsRefresh = false;

    private TTSController ttsController;
    protected EngineReaderActivity readerActivity;
    /**
     * Set to true whenever the user cancels a running timer by tapping its selected preset.
     */
    private boolean timerStopped;
    /**
     * In-memory copy of the stored mode; null until initViews parses the preference.
     */
    private TTSMode ttsMode;

    /**
     * Returns early without a controller, leaving the close button hidden and ttsMode unset.
     */
    private void initViews(View contentView) {
        if (ttsController == null) {
            return;
        }
        closeButton.setVisibility(View.VISIBLE);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStackIfResumed();
            }
        });

        // Compared case-insensitively; a missing preference defaults to the BAIDU_TTS_OFF key, and
        // any unknown value also falls back to BAIDU_TTS_OFF.
        String mode = SpUtils.getString(application, SpKey.READER_TTS_MODE, TTSMode.BAIDU_TTS_OFF.getKey());
        if (TTSMode.JD_TTS_ON.getKey().equalsIgnoreCase(mode)) {
            ttsMode = TTSMode.JD_TTS_ON;
        } else if (TTSMode.BAIDU_TTS_OFF.getKey().equalsIgnoreCase(mode)) {
            ttsMode = TTSMode.BAIDU_TTS_OFF;
        }
        else {
            ttsMode = TTSMode.BAIDU_TTS_OFF;
        }
        updateModeUi();
        updateTimerButtons();
    }

    /**
     * Mode decides which voices can be selected. In JD mode the other-voice entry is hidden and
     * any gender other than "male" selects female. In general mode the entry is shown, and a value
     * that is neither "male" nor "female" selects it.
     */
    private void updateModeUi() {

        String language = VoiceHelper.getCurrentGender(application, ttsMode);
        if (ttsMode == TTSMode.JD_TTS_ON) {
            modeLaboratoryImg.setSelected(true);
            modeLaboratoryText.setSelected(true);
            modeGeneralText.setSelected(false);
            ViewUtils.setVisible(timbreOtherLayout,false);
            if ("male".equals(language)) {
                setVoiceSelection(true,false,false);
            } else {
                setVoiceSelection(false,true,false);
            }
        } else {
            modeLaboratoryImg.setSelected(false);
            modeLaboratoryText.setSelected(false);
            modeGeneralText.setSelected(true);
            ViewUtils.setVisible(timbreOtherLayout,true);
            if ("male".equals(language)) {
                setVoiceSelection(true,false,false);
            } else if ("female".equals(language)){
                setVoiceSelection(false,true,false);
            } else {
                setVoiceSelection(false,false,true);
            }
        }
    }

    /**
     * Reads the stored speed: 0 selects the slower text, -1 slow, -2 normal, -3 fast and -4
     * faster. Any other value leaves all five unselected.
     */
    private void updateTimerButtons() {
        int currentTime = TTSUtils.getSpeed();
        speedSlowerText.setSelected(currentTime == 0);
        speedSlowText.setSelected(currentTime == -1);
        speedNormalText.setSelected(currentTime == -2);
        speedFastText.setSelected(currentTime == -3);
        speedFasterText.setSelected(currentTime == -4);
    }




    private void bindClickListeners(View contentView) {
        // Consuming every touch that reaches the root keeps it from falling through to the reader
        // page beneath.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Tapping outside the panel closes all menu fragments and hides the menu.
        touchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readerActivity.popAllFragments();
                readerActivity.setMenuVisible(false);
            }
        });
        modeGeneralText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches only when the mode actually changes, so tapping the mode already in use
                // does nothing.
                if (RapidClickGuard.isRapidClick(300L)) {
                    return;
                }
                if (ttsMode == TTSMode.JD_TTS_ON) {
                    setTtsMode(TTSMode.BAIDU_TTS_OFF);
                }
            }
        });
        modeLaboratoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RapidClickGuard.isRapidClick(300L)) {
                    return;
                }
                if (ttsMode != TTSMode.JD_TTS_ON) {
                    setTtsMode(TTSMode.JD_TTS_ON);
                }
            }
        });
        // Voice is resolved by gender for the current mode. JD mode keeps JD through
        // switchToJdVoice, and every other mode goes through switchToBaiduVoice.
        timbreFemaleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RapidClickGuard.isRapidClick(300L)) {
                    return;
                }
                if (ttsMode == TTSMode.JD_TTS_ON) {
                    switchToJdVoice(VoiceHelper.getVoiceForGender("female", ttsMode));
                } else {
                    switchToBaiduVoice(false, VoiceHelper.getVoiceForGender("female", ttsMode));
                }
            }
        });

        timbreMaleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RapidClickGuard.isRapidClick(300L)) {
                    return;
                }
                if (ttsMode == TTSMode.JD_TTS_ON) {
                    switchToJdVoice(VoiceHelper.getVoiceForGender("male", ttsMode));
                } else {
                    switchToBaiduVoice(false, VoiceHelper.getVoiceForGender("male", ttsMode));
                }
            }
        });

        // The other-voice entry opens the full voice list, which reports its choice back through
        // switchToBaiduVoice.
        timbreOtherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RapidClickGuard.isRapidClick(300L)) {
                    return;
                }
                activity.showFragment(EpubMenuTTSListFragment.class,
                        EpubMenuTTSListFragment.class.getName(), true);
            }
        });

        // Each speed button passes the same value that updateTimerButtons tests, from 0 for the
        // slower text down to -4 for the faster.
        speedSlowerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RapidClickGuard.isRapidClick(300L)) {
                    return;
                }
                applyTimerOption(0);
            }
        });

        speedSlowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RapidClickGuard.isRapidClick(300L)) {
                    return;
                }
                applyTimerOption(-1);
            }
        });

        speedNormalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RapidClickGuard.isRapidClick(300L)) {
                    return;
                }
                applyTimerOption(-2);
            }
        });

        speedFastText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RapidClickGuard.isRapidClick(300L)) {
                    return;
                }
                applyTimerOption(-3);
            }
        });

        speedFasterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RapidClickGuard.isRapidClick(300L)) {
                    return;
                }
                applyTimerOption(-4);
            }
        });

        // Tapping the preset that is already selected stops the timer and clears the countdown.
        // Any other tap starts this preset at index 0; the other presets use indexes 1 to 3.
        timing15Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timing15Layout.isSelected()) {
                    ttsController.stopProgressTimer();
                    timerStopped = true;
                    resetTimerDisplay();
                } else {
                    startTimer(true, 0);
                }
            }
        });

        timing30Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timing30Layout.isSelected()) {
                    ttsController.stopProgressTimer();
                    timerStopped = true;
                    resetTimerDisplay();
                } else {
                    startTimer(true, 1);
                }
            }
        });

        timing60Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timing60Layout.isSelected()) {
                    ttsController.stopProgressTimer();
                    timerStopped = true;
                    resetTimerDisplay();
                } else {
                    startTimer(true, 2);
                }
            }
        });

        timing90Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timing90Layout.isSelected()) {
                    ttsController.stopProgressTimer();
                    timerStopped = true;
                    resetTimerDisplay();
                } else {
                    startTimer(true, 3);
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.readerActivity = (EngineReaderActivity)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the reader menu visible; this class's onDestroy does not clear it.
        readerActivity.setMenuVisible(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checked in order: a non-negative position is a countdown tick; otherwise a close request
     * sets needsRefresh; otherwise a fallback switches to BAIDU_TTS_OFF, storing it without
     * calling the controller; otherwise the event's voice is applied as a Baidu voice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TtsStateEvent ttsStateEvent) {
        if (ttsStateEvent.getPosition() >= 0) {
            showTimerRemaining(ttsStateEvent.getPosition(), ttsStateEvent.getTime());
        } else if (ttsStateEvent.shouldCloseOnResume()) {
            needsRefresh = true;
        } else if (ttsStateEvent.isFallbackToBaidu()) {
            ttsMode = TTSMode.BAIDU_TTS_OFF;
            SpUtils.putString(application, SpKey.READER_TTS_MODE, ttsMode.getKey());
            updateModeUi();
        } else {
            switchToBaiduVoice(ttsStateEvent.isReselect(), ttsStateEvent.getVoice());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before posting, so a second resume does not schedule another pop.
        if (needsRefresh) {
            needsRefresh = false;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    popBackStackIfResumed();
                }
            }, 500);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clearing the static flag first stops a value left by an earlier instance from popping
        // this new panel.
        needsRefresh = false;

        if (readerActivity == null || readerActivity.isReadViewUnavailable()) {
            return;
        }
        // The controller must be set before initViews, which returns early without it, and before
        // the listeners that call it.
        ttsController = readerActivity.getReadViewManager().getTtsController();
        readerActivity.setFragmentPadding(view);
        initViews(view);
        bindClickListeners(view);
    }

    /**
     * Both kinds of playback event clear the timer display, close all menus and set needsRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackEvent playbackEvent) {
        if (playbackEvent.isTtsStopped()) {
            resetTimerDisplay();
            readerActivity.popAllFragments();
            needsRefresh = true;
        } else {
            resetTimerDisplay();
            readerActivity.popAllFragments();
            needsRefresh = true;
        }
    }

    /**
     * The other-voice selection spans its layout, text and image, so all three are set together.
     */
    private void setVoiceSelection(boolean male, boolean female, boolean other) {
        timbreMaleText.setSelected(male);
        timbreFemaleText.setSelected(female);
        timbreOtherLayout.setSelected(other);
        timbreOtherText.setSelected(other);
        timbreOtherImg.setSelected(other);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InsetsEvent insetsEvent) {
        // Same inset handling as the compact bar: only while navigation is hidden, padding the
        // right or the bottom by window inset minus consumed inset.
        if ((readerActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0) {
            if (insetsEvent.isNavigationBarOnRight()) {
                getView().setPadding(0, getView().getPaddingTop(), insetsEvent.getWindowInset() - insetsEvent.getConsumedInset(), 0);
            } else {
                getView().setPadding(0, getView().getPaddingTop(), 0, insetsEvent.getWindowInset() - insetsEvent.getConsumedInset());
            }
        }
    }

    /**
     * Stores the speed through TTSUtils so updateTimerButtons reads it back, applies it to the
     * live controller, then redraws the buttons.
     */
    private void applyTimerOption(int speed) {
        TTSUtils.setSpeed(speed);
        ttsController.setSpeed(speed);
        updateTimerButtons();
    }

    /**
     * Stops any running timer before starting the new one. An index outside the array falls back
     * to 0. Array values are minutes, converted to milliseconds, e.g. 30 becomes 1800000, and the
     * same duration is passed for both duration arguments.
     */
    private void startTimer(boolean useSequentialSpeech, int timerIndex) {
        if (ttsController == null) {
            return;
        }
        int[] timerOptions;
        ttsController.stopProgressTimer();
        // The debug build takes its presets from a separate array.
        if (AppConfig.isDebug) {
            timerOptions = application.getResources().getIntArray(R.array.TTSTimes_debug);
        } else {
            timerOptions = application.getResources().getIntArray(R.array.TTSTimes);
        }
        if (timerIndex < 0 || timerIndex >= timerOptions.length) {
            timerIndex = 0;
        }
        long presetTimeMs = timerOptions[timerIndex] * 1000 * 60;
        ttsController.startProgressTimer(useSequentialSpeech, timerIndex, presetTimeMs, presetTimeMs);
    }

    /**
     * Unlike the two voice switches, this also calls setTtsMode on the controller.
     */
    public void setTtsMode(TTSMode mode) {
        ttsMode = mode;
        SpUtils.putString(application, SpKey.READER_TTS_MODE, mode.getKey());
        ttsController.setTtsMode(mode);
        updateModeUi();
    }

    /**
     * Forces JD mode and passes true to the controller's language setter along with the voice.
     */
    public void switchToJdVoice(String voice) {
        ttsMode = TTSMode.JD_TTS_ON;
        SpUtils.putString(application, SpKey.READER_TTS_MODE, ttsMode.getKey());
        ttsController.setTtsLanguage(true, voice);
        updateModeUi();
    }

    /**
     * Forces BAIDU_TTS_OFF and passes false with the voice. Both the voice list and TtsStateEvent
     * come through here.
     */
    public void switchToBaiduVoice(boolean isBdReselect, String voice) {
        ttsMode = TTSMode.BAIDU_TTS_OFF;
        SpUtils.putString(application, SpKey.READER_TTS_MODE, ttsMode.getKey());
        ttsController.setTtsLanguage(false, voice);
        updateModeUi();
    }

    /**
     * Index -1 falls to the default branch, which deselects every preset and hides every
     * countdown.
     */
    public void resetTimerDisplay() {
        showTimerRemaining(-1, -1L);
    }

    /**
     * Takes preset minutes, not an index; only 15, 30, 60 or 90 matches a preset, and -1 clears
     * them all.
     */
    private void updateTimerUi(int selectedMinutes) {
        ViewUtils.setVisible(timing15CountdownText, selectedMinutes == 15);
        ViewUtils.setVisible(timing30CountdownText, selectedMinutes == 30);
        ViewUtils.setVisible(timing60CountdownText, selectedMinutes == 60);
        ViewUtils.setVisible(timing90CountdownText, selectedMinutes == 90);

        ViewUtils.setSelected(timing15Layout, selectedMinutes == 15);
        ViewUtils.setSelected(timing30Layout, selectedMinutes == 30);
        ViewUtils.setSelected(timing60Layout, selectedMinutes == 60);
        ViewUtils.setSelected(timing90Layout, selectedMinutes == 90);
        ViewUtils.setSelected(timing15TimeText, selectedMinutes == 15);
        ViewUtils.setSelected(timing30TimeText, selectedMinutes == 30);
        ViewUtils.setSelected(timing60TimeText, selectedMinutes == 60);
        ViewUtils.setSelected(timing90TimeText, selectedMinutes == 90);
    }

    /**
     * Maps indexes 0 to 3 to the 15, 30, 60 and 90 presets. For example, index 2 with 125000 ms
     * selects the 60 preset and shows TTSUtils.formatTime(125000) in its countdown.
     */
    private void showTimerRemaining(int timerIndex, long remainingMs) {
        switch (timerIndex) {
            case 0:
                updateTimerUi(15);
                timing15CountdownText.setText(TTSUtils.formatTime(remainingMs));
                break;
            case 1:
                updateTimerUi(30);
                timing30CountdownText.setText(TTSUtils.formatTime(remainingMs));
                break;
            case 2:
                updateTimerUi(60);
                timing60CountdownText.setText(TTSUtils.formatTime(remainingMs));
                break;
            case 3:
                updateTimerUi(90);
                timing90CountdownText.setText(TTSUtils.formatTime(remainingMs));
                break;
            default:
                updateTimerUi(-1);
                break;
        }
    }

}
