/*
 * Reads H.264 NAL units from the stream is on its own thread and hands each IDR (type 5) or
 * non-IDR (type 1) slice to a Callback with a timestamp. run picks a framing mode from the
 * stream's class. In mode 0 a 4-byte big-endian length precedes each NAL, mode 1 expects a start
 * code, mode 2 has nothing before the NAL, and in mode 10 send reads nothing. Nothing is delivered
 * until the callback reports startable and an IDR arrives; the SPS/PPS from setStreamParameters
 * are then sent once, before the data.
 */
package com.dorretia.librtmp;

import android.annotation.SuppressLint;
import android.util.Log;

import com.dorretia.librtmp.FFMpeg.RtmpFFMpegInputStream;
import com.dorretia.librtmp.OpenH264Encoder.OpenH264InputStream;
import com.dorretia.streaming.base.AbstractPacketizer;

import java.io.IOException;

public class RtmpH264Packetizer extends RtmpAbstractPacketizer implements Runnable {

	public final static String TAG = "H264Packetizer";

	protected boolean				mbIsContinue = false;
	private Thread t;
	private int naluLength = 0;
	private long delay = 0, oldtime = 0;
	private AbstractPacketizer.Statistics stats = new AbstractPacketizer.Statistics();
	private byte[] sps = null;
	private byte[] pps = null;
	private byte[] stapa = null;
	/**
	 * Sliding read window; once parsed, header[4] holds the NAL header byte in modes 0, 1 and 2.
	 */
	byte[] header = new byte[5];
	private int count = 0;
	private int streamType = 1;
	private byte[] mRtmpBuff = null;
	/**
	 * Starts at 32 KiB and grows in send when a NAL is larger.
	 */
	private int mRtmpBuffLen = 32 * 1024;
	private Callback mpCallback = null;

	public RtmpH264Packetizer() {
		super();
		mRtmpBuff = new byte[mRtmpBuffLen];
	}

	public void SetCallBack(Callback apCallBack) {
		mpCallback = apCallBack;
	}

	/**
	 * 推流带时间戳连接
	 */
	@Override
	public void startex() {
		// Setting mbIsContinue makes run skip its initial sendBeginTS call.
		mbIsContinue = true;
		start();
	}

	@Override
	public void start() {
		super.start();
		if (t == null) {
			t = new Thread(this);
			t.start();
		}
	}

	@Override
	public void stop() {
		if (t != null) {
			try {
				is.close();
			} catch (IOException e) {
			}
			// Closing the stream first lets a blocked read end, so join can return.
			t.interrupt();
			try {
				t.join();
			} catch (InterruptedException e) {
			}
			t = null;
		}

		super.stop();
		// Cleared so that after a restart nothing is sent until a new IDR, which triggers SPS/PPS
		// again.
		mbStarted = false;
	}

	/**
	 * For a 10-byte SPS and a 4-byte PPS the STAP-A is 19 bytes: type 24, SPS size at 1-2, SPS at
	 * 3-12, PPS size at 13-14, PPS at 15-18.
	 */
	public void setStreamParameters(byte[] pps, byte[] sps) {
		this.pps = pps;
		this.sps = sps;

		// A STAP-A NAL (NAL type 24) containing the sps and pps of the stream
		if (pps != null && sps != null) {
			// STAP-A NAL header + NALU 1 (SPS) size + NALU 2 (PPS) size = 5 bytes
			stapa = new byte[sps.length + pps.length + 5];

			// STAP-A NAL header
			stapa[0] = 24;

			// NALU 1 size
			stapa[1] = (byte) (sps.length >> 8);
			stapa[2] = (byte) (sps.length & 0xFF);

			// NALU 2 size
			stapa[3 + sps.length] = (byte) (pps.length >> 8);
			stapa[4 + sps.length] = (byte) (pps.length & 0xFF);

			// NALU 1
			System.arraycopy(sps, 0, stapa, 3, sps.length);

			// NALU 2
			System.arraycopy(pps, 0, stapa, 5 + sps.length, pps.length);
		}
	}

	@Override
	public void run() {
		Log.d(TAG,"H264 packetizer started !");
		count = 0;

		if (is instanceof RtmpFFMpegInputStream){
			streamType = 10;
		}else if (is instanceof RtmpVideoMediaCodecInputStream || is instanceof OpenH264InputStream) {
			streamType = 1;
		}
		else{
			streamType=0;
		}
		if ( mbIsContinue == false ){
			sendBeginTS(1024*1000L, msamplingRate);
		}
		try {
			while (!Thread.interrupted()) {
				// mbNeedStop gives a stop path besides interruption and is checked on each pass
				// before a read.
				synchronized (mbNeedStopLock) {
					if (mbNeedStop) {
						break;
					}
				}

				send();
			}
		} catch (IOException e) {
		} catch (InterruptedException e) {
		}

		// Reached on every exit, including the end-of-stream IOException from fill and an
		// InterruptedException from send.
		synchronized (mbNeedStopLock) {
			mbStoped = true;
		}

		Log.d(TAG,"H264 packetizer stopped !");
	}

	@SuppressLint("NewApi")
	public void send() throws IOException, InterruptedException {
		if (streamType == 0) {

			fill(header, 0, 5);

			ts += delay;
			// Example: bytes 00 00 01 2C give 300, a length that counts the NAL header byte in
			// header[4].
			naluLength = header[3] & 0xFF | (header[2] & 0xFF) << 8 | (header[1] & 0xFF) << 16
					| (header[0] & 0xFF) << 24;
			// A negative or oversize length means the stream lost alignment; resync scans forward
			// one byte at a time.
			if (naluLength > mRtmpBuffLen || naluLength < 0) {
				resync();
			}

		} else if (streamType == 1) {
			// NAL units are preceded by a 0x00000001 start code
			fill(header, 0, 5);
			// The NAL is taken as header[4] plus everything the stream reports available; the +1
			// counts header[4].
			naluLength = is.available() + 1;
			if (!(header[0] == 0 && header[1] == 0 && header[2] == 0)) {
				Log.e(TAG, "NAL units are not preceeded by 0x00000001");
				// Later calls use mode 2; the five bytes already read for this call are dropped.
				streamType = 2;

				return;
			}
		} else if (streamType != 10) {
			// Nothing precedes the NAL units
			fill(header, 0, 1);
			// Copied to header[4] so the shared code below finds the NAL header in one place.
			header[4] = header[0];
			naluLength = is.available() + 1;
		}

		if (streamType != 10) {
			// Parses the NAL unit type
			int type = header[4] & 0x1F;
			int bKeyframe = 0;
			if (type == 5) {
				bKeyframe = 1;
			}

			if (naluLength > mRtmpBuffLen) {
				// Example: a 40000-byte NAL with the 32768-byte buffer makes a new 40001-byte
				// buffer; old contents are not kept.
				mRtmpBuffLen = naluLength + 1;
				mRtmpBuff = new byte[mRtmpBuffLen];
			}

			mRtmpBuff[0] = header[4];
			// mRtmpBuff now holds the whole NAL, header byte first, naluLength bytes in all.
			fill(mRtmpBuff, 1, naluLength - 1);

			if (mpCallback != null) {
				if ( (type == 5 || type == 1) && mpCallback.OnRtmpH264PacketizerStartable() == true ){
					// SPS/PPS go out once, at the first IDR after startable, with a fresh begin
					// time; slices before that are dropped, so delivery starts on a keyframe.
					if (mbStarted == false && type == 5) {
						sendBeginTS(1000L, msamplingRate);
						mpCallback.OnRtmpH264PacketizerSpsPps(this, sps,pps,0L);
						mbStarted = true;
					}

					if (mbStarted) {
						long liTS = getTS();
						mpCallback.OnRtmpH264PacketizerData(this, mRtmpBuff, naluLength, bKeyframe,liTS);
						waitTS(liTS);
					}

				}
			}

		}
	}

	private int fill(byte[] buffer, int offset, int length) throws IOException {
		int sum = 0, len;

		while (sum < length) {
			len = is.read(buffer, offset + sum, length - sum);
			// A negative read means end of stream; short reads loop until length bytes are in.
			if (len < 0) {
				throw new IOException("End of stream");
			} else
				sum += len;
		}
		return sum;
	}

	private void resync() throws IOException {
		int type;

		while (true) {

			// Slides the 5-byte window by one byte, then reads the next byte into header[4].
			header[0] = header[1];
			header[1] = header[2];
			header[2] = header[3];
			header[3] = header[4];
			fill(header, 4, 1);

			type = header[4] & 0x1F;

			if (type == 5 || type == 1) {
				naluLength = header[3] & 0xFF | (header[2] & 0xFF) << 8 | (header[1] & 0xFF) << 16
						| (header[0] & 0xFF) << 24;
				// Only a slice type whose length is 1 to mRtmpBuffLen-1 ends the scan, and
				// naluLength keeps that value for send; otherwise only fill's IOException ends the
				// loop.
				if (naluLength > 0 && naluLength < mRtmpBuffLen) {
					oldtime = System.nanoTime();
					Log.e(TAG,"A NAL unit may have been found in the bit stream !");
					break;
				}
				if (naluLength == 0) {
					Log.e(TAG,"NAL unit with NULL size found...");
				} else if (header[3] == (byte) 0xFF && header[2] == (byte) 0xFF && header[1] == (byte) 0xFF && header[0] == (byte) 0xFF) {
					Log.e(TAG,"NAL unit with 0xFFFFFFFF size found...");
				}
			}
		}

	}

	/**
	 * send uses only Startable, SpsPps and Data; Start and Stop are not called in this class.
	 */
	public interface Callback {
		void OnRtmpH264PacketizerStart(AbstractPacketizer apPacket);
		void OnRtmpH264PacketizerSpsPps(AbstractPacketizer apPacket, byte[] pSPS, byte[] pPPS,long aTS);
		void OnRtmpH264PacketizerData(AbstractPacketizer apPacket, byte[] asData, int aiDataLen, int bIsKeyFrame,long aTS);
		boolean OnRtmpH264PacketizerStartable();
		void OnRtmpH264PacketizerStop(AbstractPacketizer apPacket);
	}

}
