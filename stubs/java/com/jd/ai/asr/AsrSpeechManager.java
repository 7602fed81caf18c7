// Stand-in for the speech SDK's AsrSpeechManager (not served; needs a microphone and the remote speech
// service): an engine this device can't run, see SpeechManager.
package com.jd.ai.asr;

import android.content.Context;

import com.jd.ai.manager.SpeechManager;

public class AsrSpeechManager extends SpeechManager {

    public AsrSpeechManager(Context context) {
        super(context);
    }
}
