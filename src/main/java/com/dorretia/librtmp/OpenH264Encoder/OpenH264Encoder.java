/*
 * Drives a native H.264 encoder through a buffer-index protocol shaped like MediaCodec. A
 * successful VideoInit allocates the native frame buffers and extracts SPS and PPS. A caller then
 * takes a free index from dequeueInputBuffer, fills that buffer and passes the index to
 * queueInputBuffer. dequeueOutputBuffer encodes the oldest queued index in place and returns it,
 * and releaseOutputBuffer makes it free again. The input and output arrays are the same buffers.
 */
package com.dorretia.librtmp.OpenH264Encoder;

import android.media.MediaCodec;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class OpenH264Encoder {
	static {
		// A load failure is only logged, so the class still initializes and the error surfaces
		// when a native method is first called.
		try {
			System.loadLibrary("yuv");
			System.loadLibrary("openh264");
			System.loadLibrary("openh264encoder");
		} catch (UnsatisfiedLinkError e) {
			Log.e(OpenH264Encoder.TAG, e.getMessage());
		}
	}
	
	protected final static String TAG = "OpenH264Encoder";
	
	private int miRote = 0; 
	
	private byte[] mSps = null;
	
	private byte[] mPps = null;

	long mpNative = 0;

	public OpenH264Encoder() {
		Test();
		int liKey = new Random(System.currentTimeMillis()).nextInt(100) * 18506;

		mpNative = NewInstance(liKey);
	}

	public int VideoInit(int aiSrcWidth, int aiSrcHeight, int aiTagWidth,
			int aiTagHeight, int aiFPS, int aiBitrate, int aiRote) {
		
		int liRet = VideoInit(mpNative, aiSrcWidth, aiSrcHeight, aiTagWidth,
				aiTagHeight, aiFPS, aiBitrate, aiRote);
		
		// On a nonzero result no buffers are allocated and the native code is returned to the
		// caller.
		if ( liRet == 0 )
		{
			miRote = aiRote;
			
			int liLen = NeedFrameBufferCount( mpNative );
			mpDataBuff = new ByteBuffer[liLen];
			
			for ( int i = 0 ; i < liLen ; ++i ) {
				mpDataBuff[i] = NewFrameBuffer( mpNative, i );
				// All indices start free, so the first liLen dequeueInputBuffer calls each get a
				// distinct buffer.
				mpInputSet.add( i );
			}
			
			CalsSpsPps();
		}
		else
		{
			return liRet;
		}

		return liRet;
	}

	public String VideoEncode(int aiInIndex, long aiTimeSpan) {
		return VideoEncode(mpNative, aiInIndex, aiTimeSpan);
	}
	
	public String VideoEncodeExt(int aiInIndex, int aiSrcIsNV21, int aiRote, long aiTimeSpan)
	{
		return VideoEncodeExt( mpNative, aiInIndex, aiSrcIsNV21, aiRote, aiTimeSpan );
	}
	
	public byte[] GetSps() {
		return mSps;
	}

	public byte[] GetPps() {
		return mPps;
	}

	public ByteBuffer[] GetVideoBufferList() {
		return GetVideoBufferList(mpNative);
	}
	
	int miType = 1;	
	public int Start() {
		
		return 0;
	}

	ByteBuffer[] mpDataBuff = null;
	/**
	 * The free set and the queued list are each guarded by locking on the collection itself.
	 */
	HashSet<Integer> mpInputSet = new HashSet<>();
	List<Integer> mpOutBufferList = new ArrayList<>();
	
	public ByteBuffer[] getInputBuffers() {
		return mpDataBuff;
	}
	
	public ByteBuffer[] getOutputBuffers() {
		return mpDataBuff;
	}
	
	public int dequeueInputBuffer( long timeoutUs )
	{
		int liRet = -1;
		synchronized ( mpInputSet ) {
			// Hands out whichever index the set's iterator yields first, not the lowest or oldest,
			// and returns -1 at once when none are free.
			if ( !mpInputSet.isEmpty() )
			{
				Iterator<Integer> loIt = mpInputSet.iterator();
				
				while ( loIt.hasNext() )
				{
					liRet = loIt.next();
					mpInputSet.remove( liRet );
					break;
				}
			}
		}

		return liRet;
	}
	
	public void queueInputBuffer( int index, int offset, int size, long presentationTimeUs, int flags )
	{
		synchronized ( mpOutBufferList ) {
			mpOutBufferList.add( index );
		}
	}
	
	public void releaseOutputBuffer(int aiIndex) {
		if ( aiIndex >= 0 )
		{
			synchronized ( mpInputSet ) {
				mpInputSet.add( aiIndex );
			}
		}
	}
	
	public int dequeueOutputBuffer( MediaCodec.BufferInfo aoInfo, long aiTimeSpan  ) {
		int liRet = -1;
		
		int liIndex = -1;
		synchronized ( mpOutBufferList ) {
			if ( mpOutBufferList.isEmpty() )
			{
				return liRet;
			}
			liIndex = mpOutBufferList.get(0);
			mpOutBufferList.remove(0);
		}
		
		// The timestamp given to the encoder is System.nanoTime in milliseconds, e.g.
		// 5,000,000,000 ns becomes 5000.
		aiTimeSpan = System.nanoTime() / 1000000;
		String lstrRet = VideoEncodeExt( liIndex, 1, miRote, aiTimeSpan );
		
		if ( null != lstrRet ) {
			String loResult[] = lstrRet.split(",");
			
			// The native result is "status,size,type". Status 0 means the buffer now holds size
			// bytes from offset 0, so "0,1520,1" sets aoInfo.size to 1520 and returns the index;
			// any other status gives -1.
			if ( loResult.length >= 3 ) {
				int liRet2 = Integer.valueOf( loResult[0] );
				int liSize = Integer.valueOf( loResult[1] );
				// third field is the frame type; parsed but not used
				Integer.valueOf( loResult[2] );
				
				if ( liRet2 == 0 ) {
					aoInfo.offset = 0;
					aoInfo.size = liSize;
					liRet = liIndex;
				} else if ( liRet2 == 1 ) {
					liRet = -1;
				}
			}
		}
		
		// A failed or empty encode puts the index back in the free set; after a success the caller
		// must release it.
		if ( liRet == -1 ) {
			releaseOutputBuffer( liIndex );
		}
		
		return liRet;
	}

	public void stop() {
		
	}

	public void release() {
		if (mpNative != 0) {
			DelInstance(mpNative);
			mpNative = 0;
		}
	}
	
	public int SetBitrate( int aiBitrate )
	{
		return SetBitrate(mpNative, aiBitrate);
	}

	private void CalsSpsPps() {
		byte [] lpFrameBuff = null;
		
		lpFrameBuff = GetSpsAndPps( mpNative );

		int p = 0;
		int q = 0;
		int liLen = lpFrameBuff.length;
		
		// Only a result of 1 to 127 bytes beginning with a 00 00 00 01 start code is parsed;
		// otherwise mSps and mPps keep their previous values.
		if ( !(liLen < 128 && liLen > 0 && lpFrameBuff[0] == 0 && lpFrameBuff[1] == 0 && lpFrameBuff[2] == 0 && lpFrameBuff[3] == 1) ) {
			return;
		}
		
		// split the buffer at 00 00 00 01 start codes; a NAL of type 7 is the SPS, any other the PPS
		while (p < liLen) {
			// Moves p to the next start code while q marks where the current NAL begins. The first
			// pass stops at p = 0 and copies an empty slice, and each later pass copies one NAL.
			while ( ( lpFrameBuff[p+0] != 0 || lpFrameBuff[p+1] != 0 || lpFrameBuff[p+2] != 0 || lpFrameBuff[p+3] != 1 ) && ( p+3 < liLen ) ) {
				p++;
			}
			if (p+3 >= liLen) { p=liLen; }

			if ( ( lpFrameBuff[q] & 0x1F ) == 7 ) {
				mSps = new byte[p- q];
				System.arraycopy(lpFrameBuff, q, mSps, 0, p-q);
			} else {
				mPps = new byte[p- q];
				System.arraycopy(lpFrameBuff, q, mPps, 0, p-q);						
			}
			// Skips the four start-code bytes so q lands on the next NAL header byte.
			p += 4;
			q = p;
		}
	}

	private native void Test();
	
	private native long NewInstance(int straKey);

	private native int VideoInit(long mpNative, int srcWidth, int srcHeight,
			int tagWidth, int tagHeight, int fps, int bitrate, int rote);

	private native String VideoEncode(long mpNative, int liIn, long aipts);
	
	private native String VideoEncodeExt(long mpNative, int liIn, int aiSrcIsNV21, int aiRote, long aipts);
	
	private native byte[] GetSpsAndPps(long mpNative);
	
	private native int DelInstance(long mpNative);
	
	private native ByteBuffer[] GetVideoBufferList(long mpNative);
	
	private native int NeedFrameBufferCount(long mpNative);
	private native ByteBuffer NewFrameBuffer(long mpNative, int liIndex);
	
	private native int SetBitrate(long mpNative, int aiBitrate );
}
