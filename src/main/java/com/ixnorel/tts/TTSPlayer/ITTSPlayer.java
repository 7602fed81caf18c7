/*
 * Base audio player that builds one streaming AudioTrack from the sample rate, encoding and
 * channel mask passed to its constructor. It also holds the listener, utterance id and status that
 * subclasses share. Its play, stop, pause and resume methods only log, and cancel returns 0, so
 * actual playback comes from subclasses overriding them.
 */
package com.ixnorel.tts.TTSPlayer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.ixnorel.tts.JDLogProxy;

public class ITTSPlayer {
    public static final String TAG = "ITTSPlayer";
    public AudioTrack audioTrack;
    public TTSPlayerListener playerListener = null;
    public int minBufferSize =0;
    public PlayerSatus status = PlayerSatus.Idle;

    public int sampleRate =16000;
    public int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    public int channelConfig =(AudioFormat.CHANNEL_OUT_MONO);

    public String utteranceId;

    public ITTSPlayer(int sampleRate,int audioFormat,int channelConfig) {
        this.sampleRate = sampleRate;
        this.audioFormat = audioFormat;
        this.channelConfig = channelConfig;
        // The minimum buffer size is used as the AudioTrack's buffer, and TTSFilePlayer also uses
        // it as the size of each chunk it reads from a file.
        minBufferSize= AudioTrack.getMinBufferSize(sampleRate, channelConfig,audioFormat );
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat, minBufferSize, AudioTrack.MODE_STREAM);
    }

    public void playFile(String path){
        JDLogProxy.i(TAG, "playFile: ");
    }

    public void playBuffer(byte[] byteBuff){
        JDLogProxy.i(TAG, "playBuf: ");
    }

    public void stop(){
        JDLogProxy.i(TAG, "stop: ");
    }

    public void pause(){
        JDLogProxy.i(TAG, "pause: ");
    }

    public void resume(){
        JDLogProxy.i(TAG, "resume: ");
    }

    public int cancel(){
        return 0;
    }

    public void setUtteranceId(String id) {
        utteranceId = id;
    }

    /**
     * Sets the listener and id together; TTSFilePlayer passes this id to onPlayStart.
     */
    public void bindListener(String id, TTSPlayerListener listener) {
        playerListener = listener;
        utteranceId = id;
    }
}
