/*
 * Streams H.264 and AAC from a Session either to an RTMP server (miSendType 0) or into an FLV file
 * (any other type), and reports errors to a Callback on the main thread. Public methods post their
 * work to a private handler thread, so config, start, stop and mute run one after another in the
 * order they were posted. The packetizer callbacks copy each frame into a Send* runnable and add
 * it to moJobs. Those runnables write only while mState is STATE_STARTED, and they update the
 * byte, time and speed counters. setSession and setUrl must be called before startStream, which
 * configures the session itself if Config has not already done so.
 */
package com.dorretia.librtmp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.dorretia.RCLog;
import com.dorretia.librtmp.FFMpeg.FFMpegEncdoer;
import com.dorretia.librtmp.FFMpeg.LibFFMpegEncode;
import com.dorretia.streaming.Session;
import com.dorretia.streaming.audio.AudioQuality;
import com.dorretia.streaming.audio.AudioStream;
import com.dorretia.streaming.base.AbstractPacketizer;
import com.dorretia.streaming.video.VideoQuality;
import com.dorretia.streaming.video.VideoStream;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.concurrent.Semaphore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class RtmpClientImpl implements RtmpH264Packetizer.Callback,
		RtmpAudioAbstractPacketizer.Callback {

	/**
	 * Error codes passed to Callback.onRtmpUpdate: the first pair is for the RTMP connection, the
	 * second for FLV file output.
	 */
	public static final int ERROR_CONNECTION_FAILED = 0x2711;
	public static final int ERROR_CONNECTION_LOST = 0x2712;

	public static final int ERROR_FLV_OPEN_ERROR = 0x4E21;
	public static final int ERROR_FLV_SAVE_ERROR = 0x4E22;

	private static final String TAG = "RTMPCLIENTIMPL";

	/**
	 * Checked when packets arrive; when a flag is false, that media type is never queued.
	 * mbSendAAC also decides which timestamp video packets carry.
	 */
	private boolean mbSendAAC = true;
	private boolean mbSendH264 = true;

	/**
	 * mState moves from stopped to starting to started on the handler thread; stopStream sets
	 * stopping and abort then sets stopped.
	 */
	private static final int STATE_STARTED = 0x0;
	private static final int STATE_STARTING = 0x1;
	private static final int STATE_STOPPING = 0x2;
	private static final int STATE_STOPPED = 0x3;

	/**
	 * Returned by GetConfigState. syncConfig moves from no-config through configuring to
	 * configured, and drops back to no-config when configuring fails.
	 */
	public static final int STATE_CFG_NOCONFIG = 0x1;
	public static final int STATE_CFG_CONFIGING = 0x2;
	public static final int STATE_CFG_CONFIGED = 0x3;

	/**
	 * Index values for GetSpeed, in the same order as the 2, 5 and 10 second windows in
	 * miSpeedTestTime.
	 */
	private static final int DEF_SPEED_2 = 0;
	private static final int DEF_SPEED_5 = 1;
	private static final int DEF_SPEED_10 = 2;

	/**
	 * Bound to the HandlerThread's looper in the constructor; every posted config, start, stop and
	 * mute task runs on it.
	 */
	private Handler mHandler;

	/**
	 * Snapshot of mTmpParameters taken at config or start time; the running stream reads from this
	 * copy.
	 */
	private Parameters mParameters;

	// 当前状态
	private Integer mState = STATE_STARTED;
	private Integer mCfgState = STATE_CFG_NOCONFIG;
	/**
	 * One permit. A caller takes it before syncConfig runs, and syncConfig gives it back on
	 * success or failure, so only one configuration is in flight at a time.
	 */
	Semaphore mConfigLock = new Semaphore(1);

	/**
	 * Queue of Send* runnables that the packetizer callbacks fill; it is cleared on abort and
	 * release.
	 */
	private RtmpClientJob moJobs = new RtmpClientJob();
	String mstrTestSpeedUrl = "";

	private FlvFile mpFlvFile = null;
	private LibRtmp mpLibRtmp = null;
	/**
	 * Native handle returned by SaveOpenFile; zero means no FLV file is open, and the writers skip
	 * when it is zero.
	 */
	private long mpFlvHandle = 0;
	/**
	 * Lets the anonymous Runnables register this client as the packetizer callback, since "this"
	 * inside them is the Runnable.
	 */
	private RtmpClientImpl mpThis = this;
	private RtmpInstance mpRtmpInstance = null;

	private int miSendType = 0;

	protected FFMpegEncdoer mpMpegEncoder = null;
	protected LibFFMpegEncode mpLibFFMpegEncode = null;
	/**
	 * Latest video and audio timestamps seen by the packetizer callbacks. While AAC is sent, m_ATS
	 * is used as the send time of video packets.
	 */
	protected long m_VTS = 0;
	protected long m_ATS = 0;

	/**
	 * Running byte total and the last sent timestamp. The Send* runnables update them, and
	 * startStream resets them.
	 */
	protected long miTransByte;
	protected long miTransTime;
	/**
	 * Speed windows in milliseconds. The three parallel arrays below keep per-window totals, and
	 * miLastSpeed keeps the result in bytes per second.
	 */
	protected final long[] miSpeedTestTime = { 2000, 5000, 10000 };
	protected long[] miLastCalcTime = new long[3];
	protected long[] miTestTotalByte = new long[3];
	protected long[] miTestTotalTime = new long[3];
	protected long[] miLastSpeed = new long[3];

	private int m_Audio_Channel = 0;
	private int m_Audio_Sample_rate = 0;

	public void RemoveAllRtmpPack() {
		moJobs.Clear();
	}

	public void SetTestSpeedUrl(String astrUrl) {
		mstrTestSpeedUrl = astrUrl;
	}

	/**
	 * Takes effect on the next packet callback; packets already queued are still sent.
	 */
	public void SetTrans(boolean abSendH264, boolean abSendAAC) {
		mbSendH264 = abSendH264;
		mbSendAAC = abSendAAC;
	}

	public FFMpegEncdoer GetFFMpegEncoder() {
		return mpMpegEncoder;
	}

	public static interface Callback {
		public void onRtmpUpdate(int error, Exception exception);
	}

	/**
	 * Output settings. Sizes and bitrate stay -1 until SetOutSize runs, and startStream treats a
	 * bitrate above 0 as a fixed bitrate.
	 */
	private class Parameters {
		public String url;
		public Session session;

		public int miOutWidth = -1;
		public int miOutHeight = -1;
		public int miOutBitrate = -1;

		/**
		 * Shallow copy: url and session are shared references, and only the three ints are copied.
		 */
		public Parameters clone() {
			Parameters params = new Parameters();
			params.url = url;
			params.session = session;

			params.miOutWidth = miOutWidth;
			params.miOutHeight = miOutHeight;
			params.miOutBitrate = miOutBitrate;

			return params;
		}
	}

	/**
	 * Setter target: setUrl, setSession and SetOutSize write here and never touch the copy used by
	 * a running stream.
	 */
	private Parameters mTmpParameters;
	private Callback mCallback = null;
	/**
	 * Posts error callbacks to the UI thread, whichever thread the error came from.
	 */
	private Handler mMainHandler;

	public RtmpClientImpl() {
		miSendType = 0; // 默认RTMP
		mTmpParameters = new Parameters();
		mCallback = null;
		mMainHandler = new Handler(Looper.getMainLooper());
		// Overrides the field's initial STATE_STARTED so that the first startStream passes its
		// stopped check.
		mState = STATE_STOPPED;
		mpLibRtmp = new LibRtmp();
		mpRtmpInstance = new RtmpInstance(mpLibRtmp);
		mpFlvFile = new FlvFile();
		// onLooperPrepared runs on the new thread, so new Handler() binds to its looper. Waiting
		// on this semaphore ensures mHandler is set before the constructor returns.
		final Semaphore signal = new Semaphore(0);
		new HandlerThread("com.dorretia.streaming.clientClient") {
			@Override
			protected void onLooperPrepared() {
				mHandler = new android.os.Handler();
				signal.release();
			}
		}.start();

		signal.acquireUninterruptibly();
		moJobs.Start();
	}

	public void setCallback(Callback cb) {
		mCallback = cb;
	}

	public void setSession(Session session) {
		mTmpParameters.session = session;
	}

	public Session getSession() {
		return mTmpParameters.session;
	}

	public int GetType() {
		return miSendType;
	}

	/**
	 * aiType 0 selects RTMP, and any other value selects FLV; for FLV the url is passed to
	 * SaveOpenFile as the output path.
	 */
	public void setUrl(int aiType, String astrURL) {
		miSendType = aiType;
		this.mTmpParameters.url = astrURL;
		RCLog.i(TAG, "setUrl=" + astrURL);
	}

	public void SetOutSize(int aiWidth, int aiHeight, int aiBitRate) {
		mTmpParameters.miOutWidth = aiWidth;
		mTmpParameters.miOutHeight = aiHeight;
		mTmpParameters.miOutBitrate = aiBitRate;
	}

	public int GetSendQueueSize() {
		return moJobs.Size();
	}

	/**
	 * True while a start is still pending (STATE_STARTING), not only once data is flowing.
	 */
	public boolean isStreaming() {
		return mState == STATE_STARTED | mState == STATE_STARTING;
	}

	public long GetTransByte() {
		return miTransByte;
	}

	public long GetTransTime() {
		return miTransTime;
	}

	/**
	 * aiType must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException. The result
	 * is 0 until a window has completed.
	 */
	public long GetSpeed(int aiType) {
		return miLastSpeed[aiType];
	}

	public int GetConfigState() {
		return mCfgState;
	}

	/**
	 * Uploads 100 KiB to mstrTestSpeedUrl and turns the time the upload took into a bitrate. It
	 * returns -1 when no URL is set, when the reply is not 200, when the reply lacks the size
	 * string, or when an I/O error occurs.
	 */
	long TestSpeed() {
		long liBitrate = -1; // 无限制

		if (!mstrTestSpeedUrl.isEmpty()) {
			try {
				String lstrGuid = java.util.UUID.randomUUID().toString();
				long liSetSize = 100 * 1024;
				byte[] lpTest = new byte[(int) liSetSize];

				HttpClient httpclient = new DefaultHttpClient();
				ByteArrayBody loBody = new ByteArrayBody(lpTest,
						"multipart/form-data", lstrGuid + "_speed.dat");
				HttpPost post = new HttpPost(mstrTestSpeedUrl);

				MultipartEntity entity = new MultipartEntity();
				entity.addPart("file", loBody);
				post.setEntity(entity);

				// Times only the execute call, in milliseconds, from a monotonic clock.
				long liBegin = System.nanoTime() / 1000000;
				HttpResponse response = httpclient.execute(post);
				long liUse = (System.nanoTime() / 1000000) - liBegin;
				int liPostRet = response.getStatusLine().getStatusCode();

				if (HttpStatus.SC_OK == liPostRet) {
					HttpEntity entitys = response.getEntity();
					if (entitys != null) {
						String lstrFindSize = String.valueOf(liSetSize);
						String lstrResult = EntityUtils.toString(entitys);
						// The upload counts only when the response body contains "102400", the
						// number of bytes sent.
						if (lstrResult.indexOf(lstrFindSize) >= 0) {
							// Worked example: a 1000 ms upload gives 1000*102400*8/1000 = 819200
							// bps, and 80% of that is 655360. It lies within [256000, 819200], so
							// no clamp applies, and rounding down to a multiple of 1024 leaves
							// 655360.
							liBitrate = 1000 * liSetSize * 8 / liUse;
							liBitrate = 80 * liBitrate / 100; // 80%网速
							if (liBitrate > 800 * 1024) {
								liBitrate = 800 * 1024;
							} else if (liBitrate < 250 * 1024) {
								liBitrate = 250 * 1024;
							}
							liBitrate = (liBitrate / 1024) * 1024;
							RCLog.i(TAG, "Bitrate=" + liBitrate);
						}
					}
				}
				httpclient.getConnectionManager().shutdown();
			} catch (UnsupportedEncodingException e) {
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}
		}

		return liBitrate;
	}

	/**
	 * Called on the handler thread while the caller holds mConfigLock. When already configured, it
	 * only releases the lock and reposts the configured event. When not configured, it clones the
	 * parameters, hooks this client into both packetizers and runs session.syncConfigure.
	 */
	protected void syncConfig() throws Exception {
		if (mCfgState == STATE_CFG_CONFIGED) {
			mConfigLock.release();
			// 已经配置过
			if (mParameters.session == null) {
				return;
			}

			mParameters.session.postSessionConfigured();

		}

		if (mCfgState == STATE_CFG_NOCONFIG) {
			// 如果未配置，进行直播推流配置
			mCfgState = STATE_CFG_CONFIGING;

			try {
				// Takes a fresh snapshot so configuration sees the latest url and session.
				mParameters = mTmpParameters.clone();
				mParameters.session.setDestination(mTmpParameters.url);
				RtmpH264Packetizer lpPacketizer = ((RtmpH264Packetizer) mParameters.session
						.getVideoTrack().getPacketizer());
				lpPacketizer.SetCallBack(mpThis);
				AudioStream lpAudioStream = mParameters.session.getAudioTrack();
				lpAudioStream.mAACCallBack = mpThis;

				VideoStream lpVideoStream = mParameters.session.getVideoTrack();
				lpVideoStream.NeedUpdate();

				mParameters.session.syncConfigure();
				mCfgState = STATE_CFG_CONFIGED;
				mConfigLock.release();
			} catch (Exception e) {
				mParameters.session = null;
				mCfgState = STATE_CFG_NOCONFIG;
				mConfigLock.release();
				throw e;
			}

		}
	}

	/**
	 * Takes the lock on the calling thread, so a second Config blocks until the first
	 * configuration has finished. Exceptions are only printed.
	 */
	public void Config() {
		mConfigLock.acquireUninterruptibly();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					syncConfig();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Validates the settings on the caller thread, then does the rest on the handler thread. The
	 * order there is: speed test, parameter snapshot, bitrate choice, config if needed, session
	 * start, then the RTMP connect or FLV open.
	 */
	public void startStream() {
		miTransByte = 0;
		miTransTime = 0;
		InitSpped();

		if (mTmpParameters.url == null)
			throw new IllegalStateException(
					"setServerAddress(String,int) has not been called !");
		if (mTmpParameters.session == null)
			throw new IllegalStateException("setSession() has not been called !");

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Ignored unless fully stopped, so repeated calls while starting or started do
				// nothing.
				if (mState == STATE_STOPPED) {
					mState = STATE_STARTING;

					// Runs the blocking HTTP test on the handler thread. A result of -1 keeps the
					// encoder bitrate unchanged.
					int liTestSpeedBitrate = (int) TestSpeed();

					mParameters = mTmpParameters.clone();
					mParameters.session.setDestination(mTmpParameters.url);
					RtmpH264Packetizer lpPacketizer = ((RtmpH264Packetizer) mParameters.session
							.getVideoTrack().getPacketizer());
					lpPacketizer.SetCallBack(mpThis);
					AudioStream lpAudioStream = mParameters.session
							.getAudioTrack();
					lpAudioStream.mAACCallBack = mpThis;
					VideoStream lpVideoStream = mParameters.session
							.getVideoTrack();
					lpVideoStream.SetOutSize(mTmpParameters.miOutWidth,
							mParameters.miOutHeight, mParameters.miOutBitrate);
					lpVideoStream.NeedUpdate();

					// An explicit SetOutSize bitrate overrides the measured one, and the speed
					// result is discarded.
					if (mParameters.miOutBitrate > 0) {
						liTestSpeedBitrate = 0;
						lpVideoStream.setSpeedTestBitrateAndFps(
								mParameters.miOutBitrate, 15);
					}

					if (liTestSpeedBitrate > 0) {
						int liFPS = 15;

						if (liTestSpeedBitrate >= 800 * 1024) {
							liFPS = 15;
						}

						lpVideoStream.setSpeedTestBitrateAndFps(
								liTestSpeedBitrate, liFPS);
					}

					try {
						// 如果没有配置，进行同步配置
						if (mCfgState != STATE_CFG_CONFIGED) {
							// Same lock protocol as Config; syncConfig releases the permit on
							// every path.
							mConfigLock.acquireUninterruptibly();
							syncConfig();
						}
					} catch (Exception e) {
						mParameters.session = null;
						mCfgState = STATE_CFG_NOCONFIG;
						mState = STATE_STOPPED;
						return;
					}

					AudioQuality lpAQuality = mParameters.session
							.getAudioTrack().getAudioQuality();
					m_Audio_Channel = 1;
					m_Audio_Channel = 1;
					m_Audio_Sample_rate = lpAQuality.samplingRate;
					VideoQuality lpVQuality = mParameters.session
							.getVideoTrack().getVideoQuality();

					// Any failure after syncStart goes through abort, which stops the session and
					// closes whichever output was opened.
					try {
						mParameters.session.syncStart();
						if (miSendType == 0) {
							// RTMP
							try {
								mpRtmpInstance.Connect(mTmpParameters.url);
							} catch (Exception e) {
								postError(ERROR_CONNECTION_FAILED, e);
								abort();
								return;
							}
						} else {
							// FLV

							if (mTmpParameters.url.isEmpty()) {
								postError(ERROR_CONNECTION_FAILED, null);
								abort();
								return;
							}

							// The FLV key is random, seeded from the current time.
							Random ran = new Random(System.currentTimeMillis());
							int liKey = ran.nextInt(100) * 18506;
							mpFlvHandle = mpFlvFile.SaveOpenFile(
									mTmpParameters.url, liKey);
							// A zero handle means the file could not be opened, so the error is
							// reported and the start is rolled back.
							if (mpFlvHandle == 0) {
								postError(ERROR_FLV_OPEN_ERROR, null);
								abort();
								return;
							}
							mpFlvFile.SaveOpenSetVideoInfo(mpFlvHandle,
									lpVQuality.resX, lpVQuality.resY,
									lpVQuality.framerate, lpVQuality.bitrate);
							mpFlvFile.SaveOpenSetAudioInfo(mpFlvHandle,
									lpAQuality.samplingRate, 1, 0,
									lpAQuality.bitRate);
						}

						// Once this is set, the queued Send* runnables begin writing and the
						// Startable callbacks return true.
						mState = STATE_STARTED;
						mParameters.session.postSessionStarted();
					} catch (Exception e) {
						abort();
					}
				}
			}
		});
	}

	/**
	 * Posted, so it runs after any pending start. A stream that is already stopped is left alone.
	 */
	public void stopStream() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mState != STATE_STOPPED) {
					mState = STATE_STOPPING;
					abort();
				}
			}
		});
	}

	/**
	 * Posted so that it applies to the session set up by any start already queued before it.
	 */
	public void setAudioMute(final boolean abMute) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mParameters != null && mParameters.session != null) {
					AudioStream lpAudioStream = mParameters.session
							.getAudioTrack();

					if (lpAudioStream != null) {
						lpAudioStream.setAudioMute(abMute);
					}
				}
			}
		});
	}

	/**
	 * Reads on the caller thread without posting, and reports false when no session has been set
	 * up.
	 */
	public boolean getAudioMute() {
		boolean isMute = false;

		if (mParameters != null && mParameters.session != null) {
			AudioStream lpAudioStream = mParameters.session.getAudioTrack();

			if (lpAudioStream != null) {
				isMute = lpAudioStream.getAudioMute();
			}
		}

		return isMute;
	}

	/**
	 * The quit is posted after the stop, so the handler runs abort first and then ends its looper.
	 * The job queue is cleared and stopped at once on the caller thread.
	 */
	public void release() {
		stopStream();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mHandler.getLooper().quit();
			}
		});
		moJobs.Clear();
		moJobs.Stop();
	}

	/**
	 * Rolls back a start or ends a stream. It resets speed stats, stops the session, and closes
	 * the output for the current send type. Exceptions are printed, and mState is then left
	 * unchanged.
	 */
	private void abort() {
		
		try {
			InitSpped();

			moJobs.Clear();
			if (mParameters != null) {
				if (mParameters.session != null) {
					mParameters.session.syncStop();
				}
			}

			if (miSendType == 1) {
				// FLV
				if (mpFlvHandle != 0) {
					// Locks the same FlvFile monitor as the Send* runnables, so a write never
					// overlaps the close. A writer that comes after it sees a zero handle and
					// skips.
					synchronized (mpFlvFile) {
						mpFlvFile.SaveCloseFile(mpFlvHandle);
						mpFlvHandle = 0;
					}
				}
			} else {
				// RTMP
				if (mpRtmpInstance != null) {
					mpRtmpInstance.RTMPClose();
				}
			}

			// Drops packets that were queued while the session and output were being closed.
			moJobs.Clear();
			mState = STATE_STOPPED;
			

		} catch (Exception ex) {
			ex.printStackTrace();

		}

	}

	private void tryConnection() throws IOException {
	}

	private void postMessage(int message) {
		final int m = message;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallback != null) {
					mCallback.onRtmpUpdate(m, null);
				}
			}
		});
	}

	/**
	 * The callback is read when the posted runnable runs on the main thread, so a null callback at
	 * that point drops the error silently.
	 */
	private void postError(int message, Exception e) {
		final int m = message;
		final Exception ee = e;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCallback != null) {
					mCallback.onRtmpUpdate(m, ee);
				}
			}
		});
	}

	/**
	 * One queued video frame. It is written only when started; otherwise it is discarded. A send
	 * error is reported but does not stop the stream.
	 */
	class SendMessH264 implements Runnable {
		public int miTickSend;
		public int miDataLen;
		public int miKeyFrame;
		public byte[] mpBuff;

		public void run() {
			if (mState == STATE_STARTED) {
				miTransByte += miDataLen;
				miTransTime = miTickSend;
				
				// Times the write in microseconds; CalcSpeed uses this duration, not wall-clock
				// time.
				long liBegin = System.nanoTime() / 1000;

				if (miSendType == 0) {
					// RTMP
					if (mpRtmpInstance != null) {
						try {
							mpRtmpInstance.SendH264Packet(mpBuff, miDataLen,
									miKeyFrame, miTickSend);
						} catch (LibRtmpException e) {
							postError(ERROR_CONNECTION_LOST, e);
						}
					}
				} else {
					// FLV
					synchronized (mpFlvFile) {
						if (mpFlvHandle != 0) {
							int liRet = mpFlvFile.SendH264Packet(mpFlvHandle,
									mpBuff, miDataLen, miTickSend);
							if (liRet != 0) {
								postError(ERROR_FLV_SAVE_ERROR, new FLVException("SendH264Packet", liRet));
							}
						}
					}
				}
				
				long liEnd = System.nanoTime() / 1000;
				
				CalcSpeed(liBegin, liEnd, miDataLen);
			}
		}
	}

	/**
	 * Carries the SPS and PPS headers. These bytes count toward miTransByte but are not fed to
	 * CalcSpeed.
	 */
	class SendMessSPSPPS implements Runnable {
		public int miTickSend;
		public byte[] mpSPS;
		public byte[] mpPPS;

		public void run() {
			if (mState == STATE_STARTED) {
				miTransByte += (mpSPS.length + mpPPS.length);
				miTransTime = miTickSend;

				if (miSendType == 0) {
					// RTMP
					if (mpRtmpInstance != null) {
						try {
							mpRtmpInstance.SendSetSpsPps(mpSPS, mpPPS,
									miTickSend);
						} catch (LibRtmpException e) {
							postError(ERROR_CONNECTION_LOST, e);
						}
					}
				} else {
					// FLV
					synchronized (mpFlvFile) {
						if (mpFlvHandle != 0) {
							int liRet = mpFlvFile.SendSetSpsPps(mpFlvHandle,
									mpSPS, mpPPS, miTickSend);
							if (liRet != 0) {
								postError(ERROR_FLV_SAVE_ERROR , new FLVException("SendSetSpsPps", liRet));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * One queued AAC frame; it is handled like SendMessH264, including the speed accounting.
	 */
	class SendMessAAC implements Runnable {
		public int miTickSend;
		public byte[] mpAAC;

		public void run() {
			if (mState == STATE_STARTED) {
				long liBegin = System.nanoTime() / 1000;
				
				miTransByte += mpAAC.length;
				miTransTime = miTickSend;

				if (miSendType == 0) {
					// RTMP
					if (mpRtmpInstance != null) {
						try {
							mpRtmpInstance.SendACCPacket(mpAAC, mpAAC.length,
									miTickSend);
						} catch (LibRtmpException e) {
							postError(ERROR_CONNECTION_LOST, e);
						}
					}
				} else {
					// FLV
					synchronized (mpFlvFile) {
						if (mpFlvHandle != 0) {
							int liRet = mpFlvFile.SendACCPacket(mpFlvHandle,
									mpAAC, mpAAC.length, miTickSend);
							if (liRet != 0) {
								postError(ERROR_FLV_SAVE_ERROR , new FLVException("SendACCPacket", liRet));
							}
						}
					}
				}
				
				long liEnd = System.nanoTime() / 1000;
				
				CalcSpeed(liBegin, liEnd, mpAAC.length);
			}
		}
	}

	/**
	 * Packetizers can poll this; it returns true only after startStream completes.
	 */
	@Override
	public boolean OnRtmpH264PacketizerStartable() {
		return mState == STATE_STARTED;
	}

	@Override
	public void OnRtmpH264PacketizerStart(AbstractPacketizer apThis) {

	}

	@Override
	public void OnRtmpH264PacketizerStop(AbstractPacketizer apThis) {

	}

	/**
	 * Copies aiDataLen bytes so the queued job owns its data apart from the caller's buffer.
	 */
	@Override
	public void OnRtmpH264PacketizerData(AbstractPacketizer apThis,
			byte[] aBuff, int aiDataLen, int abIsKeyFrame, long aiTS) {
		if (mbSendH264) {
			// Remembers the latest video timestamp. Sending uses m_ATS instead while audio is sent.
			m_VTS = (int) aiTS;
			SendMessH264 lpH264 = new SendMessH264();
			lpH264.miDataLen = aiDataLen;
			lpH264.miKeyFrame = abIsKeyFrame;
			lpH264.mpBuff = new byte[lpH264.miDataLen];
			System.arraycopy(aBuff, 0, lpH264.mpBuff, 0, lpH264.miDataLen);
			lpH264.miTickSend = (int) aiTS;
			// video packets are sent with the latest audio timestamp when audio is sent
			lpH264.miTickSend = mbSendAAC ? (int) m_ATS : (int) aiTS;
			moJobs.AddJob(lpH264);
		}
	}

	/**
	 * Both arrays are copied for the same reason as the frame data, and the timestamp is used as
	 * given.
	 */
	@Override
	public void OnRtmpH264PacketizerSpsPps(AbstractPacketizer apThis,
			byte[] asps, byte[] apps, long aiTS) {
		if (mbSendH264) {
			SendMessSPSPPS lpSPSPPS = new SendMessSPSPPS();
			lpSPSPPS.mpPPS = new byte[apps.length];
			lpSPSPPS.mpSPS = new byte[asps.length];
			lpSPSPPS.miTickSend = (int) aiTS;
			System.arraycopy(apps, 0, lpSPSPPS.mpPPS, 0, apps.length);
			System.arraycopy(asps, 0, lpSPSPPS.mpSPS, 0, asps.length);
			moJobs.AddJob(lpSPSPPS);
		}
	}

	@Override
	public boolean RtmpAACPacketizerStartable() {
		return mState == STATE_STARTED;
	}

	@Override
	public void RtmpAACPacketizerStart(AbstractPacketizer apThis) {

	}

	@Override
	public void RtmpAACPacketizerStop(AbstractPacketizer apThis) {

	}

	/**
	 * Copies all of aBuff and does not use aiDataLen. It also records m_ATS, which the video
	 * callback reads.
	 */
	@Override
	public void RtmpAACPacketizerData(AbstractPacketizer apThis, byte[] aBuff,
			int aiDataLen, long aiTS) {

		if (mbSendAAC) {
			m_ATS = aiTS;
			SendMessAAC lpAAC = new SendMessAAC();
			lpAAC.mpAAC = new byte[aBuff.length];
			lpAAC.miTickSend = (int) aiTS;
			System.arraycopy(aBuff, 0, lpAAC.mpAAC, 0, aBuff.length);
			moJobs.AddJob(lpAAC);
		}
		
	}

	/**
	 * Resets all three speed windows, so GetSpeed returns 0 until a window completes again.
	 */
	void InitSpped() {
		for (int i = 0; i < 3; i++) {
			miLastCalcTime[i] = 0;
			miTestTotalTime[i] = 0;
			miTestTotalByte[i] = 0;
			miLastSpeed[i] = 0;
		}
	}

	/**
	 * Adds each send's duration and size to three windows. When a window's period has passed, it
	 * sets miLastSpeed to 1000000*bytes/microseconds, resets the window, and starts it again with
	 * the current packet.
	 */
	void CalcSpeed(long liBegin, long liEnd, int aiDataLen) {
		long liUse = liEnd - liBegin;
		long liNow = System.nanoTime() / 1000000;

		for (int i = 0; i < 3; i++) {
			// The first packet after a reset only starts the window clock and is not counted.
			if (miLastCalcTime[i] == 0) {
				miLastCalcTime[i] = liNow;
			} else {
				// Example: 50000 bytes sent in 100000 µs of send time gives 1000000*50000/100000 =
				// 500000 bytes/s.
				if (liNow - miLastCalcTime[i] > miSpeedTestTime[i]) {
					// Guards against division by zero when every send in the window took under a
					// microsecond.
					if (miTestTotalTime[i] == 0) {
						miTestTotalTime[i] = 1;
					}

					miLastSpeed[i] = 1000000 * miTestTotalByte[i]
							/ miTestTotalTime[i];

					miTestTotalTime[i] = 0;
					miTestTotalByte[i] = 0;
					miLastCalcTime[i] = liNow;
				}

				miTestTotalTime[i] += liUse;
				miTestTotalByte[i] += aiDataLen;
			}
		}
	}
}
