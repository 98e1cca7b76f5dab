/*
 * Declares native AAC encoder calls; the VoAACEncoder library loads when the class first
 * initializes.
 */
package com.dorretia.aacencoder;

public class VoAACEncoder {
    public native int Init(int sampleRate, int channels, short bitrateKbps, short profile);
    public native int Uninit();
    public native byte[] Enc(byte data[]);

    static {
        System.loadLibrary("VoAACEncoder");
    }
}
