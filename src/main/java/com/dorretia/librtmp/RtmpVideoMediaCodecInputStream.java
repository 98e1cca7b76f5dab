package com.dorretia.librtmp;

import android.media.MediaCodec;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * The output of a started MediaCodec encoder as a stream: each output buffer (an encoded frame
 * after its start code) is read out, and available() tells what is left of it. A read waits for
 * the next buffer; once the stream is closed reads throw.
 */
public class RtmpVideoMediaCodecInputStream extends InputStream {

	private MediaCodec mMediaCodec = null;
	private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
	private ByteBuffer mBuffer = null;
	private int mIndex = -1;
	private volatile boolean mClosed = false;

	public RtmpVideoMediaCodecInputStream(MediaCodec apMediaCodec) {
		mMediaCodec = apMediaCodec;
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
		// Format changes and empty buffers are passed over.
		while (mBuffer == null) {
			if (mClosed) {
				throw new IOException("This InputStream was closed");
			}
			// Each try waits up to 100000 µs (0.1 s). A negative index, such as a timeout or
			// format change, just loops, checking close each time.
			mIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 100000);
			if (mIndex >= 0) {
				if (mBufferInfo.size > 0) {
					// getOutputBuffer(int) needs API 21.
					mBuffer = mMediaCodec.getOutputBuffer(mIndex);
					mBuffer.position(mBufferInfo.offset);
					mBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
				} else {
					// Empty buffers go straight back to the codec.
					mMediaCodec.releaseOutputBuffer(mIndex, false);
				}
			}
		}

		int liLen = Math.min(aiLength, mBuffer.remaining());
		mBuffer.get(apBuffer, aiOffset, liLen);
		if (!mBuffer.hasRemaining()) {
			mBuffer = null;
			// Released only after its last byte is read; false, because encoder output is not
			// rendered.
			mMediaCodec.releaseOutputBuffer(mIndex, false);
		}
		return liLen;
	}

	@Override
	public int available() {
		return mBuffer == null ? 0 : mBuffer.remaining();
	}
}
