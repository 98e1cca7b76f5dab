package com.dorretia.streaming;

import com.dorretia.RtmpClient;
import com.dorretia.RtmpClientParam;
import com.dorretia.librtmp.RtmpClientImpl;
import com.dorretia.librtmp.RtmpH264Packetizer;
import com.dorretia.streaming.audio.AudioQuality;
import com.dorretia.streaming.audio.AudioStream;
import com.dorretia.streaming.video.VideoQuality;
import com.dorretia.streaming.video.VideoStream;

/**
 * Collects a session's settings and builds it: the tracks for the chosen encoders, sharing one
 * param where their tests are recorded (seeded from the given param), their packets going to the
 * transport, and the video track asking the client.
 */
public class SessionBuilder {

	private final static int AUDIO_AAC = 5;
	private final static int VIDEO_H264 = 1;

	/**
	 * One builder for the process: settings stay set from one build() to the next.
	 */
	private static SessionBuilder sInstance = null;

	private RtmpClientParam mParam = null;
	private int miCamera = 0;
	private int miAudioEncoder = AUDIO_AAC;
	private int miVideoEncoder = VIDEO_H264;
	private VideoQuality mVideoQuality = VideoQuality.DEFAULT_VIDEO_QUALITY;
	private AudioQuality mAudioQuality = AudioQuality.DEFAULT_AUDIO_QUALITY;
	private int miPreviewOrientation = 0;
	private Session.Callback mCallback = null;
	private RtmpClient mRtmpClient = null;
	private RtmpClientImpl mRtmpTrans = null;

	public static synchronized SessionBuilder getInstance() {
		if (sInstance == null) {
			sInstance = new SessionBuilder();
		}
		return sInstance;
	}

	/** @param apParam the settings to stream with, or AUTOSELECT (null) */
	public SessionBuilder SetRtmpClentParam(RtmpClientParam apParam) {
		mParam = apParam;
		return this;
	}

	public SessionBuilder setCamera(int aiCamera) {
		miCamera = aiCamera;
		return this;
	}

	/** 5 is AAC; any other encoder gives no audio track. */
	public SessionBuilder setAudioEncoder(int aiEncoder) {
		miAudioEncoder = aiEncoder;
		return this;
	}

	/** 1 is H.264; any other encoder gives no video track. */
	public SessionBuilder setVideoEncoder(int aiEncoder) {
		miVideoEncoder = aiEncoder;
		return this;
	}

	public SessionBuilder setVideoQuality(VideoQuality apQuality) {
		mVideoQuality = apQuality;
		return this;
	}

	public SessionBuilder setAudioQuality(AudioQuality apQuality) {
		mAudioQuality = apQuality;
		return this;
	}

	/** Degrees the preview is turned on screen. */
	public SessionBuilder setPreviewOrientation(int aiOrientation) {
		miPreviewOrientation = aiOrientation;
		return this;
	}

	public SessionBuilder setCallback(Session.Callback apCallback) {
		mCallback = apCallback;
		return this;
	}

	public SessionBuilder setRtmpClient(RtmpClient apClient) {
		mRtmpClient = apClient;
		return this;
	}

	public SessionBuilder setRtmpTrans(RtmpClientImpl apTrans) {
		mRtmpTrans = apTrans;
		return this;
	}

	public Session build() {
		// Both tracks share this new param, so their test results land in one object, the one
		// GetTestSuccessRtmpClentParam answers.
		RtmpClientParam lpParam = new RtmpClientParam();
		if (mParam != null) {
			mParam.mVideoBack.CopyTo(lpParam.mVideoBack);
			mParam.mVideoFront.CopyTo(lpParam.mVideoFront);
			mParam.mAudio.CopyTo(lpParam.mAudio);
			lpParam.mOrientation = mParam.mOrientation;
		}
		// Picks the camera's entry, the one VideoStream.configure() fills through
		// GetCurrentVideo().
		lpParam.SetCurrentVideo(miCamera);

		VideoStream lpVideo = null;
		AudioStream lpAudio = null;
		if (miVideoEncoder == VIDEO_H264) {
			// The cast below holds because getPacketizer() answers the track's RtmpH264Packetizer;
			// its packets go to mRtmpTrans.
			lpVideo = new VideoStream(miCamera, mVideoQuality, miPreviewOrientation, lpParam, mRtmpClient);
			((RtmpH264Packetizer) lpVideo.getPacketizer()).SetCallBack(mRtmpTrans);
		}
		if (miAudioEncoder == AUDIO_AAC) {
			lpAudio = new AudioStream(mAudioQuality, lpParam);
			// Set before start(), which hands it to the packetizer.
			lpAudio.mAACCallBack = mRtmpTrans;
		}
		// Encoders other than AAC and H.264 leave the track null, and the session skips it.
		return new Session(lpAudio, lpVideo, mCallback);
	}
}
