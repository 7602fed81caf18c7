// Stand-in for the speech SDK's synthesis engine (the SDK, its remote speech service and its native
// voices are not served): instead of a voice it plays a soft tone, one swell per character, at the
// voice's pitch (TTSContent.TIM, Hz) and speed (TTSContent.SPEED, characters per second) through an
// AudioTrack, in real time, and reports each character read, so that the player, its progress and
// the sentence highlighting run.
package com.jd.ai.tts;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.jd.ai.manager.SpeechManager;

public class TtsSpeechManager extends SpeechManager {

    private final Object lock = new Object();
    private Job job;

    public TtsSpeechManager(Context context) {
        super(context);
    }

    @Override
    public void send(String operator, String content) {
        synchronized (lock) {
            if (TTSOperator.START.equals(operator)) {
                cancel();
                job = new Job(content == null ? "" : content, intParam(TTSContent.SAMPLE, 16000),
                        Math.max(1, intParam(TTSContent.SPEED, 5)), intParam(TTSContent.TIM, 220),
                        Math.max(0, Math.min(100, intParam(TTSContent.VOLUME, 50))));
                job.start();
            } else if (TTSOperator.STOP.equals(operator)) {
                cancel();
            } else if (job != null && (TTSOperator.PAUSE.equals(operator) || TTSOperator.RESUME.equals(operator))) {
                job.paused = TTSOperator.PAUSE.equals(operator);
                lock.notifyAll();
            }
        }
    }

    private void cancel() {
        if (job != null) {
            job.cancelled = true;
            job = null;
            lock.notifyAll();
        }
    }

    @Override
    public void release() {
        synchronized (lock) {
            cancel();
        }
        super.release();
    }

    private void post(final Job from, final int done, final int total, final boolean finished) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Listener current = listener;
                if (from.cancelled || current == null) {
                    return;
                }
                if (done == 0 && !finished) {
                    current.onSpeechStart();
                } else if (finished) {
                    current.onSpeechFinish();
                } else {
                    current.onSpeechProgress(done, total);
                }
            }
        });
    }

    private class Job extends Thread {
        final String text;
        final int sampleRate;
        final int charsPerSecond;
        final int pitch;
        final int volume;
        volatile boolean paused;
        volatile boolean cancelled;

        Job(String text, int sampleRate, int charsPerSecond, int pitch, int volume) {
            this.text = text;
            this.sampleRate = sampleRate;
            this.charsPerSecond = charsPerSecond;
            this.pitch = pitch;
            this.volume = volume;
        }

        @Override
        public void run() {
            int samplesPerChar = sampleRate / charsPerSecond;
            int bufferSize = Math.max(AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), samplesPerChar * 2);
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            short[] samples = new short[samplesPerChar];
            long charNanos = 1000000000L / charsPerSecond;
            post(this, 0, text.length(), false);
            try {
                track.play();
                long next = System.nanoTime();
                for (int i = 0; i < text.length() && !cancelled; i++) {
                    synchronized (lock) {
                        while (paused && !cancelled) {
                            track.pause();
                            lock.wait();
                            track.play();
                            next = System.nanoTime();
                        }
                    }
                    if (cancelled) {
                        break;
                    }
                    // whitespace and punctuation are a pause, other characters a swell of the tone
                    boolean sounding = Character.isLetterOrDigit(text.charAt(i));
                    for (int s = 0; s < samplesPerChar; s++) {
                        double envelope = Math.sin(Math.PI * s / samplesPerChar);
                        samples[s] = sounding ? (short) (Short.MAX_VALUE * volume / 400.0 * envelope
                                * Math.sin(2 * Math.PI * pitch * s / sampleRate)) : 0;
                    }
                    track.write(samples, 0, samplesPerChar);
                    next += charNanos;
                    long wait = next - System.nanoTime();
                    if (wait > 0) {
                        Thread.sleep(wait / 1000000L, (int) (wait % 1000000L));
                    }
                    post(this, i + 1, text.length(), false);
                }
            } catch (InterruptedException e) {
                cancelled = true;
            } finally {
                track.stop();
                track.release();
            }
            if (!cancelled) {
                post(this, text.length(), text.length(), true);
            }
        }
    }
}
