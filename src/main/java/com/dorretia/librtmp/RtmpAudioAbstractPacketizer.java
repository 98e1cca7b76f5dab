/*
 * Adds to the packetizer base the saved AAC configuration, a 32768-byte read buffer and a Callback
 * through which subclasses report start, data and stop and learn whether sending may begin.
 */
package com.dorretia.librtmp;

import com.dorretia.streaming.base.AbstractPacketizer;

public abstract class RtmpAudioAbstractPacketizer extends RtmpAbstractPacketizer {
	
	public byte[] m_aac_specific_config=null;//用于保存第一次收到的配置
	

	public interface Callback
	{
		public void RtmpAACPacketizerStart(AbstractPacketizer aSource);
		public void RtmpAACPacketizerData(AbstractPacketizer aSource,byte[] apData,int aiLen,long aiTS);
		public void RtmpAACPacketizerStop(AbstractPacketizer aSource);
		public boolean RtmpAACPacketizerStartable();
	}

	protected Callback mpCallback=null;

	public void SetCallBack(Callback apCallBack)
	{
		mpCallback=apCallBack;
	}

	protected int mRtmpBuffLen= 32768;
	protected byte[] mRtmpBuff=new byte[mRtmpBuffLen];

}
