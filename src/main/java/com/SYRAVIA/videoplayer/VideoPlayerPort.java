/*
 * Runs a full-screen player for one live or recorded video. It layers scrolling danmaku over the
 * picture, and adds auto-hiding control bars and begin and end panels. InitViews reads the list
 * position and origin from the launch intent, asks DSManager for fresh video info, and wires the
 * video view, danmaku view, popups and buttons. The reply arrives in OnCallBack, which syncs the
 * live clock and may switch the screen to a begin or end panel. Worker threads post numbered
 * messages to m_handleTime, so the clock tick, timeout dialog, control hiding and danmaku adds run
 * on the main thread. Playback state shared with the rest of the app lives in LogicLayer: the
 * prepared flag, the video context, the saved progress and the index of the URL segment being
 * played.
 */
package com.SYRAVIA.videoplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.SYRAVIA.BaseActivity;
import com.SYRAVIA.CKDialog.DialogContextSingleButton;
import com.SYRAVIA.CKDialog.DialogContextSingleButton.OnSweetClickListener;
import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.DSManager.IDSCallBack;
import com.SYRAVIA.DSManager.IDSManager.DS_TYPE;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.ResultData.VideoInfoResult;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.common.QSLog;
import com.SYRAVIA.data.DanmuInfo;
import com.SYRAVIA.data.VideoInfo;
import com.SYRAVIA.main.CKKJPopEdit;
import com.SYRAVIA.main.CKKJPopupWindow;
import com.SYRAVIA.main.CKKJVideoMain;
import com.SYRAVIA.main.IndicatorView;
import com.SYRAVIA.main.LogicLayer;
import com.SYRAVIA.main.OptAnimationLoader;
import com.SYRAVIA.videoplayer.widget.MediaController;
import com.SYRAVIA.videoplayer.widget.VideoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.InputStream;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener;

/**
 * Acts as its own DSManager callback for video info and report replies, as the TouchFrame keyboard
 * listener, and as the touch listener that feeds the video view's gestures to mGestureDetector.
 */
public class VideoPlayerPort extends BaseActivity implements TouchFrame.IOnKeyboardStateChangedListener, IDSCallBack, OnTouchListener {

	public static String TAG1 = "VideoInfo";
	private IndicatorView mBufferingIndicator;
	GestureDetector mGestureDetector;
	private VideoView mVideoView;
	private BaseDanmakuParser mParser;
	private IDanmakuView mDanmakuView;
	private MediaController mMediaController;
	
	/**
	 * Replaced each time the clock stops after the first watch; the old instance is flagged to
	 * stop first, so only one poller keeps looping.
	 */
	private BufferWaitThread m_threadBufferWait;
	/**
	 * Posts message 4 every 500 ms; it is created in InitViews, so onDestroy assumes it exists.
	 */
	public AddDanmuThread m_threadForPrepare;
	/**
	 * Waits for m_isClicked and posts message 3 three seconds later to auto-hide the controls.
	 */
	public HideControlThread m_threadHideControl;
	/**
	 * Posts message 1 every second to drive the playback clock.
	 */
	public TimeShowThread m_threadTimeShow;
	
	/**
	 * Set true by the keyboard callback and, 100 ms after the danmaku bar is lifted, by the layout
	 * listener; set false when the bar drops back.
	 */
	public boolean m_isKeyboardShowing = false;
	private TouchFrame m_frameMain;
	private RelativeLayout m_relaDanmu;
	public RelativeLayout m_relaVideoTop;
	public RelativeLayout m_relaVideoBottomLive;
	public RelativeLayout m_relaVideoBottomRecord;
	public RelativeLayout m_relaFinalBottom;
	private RelativeLayout m_relaVideoMark_0_2;
	private RelativeLayout m_relaForThreeeTipsButtonBegin;
	private RelativeLayout m_relaForThreeeTipsButtonEnd;
	
	private Button m_btnReWatchBegin; // 写在初始时的继续播放按钮
	private Button m_btnShare2OtherBegin;
	private Button m_btnReturnHomeBegin;
	
	private Button m_btnReWatchEnd; // 写在结束时的继续播放按钮
	private Button m_btnShare2OtherEnd;
	private Button m_btnReturnHomeEnd;
	
	private TextView m_textAddress;
	public TextView m_textSystemTime;
	private TextView m_textPerson;
	private TextView m_textRecordTime;
	private ImageView m_imageReport; // 播放页面的举报
	private ImageView m_imageShare; // 分享按钮
	private ImageView m_imageDanmu; // 新加的弹幕按钮
	public ImageButton m_imagePauseButton;
	public TextView m_textCurrentTime;
	public TextView m_textEndTime;
	public SeekBar m_seekProgress;
	
	public Button m_btnPopSendDanmu;
	public EditText m_editPopDanmu;
	
	/**
	 * Zero means not yet measured; the layout listener fills this and m_nBottomviewHeight on its
	 * first portrait pass and then reuses them.
	 */
	private int m_nScreenHeight;
	private int m_nBottomviewHeight;
	
	private AnimationSet m_animModalIn;
	private AnimationSet m_animModalOut; // 这两个是点击
	private AnimationSet m_animTopIn;
	private AnimationSet m_animTopOut;
	private AnimationSet m_animBottomIn;
	private AnimationSet m_animBottomOut;
	private AnimationSet m_animMark_0_2In;
	private AnimationSet m_animMark_0_2Out;
	
	Context m_cContext;	
	CKKJPopupWindow m_menuWindow;
	CKKJPopEdit m_popEditDanmu;
	
	private String m_strHour;
	private String m_strMinute;
	private String m_strSecond;
	
	DialogContextSingleButton m_dialogSingle;

	/**
	 * Playback clock as separate hour, minute and second counters. Message 1 advances it, InitTime
	 * and ResetVideoTime overwrite it, and GetCurrentTime and isFirstWatch read it.
	 */
	private int m_nTimeHour = 0;
	private int m_nTimeMinute = 0;
	private int m_nTimeSecond = 0;
	/**
	 * Baseline clock captured by InitTime while all three are zero; isFirstWatch compares the
	 * running clock against it.
	 */
	private int m_nFirstTimeHour = 0;
	private int m_nFirstTimeMinute = 0;
	private int m_nFirstTimeSecond = 0;
	
	/**
	 * Gates the per-second tick. onPrepared sets it, completion of a recorded video and onDestroy
	 * clear it, and SetIsUpdateTime changes it around buffering.
	 */
	public boolean m_isUpdateTime = false;
	/**
	 * While true, onPause saves the playback position to LogicLayer. Finish, onBackPressed,
	 * completion and the re-watch buttons clear it so a leaving player saves nothing.
	 */
	public boolean m_isInitTime = true;
	/**
	 * Set in onRestart; it keeps Finish from clearing m_isInitTime and keeps onDestroy from
	 * clearing LogicLayer's shared state.
	 */
	public boolean m_isOnRestart = false;
	/**
	 * Set by a tap on the video, read and cleared by HideControlThread after its 3 second wait.
	 */
	public boolean m_isClicked = false;
	/**
	 * Seconds between the server's current time and the video's begin time, taken from the latest
	 * info reply.
	 */
	private long m_lCurrentTime;
	
	/**
	 * Origin of the launch from the "videoStartFrom" extra, -1 when absent; it picks the list
	 * whose StartVideoPlayer relaunches this player.
	 */
	public int m_nStartFrom;
	private int m_nVideoIndex; // 记录点击的列表 索引，选中后要在回调里面使用
	public CKPlayerVideoInfo m_ckVideoInfo; // 用来区分直播还是录播，在 IDManager 回调完成之前先取到数据改变 显示
	private String m_strVideoImageURL;
	/**
	 * Rollover limit for both seconds and minutes in the clock tick.
	 */
	private static int TIME_UNIT = 60;
	public static String TAG = "VideoPlayerPort";
	/**
	 * Created as a field while the activity is built on the main thread, so its messages run
	 * there. Code 1 is the clock tick, 2 the buffering timeout, 3 the auto-hide of the controls,
	 * and 4 a danmaku add.
	 */
	Handler m_handleTime = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1) {
				if (m_isUpdateTime && !m_dialogSingle.isShowing()) {
					
					// Ticks are skipped while the timeout dialog is up. Rollover example: 00:59:59
					// ticks to second 60, which resets to 0 and makes minute 60, which resets to 0
					// and makes hour 1.
					++m_nTimeSecond;
					if (m_nTimeSecond >= TIME_UNIT) {
						m_nTimeSecond = 0;
						++m_nTimeMinute;
						if (m_nTimeMinute >= TIME_UNIT)
						{
							++m_nTimeHour;
							m_nTimeMinute = 0;
						}
					}
					// ------------

					if (m_nTimeHour < 10){
						m_strHour = "0" + m_nTimeHour + ":";
					}else {
						m_strHour = m_nTimeHour + ":";
					}
					if (m_nTimeMinute < 10){
						m_strMinute = "0" + m_nTimeMinute + ":";
					}else {
						m_strMinute =  "" + m_nTimeMinute + ":";
					}
					if (m_nTimeSecond < 10) {
						m_strSecond =  "0" + m_nTimeSecond + "  ";
					}else {
						m_strSecond =  "" + m_nTimeSecond + "  ";
					}
					// Each part is zero-padded to two digits, so hour 1, minute 0, second 0 gives
					// "01:00:00" followed by four spaces.
					String strTime = m_strHour + m_strMinute + m_strSecond + "  ";
					// Only live videos show the running clock in the bottom bar; recorded ones
					// keep counting without showing it.
					if (m_ckVideoInfo.m_isLiveVideo) {
						String strTemp = m_cContext.getResources().getString(R.string.video_played_time1);
						m_textRecordTime.setText(strTemp + strTime);
					}
				}
			}else if (msg.what == 2) { // 检查超时，关闭视频显示对话框
				// Timeout after repeated buffering polls on a live stream: pause, show the
				// single-button dialog, then stop playback. Closing the dialog finishes the
				// activity through its listeners.
				mVideoView.pause();
				m_dialogSingle.show();
				StopVideo();
			}else if (msg.what == 3) {
				
				// Already in the auto-hidden state, so the bars are not animated out a second
				// time.
				if (m_relaVideoMark_0_2.getVisibility() == View.VISIBLE) {
					return;
				}
				
				if (m_relaVideoMark_0_2.getVisibility() != View.VISIBLE) {
					m_relaVideoMark_0_2.startAnimation(m_animMark_0_2In);
					m_relaVideoMark_0_2.setVisibility(View.VISIBLE);
				}
				ShowTopAndBottomWithAnim(false);
				mMediaController.HideMediaController();
				if (!m_ckVideoInfo.m_isLiveVideo) {					
					m_imagePauseButton.startAnimation(m_animModalOut);
					m_imagePauseButton.setVisibility(View.GONE);
				}
			}else if (msg.what == 4) {
				// Passes false as the live flag; addDanmaku adds a danmaku only when it has a
				// DanmuInfo to show.
				addDanmaku(false);
			}
		}
	};
	
	/**
	 * True only when neither the begin panel nor the end panel is visible.
	 */
	public boolean IsShowDialog() {
		return m_relaForThreeeTipsButtonBegin.getVisibility() != View.VISIBLE && m_relaForThreeeTipsButtonEnd.getVisibility() != View.VISIBLE;
	}
	public void StopVideo() {
		mVideoView.stopPlayback();
	}
	/**
	 * The layout must be set before InitViews looks up views. The clock thread starts last because
	 * its tick reads m_dialogSingle, which InitViews creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_0_2);
		m_cContext = this;
		LogicLayer.Instance(null).SetVideoContext(this);
		InitViews();
		m_threadTimeShow = new TimeShowThread();
		m_threadTimeShow.start();
	}
	
	/**
	 * Refreshes the clock text each time the controls appear. The centre pause button appears only
	 * for recorded videos, since live ones have no pause control here.
	 */
	public void ShowVideoWidget() {
		SetSystemTime(); // 更新了系统时间
		mMediaController.show();
		if (!m_ckVideoInfo.m_isLiveVideo) {					
			m_imagePauseButton.startAnimation(m_animModalIn);
			m_imagePauseButton.setVisibility(View.VISIBLE);
		}
		ShowTopAndBottomWithAnim(true);
	}
	
	/**
	 * Mirror of ShowVideoWidget. Hiding the bars also schedules the small mark view to fade in 200
	 * ms later.
	 */
	public void HideVideoWidget() {
		mMediaController.HideMediaController();
		if (!m_ckVideoInfo.m_isLiveVideo) {					
			m_imagePauseButton.startAnimation(m_animModalOut);
			m_imagePauseButton.setVisibility(View.GONE);
		}
		ShowTopAndBottomWithAnim(false);
	}
	
	/**
	 * Resets the shared prepared flag and drops this activity as LogicLayer's video context before
	 * the player closes.
	 */
	public void ClearDataWhenFinish() {
		LogicLayer.Instance(null).SetIsVideoPrepared(false);
		LogicLayer.Instance(null).SetVideoContext(null);
	}
	
	/**
	 * During a restart onRestart has already cleared these, so nothing is reset here; that keeps
	 * any value set since then.
	 */
	public void ClearDataWhenDestroy() {
		if (!m_isOnRestart) {
			LogicLayer.Instance(null).SetIsVideoPrepared(false);
			LogicLayer.Instance(null).SetVideoContext(null);
		}
	}
	
	
	/**
	 * Called with false when playback stalls and with true when it resumes. After the first watch,
	 * a stall starts a fresh BufferWaitThread that polls video info every 3 seconds; resuming
	 * stops it and resets its count.
	 */
	public void SetIsUpdateTime(boolean isUpdateTime) {
		m_isUpdateTime = isUpdateTime;
		if (isUpdateTime == false) {
			if (!isFirstWatch()) {
				Log.d(VideoPlayerLand.TAG, "\r\n" + "VideoPlayerLand ===>>> isUpdateTime ===>>> " + isUpdateTime + "===>>>" + 280 + "\r\n");
				if (m_threadBufferWait != null) {
					m_threadBufferWait.m_isStop = true;
				}
				// The previous poller was flagged to stop above, so two pollers never keep
				// counting toward the timeout at once.
				m_threadBufferWait = new BufferWaitThread();
				m_threadBufferWait.start();
			}
		}else {
			Log.d(VideoPlayerLand.TAG, "\r\n" + "VideoPlayerLand ===>>> isUpdateTime ===>>> " + isUpdateTime + "===>>>" + 288 + "\r\n");
			// Shows the socket string from the video view in the text_ip label.
			String strSocket = mVideoView.GetVideoSocket();
			((TextView)findViewById(R.id.text_ip)).setText(strSocket);
			if (m_threadBufferWait != null) {				
				m_threadBufferWait.m_isStop = true;
				m_threadBufferWait.m_nTimes = 0;
			}
		}
	}
	
	/**
	 * On a normal close m_isInitTime is cleared, so the onPause that follows finish() saves no
	 * position. During a restart m_isOnRestart stays true.
	 */
	public void Finish() {
		this.finish();
		if (m_isOnRestart) {
			m_isOnRestart = true;
		}
		else {
			m_isInitTime = false;
		}
	}
	
	@Override  
    protected void onResume() {  
        super.onResume(); 
 
    }  

	
	/**
	 * Coming back to a stopped player reopens it from scratch. Shared state is cleared, the same
	 * video is relaunched through the list it came from, and this instance finishes. Nothing is
	 * relaunched when no video info is held.
	 */
	@Override  
    protected void onRestart() {  

		ClearDataWhenFinish(); // 清除上次的视频信息
		
		m_isOnRestart = true;
		
		if (m_ckVideoInfo != null) {
			if (m_nStartFrom == LogicLayer.START_FROM_MAIN_LIST) {
				LogicLayer.Instance(null).GetCKKMain().StartVideoPlayer(m_nVideoIndex);
			}else if (m_nStartFrom == LogicLayer.START_FROM_SEARCH_LIST) {
				LogicLayer.Instance(null).GetCKKMain().GetSearchView().StartVideoPlayer(m_nVideoIndex);
			}else if (m_nStartFrom == LogicLayer.START_FROM_PERSON_LIST) {
				LogicLayer.Instance(null).GetCKKMain().GetPersonInfo().startVideoPlayer(m_nVideoIndex);
			}
			Finish();
		}
        super.onRestart();  
    }  

	/**
	 * Pausing here keeps the video from running while the activity is not visible.
	 */
	@Override
	protected void onStop() {		
		mVideoView.pause();
		super.onStop();

	}
	/**
	 * Saves the controller's position to LogicLayer only while m_isInitTime is true, so a player
	 * being closed leaves the saved value alone. It also dismisses the danmaku edit popup.
	 */
	@Override
	protected void onPause() {
		
		if (m_isInitTime)
		{
			// The controller's setProgress returns the current position, which is cast to int
			// before storing.
			LogicLayer.Instance(null).SetRecordProgress((int) mMediaController.setProgress());
		}
		int m_nWatcherCount = m_ckVideoInfo.m_nWatcherCount;

		m_popEditDanmu.dismiss();
		super.onPause();
	}
	/**
	 * Hides the soft keyboard through the window token of the given view; hideKeyboard below does
	 * the same.
	 */
	private void HideKeyboard(View v)  
	{  
	   InputMethodManager imm = ( InputMethodManager ) getSystemService(Context.INPUT_METHOD_SERVICE);  
	   imm.hideSoftInputFromWindow( v.getWindowToken( ) , 0 );  
	}  
	/**
	 * Teardown order: release the danmaku view and its caches, clear shared state unless
	 * restarting, report the close, then flag every worker thread to stop. The threads exit after
	 * their current sleep.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (mDanmakuView != null)
		{
			mDanmakuView.release(); //  弹幕View释放时也要将弹幕相关的缓存一同清除
			mDanmakuView = null;
		}
		ClearDataWhenDestroy();
		String strVideoID = m_ckVideoInfo.m_strVideoID;
		// The third argument is 1 for live and 0 for recorded. The second is 0 here, where
		// InitViews passes 1 when the player opens.
		if (m_ckVideoInfo.m_isLiveVideo) 
		{
			DSManager.Instance().StatisticViewCount(strVideoID, 0, 1, null);	
		}else {
			DSManager.Instance().StatisticViewCount(strVideoID, 0, 0, null);
		}
		
		if (m_threadBufferWait != null) {
			m_threadBufferWait.m_isStop = true;
			m_threadBufferWait.m_nTimes = 0;
		}
		
		// The stop flags are only checked at the top of each loop, so a thread may post one more
		// message after this.
		m_threadForPrepare.m_isStop = true;
		m_isUpdateTime = false;
		m_threadHideControl.m_isStop = true;
		m_threadTimeShow.m_isStop = true;
		
		// Stores -2 as the record progress; InitViews seeks to the saved progress whenever it is
		// not -1.
		LogicLayer.Instance(null).SetRecordProgress(-2); // 移除历史播放记录
		m_nVideoIndex = -1;
	}
	
	private void hideKeyboard(View v)  
	{  
	   InputMethodManager imm = ( InputMethodManager ) getSystemService(Context.INPUT_METHOD_SERVICE);  
	   imm.hideSoftInputFromWindow( v.getWindowToken( ) , 0 );  
	} 
	
	/**
	 * Both orientations show the same text; the new count is also kept in m_ckVideoInfo.
	 */
	public void UpdatePerson(int nPerson){
		int nOrien = m_ckVideoInfo.m_nOrientation; 
		if (nOrien == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			m_textPerson.setText(nPerson + "   ");			
		}else {
			m_textPerson.setText(nPerson + "   ");
		}
		m_ckVideoInfo.m_nWatcherCount = nPerson;
	}
	
	/**
	 * Builds the whole screen in dependency order. It starts the info requests, the dialog, the
	 * begin and end panels, playback, the danmaku layer and its threads, and the keyboard
	 * tracking, then the share menu, animations, top and bottom bars and the danmaku and report
	 * buttons.
	 */
	public void InitViews() {
		
		// -1 means the launch gave no list position; GetCurrentTime then returns 0.
		m_nVideoIndex = this.getIntent().getIntExtra("videoPosition", -1);
		m_nStartFrom = this.getIntent().getIntExtra("videoStartFrom", -1);
		
		// A video marked portrait is still forced into landscape.
		if (m_ckVideoInfo.m_nOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// Both replies come back asynchronously: the info reply in OnCallBack here, the viewer
		// count through LogicLayer.
		DSManager.Instance().GetVideoInfo(m_ckVideoInfo.m_strVideoID, this);
		DSManager.Instance().GetVideoViewerCount(m_ckVideoInfo.m_strVideoID, LogicLayer.Instance(null));
		
		// 播放中直播与录播提示
		String strText = m_cContext.getResources().getString(R.string.play_dialog_error3);
	
		// Timeout dialog that message 2 shows. Cancelling it or confirming it both finish the
		// activity.
		m_dialogSingle = new DialogContextSingleButton(this);
		m_dialogSingle.setContentText(strText);
		m_dialogSingle.setCancelable(true);
		m_dialogSingle.setCanceledOnTouchOutside(true);
		m_dialogSingle.setConfirmText(m_cContext.getResources().getString(R.string.make_sure)); // 确 定
		m_dialogSingle.setTitleVisisble(false);// 去掉标题
		// This later call overrides the true set just above, so touching outside does not cancel.
		m_dialogSingle.setCanceledOnTouchOutside(false);
		// Cancel by back key goes through here and finishes the player.
		m_dialogSingle.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				Finish();
			}
		});
		m_dialogSingle.setConfirmClickListener(new OnSweetClickListener() {
			
			@Override
			public void onClick(DialogContextSingleButton sweetAlertDialog) {
				Finish();
				m_dialogSingle.dismissWithAnimation();
			}
		});

		// 结束时的开始
		m_relaForThreeeTipsButtonEnd = (RelativeLayout)findViewById(R.id.video_player_three_button_end);
		// The end panel's first line joins two resource strings around the author's name;
		// SetAndShowEndTips rewrites it later depending on live or recorded.
		TextView textTop5 = (TextView)m_relaForThreeeTipsButtonEnd.findViewById(R.id.top5); // 第一行
		textTop5.setText(m_cContext.getResources().getString(R.string.tip_for_thanks_for_watch1) + m_ckVideoInfo.m_strAuthor + m_cContext.getResources().getString(R.string.tip_for_thanks_for_watch2));
		TextView textTop6 = (TextView)m_relaForThreeeTipsButtonEnd.findViewById(R.id.text6); // 第二行
		textTop6.setText("");
		m_relaForThreeeTipsButtonEnd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Log.d("", "");
			}
		});
		
		// The btn_continue_video button on the end panel closes the player without relaunching
		// anything.
		m_btnReturnHomeEnd = (Button)m_relaForThreeeTipsButtonEnd.findViewById(R.id.btn_continue_video);
		m_btnReturnHomeEnd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ClearDataWhenFinish();
				Finish();
			}

		});
		m_btnShare2OtherEnd = (Button)m_relaForThreeeTipsButtonEnd.findViewById(R.id.introduce_to_other);

		m_btnShare2OtherEnd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_menuWindow.showAtLocation((View) findViewById(R.id.frame_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		
		// The btn_stop_video button on the end panel replays the video by relaunching it through
		// the originating list before this instance finishes.
		m_btnReWatchEnd = (Button)m_relaForThreeeTipsButtonEnd.findViewById(R.id.btn_stop_video);
		m_btnReWatchEnd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 在进入新的video播放的时候，notify要屏蔽掉
				m_isInitTime = false;
				if (m_nStartFrom == LogicLayer.START_FROM_MAIN_LIST) {
					LogicLayer.Instance(null).GetCKKMain().StartVideoPlayer(m_nVideoIndex);
				}else if (m_nStartFrom == LogicLayer.START_FROM_SEARCH_LIST) {
					LogicLayer.Instance(null).GetCKKMain().GetSearchView().StartVideoPlayer(m_nVideoIndex);
				}else if (m_nStartFrom == LogicLayer.START_FROM_PERSON_LIST) {
					LogicLayer.Instance(null).GetCKKMain().GetPersonInfo().startVideoPlayer(m_nVideoIndex);
				}
				
				ClearDataWhenFinish();
				Finish();
			}

		});
		
		// 录播没有直播的时候需要在初始中放回主页的功能
		m_relaForThreeeTipsButtonBegin = (RelativeLayout)findViewById(R.id.video_player_three_button_begin);
		// The begin panel shows the author's name followed by a resource string; OnCallBack shows
		// it when a video turns out recorded on the first watch.
		TextView textTop51 = (TextView)m_relaForThreeeTipsButtonBegin.findViewById(R.id.top5); // 第一行
		textTop51.setText(m_ckVideoInfo.m_strAuthor + m_cContext.getResources().getString(R.string.tip_for_thanks_for_watch3)); 
		TextView textTop61 = (TextView)m_relaForThreeeTipsButtonBegin.findViewById(R.id.text6); // 第二行
		textTop61.setText(""); 
		m_relaForThreeeTipsButtonBegin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Log.d("", "");
			}
		});

		// Same close-only action as m_btnReturnHomeEnd, for the begin panel.
		m_btnReturnHomeBegin = (Button)m_relaForThreeeTipsButtonBegin.findViewById(R.id.btn_continue_video);
		m_btnReturnHomeBegin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ClearDataWhenFinish();
				Finish();
			}

		});
		
		m_btnShare2OtherBegin = (Button)m_relaForThreeeTipsButtonBegin.findViewById(R.id.introduce_to_other);

		m_btnShare2OtherBegin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				m_menuWindow.showAtLocation((View) findViewById(R.id.frame_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}

		});

		// Same relaunch path as m_btnReWatchEnd, for the begin panel.
		m_btnReWatchBegin = (Button)m_relaForThreeeTipsButtonBegin.findViewById(R.id.btn_stop_video);
		m_btnReWatchBegin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 在进入新的video播放的时候，notify要屏蔽掉
				m_isInitTime = false;
				// 跳转的时候一定要清除状态
				if (m_nStartFrom == LogicLayer.START_FROM_MAIN_LIST) {
					LogicLayer.Instance(null).GetCKKMain().StartVideoPlayer(m_nVideoIndex);
				}else if (m_nStartFrom == LogicLayer.START_FROM_SEARCH_LIST) {
					LogicLayer.Instance(null).GetCKKMain().GetSearchView().StartVideoPlayer(m_nVideoIndex);
				}else if (m_nStartFrom == LogicLayer.START_FROM_PERSON_LIST) {
					LogicLayer.Instance(null).GetCKKMain().GetPersonInfo().startVideoPlayer(m_nVideoIndex);
				}
				
				ClearDataWhenFinish();
				Finish();
			}

		});
		
		// Shows the tag overlay when the video has a non-empty tag, otherwise the live or recorded
		// mark. It also records watch history and a view count, all against the first URL.
		if (m_ckVideoInfo.m_listVideoUrl.size() > 0 ) {
			// 第一次播放可以放在initView回调
			if (m_ckVideoInfo.m_isLiveVideo) {
				
				if (m_ckVideoInfo.m_strVideoTag != null && m_ckVideoInfo.m_strVideoTag.length() > 0) {
					RelativeLayout theRela = (RelativeLayout)findViewById(R.id.image_video_record_type_mark_tag);
					theRela.setVisibility(View.VISIBLE);
					
					TextView theView = (TextView)theRela.findViewById(R.id.text_video_mark_tag);
					theView.setText(m_ckVideoInfo.m_strVideoTag);
					
					findViewById(R.id.image_video_type_mark).setVisibility(View.INVISIBLE);
					findViewById(R.id.image_video_record_type_mark).setVisibility(View.INVISIBLE);
				}else {
					findViewById(R.id.image_video_record_type_mark_tag).setVisibility(View.INVISIBLE);
					findViewById(R.id.image_video_type_mark).setVisibility(View.VISIBLE);
					findViewById(R.id.image_video_record_type_mark).setVisibility(View.INVISIBLE);
				}
				
				// Live streams cannot be replayed, so the end panel offers no re-watch.
				m_btnReWatchEnd.setVisibility(View.GONE);
				DSManager.Instance().AddWatchHistory(m_ckVideoInfo.m_strVideoID, m_ckVideoInfo.m_listVideoUrl.get(0), 1, null);
				DSManager.Instance().StatisticViewCount(m_ckVideoInfo.m_strVideoID, 1, 1, null);
			}else {
				
				if (m_ckVideoInfo.m_strVideoTag != null && m_ckVideoInfo.m_strVideoTag.length() > 0) {
					RelativeLayout theRela = (RelativeLayout)findViewById(R.id.image_video_record_type_mark_tag);
					theRela.setVisibility(View.VISIBLE);
					
					TextView theView = (TextView)theRela.findViewById(R.id.text_video_mark_tag);
					theView.setText(m_ckVideoInfo.m_strVideoTag);
					
					findViewById(R.id.image_video_type_mark).setVisibility(View.INVISIBLE);
					findViewById(R.id.image_video_record_type_mark).setVisibility(View.INVISIBLE);
				}else {
					findViewById(R.id.image_video_record_type_mark_tag).setVisibility(View.INVISIBLE);
					findViewById(R.id.image_video_type_mark).setVisibility(View.INVISIBLE);
					findViewById(R.id.image_video_record_type_mark).setVisibility(View.VISIBLE);
				}
				

				m_btnReWatchEnd.setVisibility(View.VISIBLE);
				DSManager.Instance().AddWatchHistory(m_ckVideoInfo.m_strVideoID, m_ckVideoInfo.m_listVideoUrl.get(0), 0, null);
				DSManager.Instance().StatisticViewCount(m_ckVideoInfo.m_strVideoID, 1, 0, null);
			}
			Intent intent = getIntent();
			String intentAction = intent.getAction();

			// When the activity was opened with a VIEW intent, that intent's data string replaces
			// the first URL.
			if (!TextUtils.isEmpty(intentAction)
					&& intentAction.equals(Intent.ACTION_VIEW) && m_ckVideoInfo.m_listVideoUrl.size() > 0) 
			{
				m_ckVideoInfo.m_listVideoUrl.remove(0);
				m_ckVideoInfo.m_listVideoUrl.add(0, intent.getDataString());
			}
		}
		
		// The indicator animates until onPrepared hides it. Its background becomes the video image
		// once Universal Image Loader finishes, and stays unchanged if loading fails.
		mBufferingIndicator = (IndicatorView) findViewById(R.id.buffering_indicator);
		mBufferingIndicator.InitView();
		mBufferingIndicator.startAnimation();
		ImageLoader.getInstance().loadImage(m_strVideoImageURL, new SimpleImageLoadingListener(){

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				
				mBufferingIndicator.SetBack(new BitmapDrawable(loadedImage)); 
			}			
		});

		mMediaController = new MediaController(this);

		mVideoView = (VideoView) findViewById(R.id.video_view);
		
		// Popup edit box for typing a danmaku; the upward fling below opens it.
		m_popEditDanmu = new CKKJPopEdit(this, null, R.layout.video_play_edit);
		m_editPopDanmu = (EditText)m_popEditDanmu.GetMenuView().findViewById(R.id.edit_pop_danmu_text);
		m_btnPopSendDanmu = (Button)m_popEditDanmu.GetMenuView().findViewById(R.id.btn_pop_send_danmu);
		
		// Sending puts the text on screen and sends it to the server through addWatcherDanmaku,
		// then clears the field and closes the popup.
		m_btnPopSendDanmu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String strDanmu = m_editPopDanmu.getText().toString();
				addWatcherDanmaku(true, strDanmu);
				m_editPopDanmu.setText("");		
				m_editPopDanmu.clearFocus();
				m_popEditDanmu.dismiss();
			}

			
		});
		
		// Only a fast upward swipe opens the danmaku editor. A fling slower than 100 px/s
		// vertically, or one that moves more than 200 px down, is consumed and ignored.
		mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {        
			@Override        
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {   
				
				// Example: a fling from raw y 900 to 600 at -1500 px/s moves 300 px up, so the
				// editor opens. A 150 px fast swipe matches neither branch and goes to the default
				// handler.
				if( Math.abs(velocityY)<100	|| (e2.getRawY() - e1.getRawY() > 200)){
					return true;
				}else if(e1.getRawY() - e2.getRawY() > 200){  		
					m_popEditDanmu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					m_popEditDanmu.showAtLocation((View) findViewById(R.id.frame_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					m_popEditDanmu.Show();
					return true;
				}
				return super.onFling(e1, e2, velocityX, velocityY);   
			}       
		});
		
		// Touches on the video go to onTouch, which hands them to mGestureDetector.
		mVideoView.setOnTouchListener(this);

		// Completion of one URL segment. If more segments remain, the shared index is advanced and
		// the player relaunches through the originating list to play the next one. After the last
		// segment the end panel shows, unless still on the first watch.
		mVideoView.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(IMediaPlayer mp) {
				Log.d(VideoPlayerLand.TAG, "mVideoView ====>>>> onCompletion   >>>>>>>>>>>>");
				// Example: with three URLs and index 1, the index becomes 2 and the player
				// relaunches. With index 2 the else branch resets it to 0.
				if (LogicLayer.Instance(null).m_nVideoURLIndex < m_ckVideoInfo.m_listVideoUrl.size() - 1 ) {
					LogicLayer.Instance(null).m_nVideoURLIndex = LogicLayer.Instance(null).m_nVideoURLIndex + 1;
					
					if (m_ckVideoInfo != null) {
						if (m_nStartFrom == LogicLayer.START_FROM_MAIN_LIST) {
							LogicLayer.Instance(null).GetCKKMain().StartVideoPlayer(m_nVideoIndex);
						}else if (m_nStartFrom == LogicLayer.START_FROM_SEARCH_LIST) {
							LogicLayer.Instance(null).GetCKKMain().GetSearchView().StartVideoPlayer(m_nVideoIndex);
						}else if (m_nStartFrom == LogicLayer.START_FROM_PERSON_LIST) {
							LogicLayer.Instance(null).GetCKKMain().GetPersonInfo().startVideoPlayer(m_nVideoIndex);
						}
						ClearDataWhenFinish();
						Finish();
					}
				}else {
					if (!isFirstWatch()) {						
						SetAndShowEndTips(true);
						m_relaForThreeeTipsButtonBegin.setVisibility(View.GONE);
						mBufferingIndicator.setVisibility(View.GONE);
						LogicLayer.Instance(null).m_nVideoURLIndex = 0;
						mVideoView.pause();
					}
				}
				// Both origins do the same thing: a recorded video's clock stops at completion,
				// while a live clock keeps ticking.
				if (m_nStartFrom == LogicLayer.START_FROM_MAIN_LIST) {
					if (!m_ckVideoInfo.m_isLiveVideo) {
						m_isUpdateTime = false;
					}					
				}else {
					if (!m_ckVideoInfo.m_isLiveVideo) {
						m_isUpdateTime = false;
					}					
				}
				m_isInitTime = false;
			}
		});		

		// Once the media is ready the shared prepared flag is set, the buffering indicator is
		// hidden and the clock starts.
		mVideoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
				Log.d(CKKJVideoMain.TAG, "mVideoView ====>>>> onPrepared   >>>>>>>>>>>>");
				LogicLayer.Instance(null).SetIsVideoPrepared(true);
				mBufferingIndicator.setVisibility(View.GONE);

				m_isUpdateTime = true;
			}
		});

		mVideoView.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				Log.d(CKKJVideoMain.TAG, "mVideoView ====>>>> onError   >>>>>>>>>>>>");
				
				
				return false;
			}
		});
		
		mVideoView.setMediaController(mMediaController);
		mVideoView.setMediaBufferingIndicator(mBufferingIndicator);
		// Plays the segment at LogicLayer's shared index, or an empty path when the index is past
		// the end of the list.
		if (m_ckVideoInfo.m_listVideoUrl.size() > LogicLayer.Instance(null).m_nVideoURLIndex)
		{
			mVideoView.setVideoPath(m_ckVideoInfo.m_listVideoUrl.get(LogicLayer.Instance(null).m_nVideoURLIndex));
		}else
		{
			mVideoView.setVideoPath("");
		}

		mVideoView.requestFocus();
		// Recorded videos resume at the progress saved by onPause; -1 means there is nothing to
		// resume.
		if (!m_ckVideoInfo.m_isLiveVideo && LogicLayer.Instance(null).GetRecordProgress() != -1) 
		{
			mVideoView.seekTo(LogicLayer.Instance(null).GetRecordProgress());
		}
		if (m_ckVideoInfo.m_isLiveVideo) {
			mMediaController.SetProgressVisible(false);			
		}else {
			mMediaController.SetProgressVisible(true);
		}
		// Tapping the video toggles the controls and sets m_isClicked, which makes
		// HideControlThread hide them again 3 seconds later.
		mVideoView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_isClicked = true;
				if (mMediaController.isShowing()) {
					HideVideoWidget();
				}else {
					ShowVideoWidget();
				}
			}
		});
		
		mVideoView.start();
		
	
		// --------------danmu
		mDanmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);
        
        // These settings go to the library's shared DEFAULT config: stroke style of width 3 and no
        // duplicate merging.
        DanmakuGlobalConfig.DEFAULT.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false).setMaximumVisibleSizeInScreen(80);
        // This second call overrides the 80 set just above, so at most 14 danmaku are visible.
        DanmakuGlobalConfig.DEFAULT.setMaximumVisibleSizeInScreen(14);
        // Scroll speed factor 1.5, with the library's FT and FB danmaku types hidden.
        DanmakuGlobalConfig.DEFAULT.scrollSpeedFactor = 1.5f;
        DanmakuGlobalConfig.DEFAULT.setFTDanmakuVisibility(false);
        DanmakuGlobalConfig.DEFAULT.setFBDanmakuVisibility(false);
       
        // The parser is filled from the bundled raw comments resource. The view starts only from
        // its prepared callback, because it cannot start before prepare has finished.
        if (mDanmakuView != null) {
            // 设置解析器
            mParser = createParser(this.getResources().openRawResource(R.raw.comments));
            
            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void prepared() {
                    mDanmakuView.start();
                }
            });
            mDanmakuView.prepare(mParser);
            mDanmakuView.showFPS(false);
            mDanmakuView.enableDanmakuDrawingCache(true);
            ((View)mDanmakuView).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (mMediaController.isShowing()) {
						HideVideoWidget();
					}else {
						ShowVideoWidget();
					}
					
				}
			});
        }
        
        // Start the danmaku and auto-hide threads only after the views they drive through
        // m_handleTime exist.
        m_threadForPrepare = new AddDanmuThread(); // 添加视频观看的文字
        m_threadForPrepare.start();
        m_threadHideControl = new HideControlThread();
        m_threadHideControl.start();
        // -----------



		
		m_frameMain = (TouchFrame)findViewById(R.id.frame_main);
		// Keyboard state events from TouchFrame arrive in onKeyboardStateChanged.
		m_frameMain.setOnKeyboardStateChangedListener(this);
		m_relaDanmu = (RelativeLayout)findViewById(R.id.rela_danmu_edit);
		
		// 下部显示初始化
		RelativeLayout theRelaVideoLiveBottom = (RelativeLayout)findViewById(R.id.rela_record_control);
		
		// The bottom bar's time label starts at zero and is later updated only by the clock tick
		// for live videos.
		m_textRecordTime = (TextView)theRelaVideoLiveBottom.findViewById(R.id.text_time);
		
		String strTemp = m_cContext.getResources().getString(R.string.video_played_time1);
		m_textRecordTime.setText(strTemp + "00:00:00");
	
		m_textPerson = (TextView)findViewById(R.id.video_play_person_count);
		if (m_ckVideoInfo != null) {
			m_textPerson.setText(m_ckVideoInfo.m_nWatcherCount + "  ");			
			m_textAddress = (TextView)theRelaVideoLiveBottom.findViewById(R.id.text_address1);
			String strAddress = m_ckVideoInfo.m_strAddress;
			// A null or empty address shows as blank.
			if (strAddress != null && (strAddress == null || !strAddress.equals(""))) {
				m_textAddress.setText(strAddress);
			}else {
				m_textAddress.setText("");
			}
		}else {
			m_textPerson.setText("9999  ");
			m_textAddress.setText("地球  /  Fire star person");
		}
		
		// Fallback click listener for the share menu; it only dismisses the popup.
		OnClickListener itemsOnClick = new OnClickListener(){  
	        
	         public void onClick(View v) {  
	             m_menuWindow.dismiss();  
	             switch (v.getId()) {
	             }
	         }  
	   
	     };  
	     
	     // Share popup. Each item is wired only if its layout contains it, and each item dismisses
	     // the popup after running.
	     m_menuWindow = new CKKJPopupWindow(this,itemsOnClick, R.layout.video_play_share);
	     
	     // Shows a toast when DSManager reports the required app missing or unsupported.
	     if (m_menuWindow.GetMenuView().findViewById(R.id.bind_weichat) != null) {		    	  
	    	 m_menuWindow.GetMenuView().findViewById(R.id.bind_weichat).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String m_strAuthor = m_ckVideoInfo.m_strAuthor;
						if (!DSManager.Instance().IsWXAppInstalledAndSupported()) 
			      		{
			      				Toast.makeText(
				      					  VideoPlayerPort.this, 
				      					  VideoPlayerPort.this.m_cContext.getResources().getString(R.string.please_install_wechat), 
				      					  Toast.LENGTH_SHORT).show();
			      		}
						m_menuWindow.dismiss();  
					}
				});
	     }
	     if (m_menuWindow.GetMenuView().findViewById(R.id.bind_friend) != null) {
	    	 m_menuWindow.GetMenuView().findViewById(R.id.bind_friend).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {		
					if (!DSManager.Instance().IsWXAppInstalledAndSupported()) 
		      		{
		      				Toast.makeText(
		      					  VideoPlayerPort.this, 
		      					  VideoPlayerPort.this.m_cContext.getResources().getString(R.string.please_install_wechat), 
		      					  Toast.LENGTH_SHORT).show();
		      		}
					m_menuWindow.dismiss();  
				}
			});
	     }		
	     
	     if (m_menuWindow.GetMenuView().findViewById(R.id.bind_qq) != null) {			      
	    	 m_menuWindow.GetMenuView().findViewById(R.id.bind_qq).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {			
					QSLog.d("QQShare", m_ckVideoInfo.m_strAuthor);
					m_menuWindow.dismiss();
				}
			});	    
	     }	
	     
	     if (m_menuWindow.GetMenuView().findViewById(R.id.btn_cancel) != null) {
	    	 m_menuWindow.GetMenuView().findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {		
					m_menuWindow.dismiss();
				}
			});
	     }		
	     
	     //----------------------------左右 动画
		m_animModalIn = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.modal_in_second);
		m_animModalOut = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.modal_out);
		
		m_animModalOut.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
				
		
		// Tracks the soft keyboard in portrait by comparing the root height with the visible
		// display frame, and moves the danmaku edit bar up so it sits above the keyboard.
		m_frameMain.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			Rect visibleRect = new Rect();
			Rect displayFrame = new Rect();
			@Override
			public void onGlobalLayout() {
				if (VideoPlayerPort.this.getResources().getConfiguration().orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					return;
				}
				m_frameMain.getGlobalVisibleRect(visibleRect);
				m_frameMain.getWindowVisibleDisplayFrame(displayFrame);
				
				// Measured once; later passes reuse the first root height and bottom offset.
				if (m_nScreenHeight == 0) {					
					m_nScreenHeight = m_frameMain.getRootView().getHeight();
				}
				if (m_nBottomviewHeight == 0) {
					m_nBottomviewHeight = m_nScreenHeight - (visibleRect.bottom - visibleRect.top);
				}
				
				// A gap over 280 px counts as the keyboard being open. Example: root 1920 and
				// display frame 1020 tall gives 900; with a bottom offset of 0 the danmaku bar is
				// lifted by a 900 px bottom margin.
				int heightDifference = m_nScreenHeight - (displayFrame.bottom - displayFrame.top);
				if (heightDifference > 280) {
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)m_relaDanmu.getLayoutParams();
					// The margin is only reset when it changes; otherwise each layout pass would
					// request another layout.
					if (params.bottomMargin != heightDifference - m_nBottomviewHeight) {
						params.bottomMargin = heightDifference - m_nBottomviewHeight;
						m_relaDanmu.setLayoutParams(params);
						// The showing flag is set 100 ms after the bar moves.
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								m_isKeyboardShowing = true;	
							}
						}, 100);
						
					}
				}else {
					// Keyboard closed: drop the bar back to margin 0 and give focus back to the
					// video.
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)m_relaDanmu.getLayoutParams();
					if (params.bottomMargin != 0) {
						params.bottomMargin = 0;
						mVideoView.requestFocus();
						m_relaDanmu.setLayoutParams(params);
						m_isKeyboardShowing = false;					
					}
				}
			}
		});	
		m_animTopIn = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.push_top_in);
		m_animTopOut = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.push_top_out);
		
		m_animBottomIn = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.pop_push_bottom_in);
		m_animBottomOut = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.pop_push_bottom_out);
		
		m_animMark_0_2In = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.search_list_show);
		m_animMark_0_2Out = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.search_list_hide);
		
		// 顶部显示动画
		m_relaVideoTop = (RelativeLayout) findViewById(R.id.rela_video_top);
		m_textSystemTime = (TextView)m_relaVideoTop.findViewById(R.id.text_video_play_system_time);
		SetSystemTime();
		// Both back images share this listener. It also resets the shared URL index, so the next
		// video starts from its first segment.
		OnClickListener listenerQuit = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClearDataWhenFinish();
				LogicLayer.Instance(null).m_nVideoURLIndex = 0;
				Finish();
			}
		};
		// 返回按钮 - 2
		((ImageView)m_relaVideoTop.findViewById(R.id.image_video_play_back)).setOnClickListener(listenerQuit);
		
		// 返回按钮 - 4
		((ImageView)m_relaVideoTop.findViewById(R.id.image_video_play_back_temp)).setOnClickListener(listenerQuit);
		
		// 转播按钮
		OnClickListener  listenerShare = new OnClickListener() {

			@Override
			public void onClick(View v) {
			
				mMediaController.HideMediaController();
				m_menuWindow.showAtLocation((View) findViewById(R.id.frame_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		};
		((ImageView)m_relaVideoTop.findViewById(R.id.image_share)).setOnClickListener(listenerShare);
		
		// 底部显示动画
		m_relaVideoBottomLive = (RelativeLayout)findViewById(R.id.rela_video_bottom_live);
		// Only one bottom bar is animated: the live bar for live videos and the progress bar for
		// recorded ones.
		m_relaVideoBottomRecord = (RelativeLayout)findViewById(R.id.rela_video_bottom_record);
		if (m_ckVideoInfo.m_isLiveVideo) {
			m_relaFinalBottom = m_relaVideoBottomLive;
		}else {
			m_relaFinalBottom = m_relaVideoBottomRecord;
		}
		
		// 自动消失 - 0.2
		m_relaVideoMark_0_2 = (RelativeLayout)findViewById(R.id.rela_video_play_mark_0_2);
		
		// The seek bar and time labels are looked up in the recorded bar.
		m_seekProgress = (SeekBar)m_relaVideoBottomRecord.findViewById(R.id.seek_bar_record);
		m_textEndTime = (TextView)m_relaVideoBottomRecord.findViewById(R.id.text_record_time_total);
		m_textCurrentTime = (TextView)m_relaVideoBottomRecord.findViewById(R.id.text_record_time_current);
		m_imagePauseButton = (ImageButton)findViewById(R.id.image_video_play_control_middle_icon);
		m_imageDanmu = (ImageView)m_relaVideoTop.findViewById(R.id.image_danmu);
		m_imageShare = (ImageView)m_relaVideoTop.findViewById(R.id.image_share);		
		
		// 新加的 - 弹幕
		m_imageDanmu.setOnClickListener(new OnClickListener(){

			// Toggles the danmaku layer's visibility, swaps the icon and shows a toast for the new
			// state.
			@Override
			public void onClick(View v) {
				
				// 隐藏弹幕
				if(mDanmakuView.isShown()){
					mDanmakuView.setVisibility(View.GONE);
					m_imageDanmu.setImageResource(R.drawable.danmu);
					Toast.makeText(VideoPlayerPort.this, getResources().getString(R.string.danmu_close), Toast.LENGTH_SHORT).show();
				}else{
					mDanmakuView.setVisibility(View.VISIBLE);
					m_imageDanmu.setImageResource(R.drawable.danmu_close);
					Toast.makeText(VideoPlayerPort.this, getResources().getString(R.string.danmu_open), Toast.LENGTH_SHORT).show();
				}
			}});
		
		// 新加的 - 举报
		m_imageReport = (ImageView)m_relaVideoTop.findViewById(R.id.image_report);
		// The report reply arrives in OnCallBack as E_DS_REPORTBADREPORT.
		m_imageReport.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// 举报请求
				DSManager.Instance().ReportBadReport(m_ckVideoInfo.mstrVideoID, "", VideoPlayerPort.this);
				
			}});
	}	
	
	/**
	 * Formats the device clock in 12-hour style with a zero-padded hour and minute.
	 */
	public void SetSystemTime() {
		String strMinute;
		String strTime;
		int nHour;
		
		Time time = new Time();
		time.setToNow();
		if (time.minute < 10) {
			strMinute = "0" + time.minute;
		}else {
			strMinute = "" + time.minute;
		}
		
		// Hours 0 to 11 are AM as is, so 9:05 gives "09:05 AM".
		if (time.hour < 12){
			if  (time.hour < 10) {
				strTime = "0" + time.hour + ":" + strMinute + " AM"; 
			}else {
				strTime = time.hour + ":" + strMinute + " AM";
			}
		}else {
			
			// Afternoon hours subtract 12, so 13:05 gives "01:05 PM" and 12:30 gives "00:30 PM".
			nHour = time.hour - 12;
			
			if  (nHour < 10) {
				strTime = "0" + nHour + ":" + strMinute + " PM"; 
			}else {
				strTime = nHour + ":" + strMinute + " PM";
			}
		}
		// 更新系统时间
		m_textSystemTime.setText(strTime);
	}
	
	/**
	 * Showing hides the small mark view and slides both bars in. Hiding slides them out and brings
	 * the mark back 200 ms later, unless it is already visible.
	 */
	public void ShowTopAndBottomWithAnim(boolean isShow) {
		if (isShow) {			
			if (m_relaVideoMark_0_2.getVisibility() == View.VISIBLE) {
				m_relaVideoMark_0_2.startAnimation(m_animMark_0_2Out);
				m_relaVideoMark_0_2.setVisibility(View.INVISIBLE);
			}
			m_relaFinalBottom.startAnimation(m_animBottomIn);
			m_relaFinalBottom.setVisibility(View.VISIBLE);
			
			m_relaVideoTop.startAnimation(m_animTopIn);
			m_relaVideoTop.setVisibility(View.VISIBLE);
		}else {
			m_relaFinalBottom.startAnimation(m_animBottomOut);
			m_relaFinalBottom.setVisibility(View.INVISIBLE);
			
			// The delayed runnable rechecks visibility, so a show that happens within the 200 ms
			// still leaves the mark visible.
			m_relaVideoTop.startAnimation(m_animTopOut);
			m_relaVideoTop.setVisibility(View.INVISIBLE);
			
			// 0.2淡出自动出现
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					if (m_relaVideoMark_0_2.getVisibility() != View.VISIBLE) {
						m_relaVideoMark_0_2.startAnimation(m_animMark_0_2In);
						m_relaVideoMark_0_2.setVisibility(View.VISIBLE);
					}
				}
			}, 200);
		}
	}
	
	/**
	 * Returns the clock in whole seconds, or 0 when no list position was given. Example: 1:02:03
	 * gives 3 + 120 + 3600 = 3723.
	 */
	public long GetCurrentTime() {
		
		long lTotalTime = 0;
		if (m_nVideoIndex != -1) {
			
			boolean isLive = m_ckVideoInfo.m_isLiveVideo;
			if (isLive) {  
				// 实时获取当前的时间
				lTotalTime = m_nTimeSecond + m_nTimeMinute * 60 + 3600 * m_nTimeHour;
			}else {
				// 实时获取当前的时间
				lTotalTime = m_nTimeSecond + m_nTimeMinute * 60 + 3600 * m_nTimeHour;
			}
		}
		return lTotalTime;
	}
	
	/**
	 * Builds a right-to-left scrolling danmaku from a DanmuInfo; nothing is added while there is
	 * no info to show.
	 */
	private void addDanmaku(boolean islive) {
		BaseDanmaku danmaku = DanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
		if (danmaku != null && mDanmakuView != null) {
			// 目前没有待显示的弹幕来源
			DanmuInfo theInfo = null;
			if (theInfo != null) {
				danmaku.text = theInfo.mstrContent;
				danmaku.padding = 5;
				danmaku.priority = 0;
				danmaku.isLive = islive;
				// Scheduled 1200 ms after the danmaku view's current time, so it enters just ahead
				// of now.
				danmaku.time = mDanmakuView.getCurrentTime() + 1200;
				// Size scales with screen density: at density 3.0 it is 25 × 2.4 = 60.
				danmaku.textSize = 25f * (mParser.getDisplayer().getDensity() - 0.6f);
				danmaku.textColor = Color.WHITE;
				mDanmakuView.addDanmaku(danmaku);
			}
		}
	}
	
	/**
	 * Danmaku typed by the viewer. It uses priority 1, above the 0 used by addDanmaku, and is also
	 * sent to the server with the current clock in seconds.
	 */
	private void addWatcherDanmaku(boolean islive, String strDanmu) {
		BaseDanmaku danmaku = DanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
		if (danmaku != null && mDanmakuView != null) {
			danmaku.text = strDanmu;
			danmaku.padding = 5;
			danmaku.priority = 1;
			danmaku.isLive = islive;
			danmaku.time = mDanmakuView.getCurrentTime() + 1200;
			danmaku.textSize = 25f * (mParser.getDisplayer().getDensity() - 0.6f);
			danmaku.textColor = Color.WHITE;
			String strVideoID = m_ckVideoInfo.m_strVideoID;
			// 发送到服务器，时间为当前播放的秒数
			DSManager.Instance().ReleaseDanmuku(strVideoID, strDanmu, "" + GetCurrentTime(), null);
			mDanmakuView.addDanmaku(danmaku);
		}
	}
	
	/**
	 * Posts message 4 every half second until flagged to stop.
	 */
	class AddDanmuThread extends Thread{
		public volatile boolean m_isStop = false;
		
		@Override
		public void run() {
			while(!m_isStop) {
				try {
					Thread.sleep(500);
					Message msg = new Message();
					msg.what = 4;
					m_handleTime.sendMessage(msg);			
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * One tick per second; the handler decides whether the clock moves.
	 */
	class TimeShowThread extends Thread{
		public boolean m_isStop = false;
		
		@Override
		public void run() {
			while(!m_isStop) {
				try {
					Thread.sleep(1000);
					Message msg = new Message();
					msg.what = 1;
					m_handleTime.sendMessage(msg);			
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Loops until a tap sets m_isClicked. It then sleeps 3 seconds, posts message 3 and clears the
	 * flag, so one tap gives one auto-hide.
	 */
	class HideControlThread extends Thread{
		public volatile boolean m_isStop = false; 
		
		@Override
		public void run() {
		  while(!m_isStop) {
				try {
					if (m_isClicked) {						
						Thread.sleep(3000);
						Message msg = new Message();
						msg.what = 3;
						m_handleTime.sendMessage(msg);		
						m_isClicked = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}	
	
	/**
	 * Started when playback stalls after the first watch. It requests fresh video info every 3
	 * seconds, and m_nTimes counts the requests.
	 */
	class BufferWaitThread extends Thread{
		
		public volatile boolean m_isStop;
		public int m_nTimes;
		public BufferWaitThread() {
			m_isStop = false;
			m_nTimes = 0;
		}
		@Override
		public void run() {
		  while(!m_isStop) {
				try {
					// Counting happens before each request. The third request is followed by a 3
					// second sleep and then the check, so the timeout fires about 9 seconds after
					// the stall.
					++m_nTimes;
					DSManager.Instance().GetVideoInfo(m_ckVideoInfo.m_strVideoID, VideoPlayerPort.this);	
					Log.d(VideoPlayerLand.TAG, "\r\n" + "VideoPlayerLand ===>>>Buffer ===>>>>> " + "\r\n" + "GetVideoInfo ==>>  m_theVideoInfo.m_strVideoID   >>>>>   " + m_ckVideoInfo.m_strVideoID);
					Log.d(VideoPlayerLand.TAG, "VideoPlayerLand ===>>> m_isUpdateTime ===>>>" + m_isUpdateTime + " ===>>>" + "m_theVideoInfo.m_isLiveVideo   " + m_ckVideoInfo.m_isLiveVideo);
					Log.d(VideoPlayerLand.TAG, "VideoPlayerLand ===>>> m_nTimes ===>>>  " + m_nTimes + "\r\n");
					Thread.sleep(3000);
					// Only a live stream times out, and not while the dialog is already up, so the
					// dialog is not shown twice.
					if (!m_isStop && (m_nTimes >= 3) && m_ckVideoInfo.m_isLiveVideo == true && !m_dialogSingle.isShowing()) {
						Message msg = new Message();
						msg.what = 2;
						m_handleTime.sendMessage(msg);	
						Log.d(VideoPlayerLand.TAG, "CKKJPlayer ====>>>>> " + "\r\n" + "Line ====>>>>>>> 269    269   269   269   269   269   269    ===>>>>");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Null after onDestroy releases the view.
	 */
	public IDanmakuView GetDanmuView() {
		return this.mDanmakuView;
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {        
        return super.onTouchEvent(event);
    } 
    
	/**
	 * Builds the danmaku parser from a stream in the library's Bili format.
	 */
	private BaseDanmakuParser createParser(InputStream stream) {
        
        // With no stream, a parser that yields an empty set is used, so the view still prepares.
        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
        
        // A load failure is logged and the parser is still built from the loader's data source.
        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;

    }
	public void OnKeyboardShow(){
		
	}
	public void OnKeyboardHide(){
	}
	
	/**
	 * Only state -3, the keyboard showing, is handled; other states leave the flag as it is.
	 */
	@Override
	public void onKeyboardStateChanged(int state) {
		switch (state) {
		case -3: // 键盘弹出
			OnKeyboardShow();
			m_isKeyboardShowing = true;
			break;
		default:
			break;
		}
	}
	/**
	 * Leaving by the back key saves no position and resets the shared URL index to the first
	 * segment.
	 */
	@Override
	public void onBackPressed() {
		m_isInitTime = false;
		LogicLayer.Instance(null).m_nVideoURLIndex = 0;
		super.onBackPressed();
	}
	
	/**
	 * True while each clock part is at or below the baseline from InitTime. Example: baseline
	 * 0:05:10 and clock 0:05:10 is true; clock 0:05:12 is false because the seconds exceed it.
	 */
	private boolean isFirstWatch() {
		if (m_nTimeHour - m_nFirstTimeHour <= 0 && m_nTimeMinute - m_nFirstTimeMinute <= 0 && m_nTimeSecond - m_nFirstTimeSecond <= 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Only recorded videos accept an external clock. The seconds are set 2 low, then one tick is
	 * posted, which adds 1 if the clock is running: 0, 5, 30 shows 00:05:29.
	 */
	public void ResetVideoTime(int nTimeHour, int nTimeMinute, int nTimeSecond) {
		// 没有直播信息的情况下才可以
		if (!m_ckVideoInfo.m_isLiveVideo) {
			m_nTimeHour = nTimeHour;
			m_nTimeMinute = nTimeMinute;
			m_nTimeSecond = nTimeSecond - 2; // 此处经观察给减了一个2
			Message msg = new Message();
			msg.what = 1;
			m_handleTime.sendMessage(msg);
		}
	}
	
	/**
	 * Splits a second count into day, hour, minute and second and loads the clock with them. Whole
	 * days are dropped, so the hour stays 0 to 23.
	 */
	public void InitTime(long lSCount) {
		long lSecond, lMinute, lHour, lDay;
		int ss = 1;
		int mi = ss * 60;
		int hh = mi * 60;
		int dd = hh * 24;
		
		// Example: 90061 s gives 1 day, then 3661 s left, which is 1 hour, 1 minute and 1 second.
		long day = lSCount / dd;
		long hour = (lSCount - day * dd) / hh;
		long minute = (lSCount - day * dd - hour * hh) / mi;
		long second = (lSCount - day * dd - hour * hh - minute * mi) / ss;
		
		
		lDay = day;
		lHour = hour;
		lMinute = minute;
		lSecond = second;
		// The baseline is taken only while all three baseline values are zero; a later call
		// changes just the running clock.
		if (m_nFirstTimeHour == 0 && m_nFirstTimeMinute == 0 && m_nFirstTimeSecond == 0) {			
			m_nFirstTimeHour = (int)lHour;
			m_nFirstTimeMinute = (int)lMinute;
			m_nFirstTimeSecond = (int)lSecond;
		}
		m_nTimeHour = (int)lHour;
		m_nTimeMinute =(int)lMinute;
		m_nTimeSecond =(int)lSecond;
	}

	/**
	 * Rewrites the end panel's first line, live and recorded using different closing strings, then
	 * shows or hides the panel.
	 */
	public void SetAndShowEndTips(boolean isShow) {	
		TextView textTop5 = (TextView)m_relaForThreeeTipsButtonEnd.findViewById(R.id.top5); // 第一行
		if (m_ckVideoInfo.m_isLiveVideo) {
			textTop5.setText(m_cContext.getResources().getString(R.string.tip_for_thanks_for_watch1) + m_ckVideoInfo.m_strAuthor + m_cContext.getResources().getString(R.string.tip_for_thanks_for_watch2));
		}else {
			textTop5.setText(m_cContext.getResources().getString(R.string.tip_for_thanks_for_watch1) + m_ckVideoInfo.m_strAuthor + m_cContext.getResources().getString(R.string.tip_for_thanks_for_watch4));
		}
		
		if (isShow) { 
			m_relaForThreeeTipsButtonEnd.setVisibility(View.VISIBLE);
		}else {
			m_relaForThreeeTipsButtonEnd.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Switches this player to another video: it stores the first URL as LogicLayer's path,
	 * rebuilds m_ckVideoInfo and starts playing that video's first URL, or an empty path.
	 */
	public void ResetVideo(VideoInfo theInfo) {
		if (theInfo.mlistVideoUrl.size() > 0) {
			LogicLayer.Instance(null).m_strVideoPath = theInfo.mlistVideoUrl.get(0);
		}
		if (theInfo.mlistVideoUrl.size() > 0 && m_nVideoIndex != -1 && m_nStartFrom != LogicLayer.START_FROM_MAIN_LIST) {
			if (m_nStartFrom == LogicLayer.START_FROM_SEARCH_LIST) {
			}else {
				
			}
		}
		// The shared URL index is not used here; playback always begins at URL 0.
		m_ckVideoInfo = new CKPlayerVideoInfo(theInfo, m_nStartFrom);
		if (m_ckVideoInfo.m_listVideoUrl.size() > 0 ) {
			mVideoView.setVideoPath(m_ckVideoInfo.m_listVideoUrl.get(0));
		}else {
			mVideoView.setVideoPath("");
		}
		mVideoView.start();
	}
	/**
	 * Replies from DSManager for the GetVideoInfo requests from InitViews and BufferWaitThread,
	 * and for ReportBadReport.
	 */
	@Override
	public void OnCallBack(DS_TYPE aiType, DSResult aoResult) {
		
		switch (aiType) {
		case E_DS_GETVIDEOINFO:
		{
			// The difference between the server's current time and begin time is taken as the
			// seconds already played.
			VideoInfoResult theResult = (VideoInfoResult) aoResult;
			VideoInfo theInfo = theResult.moVideoInfo; // 当返回结果为直播的时候可以直接使用theInfo里面的数据
			// 单位是秒
			m_lCurrentTime = theInfo.mlCurTime - theInfo.mlBeginTime;
			
			// 暂时的 log ----------------------------------------------
			String strURL = "";
			
			if (theInfo.mlistVideoUrl.size() > 0 ) {
				strURL =  theInfo.mlistVideoUrl.get(0);
				Log.d(TAG1, "\r\n" +
						"CKKJPlayer ==OncallBack>> " + "\r\n"
						+  "IsLive == >>>   " + theInfo.mbIsLiveVideo + "\r\n"
						+ "VideoID ==>>> " + theInfo.mstrVideoID + "\r\n"
						+ "===>>> VideoURL  ===>>> " + strURL + "\r\n"
						+ "====>>>>> theInfo.miVideoStatus " + "    " + theInfo.miVideoStatus + "\r\n" 
						+ "   " + "\r\n");
			}else {
				Log.d(TAG1, "CKKJPlayer ==OncallBack>> " + "\r\n"
						+ "  theInfo.mlistVideoUrl.size() == >>>  <= 0");
			}
			
			// Only live videos resync the clock from the server; recorded ones keep their own
			// count.
			if (theInfo.mbIsLiveVideo) {
				InitTime(m_lCurrentTime);
			}
			
			if (theInfo.mlistVideoUrl.size() > 0) {
				LogicLayer.Instance(null).m_strVideoPath = theInfo.mlistVideoUrl.get(0);
			}
			if (theInfo.mlistVideoUrl.size() > 0 && m_nStartFrom != LogicLayer.START_FROM_MAIN_LIST) {
				if (m_nStartFrom == LogicLayer.START_FROM_SEARCH_LIST) {
				}else {
					
				}
			}
			LogicLayer.Instance(null).GetVideoList();
			// Reached when the server says recorded, the held info says live, and nothing has been
			// watched yet. The player stops at the begin panel instead of playing.
			if (theInfo.mbIsLiveVideo == false && m_ckVideoInfo.m_isLiveVideo != theInfo.mbIsLiveVideo && isFirstWatch()) { // 录播播放时就要设置名称
				if (theInfo.mbIsLiveVideo) {
					if (m_ckVideoInfo.m_strVideoTag != null && m_ckVideoInfo.m_strVideoTag.length() > 0) {
						RelativeLayout theRela = (RelativeLayout)findViewById(R.id.image_video_record_type_mark_tag);
						theRela.setVisibility(View.VISIBLE);
						
						TextView theView = (TextView)theRela.findViewById(R.id.text_video_mark_tag);
						theView.setText(theInfo.mstrVideoTag);

						findViewById(R.id.image_video_type_mark).setVisibility(View.INVISIBLE);
						findViewById(R.id.image_video_record_type_mark).setVisibility(View.INVISIBLE);
					}else {
						findViewById(R.id.image_video_record_type_mark_tag).setVisibility(View.INVISIBLE);
						findViewById(R.id.image_video_type_mark).setVisibility(View.VISIBLE);
						findViewById(R.id.image_video_record_type_mark).setVisibility(View.INVISIBLE);
					}
					m_btnReWatchEnd.setVisibility(View.GONE);
				}else {
					
					// A tag replaces the recorded mark; without one the recorded mark shows.
					// Re-watch is offered for recorded videos.
					if (m_ckVideoInfo.m_strVideoTag != null && m_ckVideoInfo.m_strVideoTag.length() > 0) {
						RelativeLayout theRela = (RelativeLayout)findViewById(R.id.image_video_record_type_mark_tag);
						theRela.setVisibility(View.VISIBLE);
						
						TextView theView = (TextView)theRela.findViewById(R.id.text_video_mark_tag);
						theView.setText(m_ckVideoInfo.m_strVideoTag);
						
						findViewById(R.id.image_video_type_mark).setVisibility(View.INVISIBLE);
						findViewById(R.id.image_video_record_type_mark).setVisibility(View.INVISIBLE);
					}else {
						findViewById(R.id.image_video_record_type_mark_tag).setVisibility(View.INVISIBLE);
						findViewById(R.id.image_video_type_mark).setVisibility(View.INVISIBLE);
						findViewById(R.id.image_video_record_type_mark).setVisibility(View.VISIBLE);						
					}

					m_btnReWatchEnd.setVisibility(View.VISIBLE);
				}
				// Hide the end panel and the buffering indicator, show the begin panel and pause.
				mBufferingIndicator.setVisibility(View.GONE);
				this.SetAndShowEndTips(false);
				m_relaForThreeeTipsButtonBegin.setVisibility(View.VISIBLE);
				mVideoView.pause();
			}
			
			// A live stream that turns recorded after watching has started counts as ended: show
			// the end panel and pause.
			if (isFirstWatch() == false && m_ckVideoInfo.m_isLiveVideo && !theInfo.mbIsLiveVideo ) {
				Log.d(VideoPlayerLand.TAG, "CKKJPlayer ====>>>>> " + "\r\n" + "Line ====>>>>>>> " + 1210 + "  ===>>>>");
				mBufferingIndicator.setVisibility(View.GONE);
				SetAndShowEndTips(true);
				m_relaForThreeeTipsButtonBegin.setVisibility(View.GONE);
				mVideoView.pause();
			}
			
			// When miNetError is 1 and an ID came back, the held info is replaced by the reply and
			// the progress bar is shown only for recorded videos.
			if (theResult.miNetError == 1) {
				if (theInfo.mstrVideoID != null && theInfo.mstrVideoID.length() > 0) {
					Log.d(VideoPlayerLand.TAG, "CKKJPlayer ====>>>>> " + "\r\n" + "Line ====>>>>>>> " + 1311 + "  ===>>>>");
					m_ckVideoInfo = new CKPlayerVideoInfo(theInfo, m_nStartFrom);
					if (m_ckVideoInfo.m_isLiveVideo) {
						mMediaController.SetProgressVisible(false);			
					}else {
						mMediaController.SetProgressVisible(true);
					}					
				}
			}
		}
			break;
		// Confirms a report sent from the report button with a toast.
		case E_DS_REPORTBADREPORT:
			Toast.makeText(this, m_cContext.getResources().getString(R.string.report_sucess), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	/**
	 * The gesture detector's result decides whether the touch is consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
}
