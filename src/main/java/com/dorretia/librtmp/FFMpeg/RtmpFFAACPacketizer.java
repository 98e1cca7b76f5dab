package com.dorretia.librtmp.FFMpeg;

import android.util.Log;

import com.dorretia.librtmp.RtmpAudioAbstractPacketizer;

import java.io.IOException;

/**
 * Pulls one audio frame every AAC packet period from an FFmpeg input stream, timestamped from the
 * start of run().
 */
public class RtmpFFAACPacketizer extends RtmpAudioAbstractPacketizer implements Runnable {

	private Thread t;
	private final static String TAG = "AACADTSPacketizer";

	long m_epoch = 0 ;
	long m_nextMixTime = 0 ;

	public RtmpFFAACPacketizer() {
		super();
	}

	@Override
	public void start() {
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
			} catch (IOException ignore) {}
			t.interrupt();
			try {
				t.join();
			} catch (InterruptedException e) {}
			t = null;
		}
	}

    @Override
    public void setSamplingRate(int samplingRate) {
        msamplingRate = samplingRate;
    }

	@Override
	public void run() {

		Log.d("FFMPEG","AAC FF packetizer started !");
		// One AAC frame holds 1024 samples, so at 44100 Hz this is 23 ms after integer division; a
		// sampling rate of 0 throws.
		int aacPacketTime = (1024*1000)/msamplingRate;

		m_nextMixTime = System.nanoTime()/1000000;
		m_epoch = System.nanoTime()/1000000;

		long listime;
		try {
			while (!Thread.interrupted()) {

				long loNow = System.nanoTime()/1000000;
				// Busy-polls the clock; the thread never sleeps between frames.
				if (loNow >= m_nextMixTime) {
					m_nextMixTime = loNow + aacPacketTime;
					// The timestamp passed is the end of the next period, relative to the epoch.
					listime = m_nextMixTime - m_epoch;
					((RtmpFFMpegInputStream)is).DealOneAudioFrame((int)listime);
				}
			}
		} catch (ArrayIndexOutOfBoundsException ex) {
			Log.e(TAG,"ArrayIndexOutOfBoundsException: " + (ex.getMessage()!=null?ex.getMessage():"unknown error"));
			ex.printStackTrace();
		}
		Log.d("FFMPEG","AAC FF packetizer stopped !");
	}

	/**
	 * Reads exactly length bytes from inputStream and writes them into the buffer
	 * @param buffer Buffer to hold the data read from inputStream
	 * @param offset Where to start writing data in buffer
	 * @param length How many bytes are to be written in buffer
	 * @return int How many bytes were actually read
	 * @throws java.io.IOException
	 */
	private int fill(byte[] buffer, int offset, int length) throws IOException {

		int sum = 0, len;

		while (sum < length) {

			len = is.read(buffer, offset+sum, length-sum);
			if (len < 0) {
				throw new IOException("End of stream");
			}
			else sum+=len;

		}

		return sum;
	}

}
