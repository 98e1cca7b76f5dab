package com.dorretia.streaming.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.dorretia.RtmpClientParam;
import com.dorretia.aacencoder.VoAACEncoder;
import com.dorretia.librtmp.RtmpAACLATMPacketizer;
import com.dorretia.librtmp.RtmpAudioAbstractPacketizer;
import com.dorretia.streaming.Stream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Random;

/**
 * The audio track: PCM from the microphone (AudioRecord) is encoded to AAC with VoAACEncoder and
 * read by an RtmpAACLATMPacketizer, which hands the frames to {@link #mAACCallBack}. configure()
 * tests the microphone format and the encoder and records the result in the session's param.
 */
public class AudioStream implements Stream {

	/** AAC sampling frequency indexes, as in the AudioSpecificConfig. */
	private final static int[] SAMPLING_RATES = { 96000, 88200, 64000, 48000, 44100, 32000, 24000,
			22050, 16000, 12000, 11025, 8000 };
	/** AAC LC. */
	private final static int PROFILE = 2;

	/** Receives the packetizer's frames; set before start(). */
	public RtmpAudioAbstractPacketizer.Callback mAACCallBack = null;

	private AudioQuality mQuality = null;
	private RtmpClientParam mParam = null;
	private byte mMode = 4;
	/**
	 * Set from any thread, read on the packetizer's thread.
	 */
	private volatile boolean mbMute = false;
	private boolean mbStreaming = false;
	private AudioRecord mAudioRecord = null;
	private VoAACEncoder mEncoder = null;
	private RtmpAACLATMPacketizer mPacketizer = null;
	private int miSSRC = new Random().nextInt();

	/**
	 * @param apParam where configure() records the tested audio settings
	 */
	public AudioStream(AudioQuality apQuality, RtmpClientParam apParam) {
		mQuality = apQuality;
		mParam = apParam;
	}

	public AudioQuality getAudioQuality() {
		return mQuality;
	}

	/**
	 * The streaming method the param asks for; VoAACEncoder is the one this track has, and the
	 * mode is recorded with the tested settings.
	 */
	public void setStreamingMethod(byte aMode) {
		mMode = aMode;
	}

	public RtmpClientParam GetTestSuccessRtmpClentParam() {
		return mParam;
	}

	/** Muted, the microphone's samples are replaced by silence. */
	public void setAudioMute(boolean abMute) {
		mbMute = abMute;
	}

	public boolean getAudioMute() {
		return mbMute;
	}

	private int channelConfig() {
		return mQuality.channel == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
	}

	/** Bytes of one AAC frame of 16-bit PCM: 1024 samples per channel. */
	private int frameBytes() {
		// 16-bit samples: 2048 bytes mono, 4096 stereo.
		return 1024 * 2 * mQuality.channel;
	}

	/** Index of the sampling rate in the AAC table, -1 if it has none. */
	private int samplingIndex() {
		for (int i = 0; i < SAMPLING_RATES.length; i++) {
			if (SAMPLING_RATES[i] == mQuality.samplingRate) {
				return i;
			}
		}
		return -1;
	}

	/** The AudioSpecificConfig: profile, sampling frequency index and channels. */
	private int audioConfig() {
		// For 44100 Hz mono: (2 << 11) | (4 << 7) | (1 << 3) = 0x1208. configure() refuses rates
		// not in the table before calling this.
		return (PROFILE << 11) | (samplingIndex() << 7) | (mQuality.channel << 3);
	}

	private void initEncoder(VoAACEncoder apEncoder) throws IOException {
		// The encoder takes kbit/s: 64000 bit/s is passed as 64.
		if (apEncoder.Init(mQuality.samplingRate, mQuality.channel, (short) (mQuality.bitRate / 1000),
				(short) PROFILE) != 0) {
			throw new IOException("AAC encoder cannot take " + mQuality.samplingRate + " Hz, "
					+ mQuality.channel + " channels, " + mQuality.bitRate + " bit/s");
		}
	}

	/**
	 * Tests that the microphone takes the format and that the encoder encodes a frame of it, and
	 * records the settings in the param.
	 */
	@Override
	public synchronized void configure() throws IOException {
		// A rate missing from the AAC table, or a format the microphone refuses (a size of 0 or a
		// negative error code), fails here before the encoder is tried.
		if (samplingIndex() < 0 || AudioRecord.getMinBufferSize(mQuality.samplingRate, channelConfig(),
				AudioFormat.ENCODING_PCM_16BIT) <= 0) {
			throw new IOException("The microphone cannot record " + mQuality.samplingRate + " Hz");
		}

		VoAACEncoder lpEncoder = new VoAACEncoder();
		try {
			initEncoder(lpEncoder);
			if (lpEncoder.Enc(new byte[frameBytes()]) == null) {
				throw new IOException("AAC encoder gave no frame");
			}
		} finally {
			// Released even when the test fails, so a test leaves no native encoder open.
			lpEncoder.Uninit();
		}

		// Written only when both tests pass.
		mParam.mAudio.miMode = mMode;
		mParam.mAudio.miSamplingRate = mQuality.samplingRate;
		mParam.mAudio.miBitRate = mQuality.bitRate;
		mParam.mAudio.miChannel = mQuality.channel;
		mParam.mAudio.mProfile = PROFILE;
		mParam.mAudio.mConfig = audioConfig();
	}

	@Override
	public synchronized void start() throws IOException {
		// A second start() while streaming does nothing.
		if (mbStreaming) {
			return;
		}
		// At least two frames of room, e.g. 4096 bytes for mono, even when the platform minimum is
		// smaller.
		int liBufferSize = Math.max(AudioRecord.getMinBufferSize(mQuality.samplingRate, channelConfig(),
				AudioFormat.ENCODING_PCM_16BIT), 2 * frameBytes());
		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mQuality.samplingRate, channelConfig(),
				AudioFormat.ENCODING_PCM_16BIT, liBufferSize);
		if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			// A failed AudioRecord is released here; nothing else is started yet.
			mAudioRecord.release();
			mAudioRecord = null;
			throw new IOException("The microphone cannot be opened");
		}
		mEncoder = new VoAACEncoder();
		initEncoder(mEncoder);
		mAudioRecord.startRecording();

		mPacketizer = new RtmpAACLATMPacketizer();
		mPacketizer.setSamplingRate(mQuality.samplingRate);
		mPacketizer.setChannel(mQuality.channel);
		mPacketizer.SetCallBack(mAACCallBack);
		mPacketizer.setInputStream(new AACInputStream());
		mPacketizer.start();
		mbStreaming = true;
	}

	@Override
	public synchronized void stop() {
		if (mPacketizer != null) {
			mPacketizer.stop();
			mPacketizer = null;
		}
		if (mAudioRecord != null) {
			mAudioRecord.stop();
			mAudioRecord.release();
			mAudioRecord = null;
		}
		if (mEncoder != null) {
			mEncoder.Uninit();
			mEncoder = null;
		}
		mbStreaming = false;
	}

	/** RTMP runs over TCP: there is no time to live to set. */
	@Override
	public void setTimeToLive(int ttl) {
	}

	@Override
	public long getBitrate() {
		return mQuality.bitRate;
	}

	@Override
	public int getSSRC() {
		return miSSRC;
	}

	@Override
	public boolean isStreaming() {
		return mbStreaming;
	}

	/**
	 * What the packetizer reads: first the 2-byte AudioSpecificConfig, then one encoded frame per
	 * read, each from 1024 samples per channel of the microphone.
	 */
	private class AACInputStream extends InputStream {

		private boolean mbConfigRead = false;
		/**
		 * close() may come from another thread; it is checked between reads.
		 */
		private volatile boolean mbClosed = false;
		private byte[] mPcm = new byte[frameBytes()];

		@Override
		public void close() {
			mbClosed = true;
		}

		@Override
		public int read() throws IOException {
			byte[] lpOne = new byte[1];
			read(lpOne, 0, 1);
			return lpOne[0] & 0xFF;
		}

		@Override
		public int read(byte[] apBuffer, int aiOffset, int aiLength) throws IOException {
			byte[] lpFrame;
			// The packetizer's first read answers the 2-byte config, not audio.
			if (!mbConfigRead) {
				mbConfigRead = true;
				lpFrame = new byte[] { (byte) (audioConfig() >> 8), (byte) audioConfig() };
			} else {
				int liRead = 0;
				// AudioRecord.read can return fewer bytes than asked; reading goes on until a
				// whole frame is in.
				while (liRead < mPcm.length) {
					if (mbClosed) {
						throw new IOException("This InputStream was closed");
					}
					int liLen = mAudioRecord.read(mPcm, liRead, mPcm.length - liRead);
					if (liLen < 0) {
						throw new IOException("AudioRecord read error " + liLen);
					}
					liRead += liLen;
				}
				// Muting zeroes the samples after reading, so the microphone keeps being drained
				// and frames keep coming at its pace.
				if (mbMute) {
					Arrays.fill(mPcm, (byte) 0);
				}
				lpFrame = mEncoder.Enc(mPcm);
			}
			// A buffer shorter than the unit gets its first aiLength bytes; the rest of the unit
			// is not kept.
			int liLen = Math.min(aiLength, lpFrame.length);
			System.arraycopy(lpFrame, 0, apBuffer, aiOffset, liLen);
			return liLen;
		}
	}
}
