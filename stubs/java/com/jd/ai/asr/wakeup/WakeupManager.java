// Stand-in for the speech SDK's WakeupManager (not served; needs a microphone and the remote speech
// service): an engine this device can't run, see SpeechManager.
package com.jd.ai.asr.wakeup;

import android.content.Context;

import com.jd.ai.manager.SpeechManager;

public class WakeupManager extends SpeechManager {

    public WakeupManager(Context context) {
        super(context);
    }
}
