package com.dorretia.streaming.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Base64;
import android.view.SurfaceHolder;

import com.dorretia.RtmpClientParam;
import com.dorretia.librtmp.RtmpH264Packetizer;
import com.dorretia.librtmp.RtmpVideoMediaCodecInputStream;
import com.dorretia.librtmp.OpenH264Encoder.OpenH264Encoder;
import com.dorretia.librtmp.OpenH264Encoder.OpenH264InputStream;
import com.dorretia.streaming.Stream;
import com.dorretia.streaming.base.AbstractPacketizer;
import com.dorretia.streaming.gl.SurfaceView;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Random;

/**
 * The video track: the camera's NV21 preview frames are encoded to H.264 by OpenH264Encoder (or
 * by a MediaCodec encoder when the param's mode asks for one) and read by an RtmpH264Packetizer.
 * configure() tests the encoder and records the settings, SPS and PPS in the session's param.
 * The same frames give the snapshots of GetPic() and, for a sub-stream, the picture drawn into
 * the second surface.
 */
public class VideoStream implements Stream, Camera.PreviewCallback {

	/**
	 * What the stream asks of, and tells, the client it streams for.
	 */
	public interface VSCallback {
		/** The screen's Surface.ROTATION_* value. */
		public int onVideoStreamGetWindowManagerOrientation();

		public void onVideoStreamGetPic(Bitmap aBitmap);

		/** Bytes sent so far, -1 when the transport does not count them. */
		public long OnVideoStreamGetTransByte();

		public int onVideoStreamGetJobQueueCount();

		public long onVideoStreamCallCleanJob();

		public void onVideoStreamBitrateChange(boolean abNeedStop, int aiChangeToBitrate);

		public void onVideoStreamkbps(int aikbps);
	}

	private final static String MIME = "video/avc";
	/**
	 * configure() falls back from 2 to 3 when no MediaCodec encoder passes; any other value is
	 * taken as 3.
	 */
	private final static byte MODE_MEDIACODEC_API = 2;
	private final static byte MODE_OPENH264 = 3;
	/** About two seconds of audio and video packets waiting to be sent. */
	private final static int MAX_SEND_QUEUE = 100;
	/** Below this bitrate the stream asks to be stopped instead of lowered. */
	private final static int MIN_BITRATE = 100 * 1024;

	private VideoQuality mQuality = null;
	private RtmpClientParam mParam = null;
	private VSCallback mCallback = null;
	private RtmpH264Packetizer mPacketizer = new RtmpH264Packetizer();
	private int miCameraId = 0;
	private int miPreviewOrientation = 0;
	private byte mMode = MODE_OPENH264;
	private SurfaceView mSurfaceView = null;
	private SurfaceView mSurfaceView2 = null;
	private boolean mbSubStream = false;
	private int[] mClip = null;

	private Camera mCamera = null;
	private int miPreviewWidth = 0;
	private int miPreviewHeight = 0;
	private boolean mbPreviewStarted = false;
	/**
	 * True when start() opened the preview; stop() then closes it, while a preview opened by the
	 * caller outlives stop().
	 */
	private boolean mbPreviewForStream = false;
	/**
	 * True at first, so the first start() runs configure().
	 */
	private boolean mbNeedUpdate = true;
	private boolean mbStreaming = false;
	/**
	 * Set by GetPic() on any thread, cleared on the camera's callback thread.
	 */
	private volatile boolean mbGetPic = false;

	/**
	 * -1 means unset; outQuality() then falls back to the speed-test values or the quality.
	 */
	private int miOutWidth = -1;
	private int miOutHeight = -1;
	private int miOutBitrate = -1;
	private int miSpeedBitrate = -1;
	private int miSpeedFps = -1;
	private int miBitrate = 0;
	private long miLastCheck = 0;
	private long miLastBytes = 0;

	/**
	 * Guards the encoders between start()/stop(), setBitrate() and onPreviewFrame(), apart from
	 * the object lock, so frames and bitrate changes do not wait for a synchronized configure()
	 * test.
	 */
	private final Object mEncoderLock = new Object();
	private OpenH264Encoder mOpenH264 = null;
	private MediaCodec mMediaCodec = null;
	private String mstrMediaCodecName = "";
	private int miColorFormat = 0;
	private boolean mbPlanar = false;
	private int miSSRC = new Random().nextInt();

	/**
	 * @param apParam where configure() records the tested video settings
	 */
	public VideoStream(int aiCameraId, VideoQuality apQuality, int aiPreviewOrientation,
			RtmpClientParam apParam, VSCallback apCallback) {
		miCameraId = aiCameraId;
		mQuality = apQuality;
		miPreviewOrientation = aiPreviewOrientation;
		mParam = apParam;
		mCallback = apCallback;
	}

	public AbstractPacketizer getPacketizer() {
		return mPacketizer;
	}

	/** MODE_OPENH264 (3) or MODE_MEDIACODEC_API (2). */
	public void setStreamingMethod(byte aMode) {
		mMode = aMode;
	}

	public RtmpClientParam GetTestSuccessRtmpClentParam() {
		return mParam;
	}

	public int getCamera() {
		return miCameraId;
	}

	/** The settings changed: the next start() tests the encoder again. */
	public void NeedUpdate() {
		mbNeedUpdate = true;
	}

	/**
	 * Output size and bitrate for the next start, -1 for the quality's own; they replace any
	 * earlier speed-test values.
	 */
	public void SetOutSize(int aiWidth, int aiHeight, int aiBitrate) {
		miOutWidth = aiWidth;
		miOutHeight = aiHeight;
		miOutBitrate = aiBitrate;
		miSpeedBitrate = -1;
		miSpeedFps = -1;
	}

	public void setSpeedTestBitrateAndFps(int aiBitrate, int aiFps) {
		miSpeedBitrate = aiBitrate;
		miSpeedFps = aiFps;
	}

	/** The next preview frame is handed to the callback as a bitmap. */
	public void GetPic() {
		mbGetPic = true;
	}

	public void setSurfaceView(SurfaceView aSurfaceView) {
		mSurfaceView = aSurfaceView;
	}

	public void setSurfaceView2(SurfaceView aSurfaceView) {
		mSurfaceView2 = aSurfaceView;
	}

	/** With a sub-stream the frames are also drawn into the second surface. */
	public void setSubStream(boolean abSubStream) {
		mbSubStream = abSubStream;
	}

	/**
	 * The part of the frame the second surface shows: (x, y, shearWidth, shearHeight) of an
	 * outWidth x outHeight picture, drawn at viewWidth x viewHeight; zero out or shear sizes show
	 * the whole frame.
	 */
	public void setSubStreamClipParams(int x, int y, int viewWidth, int viewHeight, int outWidth,
			int outHeight, int shearWidth, int shearHeight) {
		mClip = new int[] { x, y, viewWidth, viewHeight, outWidth, outHeight, shearWidth, shearHeight };
	}

	/** Output size, rate and bitrate of the next start, before any rotation. */
	private VideoQuality outQuality() {
		// Bitrate order: SetOutSize's, then the speed test's, then the quality's; frame rate:
		// speed test, then quality. E.g. SetOutSize(-1, -1, 800000) encodes the quality's size at
		// 800000 bit/s.
		return new VideoQuality(miOutWidth > 0 ? miOutWidth : mQuality.resX,
				miOutHeight > 0 ? miOutHeight : mQuality.resY,
				miSpeedFps > 0 ? miSpeedFps : mQuality.framerate,
				miOutBitrate > 0 ? miOutBitrate : (miSpeedBitrate > 0 ? miSpeedBitrate : mQuality.bitrate));
	}

	/** The quality the track is encoded at: width and height swap when frames are turned upright. */
	public VideoQuality getVideoQuality() {
		VideoQuality lpQuality = outQuality();
		// E.g. 640x480 turned by 90 degrees is encoded as 480x640.
		if (rotation() % 180 != 0) {
			return new VideoQuality(lpQuality.resY, lpQuality.resX, lpQuality.framerate, lpQuality.bitrate);
		}
		return lpQuality;
	}

	/** Degrees the camera's frames are turned to be upright on the screen as it is now. */
	private int rotation() {
		// A camera id past the device's count gives 0 instead of failing in getCameraInfo.
		if (miCameraId >= Camera.getNumberOfCameras()) {
			return 0;
		}
		Camera.CameraInfo lpInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(miCameraId, lpInfo);
		// ROTATION_* runs 0 to 3, so this is 0, 90, 180 or 270. Front cameras add it, back cameras
		// take it away: a back camera mounted at 90 with the screen at 90 gives 0.
		int liDegrees = (mCallback == null ? 0 : mCallback.onVideoStreamGetWindowManagerOrientation()) * 90;
		if (lpInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (lpInfo.orientation + liDegrees) % 360;
		}
		return (lpInfo.orientation - liDegrees + 360) % 360;
	}

	/**
	 * Tests the encoder at the output size, as it is and turned (H and V), falling back from
	 * MediaCodec to OpenH264 when no hardware encoder takes it, and records the result.
	 */
	@Override
	public synchronized void configure() throws IOException {
		VideoQuality lpQuality = outQuality();
		VideoQuality lpTurned = new VideoQuality(lpQuality.resY, lpQuality.resX, lpQuality.framerate,
				lpQuality.bitrate);
		byte[][] lpH = null;
		byte[][] lpV = null;
		// Both orientations are tested, since the screen at start() decides which one is encoded.
		byte lMode = mMode == MODE_MEDIACODEC_API ? MODE_MEDIACODEC_API : MODE_OPENH264;
		if (lMode == MODE_MEDIACODEC_API) {
			try {
				lpH = testMediaCodec(lpQuality);
				lpV = testMediaCodec(lpTurned);
			} catch (Exception e) {
				// Either size failing sends both sizes to OpenH264.
				lMode = MODE_OPENH264;
			}
		}
		if (lMode == MODE_OPENH264) {
			// An OpenH264 failure leaves configure() by IOException with nothing recorded and
			// mbNeedUpdate unchanged.
			lpH = testOpenH264(lpQuality);
			lpV = testOpenH264(lpTurned);
		}

		RtmpClientParam.Video lpVideo = mParam.GetCurrentVideo();
		lpVideo.mbSet = true;
		lpVideo.miWidth = lpQuality.resX;
		lpVideo.miHeight = lpQuality.resY;
		lpVideo.miFPS = lpQuality.framerate;
		lpVideo.miBitRate = lpQuality.bitrate;
		lpVideo.miMode = lMode;
		lpVideo.mEncoderName = lMode == MODE_MEDIACODEC_API ? mstrMediaCodecName : "OpenH264";
		lpVideo.miColorFormat = lMode == MODE_MEDIACODEC_API ? miColorFormat : ImageFormat.NV21;
		lpVideo.miPlanar = lMode == MODE_MEDIACODEC_API && mbPlanar;
		lpVideo.miReversed = false;
		lpVideo.miStride = lpQuality.resX;
		lpVideo.miSliceHeight = lpQuality.resY;
		lpVideo.miPadding = 0;
		lpVideo.mSPS_H = Base64.encodeToString(lpH[0], Base64.NO_WRAP);
		lpVideo.mPPS_H = Base64.encodeToString(lpH[1], Base64.NO_WRAP);
		lpVideo.mProfilLevel_H = profileLevel(lpH[0]);
		lpVideo.mSPS_V = Base64.encodeToString(lpV[0], Base64.NO_WRAP);
		lpVideo.mPPS_V = Base64.encodeToString(lpV[1], Base64.NO_WRAP);
		lpVideo.mProfilLevel_V = profileLevel(lpV[0]);
		lpVideo.miLastSDK = Build.VERSION.SDK_INT;
		mbNeedUpdate = false;
	}

	/** profile_idc, constraint flags and level_idc of an SPS, in hex. */
	private static String profileLevel(byte[] apSps) {
		// Byte 0 is the NAL header; bytes 1 to 3 give e.g. "42c01e". A shorter SPS gives an empty
		// string.
		return apSps.length < 4 ? "" : String.format("%02x%02x%02x", apSps[1], apSps[2], apSps[3]);
	}

	/** Encodes one frame with OpenH264; answers its SPS and PPS. */
	private byte[][] testOpenH264(VideoQuality apQuality) throws IOException {
		OpenH264Encoder lpEncoder = new OpenH264Encoder();
		try {
			if (lpEncoder.VideoInit(apQuality.resX, apQuality.resY, apQuality.resX, apQuality.resY,
					apQuality.framerate, apQuality.bitrate, 0) != 0) {
				throw new IOException("OpenH264 cannot encode " + apQuality.resX + "x" + apQuality.resY);
			}
			// A test passes only when the encoder gives an output buffer and both SPS and PPS.
			lpEncoder.queueInputBuffer(lpEncoder.dequeueInputBuffer(0), 0, 0, 0, 0);
			if (lpEncoder.dequeueOutputBuffer(new MediaCodec.BufferInfo(), 0) < 0
					|| lpEncoder.GetSps() == null || lpEncoder.GetPps() == null) {
				throw new IOException("OpenH264 gave no frame");
			}
			return new byte[][] { lpEncoder.GetSps(), lpEncoder.GetPps() };
		} finally {
			lpEncoder.release();
		}
	}

	/** The encoder's format; takes semi-planar YUV 4:2:0 input if it can, else planar. */
	private MediaFormat avcFormat(MediaCodec apCodec, VideoQuality apQuality) throws IOException {
		int liColor = -1;
		for (int liFormat : apCodec.getCodecInfo().getCapabilitiesForType(MIME).colorFormats) {
			// Semi-planar wins at once; planar is kept only until a semi-planar format turns up.
			if (liFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
				liColor = liFormat;
				break;
			} else if (liFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
				liColor = liFormat;
			}
		}
		if (liColor == -1) {
			throw new IOException(apCodec.getName() + " takes no YUV 4:2:0 input");
		}
		// toEncoderInput() and configure() follow these two fields, so the last codec looked at
		// decides the layout.
		miColorFormat = liColor;
		mbPlanar = liColor == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
		MediaFormat lpFormat = MediaFormat.createVideoFormat(MIME, apQuality.resX, apQuality.resY);
		lpFormat.setInteger(MediaFormat.KEY_BIT_RATE, apQuality.bitrate);
		lpFormat.setInteger(MediaFormat.KEY_FRAME_RATE, apQuality.framerate);
		lpFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, liColor);
		lpFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
		return lpFormat;
	}

	/** Encodes frames with a MediaCodec encoder until it gives its SPS and PPS. */
	private byte[][] testMediaCodec(VideoQuality apQuality) throws IOException {
		MediaCodec lpCodec = MediaCodec.createEncoderByType(MIME);
		try {
			lpCodec.configure(avcFormat(lpCodec, apQuality), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			lpCodec.start();
			MediaCodec.BufferInfo lpInfo = new MediaCodec.BufferInfo();
			byte[] lpFrame = new byte[apQuality.resX * apQuality.resY * 3 / 2];
			// Up to 100 rounds with 10 ms waits for input and for output, about 2 s at most. At 15
			// fps frame 3 is stamped 200000 µs.
			for (int i = 0; i < 100; i++) {
				int liIn = lpCodec.dequeueInputBuffer(10000);
				if (liIn >= 0) {
					ByteBuffer lpBuffer = lpCodec.getInputBuffer(liIn);
					toEncoderInput(lpFrame, lpBuffer, apQuality.resX, apQuality.resY);
					lpCodec.queueInputBuffer(liIn, 0, lpBuffer.position(), i * 1000000L / apQuality.framerate, 0);
				}
				int liOut = lpCodec.dequeueOutputBuffer(lpInfo, 10000);
				// The format change carries SPS (csd-0) and PPS (csd-1); encoded frames before it
				// are handed back unread.
				if (liOut == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					MediaFormat lpFormat = lpCodec.getOutputFormat();
					mstrMediaCodecName = lpCodec.getName();
					return new byte[][] { nal(lpFormat.getByteBuffer("csd-0")), nal(lpFormat.getByteBuffer("csd-1")) };
				} else if (liOut >= 0) {
					lpCodec.releaseOutputBuffer(liOut, false);
				}
			}
			throw new IOException(lpCodec.getName() + " gave no SPS/PPS");
		} finally {
			lpCodec.release();
		}
	}

	/** The NAL unit after the start code of a codec-specific data buffer. */
	private static byte[] nal(ByteBuffer apCsd) {
		int i = 0;
		// Skips the start code's zeros and then its 1: 00 00 00 01 67 42 gives 67 42. An all-zero
		// buffer throws, the length coming out negative.
		while (i < apCsd.limit() && apCsd.get(i) == 0) {
			i++;
		}
		byte[] lpNal = new byte[apCsd.limit() - i - 1];
		apCsd.position(i + 1);
		apCsd.get(lpNal);
		return lpNal;
	}

	/** NV21 into the MediaCodec encoder's input: chroma reordered to U,V (planar) or UV pairs. */
	private void toEncoderInput(byte[] apNV21, ByteBuffer apOut, int aiWidth, int aiHeight) {
		// NV21 is the Y plane, then V,U pairs. Planar output is all U (odd offsets) then all V;
		// semi-planar swaps each pair to U,V.
		int liY = aiWidth * aiHeight;
		apOut.clear();
		apOut.put(apNV21, 0, liY);
		if (mbPlanar) {
			for (int i = liY + 1; i < liY * 3 / 2; i += 2) {
				apOut.put(apNV21[i]);
			}
			for (int i = liY; i < liY * 3 / 2; i += 2) {
				apOut.put(apNV21[i]);
			}
		} else {
			for (int i = liY; i + 1 < liY * 3 / 2; i += 2) {
				apOut.put(apNV21[i + 1]);
				apOut.put(apNV21[i]);
			}
		}
	}

	/**
	 * Opens the camera at the supported preview size nearest the quality's and starts its NV21
	 * preview on the surface (on a texture when there is none).
	 */
	public synchronized void startPreview() throws IOException {
		if (mbPreviewStarted) {
			return;
		}
		mCamera = Camera.open(miCameraId);
		try {
			Camera.Parameters lpParams = mCamera.getParameters();
			Camera.Size lpSize = lpParams.getPreviewSize();
			int liArea = mQuality.resX * mQuality.resY;
			List<Camera.Size> lpSizes = lpParams.getSupportedPreviewSizes();
			if (lpSizes != null) {
				for (Camera.Size lpOne : lpSizes) {
					// Starts from the camera's current size; on a tie the earlier size stays.
					if (Math.abs(lpOne.width * lpOne.height - liArea) < Math.abs(lpSize.width * lpSize.height - liArea)) {
						lpSize = lpOne;
					}
				}
			}
			lpParams.setPreviewSize(lpSize.width, lpSize.height);
			lpParams.setPreviewFormat(ImageFormat.NV21);
			mCamera.setParameters(lpParams);
			miPreviewWidth = lpSize.width;
			miPreviewHeight = lpSize.height;
			mCamera.setDisplayOrientation(miPreviewOrientation);
			if (mSurfaceView != null) {
				mCamera.setPreviewDisplay(mSurfaceView.getHolder());
			} else {
				// With no surface the camera still gets a preview target, a texture nobody shows.
				mCamera.setPreviewTexture(new SurfaceTexture(0));
			}
			mCamera.setPreviewCallbackWithBuffer(this);
			// Three NV21 buffers of 12 bits a pixel, 460800 bytes each at 640x480; when all three
			// are out the camera drops frames.
			for (int i = 0; i < 3; i++) {
				mCamera.addCallbackBuffer(new byte[miPreviewWidth * miPreviewHeight * 3 / 2]);
			}
			mCamera.startPreview();
		} catch (IOException | RuntimeException e) {
			// A failed setup releases the camera so it is not left held; mbPreviewStarted stays
			// false.
			mCamera.release();
			mCamera = null;
			throw e;
		}
		mbPreviewStarted = true;
	}

	public synchronized void stopPreview() {
		if (mCamera != null) {
			// The callback goes first so no frame arrives while the camera is being released.
			mCamera.setPreviewCallbackWithBuffer(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		mbPreviewStarted = false;
	}

	public synchronized boolean isPreviewStarted() {
		return mbPreviewStarted;
	}

	/** Moves to the next camera, if there is more than one, keeping preview and streaming going. */
	public synchronized void switchCamera() throws IOException {
		int liCount = Camera.getNumberOfCameras();
		if (liCount < 2) {
			return;
		}
		// A preview that start() opened is not counted: start() opens it again.
		boolean lbPreview = mbPreviewStarted && !mbPreviewForStream;
		boolean lbStreaming = mbStreaming;
		stop();
		stopPreview();
		// Cycles through the cameras: with two, 0, 1, 0.
		miCameraId = (miCameraId + 1) % liCount;
		mParam.SetCurrentVideo(miCameraId);
		// The next start() tests the new camera's entry in the param again.
		mbNeedUpdate = true;
		if (lbPreview) {
			startPreview();
		}
		if (lbStreaming) {
			start();
		}
	}

	/** Torch on or off; false when the open camera has no torch (or none is open). */
	public synchronized boolean toggleFlash() {
		if (mCamera == null) {
			return false;
		}
		Camera.Parameters lpParams = mCamera.getParameters();
		List<String> lpModes = lpParams.getSupportedFlashModes();
		if (lpModes == null || !lpModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
			return false;
		}
		// Torch on becomes off; any other mode becomes torch.
		lpParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH.equals(lpParams.getFlashMode())
				? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
		mCamera.setParameters(lpParams);
		return true;
	}

	public synchronized void ZoomCamera(int aiZoomLevel) {
		if (mCamera != null) {
			Camera.Parameters lpParams = mCamera.getParameters();
			if (lpParams.isZoomSupported()) {
				lpParams.setZoom(Math.max(0, Math.min(aiZoomLevel, lpParams.getMaxZoom())));
				mCamera.setParameters(lpParams);
			}
		}
	}

	/** The open camera's highest zoom level, 0 when it cannot zoom (or none is open). */
	public synchronized int GetZoomCameraMaxSize() {
		if (mCamera == null) {
			return 0;
		}
		Camera.Parameters lpParams = mCamera.getParameters();
		return lpParams.isZoomSupported() ? lpParams.getMaxZoom() : 0;
	}

	/** The running encoder's bitrate. */
	public void setBitrate(int aiBitrate) {
		synchronized (mEncoderLock) {
			if (mOpenH264 != null) {
				mOpenH264.SetBitrate(aiBitrate);
			} else if (mMediaCodec != null) {
				android.os.Bundle lpBundle = new android.os.Bundle();
				lpBundle.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, aiBitrate);
				mMediaCodec.setParameters(lpBundle);
			}
			// checkSending() halves from this value until the next start() sets it again.
			miBitrate = aiBitrate;
		}
	}

	/**
	 * Starts the encoder on the preview (started here if it is not running) and the packetizer
	 * on the encoder's output.
	 */
	@Override
	public synchronized void start() throws IOException {
		if (mbStreaming) {
			return;
		}
		if (mbNeedUpdate) {
			configure();
		}
		if (!mbPreviewStarted) {
			startPreview();
			mbPreviewForStream = true;
		}
		VideoQuality lpQuality = getVideoQuality();
		byte[][] lpSpsPps;
		synchronized (mEncoderLock) {
			// The mode is the one configure() recorded, after any fall back to OpenH264.
			if (mParam.GetCurrentVideo().miMode == MODE_MEDIACODEC_API) {
				// A MediaCodec encoder neither scales nor turns: it takes the preview size.
				lpQuality = new VideoQuality(miPreviewWidth, miPreviewHeight, lpQuality.framerate, lpQuality.bitrate);
				// Tested again at the preview size; this test's SPS and PPS are the ones sent.
				lpSpsPps = testMediaCodec(lpQuality);
				mMediaCodec = MediaCodec.createEncoderByType(MIME);
				mMediaCodec.configure(avcFormat(mMediaCodec, lpQuality), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
				mMediaCodec.start();
				mPacketizer.setInputStream(new RtmpVideoMediaCodecInputStream(mMediaCodec));
			} else {
				mOpenH264 = new OpenH264Encoder();
				// It takes preview-sized NV21 frames; lpQuality is already swapped for rotation().
				if (mOpenH264.VideoInit(miPreviewWidth, miPreviewHeight, lpQuality.resX, lpQuality.resY,
						lpQuality.framerate, lpQuality.bitrate, rotation()) != 0) {
					mOpenH264.release();
					mOpenH264 = null;
					throw new IOException("OpenH264 cannot encode " + lpQuality.resX + "x" + lpQuality.resY);
				}
				lpSpsPps = new byte[][] { mOpenH264.GetSps(), mOpenH264.GetPps() };
				mPacketizer.setInputStream(new OpenH264InputStream(mOpenH264));
			}
			miBitrate = lpQuality.bitrate;
		}
		// PPS comes first in this call, then SPS.
		mPacketizer.setStreamParameters(lpSpsPps[1], lpSpsPps[0]);
		mPacketizer.setSamplingRate(lpQuality.framerate);
		// 0 makes the first checkSending() take a baseline without reporting.
		miLastCheck = 0;
		mPacketizer.start();
		mbStreaming = true;
	}

	/** Stops the packetizer and the encoder, and the preview if start() opened it. */
	@Override
	public synchronized void stop() {
		if (mbStreaming) {
			// The packetizer stops before its encoder is released below.
			mPacketizer.stop();
			mbStreaming = false;
		}
		synchronized (mEncoderLock) {
			if (mOpenH264 != null) {
				mOpenH264.release();
				mOpenH264 = null;
			}
			if (mMediaCodec != null) {
				mMediaCodec.stop();
				mMediaCodec.release();
				mMediaCodec = null;
			}
		}
		if (mbPreviewForStream) {
			mbPreviewForStream = false;
			stopPreview();
		}
	}

	/** A preview frame: snapshot, sub-stream picture, then into the encoder if it has room. */
	@Override
	public void onPreviewFrame(byte[] apData, Camera apCamera) {
		int liWidth = miPreviewWidth;
		int liHeight = miPreviewHeight;
		if (mbGetPic) {
			mbGetPic = false;
			if (mCallback != null) {
				mCallback.onVideoStreamGetPic(toBitmap(apData, liWidth, liHeight));
			}
		}
		if (mbSubStream && mSurfaceView2 != null) {
			drawSubStream(apData, liWidth, liHeight);
		}
		// Frames come on the camera's thread; the lock keeps stop() from releasing the encoder in
		// between.
		synchronized (mEncoderLock) {
			if (mOpenH264 != null) {
				// No wait for input: with no free buffer the frame is skipped so the camera is not
				// held up.
				int liIndex = mOpenH264.dequeueInputBuffer(0);
				if (liIndex >= 0) {
					ByteBuffer lpBuffer = mOpenH264.getInputBuffers()[liIndex];
					lpBuffer.clear();
					lpBuffer.put(apData, 0, Math.min(apData.length, lpBuffer.capacity()));
					mOpenH264.queueInputBuffer(liIndex, 0, lpBuffer.position(), 0, 0);
				}
			} else if (mMediaCodec != null) {
				int liIndex = mMediaCodec.dequeueInputBuffer(0);
				if (liIndex >= 0) {
					ByteBuffer lpBuffer = mMediaCodec.getInputBuffer(liIndex);
					toEncoderInput(apData, lpBuffer, liWidth, liHeight);
					mMediaCodec.queueInputBuffer(liIndex, 0, lpBuffer.position(), System.nanoTime() / 1000, 0);
				}
			}
		}
		if (mbStreaming) {
			checkSending();
		}
		// Last step: the camera may refill the buffer as soon as it gets it back.
		apCamera.addCallbackBuffer(apData);
	}

	/**
	 * Once a second: reports the kbit/s sent, and when packets pile up, drops them and asks for
	 * half the bitrate, or for a stop below MIN_BITRATE.
	 */
	private void checkSending() {
		long liNow = System.nanoTime() / 1000000;
		if (mCallback == null || liNow - miLastCheck < 1000) {
			return;
		}
		long liBytes = mCallback.OnVideoStreamGetTransByte();
		if (miLastCheck > 0 && liBytes >= 0) {
			// Bytes times 8 over milliseconds is kbit/s: 125000 bytes in 1000 ms is 1000.
			mCallback.onVideoStreamkbps((int) ((liBytes - miLastBytes) * 8 / (liNow - miLastCheck)));
		}
		miLastCheck = liNow;
		miLastBytes = liBytes;
		// At 150000 bit/s the half, 75000, is below MIN_BITRATE (102400), so a stop is asked for;
		// at 400000, 200000 is asked for.
		if (mCallback.onVideoStreamGetJobQueueCount() > MAX_SEND_QUEUE) {
			mCallback.onVideoStreamCallCleanJob();
			mCallback.onVideoStreamBitrateChange(miBitrate / 2 < MIN_BITRATE, miBitrate / 2);
		}
	}

	private static int clamp(int aiValue) {
		return aiValue < 0 ? 0 : (aiValue > 255 ? 255 : aiValue);
	}

	/** An NV21 frame as an ARGB bitmap. */
	private static Bitmap toBitmap(byte[] apNV21, int aiWidth, int aiHeight) {
		int[] lpColors = new int[aiWidth * aiHeight];
		for (int j = 0; j < aiHeight; j++) {
			for (int i = 0; i < aiWidth; i++) {
				int liY = apNV21[j * aiWidth + i] & 0xFF;
				// Each 2x2 block shares one V,U pair after the Y plane; i & ~1 takes the pair's
				// even column. Pixel (5, 3) of 640x480 reads at 307200 + 640 + 4 = 307844.
				int liC = aiWidth * aiHeight + (j >> 1) * aiWidth + (i & ~1);
				int liV = (apNV21[liC] & 0xFF) - 128;
				int liU = (apNV21[liC + 1] & 0xFF) - 128;
				// Coefficients are in 1/1024 units, undone by >> 10, and each channel is clamped
				// to 0..255.
				lpColors[j * aiWidth + i] = 0xFF000000 | clamp(liY + (1436 * liV >> 10)) << 16
						| clamp(liY - (352 * liU + 731 * liV >> 10)) << 8 | clamp(liY + (1815 * liU >> 10));
			}
		}
		return Bitmap.createBitmap(lpColors, aiWidth, aiHeight, Bitmap.Config.ARGB_8888);
	}

	/** Draws the clipped part of the frame over the second surface. */
	private void drawSubStream(byte[] apNV21, int aiWidth, int aiHeight) {
		SurfaceHolder lpHolder = mSurfaceView2.getHolder();
		Canvas lpCanvas = lpHolder.lockCanvas();
		// No canvas while the surface is not ready: the frame is not drawn.
		if (lpCanvas == null) {
			return;
		}
		Rect lpSrc = new Rect(0, 0, aiWidth, aiHeight);
		Rect lpDst = new Rect(0, 0, lpCanvas.getWidth(), lpCanvas.getHeight());
		// Taken once so all eight values come from the same array.
		int[] lpClip = mClip;
		if (lpClip != null) {
			if (lpClip[2] > 0 && lpClip[3] > 0) {
				lpDst.set(0, 0, lpClip[2], lpClip[3]);
			}
			if (lpClip[4] > 0 && lpClip[5] > 0 && lpClip[6] > 0 && lpClip[7] > 0) {
				// Maps the clip from outWidth x outHeight to the frame: x 320 with width 640 of
				// 1280, on a 640-wide frame, becomes 160 to 480.
				lpSrc.set(lpClip[0] * aiWidth / lpClip[4], lpClip[1] * aiHeight / lpClip[5],
						(lpClip[0] + lpClip[6]) * aiWidth / lpClip[4], (lpClip[1] + lpClip[7]) * aiHeight / lpClip[5]);
			}
		}
		lpCanvas.drawBitmap(toBitmap(apNV21, aiWidth, aiHeight), lpSrc, lpDst, null);
		lpHolder.unlockCanvasAndPost(lpCanvas);
	}

	/** RTMP runs over TCP: there is no time to live to set. */
	@Override
	public void setTimeToLive(int ttl) {
	}

	@Override
	public long getBitrate() {
		return miBitrate;
	}

	@Override
	public int getSSRC() {
		return miSSRC;
	}

	@Override
	public boolean isStreaming() {
		return mbStreaming;
	}
}
