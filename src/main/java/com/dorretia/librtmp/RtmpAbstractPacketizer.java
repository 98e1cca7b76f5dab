/*
 * Base for packetizers that pace output to real time and stop cooperatively. sendBeginTS sets a
 * clock of m_iTimeBase/m_iRate ms per packet. getTS gives the next timestamp, and waitTS sleeps
 * until it is due and counts the packet. stop raises mbNeedStop and polls up to 30 times at 100 ms
 * for mbStoped.
 */
package com.dorretia.librtmp;

import com.dorretia.streaming.base.AbstractPacketizer;

public abstract class RtmpAbstractPacketizer extends AbstractPacketizer {	
	
	// Maximum number of bytes read per packet
	protected static final int MAXPACKETSIZE  = 1272;

	public static final int MTU = 1300;

	public static final int RTP_HEADER_LENGTH = 12;
	
	protected static final int rtphl = RTP_HEADER_LENGTH;
	
	protected int msamplingRate=1;
	
	protected int mChannel=1;
	
	long m_StartTime=0;
	
	long m_SendCount=0;
	
	long m_lastTS = 0;
	
	long m_iTimeBase = 0;
	
	long m_iRate = 0;

	boolean mbStarted = false;

	//开始，结束控制
	protected Object mbNeedStopLock=new Object();
	boolean mbNeedStop=false;
	boolean mbStoped=true;

	public RtmpAbstractPacketizer() {
		super(1);
	}

	public void setChannel(int aiChannel) {
		mChannel=aiChannel;
	}
	public void setSamplingRate(int samplingRate) {
		msamplingRate=samplingRate;
	}

	//send ts
	public void sendBeginTS(long aiTimeBase,long aiRate)
	{
		m_StartTime=System.nanoTime()/1000000l;
		m_lastTS=0;
		m_SendCount=0;
		m_iTimeBase=aiTimeBase;
		m_iRate=aiRate;
	}

	public long getTS()
	{
		// Example: base 1024000 at rate 44100 gives 0, 23 and 46 ms for the first three packets,
		// because integer division truncates.
		long liTS=m_SendCount*m_iTimeBase/m_iRate;
		return liTS;
	}

	public void waitTS(long ai_TS)
	{
		long liTS=ai_TS;

		long curtime=System.nanoTime()/1000000l;

		// The gap to this timestamp, minus the time spent since the last send. A late packet gets
		// a non-positive value and does not wait.
		long liSleep=liTS-m_lastTS-(curtime-m_StartTime);//sleep to send
		{
			if (liSleep>0&&liSleep<liTS-m_lastTS)
			{
				try {
					Thread.sleep(liSleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		m_SendCount++;

		m_lastTS=liTS;
		m_StartTime=System.nanoTime()/1000000l;
	}

	//需要调用base.start(),base.stop();
	public void startex() {}
	
	public void stop() {
		synchronized(mbNeedStopLock)
		{
			mbNeedStop=true;
		}
		for (int i=0;i<30;i++)
		{
			if (mbStoped)
				break;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void start() {
		synchronized(mbNeedStopLock)
		{
			mbNeedStop=false;
			mbStoped=false;
		}
	}

	
}
