package com.dorretia.streaming.audio;

/**
 * Sampling rate (Hz), bitrate (bit/s) and channel count of an audio track.
 */
public class AudioQuality {

	/** 44.1 kHz mono at 64 kbit/s. */
	public final static AudioQuality DEFAULT_AUDIO_QUALITY = new AudioQuality(44100, 64000, 1);

	public int samplingRate = 0;
	public int bitRate = 0;
	/**
	 * 2 records stereo; any other count records mono (see channelConfig in AudioStream).
	 */
	public int channel = 0;

	public AudioQuality(int aiSamplingRate, int aiBitRate, int aiChannel) {
		samplingRate = aiSamplingRate;
		bitRate = aiBitRate;
		channel = aiChannel;
	}
}
