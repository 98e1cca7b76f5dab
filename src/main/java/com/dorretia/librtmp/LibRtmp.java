/*
 * Declares native RTMP client calls from the rtmp library to create an instance with a buffer
 * size, connect to a URL, send SPS/PPS, H.264 and AAC packets, then close and delete; instance
 * calls take a long handle.
 */
package com.dorretia.librtmp;

import android.util.Log;

public class LibRtmp {
	public native long RTMPNewInstance(int aiBuffSize);

	public native int RTMPGetError(long ahRtmp);
	public native int RTMPGetTIME();
	public native int RTMPIsConnected(long ahRtmp);

	public native int RTMPConnectURL(long ahRtmp,String aUrl);
	
	public native int RTMPSendSetSpsPps(long ahRtmp,byte[] apPps, byte[] apSps,int aiTimeStamp);
	public native int RTMPSendH264Packet(long ahRtmp,final byte[] data,int aiSize,int aiType,int aiTimeStamp);
	
	public native int RTMPSendACCPacket(long ahRtmp,final byte[] data,int aiSize,int aiTimeStamp);

	public native int RTMPClose(long ahRtmp);
	public native int RTMPDelInstance(long ahRtmp);

	public native void Test();

	public LibRtmp() {
		try
		{
			System.loadLibrary("rtmp");
		} catch (UnsatisfiedLinkError e) {
			Log.e("libRtmp", e.getMessage());
		}

		Test();
	}
}
