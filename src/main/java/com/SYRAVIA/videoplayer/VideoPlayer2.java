/*
 * Plays one video, either a live stream or a recorded one that may be split into several URL
 * segments, in a full-screen activity with a danmaku overlay, goods-gift animations, top and
 * bottom bars, a media controller and a smaller child video window. Intent extras fill mVideoInfo,
 * and init() builds the views and asks DSManager for video details and danmaku. Every reply and
 * server notification comes back through OnCallBack, which switches stream URLs, places the child
 * window and queues danmaku and goods items. Three worker threads poll danmaku, drain the danmaku
 * queue and report traffic totals. The main-thread handler runs a three-step loading watchdog and
 * a two-slot goods animation queue; startThread and stopThread must stay paired with the lifecycle
 * so only one set of threads and listeners exists.
 */
package com.SYRAVIA.videoplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SYRAVIA.BaseActivity;
import com.SYRAVIA.CKDialog.DialogContextSingleButton;
import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.DSManager.IDSCallBack;
import com.SYRAVIA.DSManager.IDSManager;
import com.SYRAVIA.ResultData.DSFixChannelInfoResult;
import com.SYRAVIA.ResultData.DSGetDanmuResult;
import com.SYRAVIA.ResultData.DSGetViwerCountResult;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.ResultData.DSVideoControlNotifyResult;
import com.SYRAVIA.ResultData.VideoInfoResult;
import com.SYRAVIA.Util.CKKJPopWindowsManager;
import com.SYRAVIA.Util.DensityUtil;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.ckkjvideo.weibo.WeiboLoginManager;
import com.SYRAVIA.ckkjvideo.weibo.WeiboShareManager;
import com.SYRAVIA.data.DanmuInfo;
import com.SYRAVIA.data.GoodsReceivedInfo;
import com.SYRAVIA.data.VideoInfo;
import com.SYRAVIA.main.CKKJPopEditDanmaku;
import com.SYRAVIA.main.IndicatorView;
import com.SYRAVIA.main.LogicLayer;
import com.SYRAVIA.main.OptAnimationLoader;
import com.SYRAVIA.videoplayer.widget.ChildVideoView;
import com.SYRAVIA.videoplayer.widget.GifView;
import com.SYRAVIA.videoplayer.widget.MediaController2;
import com.SYRAVIA.videoplayer.widget.VideoPlayerBottomView;
import com.SYRAVIA.videoplayer.widget.VideoPlayerGoodsPanelView;
import com.SYRAVIA.videoplayer.widget.VideoPlayerGoodsAnimView;
import com.SYRAVIA.videoplayer.widget.VideoPlayerMarkView;
import com.SYRAVIA.videoplayer.widget.VideoPlayerTipsView;
import com.SYRAVIA.videoplayer.widget.VideoPlayerTopView;
import com.SYRAVIA.videoplayer.widget.VideoPlayerVoteController;
import com.SYRAVIA.videoplayer.widget.VideoView2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.InputStream;
import java.util.ArrayList;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The activity is its own click listener for the goods and comment buttons, and its own DSManager
 * callback for every request it makes and every notification it subscribes to in startThread.
 */
public class VideoPlayer2 extends BaseActivity implements View.OnClickListener, IDSCallBack {

	public static final String VIDEO_CLICK_BACK_CHANNEL = "video_click_back_channel";
	public static final String VIDEO_CHANNEL_ID = "video_channel_id";
	/**
	 * VIDEO_ID is read from the incoming extras and written back into the result intent by
	 * finishVideoPlayer, together with VIDEO_ISLIVE and the two viewer-count keys.
	 */
	public static final String VIDEO_ID = "video_id";
	public static final String VIDEO_STATISTIC_VIEWER = "video_statistic_viewer";
	public static final String VIDEO_IMMEDIATE_VIEWER = "video_immediate_viewer";
	public static final String VIDEO_ISLIVE = "video_islive";

	public static final String LOG_TAG = "VideoPlayer12345";
	private Context mContext = null;
	/**
	 * Created once here and never reassigned in this class; later updates go through field writes
	 * and VideoInfo.Copy, so the many null checks on it hold from construction on.
	 */
	private VideoInfo mVideoInfo = new VideoInfo();
	/**
	 * Sleep interval of QimThread in milliseconds; init() replaces it with GetQimDataTime()
	 * seconds times 1000, so a value of 10 gives 10000 ms, and 0 makes the thread loop without
	 * pausing.
	 */
	private int mQimTime = 5000;

	private TouchFrame mFrameMain = null;
	private VideoView2 mVideoView = null;
	private IndicatorView mBufferingIndicator = null;
	private VideoPlayerMarkView mMarkView = null;
	private VideoPlayerTopView mTopView = null;
	private VideoPlayerBottomView mBottomView = null;
	private MediaController2 mMediaController = null;
	private ChildVideoView mChildVideoView = null;
	private VideoPlayerTipsView mTipsView = null;
	
	private CKKJPopEditDanmaku mCKKJPopEditDanmaku = null;
	private DanmakuView mDanmakuView = null;
	private GestureDetector mGestureDetector = null;
    private VideoPlayerVoteController mVoteController = null;

    private VideoPlayerGoodsAnimView mGoodsAnimView = null;
	private VideoPlayerGoodsAnimView mGoodsAnimView2 = null;
	
	/**
	 * Danmaku waiting to be drawn: OnCallBack appends under a lock on this list, and
	 * AddDanmuThread removes one head item every 500 ms through getDanmuInfo.
	 */
	private ArrayList<DanmuInfo> mListDanmuContent = new ArrayList<DanmuInfo>();
	/**
	 * Texts the local user sent; each entry hides one matching server copy in addDanmaku and is
	 * then removed.
	 */
	private ArrayList<String> mListOwnerDanmu = new ArrayList<String>();
	/**
	 * Goods waiting for one of the two animation views; MSG_SHOW_PROP_ANIMATION takes items from
	 * the head.
	 */
	private ArrayList<GoodsReceivedInfo> mListGoodsReceived = new ArrayList<GoodsReceivedInfo>();
	/**
	 * Goods the local user sent; server results that equalWith any entry here are not queued again
	 * in OnCallBack.
	 */
	private ArrayList<GoodsReceivedInfo> mListOwnerGoodsList = new ArrayList<GoodsReceivedInfo>();
	
	/**
	 * Set after the first onPrepared, so watch history is added once per activity even though
	 * every player reset prepares the stream again.
	 */
	private boolean mIsAddViewHistory = false;
	/**
	 * Last total from the viewer-count callback; 0 means none yet, in which case the count in the
	 * server's video info is kept.
	 */
	private int mStatisticViewer = 0;
	private int mImmediateViewer = 0;
	
	/**
	 * Segment of mlistVideoUrl being played; onCompletion advances it for recorded video, and
	 * reWatchTheVideo sets it back to 0.
	 */
	private int videoURLListIndex = 0;
	/**
	 * Each watchdog step waits this long for the first rendered frame, so the error dialog appears
	 * after three steps, 60 seconds in all.
	 */
	private static final int VIDEO_LOADING_TIMEOUT               = 20 * 1000;
	private static final int VIEW_SHOW_TIMEOUT = 3000;
    /**
     * Values of miHadChildVideostatus tested by resetVideoUrl, setChildVideoViewState and
     * resetChildVideoViewSize.
     */
    private static final int CHILDVIDEO_CONNECT_STATUS_OPENED = 1;
	private static final int CHILDVIDEO_CONNECT_STATUS_PUSHING = 2;
	private static final int CHILDVIDEO_CONNECT_STATUS_CLOSED = 3;

	/**
	 * Main stream URL remembered while the status is OPENED; in PUSHING state it is used once when
	 * the server sends no main URL, then set back to null.
	 */
	private String mVideoMainUrl = null;
	/**
	 * User ID taken in onCreate, so changeUserAccount can report the quit under the account that
	 * joined.
	 */
	private String oldUserCikeID = null;
	
	/**
	 * Becomes true only after a successful load, so repeated loadImage calls skip the download;
	 * after a failure a later call tries again.
	 */
	private boolean isLoadImage = false;

	/**
	 * Reused by the global-layout listener on every pass: r holds the frame's visible rectangle,
	 * r2 the window's visible display frame, which shrinks when the soft keyboard opens.
	 */
	final Rect r = new Rect();
	final Rect r2 = new Rect();
	/**
	 * Each is measured on the first layout pass and kept, because later passes may run with the
	 * keyboard open.
	 */
	private int mScreenHeight;
	private int mBottomviewHeight;
	private int heightDifference;

	/**
	 * Created in initDanmakuView and shared with the edit popup; addDanmaku reads its displayer
	 * density to size text.
	 */
	private BaseDanmakuParser mParser;
	
	private DanmuThread mDanmuThread = null;
	private AddDanmuThread mAddDanmuThread = null;
	private QimThread mQimThread = null;
	
	public VideoPlayer2() {
		// The activity is its own Context, stored before onCreate so the handler and dialog code
		// can use it.
		mContext = this;
	}

	private static final int THREAD_DEFAULT_INTERVAL = 5 * 1000;
	private static final int THREAD_UPDATE_DANMAKU_INTERVAL = 500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LOGD(LOG_TAG, "onCreate()");
		getVideoInfoFromBundle(getIntent().getExtras());

		// A portrait value of 1 is built at once on devices where isTV() is true; on other devices
		// only landscape is requested here, and init() is left to onConfigurationChanged when
		// landscape is reported.
		if (mVideoInfo.miOrientation == 1) {// portrait
			// 平板电脑保持竖屏展示,手机强制横屏展示
			if (LogicLayer.Instance(null).isTV()) {
				init();
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

		} else {
			init();
		}
		
		// Registers this player with LogicLayer; onDestroy clears it again.
		LogicLayer.Instance(null).SetVideoContext(this);
		oldUserCikeID = DSManager.Instance().GetUserInfo().mstrCikeID;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		LOGD(LOG_TAG, "onStart()");

		// The join report is posted to the handler with a 2-second delay, whereas the quit in
		// onStop is sent at once.
		reportJoinAndQuitToServer(true);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LOGD(LOG_TAG, "onRestart()");
		// 是否seekto到录像的位置
		if (!mVideoInfo.mbIsLiveVideo
				&& LogicLayer.Instance(null).GetRecordProgress() != -1) {
			LOGD(LOG_TAG, "onRestart(),GetRecordProgress = " + LogicLayer.Instance(null).GetRecordProgress());
			mVideoView.seekTo(LogicLayer.Instance(null).GetRecordProgress());
		}

		if (mVideoView != null) {
			mVideoView.start();
		}

		// onStop stopped the threads and removed the listeners, so they are created again here.
		startThread();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LOGD(LOG_TAG, "onResume()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LOGD(LOG_TAG, "onPause()");

		if (mMediaController != null) {
			// setProgress returns the current position; a reading of 0 leaves the earlier saved
			// position in place.
			int position = (int) mMediaController.setProgress();

			if (position != 0) {
				LogicLayer.Instance(null).SetRecordProgress(position);
			}
		}
	}

	@Override
	protected void onStop() {
		LOGD(LOG_TAG, "onStop()");
		super.onStop();

		if (mVideoView != null) {
			mVideoView.pause();
			// A live stream is stopped outright; a recorded video is only paused so onRestart can
			// seek and start it again.
			if (mVideoInfo.mbIsLiveVideo) {
				mVideoView.stopPlayback();
			}
		}
		
		if (mChildVideoView != null) {
			mChildVideoView.childClose();
		}

		stopThread();

		reportJoinAndQuitToServer(false);

		// The watchdog is removed so that a player left in the background is not reset and no
		// dialog appears.
		mHandler.removeMessages(MSG_RESET_VIDEO_PLAYER_FIRST);
		mHandler.removeMessages(MSG_RESET_VIDEO_PLAYER_SECOND);
		mHandler.removeMessages(MSG_RESET_VIDEO_PLAYER_THIRD);
	}

	@Override
	protected void onDestroy() {
		LOGD(LOG_TAG, "onDestroy()");

		// 退出时清理掉录制的时间
		LogicLayer.Instance(null).m_nRecordProgress = 0;

		if (mBottomView != null) {
			mBottomView.stopTimer();
		}

		if (mTopView != null) {
			mTopView.unRegisterReceiver();
		}

		if (mVideoView != null) {
			mVideoView.abandonAudioFocus();
		}
		
		LogicLayer.Instance(null).SetVideoContext(null);

		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LOGD(LOG_TAG, "onConfigurationChanged(),newConfig.orientation = " + newConfig.orientation);
		// The layout is built again for landscape; stopThread comes first because init() calls
		// startThread, and without it a second set of threads and listeners would run.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
				|| newConfig.orientation == Configuration.ORIENTATION_UNDEFINED) {
			stopThread();
			init();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LOGD(LOG_TAG, "onSaveInstanceState()");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		LOGD(LOG_TAG, "onRestoreInstanceState()");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LOGD(LOG_TAG, "onActivityResult, requestCode = " + requestCode
				+ "  resultCode = " + resultCode);
		/** 使用SSO授权必须添加如下代码 */
		SsoHandler mSsoHandler = WeiboLoginManager.Instance(this)
				.getWeiboSsoHandler();
		// Weibo SSO sign-in returns its result through this activity, so the handler from the
		// login manager must get every result.
		if (mSsoHandler != null) {
			LOGD(LOG_TAG, "mSsoHandler");
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		} else {
			LOGD(LOG_TAG, "mSsoHandler is null!");
		}
	}

	// 微博分享的结果以新的 Intent 回到本页面
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The share API reads the result from the intent and reports it to the share manager
		// instance.
		WeiboShareManager.Instance(null).getWeiboShareAPI().handleWeiboResponse(intent, WeiboShareManager.Instance(null));
	}

	private void getVideoInfoFromBundle(Bundle bun) {
		// Image, author, ID and orientation are always read; the "from" value then decides how the
		// rest is encoded, and any other value leaves the live flag and URL list at VideoInfo
		// defaults.
		if (bun != null) {
			mVideoInfo.mstrVideoID = bun
					.getString(VideoPlayer2.VIDEO_ID);
			mVideoInfo.miOrientation = bun.getInt("video_orientation");
			mVideoInfo.mstrImageUrl = bun.getString("video_img");
			mVideoInfo.mstrAuthor = bun.getString("video_author");

			String from = bun.getString("from");

			if ("normal".equals(from)) {
				mVideoInfo.mbIsLiveVideo = bun
						.getBoolean("video_live");
				mVideoInfo.miOrientation = bun.getInt("video_orientation");
				mVideoInfo.mlistVideoUrl = bun
						.getStringArrayList("url_list");

			} else if ("umeng".equals(from)) {
				// This source sends strings: "1" means live, "0" recorded, and any other value
				// keeps the previous flag.
				String isLive = bun.getString("video_live");

				if ("1".equals(isLive)) {
					mVideoInfo.mbIsLiveVideo = true;
				} else if ("0".equals(isLive)) {
					mVideoInfo.mbIsLiveVideo = false;
				}

				// Integer.parseInt throws NumberFormatException when the extra is missing or not a
				// number.
				mVideoInfo.miOrientation = Integer.parseInt(bun
						.getString("video_orientation"));
				String url = bun.getString("url_list");
				// A single URL is appended, so this source always plays one segment.
				mVideoInfo.mlistVideoUrl.add(url);
			}
		}
	}

	private void init() {
		// Views must exist first, because the later steps use mVideoView, mDanmakuView and mParser
		// created here.
		initViews();
		loadImage();
		initGestureDetector();
		addOnGlobalLayoutListener();

		mVoteController = new VideoPlayerVoteController(this);
		mCKKJPopEditDanmaku = new CKKJPopEditDanmaku(this, null, R.layout.video_play_edit);
		mCKKJPopEditDanmaku.setDanmakuView(mDanmakuView, mParser);

		// GetQimDataTime is in seconds; QimThread sleeps in milliseconds.
		mQimTime = DSManager.Instance().GetQimDataTime() * 1000;
		DSManager.Instance().GetVideoInfo(mVideoInfo.mstrVideoID, this);
		// The first danmaku request passes "0" as the time, while DanmuThread later passes the
		// bottom view's current time.
		DSManager.Instance().GetDanmuku(mVideoInfo.mstrVideoID, "0", this);
		
		if (!mVideoInfo.mbIsLiveVideo
				&& LogicLayer.Instance(null).GetRecordProgress() != -1) {
			mVideoView.seekTo(LogicLayer.Instance(null).GetRecordProgress());
		}

		// With the lock screen on, the stream is stopped instead of playing behind it.
		if (mVideoView != null && mVideoView.isLockScreenOn()) {
			mVideoView.stopPlayback();
		}

		startThread();
	}
	private void initViews() {
		// 取出状态面板
		View decorView = getWindow().getDecorView();
		// Hides the status bar for full-screen playback.
		int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOptions);

		// On a rotation this replaces the whole view tree, so every findViewById below returns a
		// fresh view.
		setContentView(R.layout.activity_player_0_3);

		mFrameMain = (TouchFrame) findViewById(R.id.frame_main);

		mBufferingIndicator = (IndicatorView) findViewById(R.id.buffering_indicator);
		mBufferingIndicator.InitView();
		mBufferingIndicator.startAnimation();
		// mTipsView still points to the previous tree's view here (it is null on the first build),
		// so tips shown before a rotation keep the buffering indicator hidden.
		if(mTipsView != null && mTipsView.isShowing()){
			mBufferingIndicator.setVisibility(View.GONE);
		}

		mMarkView = (VideoPlayerMarkView) findViewById(R.id.rela_video_play_mark_0_2);
		mMarkView.init(this);

		mTopView = (VideoPlayerTopView) findViewById(R.id.rela_video_top);
		mTopView.init(this);

		mBottomView = (VideoPlayerBottomView) findViewById(R.id.rela_video_bottom_live);
		mBottomView.init(this);

		mTipsView = (VideoPlayerTipsView) findViewById(R.id.video_player_tips_three_button);
		mTipsView.init(this);

		mGoodsAnimView = (VideoPlayerGoodsAnimView) findViewById(R.id.rela_goods_prop);
		mGoodsAnimView.init(this);
		mGoodsAnimView.setOnGifAnimEndListener(mOnGifAnimListener);
		
		mGoodsAnimView2 = (VideoPlayerGoodsAnimView) findViewById(R.id.rela_goods_prop2);
		mGoodsAnimView2.init(this);
		mGoodsAnimView2.setOnGifAnimEndListener(mOnGifAnimListener2);

		mMediaController = (MediaController2) findViewById(R.id.media_contoller);
		mChildVideoView = (ChildVideoView)findViewById(R.id.rela_video);
		mChildVideoView.init(this);
		// The child window first gets the default double-window size from LogicLayer;
		// resetChildVideoViewSize later places it exactly from the video info.
		setChildVideoViewSize();
		
		// Only live video has a child stream whose state can be set.
		if (mVideoInfo.mbIsLiveVideo) {
			setChildVideoViewState(mVideoInfo);
		}

		mVideoView = (VideoView2) findViewById(R.id.video_view);

		// A list URL is played with a non-realtime packet queue, unlike the main stream URL in
		// resetVideoUrl, which uses a realtime queue.
		if (mVideoInfo.mlistVideoUrl.size() > 0
				&& videoURLListIndex < mVideoInfo.mlistVideoUrl
						.size()) {
			mVideoView.setPacketQueueRealtime(false);
			mVideoView.setVideoPath(mVideoInfo.mlistVideoUrl
					.get(videoURLListIndex));
		}

		mVideoView.setMediaBufferingIndicator(mBufferingIndicator);
		mVideoView.setVideoPlayerTipsView(mTipsView);
		mVideoView.setOnClickListener(mClickListener);
		mVideoView.setOnTouchListener(mTouchListener);
		mVideoView.setOnPreparedListener(mPreparedListener);
		mVideoView.setOnInfoListener(mOnInfoListener);
		mVideoView.setOnCompletionListener(mCompletionListener);

		// Recorded video is controlled through the media controller; live video uses the bottom
		// bar instead.
		if (!mVideoInfo.mbIsLiveVideo) {
			mVideoView.setMediaController(mMediaController);
		}

		// Any earlier watchdog chain is cleared before the first step is armed, so one rotation
		// does not leave two chains running.
		mHandler.removeMessages(MSG_RESET_VIDEO_PLAYER_FIRST);
		mHandler.removeMessages(MSG_RESET_VIDEO_PLAYER_SECOND);
		mHandler.removeMessages(MSG_RESET_VIDEO_PLAYER_THIRD);
		mHandler.sendMessageDelayed(
				mHandler.obtainMessage(MSG_RESET_VIDEO_PLAYER_FIRST),
				VIDEO_LOADING_TIMEOUT);
		
		initDanmakuView();
		initAnimations();
	}
	
	private void initDanmakuView() {
		mDanmakuView = (DanmakuView) findViewById(R.id.sv_danmaku);
		if (mDanmakuView != null) {

			// The raw comments resource is parsed as the danmaku source, and new danmaku are added
			// on top of it at run time.
			mParser = createParser(mContext.getResources().openRawResource(R.raw.comments));

				mDanmakuView.setCallback(new DrawHandler.Callback() {
					@Override
					public void updateTimer(DanmakuTimer timer) {
					}

					@Override
					public void prepared() {
						// Drawing starts only once the view reports it has prepared the parser.
						mDanmakuView.start();
					}
				});
				mDanmakuView.prepare(mParser);
			
			mDanmakuView.showFPS(false);
			mDanmakuView.enableDanmakuDrawingCache(true);
		}
	}
	
	private BaseDanmakuParser createParser(InputStream stream) {

		// Without a stream, an empty parser lets the view prepare with no danmaku.
		if (stream == null) {
			return new BaseDanmakuParser() {

				@Override
				protected Danmakus parse() {
					return new Danmakus();
				}
			};
		}

		ILoader loader = DanmakuLoaderFactory
				.create(DanmakuLoaderFactory.TAG_BILI);

		try {
			// On IllegalDataException the trace is printed and the parser is still loaded with
			// whatever data source the loader holds.
			loader.load(stream);
		} catch (IllegalDataException e) {
			e.printStackTrace();
		}
		BaseDanmakuParser parser = new BiliDanmukuParser();
		IDataSource<?> dataSource = loader.getDataSource();

		parser.load(dataSource);
		return parser;

	}

	/**
	 * Adds at most one queued danmaku per call, as a right-to-left scrolling item; AddDanmuThread
	 * calls it with islive false.
	 */
	private void addDanmaku(boolean islive) {
		BaseDanmaku danmaku;
		danmaku = DanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
		if (danmaku == null || mDanmakuView == null) {
			return;
		}

		DanmuInfo theInfo = getDanmuInfo();
		if(theInfo == null)
			return;
		// If the text equals one the local user sent and the author is the current user, that one
		// owner entry is removed and nothing is drawn, so each sent text hides exactly one server
		// copy.
		for (int i = 0; i < mListOwnerDanmu.size(); i++) {
			if (mListOwnerDanmu.get(i).equals(theInfo.mstrContent)
					&& theInfo.mstrUserCikeID.equals(LogicLayer.Instance(null).m_strCKID)) {
				mListOwnerDanmu.remove(i);
				return;
			}
		}
		danmaku.text = theInfo.mstrContent;
		danmaku.padding = 5;
		danmaku.priority = 10;
		danmaku.isLive = islive;
		// Scheduled 1200 ms after the view's current time, so it enters shortly after being added.
		danmaku.time = mDanmakuView.getCurrentTime() + 1200;
		// Text size follows display density; a density of 2.0 gives 25 × 1.4 = 35, and 3.0 gives
		// 25 × 2.4 = 60.
		danmaku.textSize = 25 * (mParser.getDisplayer().getDensity() - 0.6f);
		danmaku.textColor = Color.WHITE;
		
		mDanmakuView.addDanmaku(danmaku);

	}

	/**
	 * Called for each text the local user sends, so addDanmaku can hide the server's copy.
	 */
	public void addOwerDanmakuList(String strDanmu) {
		mListOwnerDanmu.add(strDanmu);
	}
	
	/**
	 * Records goods the local user sent, and queues them for animation at once unless an equal
	 * item is already waiting; the loop stops at the first match, so i reaching the size means no
	 * duplicate.
	 */
	public void addOwnerSentGoodsList(GoodsReceivedInfo info) {
		mListOwnerGoodsList.add(info);
		try{
		int i;
		for (i = 0; i < mListGoodsReceived.size(); i++) {
			if (!mListGoodsReceived.get(i).equalWith(info))
				continue;
			break;
		}
		if (i >= mListGoodsReceived.size()) {
			LOGD(LOG_TAG,
					"add mGoodsInfo to mListGoodsReceived in addOwnerSentGoodsList");
			mListGoodsReceived.add(info);
			mHandler.sendMessage(mHandler
					.obtainMessage(MSG_SHOW_PROP_ANIMATION));
		}
		} catch (Exception ex) {
		ex.printStackTrace();
		}
	}

	/**
	 * Clicking the video toggles the bars unless the tips view is showing; live video uses the top
	 * and bottom bars, recorded video the top bar and the media controller.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.video_view:
				
				if ((mTipsView == null || !mTipsView.isShowing()) && mTopView != null && mVideoInfo != null 
						&&  mBottomView != null && mMediaController != null && mVideoView != null) {
					
					// Visibility of the top bar decides the new state, so all bars flip together.
					boolean isViewShow = mTopView.isShowing();
					
					mTopView.show(!isViewShow, VIEW_SHOW_TIMEOUT);

					if (mVideoInfo.mbIsLiveVideo) {						
						if (mMediaController.getVisibility() != View.GONE) {
							mMediaController.setVisibility(View.GONE);
						}
						mBottomView.show(!isViewShow, VIEW_SHOW_TIMEOUT);
						
					} else {										
						if (mBottomView.getVisibility() != View.GONE) {
							mBottomView.setVisibility(View.GONE);
						}
						if (mMediaController.getVisibility() != View.VISIBLE) {
							mMediaController.setVisibility(View.VISIBLE);
						}
						// While the buffering indicator is visible, the pause button is disabled.
						if (mVideoView.getMediaBufferingIndicator() != null && 
								mVideoView.getMediaBufferingIndicator().getVisibility() == View.VISIBLE) {
							mMediaController.setPauseButtonEnable(false);
						} else {
							mMediaController.setPauseButtonEnable(true);
						}
						mMediaController.setViewShow(!isViewShow);
					}
				}
				break;
			}
		}
	};
	
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
        	// Touches go to the gesture detector; before initGestureDetector has run the event is
        	// not consumed.
        	return mGestureDetector == null ? false : mGestureDetector.onTouchEvent(event);
        }
    };
    
    private IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(IMediaPlayer mp) {

			// Debug builds print the stream socket and video ID on screen.
			if (mVideoInfo != null) {
				if (LogicLayer.IS_SHOW_VIDEO_DEBUG_INFO && mVideoView != null) {
					String strSocket = mVideoView.GetVideoSocket();
					((TextView) findViewById(R.id.text_ip)).setText("IP ===>>> "
									+ strSocket
									+ "\r\n"
									+ "VideooID ===>>> "
									+ mVideoInfo.mstrVideoID);
				}

				// History uses the first URL of the list with 1 for live and 0 for recorded, and
				// only when the list is not empty.
				if (!mIsAddViewHistory) {
					if (mVideoInfo.mbIsLiveVideo) {
						if (mVideoInfo.mlistVideoUrl.size() > 0) {
							DSManager.Instance().AddWatchHistory(
									mVideoInfo.mstrVideoID, mVideoInfo.mlistVideoUrl.get(0), 1, null);
						}
					} else {
						if (mVideoInfo.mlistVideoUrl.size() > 0) {
							DSManager.Instance().AddWatchHistory(
									mVideoInfo.mstrVideoID, mVideoInfo.mlistVideoUrl.get(0), 0, null);
						}
					}
					mIsAddViewHistory = true;
				}
			}
		}
	};
	
	private IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(IMediaPlayer mp, int what, int extra) {

			if (mVideoInfo != null) {
				if (LogicLayer.IS_SHOW_VIDEO_DEBUG_INFO && mVideoView != null) {
					String strSocket = mVideoView.GetVideoSocket();
					((TextView) findViewById(R.id.text_ip)).setText("IP ===>>> "
							+ strSocket
							+ "\r\n"
							+ "VideooID ===>>> "
							+ mVideoInfo.mstrVideoID);
				}

				// The first rendered frame means the stream works, so the whole watchdog chain is
				// cancelled.
				if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
					mHandler.removeMessages(MSG_RESET_VIDEO_PLAYER_FIRST);
					mHandler.removeMessages(MSG_RESET_VIDEO_PLAYER_SECOND);
					mHandler.removeMessages(MSG_RESET_VIDEO_PLAYER_THIRD);
				}

				// For live video the bottom bar stops counting play time while buffering and
				// resumes at buffering end or the first frame.
				if (mVideoInfo.mbIsLiveVideo) {
					if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
						if (mBottomView != null) {
							mBottomView.setUpdatePlayTime(false);
						}

					} else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
						if (mBottomView != null) {
							mBottomView.setUpdatePlayTime(true);
						}

					} else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
						if (mBottomView != null) {
							mBottomView.setUpdatePlayTime(true);
						}
					}
				}				
			}

			// Returning false means the event is not consumed here.
			return false;
		}
	};
	
	private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(IMediaPlayer mp) {
			if (mVideoInfo != null) {
				// Recorded video moves to the next segment; with three URLs, index 0 goes to 1,
				// then to 2, and completion of index 2 takes the else branch.
				if (!mVideoInfo.mbIsLiveVideo
						&& videoURLListIndex < mVideoInfo.mlistVideoUrl
								.size() - 1) {
					videoURLListIndex++;

					// 切换到下一段重放时清理掉录制时间
					LogicLayer.Instance(null).m_nRecordProgress = 0;
					resetVideoPlayer();
				} else {
					if (mMediaController != null) {
						mMediaController.setViewShow(false);
					}				
					
					if(mTipsView != null){
						// At the end the tips view is shown and video info is requested again, so
						// a new state from the server can replace the ended view.
						mTipsView.show(true);
						getVideoInfo();
					}
				}
			}
		}
	};
	
	/**
	 * Created on the main thread, so every message below runs on the UI thread. Watchdog: FIRST
	 * resets the player and arms SECOND, SECOND resets and arms THIRD, THIRD shows a dialog; each
	 * step waits 20 seconds.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESET_VIDEO_PLAYER_FIRST:
				mHandler.removeMessages(MSG_RESET_VIDEO_PLAYER_FIRST);
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(MSG_RESET_VIDEO_PLAYER_SECOND),
						VIDEO_LOADING_TIMEOUT);
				LogicLayer.Instance(null).toastString(
						VideoPlayer2.this, "等待了20s，第一次重启播放器");
				resetVideoPlayer();
				break;
			case MSG_RESET_VIDEO_PLAYER_SECOND:
				mHandler.removeMessages(MSG_RESET_VIDEO_PLAYER_SECOND);
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(MSG_RESET_VIDEO_PLAYER_THIRD),
						VIDEO_LOADING_TIMEOUT);
				LogicLayer.Instance(null).toastString(
						VideoPlayer2.this, "等待了20s，第二次重启播放器");
				resetVideoPlayer();
				break;
			case MSG_RESET_VIDEO_PLAYER_THIRD:
				mHandler.removeMessages(MSG_RESET_VIDEO_PLAYER_THIRD);
				// Both cancelling and confirming the dialog close the player.
				DialogContextSingleButton sd = new DialogContextSingleButton(
					mContext);

				sd.setContentText(mContext.getString(R.string.dialog_video_cant_play));
				sd.setCancelable(true);
				sd.setCanceledOnTouchOutside(false);
				sd.setConfirmText(mContext.getResources().getString(
						R.string.make_sure));
				sd.setTitleVisisble(false);
				sd.setCanceledOnTouchOutside(false);
				sd.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						((VideoPlayer2) mContext).finish();
					}
				});

				sd.setConfirmClickListener(new DialogContextSingleButton.OnSweetClickListener() {
					@Override
					public void onClick(
							DialogContextSingleButton aoDialog) {

						((VideoPlayer2) mContext).finish();
					}
				});
				sd.show();
				break;

			case MSG_SHOW_PROP_ANIMATION:
				LOGD(LOG_TAG,
						"MSG_SHOW_PROP_ANIMATION, mListGoodsReceived.size() = "
								+ mListGoodsReceived.size());
				// Fills each free animation slot from the head of the queue, so two gifts can show
				// at once; each slot is hidden after 2 seconds.
				if (mListGoodsReceived.size() > 0
						&& mGoodsAnimView.getVisibility() == View.GONE) {
					GoodsReceivedInfo goodsInfo = mListGoodsReceived.get(0);
					mListGoodsReceived.remove(0);
					mGoodsAnimView.setReceivedGoodsInfo(goodsInfo);
					
					mGoodsAnimView.startAnimation(mAniProp_In);
					mGoodsAnimView.setVisibility(View.VISIBLE);
					
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_HIDE_PROP_ANIMATION),
							VIDEO_SHOW_PROP_TIMEOUT);
				}
				
				// This second check runs after the first slot may have taken an item, so it uses
				// the next one in the queue.
				if (mListGoodsReceived.size() > 0
						&& mGoodsAnimView2.getVisibility() == View.GONE) {
					GoodsReceivedInfo goodsInfo = mListGoodsReceived.get(0);
					mListGoodsReceived.remove(0);
					mGoodsAnimView2.setReceivedGoodsInfo(goodsInfo);
					
					mGoodsAnimView2.startAnimation(mAniProp_In);
					mGoodsAnimView2.setVisibility(View.VISIBLE);
					
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_HIDE_PROP_ANIMATION_2),
							VIDEO_SHOW_PROP_TIMEOUT);
				}

				break;
				
			case MSG_HIDE_PROP_ANIMATION:
				if (mGoodsAnimView != null) {
					// When a slot is freed and items remain, the show step is posted again after
					// 200 ms, which keeps the queue draining.
					mGoodsAnimView.startAnimation(mAniProp_Out);
					mGoodsAnimView.setVisibility(View.GONE);
					if(mListGoodsReceived.size() > 0){
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(MSG_SHOW_PROP_ANIMATION),
                                VIDEO_SHOW_PROP_IN_OUT_TIMEOUT);
					}
				}
				break;
				
			case MSG_HIDE_PROP_ANIMATION_2:
				if (mGoodsAnimView2 != null) {
					mGoodsAnimView2.startAnimation(mAniProp_Out);
					mGoodsAnimView2.setVisibility(View.GONE);
					if(mListGoodsReceived.size() > 0){
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(MSG_SHOW_PROP_ANIMATION),
                                VIDEO_SHOW_PROP_IN_OUT_TIMEOUT);
					}
				}
				break;

			// The second argument is 1 here and 0 in the quit reports; the third is 1 for live
			// video and 0 for recorded.
			case MSG_REPORT_JOIN_CHANNEL_TO_SERVER:
				if (mVideoInfo != null) {
				    if(mVideoInfo.mbIsLiveVideo){
				    	DSManager.Instance().StatisticViewCount(mVideoInfo.mstrVideoID,
							1, 1, null);
				    }else{
				    	DSManager.Instance().StatisticViewCount(mVideoInfo.mstrVideoID,
								1, 0, null);
				    }
				}
				break;
			}
		}
	};

	private void initAnimations() {
		// Mark-view and goods-prop animations are loaded on each init, so they belong to the
		// current view tree.
		mAnimMark_In = (AnimationSet) OptAnimationLoader.loadAnimation(this,
				R.anim.search_list_show);
		mAnimMark_Out = (AnimationSet) OptAnimationLoader.loadAnimation(this,
				R.anim.search_list_hide);
		mAniProp_In = (AnimationSet) OptAnimationLoader.loadAnimation(this,
				R.anim.prop_in_from_left);
		mAniProp_Out = (AnimationSet) OptAnimationLoader.loadAnimation(this,
				R.anim.prop_out_to_right);
	}

	private AnimationSet mAnimMark_In = null;
	private AnimationSet mAnimMark_Out = null;

	private AnimationSet mAniProp_In = null;
	private AnimationSet mAniProp_Out = null;

	/**
	 * Showing is posted 200 ms later and skipped if the mark view is already visible; hiding
	 * happens at once.
	 */
	public void setVideoMarkShow(boolean isShow) {
		if (isShow) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (mMarkView.getVisibility() != View.VISIBLE) {
						mMarkView.startAnimation(mAnimMark_In);
						mMarkView.setVisibility(View.VISIBLE);
					}
				}
			}, 200);

		} else {
			mMarkView.setAnimation(mAnimMark_Out);
			mMarkView.setVisibility(View.GONE);
		}
	}

	private static final int VIDEO_SHOW_PROP_TIMEOUT = 2000;
	private static final int VIDEO_SHOW_PROP_IN_OUT_TIMEOUT = 200;

	private static final int MSG_RESET_VIDEO_PLAYER_FIRST = 1;
	private static final int MSG_RESET_VIDEO_PLAYER_SECOND = 2;
	private static final int MSG_RESET_VIDEO_PLAYER_THIRD = 3;
	private static final int MSG_SHOW_PROP_ANIMATION = 4;
	private static final int MSG_HIDE_PROP_ANIMATION = 5;
	private static final int MSG_HIDE_PROP_ANIMATION_2 = 6;
	private static final int MSG_REPORT_JOIN_CHANNEL_TO_SERVER = 7;

	private void loadImage() {

		// Loads the cover image only when the URL is non-empty and no earlier load succeeded.
		if (mVideoInfo != null && null != mVideoInfo.mstrImageUrl
				&& !"".equals(mVideoInfo.mstrImageUrl) && !isLoadImage) {
			ImageLoader.getInstance().loadImage(mVideoInfo.mstrImageUrl,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// The bitmap is kept for sharing and becomes the background of the
							// buffering indicator.
							isLoadImage = true;
							LogicLayer.Instance(null).setBitmpForShare(
									loadedImage);
							LOGD(LOG_TAG, "loadImage(),onLoadingComplete()");
							if (mBufferingIndicator != null) {
								mBufferingIndicator
										.SetBack(new BitmapDrawable(loadedImage));
							}
						}
					});
		}
	}
	
	/**
	 * A gif that ends early frees its slot at once, doing the same work as
	 * MSG_HIDE_PROP_ANIMATION; the delayed hide message is still pending.
	 */
	private GifView.OnGifAnimListener mOnGifAnimListener = new GifView.OnGifAnimListener() {

		@Override
		public void onGifAnimEnd() {
			LOGD(LOG_TAG, "mOnGifAnimListener,onGifAnimEnd()");
			if (mGoodsAnimView != null) {
				mGoodsAnimView.startAnimation(mAniProp_Out);
				mGoodsAnimView.setVisibility(View.GONE);
				if(mListGoodsReceived.size() > 0){
                    mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(MSG_SHOW_PROP_ANIMATION),
                            VIDEO_SHOW_PROP_IN_OUT_TIMEOUT);
				}
			}
		}
	};
	
	private GifView.OnGifAnimListener mOnGifAnimListener2 = new GifView.OnGifAnimListener() {

		@Override
		public void onGifAnimEnd() {
			LOGD(LOG_TAG, "mOnGifAnimListener2,onGifAnimEnd()");
			if (mGoodsAnimView2 != null) {
				mGoodsAnimView2.startAnimation(mAniProp_Out);
				mGoodsAnimView2.setVisibility(View.GONE);
				if(mListGoodsReceived.size() > 0){
                    mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(MSG_SHOW_PROP_ANIMATION),
                            VIDEO_SHOW_PROP_IN_OUT_TIMEOUT);
				}
			}
		}
	};

	/**
	 * Chooses the stream URL from the child-video status. OPENED: the first non-empty main URL is
	 * remembered; with the child stream started the main URL is played in realtime mode, otherwise
	 * the first list URL. PUSHING: started plays the main URL or the remembered one; not started
	 * plays the list URL. CLOSED plays the list URL. Any other status leaves the path alone.
	 */
	private void resetVideoUrl(VideoInfo theInfo) {
		if (mVideoView != null) {
			if (theInfo.miHadChildVideostatus == CHILDVIDEO_CONNECT_STATUS_OPENED) {
				if (mVideoMainUrl == null
						&& theInfo.mstrMainVideoUrl != null
						&& !"".equals(theInfo.mstrMainVideoUrl)) {
					mVideoMainUrl = theInfo.mstrMainVideoUrl;
				}

				if (mChildVideoView.isRtmpStarted()
						&& theInfo.mstrMainVideoUrl != null
						&& !"".equals(theInfo.mstrMainVideoUrl)) {
					// The path is set only when it differs, so repeated info updates do not
					// restart a stream that is already playing.
					if (!theInfo.mstrMainVideoUrl.equals(mVideoView
							.getVideoPath())) {
						mVideoView.setPacketQueueRealtime(true);
						mVideoView.setVideoPath(theInfo.mstrMainVideoUrl);
                    }
				} else if (!mChildVideoView.isRtmpStarted()
						&& theInfo.mlistVideoUrl.size() > 0) {
					if (mVideoView.getVideoPath() == null) {
						mVideoView.setPacketQueueRealtime(false);
						mVideoView.setVideoPath(theInfo.mlistVideoUrl.get(0));
					} else if (!mVideoView.getVideoPath().equals(
							theInfo.mlistVideoUrl.get(0))) {
						mVideoView.setPacketQueueRealtime(false);
						mVideoView.setVideoPath(theInfo.mlistVideoUrl.get(0));
					}
				}
			} else if (theInfo.miHadChildVideostatus == CHILDVIDEO_CONNECT_STATUS_PUSHING) {
				if (mChildVideoView.isRtmpStarted()) {
					if (theInfo.mstrMainVideoUrl != null
							&& !"".equals(theInfo.mstrMainVideoUrl)) {
						if (!theInfo.mstrMainVideoUrl.equals(mVideoView
								.getVideoPath())) {
							mVideoView.setPacketQueueRealtime(true);
							mVideoView.setVideoPath(theInfo.mstrMainVideoUrl);
                    	}
					} else {
						// Example: the main URL "A" was saved while the status was OPENED, the
						// status is now PUSHING with an empty main URL and the path is "B";
						// playback moves to "A" and the saved URL is cleared.
						if (mVideoMainUrl != null) {
							if (!mVideoMainUrl.equals(mVideoView.getVideoPath())) {
								mVideoView.setPacketQueueRealtime(true);
								mVideoView.setVideoPath(mVideoMainUrl);
							}
							mVideoMainUrl = null;
						}
					}
				} else {
					if (theInfo.mlistVideoUrl.size() > 0) {
						if (mVideoView.getVideoPath() == null) {
							mVideoView.setPacketQueueRealtime(false);
							mVideoView.setVideoPath(theInfo.mlistVideoUrl.get(0));
						} else if (!mVideoView.getVideoPath().equals(
								theInfo.mlistVideoUrl.get(0))) {
							mVideoView.setPacketQueueRealtime(false);
							mVideoView.setVideoPath(theInfo.mlistVideoUrl.get(0));
						}
					}
				}
			} else if (theInfo.miHadChildVideostatus == CHILDVIDEO_CONNECT_STATUS_CLOSED) {
				if (theInfo.mlistVideoUrl.size() > 0) {
					if (mVideoView.getVideoPath() == null) {
						mVideoView.setPacketQueueRealtime(false);
						mVideoView.setVideoPath(theInfo.mlistVideoUrl.get(0));
					} else if (!mVideoView.getVideoPath().equals(
							theInfo.mlistVideoUrl.get(0))) {
						mVideoView.setPacketQueueRealtime(false);
						mVideoView.setVideoPath(theInfo.mlistVideoUrl.get(0));
					}
				}
			}
		}
	}

	/**
	 * Handles the switch value of a control notification: 1 calls show(false, 0), 2 calls
	 * show(true, 8), and any other value changes nothing.
	 */
	private void setChildVideoViewState(int miSwitch) {
		if (miSwitch == 1) {
			mChildVideoView.show(false, 0);
		} else if (miSwitch == 2) {
			mChildVideoView.show(true, 8);
		}
	}
	
	/**
	 * Only OPENED, or PUSHING with the RTMP stream started, call show(false, 0); every other
	 * status, unknown ones included, calls show(true, 8).
	 */
	private void setChildVideoViewState(VideoInfo theInfo) {
		if (theInfo.miHadChildVideostatus == CHILDVIDEO_CONNECT_STATUS_OPENED) {
			mChildVideoView.show(false, 0);
		} else if (theInfo.miHadChildVideostatus == CHILDVIDEO_CONNECT_STATUS_PUSHING) {
			if (mChildVideoView.isRtmpStarted()) {
				mChildVideoView.show(false, 0);
			} else {
				mChildVideoView.show(true, 8);
			}
		} else if (theInfo.miHadChildVideostatus == CHILDVIDEO_CONNECT_STATUS_CLOSED) {
			mChildVideoView.show(true, 8);
		} else {
			mChildVideoView.show(true, 8);
		}
	}

	class DanmuThread extends Thread {
		public boolean m_isStop = false;

		@Override
		public void run() {

			// Every 5 seconds, once the bottom view's current time is at least 5, danmaku from
			// that time are requested; replies arrive in OnCallBack.
			while (!m_isStop) {
				try {
					Thread.sleep(THREAD_DEFAULT_INTERVAL);
					if(mBottomView.getCurrentTime() >= 5){
					DSManager.Instance().GetDanmuku(
							mVideoInfo.mstrVideoID,
							"" + mBottomView.getCurrentTime(),
							VideoPlayer2.this);
					}

				} catch (Exception e) {
					// The interrupt from stopThread ends the sleep with an exception that lands
					// here; the loop then sees the stop flag and exits.
					e.printStackTrace();
				}
			}
		}
	}

	class AddDanmuThread extends Thread {
		public volatile boolean m_isStop = false;

		@Override
		public void run() {

			while (!m_isStop) {
				try {
					// One item every 500 ms drains the queue at up to two danmaku per second,
					// however many arrive at once.
					Thread.sleep(THREAD_UPDATE_DANMAKU_INTERVAL);
					addDanmaku(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	class QimThread extends Thread {
		public volatile boolean m_isStop = false;

		@Override
		public void run() {

			while (!m_isStop) {
				try {
					Thread.sleep(mQimTime);
					if (mVideoInfo != null && mVideoView != null) {
							LOGD("00000000000000",
									"mVideoView.getCurrentNetworkTotalbytes() = "
											+ mVideoView
													.getCurrentNetworkTotalbytes());
							// Reports the player's total network bytes for this video once per
							// mQimTime.
							DSManager.Instance().SetQimData(
									mVideoInfo.mstrVideoID,
									mVideoView.getCurrentNetworkTotalbytes());

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void startThread() {
		// Subscribes to the four server notifications this activity handles; replies to its own
		// requests come through the callback argument instead.
		DSManager.Instance().AddMessageListener(
				IDSManager.DS_TYPE.E_DS_NOTIFY_CONTROL_MULTI_VIDEO, this);
		DSManager.Instance().AddMessageListener(
				IDSManager.DS_TYPE.E_DS_NOTIFY_REFRESH_VIDEO_INFO, this);
		DSManager.Instance().AddMessageListener(
				IDSManager.DS_TYPE.E_DS_GETVIDEOVIEWERCOUNT, this);
		DSManager.Instance().AddMessageListener(
				IDSManager.DS_TYPE.E_DS_NOTIFY_CHILD_VIDEO_PUSH, this);
		
		if(mChildVideoView != null){
			mChildVideoView.addMessageListener();
		}

		// New thread objects are made on every call, so each call must follow a stopThread or
		// start the first time.
		mDanmuThread = new DanmuThread();
		mDanmuThread.start();

		mAddDanmuThread = new AddDanmuThread();
		mAddDanmuThread.start();

		mQimThread = new QimThread();
		mQimThread.start();
	}

	private void stopThread() {
		DSManager.Instance().DeleteMessageListener(
				IDSManager.DS_TYPE.E_DS_NOTIFY_CONTROL_MULTI_VIDEO, this);
		DSManager.Instance().DeleteMessageListener(
				IDSManager.DS_TYPE.E_DS_NOTIFY_REFRESH_VIDEO_INFO, this);
		DSManager.Instance().DeleteMessageListener(
				IDSManager.DS_TYPE.E_DS_GETVIDEOVIEWERCOUNT, this);
		DSManager.Instance().DeleteMessageListener(
				IDSManager.DS_TYPE.E_DS_NOTIFY_CHILD_VIDEO_PUSH, this);
		
		if(mChildVideoView != null){
			mChildVideoView.deleteMessageListener();
		}

		if (mDanmuThread != null) {
			// Setting the flag and then interrupting wakes a sleeping thread at once, so it exits
			// without waiting for the rest of its interval.
			mDanmuThread.m_isStop = true;
			mDanmuThread.interrupt();
			mDanmuThread = null;
		}

		if (mAddDanmuThread != null) {
			mAddDanmuThread.m_isStop = true;
			mAddDanmuThread.interrupt();
			mAddDanmuThread = null;
		}

		if (mQimThread != null) {
			mQimThread.m_isStop = true;
			mQimThread.interrupt();
			mQimThread = null;
		}
	}

	public void reWatchTheVideo() {
		// Replay starts from the first segment at position 0, with the child window closed and
		// hidden.
		LogicLayer.Instance(null).m_nRecordProgress = 0;

		this.videoURLListIndex = 0;

		if (mMediaController != null && mVideoView != null) {
			// The controller is attached again here, which allows replay to use it.
			mVideoView.setMediaController(mMediaController);
				mMediaController.setProgress();
				mVideoView.seekTo(0);
		}
		
		if (mChildVideoView != null) {
			mChildVideoView.childClose();
			mChildVideoView.show(true, 8);
		}

		resetVideoPlayer();
		getVideoInfo();
	}

	public VideoPlayerBottomView getBottomView() {
		return mBottomView;
	}
	
	public void getVideoInfo() {
		// Requests video info only when an ID is present; the reply arrives as E_DS_GETVIDEOINFO.
		if (mVideoInfo != null && mVideoInfo.mstrVideoID != null && !"".equals(mVideoInfo.mstrVideoID)) {
			DSManager.Instance().GetVideoInfo(mVideoInfo.mstrVideoID, this);
		}
	}
	
	/** The goods and comment buttons of the bottom bar and the replay bar. */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_goods:
			// The panel is built on each click; when setup returns null nothing is shown.
			View goodsPanel = new VideoPlayerGoodsPanelView(this).setup();
			if (goodsPanel != null) {
				CKKJPopWindowsManager.showGoodsPanelView(this, findViewById(R.id.frame_main), goodsPanel, 0, 0);
			}
			break;
		case R.id.image_edit_danmu:
			showEditDanmuView();
			break;
		}
	}

	public void showEditDanmuView() {

		if (mCKKJPopEditDanmaku != null) {

			// With adjust-resize the popup moves up with the soft keyboard, and it is placed above
			// the navigation bar at the bottom centre.
			mCKKJPopEditDanmaku.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			mCKKJPopEditDanmaku.showAtLocation((View) findViewById(R.id.frame_main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
					LogicLayer.Instance(null).GetNavigationHeight());
			mCKKJPopEditDanmaku.Show();
		}
	}
	
	public void updataDanmuViewLocation(int height) {
		if(mDanmakuView != null){
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mDanmakuView
					.getLayoutParams();
			// Lifts the danmaku view with a fixed bottom margin of 800 pixels.
			params.bottomMargin = 800;
			mDanmakuView.setLayoutParams(params);
		}
	}
	public boolean isDanmuViewShow() {
		// Without a danmaku view this reports not shown.
		boolean result = false;

		if (mDanmakuView != null) {
			if (mDanmakuView.getVisibility() == View.VISIBLE) {
				result = true;
			}
		}
		
		return result;
	}
	
	public void setDanmuViewShow(boolean isShow) {
		// The visibility is written only when it differs from the requested state.
		if (isDanmuViewShow() != isShow) {
			if (isShow) {
				mDanmakuView.setVisibility(View.VISIBLE);
			} else {
				mDanmakuView.setVisibility(View.GONE);
			}
		}
	}
	
	public String getCurrentNetworkSpeed() {
		String speed = "";
		// Returns the player's speed divided by 1024, so 2048 gives 2; when there is no view or
		// the speed is 0 or less, it returns an empty string.
		if (mVideoView != null && mVideoView.getCurrentNetworkSpeed() > 0) {
			speed = "" + (mVideoView.getCurrentNetworkSpeed() / 1024);
		}
		return speed;
	}
	
	public void reportJoinAndQuitToServer(boolean isJoin) {
		if (mVideoInfo != null && mVideoInfo.mstrVideoID != null && !"".equals(mVideoInfo.mstrVideoID)) {
			if (isJoin) {
				// The join is delayed by 2 seconds through MSG_REPORT_JOIN_CHANNEL_TO_SERVER.
				mHandler.sendMessageDelayed(
					mHandler.obtainMessage(MSG_REPORT_JOIN_CHANNEL_TO_SERVER), 2000);
			} else {
				if (mVideoInfo.mbIsLiveVideo) {
					DSManager.Instance().StatisticViewCount(mVideoInfo.mstrVideoID,
						0, 1, null);
				} else {
					DSManager.Instance().StatisticViewCount(mVideoInfo.mstrVideoID,
							0, 0, null);
				}
			}
		}
	}
	
	public void changeUserAccount() {
		// Reports a quit under the user ID taken in onCreate, then a join with a null ID, so the
		// switch counts as one viewer leaving and one arriving.
		if (mVideoInfo != null && mVideoInfo.mstrVideoID != null && !"".equals(mVideoInfo.mstrVideoID)) {
			if (mVideoInfo.mbIsLiveVideo) {
				DSManager.Instance().StatisticViewCount(
					mVideoInfo.mstrVideoID, 0, 1, oldUserCikeID);
			} else {
				DSManager.Instance().StatisticViewCount(
						mVideoInfo.mstrVideoID, 0, 0, oldUserCikeID);
			}

			if (mVideoInfo.mbIsLiveVideo) {
				DSManager.Instance().StatisticViewCount(
						mVideoInfo.mstrVideoID, 1, 1, null);
			} else {
				DSManager.Instance().StatisticViewCount(
						mVideoInfo.mstrVideoID, 1, 0, null);
			}
		}
	}	

	public VideoInfo getCurrentVideoInfo() {
		return mVideoInfo;
	}
	
	public void getChannelInfo() {
		if (mVideoInfo != null && mVideoInfo.mstrChannelID != null && !"".equals(mVideoInfo.mstrChannelID)) {
			// Integer.parseInt throws NumberFormatException when the channel ID is not a number.
			DSManager.Instance().GetFixChannelInfo(Integer.parseInt(mVideoInfo.mstrChannelID), this);
		}
	}

	private void resetVideoPlayer() {
		if (mVideoView != null) {
			// Resets the player and reloads the current segment; the index must be inside
			// mlistVideoUrl, so an empty list throws IndexOutOfBoundsException.
			mVideoView.reset();
			mVideoView.setVideoPath(mVideoInfo.mlistVideoUrl
					.get(videoURLListIndex));
		}
	}

	private void initGestureDetector() {
		mGestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					// 纵向快速上滑时弹出弹幕输入框
						public boolean onFling(MotionEvent e1, MotionEvent e2,
								float velocityX, float velocityY) {
							boolean result = true;

							// Only flings with a vertical speed of at least 100 are examined;
							// slower ones return true without action.
							if (!(Math.abs(velocityY) < 100.0f)) {
								// A fling more than 200 pixels downward is consumed with no
								// action; one more than 200 upward opens the danmaku editor, as
								// when a touch goes from y 900 to y 600.
								if (e2.getRawY() - e1.getRawY() > 200) {
									// 下滑不做处理
								} else if (e1.getRawY() - e2.getRawY() > 200) {
									showEditDanmuView();
								} else {
									result = super.onFling(e1, e2, velocityX,
											velocityY);
								}
							}

							return result;

						}
					});
	}

	private void addOnGlobalLayoutListener() {
		mFrameMain.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						// Gives the keyboard height to the danmaku view. Example: screen 1080,
						// frame fully visible so the bottom gap is 0, keyboard open leaves a
						// visible height of 480; the difference of 600 is above 280, so the margin
						// becomes 600.
						mFrameMain.getGlobalVisibleRect(r);
						mFrameMain.getWindowVisibleDisplayFrame(r2);
						// Both heights are cached on the first pass only, while the keyboard is
						// closed.
						if (mScreenHeight == 0) {
							mScreenHeight = mFrameMain.getRootView()
									.getHeight();
						}
						if (mBottomviewHeight == 0) {
							mBottomviewHeight = mScreenHeight
									- (r.bottom - r.top);
						}
						heightDifference = mScreenHeight - (r2.bottom - r2.top);
						LOGD("000000000000", "heightDifference = "
								+ heightDifference);

							// A difference above 280 pixels counts as the keyboard being open.
							if (heightDifference > 280) {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mDanmakuView
										.getLayoutParams();
								if (params.bottomMargin != (heightDifference - mBottomviewHeight)) {
									params.bottomMargin = heightDifference
											- mBottomviewHeight;
								}
								
							} else {
								FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mDanmakuView
										.getLayoutParams();
								// When the keyboard closes, the margin goes back to 0 and is
								// applied only if it changed.
								if (params.bottomMargin != 0) {
									params.bottomMargin = 0;
									
									mDanmakuView.setLayoutParams(params);
								}
							}
					}
				});
	}
	
	private DanmuInfo getDanmuInfo() {
		DanmuInfo theInfo = null;
		// Takes the lock that OnCallBack uses when appending, and removes the head item; returns
		// null when the queue is empty.
		synchronized (mListDanmuContent) {
		if (mListDanmuContent != null && mListDanmuContent.size() > 0) {
			theInfo = mListDanmuContent.get(0);
			mListDanmuContent.remove(0);
		}
		}
		return theInfo;
	}
	
	private void setChildVideoViewSize() {
		FrameLayout.LayoutParams childVideoViewParam = (FrameLayout.LayoutParams) mChildVideoView.getLayoutParams();

		// Width and height come from LogicLayer's double-window size; margins stay as the layout
		// set them.
		RelativeLayout.LayoutParams theParam = LogicLayer.Instance(null).getDoubleWindowSize();
		childVideoViewParam.width = theParam.width;
		childVideoViewParam.height = theParam.height;
		mChildVideoView.setLayoutParams(childVideoViewParam);
	}
	/**
	 * Places the child window only for OPENED or PUSHING. Offsets and sizes come as float strings
	 * truncated to int, and Float.parseFloat throws NumberFormatException on text that is not a
	 * number. Positions are given in the source video's pixels and scaled by screen over video
	 * size.
	 */
	private void resetChildVideoViewSize(VideoInfo theInfo) {
		int out_x = 0, out_y = 0, shear_x = 0, shear_y = 0;
		int out_width = 0, out_height = 0, shear_width = 0, shear_height = 0;
		Point screenSize = DensityUtil.getScreenMetrics(this);

		if (theInfo.miHadChildVideostatus == CHILDVIDEO_CONNECT_STATUS_OPENED
				|| theInfo.miHadChildVideostatus == CHILDVIDEO_CONNECT_STATUS_PUSHING) {

			if (theInfo.child_window_out_x != null && !"".equals(theInfo.child_window_out_x)) {
				out_x = (int) Float.parseFloat(theInfo.child_window_out_x);
			}

			if (theInfo.child_window_out_y != null && !"".equals(theInfo.child_window_out_y)) {
				out_y = (int) Float.parseFloat(theInfo.child_window_out_y);
			}

			if (theInfo.child_window_out_width != null && !"".equals(theInfo.child_window_out_width)) {
				out_width = (int) Float.parseFloat(theInfo.child_window_out_width);
			}

			if (theInfo.child_window_out_height != null && !"".equals(theInfo.child_window_out_height)) {
				out_height = (int) Float.parseFloat(theInfo.child_window_out_height);
			}

			if (theInfo.child_window_shear_x != null && !"".equals(theInfo.child_window_shear_x)) {
				shear_x = (int) Float.parseFloat(theInfo.child_window_shear_x);
			}

			if (theInfo.child_window_shear_y != null && !"".equals(theInfo.child_window_shear_y)) {
				shear_y = (int) Float.parseFloat(theInfo.child_window_shear_y);
			}

			if (theInfo.child_window_shear_width != null && !"".equals(theInfo.child_window_shear_width)) {
				shear_width = (int) Float.parseFloat(theInfo.child_window_shear_width);
			}

			if (theInfo.child_window_shear_height != null && !"".equals(theInfo.child_window_shear_height)) {
				shear_height = (int) Float.parseFloat(theInfo.child_window_shear_height);
			}

			// The crop offset is added to the outer position, so the window starts where the
			// visible crop starts.
			int leftMargin = out_x + shear_x;
			int topMargin = out_y + shear_y;
			int width = out_width;
			int height = out_height;

			final String LOG_TAG = "000000000";

			LOGD(LOG_TAG, "out_x = " + out_x);
			LOGD(LOG_TAG, "out_y = " + out_y);
			LOGD(LOG_TAG, "shear_x = " + shear_x);
			LOGD(LOG_TAG, "shear_y = " + shear_y);
			LOGD(LOG_TAG, "out_width = " + out_width);
			LOGD(LOG_TAG, "out_height = " + out_height);
			LOGD(LOG_TAG, "shear_width = " + shear_width);
			LOGD(LOG_TAG, "shear_height = " + shear_height);
			LOGD(LOG_TAG, "leftMargin = " + leftMargin);
			LOGD(LOG_TAG, "topMargin = " + topMargin);
			LOGD(LOG_TAG, "width = " + width);
			LOGD(LOG_TAG, "height = " + height);
			LOGD(LOG_TAG, "screenSize.x = " + screenSize.x);
			LOGD(LOG_TAG, "screenSize.y = " + screenSize.y);
			LOGD(LOG_TAG, "theInfo.miWidth = " + theInfo.miWidth);
			LOGD(LOG_TAG, "theInfo.miHeight = " + theInfo.miHeight);

			FrameLayout.LayoutParams theParam = (FrameLayout.LayoutParams) mChildVideoView.getLayoutParams();

			LOGD(LOG_TAG, "rightMargin = " + theParam.rightMargin);
			LOGD(LOG_TAG, "bottomMargin = " + theParam.bottomMargin);
			LOGD(LOG_TAG, "theParam.width = " + theParam.width);
			LOGD(LOG_TAG, "theParam.height = " + theParam.height);

			// Example: screen 1920×1080, video 1280×720, so both rates are 1.5; out 960,540, size
			// 320×180 and no crop give right and bottom margins of 0 and a 480×270 window in the
			// corner.
			if (width != 0 && height != 0) {
				float rateX = (float) screenSize.x / theInfo.miWidth;
				float rateY = (float) screenSize.y / theInfo.miHeight;
				float rateW = 0, rateH = 0;
				int w = width, h = height;
				// A non-zero crop size replaces the outer size; rateW and rateH are only logged.
				if (shear_width != 0) {
					w = shear_width;
					rateW = (float) w / width;
				}

				if (shear_height != 0) {
					h = shear_height;
					rateH = (float) h / height;
				}

				LOGD(LOG_TAG, "rateX = " + rateX);
				LOGD(LOG_TAG, "rateY = " + rateY);

				theParam.rightMargin = (int) (screenSize.x - (w + leftMargin) * rateX);
				theParam.bottomMargin = (int) (screenSize.y - (h + topMargin) * rateY);
				theParam.width = (int) (w * rateX);
				theParam.height = (int) (h * rateY);

				LOGD(LOG_TAG, "rightMargin = " + theParam.rightMargin);
				LOGD(LOG_TAG, "bottomMargin = " + theParam.bottomMargin);
				LOGD(LOG_TAG, "theParam.width = " + theParam.width);
				LOGD(LOG_TAG, "theParam.height = " + theParam.height);

				mChildVideoView.setLayoutParams(theParam);

				LOGD(LOG_TAG, "rateW = " + rateW + "  rateH = " + rateH);

				mChildVideoView.setSubStreamClipParams(
					shear_x,
					shear_y,
					theParam.width,
					theParam.height,
					width,
					height,
					shear_width,
					shear_height);

			} else {

				// Without an outer size the current layout size is kept, and the clip is set with
				// zero source sizes.
				if (theParam.width != 0 && theParam.height != 0) {
					mChildVideoView
							.setSubStreamClipParams(shear_x, shear_y,
									theParam.width, theParam.height, 0, 0, 0, 0);
				}
			}

		}
	}

	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
		switch (aiType) {
		case E_DS_GETDANMUKU:
			DSGetDanmuResult theResult = (DSGetDanmuResult) aoResult;
			int i = 0, j;
			// A danmaku reply is used only when miNetError is 1; its danmaku join the draw queue
			// under the shared lock.
			if (theResult.miNetError == 1) {
				synchronized (mListDanmuContent) {
				for (i = 0; i < theResult.mDanmuList.size(); i++) {
					mListDanmuContent.add(theResult.mDanmuList.get(i));
				}
				}

				LOGD("00000000", "E_DS_GETDANMUKU, theResult.mGoodsReceivedList.size() = "
								+ theResult.mGoodsReceivedList.size());
				try {
				for (i = 0; i < theResult.mGoodsReceivedList.size(); i++) {
					GoodsReceivedInfo mGoodsInfo = theResult.mGoodsReceivedList
							.get(i);
					// A received gift is queued unless it equalWith one the local user sent; the
					// break leaves j below the size when a match is found.
					for (j = 0; j < mListOwnerGoodsList.size(); j++) {
						if (mGoodsInfo.equalWith(mListOwnerGoodsList.get(j)))
							break;
					}
					if (j >= mListOwnerGoodsList.size()) {
						LOGD(LOG_TAG,
								"add mGoodsInfo to mListGoodsReceived in E_DS_GETDANMUKU");
						mListGoodsReceived.add(mGoodsInfo);
					}
				}
					if (mListGoodsReceived.size() > 0) {
						LOGD(LOG_TAG, "show prop animation from E_DS_GETDANMUKU");
						mHandler.sendMessage(mHandler
								.obtainMessage(MSG_SHOW_PROP_ANIMATION));
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			break;
		// 视频详情
		case E_DS_GETVIDEOINFO:
			VideoInfoResult theResult2 = (VideoInfoResult) aoResult;
			VideoInfo theInfo2 = theResult2.moVideoInfo;
			
			// The video counts as ended when its status is 0 or 2, or when a live session has
			// become a recorded video with mlTotalTime below 20; then the end tips show once,
			// threads and watchdog stop, and the info is copied.
			if (theInfo2.miVideoStatus == 0 || theInfo2.miVideoStatus == 2
				|| (mVideoInfo.mbIsLiveVideo && !theInfo2.mbIsLiveVideo && theInfo2.mlTotalTime < 20)) {			
				if (mTipsView != null && !mTipsView.isShowing()) {
					mTipsView.setTitleText(mContext.getResources()
						.getString(R.string.tip_for_thanks_for_watch5));

					mTipsView.setButtonShareEnable(false);
					mTipsView.setButtonRewatchEnable(false);
					if (mBufferingIndicator != null && mBufferingIndicator.getVisibility() == View.VISIBLE) {
						mBufferingIndicator.setVisibility(View.GONE);
					}
					
					mTipsView.show(true);
					
					if(mChildVideoView != null){
						mChildVideoView.show(true, 8);
					}

					mTipsView.reStoreViewState();

			        stopThread();
			        
					mHandler.removeMessages(MSG_RESET_VIDEO_PLAYER_FIRST);
					mHandler.removeMessages(MSG_RESET_VIDEO_PLAYER_SECOND);
					mHandler.removeMessages(MSG_RESET_VIDEO_PLAYER_THIRD);
					mVideoInfo.Copy(theInfo2);
				}

			} else {
				// A live session that has become recorded shows the tips view but still takes the
				// update below.
				if (mVideoInfo.mbIsLiveVideo && !theInfo2.mbIsLiveVideo) {
					if (mBufferingIndicator != null && mBufferingIndicator.getVisibility() == View.VISIBLE) {
						mBufferingIndicator.setVisibility(View.GONE);
					}
						
					mHandler.removeMessages(MSG_RESET_VIDEO_PLAYER_FIRST);
					mHandler.removeMessages(MSG_RESET_VIDEO_PLAYER_SECOND);
					mHandler.removeMessages(MSG_RESET_VIDEO_PLAYER_THIRD);

					mTipsView.show(true);
					
					if(mChildVideoView != null){
						mChildVideoView.show(true, 8);
					}
				}
				
				// A non-zero viewer count from the statistics reply overrides the count in the
				// server's info.
				if (mStatisticViewer != 0) {
					theInfo2.miViewerCount = mStatisticViewer;
				}

				if (theInfo2.mbIsLiveVideo) {
					resetVideoUrl(theInfo2);
					setChildVideoViewState(theInfo2);
					resetChildVideoViewSize(theInfo2);

					// Elapsed live time is the server's current time minus the start time.
					long mCurrentTime = theInfo2.mlCurTime	- theInfo2.mlBeginTime;
					if (mBottomView != null) {
						mBottomView.updatePlayTime(mCurrentTime);
						mBottomView.updateGoodsViewState(theInfo2.mstrVideoOwnerFrom);
					}
				} else {
					if (mMediaController != null) {
						mMediaController.updateGoodsViewState(theInfo2.mstrVideoOwnerFrom);
					}
				}
				if(mTopView != null){
					mTopView.setChannelTitle(theInfo2.mstrChannelTitle);
				}
			
				// Copied after the URL and child-window steps, because resetVideoUrl reads
				// mVideoView's current path and mVideoMainUrl and compares them with the new info.
				mVideoInfo.Copy(theInfo2);
				mVoteController.updateVoteIndicatorState(mVideoInfo);
				getChannelInfo();
				loadImage();
			}
			break;
		// 观众统计
		case E_DS_GETVIDEOVIEWERCOUNT:
			DSGetViwerCountResult theResult3 = (DSGetViwerCountResult) aoResult;

			LOGD(LOG_TAG, "E_DS_GETVIDEOVIEWERCOUNT, theResult.miStatisticTotal = " + theResult3.miStatisticTotal);
			
			// Counts are used only when miNetError is 1; the statistic total feeds the saved info
			// and the immediate total goes to the mark view.
			if (theResult3.miNetError == 1) {
				mStatisticViewer = theResult3.miStatisticTotal;
				mImmediateViewer = theResult3.miImmediateTotal;
				if (mStatisticViewer != 0) {
					mVideoInfo.miViewerCount = mStatisticViewer;
				}
				mMarkView.updateViewerCount(mImmediateViewer);
			}
			break;

		case E_DS_NOTIFY_CONTROL_MULTI_VIDEO:

			LOGD(LOG_TAG, "OnCallBack(),E_DS_NOTIFY_CONTROL_MULTI_VIDEO");
			DSVideoControlNotifyResult lresult = (DSVideoControlNotifyResult) aoResult;
			// Only a successful control notification for this video's ID changes the child window.
			if (lresult.miNetError == 1 && lresult.miResult == 1
					&& mVideoInfo.mstrVideoID.equals(lresult.mstrVideoID)) {
				setChildVideoViewState(lresult.miSwitch);
			}
			break;

		case E_DS_NOTIFY_REFRESH_VIDEO_INFO:
		case E_DS_NOTIFY_CHILD_VIDEO_PUSH:
			LOGD(LOG_TAG, "OnCallBack(),E_DS_NOTIFY_REFRESH_VIDEO_INFO");
			// Both notifications just request fresh video info, and the E_DS_GETVIDEOINFO branch
			// applies it.
			DSManager.Instance().GetVideoInfo(mVideoInfo.mstrVideoID, this);

			break;
		
		case E_DS_GETFIXCHANNELINFO:
			DSFixChannelInfoResult theResult4 = (DSFixChannelInfoResult) aoResult;
			if (mMarkView != null) {
				mMarkView.updateChannelInfo(theResult4.moChannelInfo);
			}
			break;

		default:

			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        LOGD(LOG_TAG," keyCode = " + keyCode);
		// Back returns a result to the caller instead of only closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishVideoPlayer();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void finishVideoPlayer() {
		if (mVideoInfo == null) {
			finish();
		} else {
			Intent result = new Intent();

			result.putExtra(VIDEO_ID, mVideoInfo.mstrVideoID);

			// An ended video, status 0 or 2, is reported as not live whatever the live flag says.
			if (mVideoInfo.miVideoStatus == 0 || mVideoInfo.miVideoStatus == 2) {
				result.putExtra(VIDEO_ISLIVE, false);
			} else {
				result.putExtra(VIDEO_ISLIVE, mVideoInfo.mbIsLiveVideo);
			}

			result.putExtra(VIDEO_STATISTIC_VIEWER, mVideoInfo.miViewerCount);
			result.putExtra(VIDEO_IMMEDIATE_VIEWER, mImmediateViewer);

			setResult(RESULT_OK, result);
			finish();
		}
	}

	private void LOGD(String tag, String msg) {
		// All logging goes through LogicLayer's LOGD.
		LogicLayer.Instance(null).LOGD(tag, msg);
	}
}
