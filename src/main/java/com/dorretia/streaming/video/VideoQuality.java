package com.dorretia.streaming.video;

/**
 * Size (pixels), frame rate (fps) and bitrate (bit/s) of a video track.
 */
public class VideoQuality {

	/** 640x480 at 15 fps and 500 kbit/s. */
	public final static VideoQuality DEFAULT_VIDEO_QUALITY = new VideoQuality(640, 480, 15, 500000);

	/**
	 * Pixels; VideoStream.getVideoQuality() swaps width and height when frames are turned 90 or
	 * 270 degrees.
	 */
	public int resX = 0;
	public int resY = 0;
	public int framerate = 0;
	public int bitrate = 0;

	public VideoQuality(int aiResX, int aiResY, int aiFramerate, int aiBitrate) {
		resX = aiResX;
		resY = aiResY;
		framerate = aiFramerate;
		bitrate = aiBitrate;
	}
}
