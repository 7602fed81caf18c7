/*
 * AudioDataSource backed by native code. init, clear and destory go straight to native methods,
 * and read passes the whole buffer length to native readSamples, which fills the samples and the
 * single-element out arrays.
 */
package com.jd.jdaisfrontend.ttsengine.audiooutput;

public class AudioReader implements AudioDataSource {

    public AudioReader() {
    }

    @Override
    public native void init(float volume, int sampleRate);

    @Override
    public int read(short[] audioData, int[] byteIndexInChar, float[] status, float[] eventDescription, String[] text) {
        return readSamples(audioData, audioData.length, byteIndexInChar, status, eventDescription, text);
    }

    @Override
    public native void clear();

    @Override
    public native void destory();

    private native int readSamples(short[] audioData, int length, int[] byteIndexInChar, float[] status, float[] eventDescription, String[] text);

}
