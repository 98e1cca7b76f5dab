/*
 * Plays one video, live or recorded, full screen with a scrolling danmaku overlay, a running
 * clock, a bottom bar for sending danmaku and a quit/share panel. onCreate registers the activity
 * with LogicLayer, calls InitViews to wire every view and start playback, then starts the clock
 * thread. InitViews also asks DSManager for video info, and OnCallBack later refreshes
 * m_ckVideoInfo, the clock and the begin/end tip panels. Four worker threads post message codes to
 * m_handleTime, so all view changes happen on the main thread: 1 clock tick, 2 stall dialog, 3
 * auto-hide controls, 4 add danmaku. LogicLayer holds the state shared with other screens: the
 * prepared flag, the URL segment index and the saved progress.
 */
package com.SYRAVIA.videoplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SYRAVIA.BaseActivity;
import com.SYRAVIA.CKDialog.DialogContextSingleButton;
import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.DSManager.IDSCallBack;
import com.SYRAVIA.DSManager.IDSManager;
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

import java.io.InputStream;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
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
 * Implements the TouchFrame keyboard listener (onKeyboardStateChanged), IDSCallBack for DSManager
 * replies (OnCallBack) and View.OnTouchListener, which feeds the video view's touches to the fling
 * detector.
 */
public class VideoPlayerLand extends BaseActivity implements TouchFrame.IOnKeyboardStateChangedListener,IDSCallBack,View.OnTouchListener {
	
	public static String TAG = "VideoPlayer";
	
	/**
	 * Rollover base used twice in the clock handler: seconds carry into minutes at 60, and minutes
	 * carry into hours at 60.
	 */
	static private int TIME_UNIT = 60;
	
	/**
	 * OnCallBack compares the reply's miNetError with this value; only a matching reply with a
	 * non-empty video ID replaces m_ckVideoInfo.
	 */
	static private int NET_OK = 1;
	
	/**
	 * Read by almost every method and replaced in ResetVideo and OnCallBack. It must already be
	 * set when onCreate runs, because InitViews dereferences it on its first lines.
	 */
	public CKPlayerVideoInfo m_ckVideoInfo;
	
	private VideoView mVideoView;

    private MediaController mMediaController;
    
    private IndicatorView mBufferingIndicator;
    
    /**
     * Set true by the portrait layout listener and by keyboard state -3, and false when the edit
     * bar's bottom margin is reset to 0. In portrait, the edit box hides the keyboard on focus
     * change only while this is true.
     */
    public boolean m_isKeyboardShowing = false;
    
    private IDanmakuView mDanmakuView;
    
    private BaseDanmakuParser mParser;
    
    private Button m_btnSendDanmu;
    
    private TouchFrame m_frameMain;
    
    private EditText m_editText2;
    
    private RelativeLayout m_relaBottom1;
    
    private RelativeLayout m_relaBottom2;
    
    private RelativeLayout m_reLayoutahh;
    
    private TextView   m_textAddress;
    
    private TextView   m_textPerson;
    
    private TextView   m_textRecordTime;
    
    private RelativeLayout m_relaQuit;
    
    private RelativeLayout m_relaShare;
        
    private RelativeLayout m_relaQuitAndShare;
    
    private AnimationSet m_animModalIn;
	
	private AnimationSet m_animModalOut;
	
	CKKJPopEdit m_menuWindow1;
	
	CKKJPopupWindow m_menuWindow;
	
	/**
	 * Position from the "videoPosition" intent extra, -1 when absent. Passed back to the
	 * originating list to relaunch the player. onDestroy sets it to -1, after which GetCurrentTime
	 * returns 0.
	 */
	private int m_nVideoIndex;
	
	/**
	 * From the "videoStartFrom" intent extra. It picks which of the main, search or person lists
	 * relaunches the player; any other value, including the default -1, relaunches nothing.
	 */
	public int m_nStartFrom;
	
	int n=1;

	/**
	 * Pieces of the clock text, rebuilt on every tick from the three counters below.
	 */
	private String m_strHour;
	
	private String m_strMinute;
	
	private String m_strSecond;
	
	/**
	 * Current clock, advanced once a second by the handler and overwritten by InitTime (live) or
	 * ResetVideoTime (recorded).
	 */
	private int m_nTimeHour   = 0;
	
	private int m_nTimeMinute = 0;
	
	private int m_nTimeSecond = 0;
	
	/**
	 * Clock value captured by the first InitTime call that finds all three fields at zero.
	 * isFirstWatch compares the running clock against it.
	 */
	private int m_nFirstTimeHour   = 0;
	
	private int m_nFirstTimeMinute = 0;
	
	private int m_nFirstTimeSecond = 0;
	
	/**
	 * Server time minus begin time from the latest video-info reply; InitTime splits it as a count
	 * of seconds.
	 */
	private long m_lCurrentTime;

	private TextView  m_textText1;
	
	public VideoPlayerLand()
	{
		super();
	}

	/**
	 * Gates the clock tick in the handler. onPrepared sets it true, SetIsUpdateTime toggles it as
	 * playback stalls and resumes, and completion of a recorded video or onDestroy clears it.
	 */
	public boolean         m_isUpdateTime = false;
	
	/**
	 * While true, onPause saves playback progress into LogicLayer. Back, rewatch, completion and a
	 * non-restart Finish clear it, so those exits leave the saved value alone.
	 */
	public boolean         m_isInitTime   = true;
	
	/**
	 * Set by onRestart. ClearDataWhenDestroy then leaves LogicLayer's context and prepared flag as
	 * they are.
	 */
	public boolean         m_isOnRestart   = false;
	
	/**
	 * Set by OnClickWhenLand; HideControlThread waits for it, then after 3 s posts message 3 to
	 * hide the controls and clears it.
	 */
	public boolean         m_isClicked    = false;
	
	Context  m_cContext;
	
	private Button m_btnReturnHomeEnd;
	
	private Button m_btnShare2OtherEnd;
	
	private Button m_btnReWatchEnd;
	
	private Button m_btnReturnHomeBegin;
	
	private Button m_btnShare2OtherBegin;
	
	private Button m_btnReWatchBegin;
	
	private RelativeLayout m_relaForThreeeTipsButtonEnd;
	
	private RelativeLayout m_relaForThreeeTipsButtonBegin;
	
	/**
	 * Height below the main frame's visible rect, measured once in portrait; 0 means not yet
	 * measured.
	 */
	private int m_nBottomviewHeight;
	
	/**
	 * Root view height, measured once in portrait on the first layout pass; 0 means not yet
	 * measured.
	 */
	private int m_nScreenHeight;

	/**
	 * Used by handler message 2 after the stall dialog is shown, to stop the player for good
	 * rather than just pause it.
	 */
	public void StopVideo()
	{
		mVideoView.stopPlayback();
	}
	
	/**
	 * Resets LogicLayer's prepared flag and drops its reference to this activity. Every exit
	 * button calls it before Finish, because Finish does not.
	 */
	public void ClearDataWhenFinish()
	{
		if(m_isOnRestart)
		{
			Log.d("", "");
		}
		LogicLayer.Instance(null).SetIsVideoPrepared(false);
		
		LogicLayer.Instance(null).SetVideoContext(null);
	}
	
	/**
	 * Same reset as ClearDataWhenFinish, skipped after onRestart.
	 */
	public void ClearDataWhenDestroy()
	{
		if(!m_isOnRestart)
		{
			LogicLayer.Instance(null).SetIsVideoPrepared(false);
			
			LogicLayer.Instance(null).SetVideoContext(null);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// LogicLayer gets this activity before InitViews starts any request. The clock thread
		// starts after InitViews because its first tick, 1 s later, reads m_dialogSingle and
		// m_textRecordTime, which InitViews creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		
		m_cContext = this;
		
		LogicLayer.Instance(null).SetVideoContext(this);
		 
		InitViews();
		
		m_threadTimeShow = new TimeShowThread();
		
		m_threadTimeShow.start();
	}
	
	/**
	 * Each worker thread stops when its m_isStop flag is set; onDestroy sets all of them.
	 */
	public TimeShowThread m_threadTimeShow;
	
	public AddDanmuThread m_threadForPrepare;
	
	public HideControlThread m_threadHideControl;
	
	private BufferWaitThread m_threadBufferWait;
	
	/**
	 * Opposite of HideVideoWidget: hides the danmaku bar, slides the quit/share panel in and shows
	 * the media controller.
	 */
	public void ShowVideoWidget()
	{
		m_relaBottom1.setVisibility(View.INVISIBLE);
		m_relaQuitAndShare.startAnimation(m_animModalIn);
		m_relaQuitAndShare.setVisibility(View.VISIBLE);
		mMediaController.show();
	}
	
	public void HideVideoWidget()
	{
		mMediaController.HideMediaController();
		m_relaQuitAndShare.startAnimation(m_animModalOut);
		m_relaQuitAndShare.setVisibility(View.GONE);
		m_relaBottom1.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Called from outside this file as playback stalls (false) or resumes (true).
	 */
	public void SetIsUpdateTime(boolean isUpdateTime)
	{
		m_isUpdateTime = isUpdateTime;
		
		mVideoView.GetVideoSocket();
		
		// Updating stops when playback stalls. For video that has already progressed, a
		// BufferWaitThread starts polling. Each stall stops the previous thread before starting a
		// new one.
		if (!isUpdateTime) 
		{
			if (!isFirstWatch())
			{
				Log.d(TAG, "\r\nVideoPlayerLand ===>>> isUpdateTime ===>>> " + isUpdateTime +"===>>>280" + "\r\n");
				
				if (m_threadBufferWait != null) 
				{
					m_threadBufferWait.m_isStop = true;
					m_threadBufferWait.m_nTimes = 0;
				}
				
				m_threadBufferWait = new BufferWaitThread();
				
				m_threadBufferWait.start();
			}
		}
		else
		{
			// On resume, the player's socket text is shown in the text_ip view.
			String strSocket = mVideoView.GetVideoSocket();
			
			TextView textSocket = (TextView)findViewById(R.id.text_ip);
			
			textSocket.setText(strSocket);
			
			Log.d(TAG, "\r\nVideoPlayerLand ===>>> isUpdateTime ===>>> " + isUpdateTime +"===>>>288" + "\r\n");
			
			// Stopping the polling thread here means a stall that recovers within its window never
			// raises the stall dialog.
			if (m_threadBufferWait != null) 
			{
				m_threadBufferWait.m_isStop = true;
				m_threadBufferWait.m_nTimes = 0;
			}
		}
	}

    /**
     * True only when neither the begin nor the end tip panel is visible.
     */
    public boolean IsShowDialog(){
        return ((m_relaForThreeeTipsButtonBegin.getVisibility() != View.VISIBLE)
                    && (m_relaForThreeeTipsButtonEnd.getVisibility() != View.VISIBLE));
    }
    
	/**
	 * Calls finish() first, then stops playback. m_isInitTime is cleared only when this is not a
	 * restart.
	 */
	public void Finish()
	{
		finish();
		
		mVideoView.stopPlayback();
		
		if (!m_isOnRestart) 
		{
			m_isInitTime = false;
		} 
		else
		{
			m_isOnRestart = true;
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	@Override
	protected void onRestart() 
	{
		ClearDataWhenFinish();
		
		m_isOnRestart = true;
		
		if (m_ckVideoInfo!=null) 
		{
			if (m_nStartFrom==LogicLayer.START_FROM_MAIN_LIST) 
			{
				LogicLayer.Instance(null).GetCKKMain().StartVideoPlayer(m_nVideoIndex);
			}
			else if(m_nStartFrom == LogicLayer.START_FROM_SEARCH_LIST) 
			{
				LogicLayer.Instance(null).GetCKKMain().GetSearchView().StartVideoPlayer(m_nVideoIndex);
			}
			else if(m_nStartFrom == LogicLayer.START_FROM_PERSON_LIST) 
			{
				LogicLayer.Instance(null).GetCKKMain().GetPersonInfo().startVideoPlayer(m_nVideoIndex);
			}
			
			Finish();
		}
		super.onRestart();
	}
	
	@Override
	protected void onStop() 
	{
		mVideoView.pause();
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		if(m_isInitTime)
		{
			LogicLayer.Instance(null).SetRecordProgress((int)mMediaController.setProgress());
		}
		int m_nWatcherCount = m_ckVideoInfo.m_nWatcherCount ;
		
		HideKeyboard(m_editText2);

		super.onPause();
	}
	
	/**
	 * Closes the soft keyboard using the window token of the view passed in; onPause passes the
	 * danmaku edit box.
	 */
	private void HideKeyboard(View v) {

		InputMethodManager imm = (InputMethodManager) getSystemService(
				INPUT_METHOD_SERVICE);

		InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm1.hideSoftInputFromWindow(v.getWindowToken(), 0); 
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		ClearDataWhenDestroy();
		
		String strVideoID = m_ckVideoInfo.m_strVideoID;
		
		if (m_ckVideoInfo.m_isLiveVideo) 
		{
			DSManager.Instance().StatisticViewCount(strVideoID, 0, 1, null);
		}
		else
		{
			DSManager.Instance().StatisticViewCount(strVideoID, 0, 0, null);
		}
		if (m_threadBufferWait != null) 
		{
			m_threadBufferWait.m_isStop = true;
			m_threadBufferWait.m_nTimes = 0;
		}
		
		QSLog.d("OnDestroy", "m_threadAddDanmu.m_isStop = true ========================>>>>>>>>>>>>>>>>>  545");
		
		m_threadForPrepare.m_isStop = true;
		
		m_isUpdateTime = false;
		
		m_threadHideControl.m_isStop = true;
		
		m_threadTimeShow.m_isStop = true;
		
		// Record progress becomes -2 and the index -1, so later GetCurrentTime calls return 0.
		LogicLayer.Instance(null).SetRecordProgress(-2);
		
		m_nVideoIndex = -1;
	}
	
	/**
	 * Used by the portrait focus listener on the edit box, with the edit container's window token.
	 */
	private void hideKeyboard(View v)

	{
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}

	/**
	 * Both orientation branches write the same text, the count followed by three spaces, so 42
	 * shows as "42   ". The count is also kept in m_ckVideoInfo.
	 */
	public void UpdatePerson(int nPerson)
	{
		int nOrien = m_ckVideoInfo.m_nOrientation;
		
		if (nOrien == 0) 
		{
			m_textPerson.setText(nPerson + "   ");
		}
		else
		{
			m_textPerson.setText(nPerson + "   ");
		}
		
		m_ckVideoInfo.m_nWatcherCount = nPerson;
	}

	/**
	 * Builds the whole screen: intent extras, async info requests, stall dialog, begin/end panels,
	 * video view and listeners, danmaku view, worker threads, bottom bars, share menu, animations
	 * and keyboard tracking. Listeners may name fields assigned further down, because they read
	 * them only when an event fires.
	 */
	public void InitViews()
	{
		m_nVideoIndex = getIntent().getIntExtra("videoPosition", -1);
   	
		m_nStartFrom = getIntent().getIntExtra("videoStartFrom", -1);
   	
		// Both replies arrive asynchronously: video info through this activity's OnCallBack,
		// viewer count through LogicLayer.
		DSManager.Instance().GetVideoInfo(m_ckVideoInfo.m_strVideoID, this);
		DSManager.Instance().GetVideoViewerCount(m_ckVideoInfo.m_strVideoID, LogicLayer.Instance(null));
		
		String strText = m_cContext.getResources().getString(R.string.play_dialog_error3);	
		
		// Shown by handler message 2 when a live stream stays stalled; cancelling or confirming it
		// ends the activity.
		m_dialogSingle = new DialogContextSingleButton(this);
		
		m_dialogSingle.setContentText(strText);
		m_dialogSingle.setCancelable(true);
		m_dialogSingle.setCanceledOnTouchOutside(true);
		m_dialogSingle.setConfirmText(m_cContext.getResources().getString(R.string.make_sure));
		m_dialogSingle.setTitleVisisble(false);
		m_dialogSingle.setCanceledOnTouchOutside(false);
		// dialog cancelled
		m_dialogSingle.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				Finish();
			}
		});
		// confirm button
		m_dialogSingle.setConfirmClickListener(new DialogContextSingleButton.OnSweetClickListener()
		{
			      @Override
			      public void onClick(DialogContextSingleButton sweetAlertDialog) 
			      {
			    	  Finish();
			    	  
			    	  m_dialogSingle.dismissWithAnimation();
			      }
		});
		// finish view
		m_relaForThreeeTipsButtonEnd = (RelativeLayout)findViewById(R.id.video_player_three_button_end);
	
		// End panel text: the first thanks string, then the author, then the second one.
		// SetAndShowEndTips later rewrites it depending on live or recorded.
		TextView textTop5 = (TextView) m_relaForThreeeTipsButtonEnd.findViewById(R.id.top5);
		textTop5.setText("" + m_cContext.getResources().getString(R.string.tip_for_thanks_for_watch1) + m_ckVideoInfo.m_strAuthor + 
			m_cContext.getResources().getString(R.string.tip_for_thanks_for_watch2));
		   
		   TextView textTop6 = (TextView) m_relaForThreeeTipsButtonEnd.findViewById(R.id.text6);
		   textTop6.setText("");
		   
		   m_relaForThreeeTipsButtonEnd.setOnClickListener(new OnClickListener() 
		   {
			
			     @Override
			     public void onClick(View v) 
			     {
				     Log.d("", "");
			     }
		  });
		   
		  // Leaving from the end panel clears LogicLayer state first, since Finish alone does not.
		  m_btnReturnHomeEnd = (Button) m_relaForThreeeTipsButtonEnd.findViewById(R.id.btn_continue_video);
		  m_btnReturnHomeEnd.setOnClickListener(new OnClickListener() 
		  {
			
			  @Override
			  public void onClick(View v) 
			  {
				  ClearDataWhenFinish();
				  
				  Finish();
			}
			});
			   
			m_btnShare2OtherEnd = (Button) m_relaForThreeeTipsButtonEnd.findViewById(R.id.introduce_to_other);
			m_btnShare2OtherEnd.setOnClickListener(new OnClickListener() 
			{
				
				@Override
				public void onClick(View v) {
					m_menuWindow.showAtLocation((View) findViewById(R.id.frame_main),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
			
			m_btnReWatchEnd = (Button) m_relaForThreeeTipsButtonEnd.findViewById(R.id.btn_stop_video);
			// Rewatch clears m_isInitTime first, so onPause does not overwrite the saved progress
			// while this instance finishes. It then relaunches through the originating list with
			// the same index.
			m_btnReWatchEnd.setOnClickListener(new OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					m_isInitTime = false;
					
					if (m_nStartFrom == LogicLayer.START_FROM_MAIN_LIST) 
					{
						LogicLayer.Instance(null).GetCKKMain().StartVideoPlayer(m_nVideoIndex);
					}
					else if(m_nStartFrom == LogicLayer.START_FROM_SEARCH_LIST) 
					{
						LogicLayer.Instance(null).GetCKKMain().GetSearchView().StartVideoPlayer(m_nVideoIndex);
					}
					else if(m_nStartFrom == LogicLayer.START_FROM_PERSON_LIST) 
					{
						LogicLayer.Instance(null).GetCKKMain().GetPersonInfo().startVideoPlayer(m_nVideoIndex);
					}
					ClearDataWhenFinish();
					
					Finish();
				}
			});
			
			// begin view				   
		   m_relaForThreeeTipsButtonBegin = (RelativeLayout)findViewById(R.id.video_player_three_button_begin);
		   TextView textTop51 = (TextView) m_relaForThreeeTipsButtonBegin.findViewById(R.id.top5);
		   // Begin panel text: the author followed by the third thanks string.
		   textTop51.setText(m_ckVideoInfo.m_strAuthor + m_cContext.getResources().getString(R.string.tip_for_thanks_for_watch3));
		   TextView textTop61 = (TextView) m_relaForThreeeTipsButtonBegin.findViewById(R.id.text6);
		   textTop61.setText("");
		   
		   m_relaForThreeeTipsButtonBegin.setOnClickListener(new OnClickListener()
		   {
			
			  @Override
			  public void onClick(View v) 
			  {
				  Log.d("", "");
				  
			  }
			   
		   });
		   m_btnReturnHomeBegin = (Button) m_relaForThreeeTipsButtonBegin.findViewById(R.id.btn_continue_video);
		   m_btnReturnHomeBegin.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					  ClearDataWhenFinish();
					  
					  Finish();
				}
			});
			m_btnShare2OtherBegin = (Button) m_relaForThreeeTipsButtonBegin.findViewById(R.id.introduce_to_other);
			m_btnShare2OtherBegin.setOnClickListener(new OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					m_menuWindow.showAtLocation((View) findViewById(R.id.frame_main),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
			
			   m_btnReWatchBegin = (Button) m_relaForThreeeTipsButtonBegin.findViewById(R.id.btn_stop_video);
			   // Same relaunch sequence as the end panel's rewatch button.
			   m_btnReWatchBegin.setOnClickListener(new OnClickListener() 
			   {
				
				@Override
				public void onClick(View v) 
				{
					m_isInitTime = false;
					
					if (m_nStartFrom == LogicLayer.START_FROM_MAIN_LIST) 
					{
						LogicLayer.Instance(null).GetCKKMain().StartVideoPlayer(m_nVideoIndex);
					}
					else if(m_nStartFrom == LogicLayer.START_FROM_SEARCH_LIST) 
					{
						LogicLayer.Instance(null).GetCKKMain().GetSearchView().StartVideoPlayer(m_nVideoIndex);
					}
					else if(m_nStartFrom == LogicLayer.START_FROM_PERSON_LIST) 
					{
						LogicLayer.Instance(null).GetCKKMain().GetPersonInfo().startVideoPlayer(m_nVideoIndex);
					}
					ClearDataWhenFinish();
					
					Finish();
				}
			});
		  // Runs only when at least one URL exists. A non-empty tag is shown as text. Otherwise
		  // the live mark or the record mark is shown, depending on the video type. Rewatch is
		  // hidden for live video. History and the view count are sent with 1 for live and 0 for
		  // recorded.
		  if(m_ckVideoInfo.m_listVideoUrl.size()>0)
		  {
			  if (m_ckVideoInfo.m_isLiveVideo) 
				{
					if (m_ckVideoInfo.m_strVideoTag!=null&&m_ckVideoInfo.m_strVideoTag.length()>0) 
					{
						findViewById(R.id.image_video_record_type_mark_tag).setVisibility(View.VISIBLE);
							
						((TextView)findViewById(R.id.image_video_record_type_mark_tag)).setText(m_ckVideoInfo.m_strVideoTag);
						
						findViewById(R.id.image_video_type_mark).setVisibility(View.INVISIBLE);
						
						findViewById(R.id.image_video_record_type_mark).setVisibility(View.INVISIBLE);
					}
					else 
					{
						findViewById(R.id.image_video_record_type_mark_tag).setVisibility(View.INVISIBLE);
	
						findViewById(R.id.image_video_type_mark).setVisibility(View.VISIBLE);
						
						findViewById(R.id.image_video_record_type_mark).setVisibility(View.INVISIBLE);
					}
					
					m_btnReWatchEnd.setVisibility(View.GONE);
					
					DSManager.Instance().AddWatchHistory(m_ckVideoInfo.m_strVideoID, m_ckVideoInfo.m_listVideoUrl.get(0), 1, null);
					
					DSManager.Instance().StatisticViewCount(m_ckVideoInfo.m_strVideoID, 1, 1, null);
					
				}
				else
				{
					if (m_ckVideoInfo.m_strVideoTag!=null&&m_ckVideoInfo.m_strVideoTag.length()>0) 
					{
						findViewById(R.id.image_video_record_type_mark_tag).setVisibility(View.VISIBLE);
							
						((TextView)findViewById(R.id.image_video_record_type_mark_tag)).setText(m_ckVideoInfo.m_strVideoTag);
						
						findViewById(R.id.image_video_type_mark).setVisibility(View.INVISIBLE);
						
						findViewById(R.id.image_video_record_type_mark).setVisibility(View.INVISIBLE);
					}
					else 
					{
						findViewById(R.id.image_video_record_type_mark_tag).setVisibility(View.INVISIBLE);
	
						findViewById(R.id.image_video_type_mark).setVisibility(View.INVISIBLE);
						
						findViewById(R.id.image_video_record_type_mark).setVisibility(View.VISIBLE);
					}
					
					m_btnReWatchEnd.setVisibility(View.VISIBLE);
					
					DSManager.Instance().AddWatchHistory(m_ckVideoInfo.m_strVideoID, m_ckVideoInfo.m_listVideoUrl.get(0), 0, null);
					
					DSManager.Instance().StatisticViewCount(m_ckVideoInfo.m_strVideoID, 1, 0, null);
				}
			  
				// When opened with ACTION_VIEW, the intent's data string replaces the first URL:
				// [a, b] becomes [uri, b]. This happens after AddWatchHistory has already recorded
				// the original first URL.
				Intent intent = getIntent();
				
				String intentAction = intent.getAction();
				
				if (!TextUtils.isEmpty(intentAction) && intentAction.equals(Intent.ACTION_VIEW)
					   &&(m_ckVideoInfo.m_listVideoUrl.size()>0))
				{
					   m_ckVideoInfo.m_listVideoUrl.remove(0);
				
					   m_ckVideoInfo.m_listVideoUrl.add(0, intent.getDataString());
				}
		  }
	    // init player
   	   mBufferingIndicator = (IndicatorView) findViewById(R.id.buffering_indicator);
   	   mBufferingIndicator.InitView();
   	   mBufferingIndicator.startAnimation();
   	   // The indicator stays visible until onPrepared hides it.
   	   mBufferingIndicator.setBackgroundDrawable(LogicLayer.Instance(null).GetVideoShort());
   	
        // init player
        mMediaController = new MediaController(this);

        mVideoView = (VideoView) findViewById(R.id.video_view);

        m_menuWindow1 = new CKKJPopEdit(VideoPlayerLand.this,null,R.layout.video_play_edit);
   	   
        // Vertical fling handling: a slow fling (|velocityY| under 100) or a drag down of more
        // than 200 px is consumed and ignored. A drag up of more than 200 px opens the danmaku
        // edit popup. Example: start y 900, end y 600, velocityY -1500 gives an upward drag of
        // 300, so the popup opens.
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityY) < 100
						|| e2.getRawY() - e1.getRawY() > 200) {
					return true;
				} else {
					if (e1.getRawY() - e2.getRawY() > 200) {
						// Resize mode lets the popup move above the soft keyboard instead of being
						// covered.
						m_menuWindow1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					
						m_menuWindow1.showAtLocation((View) findViewById(R.id.frame_main),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						m_menuWindow1.Show();
					} else {
						return super.onFling(e1, e2, velocityX, velocityY);
					}
				}
				return true;
			}
		});

        // onTouch passes every touch on the video view to mGestureDetector.
        mVideoView.setOnTouchListener(this);
        mVideoView.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(IMediaPlayer mp) 
			{
				Log.d(TAG, "mVideoView ====>>>> onCompletion   " + ">>>>>>>>>>>>");
				
				// More URL segments remain: the shared index advances and the player is
				// relaunched, so the next instance reads the new index when picking its path. With
				// 3 URLs and index 0, the next instance plays URL 1.
				if (LogicLayer.Instance(null).m_nVideoURLIndex < m_ckVideoInfo.m_listVideoUrl.size()-1) 
				{
					LogicLayer.Instance(null).m_nVideoURLIndex++;
					if (m_ckVideoInfo!=null) 
					{
						if (m_nStartFrom==LogicLayer.START_FROM_MAIN_LIST) 
						{
							LogicLayer.Instance(null).GetCKKMain().StartVideoPlayer(m_nVideoIndex);
						}
						else if(m_nStartFrom == LogicLayer.START_FROM_SEARCH_LIST) 
						{
							LogicLayer.Instance(null).GetCKKMain().GetSearchView().StartVideoPlayer(m_nVideoIndex);
						}
						else if(m_nStartFrom == LogicLayer.START_FROM_PERSON_LIST) 
						{
							LogicLayer.Instance(null).GetCKKMain().GetPersonInfo().startVideoPlayer(m_nVideoIndex);
						}
						ClearDataWhenFinish();
						
						Finish();
					}
				}
				else
				{
					// Last segment: the end tips appear only if the clock has moved past its first
					// captured value. The shared index returns to 0 for the next playback.
					if(!isFirstWatch())
					{
						SetAndShowEndTips(true);
						
						m_relaForThreeeTipsButtonBegin.setVisibility(View.GONE);
						
						mBufferingIndicator.setVisibility(View.GONE);
						
						LogicLayer.Instance(null).m_nVideoURLIndex = 0;
						
						mVideoView.pause();
					}
				}
				// Both branches do the same thing: the clock stops for recorded video and keeps
				// running for live.
				if(m_nStartFrom==LogicLayer.START_FROM_MAIN_LIST)
				{
					if (!m_ckVideoInfo.m_isLiveVideo) 
					{
						m_isUpdateTime = false;
					}
				}
				else
				{
					if (!m_ckVideoInfo.m_isLiveVideo) 
					{
						m_isUpdateTime = false;
					}
				}
				m_isInitTime = false;
			}
		});
        
        // Marks the video prepared in LogicLayer, hides the buffering indicator and starts the
        // clock.
        mVideoView.setOnPreparedListener(new OnPreparedListener() {
			
			@Override
			public void onPrepared(IMediaPlayer mp) {
				Log.d(TAG, "\r\nVideoPlayerLand ===>>> mVideoView ====>>>> onPrepared" + "   >>>>>>>>>>>>" + "\r\n");
				LogicLayer.Instance(null).SetIsVideoPrepared(true);
				mBufferingIndicator.setVisibility(View.GONE);
				m_isUpdateTime = true;
			}
		});
        
        // Only logs; returning false leaves error handling to the VideoView.
        mVideoView.setOnErrorListener(new OnErrorListener() {
			
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				Log.d(TAG, "mVideoView ====>>>> onError" + "   >>>>>>>>>>>>");
				return false;
			}
		});

        mVideoView.setMediaController(mMediaController);
        mVideoView.setMediaBufferingIndicator(mBufferingIndicator);
        
        // Plays the segment at LogicLayer's shared index. An index at or past the list size gives
        // an empty path.
        if(m_ckVideoInfo.m_listVideoUrl.size()>LogicLayer.Instance(null).m_nVideoURLIndex)
   	      {
   		      String strPath = m_ckVideoInfo.m_listVideoUrl.get(LogicLayer.Instance(null).m_nVideoURLIndex);
   		
   		      mVideoView.setVideoPath(strPath);
   	      }
   	      else
   	      {
   		      mVideoView.setVideoPath("");
   	      }
       
        mVideoView.requestFocus();
        // Recorded video resumes from the progress saved in LogicLayer unless that value is -1.
        if (!m_ckVideoInfo.m_isLiveVideo) 
        {
        	if (LogicLayer.Instance(null).GetRecordProgress()!=-1) 
        	{
        		mVideoView.seekTo(LogicLayer.Instance(null).GetRecordProgress());
    		}
		}
        
        // Live streams hide the seek bar; recorded video shows it.
        if (m_ckVideoInfo.m_isLiveVideo) 
        {
        	mMediaController.SetProgressVisible(false);
		}
        else
        {
        	mMediaController.SetProgressVisible(true);
        }
        // Landscape taps toggle the controls through OnClickWhenLand. In portrait, a tap first
        // closes an open edit bar and keyboard; otherwise it toggles the controls.
        mVideoView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
				{
					OnClickWhenLand();
				}
				else
				{
					if (m_relaBottom2.getVisibility() == View.VISIBLE) 
					{
						InputMethodManager imm = (InputMethodManager)getSystemService(  
							     VideoPlayerLand.this.INPUT_METHOD_SERVICE);  // 键盘事件
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); //隐藏
						m_relaBottom2.setVisibility(View.GONE);
					} 
					else
					{
						if(mMediaController.isShowing())
						{
							HideVideoWidget();
						} 
						else 
						{
							ShowVideoWidget();
						}
					}
				}
			}
		});
        
        mVideoView.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
			}
		});
        mVideoView.start();
        
        // init danmuku
        mDanmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);

        // Two calls set the on-screen limit; the later one makes it 14. Top-fixed and bottom-fixed
        // danmaku are hidden, so only scrolling items appear.
        DanmakuGlobalConfig.DEFAULT.setDanmakuStyle(2, 3).
        setDuplicateMergingEnabled(false).
        setMaximumVisibleSizeInScreen(80);
        DanmakuGlobalConfig.DEFAULT.setMaximumVisibleSizeInScreen(14);
        DanmakuGlobalConfig.DEFAULT.scrollSpeedFactor = 1.5f;
        DanmakuGlobalConfig.DEFAULT.setFTDanmakuVisibility(false);
        DanmakuGlobalConfig.DEFAULT.setFBDanmakuVisibility(false);
        
        
        if (mDanmakuView != null) 
        {
            // Seed comments come from a raw resource. prepare() parses them, and drawing starts in
            // the prepared() callback.
            mParser = createParser(this.getResources().openRawResource(R.raw.comments));
            mDanmakuView.setCallback(new DrawHandler.Callback() 
            {
                @Override
                public void updateTimer(DanmakuTimer timer) 
                {
                	
                }

                @Override
                public void prepared() 
                {
                    mDanmakuView.start();
                }
            });
            
            mDanmakuView.prepare(mParser);
            mDanmakuView.showFPS(false);
            mDanmakuView.enableDanmakuDrawingCache(true);
            
            ((View)mDanmakuView).setOnClickListener(new OnClickListener() 
            {
                @Override
                public void onClick(View view) 
                {
                	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
    				{
    			     	OnClickWhenLand();
    				}
    				else
    				{
                		if (m_relaBottom2.getVisibility() == View.VISIBLE) 
    					{
    						InputMethodManager imm = (InputMethodManager)getSystemService(  
    							     INPUT_METHOD_SERVICE);  
    						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
    					
    						m_editText2.clearFocus();
    					} 
    					else 
    					{
    						if (mMediaController.isShowing()) 
    						{
    							HideVideoWidget();
    							
    						} 
    						else 
    						{
    							ShowVideoWidget();
    						}
    					}
    				}
                }
            });
        }
        
        // Posts message 4 every 500 ms; each one calls addDanmaku on the main thread.
        m_threadForPrepare = new AddDanmuThread();
        
        m_threadForPrepare.start();
        
        // Waits for m_isClicked to auto-hide the controls.
        m_threadHideControl = new HideControlThread();
        
        m_threadHideControl.start();
        
        m_frameMain = (TouchFrame)findViewById(R.id.frame_main);
        
        // TouchFrame reports keyboard changes to onKeyboardStateChanged.
        m_frameMain.setOnKeyboardStateChangedListener(this);
        
        m_relaBottom1 = (RelativeLayout) findViewById(R.id.rela_record_control);
        
        m_relaBottom2 = (RelativeLayout) findViewById(R.id.rela_bottom2);
        
        m_reLayoutahh = (RelativeLayout) findViewById(R.id.rela_danmu_edit);
        
        m_textRecordTime = (TextView) findViewById(R.id.text_time);
        
        m_textPerson = (TextView) findViewById(R.id.video_play_person_count);
        
        // Initial watcher count; UpdatePerson replaces it when a count arrives.
        if(m_ckVideoInfo!=null)
   	    {
   		  m_textPerson.setText(m_ckVideoInfo.m_nWatcherCount + "  ");
   	    }
        else
        {
        	m_textPerson.setText("9999" + "  ");
        }
        
        m_textAddress = (TextView) m_relaBottom1.findViewById(R.id.text_address1);
        
        String strAddress = "";

        String strAuthor = "Fire star person";

        if(m_ckVideoInfo!=null)
        {
            strAuthor  = m_ckVideoInfo.m_strAuthor;
            if(strAddress!=null && (strAddress == null || (!strAddress.equals(""))))
            {
                strAuthor = strAddress  + "  /  " + strAuthor;
            }
            m_textAddress.setText(strAuthor);
        }
        else
        {
        	// Placeholder author and place shown only when no video info exists.
        	strAuthor = "Fire star person";
            m_textAddress.setText("地球" + "  /  " + strAuthor);
        }

        m_textText1 = (TextView) m_relaBottom1.findViewById(R.id.edit_text1);
        m_textText1.setText("     " + m_cContext.getResources().getString(R.string.send_danmu_hint));
        // Swaps the static hint bar for the edit bar and forces the keyboard open. Landscape swaps
        // bars and focuses first; portrait opens the keyboard first, and the layout listener later
        // positions the bar.
        m_textText1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					m_relaBottom1.setVisibility(View.GONE);
			   		
					m_relaBottom2.setVisibility(View.VISIBLE);
					
		            m_editText2.requestFocus();
		            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
				    imm.showSoftInput(m_editText2, InputMethodManager.SHOW_FORCED);  
				    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);  
				}
			    else
			    {
			    	InputMethodManager imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
			    	imm.showSoftInput(m_editText2, InputMethodManager.SHOW_FORCED);  
			    	imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			    	m_relaBottom1.setVisibility(View.GONE);
	   		
			    	m_relaBottom2.setVisibility(View.VISIBLE);
			    } 
			}
		});
        
        m_btnSendDanmu = (Button) findViewById(R.id.btn_send);
        // Sends the typed text as the viewer's own danmaku, then empties the box and drops focus.
        m_btnSendDanmu.setOnClickListener(new OnClickListener() 
        {            
			@Override
			public void onClick(View v) 
			{
				// 向弹幕View中添加一条弹幕
				String strDanmu =  m_editText2.getText().toString();
				
				addWatcherDanmaku(true, strDanmu);
			     
				m_editText2.setText("");
			     
				m_editText2.clearFocus();
			}
		});
        
       
        m_editText2 = (EditText) m_relaBottom2.findViewById(R.id.edit_text2);
        // In landscape, losing focus clears the text and restores the hint bar. In portrait it
        // only hides the keyboard, and only if it is marked as showing.
        m_editText2.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
				{
					if (!hasFocus) 
					{
						m_editText2.clearFocus();
						
						m_editText2.setText("");
						
						m_relaBottom1.setVisibility(View.VISIBLE);
				   		
						m_relaBottom2.setVisibility(View.INVISIBLE);
					}
				}
				else
				{
					if (m_isKeyboardShowing) 
					{
				        hideKeyboard(m_reLayoutahh);
					}
				}
			}
		});
        // On Done the text is sent at once. Hiding and clearing wait 100 ms. Returning false
        // leaves the IME's default handling in place.
        m_editText2.setOnEditorActionListener(new TextView.OnEditorActionListener() 
        {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				if (actionId == EditorInfo.IME_ACTION_DONE) 
				{
					String strDanmu =  m_editText2.getText().toString();
					
					addWatcherDanmaku(true, strDanmu);
					
					Handler clickHandler = new Handler();
					clickHandler.postDelayed(new Runnable()
					{
						        @Override
						        public void run()
						        {
						        	m_relaBottom2.setVisibility(View.GONE);
								     
								    m_editText2.setText("");
								     
								    m_editText2.clearFocus();
						        }
					 }, 100);
				}
				return false;
			}
		});
        
        // Never consumes a key.
        m_editText2.setOnKeyListener(new OnKeyListener()
		{
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) 
			{
				if(keyCode==0)
				{
				   Log.d("", "");
				}
				return false;
			}
		});
        
        
        m_relaQuitAndShare = (RelativeLayout) findViewById(R.id.rela_quit_and_share);
        
        // Resetting the shared URL index makes the next playback start from the first segment.
        OnClickListener listenerQuit = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ClearDataWhenFinish();
				
				LogicLayer.Instance(null).m_nVideoURLIndex = 0;
				
				Finish();
			}
		};
        
        m_relaQuit = (RelativeLayout) m_relaQuitAndShare.findViewById(R.id.rela_quit);
        // The same listener goes on the layout, its image and its text, so a tap on any of them
        // quits.
        m_relaQuit.setOnClickListener(listenerQuit);
        ImageView tempImage = (ImageView) m_relaQuit.findViewById(R.id.rela_quit_image);
        tempImage.setOnClickListener(listenerQuit);
        TextView tempText = (TextView) m_relaQuit.findViewById(R.id.rela_quit_text);
        tempText.setOnClickListener(listenerQuit);
        
        // Given to the share popup; it only dismisses the menu.
        OnClickListener itemsOnClick = new OnClickListener() 
        {

			@Override
			public void onClick(View v) {
				m_menuWindow.dismiss();
				v.getId();
			}

		};
		
		// Hides the quit/share panel and controller before opening the share popup at the bottom
		// of the main frame.
		OnClickListener listenerShare = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_relaQuitAndShare.startAnimation(m_animModalOut);
				m_relaQuitAndShare.setVisibility(View.GONE);
				mMediaController.HideMediaController();
				m_menuWindow.showAtLocation((View) findViewById(R.id.frame_main),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		};
		
		m_menuWindow = new CKKJPopupWindow(this,itemsOnClick,R.layout.video_play_share);
		
		// Each share item is wired only if the popup layout contains its view.
		if(m_menuWindow.GetMenuView().findViewById(R.id.bind_weichat)!=null)
		{
			m_menuWindow.GetMenuView().findViewById(R.id.bind_weichat).setOnClickListener(new OnClickListener() 
	        {

				@Override
				public void onClick(View v) {
					String m_strAuthor = m_ckVideoInfo.m_strAuthor;
					// Shows a toast when the required app is missing; the menu closes either way.
					if(!DSManager.Instance().IsWXAppInstalledAndSupported())
					{
						Toast.makeText(VideoPlayerLand.this, m_cContext.getResources().getString(R.string.please_install_wechat), Toast.LENGTH_SHORT).show();
					}
					m_menuWindow.dismiss();
				}
			});
		}

		if(m_menuWindow.GetMenuView().findViewById(R.id.bind_friend)!=null)
		{
			m_menuWindow.GetMenuView().findViewById(R.id.bind_friend).setOnClickListener(new OnClickListener()


		         {
			
			     @Override
			     public void onClick(View v) 
			     {
		
				        if(!DSManager.Instance().IsWXAppInstalledAndSupported())
				        {
				        	Toast.makeText(VideoPlayerLand.this, m_cContext.getResources().getString(R.string.please_install_wechat), Toast.LENGTH_SHORT).show();
				        }
				
					   m_menuWindow.dismiss();
			     }
		     });
		}
		
		if(m_menuWindow.GetMenuView().findViewById(R.id.bind_qq)!=null)
		{
			m_menuWindow.GetMenuView().findViewById(R.id.bind_qq).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Logs the author and closes the menu.
					QSLog.d("QQShare", m_ckVideoInfo.m_strAuthor);
					
					m_menuWindow.dismiss();
			
				}
			});
		}
		
		if(m_menuWindow.GetMenuView().findViewById(R.id.btn_cancel)!=null)
		{
			m_menuWindow.GetMenuView().findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
	
				@Override
				public void onClick(View v) {
					m_menuWindow.dismiss();
	
				}
			});
		}
	        
	    m_relaShare = (RelativeLayout) m_relaQuitAndShare.findViewById(R.id.rela_share);
	    m_relaShare.setOnClickListener(listenerShare);
   	    // Both branches make the share item visible, live or not.
   	    if(!m_ckVideoInfo.m_isLiveVideo)
   	    {
   	      m_relaShare.setVisibility(View.VISIBLE);
   	    }
   	    else
   	    {
   	      m_relaShare.setVisibility(View.VISIBLE);
   	    }
	    
	    ImageView tempImage1 = (ImageView) m_relaShare.findViewById(R.id.rela_share_image);
	    tempImage1.setOnClickListener(listenerShare);
	    
	    TextView tempText1 = (TextView) m_relaShare.findViewById(R.id.rela_share_text);
	    tempText1.setOnClickListener(listenerShare);
	        
	    // Used by every show/hide of the quit/share panel; the out-animation listener does
	    // nothing.
	    m_animModalIn = (AnimationSet) OptAnimationLoader.loadAnimation(VideoPlayerLand.this, R.anim.modal_in_second);
    	m_animModalOut = (AnimationSet) OptAnimationLoader.loadAnimation(VideoPlayerLand.this, R.anim.modal_out);
    	
    	m_animModalOut.setAnimationListener(new AnimationListener() 
    	{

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
        // Allocated once and refilled on each layout pass.
        final Rect    globalRect = new Rect();
        
        final Rect    displayRect = new Rect();
        
        // Detects the portrait keyboard from the layout height change. Example: root height 1920,
        // frame visible height 1800, so the bottom view is 120. With the keyboard open and a
        // display height of 1100, the difference is 820, which is over 200. The edit bar's bottom
        // margin becomes 700 and, 200 ms later, focus moves to the edit box.
        m_frameMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() 
			{
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					m_frameMain.getGlobalVisibleRect(globalRect);
					m_frameMain.getWindowVisibleDisplayFrame(displayRect);
					
					if (m_nScreenHeight == 0) {

						m_nScreenHeight = m_frameMain.getRootView().getHeight();
						
						Log.d(CKKJVideoMain.TAG, " screenHeight ===>>>>   "+m_nScreenHeight);
					}
					if (m_nBottomviewHeight == 0) {

						m_nBottomviewHeight = m_nScreenHeight - (globalRect.bottom - globalRect.top);

						Log.d(CKKJVideoMain.TAG, " bottomview ===>>>>   "+m_nBottomviewHeight);
					} 
					
					int heightDifference = m_nScreenHeight
							- (displayRect.bottom - displayRect.top);
					
					if (heightDifference > 200) 
					{
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) m_reLayoutahh
								.getLayoutParams();
						// The margin is written only when it changes, so repeated layout passes do
						// not keep posting the focus task.
						if (params.bottomMargin != heightDifference - m_nBottomviewHeight) 
						{
							params.bottomMargin = heightDifference - m_nBottomviewHeight;
							m_reLayoutahh.setLayoutParams(params);
							Handler clickHandler = new Handler();
							clickHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									m_editText2.requestFocus();
									m_isKeyboardShowing = true;

								}
							}, 200);
						}
					} 
					else 
					{
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) m_reLayoutahh
								.getLayoutParams();
						Log.d(CKKJVideoMain.TAG, "414 ===>>>  params.bottomMargin ===>>>>   "+params.bottomMargin);
						// Keyboard gone: runs once per close (margin not yet 0). Restores the hint
						// bar and returns focus to the video.
						if (params.bottomMargin != 0) 
						{
							params.bottomMargin = 0;
							
							m_editText2.clearFocus();
							m_relaBottom2.setVisibility(View.GONE);
							m_relaBottom1.setVisibility(View.VISIBLE);
							mVideoView.requestFocus();
							m_reLayoutahh.setLayoutParams(params);
							m_isKeyboardShowing = false;
						}
					}
				}
			}
		});
        
        // Landscape starts with the hint bar shown and the edit bar hidden but still taking layout
        // space.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			m_relaBottom2.setVisibility(View.INVISIBLE);
		
			m_relaBottom1.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Clock in whole seconds; 1:02:03 gives 3 + 2×60 + 1×3600 = 3723. Both branches compute the
	 * same value, and the result is 0 once m_nVideoIndex is -1.
	 */
	public long GetCurrentTime()
	{
	    long lTotalTime = 0;
		if (m_nVideoIndex != -1) 
		{
			boolean isLive = m_ckVideoInfo.m_isLiveVideo;
			if (isLive) 
			{
				lTotalTime = m_nTimeSecond + m_nTimeMinute * 60 + m_nTimeHour * 60 * 60;
			} else 
			{
				lTotalTime = m_nTimeSecond + m_nTimeMinute * 60 + m_nTimeHour * 60 * 60;
			}
		}
		return lTotalTime;
	}
	
	/**
	 * Runs on the main thread for each message 4, every 500 ms. Fields are filled and the item
	 * added only when theInfo is non-null.
	 */
	private void addDanmaku(boolean islive) 
	{
		DanmuInfo theInfo = null;
        BaseDanmaku danmaku = DanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) 
        {
          return;
        }
        if (theInfo != null) 
        {
          danmaku.text = theInfo.mstrContent;
          danmaku.padding = 5;
          danmaku.priority = 0;  // 可能会被各种过滤器过滤并隐藏显示
          danmaku.isLive = islive;
          danmaku.time = mDanmakuView.getCurrentTime() + 1200;
          danmaku.textSize = 25 * (mParser.getDisplayer().getDensity() - 0.6f);
          danmaku.textColor = Color.WHITE;
          mDanmakuView.addDanmaku(danmaku);
          
          Log.d("MediaController", "\r\nmDanmakuView.addDanmaku(danmaku)===>>>>   Text  ====>>>>   " + theInfo.mstrContent);
        }
	}
	
	/**
	 * The viewer's own danmaku gets priority 1, where addDanmaku uses 0. It is scheduled 1200 ms
	 * after the view's current time. Text size is 25 × (density − 0.6), so a density of 2.0 gives
	 * 35. It is sent to the server with the clock in seconds, for example "3723", then drawn
	 * locally.
	 */
	private void addWatcherDanmaku(boolean islive,String strDanmu) 
	{
        BaseDanmaku danmaku = DanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) 
        {
          return;
        }
       
          danmaku.text = strDanmu;
          danmaku.padding = 5;
          danmaku.priority = 1;
          danmaku.isLive = islive;
          danmaku.time = mDanmakuView.getCurrentTime() + 1200;
          danmaku.textSize = 25 * (mParser.getDisplayer().getDensity() - 0.6f);
          danmaku.textColor = Color.WHITE;
          String strVideoID = m_ckVideoInfo.m_strVideoID;
          
          DSManager.Instance().ReleaseDanmuku(strVideoID, strDanmu, "" + GetCurrentTime(), null);
          
          mDanmakuView.addDanmaku(danmaku);
	}
	
	/**
	 * Hides the edit bar, then toggles the controller and quit/share panel. m_isClicked arms the
	 * 3-second auto-hide.
	 */
	public void OnClickWhenLand()
	{
		m_relaBottom2.setVisibility(View.GONE);
		
		m_isClicked = true;
		
		if(mMediaController.isShowing())
		{
			mMediaController.HideMediaController();
			
			m_relaQuitAndShare.startAnimation(m_animModalOut);
			
			m_relaQuitAndShare.setVisibility(View.GONE);
			
			m_relaBottom1.setVisibility(View.VISIBLE);
		} 
		else 
		{
			m_relaBottom1.setVisibility(View.INVISIBLE);
			
			m_relaQuitAndShare.startAnimation(m_animModalIn);
		
			m_relaQuitAndShare.setVisibility(View.VISIBLE);
		
			mMediaController.show();
		}
	}
	
	public IDanmakuView GetDanmuView()
	{
		return mDanmakuView;
	}



	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}
	

	GestureDetector mGestureDetector;

	/**
	 * A null stream gives a parser with an empty list. Otherwise the library's bili-format loader
	 * reads the stream. A load failure is only printed, and the parser is still built from
	 * whatever data source the loader holds.
	 */
	private BaseDanmakuParser createParser(InputStream stream) 
	{

        if (stream == null) 
        {
            return new BaseDanmakuParser() 
            {

                @Override
				protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        try 
        {
            loader.load(stream);
        } 
        catch (IllegalDataException e) 
        {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;

    }

    /**
     * Empty hook; only keyboard state -3 calls it.
     */
    public void OnKeyboardShow()
    {

    }

    /**
     * Empty hook with no caller in this class.
     */
    public void OnKeyboardHide()
    {

    }
	
	@Override
	public void onKeyboardStateChanged(int state)
	{
		// Only state -3 is handled: the edit box is made visible and the keyboard marked showing.
		// Other states change nothing; closing is detected by the layout listener.
		switch(state)
		{
		  // keyboard shown
		  case -3:

                         m_editText2.setVisibility(View.VISIBLE);
                         
                         OnKeyboardShow();
                         
                         m_isKeyboardShowing = true;
                         
                         break;
		  default:
			  break;
		}
		
	}

	@Override
	public void onBackPressed() {
		m_isInitTime = false;
		
		LogicLayer.Instance(null).m_nVideoURLIndex = 0;
		
		super.onBackPressed();
	}
	
	/**
	 * True while each unit of the clock is at or below its captured first value; the units are
	 * compared separately, not as totals. First 0:05:30 and now 0:06:10 gives a minute difference
	 * of 1, so false. Now 0:05:30 gives true.
	 */
	private boolean isFirstWatch()
	{
		return m_nTimeHour - m_nFirstTimeHour<=0&&m_nTimeMinute - m_nFirstTimeMinute<=0&&m_nTimeSecond - m_nFirstTimeSecond<=0;
	}
	
	/**
	 * Recorded video only. Seconds are stored 2 lower, then a tick is posted at once. For 0:10:30,
	 * 28 is stored and the tick shows 0:10:29 if the clock is running.
	 */
	public void ResetVideoTime(int nTimeHour,int nTimeMinute,int nTimeSecond)
	{
		if (!m_ckVideoInfo.m_isLiveVideo) 
	  	{
			m_nTimeHour   = nTimeHour;
			
			m_nTimeMinute = nTimeMinute;
			m_nTimeSecond = nTimeSecond-2;
			
			Message msg = new Message();
	        
			msg.what = 1; 
	         
			m_handleTime.sendMessage(msg);
		}
	}

	/**
	 * Splits a seconds count: 93784 gives 1 day, 2 h, 3 min, 4 s. The day part is dropped. The
	 * first-time fields are filled only while all three are zero, so a first reading of 0:00:00
	 * leaves them to be captured again.
	 */
	public void InitTime(long lSCount)
	{

		int ss = 1;
		int mi = ss * 60;
		int hh = mi * 60;
		int dd = hh * 24;

		long lDay     = lSCount / dd;
		long lHour    = (lSCount - lDay * dd) / hh;
		long lMinute  = (lSCount - lDay * dd - lHour * hh) / mi;
		long lSecond  = (lSCount - lDay * dd - lHour * hh - lMinute * mi) / ss;
		
		if(m_nFirstTimeHour == 0&&
		   m_nFirstTimeMinute == 0&&
		   m_nFirstTimeSecond == 0)
		{
			m_nFirstTimeHour    = (int) lHour;
			m_nFirstTimeMinute  = (int) lMinute;
			m_nFirstTimeSecond = (int) lSecond;
		}
		
		m_nTimeHour = (int) lHour;
		m_nTimeMinute = (int) lMinute;
		m_nTimeSecond = (int) lSecond;
		
	}
	
	/**
	 * Loops until m_isStop is set. After a click it sleeps 3 s, posts message 3 and clears
	 * m_isClicked; a click during that sleep is absorbed into the same hide.
	 */
	class HideControlThread extends Thread
    {
    	public volatile boolean m_isStop = false;
    	public void run()
    	{
    		while(!m_isStop)
    		{
    			try 
    			{
    				if(m_isClicked)
    				{
    					sleep(3000);
    					
    					Message msg = new Message();

    					msg.what = 3;

    					m_handleTime.sendMessage(msg);
    					
    					m_isClicked = false;
    				}
				} 
    			catch (Exception e) 
    			{
					e.printStackTrace();
				}
    		}
    	}
    }
	
	/**
	 * Live video uses the second thanks string after the author and recorded video the fourth.
	 * isShow picks visible or gone.
	 */
	public void SetAndShowEndTips(boolean isShow)
	 {
		TextView textTop5 = (TextView) m_relaForThreeeTipsButtonEnd.findViewById(R.id.top5);
 	
		if (m_ckVideoInfo.m_isLiveVideo) 
		{
			textTop5.setText("" + m_cContext.getResources().getString(R.string.tip_for_thanks_for_watch1) + m_ckVideoInfo.m_strAuthor + 
					m_cContext.getResources().getString(R.string.tip_for_thanks_for_watch2));
		} 
		else 
		{
			textTop5.setText("" + m_cContext.getResources().getString(R.string.tip_for_thanks_for_watch1) + m_ckVideoInfo.m_strAuthor + 
					m_cContext.getResources().getString(R.string.tip_for_thanks_for_watch4));
		}
			 
		if (isShow) 
		{
			m_relaForThreeeTipsButtonEnd.setVisibility(View.VISIBLE);
		} 
		else 
		{
			m_relaForThreeeTipsButtonEnd.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Starts the first URL of the new info, not the one at LogicLayer's shared index, and records
	 * it as LogicLayer's current path.
	 */
	public void ResetVideo(VideoInfo theInfo)
	{
		if(theInfo.mlistVideoUrl.size()>0)
		  {
			  LogicLayer.Instance(null).m_strVideoPath = theInfo.mlistVideoUrl.get(0);
		  }

		  m_ckVideoInfo = new CKPlayerVideoInfo(theInfo, m_nStartFrom);
		  
		   if(m_ckVideoInfo.m_listVideoUrl.size()>0)
	   	   {
	   		   String strPath = m_ckVideoInfo.m_listVideoUrl.get(0);
	   		
	   		   mVideoView.setVideoPath(strPath);
	   	   }
	   	   else
	   	   {
	   		   mVideoView.setVideoPath("");
	   	   }
		   
		   mVideoView.start();
	}
	
	 /**
	  * Posts message 1 every second until stopped; the handler decides whether the clock moves.
	  */
	 class TimeShowThread extends Thread
	 {
		 public boolean m_isStop = false;
		 
		 public void run()
		 {
			 while(!m_isStop)
			 {
				 try {

						sleep(1000);
						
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
	  * Created on the main thread with the activity, so every branch runs there and may touch
	  * views.
	  */
	 Handler m_handleTime = new Handler() {
			public void handleMessage(Message msg) 
			{
				if (msg.what == 1) 
				{
					// The clock moves only while playing and while the stall dialog is closed.
					// Example: 0:59:59 ticks to seconds 60 → 0, minutes 60 → 0, hours 1, shown as
					// "  01:00:00    ".
					if (m_isUpdateTime&&!m_dialogSingle.isShowing()) 
					{
						m_nTimeSecond ++;

						if (m_nTimeSecond >= TIME_UNIT) 
						{
							m_nTimeSecond = 0;
							
							m_nTimeMinute++;
							
							if (m_nTimeMinute >= TIME_UNIT) 
							{
							    m_nTimeHour++;
								
							    m_nTimeMinute = 0;
							}
						}
				
						if (m_nTimeHour < 10) 
						{
							m_strHour = "0" + m_nTimeHour + ":";
						} 
						else 
						{
							m_strHour =  m_nTimeHour + ":";
						}

						if (m_nTimeMinute < 10) 
						{
							m_strMinute ="0" + m_nTimeMinute + ":";
						} 
						else
						{
							m_strMinute =  m_nTimeMinute + ":";
						}

						if (m_nTimeSecond < 10) 
						{
							m_strSecond ="0" + m_nTimeSecond + "  ";
						} 
						else 
						{
							m_strSecond = m_nTimeSecond + "  ";
						}

						String strTime = "  " + m_strHour + m_strMinute + m_strSecond + "  ";

						m_textRecordTime.setText(strTime);
					}
				} 
				else if(msg.what == 2)
				{
					// Stall: pauses, shows the dialog (whose buttons finish the activity), then
					// stops playback.
					mVideoView.pause();
					
					m_dialogSingle.show();
					
					StopVideo();
				}
				else if(msg.what == 3)
				{
					// Auto-hide acts only if the panel is still up, so a manual hide in the
					// meantime is left alone.
					if(m_relaQuitAndShare.getVisibility() == View.VISIBLE)
					{
						mMediaController.HideMediaController();
					
						m_relaQuitAndShare.startAnimation(m_animModalOut);
					
						m_relaQuitAndShare.setVisibility(View.GONE);
					
						m_relaBottom1.setVisibility(View.VISIBLE);
					}
				}
				else if(msg.what == 4)
				{
					addDanmaku(false);
				}
			}
		};
		
		/**
		 * Posts message 4 every 500 ms until stopped.
		 */
		class AddDanmuThread extends Thread
	    {
	    	public volatile boolean m_isStop = false;
	    	
	    	public void run()
	    	{
	    		while(!m_isStop)
	    		{
	    			try 
	    			{
						sleep(500);
						
						Message msg = new Message();

						msg.what = 4;

						m_handleTime.sendMessage(msg);
					} 
	    			catch (Exception e) 
	    			{
						e.printStackTrace();
					}
	    		}
	    	}
	    	
	    }
		
		/**
		 * Polls the video info every 3 s while playback is stalled. OnCallBack can then spot a
		 * live stream that has turned into a recording.
		 */
		class BufferWaitThread extends Thread
	    {
	    	/**
	    	 * Volatile, since it is written from the UI thread and read by the loop. Setting
	    	 * m_nTimes to 0 alongside it resets the stall count.
	    	 */
	    	public volatile boolean m_isStop;
	    	
	    	/**
	    	 * Counts requests in this stall. The check runs after each 3-second sleep, so the
	    	 * third check, about 9 s in, is the first that can post message 2, and only for live
	    	 * video with no dialog already showing.
	    	 */
	    	public int     m_nTimes = 0;
	    	
	    	public void run()
	    	{
	    		while(!m_isStop)
	    		{
	    			try 
	    			{
	    				m_nTimes++;
	    				
	    				DSManager.Instance().GetVideoInfo(m_ckVideoInfo.m_strVideoID, VideoPlayerLand.this);
	    				
						sleep(3000);
						
						if (!m_isStop && m_nTimes>=3 && m_ckVideoInfo.m_isLiveVideo && !m_dialogSingle.isShowing()) 
						{
							Message msg = new Message();

							msg.what = 2;

							m_handleTime.sendMessage(msg);
							
							Log.d(TAG, "CKKJPlayer ====>>>>> \r\nLine ====>>>>>>> 269" + "   269" + "   269" + "   269"  + "   269" + "   269" + "   269" + "    ===>>>>");
						}
					} 
	    			catch (Exception e) 
	    			{
						e.printStackTrace();
					}
	    		}
	    	}
	    	
	    }
		
		/**
		 * Built in InitViews. The clock handler and BufferWaitThread check isShowing() on it, so
		 * it must exist before either runs.
		 */
		DialogContextSingleButton m_dialogSingle;

		@Override
		public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
			switch (aiType)
			{
			  case E_DS_GETVIDEOINFO:
				  VideoInfoResult theResult = (VideoInfoResult) aoResult;
				  
				  VideoInfo       theInfo   = theResult.moVideoInfo;
				  
				  // Only a live reply resets the clock to this elapsed time.
				  m_lCurrentTime = theInfo.mlCurTime - theInfo.mlBeginTime;
				  
				  if(theInfo.mlistVideoUrl.size()>0)
				  {
					   Log.d(TAG, "\r\nCKKJPlayer ==OncallBack>> "
					   		+ "\r\nIsLive == >>>   " + theInfo.mbIsLiveVideo  
							+ "\r\nVideoID ==>>> " + theInfo.mstrVideoID 
							+ "\r\n===>>> VideoURL  ===>>> " + theInfo.mlistVideoUrl.get(0)
							+ "\r\n====>>>>> theInfo.miVideoStatus     " + theInfo.miVideoStatus
							+ "\r\n   " + "\r\n");
				  }
				  else
				  {
					  Log.d(TAG, "CKKJPlayer ==OncallBack>> "
								+ "\r\n  theInfo.mlistVideoUrl.size() == >>>  <= 0");
				  }
				  if(theInfo.mbIsLiveVideo)
				  {
					   InitTime(m_lCurrentTime);
				  }
					  
				  if(theInfo.mlistVideoUrl.size()>0)
				  {
					  LogicLayer.Instance(null).m_strVideoPath = theInfo.mlistVideoUrl.get(0);
				  }

				  // Asks LogicLayer for the video list with every reply, whatever its content.
				  LogicLayer.Instance(null).GetVideoList();

				  // The server reports a recording while the local info still says live and the
				  // clock has not advanced: the begin panel is shown with the markers set, and
				  // playback pauses.
				  if (!theInfo.mbIsLiveVideo&&m_ckVideoInfo.m_isLiveVideo != theInfo.mbIsLiveVideo&&isFirstWatch()) 
				  {
					  if (theInfo.mbIsLiveVideo) 
					  {
							if (m_ckVideoInfo.m_strVideoTag!=null&&m_ckVideoInfo.m_strVideoTag.length()>0) 
							{
								findViewById(R.id.image_video_record_type_mark_tag).setVisibility(View.VISIBLE);
								
								((TextView)findViewById(R.id.image_video_record_type_mark_tag)).setText(theInfo.mstrVideoTag);
								
								findViewById(R.id.image_video_type_mark).setVisibility(View.INVISIBLE);
								
								findViewById(R.id.image_video_record_type_mark).setVisibility(View.INVISIBLE);
							}
							else 
							{
								findViewById(R.id.image_video_record_type_mark_tag).setVisibility(View.INVISIBLE);

								findViewById(R.id.image_video_type_mark).setVisibility(View.VISIBLE);
								
								findViewById(R.id.image_video_record_type_mark).setVisibility(View.INVISIBLE);
							}
							
							m_btnReWatchEnd.setVisibility(View.GONE);
					  }
					  else
					  {
						    if (m_ckVideoInfo.m_strVideoTag!=null&&m_ckVideoInfo.m_strVideoTag.length()>0) 
					    	{
								findViewById(R.id.image_video_record_type_mark_tag).setVisibility(View.VISIBLE);
									
								((TextView)findViewById(R.id.image_video_record_type_mark_tag)).setText(m_ckVideoInfo.m_strVideoTag);
								
								findViewById(R.id.image_video_type_mark).setVisibility(View.INVISIBLE);
								
								findViewById(R.id.image_video_record_type_mark).setVisibility(View.INVISIBLE);
						   }
						   else 
						   {
							    findViewById(R.id.image_video_record_type_mark_tag).setVisibility(View.INVISIBLE);

								findViewById(R.id.image_video_type_mark).setVisibility(View.INVISIBLE);
								
								findViewById(R.id.image_video_record_type_mark).setVisibility(View.VISIBLE);
						   }
					    
						  m_btnReWatchEnd.setVisibility(View.VISIBLE);
					  }
					  
					  mBufferingIndicator.setVisibility(View.GONE);
					  
					  SetAndShowEndTips(false);
					  
					  m_relaForThreeeTipsButtonBegin.setVisibility(View.VISIBLE);
					  mVideoView.pause();
				  }
				  // The clock has advanced and the stream the viewer was watching is now reported
				  // as a recording: the live show has ended, so the end tips replace the begin
				  // panel and playback pauses.
				  if(!isFirstWatch()&&m_ckVideoInfo.m_isLiveVideo && !theInfo.mbIsLiveVideo) 
				  {
					  Log.d(TAG, "CKKJPlayer ====>>>>> \r\nLine ====>>>>>>> 1210" +  "   ===>>>>");
						
					  mBufferingIndicator.setVisibility(View.GONE);
						
					  SetAndShowEndTips(true);
						
					  m_relaForThreeeTipsButtonBegin.setVisibility(View.GONE);
						
						mVideoView.pause();
				  }
				  // Only a good reply with a video ID replaces the local info and sets the seek
				  // bar for the new live/recorded state.
				  if(theResult.miNetError == NET_OK  
					  &&theInfo.mstrVideoID != null && theInfo.mstrVideoID.length()>0)
				  {
					  Log.d(TAG, "CKKJPlayer ====>>>>> \r\nLine ====>>>>>>> 1311" +  "   ===>>>>");
					  m_ckVideoInfo = new CKPlayerVideoInfo(theInfo, m_nStartFrom);
					  
					  if (m_ckVideoInfo.m_isLiveVideo) 
					  {
						  mMediaController.SetProgressVisible(false);
					  }
					  else
					  {
						  mMediaController.SetProgressVisible(true);
					  }
				  }
				  break;
			  case E_DS_REPORTBADREPORT:
				  // Confirms a bad-report request with a toast.
				  Toast.makeText(VideoPlayerLand.this, m_cContext.getResources().getString(R.string.report_sucess), Toast.LENGTH_SHORT).show();
				  break;
			  default:
				  break;
			}
		
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			return mGestureDetector.onTouchEvent(event);
		}
}
