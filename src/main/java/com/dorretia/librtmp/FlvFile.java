/*
 * Declares native FLV file-writing calls from the FlvSave library for opening, setting track info,
 * writing SPS/PPS, H.264 and AAC packets, closing and reading the last error; most calls take a
 * long file handle.
 */
package com.dorretia.librtmp;

import android.util.Log;

public class FlvFile {
	public native long Open(String aFilePath);

	public native int Write(long ahFile,byte[] apBuffer,int aiLen);

	public native void Test();

	public native long SaveOpenFile(String aFilePath,int aiVideo);
	public native int SaveOpenSetAudioInfo(long ahFile,int aiTrackId,int aiProfile,int aiSample,int aibit);
	public native int SaveOpenSetVideoInfo(long ahFile,int aiTrackId,int aiWidth,int aiHeight,int aiSample);

	public native int SendSetSpsPps(long ahFile,byte[] apPps, byte[] apSps,int aiTimeStamp);
	public native int SendH264Packet(long ahFile,final byte[] data,int aiSize,int aiTimeStamp);
	
	public native int SendACCPacket(long ahFile,final byte[] data,int aiSize,int aiTimeStamp);
	
	public native int SaveCloseFile(long ahFile);
	
	public native int GetLastError(long ahFile);

	/**
	 * Each instance loads the library, logging rather than throwing a load failure, then calls
	 * native Test.
	 */
	public FlvFile() {
		try
		{
			System.loadLibrary("FlvSave");
		} catch (UnsatisfiedLinkError e) {
			Log.e("FLVSAVE", e.getMessage());
		}
		Test();
	}
}
