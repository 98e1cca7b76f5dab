/*
 * Runs a thread that reads AAC frames from the input stream, wraps each as an FLV audio tag body
 * and hands it to the callback with a paced timestamp. A 2-byte read while no config is stored
 * becomes the AAC sequence header in m_aac_specific_config. Once the callback reports startable,
 * that header goes out first at timestamp 0, then later frames follow. stop closes the stream to
 * unblock the read before joining.
 */
package com.dorretia.librtmp;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.IOException;

@SuppressLint("NewApi")
public class RtmpAACLATMPacketizer extends RtmpAudioAbstractPacketizer implements Runnable {
	private final static String TAG = "AACLATMPacketizer";

	private Thread t;
	long m_epoch = 0;
	long m_nextMixTime = 0;
	
	protected byte[] AudioToRTMPFrame(byte[] aBuff,int aiDataLen)
	{
		byte[] Rtmpframe;
		byte lABot=1;

		// A 2-byte first packet is turned into the AudioSpecificConfig (sequence header)
		if (m_aac_specific_config==null&&aiDataLen==2)
		{
			Rtmpframe=new byte[4];
			byte lb;
			int this_sample_index=4;
			if (msamplingRate==22050)
				this_sample_index=7;
			else if (msamplingRate==11025)
				this_sample_index=10;
			
			lb=(byte)aBuff[0];
			lb&=(byte)0xF8;
			
			// Indices 4, 7 and 10 are the MPEG-4 codes for 44100, 22050 and 11025 Hz. Example:
			// 44100 Hz stereo with aBuff[0]=0x12 gives byte2 0x12 and byte3 0x10, since the
			// index's low bit becomes byte3's top bit.
			lb|=(this_sample_index>>1)&0x7;//this_sample_index<=0xF.
			Rtmpframe[2]=lb;
			
			lb=(byte)0;
			lb|=(this_sample_index<<7);//
			lb&=(byte)0x80;
			
			lb|=(((mChannel==2)?2:1)<<3)&0x78;

			Rtmpframe[3]=lb;

			m_aac_specific_config=Rtmpframe;

			lABot=0;
		}
		else
		{
			Rtmpframe=new byte[aiDataLen+2];
			System.arraycopy(aBuff, 0, Rtmpframe, 2,
					Rtmpframe.length-2);
		}

		// Byte 0 packs AAC format 0xA0, the 16-bit flag 2, the rate code and the stereo bit, so
		// stereo 44100 gives 0xAF. Byte 1 is 0 for the header and 1 for raw frames.
		int lBytes0=0;
		if (mChannel==2)
		{
			lBytes0|=1;
		}

		if (msamplingRate==22050)
		{
			lBytes0|=2<<2;
		}
		else if (msamplingRate==11025)
		{
			lBytes0|=1<<2;
		}
		else
		{
			lBytes0|=3<<2;
		}

		lBytes0|=2;
		lBytes0|=0xa0;
		Rtmpframe[0]=(byte)lBytes0;
		Rtmpframe[1]=(byte)lABot;

		return Rtmpframe;
	}
	
	public void start() {
		super.start();

		if (t == null) {
			t = new Thread(this);
			t.start();
		}
	}

	public void stop() {
		if (t != null) {
			try {
				is.close();
			} catch (IOException e) {}
			t.interrupt();
			try {
				t.join();
			} catch (InterruptedException e) {}
			t = null;
		}

		super.stop();

		mbStarted=false;
	}
	
	@SuppressLint("NewApi")
	public void run() {
		int Len=0;
		Log.d(TAG,"AAC LATM packetizer started !");

		//send begin ts
		sendBeginTS(1024*1000,msamplingRate);

		try {
			while (!Thread.interrupted()) 
			{
				synchronized(mbNeedStopLock)
				{
					if (this.mbNeedStop)
						break;
				}
				Len=is.read(mRtmpBuff,0,MAXPACKETSIZE);

				if (Len>0) {
					byte[] lpVideo= AudioToRTMPFrame(mRtmpBuff,Len);
					
					if (mpCallback!=null&&mpCallback.RtmpAACPacketizerStartable())
					{
						long liTS=this.getTS();

						// Until started, each startable pass restarts the clock and sends only the
						// config. The frame read in that pass is not forwarded, and with no config
						// nothing is sent.
						if (!this.mbStarted)
						{
							sendBeginTS(1024*1000,msamplingRate);
							if (m_aac_specific_config!=null)
							{
								mpCallback.RtmpAACPacketizerData(this,m_aac_specific_config,m_aac_specific_config.length,0);
								mbStarted=true;
							}
						}
						else
						{
							mpCallback.RtmpAACPacketizerData(this,lpVideo,lpVideo.length,liTS);
						}
					

						this.waitTS(liTS);
					}
				}	
			}
		} catch (IOException e) {
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.e(TAG,"ArrayIndexOutOfBoundsException: "+(e.getMessage()!=null?e.getMessage():"unknown error"));
			e.printStackTrace();
		}

		synchronized(mbNeedStopLock)
		{
			mbStoped=true;
		}

		Log.d(TAG,"AAC LATM packetizer stopped !");

	}

}
