/*
 * Declares the JNI entry points of the native encoder and loads its two shared libraries on
 * construction. Most calls take the handle returned by NewInstance as their first argument.
 */
package com.dorretia.librtmp.FFMpeg;

import android.util.Log;

import java.nio.ByteBuffer;

public class LibFFMpegEncode {

	public LibFFMpegEncode() {

		try {
            System.loadLibrary("ijkffmpeg");
			System.loadLibrary("FFMpegEncodeJava");
		} catch (UnsatisfiedLinkError lErr) {
			Log.e("FFMpeg",lErr.getMessage());
		}
		Test();

	}

	public native long NewInstance();
	public native int DelInstance(long apInstance);

    public native int FindEncoder(int aiTpe);

	// input size, output size and output fps
	public native int VideoInit(long apInstance, int inputwidths, int inputheights, int outwidths, int outheights,int fps);
	
	public native int Start(long apInstance, String aUrl);
	
	// bitrate, channels, sample rate
	public native int AudioInit(long apInstance, int bitrate, int channels, int sample_rate);
	
	public native String AudioEncode(long apInstance, int index, int aiTimeSpan);
	public native String VideoEncode(long apInstance, int index, int aiTimeSpan);
	
	// buffer used as encoder input
	public native ByteBuffer NewOneBuffer(long apInstance, int index, int aiIsVide);

	public native byte[] GetSPSPPS(long apInstance);

	public native int GetVideoBuffSize(long apInstance);
	
	//get input buffer size
	public native int GetOneFrameSize(long apInstance, int aiIsVideo);
	/**
	 * Number of buffers in the pool for the type; FFEncoder.Start sizes its array from this.
	 */
	public native int GetBufferListSize(long apInstance, int aiIsVideo);
	public native long Test();

}
