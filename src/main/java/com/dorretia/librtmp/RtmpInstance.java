/*
 * Wraps one native RTMP session handle from LibRtmp and turns each nonzero native result into a
 * LibRtmpException. Connect opens the URL. The send methods then throw code -110 when the library
 * or handle is missing and -111 when not connected, both before any native send. RTMPClose
 * releases the session only when a handle was created.
 */
package com.dorretia.librtmp;

import android.util.Log;

import java.util.Random;

public class RtmpInstance {

	private long mpRtmpHandle = 0;
	private LibRtmp mpLibRtmp = null;
	private final static String TAG = "RTMPINSTANCE";

	public RtmpInstance(LibRtmp apLibRtmp) {
		mpLibRtmp = apLibRtmp;
		if (null != mpLibRtmp) {
			Random lRand = new Random(System.currentTimeMillis());
			// The key is a random multiple of 18506 from 0 to 1832094; for example nextInt
			// returning 3 gives 55518.
			int liKey = lRand.nextInt(100) * 18506;
			mpRtmpHandle = mpLibRtmp.RTMPNewInstance(liKey);
		}
	}

	public int Connect(String url) throws LibRtmpException {
		int liRet = mpLibRtmp.RTMPConnectURL(mpRtmpHandle, url);
		// Any nonzero result is logged and thrown with its code, so a normal return is always 0.
		if (0 != liRet) {
			Log.e("RTMP", "Connect ret = " + liRet);
			throw new LibRtmpException("Connect error", liRet);
		}
		return liRet;
	}

	public void RTMPClose() {
		if (0 != mpRtmpHandle) {
			mpLibRtmp.RTMPClose(mpRtmpHandle);
		}
		return;
	}

	public int SendSetSpsPps(byte[] asps, byte[] apps,int nTimeStamp) throws LibRtmpException {
		// The same -110 and -111 checks appear in SendH264Packet and SendACCPacket.
		if (null == mpLibRtmp || 0 == mpRtmpHandle) {
			throw new LibRtmpException("SendSetSpsPps error",-110);
		}

		if (!IsConnected()) {
			throw new LibRtmpException("SendSetSpsPps error",-111);
		}

		int liRet = mpLibRtmp.RTMPSendSetSpsPps(mpRtmpHandle, asps, apps,nTimeStamp);
		if (0 != liRet) {
			Log.e("TAG", "SendSetSpsPps ret = " + liRet);
			throw new LibRtmpException("SendSetSpsPps error", liRet);
		}
		return liRet;
	}

	public int SendH264Packet(byte[] aBuff, int aiDataLen, int abIsKeyFrame,int nTimeStamp) throws LibRtmpException {
		if (null == mpLibRtmp || 0 == mpRtmpHandle) {
			throw new LibRtmpException("SendH264Packet error",-110);
		}

		if (!IsConnected()) {
			throw new LibRtmpException("SendH264Packet",-111);
		}

		int liRet = mpLibRtmp.RTMPSendH264Packet(mpRtmpHandle, aBuff, aiDataLen,abIsKeyFrame,nTimeStamp);
		if (0 != liRet) {
			Log.e(TAG, "SendH264Packet ret = " + liRet);
			throw new LibRtmpException("SendH264Packet error", liRet);
		}
		return liRet;
	}

	public int SendACCPacket(byte[] aBuff, int aiDataLen,int nTimeStamp) throws LibRtmpException {
		if (null == mpLibRtmp || 0 == mpRtmpHandle) {
			throw new LibRtmpException("SendH264Packet error",-110);
		}

		if (!IsConnected()) {
			throw new LibRtmpException("SendH264Packet error",-111);
		}

		int liRet = mpLibRtmp.RTMPSendACCPacket(mpRtmpHandle, aBuff, aiDataLen,nTimeStamp);
		if (0 != liRet) {
			Log.e(TAG, "SendACCPacket ret = " + liRet);
			throw new LibRtmpException("SendH264Packet error", liRet);
		}
		return liRet;
	}

	public int RTMPGetTIME() {
		return mpLibRtmp.RTMPGetTIME();
	}

	public boolean IsConnected() {
		// Any nonzero native value counts as connected.
		int liRet = mpLibRtmp.RTMPIsConnected(mpRtmpHandle);
		return 0 != liRet;
	}

	public int RTMPGetError() {
		return mpLibRtmp.RTMPGetError(mpRtmpHandle);
	}

}
