package com.dorretia.librtmp.OpenH264Encoder;

import android.media.MediaCodec;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * The output of an {@link OpenH264Encoder} as a stream: each encoded frame (a start code and one
 * NAL unit) is read out of its buffer, and available() tells what is left of the current frame.
 * A read waits for the next frame; once the stream is closed reads throw.
 */
public class OpenH264InputStream extends InputStream {

	private OpenH264Encoder mEncoder = null;
	private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
	private ByteBuffer mBuffer = null;
	private int mIndex = -1;
	private volatile boolean mClosed = false;

	public OpenH264InputStream(OpenH264Encoder apEncoder) {
		mEncoder = apEncoder;
	}

	@Override
	public void close() {
		mClosed = true;
	}

	@Override
	public int read() throws IOException {
		byte[] lpOne = new byte[1];
		read(lpOne, 0, 1);
		return lpOne[0] & 0xFF;
	}

	@Override
	public int read(byte[] apBuffer, int aiOffset, int aiLength) throws IOException {
		// Waits for the encoder to hand out the next frame.
		while (mBuffer == null) {
			if (mClosed) {
				throw new IOException("This InputStream was closed");
			}
			// A timeout of 0 polls without waiting, with a 5 ms sleep between tries. close() from
			// another thread ends the wait at the next check, since mClosed is volatile.
			mIndex = mEncoder.dequeueOutputBuffer(mBufferInfo, 0);
			if (mIndex >= 0) {
				// The duplicate has its own position and limit, so the encoder's buffer is left as
				// it was.
				mBuffer = mEncoder.getOutputBuffers()[mIndex].duplicate();
				mBuffer.position(mBufferInfo.offset);
				mBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
			} else {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					throw new IOException("Interrupted");
				}
			}
		}

		// A frame larger than the caller's range is handed out over several reads.
		int liLen = Math.min(aiLength, mBuffer.remaining());
		mBuffer.get(apBuffer, aiOffset, liLen);
		if (!mBuffer.hasRemaining()) {
			mBuffer = null;
			// The buffer goes back to the encoder only once fully read.
			mEncoder.releaseOutputBuffer(mIndex);
		}
		return liLen;
	}

	@Override
	public int available() {
		return mBuffer == null ? 0 : mBuffer.remaining();
	}
}
