/*
 * Streams a raw PCM file into the inherited AudioTrack on a background thread, using one shared
 * instance. playFile stops any playback still marked active, reports the start to the listener,
 * stores the file and starts a new worker running playRunnable. The worker writes the file to the
 * track in minBufferSize chunks. stop and stopThread clear the flags the worker checks before
 * every chunk, which ends its loop.
 */
package com.ixnorel.tts.TTSPlayer;

import android.media.AudioTrack;

import com.ixnorel.tts.JDLogProxy;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class TTSFilePlayer extends ITTSPlayer {
    public static final String TAG = "TTSFilePlayer";
    public static volatile TTSFilePlayer instance;
    public File file;

    /**
     * The worker compares this with Thread.currentThread(), so nulling or replacing it retires an
     * older thread even if that thread was never interrupted.
     */
    public volatile Thread playThread = null;
    public volatile boolean running = false;
    public volatile boolean stopRequested = false;
    public int playState = 0;

    public TTSFilePlayer(int sampleRate,int audioFormat,int channelConfig){
        super(sampleRate,audioFormat,channelConfig);
    }

    private void startThread() {
        // stopThread always leaves playThread null through its finally block, so the null check
        // below passes and each call starts a fresh thread.
        stopThread();
        stopRequested = false;
        running = true;
        if( playThread == null) {
            playThread = new Thread(playRunnable);
            playThread.start();
        }
    }

    private void stopThread() {
        try {
            running = false;
            // A thread is interrupted only if it is RUNNABLE, and only after the caller has been
            // blocked for 500 ms so the worker can first notice that running is false.
            if (playThread != null && Thread.State.RUNNABLE == playThread.getState()) {
                try {
                    Thread.sleep(500);
                    playThread.interrupt();
                } catch (Exception e) {
                    playThread = null;
                }
            }
            playThread = null;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            playThread = null;
        }
    }

    /**
     * Uses double-checked locking on the volatile instance; the format arguments only matter on
     * the first call, and later calls return the existing player unchanged.
     */
    public static TTSFilePlayer getInstance(int sampleRate,int audioFormat,int channelConfig) {
        if (instance == null) {
            synchronized (TTSFilePlayer.class) {
                if (instance == null) {
                    instance = new TTSFilePlayer(sampleRate,audioFormat,channelConfig);
                    JDLogProxy.i(TAG,"new TTSFilePlayer");
                }
            }
        }
        return instance;
    }

    @Override
    public void playFile(String filepath) {
        JDLogProxy.i(TAG, "playFile:=" + filepath + ", minBufferSizeInBytes=" + minBufferSize);
        if(playState == 1){
            JDLogProxy.i(TAG, "playFile: StopThread");
            stop();
        }
        if(playerListener != null) {
            playerListener.onPlayStart(utteranceId);
        }
        file = new File(filepath);
        startThread();
        playState = 1;
    }

    @Override
    public void pause() {
        JDLogProxy.e(TAG, "pause not support");
    }

    @Override
    public void resume() {
        JDLogProxy.e(TAG, "pause not support");
    }

    @Override
    public void stop() {
        audioTrack.stop();
        stopRequested = true;
        playState = 0;
        stopThread();
    }

    public Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            byte[] buffer = new byte[minBufferSize];
            try (DataInputStream input = new DataInputStream(new FileInputStream(file))) {
                while (input.available() > 0 && !stopRequested && running
                        && playThread == Thread.currentThread()) {
                    int readCount = input.read(buffer);
                    // InputStream.read returns -1 at end of stream, the same value as
                    // AudioTrack.ERROR, so that result is skipped like 0 and the other codes; the
                    // loop ends once available() reports no bytes left.
                    if (readCount == AudioTrack.ERROR_INVALID_OPERATION || readCount == AudioTrack.ERROR_BAD_VALUE ||
                        readCount == 0 || readCount == AudioTrack.ERROR) {
                        continue;
                    }
                    JDLogProxy.i(TAG, "play2 size=" + readCount);
                    audioTrack.play();
                    audioTrack.write(buffer, 0, readCount);
                }
            } catch (FileNotFoundException e) {
                JDLogProxy.e(TAG, "Exception=" + e.toString());
            } catch (IOException e) {
                JDLogProxy.e(TAG, "Exception=" + e.toString());
            }
            JDLogProxy.w(TAG, "thread: exit");
        }
    };

    @Override
    public void playBuffer(byte[] audioBuffer) {
    }
}
