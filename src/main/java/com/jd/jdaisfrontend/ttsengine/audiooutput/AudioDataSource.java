/*
 * Contract for a sample source that the player's writer thread pulls PCM from: set it up, fill
 * buffers, discard pending data, release it.
 */
package com.jd.jdaisfrontend.ttsengine.audiooutput;

public interface AudioDataSource {
    public void init(float volume, int sampleRate);
    public int read(short[] audioData, int[] byteIndexInChar, float[] status, float[] eventDescription, String[] text);
    public void clear();
    public void destory();
}
