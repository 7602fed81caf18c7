// Stand-in for the speech SDK's KwsSpeechManager (not served; needs a microphone and the remote speech
// service): an engine this device can't run, see SpeechManager.
package com.jd.ai.asr.kws;

import android.content.Context;

import com.jd.ai.manager.SpeechManager;

public class KwsSpeechManager extends SpeechManager {

    public KwsSpeechManager(Context context) {
        super(context);
    }
}
