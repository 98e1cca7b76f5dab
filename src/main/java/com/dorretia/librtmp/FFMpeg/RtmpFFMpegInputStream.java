/*
 * Presents an encoder's output buffers through the InputStream type. The constructor picks the
 * video or audio encoder's buffer array, the DealOne methods forward a frame time to that encoder,
 * and available() works from the current buffer and the stored FFBufferInfo.
 */
package com.dorretia.librtmp.FFMpeg;

import android.annotation.SuppressLint;
import android.media.MediaFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class RtmpFFMpegInputStream extends InputStream {
	
	final public String TAG = "FFMPEGEncoder";
	public MediaFormat mMediaFormat;
	
	private FFMpegEncdoer mFFMediaCodec = null;
	private FFBufferInfo mBufferInfo = new FFBufferInfo();
	private ByteBuffer[] mBuffers = null;
	private ByteBuffer mBuffer = null;
	private int mIndex = -1;
	private boolean mClosed = false;

	public RtmpFFMpegInputStream( FFMpegEncdoer mediaCodec, int aiType ) {
		mFFMediaCodec = mediaCodec;
		// A type of 1 selects the video encoder's buffers; any other value selects the audio
		// encoder's.
		if ( aiType == 1 )
		{
			mBuffers = mFFMediaCodec.GetVideoEncoder().getOutputBuffers();
		}
		else
		{
			mBuffers = mFFMediaCodec.GetAudioEncoder().getOutputBuffers();
		}
	}

	
	@Override
	public void close() {
		mClosed = true;
	}
	
	@Override
	public int read() throws IOException {
		return 0;
	}
		
	public void DealOneVideoFrame(int aiTimeSpan)
	{
		mFFMediaCodec.GetVideoEncoder().DealOneFrame( aiTimeSpan );
	}
	
	public void DealOneAudioFrame(int aiTimeSpan)
	{
		mFFMediaCodec.GetAudioEncoder().DealOneFrame( aiTimeSpan );
	}

	@Override
	public int available() {
		if (mBuffer != null) {
			// Unread bytes are the recorded frame size minus the buffer position, e.g. size 1000
			// at position 400 gives 600.
			return mBufferInfo.size
					- (mBuffer.position());
		}
		return 0;
	}
	
	public FFBufferInfo getLastBufferInfo() {
		return mBufferInfo;
	}	
}
