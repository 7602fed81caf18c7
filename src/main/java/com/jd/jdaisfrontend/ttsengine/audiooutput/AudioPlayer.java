/*
 * Plays synthesized speech by streaming 16-bit mono PCM from an AudioDataSource into an AudioTrack
 * on a background writer thread. initReader creates and initialises the reader, and start builds a
 * fresh track and launches the writer. play, pause, resume and stop change the volatile playing,
 * paused and stopped flags that the writer polls. The writer reads a buffer, fires SpeechListener
 * callbacks from the event values the reader returns, and writes samples only while playing is
 * true. Control methods and the writer share the class-level lock, and the thread field decides
 * which writer may keep running.
 */
package com.jd.jdaisfrontend.ttsengine.audiooutput;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * 音频播放类.
 */
public class AudioPlayer {

    /**
     * The writer loop exits once this is true. It is volatile so flag changes made on control
     * threads reach the writer without locking.
     */
    public volatile boolean stopped = false;

    /**
     * The writer holds samples it has read until this is true; start and run both reset it to
     * false, so nothing is written before play or resume.
     */
    public volatile boolean playing = false;
    /**
     * While true, the writer skips reading and sleeps, leaving the reader's data unconsumed.
     */
    public volatile boolean paused = false;

    /**
     * Static, so every AudioPlayer shares these. setSampleRate and setStreamType write through an
     * instance but change the value for all, and start and initReader read them.
     */
    public static int sampleRate = 24000; // 音频采样率
    public static int channelConfig = AudioFormat.CHANNEL_OUT_MONO; // 音频的声道设置
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT; // 音频格式
    public static int streamType = AudioManager.STREAM_MUSIC; // 输出类型（音乐）
    public static float volume = 0.2f;
    /**
     * Samples per read: 9600 at the default 24000 Hz mono is 0.4 s of audio.
     */
    public static int bufferSize = 9600;

    /**
     * Identity of the one writer allowed to run; a writer whose thread no longer equals this field
     * stops at its next check.
     */
    public volatile Thread thread;
    public AudioDataSource reader;
    public AudioTrack track;

    public SpeechListener listener;

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public AudioPlayer(){

    }

    /**
     * Start playing the track.
     */
    public void play() {
        // Locks the class object, which every instance shares and which the writer also takes when
        // reading playing.
        synchronized (AudioPlayer.class) {
            // if it's paused, playing will be true.
            try {
                // Before start the track is null and only the flags change; failures from play are
                // swallowed, so the flags still move to playing.
                if (this.track != null)
                    track.play();
            } catch (Throwable e) {
            }
            this.playing = true;
            this.paused = false;
            this.stopped = false;
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        // Ignored when already paused or stopped; the flag test is done before taking the lock.
        if(!this.paused && !this.stopped) {
            synchronized (AudioPlayer.class) {
                try {
                    if (this.track != null)
                        track.pause();
                } catch (Throwable e) {
                }
                this.playing = false;
                this.paused = true;
                this.stopped = false;
            }
        }
    }

    /**
     * 恢复播放
     * paused ==> play
     */
    public void resume() {
        if (this.paused && !this.stopped) {
            synchronized (AudioPlayer.class) {
                try {
                    if (this.track != null)
                        track.play();
                } catch (Throwable e) {
                }
                this.playing = true;
                this.paused = false;
                this.stopped = false;
            }
        }
    }

    /**
     * stop
     */
    public void stop() {
        if (this.stopped) {
            return;
        }
        if (!this.stopped) {
            // With no track nothing is flushed and the flags stay as they were.
            if (track != null) {
                try {
                    if (track != null && track.getState() != AudioTrack.STATE_UNINITIALIZED) {
                        // flush drops samples queued in the track and clear drops what the reader
                        // still holds, so the next read starts on new data.
                        track.flush();
                        if (reader != null) {
                            reader.clear();
                        }
                        if (this.paused) { // Avoid play ERROR
                            track.play();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // The flags end in the playing state, so the writer keeps consuming whatever the
                // reader produces next instead of waiting.
                this.playing = true;
                this.paused = false;
                this.stopped = false;
            }
        }
    }

    public boolean initReader() {
        // Each call replaces the reader with a new AudioReader, set up with the shared static
        // volume and sample rate, and clears all three flags.
        this.reader = new AudioReader();
        this.reader.init(volume, sampleRate);
        playing = false;
        stopped = false;
        paused = false;
        return true;
    }

    public void setListener(final SpeechListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Any previous track is released before a new one is built. The previous writer is not
        // joined; it exits once thread points at the new one.
        if (track != null) {
            track.release();
        }
        playing = false;
        stopped = false;
        paused = false;
        // Stream mode with the minimum buffer for this rate, mono and 16-bit format. The track is
        // not played here, so play must follow.
        track = new AudioTrack(streamType, sampleRate,
                channelConfig, audioFormat,
                AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat),
                AudioTrack.MODE_STREAM);
        thread = new Thread(new AudioWriteTask(), "NativePlayerThread");
        thread.start();
    }

    /**
     * start() runs first only when no write thread is running, so the volume applies to the
     * current track.
     */
    public void setVolume(float left, float right) {
        if (track == null || !thread.isAlive())
            start();
        if (track != null)
            track.setStereoVolume(left, right);
    }

    public static int getBufferSize() {
        return bufferSize;
    }

    /**
     * Body of the writer thread. Each pass reads one buffer, reports events and writes samples to
     * the current track. It stops when stopped is set, when a read returns a negative value other
     * than -2, or when a newer thread replaces it.
     */
    class AudioWriteTask implements Runnable {
        public short[] audioData;

        public AudioWriteTask() {
        }

        @Override
        public void run() {
            // Starts in the not-playing state, so samples wait in the inner loop until play or
            // resume sets playing.
            setPlaying(AudioPlayer.this, false);
            try {
                //数据缓冲区
                audioData = new short[getBufferSize()];
                // Single-element holders that the reader fills as out-parameters on each read.
                int[] byte_idx = new int[1];
                float[] status = new float[1];
                float[] eventDescription = new float[1];
                String[] text = new String[1];

                while (!isStopped(AudioPlayer.this) && AudioPlayer.this.thread == Thread.currentThread()) {

                    // Reset on every pass, so a pass without a read, such as while paused, fires
                    // no event left over from the previous one.
                    byte_idx[0] = 0;
                    status[0] = 0;
                    eventDescription[0] = 0;

                    int rc = 0;
                    if (isPaused(AudioPlayer.this)) {
                        // Paused is treated like a -2 read: no samples are taken, so the reader's
                        // position is kept.
                        rc = -2;
                    } else {
                        rc = getReader(AudioPlayer.this).read(audioData, byte_idx, status, eventDescription, text);
                    }

                    // A negative event value means finish. It is checked before rc, so it fires
                    // even when the same read returns -2 or ends the loop.
                    if (AudioPlayer.this.listener != null && eventDescription[0] != 0 && eventDescription[0] < 0) {
                        AudioPlayer.this.listener.onSpeechFinish(text[0]);
                    }
                    // 如果读取的数据小于等于0或暂停, 不播放
                    if (rc == -2) {
                        // With no samples, a status of exactly 1.0 is still reported as progress.
                        if (AudioPlayer.this.listener != null && status[0] == 1.0f) {
                            AudioPlayer.this.listener.onSpeechProgressChanged(text[0], status[0]);
                        }

                        try {
                            // Waits 10 ms before polling again instead of spinning.
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    } else if (rc < 0) {
                        // Any other negative return ends the loop, after which the reader is
                        // destroyed.
                        break;
                    }

                    // Holds the buffer until playing becomes true, yielding between checks; a
                    // replaced writer leaves without writing.
                    while (true) {
                        if (AudioPlayer.this.thread != Thread.currentThread()) {
                            break;
                        }
                        boolean playingNow;
                        synchronized (AudioPlayer.class) {
                            playingNow = isPlaying(AudioPlayer.this);
                        }
                        if (playingNow) {
                            if (getTrack(AudioPlayer.this) != null && getTrack(AudioPlayer.this).getState() != AudioTrack.STATE_UNINITIALIZED) {
                                // The reader can ask for leading silence. With byte_idx[0] = 3 and
                                // rc = 5, an 8-sample array is written: 3 zero samples followed by
                                // the 5 samples read.
                                if (byte_idx[0] > 0) {
                                    // 在数据前补 byte_idx[0] 个静音采样
                                    short[] paddedData = new short[byte_idx[0] + rc];
                                    System.arraycopy(audioData, 0, paddedData, byte_idx[0], rc);
                                    getTrack(AudioPlayer.this).write(paddedData, 0, paddedData.length);
                                } else {
                                    getTrack(AudioPlayer.this).write(audioData, 0, rc);
                                }

                                // Events are reported after the write: 1 means start, and any
                                // other positive value is progress with status.
                                if (AudioPlayer.this.listener != null && eventDescription[0] != 0) {
                                    if (eventDescription[0] == 1) {
                                        AudioPlayer.this.listener.onSpeechStart(text[0]);
                                    }
                                    else if (eventDescription[0] > 0) {
                                        AudioPlayer.this.listener.onSpeechProgressChanged(text[0], status[0]);
                                    }
                                }
                            }

                            // The samples are also dropped here when the track is missing or
                            // uninitialized.
                            break; //跳出循环,继续读数据
                        }
                        Thread.yield();
                    }
                }

                // The reader is destroyed only on a normal loop exit of the current write thread.
                // An Error skips this and is only printed, and an Exception propagates out of run().
                if (AudioPlayer.this.thread == Thread.currentThread())
                    getReader(AudioPlayer.this).destory();
            } catch (Error er) {
                // Errors are printed, and the thread ends without destroying the reader.
                er.printStackTrace();
            }
            audioData = null;
        }
    }

    public static boolean isPlaying(AudioPlayer player) {
        return player.playing;
    }

    public static boolean setPlaying(AudioPlayer player, boolean playing) {
        return player.playing = playing;
    }

    public static boolean isStopped(AudioPlayer player) {
        return player.stopped;
    }

    public static boolean isPaused(AudioPlayer player) {
        return player.paused;
    }

    public static AudioDataSource getReader(AudioPlayer player) {
        return player.reader;
    }

    public static AudioTrack getTrack(AudioPlayer player) {
        return player.track;
    }
}
