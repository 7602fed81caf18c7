// Stand-in for the speech SDK's native audio decoder (not served): PCM passes as it is and WAV
// loses its 44-byte header; compressed audio (OPUS, MP3) needs the native codec, so it decodes to
// nothing, which the caller reports as no data received.
package com.ixnorel.tts.Decoder;

import com.ixnorel.tts.AudioEncode;

import java.util.Arrays;

public class AudioDecoder {

    private final AudioEncode encode;
    private final int sampleRate;

    public AudioDecoder(AudioEncode encode, int sampleRate) {
        this.encode = encode;
        this.sampleRate = sampleRate;
    }

    public byte[] decode(byte[] packet, boolean last) {
        if (encode == AudioEncode.AUDIO_ENCODE_PCM) {
            return packet;
        }
        if (encode == AudioEncode.AUDIO_ENCODE_WAV) {
            return packet.length > 44 ? Arrays.copyOfRange(packet, 44, packet.length) : new byte[0];
        }
        return new byte[0];
    }
}
