/*
 * Binds one native encoder handle from NewInstance to the LibFFMpegEncode calls, so callers never
 * pass a handle. Each method forwards its arguments with mpInstance prepended and returns the
 * native result unchanged.
 */
package com.dorretia.librtmp.FFMpeg;

import java.nio.ByteBuffer;

public class FFMpegEncodeInstance {

	/**
	 * Type codes passed as aiIsVideo or aiType to native calls.
	 */
	public static final int DEF_VIDEO = 1;
	public static final int DEF_AUDIO = 0;
	
	private long mpInstance = 0;
	private LibFFMpegEncode mpEncodeLib = null;
	
	
	public FFMpegEncodeInstance(LibFFMpegEncode apLib){
		 mpEncodeLib = apLib;
		 // With a null library mpInstance stays 0 and mpEncodeLib stays null, so every later call
		 // throws NullPointerException.
		 if ( mpEncodeLib != null ){
			 mpInstance = mpEncodeLib.NewInstance();
		 }
	}
	
	public int VideoInit(int aiInputWidth,int aiInputHeight,int aiOutWidth,int aiOutHeight,int aiFPS){
		
		return mpEncodeLib.VideoInit(mpInstance, aiInputWidth, aiInputHeight, aiOutWidth, aiOutHeight, aiFPS);
	}
	public int Start(String aUrl){
		
		return mpEncodeLib.Start(mpInstance, aUrl);
	}
	
	public int GetOneFrameSize(int aiIsVideo){
		return mpEncodeLib.GetOneFrameSize(mpInstance,aiIsVideo);
	}
	
	public int AudioInit(int aiBitRate,int aChannels, int aSampleRate){
		return mpEncodeLib.AudioInit(mpInstance, aiBitRate, aChannels, aSampleRate);
	}
	
	public String VideoEncode(int aiInIndex, int aiTimeSpan){
		return mpEncodeLib.VideoEncode(mpInstance, aiInIndex, aiTimeSpan);
	}
	
	public String AudioEncode(int aiInIndex, int aiTimeSpan){
		return mpEncodeLib.AudioEncode(mpInstance, aiInIndex, aiTimeSpan);
	}
	
	public ByteBuffer NewOneBuffer(int aiIndex, int aiIsVideo){
		return mpEncodeLib.NewOneBuffer(mpInstance, aiIndex, aiIsVideo);
	}
	
	public int GetBufferListSize(int aiIsVideo){
		return mpEncodeLib.GetBufferListSize(mpInstance, aiIsVideo);
	}
	
}
