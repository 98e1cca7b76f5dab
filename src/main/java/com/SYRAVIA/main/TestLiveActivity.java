/*
 * Runs the broadcaster's live-streaming screen. It previews the camera on a surface, asks the
 * server for a push URL, and then starts or stops the record client shared through LogicLayer,
 * which sends to that URL or to a local FLV file. The record client reports back through the
 * RtmpClient.Callback methods, and DSManager delivers server replies to OnCallBack; the push-URL
 * reply is what calls toggleStream. While the screen is up, background threads tick a clock and
 * poll for danmu and gifts, which reach the danmaku view and two gift-animation slots through
 * Handler messages. The begin, PC-URL and end-summary panels follow flags on LogicLayer and a
 * retained ShowTip, so init can rebuild the whole layout after a configuration change.
 */
package com.SYRAVIA.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SYRAVIA.BaseActivity;
import com.SYRAVIA.CKDialog.DialogContextSingleButton;
import com.SYRAVIA.CKDialog.DialogContextSingleButton.OnSweetClickListener;
import com.SYRAVIA.main.OptAnimationLoader;
import com.SYRAVIA.ConfigManager.ConfigManager;
import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.DSManager.IDSCallBack;
import com.SYRAVIA.DSManager.IDSManager;
import com.SYRAVIA.ResultData.DSGetDanmuResult;
import com.SYRAVIA.ResultData.DSGetPushUrlResult;
import com.SYRAVIA.ResultData.DSGetViwerCountResult;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.ResultData.VideoInfoResult;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.ckkjvideo.weibo.WeiboShareManager;
import com.SYRAVIA.common.FileUtil;
import com.SYRAVIA.common.QSLog;
import com.SYRAVIA.data.DanmuInfo;
import com.SYRAVIA.data.GoodsReceivedInfo;
import com.SYRAVIA.data.LocalPathInfo;
import com.SYRAVIA.data.VideoInfo;
import com.SYRAVIA.videoplayer.TouchFrame;
import com.SYRAVIA.videoplayer.widget.GifView;
import com.SYRAVIA.videoplayer.widget.VideoPlayerGoodsAnimView;
import com.SYRAVIA.videoplayer.widget.VideoView2;
import com.dorretia.RtmpClient;
import com.dorretia.RtmpClientParam;
import com.dorretia.streaming.gl.SurfaceView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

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

/**
 * Acts as its own click, surface, radio, server-result and touch listener, so one instance
 * receives callbacks from the views, the record client and DSManager. The lifecycle methods
 * register and remove the DSManager listeners and threads.
 */
public class TestLiveActivity extends BaseActivity implements  OnClickListener, RtmpClient.Callback, SurfaceHolder.Callback,  OnCheckedChangeListener, IDSCallBack, OnTouchListener
{
	public static final String TAG = "TestLiveActivity";
	/**
	 * Log tag used only by the touch listener on the small video frame.
	 */
	public static String TAG4 = "888888888888";
	public TextView m_textPcURL;
	private ImageView mButtonCamera;
	private ImageButton mButtonFlash;
	public ImageView m_imgOpen;
	private ImageButton mButtonSettings;
	private ImageView m_imageStopRecord;
	private ImageView m_imageShare2Friend;
	private ImageView m_imageAudioMute;
	private ImageView m_imageHideDanmu;
	public ImageView m_imageRecordRedPoint;
	private TextView mTextBitrate;
	
	private SurfaceView mSurfaceView;
	private IndicatorView mProgressBar;
	private IndicatorView mBufferingIndicator;
	private EditText mEditTextURI;
	private EditText mEditTextPassword;
	private EditText mEditTextUsername;
	private ImageButton mButtonStart;
	private Button mButtonVideo;
	private Button mButtonSave;
	private FrameLayout mLayoutServerSettings;
	private FrameLayout mLayoutVideoSettings;
	private RadioGroup mRadioGroup;
	public RelativeLayout m_tipsDoubleBegin;
	public RelativeLayout m_tipsThreeStop;
	public RelativeLayout m_relateSingleGetPcURL;
	public RelativeLayout m_relaVideoPlayer;
	public RelativeLayout m_relaOpenNavi;
	public VideoView2 mVideoView;
	public Button m_btnSingleTipsGetPcURL;
	public Button m_btnSingleTipsStartVideo;
	public Button m_btnSingleTipsShare2Friend;
	public Button m_btnDoubleTipsContinueVideo;
	public Button m_btnDoubleTipsReturn;
	public Button m_btnPopSendDanmu;
	/**
	 * 0 when the last push request was made in portrait and 1 in landscape. RecordToLocal reads it
	 * to decide whether width or height goes first.
	 */
	private int m_nCurrentOrien;
	/**
	 * Seconds value shown on the PC-URL copy button by the what == 1 branch of m_handleTime1. The
	 * close button of that panel sets it to 1.
	 */
	public int m_nPcURLTime;
	public String m_strRecordVideoID;
	public EditText m_editPopDanmu;
	public TextView m_textRecordTime;
	CKKJPopupWindow m_menuWindow;
	CKKJPopEdit m_popEditDanmu;
	private TouchFrame m_frameMain;
	private RelativeLayout m_relaRecordControl;
	private RelativeLayout m_relaForDanmu;
	/**
	 * Height outside m_frameMain's visible rect, measured on the first global layout pass while
	 * this is still 0. It is subtracted from the keyboard height so the danmu input sits right on
	 * top of the keyboard.
	 */
	int bottomview;
	int screenHeight;
	GestureDetector mGestureDetector;
	DialogContextSingleButton sd;
	/**
	 * Touch-down and touch-up positions that the small video's touch listener compares to tell a
	 * tap from a swipe.
	 */
	float xDown;
	float yDown;
	float xUp;
	float yUp;
    /**
     * Set when the stop button is pressed, so a later push-URL reply does not hide the begin panel
     * behind the end summary.
     */
    private boolean m_isClickedStop = false;
    private EditText edt_recordDesc = null;
    private String mstrRecordDesc = null;
    public boolean m_isClickShare =false;
	/**
	 * Marks that a stream start was requested. onRtmpClientConfiged uses it to send the push-URL
	 * request once the record client's configuration arrives, and toggleStream clears it.
	 */
	private boolean m_isSingleStartVideoClicked = false;
        public LocalPathInfo m_localPathRecord;
        public TextView m_textPerson;
        public boolean m_isKeyboardShowing = false;
        /**
         * Requested orientation saved by toggleStream just before it locks the screen for
         * streaming.
         */
        private int miOldOri = -1;
        /**
         * Set by RecordToLocal. It switches the end summary to a plain finished message instead of
         * time, traffic and viewer counts.
         */
        public boolean m_isRecord2Local = false;
        private int m_nTimeHour = 0;
        private int m_nTimeMinute = 0;
        private int m_nTimeSecond = 0;
        private static int TIME_UNIT = 60;
        private static int NET_OK = 1;
    	/**
    	 * The clock in m_handleTime advances only while this is true. onRtmpClientStarted sets it
    	 * and the stop paths clear it.
    	 */
    	public boolean m_isUpdateTime = false;
    	/**
    	 * Destination of the current stream: 0 for a local file, 1 for the live push URL.
    	 * onRtmpClientGetPic uses it to choose where the snapshot is written.
    	 */
    	private int m_nClientType = 1;
    	public VideoInfo m_ChildVideoInfo;
    	private String m_strHour, m_strMinute, m_strSecond;
    	/**
    	 * Thread handles owned by startThread and stopThread. Each is replaced with a new instance
    	 * on every start.
    	 */
    	private AddDanmuThread m_threadAddDanmu = null;
    	private DanmuThread mDanmuThread = null;
    	public TimeShowThread m_threadTime = null;
    	/**
    	 * Poll period in milliseconds for DanmuThread's server requests.
    	 */
    	private static final int THREAD_DEFAULT_INTERVAL = 5000;
    	/**
    	 * onRestart sets m_isRestartGet and onRtmpClientStopped sets m_isStopGet. When both hold,
    	 * the end summary is shown if the stream stopped while the activity was in the background.
    	 */
    	public boolean m_isRestartGet = false;
    	public boolean m_isStopGet = false;
    	public NaviDrawer m_NaviDrawer;
    	    /**
    	     * Danmu received from the server and waiting for display. OnCallBack appends under the
    	     * list's lock and getDanmuInfo removes from the head.
    	     */
    	    private ArrayList<DanmuInfo> mListDanmuContent = new ArrayList<DanmuInfo>();
    	    /**
    	     * FIFO of received gifts drained by the MSG_SHOW_PROP_ANIMATION handler, one item per
    	     * free animation slot.
    	     */
    	    private ArrayList<GoodsReceivedInfo> mListGoodsReceived = new ArrayList<GoodsReceivedInfo>();
    		private IDanmakuView mDanmakuView;
    		private BaseDanmakuParser mParser;
    		/**
    		 * When false at stream start, toggleStream asks the server to hide the video. The lock
    		 * icon in the share menu toggles it, and showPopAtPosition resets it to true.
    		 */
    		public boolean m_isOpen = true;
    		/**
    		 * True between onRetainNonConfigurationInstance and the next init. It keeps onDestroy
    		 * from clearing the shared LogicLayer state during a rotation.
    		 */
    		public boolean m_isConfigChange = false;
    		/**
    		 * Allows flings to act only while streaming. onRtmpClientStarted sets it; errors and
    		 * stops clear it.
    		 */
    		public boolean m_isTouchAvail = false;
    		/**
    		 * Read from the launching intent's isShowBeginTip extra. When false,
    		 * InitMainRecordItem starts streaming immediately through ClickStart.
    		 */
    		public boolean m_isShowBeginTip = true;
    		public int m_nVideoMarginBottom = -1;
    		private AnimationSet mAniProp_In;
    		private AnimationSet mAniProp_Out;
    		/**
    		 * Message codes for m_handleTime1's gift animation. Code 1 on the same handler is the
    		 * PC-URL countdown text.
    		 */
    		private static final int MSG_SHOW_PROP_ANIMATION = 3;
    		private static final int MSG_HIDE_PROP_ANIMATION = 4;
    		private static final int MSG_HIDE_PROP_ANIMATION_2 = 5;
    		private VideoPlayerGoodsAnimView mGoodsAnimView = null;
    		private VideoPlayerGoodsAnimView mGoodsAnimView2 = null;
    		/**
    		 * Bottom margin of the small video frame as laid out, restored when the soft keyboard
    		 * hides.
    		 */
    		public int m_noldMargin = 0;

		
		/**
		 * Receives the once-per-second what == 1 messages from TimeShowThread and advances an
		 * hh:mm:ss clock. Seconds carry into minutes and minutes into hours at 60, so 00:59:59
		 * plus one tick becomes 01:00:00. Each field is zero-padded below 10, and two trailing
		 * spaces match the text ResetTime writes.
		 */
		Handler m_handleTime = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				if(msg.what == 1){
					// Ticks that arrive while not streaming are dropped, so paused time is not
					// counted.
					if(TestLiveActivity.this.m_isUpdateTime){
					m_nTimeSecond++;
					if(m_nTimeSecond>=TIME_UNIT){
						m_nTimeSecond = 0;
						m_nTimeMinute++;
						if(m_nTimeMinute >=TIME_UNIT){
							m_nTimeHour++;
							m_nTimeMinute = 0;
						}
					}
					if(m_nTimeHour < 10){
						m_strHour = "0" + m_nTimeHour + ":";
						
					}
					else{
						m_strHour =  m_nTimeHour+ ":";
						
					}
					
					if(m_nTimeMinute <10){
						m_strMinute = "0" + m_nTimeMinute + ":";
					}else{
						m_strMinute =  m_nTimeMinute+ ":";
					}
					
					if(m_nTimeSecond<10){
						m_strSecond = "0" + m_nTimeSecond + "  ";
					}else{
						m_strSecond = m_nTimeSecond + "  ";
					}
					String strTime =  m_strHour +m_strMinute +m_strSecond;
					m_textRecordTime.setText(strTime);
					}
					
				}
			}
		};
				
		 Animation mErrorInAnim;	
		@Override
		protected void onSaveInstanceState(Bundle savedInstanceState) 
		{
			super.onSaveInstanceState(savedInstanceState);
			// Stops any running stream when the activity's state is saved, so a stream does not
			// keep running while the activity may be recreated.
			if(LogicLayer.Instance(null).GetRecordClient().IsStarted()){
				LogicLayer.Instance(null).GetRecordClient().Stop();
			}
		}
		@Override
		protected void onRestoreInstanceState(Bundle savedInstanceState) 
		{
			super.onRestoreInstanceState(savedInstanceState);
		}
		/**
		 * Captures which tip panels are visible so InitMainRecordItem can restore them after
		 * rotation through getLastNonConfigurationInstance. It also marks the change so onDestroy
		 * keeps the shared LogicLayer flags.
		 */
		@Override
		public Object onRetainNonConfigurationInstance() 
		{
		    m_isConfigChange = true;
		    final ShowTip  theShow = new ShowTip() ;
		    theShow.m_isShowBegin = (m_tipsDoubleBegin.getVisibility() == View.VISIBLE ? true:false) ;
		    theShow.m_isShowPcPush = (m_relateSingleGetPcURL.getVisibility() == View.VISIBLE ? true:false) ;
		    theShow.m_isShowLandShareStop = (m_tipsThreeStop.getVisibility() == View.VISIBLE ? true:false) ;
		    return theShow;
		}
         /**
          * Handles three jobs on the main thread: the PC-URL button countdown (what == 1), and
          * showing or hiding the two gift-animation slots. Hiding a slot re-posts a show message
          * 200 ms later while gifts are still queued, so the queue drains two at a time.
          */
         Handler m_handleTime1 = new Handler()
         {
            @Override
    	    public void handleMessage(android.os.Message msg) 
            {
        		if(msg.what == 1)
        		{
        			// Splits the seconds into minutes and seconds, for example 125 gives "02" and
        			// "05" and the button reads reget_pc_url1(02:05). Minutes are always prefixed
        			// with a single 0.
        			String strMinute = "0" + m_nPcURLTime/60;
        			int nSecond = m_nPcURLTime%60;
        			String strSecond;
        			if(nSecond<10)
        			{
        				strSecond = "0" + nSecond;
        			}
        			else
        			{
        				strSecond = "" + nSecond;
        			}
        			String strText =  new StringBuilder(String.valueOf(getResources().getString(R.string.reget_pc_url1))).append("(").append(strMinute).append(":").append(strSecond).append(")").toString();
        			m_btnSingleTipsGetPcURL.setText(strText);
        		}
        		else if(msg.what == TestLiveActivity.MSG_SHOW_PROP_ANIMATION)
        		{
        			// Fills the first slot only if it is idle, taking the oldest gift and
        			// scheduling its hide after 2000 ms. The second check below then gives the
        			// next gift to the second slot in the same pass.
        			if(TestLiveActivity.this.mListGoodsReceived.size()>0)
        			{
        				if(mGoodsAnimView.getVisibility() == View.GONE)
        				{
        		    		GoodsReceivedInfo goodsInfo = mListGoodsReceived.get(0);
        		    		mListGoodsReceived.remove(0);
        		    		mGoodsAnimView.setReceivedGoodsInfo(goodsInfo);
        					mGoodsAnimView.startAnimation(mAniProp_In);
        					mGoodsAnimView.setVisibility(View.VISIBLE);
        					m_handleTime1.sendMessageDelayed(m_handleTime1.obtainMessage(TestLiveActivity.MSG_HIDE_PROP_ANIMATION), 2000);
        				}
        			}
        			if(TestLiveActivity.this.mListGoodsReceived.size()>0)
        			{
        				if(mGoodsAnimView2.getVisibility() == View.GONE)
        				{
        		    		GoodsReceivedInfo goodsInfo = mListGoodsReceived.get(0);
        		    		mListGoodsReceived.remove(0);
        		    		mGoodsAnimView2.setReceivedGoodsInfo(goodsInfo);
        					mGoodsAnimView2.startAnimation(mAniProp_In);
        					mGoodsAnimView2.setVisibility(View.VISIBLE);
        					m_handleTime1.sendMessageDelayed(m_handleTime1.obtainMessage(TestLiveActivity.MSG_HIDE_PROP_ANIMATION_2), 2000);
        				}
        			}
        		}
        		else if(msg.what == TestLiveActivity.MSG_HIDE_PROP_ANIMATION)
        		{

                             // Hides the first slot and, if gifts remain, asks for another show
                             // pass 200 ms later so the outgoing animation can begin first.
                             if(mGoodsAnimView != null)
                             {
        				mGoodsAnimView.startAnimation(mAniProp_Out);
        				mGoodsAnimView.setVisibility(View.GONE);
					if(mListGoodsReceived.size()>0){
						m_handleTime1.sendMessageDelayed(m_handleTime1.obtainMessage(TestLiveActivity.MSG_SHOW_PROP_ANIMATION), 200);
					}
				}
			}
			else if(msg.what == TestLiveActivity.MSG_HIDE_PROP_ANIMATION_2)
			{

				if(mGoodsAnimView2 != null)
				{
	        				mGoodsAnimView2.startAnimation(mAniProp_Out);
	        				mGoodsAnimView2.setVisibility(View.GONE);
					if(mListGoodsReceived.size()>0){
						m_handleTime1.sendMessageDelayed(m_handleTime1.obtainMessage(TestLiveActivity.MSG_SHOW_PROP_ANIMATION), 200);
					}
				}
			}
		}
    };
    
    /**
     * When a slot's GIF finishes, the slot hides at once instead of waiting for the 2000 ms timer,
     * and the next queued gift is requested right away.
     */
    private GifView.OnGifAnimListener mOnGifAnimListener = new GifView.OnGifAnimListener() {
		
		public void onGifAnimEnd() {
			TestLiveActivity.this.LOGD(TAG, "mOnGifAnimListener,onGifAnimEnd()");

			if(mGoodsAnimView != null){
				mGoodsAnimView.startAnimation(mAniProp_Out);
				mGoodsAnimView.setVisibility(View.GONE);
				if(mListGoodsReceived.size()>0){
					m_handleTime1.sendMessage(m_handleTime1.obtainMessage(MSG_SHOW_PROP_ANIMATION));
				}
			}
		}
	};
	
    /**
     * Same as mOnGifAnimListener, for the second gift slot.
     */
    private GifView.OnGifAnimListener mOnGifAnimListener2 = new GifView.OnGifAnimListener() {
		
		public void onGifAnimEnd() {
			TestLiveActivity.this.LOGD(TAG, "mOnGifAnimListener2,onGifAnimEnd()");

			if(mGoodsAnimView2 != null){
				mGoodsAnimView2.startAnimation(mAniProp_Out);
				mGoodsAnimView2.setVisibility(View.GONE);
				if(mListGoodsReceived.size()>0){
					m_handleTime1.sendMessage(m_handleTime1.obtainMessage(MSG_SHOW_PROP_ANIMATION));
				}
			}
		}
	};

	/**
	 * Fills the end-of-stream panel. For a live stream the top line gives the duration and, when
	 * not on Wi-Fi, the traffic in MB. The bottom line gives the total viewer count. For a local
	 * recording it shows a finish message and hides the bottom line.
	 */
	public void setTextOfDoubleTips(){
		TextView theTop = (TextView) m_tipsThreeStop.findViewById(R.id.top5);
		TextView theBottom = (TextView) m_tipsThreeStop.findViewById(R.id.text6);
		if(!m_isRecord2Local){
			String strTime;
			// From one minute up, only whole minutes are shown, with the seconds dropped whichever
			// side of 30. For example, 1:05:20 gives "65" followed by the minute1 text; 0:00:42
			// gives "42" and the second1 text.
			if(m_nTimeHour > 0 || m_nTimeMinute > 0){
				if(m_nTimeSecond>30){
					strTime = m_nTimeHour*60 + m_nTimeMinute + getResources().getString(R.string.minute1);
				}
				else{
					strTime = m_nTimeHour*60 + m_nTimeMinute + getResources().getString(R.string.minute1);
				}
			}else{
				strTime = m_nTimeSecond + getResources().getString(R.string.second1);
			}
		
			String strTemp;
			if(DSManager.Instance().IsNetConnect())
			{
				if(DSManager.Instance().IsWifiConnent())
				{
					// replaceAll treats "0" as a regex and replaces every 0 in the template with
					// the duration text. The "-1" marker below is replaced with the MB figure from
					// the client's transferred byte count.
					strTemp = getResources().getString(R.string.tip_for_finish_stream_show1).replaceAll("0", strTime);
					theTop.setText(strTemp);
				}
				else
				{
					strTemp = getResources().getString(R.string.tip_for_finish_stream_show1_).replaceAll("0", strTime);
					
					String strStream = LogicLayer.Instance(null).ConvertByte2MB(LogicLayer.Instance(null).GetRecordClient().GetTransByte());
					strTemp = strTemp.replaceAll("-1", strStream);
		
					theTop.setText(strTemp);
				}
			}
			else
			{
				strTemp = getResources().getString(R.string.tip_for_finish_stream_show1__).replaceAll("0", strTime);
				
				String strStream = LogicLayer.Instance(null).ConvertByte2MB(LogicLayer.Instance(null).GetRecordClient().GetTransByte());
				strTemp = strTemp.replaceAll("-1", strStream);
		
				theTop.setText(strTemp);
			}

			strTemp =  getResources().getString(R.string.tip_for_finish_watch_count_show1);

			// mStatisticViewer is the last total returned by the viewer-count callback, and 0 if
			// none arrived.
			strTemp = strTemp.replaceAll("0", "" + mStatisticViewer);
			theBottom.setText(strTemp);
		}
		else{
			theTop.setText(getResources().getString(R.string.finish_record));
			theBottom.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Clears the clock display and counters before a new stream begins. The next tick from
	 * TimeShowThread shows 00:00:01.
	 */
	public void ResetTime(){
		m_textRecordTime.setText("00:00:00  ");
		m_nTimeHour = 0;
		m_nTimeMinute = 0;
		m_nTimeSecond = 0;
	}
	
	/**
	 * Converts the clock to total seconds, for example 1:02:03 gives 3723. This value is sent as
	 * the time stamp of danmu requests and sends.
	 */
	public int GetCurrentTime(){
		int nTotalSecond = m_nTimeSecond + m_nTimeMinute*60 + m_nTimeHour*60*60;
		return nTotalSecond;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        LOGD(TAG, "onCreate()");
        // Keeps the display awake while streaming. The title feature must be requested before init
        // calls setContentView, or Android throws.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }
	/**
	 * Builds the whole screen and is called again from onConfigurationChanged, so every view
	 * reference and listener is replaced on rotation. The order matters: InitMainRecordItem
	 * creates m_menuWindow and the tip panels, InitVideoPlayer reads m_relaVideoPlayer, and
	 * startThread needs m_NaviDrawer from InitNaviItem.
	 */
	public void init() 
	{	
		LOGD(TAG, "init()");
        // Hides the status bar for a full-screen preview.
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
		setContentView(R.layout.live_record_main);
        m_isShowBeginTip = getIntent().getBooleanExtra("isShowBeginTip", true);
		InitMainRecordItem();	
		InitVideoPlayer();
		InitSetItem();
		InitNaviItem();
		
        mGoodsAnimView = (VideoPlayerGoodsAnimView) this.findViewById(R.id.rela_goods_prop);
        mGoodsAnimView.init(TestLiveActivity.this);
        mGoodsAnimView.setOnGifAnimEndListener(mOnGifAnimListener);
        
        mGoodsAnimView2 = (VideoPlayerGoodsAnimView) this.findViewById(R.id.rela_goods_prop2);
        mGoodsAnimView2.init(TestLiveActivity.this);
        mGoodsAnimView2.setOnGifAnimEndListener(mOnGifAnimListener2);
        

        // Each rebuild starts with sound unmuted, matching the default icon of the mute button.
        LogicLayer.Instance(null).GetRecordClient().setAudioMute(false);
        

        
		// Falls back to the video ID kept in LogicLayer, for example after a rebuild before a new
		// push-URL reply.
		if(m_strRecordVideoID == null){
			m_strRecordVideoID = LogicLayer.Instance(null).m_strRecordVideoID;
		}
		LogicLayer.Instance(null).SetVideoContext(this);
		sd = new DialogContextSingleButton(this);
		// The rebuild has consumed the retained tip state, so later destruction is treated as
		// final unless another change is retained.
		m_isConfigChange = false;
		// startThread first stops any threads and listeners from a previous init, so repeated
		// calls do not duplicate them.
		startThread();
		initAnimations();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		
		LOGD(TAG, "onConfigurationChanged, newConfig = " +newConfig);
		// The old share window is closed before init creates a replacement bound to the new
		// layout.
		m_menuWindow.dismiss();
		init();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		LOGD(TAG, "onRestart()");
		if(m_strRecordVideoID == null){
			m_strRecordVideoID = LogicLayer.Instance(null).m_strRecordVideoID;
		}
		// When the stream stopped while the activity was in the background, the end summary
		// replaces the begin panel on return.
		m_isRestartGet = true;
		if(m_isRestartGet && m_isStopGet){
			if(m_tipsThreeStop.getVisibility() != View.VISIBLE){
				setTextOfDoubleTips();
				showEndTips();
				m_tipsDoubleBegin.setVisibility(View.GONE);
			}
		}
		// Threads stopped in onStop are started again.
		startThread();
	}
	

	
	@Override 
	protected void onResume() 
	{ 
		super.onResume(); 
		LOGD(TAG, "onResume()");
        if(m_tipsDoubleBegin.getVisibility() == View.VISIBLE){
        }
        // After leaving to share from the begin panel, a successful share starts the stream at
        // once. An unsuccessful one only clears the share flag so the user can try again.
        boolean isShareClicked = LogicLayer.Instance(null).m_isClickShare;
        if(m_tipsDoubleBegin.getVisibility() == View.VISIBLE && isShareClicked){

        	if(LogicLayer.Instance(null).GetIsShareSucess()){
                
        		if(m_tipsDoubleBegin.getVisibility() == View.VISIBLE){
        			m_tipsDoubleBegin.setVisibility(View.GONE);
        		}
        		toggleStream(0);
        	}
        	else{
        		LogicLayer.Instance(null).m_isClickShare = false;
        	}
        }
	}
	@Override 
	protected void onStop() 
	{ 
		super.onStop(); 
		LOGD(TAG, "onStop()");

		
		// Leaving the foreground stops both the stream and the camera preview and resets mute, so
		// nothing is captured in the background.
		if(LogicLayer.Instance(null).GetRecordClient().IsStarted())
		{
			LogicLayer.Instance(null).GetRecordClient().Stop();  
		}
		if(LogicLayer.Instance(null).GetRecordClient().IsPreviewStarted())
		{
			LogicLayer.Instance(null).GetRecordClient().stopPreview();
		}
		LogicLayer.Instance(null).GetRecordClient().setAudioMute(false);
		// Stops the polling threads and removes the DSManager listeners until onRestart.
		stopThread();
	}
	
	@Override 
	protected void onPause() 
	{ 
                
		// Saves the elapsed transfer time and bytes of a local recording each time the activity
		// pauses.
		if(m_localPathRecord != null)
		{
			if(m_localPathRecord.mstrFlvPath != null)
			{
				DSManager.Instance().UpdateLocalVideo(m_localPathRecord.mstrVideoID, 
						LogicLayer.Instance(null).GetRecordClient().GetTransTime(),
						LogicLayer.Instance(null).GetRecordClient().GetTransByte());	
			}
		}
		
		LOGD(TAG, "onPause()");
		super.onPause();
		
	} 
	
	@Override
    public void onDestroy() 
    {
        super.onDestroy();
        LOGD(TAG, "onDestroy()");
        // On a configuration change the shared LogicLayer state is left for the rebuilt activity.
        // Otherwise the orientation lock, video context, share flags and tip flags are reset to
        // their defaults for the next launch.
        if(!m_isConfigChange){
        	LogicLayer.Instance(null).m_nOriLocked  = -1;
            mSurfaceView.getHolder().removeCallback(this);
    		LogicLayer.Instance(null).SetVideoContext(null);
    		LogicLayer.Instance(null).SetIsShareSucess(false);
    		LogicLayer.Instance(null).m_isClickShare = false;
    	    LogicLayer.Instance(null).m_isShowDoubleTips = true;
    	    LogicLayer.Instance(null).m_isShowThreeTips = false;
        }
    }	
	

	
	
	/**
	 * Registers for child-video-finish and viewer-count replies, then starts the clock,
	 * danmu-display and danmu-poll threads and the drawer's applier refresh.
	 */
	private void startThread(){
		stopThread();
	    DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_NOTIFY_CHILD_VIDEO_FINISH, this);
        DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_GETVIDEOVIEWERCOUNT, this);
        m_NaviDrawer.addMessageListener();
		m_threadTime = new TimeShowThread();
		m_threadTime.start();
		
		m_threadAddDanmu = new AddDanmuThread();
		m_threadAddDanmu.start();
		
		mDanmuThread = new DanmuThread();
		mDanmuThread.start();
		
		if(m_NaviDrawer != null){
			m_NaviDrawer.startRefreshApplyerThread();
		}
	}
	/**
	 * Each thread is told to stop through its m_isStop flag and interrupted to cut its sleep
	 * short. The interrupt lands in the loop's catch, and the next loop check sees the flag.
	 */
	private void stopThread(){
		 DSManager.Instance().DeleteMessageListener(IDSManager.DS_TYPE.E_DS_NOTIFY_CHILD_VIDEO_FINISH, this);
		 DSManager.Instance().DeleteMessageListener(IDSManager.DS_TYPE.E_DS_GETVIDEOVIEWERCOUNT, this);
		 m_NaviDrawer.deleteMessageListener();
		 if(m_threadAddDanmu != null){
			 m_threadAddDanmu.m_isStop = true;
			 m_threadAddDanmu.interrupt();
			 m_threadAddDanmu = null;
		 }
		 if(mDanmuThread != null){
			 mDanmuThread.m_isStop = true;
			 mDanmuThread.interrupt();
			 mDanmuThread = null;
		 }
		 if(m_threadTime != null){
			 m_threadTime.m_isStop = true;
			 m_threadTime.interrupt();
			 m_threadTime = null;
		 }
		 if(m_NaviDrawer != null){
			m_NaviDrawer.stopRefreshApplyerThread(); 
		 }
			
		
	}
	
	/**
	 * Loads the slide-in and slide-out sets shared by both gift slots.
	 */
	private void initAnimations() {
		mAniProp_In = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.prop_in_from_left);
		mAniProp_Out= (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.prop_out_to_right);
	}


	

	/**
	 * Returns the camera parameter string DSManager holds for this device type.
	 */
	public String LoadFinalText() 
	{
		String lstrDevideType = DSManager.Instance().GetDeviceType();
		String lstrParam = DSManager.Instance().GetDeviceCamaraParamater(lstrDevideType);
		return lstrParam;
	}
	/**
	 * The reply arrives in OnCallBack as E_DS_GETVIDEOINFO and fills m_ChildVideoInfo, which
	 * startChildVideo needs.
	 */
	public void GetChildVideoInfo(){
		DSManager.Instance().GetVideoInfo(m_strRecordVideoID,this);
	}
	/**
	 * Plays the child video in the small frame. It starts with the hardware decoder and a
	 * real-time packet queue and shows the buffering indicator. Completion or error closes the
	 * frame again. m_ChildVideoInfo must already be set.
	 */
	public void startChildVideo(){
		LogicLayer.Instance(null).toastString(this, "startChildVideo()");
		mVideoView.setVisibility(View.VISIBLE);
		mVideoView.setFfmpegSoftDecoder(false);
		mVideoView.setPacketQueueRealtime(true);
		mVideoView.setVideoPath(m_ChildVideoInfo.mstrChildVideoUrl);
		mBufferingIndicator.setVisibility(View.VISIBLE);
		mBufferingIndicator.startAnimation();
		mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			
			public void onPrepared(IMediaPlayer mp) {
				// Waits 600 ms after preparation before hiding the indicator and raising the video
				// above other surfaces.
				new Handler().postDelayed(new Runnable() {
					
					public void run() {
						mBufferingIndicator.setVisibility(View.GONE);
						mBufferingIndicator.stopAnimation();
						m_relaOpenNavi.setVisibility(View.INVISIBLE);
						mVideoView.setZOrderOnTop(true);
					}
				}, 600);
			}
		});
		mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            public void onCompletion(IMediaPlayer mp)
            {
               CloseChildVideo();
            }
        });
		mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				Toast.makeText(TestLiveActivity.this, getResources().getString(R.string.child_video_error), Toast.LENGTH_SHORT).show();
				CloseChildVideo();
				return false;
			}
		});
		// If the player reports a decoder change, playback is restarted on the UI thread with the
		// software decoder and the same URL.
		mVideoView.setOnDecoderChangeListener(new IMediaPlayer.OnDecoderChangeListener() {
			
			public void onDecoderChange(IMediaPlayer mp) {
				Log.d(TAG, "setOnDecoderChangeListener,onDecoderChange");
				runOnUiThread(new Runnable() {
					
					public void run() {
						mVideoView.stopPlayback();
						mVideoView.setFfmpegSoftDecoder(true);
						mVideoView.setPacketQueueRealtime(true);
						mVideoView.setVideoPath(m_ChildVideoInfo.mstrChildVideoUrl);
						
					}
				});
			}
		});
		QSLog.d("startChildVideo",m_ChildVideoInfo.mstrChildVideoUrl );
	}
	public void CloseChildVideo(){
		mVideoView.setVisibility(View.GONE);
		mBufferingIndicator.setVisibility(View.GONE);
		mBufferingIndicator.stopAnimation();
		m_relaOpenNavi.setVisibility(View.VISIBLE);
	}
	/**
	 * Binds the small video frame, its drawer trigger and buffering indicator, and sizes them from
	 * LogicLayer.
	 */
	public  void InitVideoPlayer() 
	{
		mVideoView = (VideoView2) this.findViewById(R.id.video_view);
		mVideoView.setZOrderMediaOverlay(true);
		m_relaVideoPlayer = (RelativeLayout)findViewById(R.id.rela_video);
		m_relaOpenNavi = (RelativeLayout) this.findViewById(R.id.rela_open_navi);
		mBufferingIndicator = (IndicatorView) this.findViewById(R.id.buffering_indicator);
		mBufferingIndicator.InitView();
		setRecordWindowSize();
		
		// On touch-up, a horizontal move under 6 px returns false so the click listener opens the
		// drawer. A vertical move over 60 px goes to the gesture detector and is consumed. All
		// other events are left to the detector.
		View.OnTouchListener listenerTouch = new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				boolean consumed = true;
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					Log.d(TAG4, "ACTION_DOWN ===>>>>  xDown   " + xDown + " ==>>  yDown     " + yDown);
					xDown = event.getX();
					yDown =event.getY();
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					xUp = event.getX();
					yUp =event.getY();
					Log.d(TAG4, "ACTION_UP ===>>>>  xUp   " + xUp + " ==>>  yUp     " + yUp);
					// a tap without horizontal movement falls through to the click listener
					if(Math.abs(xDown-xUp)<6){
						// Returning false here lets the view's click listener run.
						return false;
					}
					
					if(Math.abs(yDown-yUp)>60){
						Log.d(TAG4, "Math.abs(yDown - yUp) > 60  =======>>>>>>>>>>>>>>>>>>>");
						mGestureDetector.onTouchEvent(event);
						return consumed;
					}
					

				}
				consumed = mGestureDetector.onTouchEvent(event);
				return consumed;
			}
		};
		
		m_relaOpenNavi.setOnTouchListener(listenerTouch);
		m_relaOpenNavi.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {

				m_NaviDrawer.OpenDrawer();
			}
			
		});
	
	}
	/**
	 * Copies the size from LogicLayer into the frame and makes the buffering circle one eighth of
	 * the longer side, for example 480x640 gives an 80x80 circle.
	 */
	public void setRecordWindowSize(){
		LayoutParams theRelaRecordParam = (LayoutParams) m_relaVideoPlayer.getLayoutParams();
		RelativeLayout.LayoutParams theParam = LogicLayer.Instance(null).getDoubleWindowSize();
		theRelaRecordParam.width = theParam.width;
		theRelaRecordParam.height = theParam.height;
		m_relaVideoPlayer.setLayoutParams(theRelaRecordParam);
		RelativeLayout theReleCircle = (RelativeLayout) mBufferingIndicator.findViewById(R.id.rela_buffer_circle);
		RelativeLayout.LayoutParams  theCircleParam = (RelativeLayout.LayoutParams) theReleCircle.getLayoutParams();
		int width = 0;
		if(theParam.width >= theParam.height){
			width = theParam.width;
		}
		else{
			width = theParam.height;
		}
		theCircleParam.width = width/8;
		theCircleParam.height = width/8;
		theReleCircle.setLayoutParams(theCircleParam);
	}
		/**
		 * The drawer is locked until a stream starts; onRtmpClientStarted unlocks it.
		 */
		public void InitNaviItem() 
		{
			m_NaviDrawer = (NaviDrawer) findViewById(R.id.navigation_drawer);
			m_NaviDrawer.Init(this);
			m_NaviDrawer.LockNavi();
		}

		public void SetApplyerCount(int nCount){
			TextView text_applyer_count = (TextView) findViewById(R.id.text_applyer_count);
			text_applyer_count.setText(""+nCount);
		}
	/**
	 * Shows or hides the small video frame. Showing it also stops the buffering indicator.
	 */
	public void SetDoubleWayVideo(boolean isVisible)
	{
		if(isVisible)
		{
			m_relaVideoPlayer.setVisibility(View.VISIBLE);
			m_relaOpenNavi.setVisibility(View.VISIBLE);
			mVideoView.setVisibility(View.VISIBLE);
			mBufferingIndicator.setVisibility(View.GONE);
			mBufferingIndicator.stopAnimation();
		}
		else
		{
			m_relaVideoPlayer.setVisibility(View.INVISIBLE);
			mVideoView.setVisibility(View.INVISIBLE);
		}
	}	
        /**
         * Shows the end summary and records in LogicLayer that it is up, so a rebuilt layout shows
         * it again. The record controls and the top mark are hidden behind it.
         */
        public void showEndTips(){
	    m_tipsThreeStop.setVisibility(View.VISIBLE);  
	    LogicLayer.Instance(null).m_isShowThreeTips = true;
	    LogicLayer.Instance(null).m_isShowDoubleTips = false;
	    if(m_relaRecordControl != null){
		m_relaRecordControl.setVisibility(View.INVISIBLE);
	    }
	    findViewById(R.id.record_top_mark_0_2).setVisibility(View.GONE);
	}

		
        /**
         * Binds the preview surface, buttons, tip panels, danmu input, share window and danmaku
         * view, and restores tip visibility. It ends by starting a stream directly when the begin
         * tip is disabled.
         */
        public void InitMainRecordItem() 
        {		
		mSurfaceView = (SurfaceView) findViewById(R.id.main_record_surface);
		// The camera surface stays under the small video frame, which requests the media-overlay
		// layer.
		mSurfaceView.setZOrderOnTop(false);
		mButtonStart = (ImageButton) findViewById(R.id.main_record_start);
		mButtonFlash = (ImageButton) findViewById(R.id.main_record_flash);
		mButtonCamera = (ImageView) findViewById(R.id.main_record_camera);
		m_imageShare2Friend = (ImageView) findViewById(R.id.main_record_intro_to_other);
		m_imageAudioMute = (ImageView)findViewById(R.id.main_record_audio_mute);
		mButtonSettings = (ImageButton) findViewById(R.id.main_record_settings);
		mTextBitrate = (TextView) findViewById(R.id.main_record_bitrate);
		mProgressBar = (IndicatorView) findViewById(R.id.main_record_progress_bar);
		((TextView)mProgressBar.findViewById(R.id.video_prepare_text)).setText(getResources().getString(R.string.prepareing_live_record));
		mProgressBar.InitView();
		// The progress indicator animates from the start; onRtmpClientStarted and
		// onRtmpClientStopped hide it.
		mProgressBar.startAnimation();
		mProgressBar.setOnClickListener(new OnClickListener() 
		{
			
			public void onClick(View v) 
			{

			}
		});
		// When the shared record client reports camera 1, it switches camera once before the
		// preview starts.
		if(LogicLayer.Instance(null).GetRecordClient().GetCamera() == 1)
		{
			LogicLayer.Instance(null).GetRecordClient().SwitchCamera();
		}
		m_textPerson = (TextView)findViewById(R.id.video_play_person_count);
		m_textRecordTime = (TextView)findViewById(R.id.text_time);
		m_popEditDanmu = new CKKJPopEdit(this,null,R.layout.video_play_edit);
		m_popEditDanmu.setOnDismissListener(new OnDismissListener() {
			
			
			public void onDismiss() 
			{
		         new Handler().postDelayed(new Runnable() 
		         {
		             
		             public void run() 
		             {

		             }   
		         }, 200);
			}
		});
		m_editPopDanmu = (EditText) m_popEditDanmu.GetMenuView().findViewById(R.id.edit_pop_danmu_text);
		// The keyboard's done action sends the typed danmu only in landscape; the send button
		// below works in any orientation. Both show it locally, send it to the server and clear
		// the field.
		m_editPopDanmu.setOnEditorActionListener(new TextView.OnEditorActionListener()  
                {

                    
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                    {
                        if(actionId == EditorInfo.IME_ACTION_DONE)
                        {
                        	if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                        	{
	                		String strDanmu = m_editPopDanmu.getText().toString();
	                		addWatcherDanmaku(true,strDanmu);
	                		m_editPopDanmu.setText("");
	                		m_popEditDanmu.dismiss();
                        	}
                        }
                        return false;
                    }
                });
		m_btnPopSendDanmu = (Button)m_popEditDanmu.GetMenuView().findViewById(R.id.btn_pop_send_danmu);
		m_btnPopSendDanmu.setOnClickListener(new OnClickListener() 
		{					
			public void onClick(View v) 
			{
				String strDanmu = m_editPopDanmu.getText().toString();
				addWatcherDanmaku(true,strDanmu);
				m_editPopDanmu.setText("");
				m_popEditDanmu.dismiss();
			}
		});
		
		
		// Swaps the begin panel for the PC push-URL panel.
		findViewById(R.id.rela_get_pc_url).setOnClickListener(new OnClickListener() 
		{					
			public void onClick(View v) 
			{
				m_tipsDoubleBegin.setVisibility(View.GONE);
				m_relateSingleGetPcURL.setVisibility(View.VISIBLE);
			}
		});

		edt_recordDesc = (EditText) this.findViewById(R.id.edt_tip_record);
		// Restores the last accepted description after a rebuild.
		if(null != mstrRecordDesc && !"".equals(mstrRecordDesc))
		{
			edt_recordDesc.setText(mstrRecordDesc);
		}
		edt_recordDesc.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					hideKeyboard(v);
				}
			}
		});
		edt_recordDesc.addTextChangedListener(new TextWatcher() {
			private String temp;

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s.toString();
			}

			// When the text is over the limit, it is replaced with the cut text and the cursor
			// moves to the end. setText runs the watcher again, but the shorter text then equals
			// its limit, so the loop stops after one round.
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(temp)) {
					String limitSubstring = getLimitSubstring(temp);
					if (!TextUtils.isEmpty(limitSubstring)) {
						if (!limitSubstring.equals(temp)) {
							Toast.makeText(TestLiveActivity.this, getResources().getString(R.string.txt_record_limit_toast), Toast.LENGTH_SHORT).show();
							edt_recordDesc.setText(limitSubstring);
							edt_recordDesc.setSelection(limitSubstring.length());
							mstrRecordDesc = limitSubstring;
						}
						else{
							mstrRecordDesc = temp;
						}
					}
				}

			}

			// cuts the text once its weight exceeds 40, counting 3-byte UTF-8 characters as 2
			private String getLimitSubstring(String inputStr) {
				int orignLen = inputStr.length();
				int resultLen = 0;
				String temp;
				// Each character's UTF-8 length is measured one char at a time. For example, 21
				// three-byte characters reach 40 after the twentieth, and the twenty-first pushes
				// the total to 42, so the first 20 are kept.
				for (int i = 0; i < orignLen; i++) {
					temp = inputStr.substring(i, i + 1);
					try {
						if (temp.getBytes("utf-8").length == 3) {
							resultLen += 2;
						} else {
							resultLen++;
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					if (resultLen > 40) {
						inputStr = inputStr.substring(0, i);
						break;
					}

				}

				return inputStr;
			}
		});
		// Visibility of the two panels comes first from LogicLayer's flags. A retained ShowTip
		// below overrides it after rotation.
		m_tipsDoubleBegin = (RelativeLayout)findViewById(R.id.main_record_single_button);
		m_tipsThreeStop = (RelativeLayout)findViewById(R.id.main_record_double_button);
		if( LogicLayer.Instance(null).m_isShowDoubleTips ){
			m_tipsDoubleBegin.setVisibility(View.VISIBLE);
		}
		else{
			m_tipsDoubleBegin.setVisibility(View.GONE);
		}
		if( LogicLayer.Instance(null).m_isShowThreeTips){
			setTextOfDoubleTips();
			showEndTips();
		}
		else{
			m_tipsThreeStop.setVisibility(View.GONE);
		}
		
		// When neither panel is up, the progress indicator shows while streaming starts.
		if(!LogicLayer.Instance(null).m_isShowDoubleTips && !LogicLayer.Instance(null).m_isShowThreeTips){
			mProgressBar.setVisibility(View.VISIBLE);			
		}
		
		m_relateSingleGetPcURL = (RelativeLayout)findViewById(R.id.main_record_get_pc_url);
		m_btnSingleTipsGetPcURL = (Button)m_relateSingleGetPcURL.findViewById(R.id.btn_re_get_pc_url);	
		// Copies the PC push URL shown in the panel to the clipboard.
		m_btnSingleTipsGetPcURL.setOnClickListener(new OnClickListener() 
		{					
			public void onClick(View v) 
			{
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(m_textPcURL.getText().toString());
				Toast.makeText(TestLiveActivity.this, getResources().getString(R.string.already_copy), Toast.LENGTH_SHORT).show();
				Log.d("", "");
			}
		});
		
		
		// Closing the PC-URL panel returns to the begin panel.
		m_relateSingleGetPcURL.findViewById(R.id.close_start_video_record).setOnClickListener(new OnClickListener() 
		{					
			public void onClick(View v) 
			{
				m_relateSingleGetPcURL.setVisibility(View.GONE);
				m_tipsDoubleBegin.setVisibility(View.VISIBLE);
				m_nPcURLTime = 1;
			}
		});
		m_textPcURL = (TextView)m_relateSingleGetPcURL.findViewById(R.id.text_pc_url);
		m_textPcURL.setText("http://www.live-push.example/");
        // A ShowTip exists only after a configuration change. It restores the three panels exactly
        // as they were.
        Object instance = getLastNonConfigurationInstance();
		if(instance != null)
		{
		    final ShowTip  theShow = (ShowTip)getLastNonConfigurationInstance();
		    boolean isShow = theShow.m_isShowBegin;
		    if(isShow){
		        m_tipsDoubleBegin.setVisibility(View.VISIBLE);
		    }
		    else{
		        m_tipsDoubleBegin.setVisibility(View.GONE);
		    }
		    if(theShow.m_isShowPcPush){
		        m_relateSingleGetPcURL.setVisibility(View.VISIBLE);
		    }
		    else{
		        m_relateSingleGetPcURL.setVisibility(View.GONE);
		    }
		    if(theShow.m_isShowLandShareStop){
		        showEndTips();
		    }
		    else{
			m_tipsThreeStop.setVisibility(View.GONE);
		    }
		}
		// These empty click listeners let the panel take clicks so touches do not reach the views
		// under it.
		m_tipsDoubleBegin.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
			}
		});
		// Closing the begin panel leaves the screen through Finish, which also saves any
		// local-recording stats.
		m_tipsDoubleBegin.findViewById(R.id.close_start_video_record).setOnClickListener(new OnClickListener() 
		{					
			public void onClick(View v) 
			{
                                Finish();
			}
		});
		// Captures the small video's initial bottom margin so the keyboard layout code can restore
		// it.
		if(m_relaVideoPlayer != null){
			m_noldMargin = ((LayoutParams) m_relaVideoPlayer.getLayoutParams()).bottomMargin;
		}
		m_btnSingleTipsStartVideo = (Button)findViewById(R.id.btn_begin_video);
		
		// Plain start: clears the share flag so the push-URL reply starts the stream at once.
		m_btnSingleTipsStartVideo.setOnClickListener(new OnClickListener() 
		{					
			public void onClick(View v) 
			{
				LogicLayer.Instance(null).m_isClickShare = false;
				ClickStart();
				
			}
		});
		
		m_btnSingleTipsShare2Friend = (Button)findViewById(R.id.btn_share_2_friend);
		// Share-then-start: the share flag makes the push-URL reply skip toggleStream. onResume
		// starts the stream after the share succeeds. A second tap while the menu is open only
		// shows a toast.
		m_btnSingleTipsShare2Friend.setOnClickListener(new OnClickListener() 
		{					
			public void onClick(View v) 
			{
				LogicLayer.Instance(null).m_isClickShare  = true;
                        	if(!m_menuWindow.isShowing())
                        	{
                        		showPopAtPosition();
                        		BeginVideoRecord();
                        	}
                        	else
                        	{
                        		Toast.makeText(TestLiveActivity.this, getResources().getString(R.string.shareing), Toast.LENGTH_SHORT).show();
                        	}
			
			}
		});

		m_tipsThreeStop.setOnClickListener(new OnClickListener() 
		{					
			public void onClick(View v) 
			{

			}
		});
		m_btnDoubleTipsContinueVideo = (Button)m_tipsThreeStop.findViewById(R.id.btn_continue_video);
		// Starts a new stream from the end summary. It resets the clock, drawer and panels, then
		// requests a fresh push URL. Width and height are sent in screen order: for a 1280x720
		// setting, landscape sends 1280,720 and portrait sends 720,1280.
		m_btnDoubleTipsContinueVideo.setOnClickListener(new OnClickListener() 
		{					
			public void onClick(View v) 
			{
				ResetTime();
				m_relaRecordControl.setVisibility(View.INVISIBLE);
				m_NaviDrawer._ClickEnd();
				mProgressBar.setVisibility(View.VISIBLE);
				m_tipsThreeStop.setVisibility(View.GONE);
				if(LogicLayer.Instance(null).GetRtmpConfig() != null)
				{
					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
					{
						
						m_nCurrentOrien = 0;
					}
					else
					{
						m_nCurrentOrien = 1;
					}
					m_tipsDoubleBegin.setVisibility(View.GONE);
					String strRecordDes = "";
					if(edt_recordDesc != null){
						strRecordDes = edt_recordDesc.getText().toString();
					}	
					if(m_nCurrentOrien == 1){
						DSManager.Instance().GetPushUrl(""+LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miFPS,
								LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miWidth,
								LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miHeight,
								LogicLayer.Instance(null).GetRtmpConfig().toString(),m_nCurrentOrien,strRecordDes,TestLiveActivity.this);
					}
					else{
						DSManager.Instance().GetPushUrl(""+LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miFPS,
								LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miHeight,
								LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miWidth,
								LogicLayer.Instance(null).GetRtmpConfig().toString(),m_nCurrentOrien,strRecordDes,TestLiveActivity.this);
					}
				}
			}
		});
		
		
		m_btnDoubleTipsReturn = (Button)m_tipsThreeStop.findViewById(R.id.btn_stop_video);
		// Ends the session from the end summary.
		m_btnDoubleTipsReturn.setOnClickListener(new OnClickListener() 
		{					
			public void onClick(View v) 
			{
				LogicLayer.Instance(null).GetRecordClient().Stop();
				Finish();
			}
		});
        OnClickListener listenerShare = new OnClickListener()
        {
            
            public void onClick(View v)
            {
            	showPopAtPosition();
            }
           
        };
        m_tipsThreeStop.findViewById(R.id.btn_share_video).setOnClickListener(listenerShare);
                // These buttons go to the activity's onClick switch.
                mButtonStart.setOnClickListener(this);
        	mButtonFlash.setOnClickListener(this);
        	mButtonCamera.setOnClickListener(this);
        	m_imageShare2Friend.setOnClickListener(this);
        	m_imageAudioMute.setOnClickListener(this);
		mButtonSettings.setOnClickListener(this);
		// The flash tag tracks the flash state separately from the client. Its icon shows the
		// action a tap will take.
		mButtonFlash.setTag("off");

		// Sets this activity as the record client's callback and links the preview to the
		// surface's lifecycle. surfaceCreated starts the preview.
		LogicLayer.Instance(null).GetRecordClient().SetCallBack(this);
		mSurfaceView.getHolder().addCallback(this);
		mSurfaceView.setOnTouchListener(this);
		// A tap on the preview closes the danmu input.
		mSurfaceView.setOnClickListener(new OnClickListener()
		{

			
			public void onClick(View v)
			{
				Log.d("KeybaordMiss", "===>>> mSurfaceView.Onclick()");			
	            m_popEditDanmu.dismiss();
	        }
		});
		m_relaRecordControl =(RelativeLayout)findViewById(R.id.rela_record_control);
		m_relaForDanmu = (RelativeLayout)findViewById(R.id.rela_danmu_edit);
		m_frameMain = (TouchFrame) findViewById(R.id.frame_main);
        // Reads flings on the preview and the small video. They are ignored before streaming
        // starts and when the vertical speed is under 100 px/s. A leftward move over 150 px opens
        // the drawer, and a downward move over 200 px is consumed with no action.
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener()
        {
        	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        	{
        		boolean consumed = true;
        		if(!m_isTouchAvail){
        			return consumed;
        		}
        		
				if(Math.abs(velocityY)<100){
        			return consumed;
        		}
                if (e2.getRawX() - e1.getRawX() > 200) 
                {
                 	Log.d("", "");
                }
                if (e1.getRawX() - e2.getRawX() > 150) 
                {
                    m_NaviDrawer.OpenDrawer();
                    return consumed;
                }
                
                
                
                if (e2.getRawY() - e1.getRawY() > 200) 
               {
            		return consumed;
                }
                // an upward fling closes the drawer or opens the danmu input
                if (e1.getRawY() - e2.getRawY() > 200) 
                {   
                	// An open drawer is closed first, so the danmu input only opens on a second
                	// upward fling.
                	if(m_NaviDrawer.isDrawerOpen()){
						m_NaviDrawer.closeDrawer();
						return consumed;
					}
        			TestLiveActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
        		    	// In portrait the small video is raised above the coming keyboard, using
        		    	// the margin saved by the layout listener or, before any is saved, two
        		    	// thirds of the screen height; a 1920 px display gives 1280.
        		    	if((Integer)ConfigManager.Instance().getValueFromConfigFile("BottomMargin", -1) == -1){
        				LayoutParams theParam = (LayoutParams) m_relaVideoPlayer.getLayoutParams();
        				theParam.bottomMargin = getWindowManager().getDefaultDisplay().getHeight()/3*2;
        				m_relaVideoPlayer.setLayoutParams(theParam);
        		    	}
        		    	else{
        		    		LayoutParams theParam = (LayoutParams) m_relaVideoPlayer.getLayoutParams();
        		    		theParam.bottomMargin = (Integer) ConfigManager.Instance().getValueFromConfigFile("BottomMargin", -1);
        		    		m_relaVideoPlayer.setLayoutParams(theParam);
        		    	}
                        }
    	        	m_popEditDanmu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    // The input is placed above the navigation bar by lifting it by that bar's
                    // height.
                    m_popEditDanmu.showAtLocation((View) findViewById(R.id.frame_main), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, LogicLayer.Instance(null).GetNavigationHeight());
                    m_popEditDanmu.Show();
					return consumed;
                }
               return super.onFling(e1, e2, velocityX, velocityY);
               
            }
         });    		
	    
        final Rect globalRect = new Rect();
        final Rect windowRect = new Rect();
        
        // moves the danmu input and the small video above the soft keyboard
        m_frameMain.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener()
		{			
			// Treats a gap of more than 290 px between the root view's height and the visible
			// window as an open keyboard. For example, a 1920 root with a 1100 visible frame gives
			// 820. With bottomview 96, the danmu row and the popup move up by 724.
			public void onGlobalLayout()
			{
				m_frameMain.getGlobalVisibleRect(globalRect);
				m_frameMain.getWindowVisibleDisplayFrame(windowRect);	
				screenHeight = m_frameMain.getRootView().getHeight();
				if(screenHeight == 0){
					screenHeight = m_frameMain.getRootView().getHeight();
					Log.d("333333333333", " screenHeight ===>>>>   " + screenHeight);
				}
				if(bottomview == 0){
					bottomview = screenHeight - (globalRect.bottom - globalRect.top);
					Log.d("333333333333", " bottomview ===>>>>   " + bottomview);
				}
				int heightDifference = screenHeight - (windowRect.bottom - windowRect.top);		
				Log.d("333333333333", " heightDifference ===>>>>   " + heightDifference);
				if(heightDifference > 290){	
					LayoutParams params =(LayoutParams) m_relaForDanmu.getLayoutParams();
					// Layout params change only when the margin differs. Setting them triggers
					// another layout pass, and without this check that pass would set them again
					// and again.
					if(params.bottomMargin != heightDifference - bottomview){
						params.bottomMargin =heightDifference - bottomview;
						m_relaForDanmu.setLayoutParams(params);
						if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
							// The first keyboard height seen in portrait is saved as BottomMargin.
							// Later upward flings reuse it before the keyboard appears.
							if((Integer)ConfigManager.Instance().getValueFromConfigFile("BottomMargin", -1) == -1){
								LayoutParams theParam = (LayoutParams) m_relaVideoPlayer.getLayoutParams();
								theParam.bottomMargin = params.bottomMargin;
								ConfigManager.Instance().setValue("BottomMargin", params.bottomMargin);
								m_relaVideoPlayer.setLayoutParams(theParam);
							}
						}
								m_popEditDanmu.update(0,heightDifference - bottomview,m_popEditDanmu.getWidth(), m_popEditDanmu.getHeight());
						m_isKeyboardShowing = true;	
					}
				}else{					
					LayoutParams params =(LayoutParams) m_relaForDanmu.getLayoutParams();
					Log.d("333333333333", "414 ===>>>  params.bottomMargin ===>>>>   " + params.bottomMargin);
					// When the keyboard closes, the danmu row drops back to the bottom. The record
					// controls come back if still streaming, and the small video returns to its
					// original margin.
					if(params.bottomMargin != 0){
						params.bottomMargin = 0;
						if(LogicLayer.Instance(null).GetRecordClient().IsStarted()){
							TestLiveActivity.this.m_relaRecordControl.setVisibility(View.VISIBLE);
						}
						m_relaForDanmu.setLayoutParams(params);
						if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
							LayoutParams theParam = (LayoutParams) m_relaVideoPlayer.getLayoutParams();
							theParam.bottomMargin = m_noldMargin;
							m_relaVideoPlayer.setLayoutParams(theParam);
						}
						
						m_popEditDanmu.update(0, 0,m_popEditDanmu.getWidth(), m_popEditDanmu.getHeight());
						m_isKeyboardShowing = false;
					}
				}
			}
		});

        // Listener for the share window's own item clicks; it only dismisses the window.
        OnClickListener itemsOnClick = new OnClickListener()
        {
            
            public void onClick(View v)
            {         			
            	m_menuWindow.dismiss();
                v.getId();
            }
        };
        
        m_menuWindow = new CKKJPopupWindow(this, itemsOnClick,R.layout.video_play_share);
        // Each share target checks that its view exists in the menu layout. If the video ID is not
        // known yet because the push-URL reply is pending, the share runs again after 1500 ms and
        // reads the field then.
        if (m_menuWindow.GetMenuView().findViewById(R.id.bind_weichat) != null)
        {
            m_menuWindow.GetMenuView().findViewById(R.id.bind_weichat).setOnClickListener(new OnClickListener()
            {
                
                public void onClick(View v)
                {
                    if (DSManager.Instance().IsWXAppInstalledAndSupported())
                    {
						if(TestLiveActivity.this.m_strRecordVideoID != null){
							 DSManager
	                            .Instance()
	                            .WXSend(LogicLayer.Instance(null).m_strCKPersonName,
	                                    0,
	                                    TestLiveActivity.this.m_strRecordVideoID,
	                                    LogicLayer.Instance(null)
	                                            .getChannelTitle(),
	                                    LogicLayer.Instance(null).getChannelBack());
						}else{
							new Handler().postDelayed(new Runnable() 
					         {
					             
					             public void run() 
					             {
									 DSManager
		                            .Instance()
		                            .WXSend(LogicLayer.Instance(null).m_strCKPersonName,
		                                    0,
		                                    TestLiveActivity.this.m_strRecordVideoID,
		                                    LogicLayer.Instance(null)
		                                            .getChannelTitle(),
		                                    LogicLayer.Instance(null).getChannelBack());
					             }   
					         }, 1500);
							
						}

                    } else
                    {
                        Toast.makeText(TestLiveActivity.this, getResources().getString(R.string.please_install_wechat),
                                       Toast.LENGTH_SHORT).show();
                    }
                    m_menuWindow.dismiss();
                }
            });
        }
        // Same flow as the previous target with type 1 passed to WXSend.
        if (m_menuWindow.GetMenuView().findViewById(R.id.bind_friend) != null)
        {
            m_menuWindow.GetMenuView().findViewById(R.id.bind_friend).setOnClickListener(new OnClickListener()
            {
                
                public void onClick(View v)
                {
                    if (DSManager.Instance().IsWXAppInstalledAndSupported())
                    {
						if(TestLiveActivity.this.m_strRecordVideoID != null){
							 DSManager
		                            .Instance()
		                            .WXSend(LogicLayer.Instance(null).m_strCKPersonName,
		                                    1,
		                                    TestLiveActivity.this.m_strRecordVideoID,
		                                    LogicLayer.Instance(null)
		                                            .getChannelTitle(),
		                                    LogicLayer.Instance(null).getChannelBack());
						}else{
							new Handler().postDelayed(new Runnable() 
					         {
					             
					             public void run() 
					             {
									 DSManager
			                            .Instance()
			                            .WXSend(LogicLayer.Instance(null).m_strCKPersonName,
			                                    1,
			                                    TestLiveActivity.this.m_strRecordVideoID,
			                                    LogicLayer.Instance(null)
			                                            .getChannelTitle(),
			                                    LogicLayer.Instance(null).getChannelBack());
					             }   
					         }, 1500);
							
						}

                        
                    } else
                    {
                        Toast.makeText(TestLiveActivity.this, getResources().getString(R.string.please_install_wechat),               				                                       
                                       Toast.LENGTH_SHORT).show();
                    }
                    m_menuWindow.dismiss();
                }
            });
        }
        
        // Shares through the main object's QQShare with the channel image instead of the channel
        // background.
        if (m_menuWindow.GetMenuView().findViewById(R.id.bind_qq) != null)
        {
            m_menuWindow.GetMenuView().findViewById(R.id.bind_qq).setOnClickListener(new OnClickListener()
            {
                
                public void onClick(View v)
                {
                	if(TestLiveActivity.this.m_strRecordVideoID != null){
						 LogicLayer.Instance(null)
	                        .GetCKKMain()
	                        .QQShare(LogicLayer.Instance(null).m_strCKPersonName,
	                                 TestLiveActivity.this.m_strRecordVideoID,
	                                 LogicLayer.Instance(null).getChannelTitle(),
	                                 LogicLayer.Instance(null).getChannelImageUrl());
					}else{
						new Handler().postDelayed(new Runnable() 
				         {
				             
				             public void run() 
				             {
								 LogicLayer.Instance(null)
			                        .GetCKKMain()
			                        .QQShare(LogicLayer.Instance(null).m_strCKPersonName,
			                                 TestLiveActivity.this.m_strRecordVideoID,
			                                 LogicLayer.Instance(null).getChannelTitle(),
			                                 LogicLayer.Instance(null).getChannelImageUrl());
				             }   
				         }, 1500);
						
					}
                    
                    m_menuWindow.dismiss();
                }
            });
        }
        
        
        
        // Shares through WeiboShareManager with the same retry when the video ID is still unknown.
        if (m_menuWindow.GetMenuView().findViewById(R.id.bind_weibo) != null)
        {
            m_menuWindow.GetMenuView().findViewById(R.id.bind_weibo).setOnClickListener(new OnClickListener()
            {
                
                public void onClick(View v)
                {
                	if(TestLiveActivity.this.m_strRecordVideoID != null){
						 WeiboShareManager.Instance(null).WBShare(TestLiveActivity.this,LogicLayer.Instance(null).m_strCKPersonName,
	                                 TestLiveActivity.this.m_strRecordVideoID,
	                                 LogicLayer.Instance(null).getChannelTitle(),
	                                 LogicLayer.Instance(null).getChannelBack());
					}else{
						new Handler().postDelayed(new Runnable() 
				         {
				             
				             public void run() 
				             {
								 WeiboShareManager.Instance(null).WBShare(TestLiveActivity.this,LogicLayer.Instance(null).m_strCKPersonName,
			                                 TestLiveActivity.this.m_strRecordVideoID,
			                                 LogicLayer.Instance(null).getChannelTitle(),
			                                 LogicLayer.Instance(null).getChannelBack());
				             }   
				         }, 1500);
						
					}
                    
                    m_menuWindow.dismiss();
                }
            });
        }
        
        
        
        if (m_menuWindow.GetMenuView().findViewById(R.id.btn_cancel) != null)
        {
            m_menuWindow.GetMenuView().findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener()
            {
                
                public void onClick(View v)
                {
                	// Cancelling clears the share flag, so a pending push-URL reply will start the
                	// stream normally.
                	LogicLayer.Instance(null).m_isClickShare  = false;
                    m_menuWindow.dismiss();
                }
            });
        }
        m_imgOpen = (ImageView)m_menuWindow.GetMenuView().findViewById(R.id.img_is_open);
        if(m_imgOpen != null)
        {
        	m_imgOpen.setOnClickListener(new OnClickListener()
            {
                
                public void onClick(View v)
                {
                	// Toggles whether the stream is public. toggleStream reads m_isOpen when the
                	// stream starts.
                	m_isOpen = !m_isOpen;
                	if(m_isOpen){
                		m_imgOpen.setImageResource(R.drawable.on_open);	
                	}
                	else{
                		m_imgOpen.setImageResource(R.drawable.close_open);	
                	}
                }
            });
        }
        
        
        
        
        
        m_imageStopRecord = (ImageView)findViewById(R.id.main_record_stop_record);
        m_imageStopRecord.setOnClickListener(new OnClickListener()
        {
            
            public void onClick(View v)
            {
            	// The summary is filled before Stop so it uses the clock and byte counts as they
            	// were. The continue button stays unclickable until onRtmpClientStopped confirms
            	// the stop.
            	m_isClickedStop = true;
                setTextOfDoubleTips();
                showEndTips();
				m_btnDoubleTipsContinueVideo.setClickable(false);
            	LogicLayer.Instance(null).GetRecordClient().Stop();
            }
        });
        
        m_imageHideDanmu = (ImageView)findViewById(R.id.main_record_close_danmu);
        m_imageHideDanmu.setOnClickListener(new OnClickListener()
        {
            
            public void onClick(View v)
            {
            	// Toggles the danmaku overlay on or off, with the icon and a toast reflecting the
            	// new state.
            	if(mDanmakuView.isShown()){
            		mDanmakuView.setVisibility(View.GONE);
            		m_imageHideDanmu.setImageResource(R.drawable.video_record_close_danmu);
            		Toast.makeText(TestLiveActivity.this, getResources().getString(R.string.danmu_close), Toast.LENGTH_SHORT).show();
            	}
            	else{
            		mDanmakuView.setVisibility(View.VISIBLE);
            		m_imageHideDanmu.setImageResource(R.drawable.video_record_open_danmu);
            		Toast.makeText(TestLiveActivity.this, getResources().getString(R.string.danmu_open), Toast.LENGTH_SHORT).show();
            	}
            }
        });
		mDanmakuView = (IDanmakuView) this.findViewById(R.id.sv_danmaku);
		// These settings change the danmaku library's global default config, so they affect every
		// danmaku view that uses it. The later call sets the on-screen limit to 7, replacing the
		// 80 set here.
		DanmakuGlobalConfig.DEFAULT.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false).setMaximumVisibleSizeInScreen(80);
		DanmakuGlobalConfig.DEFAULT.setMaximumVisibleSizeInScreen(7);
		DanmakuGlobalConfig.DEFAULT.scrollSpeedFactor = 1.5f;

		// Only scrolling danmu are shown; top-fixed and bottom-fixed ones are hidden.
		DanmakuGlobalConfig.DEFAULT.setFTDanmakuVisibility(false);
		DanmakuGlobalConfig.DEFAULT.setFBDanmakuVisibility(false);
		if (mDanmakuView != null) {
			

			// Seeds the parser from the bundled comments resource. Live danmu are then added one
			// by one by addDanmaku and addWatcherDanmaku.
			mParser = createParser(getResources().openRawResource(R.raw.comments));
			mDanmakuView.setCallback(new master.flame.danmaku.controller.DrawHandler.Callback() {

				@Override
				public void updateTimer(DanmakuTimer timer) {
					
				}

				// Drawing starts once the view has finished preparing with the parser.
				@Override
				public void prepared() {
					mDanmakuView.start();
				}
			});
			mDanmakuView.prepare(mParser);
			mDanmakuView.showFPS(false);
			mDanmakuView.enableDanmakuDrawingCache(true);
		}
		// Blinking animation for the recording mark, started in onRtmpClientStarted and cleared in
		// onRtmpClientStopped.
		mErrorInAnim = OptAnimationLoader.loadAnimation(this,R.anim.recond_red_point);
		m_imageRecordRedPoint = (ImageView) findViewById(R.id.image_video_type_mark);
		if(!m_isShowBeginTip){
			ClickStart();
		}
	}

	public IDanmakuView GetDanmuView(){
		return mDanmakuView;
	}
		/**
		 * Opening the share window always resets the public switch to on.
		 */
		public void showPopAtPosition()
		{
	 		m_isOpen = true;
			m_imgOpen.setImageResource(R.drawable.on_open);	
	 		m_menuWindow.showAtLocation((View) findViewById(R.id.frame_main), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		/**
		 * Starts the push-URL request flow from the begin panel. If the record client has no
		 * configuration yet, nothing is sent here, but m_isSingleStartVideoClicked lets
		 * onRtmpClientConfiged send the request once it arrives.
		 */
		public  void  ClickStart(){
			
        	m_isSingleStartVideoClicked = true;
        	mProgressBar.setVisibility(View.VISIBLE);
        	m_tipsDoubleBegin.setVisibility(View.GONE);
        	if(LogicLayer.Instance(null).GetRtmpConfig() != null)
			{
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					
					m_nCurrentOrien = 0;
				}
				else
				{
					m_nCurrentOrien = 1;
				}
				
				m_tipsDoubleBegin.setVisibility(View.GONE);
				
				String strRecordDes = "";
				if(edt_recordDesc != null){
					strRecordDes = edt_recordDesc.getText().toString();
				}
				// Landscape sends width then height; portrait swaps them so the server receives
				// dimensions in screen order.
				if(m_nCurrentOrien == 1){
					DSManager.Instance().GetPushUrl(""+LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miFPS,
							LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miWidth,
							LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miHeight,
							LogicLayer.Instance(null).GetRtmpConfig().toString(),m_nCurrentOrien,strRecordDes,TestLiveActivity.this);
				}
				else{
					DSManager.Instance().GetPushUrl(""+LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miFPS,
							LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miHeight,
							LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miWidth,
							LogicLayer.Instance(null).GetRtmpConfig().toString(),m_nCurrentOrien,strRecordDes,TestLiveActivity.this);
				}
			}

			
		}
	/**
	 * Like ClickStart but used while sharing. It keeps the begin panel visible when the share flag
	 * is set, and does not show the progress indicator.
	 */
	public  void  BeginVideoRecord(){
		
        	m_isSingleStartVideoClicked = true;
        	if(LogicLayer.Instance(null).GetRtmpConfig() != null)
			{
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					
					m_nCurrentOrien = 0;
				}
				else
				{
					m_nCurrentOrien = 1;
				}
				if(!LogicLayer.Instance(null).m_isClickShare ){
					m_tipsDoubleBegin.setVisibility(View.GONE);
				}

				String strRecordDes = "";
				if(edt_recordDesc != null){
					strRecordDes = edt_recordDesc.getText().toString();
				}
				if(m_nCurrentOrien == 1){
					DSManager.Instance().GetPushUrl(""+LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miFPS,
							LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miWidth,
							LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miHeight,
							LogicLayer.Instance(null).GetRtmpConfig().toString(),m_nCurrentOrien,strRecordDes,TestLiveActivity.this);
				}
				else{
					DSManager.Instance().GetPushUrl(""+LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miFPS,
							LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miHeight,
							LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miWidth,
							LogicLayer.Instance(null).GetRtmpConfig().toString(),m_nCurrentOrien,strRecordDes,TestLiveActivity.this);
				}
			}
			Log.d("", "");
		}
		/**
		 * Pulls one queued danmu every 400 ms and hands it to addDanmaku, so at most 2.5 appear
		 * per second however fast they arrive.
		 */
		class AddDanmuThread extends Thread {
			public boolean m_isStop = false;

			public void run() {
				while (!m_isStop) {
					try {
						sleep(400);
						addDanmaku(false);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		/**
		 * Polls the server every 5 s for danmu and gifts after the current elapsed seconds.
		 * Replies arrive in OnCallBack as E_DS_GETDANMUKU.
		 */
		class DanmuThread extends Thread {
			public boolean m_isStop = false;

			public void run() {
				while (!m_isStop) {
					try {
						sleep(THREAD_DEFAULT_INTERVAL);
						DSManager.Instance().GetDanmuku(m_strRecordVideoID,""+GetCurrentTime(),TestLiveActivity.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		/**
		 * Loops sleeping 400 ms until m_isStop is set.
		 */
		class SendDanmuThread extends Thread {
			public boolean m_isStop = false;
			int n = 100000000;
			public void run() {
				while (!m_isStop) {
					try {
						sleep(400);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		/**
		 * Posts a what == 1 message to m_handleTime once a second, so the clock updates on the
		 * main thread.
		 */
		class TimeShowThread extends Thread {
			public  boolean m_isStop = false;
			public void run() {
				while (!m_isStop) {
					try {
						sleep(1000);
			    	android.os.Message msg = new android.os.Message();
			    	msg.what = 1;
			    	m_handleTime.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}	
		/**
		 * Every 5 s asks for the viewer count of the current video once its ID is known. The reply
		 * is handled as E_DS_GETVIDEOVIEWERCOUNT.
		 */
		class ViewerCountThread extends Thread {
			public volatile boolean m_isStop = false;
			public void run() {
				while (!m_isStop) {
					try {
						sleep(5000);
						if(m_strRecordVideoID != null){
							DSManager.Instance().GetVideoViewerCount(m_strRecordVideoID, TestLiveActivity.this);
						}
					} catch (Exception e) {
                                e.printStackTrace();
					}

				}
			}
		}			
		/**
		 * Totals from the last viewer-count reply. The statistic total feeds the end summary, and
		 * the immediate total is shown live in m_textPerson.
		 */
		private int mStatisticViewer = 0;
		private int mImmediateViewer = 0;
		/**
		 * Runs on AddDanmuThread. It builds a right-to-left scrolling danmu from the oldest queued
		 * item. The item is timed 1200 ms after the view's current time so it enters the screen,
		 * and its size is scaled by density: 25 * (2.0 - 0.6) = 35 at density 2.0.
		 */
		private void addDanmaku(boolean islive) {
			BaseDanmaku danmaku = DanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
			if (danmaku == null || mDanmakuView == null) {
				return;
			}
	        DanmuInfo theInfo = getDanmuInfo();
	        if(theInfo !=null){
	        	QSLog.d("addDanmaku  bbbb",theInfo.mstrUserCikeID +"          "+ LogicLayer.Instance(null).m_strCKID);
	            // the user's own danmu were already shown when sent
	            if(theInfo !=null && theInfo.mstrUserCikeID.equals(LogicLayer.Instance(null).m_strCKID)){
	            	
	            }
	            else{
			// Server danmu get priority 10 and white text; the user's own sends use priority 1 and
			// yellow.
			danmaku.text = theInfo.mstrContent;
			danmaku.padding = 5;
			danmaku.priority = 10;
			danmaku.isLive = islive;
			danmaku.time = mDanmakuView.getCurrentTime() + 1200;
			danmaku.textSize =25 * (mParser.getDisplayer().getDensity() - 0.6f);
			danmaku.textColor = Color.WHITE;
			mDanmakuView.addDanmaku(danmaku);
			String lstr = " left  " + mDanmakuView.getView().getLeft() + " right " + mDanmakuView.getView().getRight() + " top  " + mDanmakuView.getView().getTop() + 
					"bottom  "+mDanmakuView.getView().getBottom() + " width " + mDanmakuView.getWidth() + " height " + mDanmakuView.getHeight() +  "visible " + 
					mDanmakuView.getView().getVisibility();
			QSLog.d("addDanmaku  bbbb",theInfo.mstrContent +lstr);	            
	            }
	        }
		}
		/**
		 * Shows the user's own danmu in yellow at once and sends it to the server with the current
		 * elapsed seconds. addDanmaku later skips the server's copy of it.
		 */
		private void addWatcherDanmaku(boolean islive,String strDanmu) {
			BaseDanmaku danmaku = DanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
			if (danmaku == null || mDanmakuView == null) {
				return;
			}

			danmaku.text =strDanmu;
			danmaku.padding = 5;
			danmaku.priority = 1;
			danmaku.isLive = islive;
			danmaku.time = mDanmakuView.getCurrentTime() + 1200;
			danmaku.textSize =25 * (mParser.getDisplayer().getDensity() - 0.6f);
			danmaku.textColor = Color.YELLOW;
			DSManager.Instance().ReleaseDanmuku(m_strRecordVideoID,strDanmu,""+GetCurrentTime(), null);
			mDanmakuView.addDanmaku(danmaku);
		}

		/**
		 * A null stream yields a parser with no items. Otherwise the Bilibili-format loader reads
		 * the stream; if its data is rejected, the error is logged and the parser is still built
		 * from whatever the loader holds.
		 */
		private BaseDanmakuParser createParser(InputStream stream) {

			if (stream == null) {
				return new BaseDanmakuParser() {

					@Override
					protected Danmakus parse() {
						return new Danmakus();
					}
				};
			}

			ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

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
		/**
		 * This takes the oldest queued danmu or returns null. It runs on AddDanmuThread while
		 * OnCallBack adds items, so both hold the list's lock.
		 */
		private DanmuInfo getDanmuInfo(){
			// The lock matches OnCallBack's, so a poll reply cannot add items while an item is
			// being taken from the head.
			DanmuInfo theInfo = null;
			synchronized (mListDanmuContent) {
			if(mListDanmuContent != null &&mListDanmuContent.size()>0){
				theInfo = mListDanmuContent.get(0);
				mListDanmuContent.remove(0);
			}
			}
			return theInfo;
		}
		
		/**
		 * Registers a local video with DSManager, with dimensions in the same screen order as the
		 * push request, and records to its FLV path through toggleStream(1). The flag set here
		 * switches the end summary to the local-recording text.
		 */
		public void RecordToLocal(){
	
			if(m_nCurrentOrien == 1){
				m_localPathRecord = DSManager.Instance().AddLocalVideo(""+LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miFPS,
						LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miWidth,
						LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miHeight,
						LogicLayer.Instance(null).GetRtmpConfig().toString(),m_nCurrentOrien);
			}
			else{
				m_localPathRecord = DSManager.Instance().AddLocalVideo(""+LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miFPS,
						LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miHeight,
						LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miWidth,
						LogicLayer.Instance(null).GetRtmpConfig().toString(),m_nCurrentOrien);
			}

			
			m_isRecord2Local = true;
			toggleStream(1);
		}

		/**
		 * Prepares the network-error message with a confirm button. Both cancelling and confirming
		 * leave through Finish.
		 */
		public void DialogForNetError()
		{
			if(!sd.isShowing()){
				
			}
		    sd.setContentText(getString(R.string.dialog_net_error_please_commit_local1));
	        sd.setCancelable(true);
	        sd.setCanceledOnTouchOutside(true);
	        sd. setConfirmText(getResources().getString(R.string.make_sure));
	        sd.setTitleVisisble(false);
	        sd.setCanceledOnTouchOutside(false);
	    	sd.setOnCancelListener(new OnCancelListener() 
	    	{
				public void onCancel(DialogInterface dialog)
				{
					Finish();
				}
	    	});
	
	        sd.setConfirmClickListener(new OnSweetClickListener() {

				@Override
				public void onClick(DialogContextSingleButton sweetAlertDialog) {
					Finish();
					return;
				}
			});
	        
		}
		/**
		 * Locks the current orientation, then shows a new single-button dialog with the given
		 * message. Cancelling or confirming it ends the screen through Finish.
		 */
		public void DialogForSomeError(int nStringID){
			lockScreenOrientation();
			DialogContextSingleButton sd = new DialogContextSingleButton(this);
			sd.show();
		    sd.setContentText(getString(nStringID));
	        sd.setCancelable(true);
	        sd.setCanceledOnTouchOutside(true);
	        sd. setConfirmText(getResources().getString(R.string.make_sure));
	        sd.setTitleVisisble(false);
	        sd.setCanceledOnTouchOutside(false);
	    	sd.setOnCancelListener(new OnCancelListener() 
	    	{
				public void onCancel(DialogInterface dialog)
				{
					Finish();
				}
	    	});
	
	        sd.setConfirmClickListener(new OnSweetClickListener() {

				@Override
				public void onClick(DialogContextSingleButton sweetAlertDialog) {
					Finish();
					return;
				}
			});

		}
		  /**
		   * Used when the description field loses focus.
		   */
		  private void hideKeyboard(View v)
		 {
		     InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		     imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		 }
    	/**
    	 * Binds the server and video settings views. The server panel starts hidden once a uri has
    	 * been saved in the default preferences, and the saved uri, password and username fill the
    	 * fields.
    	 */
    	public void InitSetItem() 
    	{
    		mButtonVideo = (Button)findViewById(R.id.video);
    		mButtonSave = (Button) findViewById(R.id.save);
    		mEditTextURI = (EditText) findViewById(R.id.uri);
    		mEditTextUsername = (EditText) findViewById(R.id.username);
    		mEditTextPassword = (EditText) findViewById(R.id.password);
    		mLayoutVideoSettings = (FrameLayout) findViewById(R.id.video_layout);
    		mLayoutServerSettings = (FrameLayout) findViewById(R.id.server_layout);
    		mRadioGroup = (RadioGroup) findViewById(R.id.radio);
    		mButtonSave.setOnClickListener(this);
    		mRadioGroup.setOnCheckedChangeListener(this);
    		mRadioGroup.setOnClickListener(this);
    		mButtonVideo.setOnClickListener(this);
    		SharedPreferences tempPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    		if(tempPrefs.getString("uri", null) != null)
    		{
    			mLayoutServerSettings.setVisibility(View.GONE);
    		}
    		mEditTextURI.setText(tempPrefs.getString("uri", ""));
    		mEditTextPassword.setText(tempPrefs.getString("password", ""));
    		mEditTextUsername.setText(tempPrefs.getString("username", ""));
    	}

    /**
     * Picking a quality switches from the video panel back to the server panel.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) 
    {
    	mLayoutVideoSettings.setVisibility(View.GONE);
    	mLayoutServerSettings.setVisibility(View.VISIBLE);
    	selectQuality();
    }
    
    /**
     * Handles the buttons that use the activity as their listener, choosing by view ID.
     */
    public void onClick(View v) 
    {
		switch (v.getId()) 
		{
		  
		case R.id.main_record_intro_to_other:
        {
      	  	showPopAtPosition();
      	  break;
        }
	case R.id.main_record_audio_mute: 
	{
		if (LogicLayer.Instance(null).GetRecordClient().getAudioMute()) {
			LogicLayer.Instance(null).GetRecordClient().setAudioMute(false);
			m_imageAudioMute.setImageResource(R.drawable.audio_open);
		} else {
			LogicLayer.Instance(null).GetRecordClient().setAudioMute(true);
			m_imageAudioMute.setImageResource(R.drawable.audio_close);
		}
		break;
	}
	case R.id.main_record_camera: 
	{
		// The camera button is disabled during the switch and enabled again 500 ms later, so quick
		// repeated taps cannot overlap switches.
		new Handler().postDelayed(new Runnable()
		{

			public void run() 
			{
				mButtonCamera.setEnabled(true);
			}
		}, 500);
		LogicLayer.Instance(null).GetRecordClient().SwitchCamera();
		mButtonCamera.setEnabled(false);
		break;
	}
	// Toggles the stream to the push URL, closing the server panel first.
	case R.id.main_record_start: 
	{
		mLayoutServerSettings.setVisibility(View.GONE);
		toggleStream(0);
		break;
	}
	case R.id.main_record_flash: {
		// The tag holds the flash state, with "on" switching to "off" and back. The client is
		// toggled in either case.
		if (mButtonFlash.getTag().equals("on")) {
			mButtonFlash.setTag("off");
			mButtonFlash.setImageResource(R.drawable.ic_flash_on_holo_light);
		} else {
			mButtonFlash
					.setImageResource(R.drawable.ic_flash_off_holo_light);
			mButtonFlash.setTag("on");
		}
		LogicLayer.Instance(null).GetRecordClient().ToggleFlash();
		break;
	}
	// Opens the server panel when both settings panels are closed; otherwise closes both.
	case R.id.main_record_settings: {
		if (mLayoutVideoSettings.getVisibility() == View.GONE &&
				mLayoutServerSettings.getVisibility() == View.GONE) {
			mLayoutServerSettings.setVisibility(View.VISIBLE);
		} else {
			mLayoutServerSettings.setVisibility(View.GONE);
			mLayoutVideoSettings.setVisibility(View.GONE);
		}
		break;
	}
	case R.id.video: {
		mRadioGroup.clearCheck();
		mLayoutServerSettings.setVisibility(View.GONE);
		mLayoutVideoSettings.setVisibility(View.VISIBLE);
		break;
	}
	case R.id.save: {
		mLayoutServerSettings.setVisibility(View.GONE);
		break;
	}
	default:
		break;
		}

	}
    
    /**
     * Ends the activity and then saves the local recording's transfer time and bytes, when there
     * is one, as onPause does.
     */
    public void Finish(){
    	finish();
    	if(m_localPathRecord != null){
    		if(m_localPathRecord.mstrFlvPath != null){
    			DSManager.Instance().UpdateLocalVideo(m_localPathRecord.mstrVideoID, 
    					LogicLayer.Instance(null).GetRecordClient().GetTransTime(),
    					LogicLayer.Instance(null).GetRecordClient().GetTransByte());
    		}
    	}
    }

    private void selectQuality() 
    {
	}
    
	private void enableUI() 
	{
		mButtonStart.setEnabled(true);
		mButtonCamera.setEnabled(true);

	}
	/**
	 * Locks the screen to the display's current rotation: 0 gives portrait, 180 sensor portrait,
	 * 90 landscape and 270 sensor landscape. Any other value leaves the request unchanged.
	 */
	public void lockScreenOrientation()
	{
		int liOri = onRtmpGetWindowOrientation();
		switch (liOri) 
    	{
			case Surface.ROTATION_0:
	
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case Surface.ROTATION_180:
	
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				break;
			case Surface.ROTATION_90:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;
				
			case Surface.ROTATION_270:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				break;
			default:
	
				break;
    	}
	}
	/**
	 * Starts the stream when the client is idle, otherwise stops it. nType 1 records to the local
	 * FLV path, and any other value pushes to the live URL from LogicLayer. The same call from a
	 * UI button therefore both starts and stops.
	 */
	public void toggleStream(int nType) 
	{
            // If the push URL was obtained in a different orientation, the screen is forced back
            // to it and both tip flags are cleared so the rebuilt layout shows neither panel.
            if( LogicLayer.Instance(null).m_nOrientationRecord != getResources().getConfiguration().orientation){
            	if(LogicLayer.Instance(null).m_nOrientationRecord == Configuration.ORIENTATION_LANDSCAPE){
            		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            	}
            	else{
    				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            	}
    			LogicLayer.Instance(null).m_isShowDoubleTips = false;
    		    LogicLayer.Instance(null).m_isShowThreeTips = false;
            }
		m_isSingleStartVideoClicked = false;
		LogicLayer.Instance(null).m_isClickShare = false;
		mProgressBar.setVisibility(View.VISIBLE);
		// Passes -1 for all three output-size values before each start or stop.
		LogicLayer.Instance(null).GetRecordClient().setVideoOutSize(-1, -1, -1);
		
		if(!LogicLayer.Instance(null).GetRecordClient().IsStarted())
		{
			if(nType == 1){
				LogicLayer.Instance(null).GetRecordClient().SetUrlOrFileName(1, m_localPathRecord.mstrFlvPath);
				m_nClientType = 0;
			}
			else{
				QSLog.d("toggleStream",LogicLayer.Instance(null).GetLivePushUrl());
				
				String lstr = LogicLayer.Instance(null).GetLivePushUrl();
				LogicLayer.Instance(null).GetRecordClient().SetUrlOrFileName(0, lstr);
				m_nClientType = 1;
			}
			// The lock is applied only when already in the recorded orientation. Otherwise the
			// rotation requested above takes effect first.
			miOldOri  = getRequestedOrientation();
			if(LogicLayer.Instance(null).m_nOrientationRecord == getResources().getConfiguration().orientation){
				lockScreenOrientation();
			}
        	// Records the orientation the stream was started in; onDestroy resets it to -1.
        	LogicLayer.Instance(null).m_nOriLocked = getResources().getConfiguration().orientation;
			LogicLayer.Instance(null).GetRecordClient().Start();
			QSLog.d("toggleStream","");
			// A stream started with the public switch off is hidden on the server right after it
			// starts.
			if(!m_isOpen){
				DSManager.Instance().HiddenVideo(m_strRecordVideoID, this);
			}
		} 
		else
		{
			
			LogicLayer.Instance(null).GetRecordClient().Stop();
			
		}
	}

	/**
	 * Back stops the stream, clears both tip flags so a later launch shows neither panel, and
	 * hides the recording controls before leaving.
	 */
	@Override
	public void onBackPressed()
	{
		LogicLayer.Instance(null).GetRecordClient().Stop();
		LogicLayer.Instance(null).m_isShowThreeTips = false;
		LogicLayer.Instance(null).m_isShowDoubleTips = false;
	    if(m_relaRecordControl != null){
		m_relaRecordControl.setVisibility(View.INVISIBLE);
	    }
	    findViewById(R.id.record_top_mark_0_2).setVisibility(View.GONE);
	    super.onBackPressed();
	}

	/**
	 * Routes logging through LogicLayer.
	 */
	private void LOGD( String tag,String msg)
    {
    	LogicLayer.Instance(null).LOGD(tag, msg);
    }
	
	/**
	 * Logs the message and shows it in a dialog whose OK button only closes it.
	 */
	private void logError(String msg) 
	{
		QSLog.d("logError", msg);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg)
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() 
		       {
		           public void onClick(DialogInterface dialog, int id) 
		           {
		           }
		       });
		AlertDialog dialog = builder.create();
		dialog.show();

	}	
	
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
		
	}
	
	/**
	 * A new surface always gets a fresh preview; a running one is stopped first so the client is
	 * not bound to two surfaces.
	 */
	public void surfaceCreated(SurfaceHolder holder) 
	{
		if (LogicLayer.Instance(null).GetRecordClient().IsPreviewStarted())
		{
			LogicLayer.Instance(null).GetRecordClient().stopPreview();
		}
		LogicLayer.Instance(null).GetRecordClient().startPreview(mSurfaceView);
	}

	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		LogicLayer.Instance(null).GetRecordClient().stopPreview();
	}

	
	/**
	 * Any client error locks the UI and shows the progress indicator. Most codes stop the stream.
	 * Codes 1, 8, 9 and 20002 also show an error dialog that ends the screen, and 10002 shows the
	 * end summary instead.
	 */
	public void onRtmpClientError(int reason, int streamType, Exception e) 
	{
	    m_isTouchAvail = false;
	    mProgressBar.setVisibility(View.VISIBLE);
	    m_NaviDrawer.LockNavi();
		final String lstr = String.format("%d", reason);
		QSLog.d("onRtmpClientError", lstr);
		switch (reason) 
		{
			case 1:
			{
				DialogForSomeError(R.string.dialog_connect_camera_error);
				break;
			}
			case 2:
			{
				e.printStackTrace();
				QSLog.d("Session.ERROR_CONFIGURATION_NOT_SUPPORTED", "");
				break;
			}
			case 3: 
			{
				LogicLayer.Instance(null).GetRecordClient().Stop();
				QSLog.d("Session.ERROR_STORAGE_NOT_READY", "");
				break;
			}
			case 4: 
			{
				mButtonFlash
						.setImageResource(R.drawable.ic_flash_on_holo_light);
				mButtonFlash.setTag("off");
				QSLog.d("Session.ERROR_CAMERA_HAS_NO_FLASH", "");
				break;
			}
			case 5: 
			{
				LogicLayer.Instance(null).GetRecordClient().Stop();
				QSLog.d("Session.ERROR_INVALID_SURFACE", "");
				break;
			}
			case 7: 
			{
				LogicLayer.Instance(null).GetRecordClient().Stop();
				QSLog.d("Session.ERROR_OTHER", "");
				break;
			}
			case 8: 
			{
				LogicLayer.Instance(null).GetRecordClient().Stop();
				DialogForSomeError(R.string.mac_error);
				break;
			}
			case 9:
			{
				LogicLayer.Instance(null).GetRecordClient().Stop();
				DialogForSomeError(R.string.dialog_connect_camera_error);
				break;
			}
			case 10001: 
			{
				QSLog.d("Session.ERROR_CONNECTION_FAILED", "");
				LogicLayer.Instance(null).GetRecordClient().Stop();
				break;
			}
			// For this code the clock stops and the end summary shows the totals reached so far.
			case 10002:
			{
				LogicLayer.Instance(null).GetRecordClient().Stop();
				m_isUpdateTime = false;
				setTextOfDoubleTips();
				showEndTips();
				QSLog.d("Session.ERROR_CONNECTION_LOST", "");
				break;
			}
			case 20002:
			{
				DialogForSomeError(R.string.dialog_save_sdcard_error);
				LogicLayer.Instance(null).GetRecordClient().Stop();
				break;
			}
			default:
				break;
		}
	}
	
	/**
	 * The front camera has no flash control, so the button is disabled and reset to off.
	 */
	public void onRtmpClientPreviewStarted() 
	{
		if(LogicLayer.Instance(null).GetRecordClient().GetCamera() == Camera.CameraInfo.CAMERA_FACING_FRONT)
		{
			mButtonFlash.setEnabled(false);
			mButtonFlash.setTag("off");
			mButtonFlash
					.setImageResource(R.drawable.ic_flash_on_holo_light);
		}
		else
		{
			mButtonFlash.setEnabled(true);
		}
			
	}

	
	/**
	 * Runs when the stream is live. It starts the clock, enables flings and the drawer, and shows
	 * the record controls and danmu row. It requests a snapshot that arrives in
	 * onRtmpClientGetPic, and reports the view to the server.
	 */
	public void onRtmpClientStarted() 
	{
		m_isUpdateTime = true;
		m_isTouchAvail = true;
		m_NaviDrawer.UnLockNavi();

		m_imageRecordRedPoint.startAnimation(mErrorInAnim);
		enableUI();
		mButtonStart.setImageResource(R.drawable.ic_switch_video_active);
		mProgressBar.setVisibility(View.GONE);
		m_relaRecordControl.setVisibility(View.VISIBLE);
		m_relaForDanmu.setVisibility(View.VISIBLE);
		findViewById(R.id.record_top_mark_0_2).setVisibility(View.VISIBLE);
		// Both stream types request the same snapshot; the branch on the client type is in
		// onRtmpClientGetPic.
		if(m_nClientType == 0){
                    LogicLayer.Instance(null).GetRecordClient().GetPic();
		}
		else{
                    LogicLayer.Instance(null).GetRecordClient().GetPic();
		}
		
		if(m_tipsDoubleBegin.getVisibility() == View.VISIBLE){
			m_tipsDoubleBegin.setVisibility(View.GONE);
		}
		if(m_tipsThreeStop.getVisibility() == View.VISIBLE ){
			m_tipsThreeStop.setVisibility(View.GONE);
		}
		
		DSManager.Instance().StatisticViewCount(m_strRecordVideoID, 1, 1, null);
	}

	/**
	 * Runs when the stream ends. It locks gestures and the drawer, stops the clock and red mark,
	 * and re-enables the continue button. Of the two checks, the first applies after onRestart and
	 * the second otherwise, so the end summary is shown in either case unless it is already up.
	 */
	public void onRtmpClientStopped() 
	{
		m_isTouchAvail = false;
		m_NaviDrawer.LockNavi();
		m_isStopGet = true;
		if(m_isRestartGet && m_isStopGet){
			if(m_tipsThreeStop.getVisibility() != View.VISIBLE){
				setTextOfDoubleTips();
				showEndTips();
			}
		}
		m_isUpdateTime = false;
		m_imageRecordRedPoint.clearAnimation();
		m_btnDoubleTipsContinueVideo.setClickable(true);
		enableUI();
		mButtonStart.setImageResource(R.drawable.ic_switch_video);
		mProgressBar.setVisibility(View.GONE);
		if(m_isStopGet && !m_isRestartGet){
			if(m_tipsThreeStop.getVisibility() != View.VISIBLE){
				setTextOfDoubleTips();
				showEndTips();
			}
		}
	}

	
	/**
	 * Stores the client's configuration in LogicLayer. If a start was requested before it existed,
	 * the push-URL request is sent now with the orientation saved by ClickStart or
	 * BeginVideoRecord.
	 */
	public void onRtmpClientConfiged(RtmpClientParam aParam) 
	{
		LogicLayer.Instance(null).SetRtmpConfig(aParam);
		if(m_isSingleStartVideoClicked)
		{
			
			m_tipsDoubleBegin.setVisibility(View.GONE);
			
			String strRecordDes = "";
			if(edt_recordDesc != null){
				strRecordDes = edt_recordDesc.getText().toString();
			}
			if(m_nCurrentOrien == 1){
				DSManager.Instance().GetPushUrl(""+LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miFPS,
						LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miWidth,
						LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miHeight,
						LogicLayer.Instance(null).GetRtmpConfig().toString(),m_nCurrentOrien,strRecordDes,TestLiveActivity.this);
			}
			else{
				DSManager.Instance().GetPushUrl(""+LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miFPS,
						LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miHeight,
						LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miWidth,
						LogicLayer.Instance(null).GetRtmpConfig().toString(),m_nCurrentOrien,strRecordDes,TestLiveActivity.this);
			}
		
		}
	}

	/**
	 * Persists the client's current parameters as a string under camataparam_v2.
	 */
	public void onRtmpClientUseParamChange(RtmpClientParam aParam)
	{
		String lStrParam = aParam.toString();
		ConfigManager.Instance().setValue("camataparam_v2", lStrParam);
	}
    /**
     * Reports the display's rotation to the client; lockScreenOrientation uses the same value.
     */
    public int onRtmpGetWindowOrientation()
    {
    	return  getWindowManager().getDefaultDisplay().getRotation();
    }

	
	public int onRtmpClientOrientationLandSpace()
	{
		return Configuration.ORIENTATION_UNDEFINED;
	}

	/**
	 * Receives DSManager replies on the registered types and dispatches by type.
	 */
	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) 
	{
		switch (aiType)
		{
		case E_DS_LIVEGETPUSHURL: 
		{
			DSGetPushUrlResult theResult = (DSGetPushUrlResult) aoResult;
			
			// The push URL, video ID and the orientation they were obtained in are stored on
			// LogicLayer and the drawer, so toggleStream and shares can read them.
			LogicLayer.Instance(null).m_nOrientationRecord=  getResources().getConfiguration().orientation;
			LogicLayer.Instance(null).SetLivePushUrl(theResult.mstrPushUrl);
			m_strRecordVideoID = theResult.mstrVideoID;
			LogicLayer.Instance(null).m_strRecordVideoID = theResult.mstrVideoID;
			m_NaviDrawer.m_strVideoID = theResult.mstrVideoID;
			if(theResult.miNetError == NET_OK)
			{
				
				if(theResult.mstrPushUrl != null && theResult.mstrPushUrl.length() > 0){
					// A valid URL starts the stream unless sharing is in progress; in that case
					// onResume starts it after a successful share.
					if(!m_isClickedStop && !LogicLayer.Instance(null).m_isClickShare){
					m_tipsDoubleBegin.setVisibility(View.GONE);
					}
					if(!LogicLayer.Instance(null).m_isClickShare){
						toggleStream(0);
					}
				}	
				else{
					DialogForSomeError(R.string.living_error);
				}
			}
			else
			{
				// Error value 0 gets its own message; any other failure shows living_error.
				if(theResult.miNetError == 0){
					DialogForSomeError(R.string.program_is_processing);
				}
				else{
					DialogForSomeError(R.string.living_error);
				}
			}
			break;
		}
		case E_DS_GETVIDEOINFO:
		{
			VideoInfoResult theResult = (VideoInfoResult) aoResult;
			m_ChildVideoInfo = theResult.moVideoInfo;
			break;
		}
		case E_DS_GETDANMUKU:
		{
			DSGetDanmuResult  theResult = (DSGetDanmuResult ) aoResult;
			if(theResult.miNetError == NET_OK )
			{
				// Danmu are added under the lock shared with getDanmuInfo. Received gifts are
				// queued and one show pass is posted; the hide handlers then drain the rest.
				synchronized (mListDanmuContent) {
				for(int i =0 ;i<theResult.mDanmuList.size();i++){
					mListDanmuContent.add(theResult.mDanmuList.get(i));
				}
				}
				for (int i = 0; i <theResult.mGoodsReceivedList.size(); i++) {
					mListGoodsReceived.add(theResult.mGoodsReceivedList.get(i));
				}
				if(mListGoodsReceived.size() > 0){
					m_handleTime1.sendMessage(m_handleTime1.obtainMessage(MSG_SHOW_PROP_ANIMATION));
				}
			}
			break;
		}
		case E_DS_GETVIDEOVIEWERCOUNT:
		{
			DSGetViwerCountResult theResult = (DSGetViwerCountResult) aoResult;
			if (theResult.miNetError == NET_OK) 
			{
				// The statistic total is kept for the end summary, and the immediate total is
				// shown live.
				mStatisticViewer = theResult.miStatisticTotal;
                                mImmediateViewer = theResult.miImmediateTotal;
                                m_textPerson.setText(" " + theResult.miImmediateTotal + "  ");
			}
			break;
		}
		case E_DS_HIDDENVIDEO:
		{
			int miResult = aoResult.miResult;
			break;
		}
		default:
			break;
		}
	}

	
	/**
	 * A local recording's snapshot is written as JPEG at quality 60 to the image path of its
	 * entry. For a live stream it goes to a new timestamp-named file in DSManager's local path 5
	 * and is uploaded for the current video.
	 */
	public void onRtmpClientGetPic(final Bitmap aBitmap) {
		if(m_nClientType == 0){
			String mstrPath = m_localPathRecord.mstrImagePath;
			File file = new File(mstrPath);
			FileOutputStream fos = null;

			try {
				fos = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			aBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);

			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else{
			String lstrPath = DSManager.Instance().GetLocalPath(5);
			FileUtil.CreatSDDir(lstrPath);
			String lstrCurTime = String.format("%d",
					DSManager.Instance().GetTimeStamper());

			lstrPath = lstrPath + "/" + lstrCurTime + ".jpg";
			File file = new File(lstrPath);

			FileOutputStream fos = null;

			try {
				fos = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			aBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);

			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			DSManager.Instance().UploadPic(1, m_strRecordVideoID, lstrPath,
					null);
		}
			
	}


	
	/**
	 * Only a change that needs a stop is acted on: the stream is stopped and the clock paused.
	 */
	public void onRtmpClientVideoBitrateChange(boolean abNeedStop, int aiChangeToBitrate) {
		if (abNeedStop) {
			LogicLayer.Instance(null).GetRecordClient().Stop();
			m_isUpdateTime = false;
		}


	}
    
	
	public void onRtmpClientVideokbps(final int aikbps) {
	}   
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
	}

	/**
	 * Panel visibility passed across a configuration change by onRetainNonConfigurationInstance.
	 */
	public final class ShowTip
	    {
	        public boolean m_isShowBegin;
	        public boolean m_isShowPcPush;
	        public boolean m_isShowLandShareStop;
	        public boolean m_isShowLandShareRestart;
	    }
	/**
	 * Every touch on the preview surface goes to the gesture detector and is reported as consumed.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		return true;
	}
	
	
	
}
