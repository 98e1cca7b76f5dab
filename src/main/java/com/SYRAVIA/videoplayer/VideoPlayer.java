/*
 * Runs a full-screen player for one live or recorded video. It plays the stream, overlays
 * scrolling comments, and lets the viewer send comments, share, collect or report. During a live
 * it also lets the viewer apply to join with a small camera window that streams over RTMP.
 * onCreate fills the shared VideoInfo from LogicLayer and the intent extras; Init then builds the
 * layout, starts the worker threads and calls InitViews, which wires every listener, and a
 * configuration change stops the threads and runs Init again. Worker threads poll the server
 * through DSManager, whose answers return into OnCallBack, while m_handleTime carries clock ticks
 * and control hiding to the UI thread. The playback position, the URL index and the finish-tip
 * flag live in the LogicLayer singleton, so they outlast this activity being finished and
 * relaunched.
 */
package com.SYRAVIA.videoplayer;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.SYRAVIA.BaseActivity;
import com.SYRAVIA.CKDialog.DialogContextSingleButton;
import com.SYRAVIA.ConfigManager.ConfigManager;
import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.DSManager.IDSCallBack;
import com.SYRAVIA.DSManager.IDSManager;
import com.SYRAVIA.ResultData.DSGetPushUrlResult;
import com.SYRAVIA.ResultData.DSRefreshApplyListResult;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.ResultData.DSSetCollectionResult;
import com.SYRAVIA.ResultData.VideoInfoResult;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.common.FileUtil;
import com.SYRAVIA.common.QSLog;
import com.SYRAVIA.data.ApplyInfo;
import com.SYRAVIA.data.DanmuInfo;
import com.SYRAVIA.data.VideoInfo;
import com.SYRAVIA.main.CKKJPopEdit;
import com.SYRAVIA.main.CKKJPopupWindow;
import com.SYRAVIA.main.CKKJVideoMain;
import com.SYRAVIA.main.IndicatorView;
import com.SYRAVIA.main.LogicLayer;
import com.SYRAVIA.main.NaviDrawer;
import com.SYRAVIA.main.OptAnimationLoader;
import com.SYRAVIA.videoplayer.widget.MediaController;
import com.SYRAVIA.videoplayer.widget.VideoView;
import com.dorretia.RtmpClient;
import com.dorretia.RtmpClientParam;
import com.dorretia.streaming.gl.SurfaceView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Set;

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

/** 视频播放器主类 */
public class VideoPlayer extends BaseActivity implements TouchFrame.IOnKeyboardStateChangedListener, IDSCallBack,
        View.OnTouchListener, RtmpClient.Callback, SurfaceHolder.Callback
{
    /**
     * Public log tags. TAG5 marks lifecycle methods and worker-thread loops, TAG3 marks video-info
     * polls, TAG4 traces touches, TAG1 logs the child-video status, and TAG logs keyboard state
     * changes.
     */
    public static String TAG       = "222222222222222";
    public static String TAG1      = "1111111111111";
    public static String TAG2      = "333333333333";
    public static String TAG3      = "66666666666666666";
    public static String TAG4      = "888888888888";
    public static String TAG5      = "999999999999999999";
    /**
     * Compared with DSSetCollectionResult.miSwitch in OnCallBack to decide which collect icon to
     * show. The matching requests send the strings "1" and "2" to SetCollection.
     */
    public static int    ACTION_COLLECTION     = 1;
    public static int    ACTION_UNCOLLECTION = 2;
    /**
     * Carry limit for the play clock in m_handleTime: 60 seconds roll into one minute, and 60
     * minutes roll into one hour.
     */
    private static int   TIME_UNIT = 60;
   
    
    /**
     * Built anew by every Init and handed to mVideoView; its isShowing state decides whether a tap
     * shows or hides the overlay widgets.
     */
    private MediaController  mMediaController;    // 视频播放控制层
    private IDanmakuView     mDanmakuView;        // 弹幕view
    /**
     * Built by createParser from the raw comments resource. Its displayer density also sizes every
     * comment added at runtime.
     */
    private BaseDanmakuParser mParser;            // 弹幕解析器
    private VideoView        mVideoView;          // 视频播放view
    private IndicatorView    mBufferingIndicator;
    
    private SurfaceView      mSurfaceView;
    /**
     * Polls video info every seven seconds, but only while m_isThreadRun is true. SetIsUpdateTime
     * turns that flag on when playback stalls after the first watch and off when playback resumes.
     */
    private BufferWaitThread m_threadBufferWait;
    
    private RelativeLayout   m_relaDanmu;      // 输入弹幕内容的容器
    /**
     * The root frame, whose global-layout listener measures the soft keyboard and moves the
     * comment input and the record windows.
     */
    private TouchFrame       m_frameMain;      // 主界面
    public  RelativeLayout   m_relaFinalBottom;
    
    
    public  TextView         m_textEndTime;
    private TextView         m_textPerson;     // 在线人数

    private TextView         m_textRecordTime;
    public  TextView         m_textCurrentTime;
   
    public  boolean          m_isKeyboardShowing = false;  // 标示键盘状态显示隐藏
    /**
     * Captured once, at the first global layout where it is still zero, from the root view height.
     * It is the base for every keyboard-height calculation afterwards.
     */
    private int              m_nScreenHeight;
    /**
     * Height hidden below the visible main frame at first layout. It is taken from the keyboard
     * height, so the comment box sits on the keyboard rather than on the bottom bar.
     */
    private int              m_nBottomviewHeight;
    /**
     * Screen height minus the visible window frame height, recomputed on every layout pass. Values
     * above 280 are treated as the keyboard being open.
     */
    int                      heightDifference;
    /**
     * 0 (Surface.ROTATION_0) in portrait and 1 otherwise. When it is 1, push-URL requests send
     * width before height; when it is 0, the two are swapped.
     */
    private int              m_nCurrentOrien;
    CKKJPopEdit              m_popEditDanmu;
    public  EditText         m_editPopDanmu;
        
    /**
     * UI-thread dispatcher for the worker threads. Code 1 advances the played-time clock, code 3
     * hides the controls and shows the mark overlay, and code 4 adds a comment; code 2 does
     * nothing.
     */
    Handler                  m_handleTime        = new Handler()
                                                     {
                                                         
                                                         @Override
                                                         public void handleMessage(Message msg)
                                                         {
                                                             // Code 1 is sent every second by TimeShowThread and
                                                             // once by ResetVideoTime.
                                                             if (msg.what == 1)
                                                             {
                                                                 // The clock advances only while playback is running
                                                                 // and the error dialog is closed, so stalls and the
                                                                 // dialog do not count as watched time.
                                                                 if (m_isUpdateTime)
                                                                 {
                                                                     if(!m_dialogSingle.isShowing())
                                                                     {
                                                                         m_nTimeSecond++;
                                                                         // Seconds carry into minutes and minutes into hours.
                                                                         // For example, 0:59:59 ticks to 1:00:00.
                                                                         if (m_nTimeSecond >= TIME_UNIT)
                                                                         {
                                                                             m_nTimeSecond = 0;
                                                                             m_nTimeMinute++;
                                                                             if (m_nTimeMinute >= TIME_UNIT)
                                                                             {
                                                                                 m_nTimeHour += 1;
                                                                                 m_nTimeMinute = 0;
                                                                             }
                                                                         }
                                                                         // Each field is padded to two digits. Hour 1, minute
                                                                         // 5 and second 7 build "01:05:07" followed by
                                                                         // trailing spaces.
                                                                         if (m_nTimeHour < 10)
                                                                         {
                                                                             m_strHour = "0" + m_nTimeHour + ":";
                                                                         }
                                                                         else
                                                                         {
                                                                             m_strHour = m_nTimeHour + ":";
                                                                         }
                                                                         if (m_nTimeMinute < 10)
                                                                         {
                                                                             m_strMinute = "0" + m_nTimeMinute + ":";
                                                                         }
                                                                         else
                                                                         {
                                                                             m_strMinute = m_nTimeMinute + ":";
                                                                         }
                                                                         if (m_nTimeSecond < 10)
                                                                         {
                                                                             m_strSecond = "0" + m_nTimeSecond + "  ";
                                                                         }
                                                                         else
                                                                         {
                                                                             m_strSecond = m_nTimeSecond + "  ";
                                                                         }                 
                                                                             String strTime = m_strHour + m_strMinute + m_strSecond + "  ";
                                                                    
                                                                        // The counter runs for every video, but the text
                                                                        // view shows it only for a live stream.
                                                                        if (m_theVideoInfo.mbIsLiveVideo)
                                                                        {
                                                                            String strTemp = m_cContext.getResources().getString(
                                                                                    R.string.video_played_time1);
                                                                            m_textRecordTime.setText(strTemp + strTime);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            else if (msg.what == 2)
                                                            {
                                                            }
                                                            else if (msg.what == 3)
                                                            {
                                                                // Code 3 comes from HideControlThread three seconds
                                                                // after a tap, from SetIsUpdateTime, and from
                                                                // completion. It runs only when the mark overlay is
                                                                // not already visible, so repeated messages do not
                                                                // restart the animations.
                                                                if (m_relaVideoMark_0_2.getVisibility() != View.VISIBLE)
                                                                {
                                                                    // Only recorded videos show the centre pause button,
                                                                    // so only they need it animated away.
                                                                    if (!m_theVideoInfo.mbIsLiveVideo)
                                                                    {
                                                                        if (m_imagePauseButton.getVisibility() == View.VISIBLE)
                                                                        {
                                                                            m_imagePauseButton.startAnimation(m_animModalOut);
                                                                            m_imagePauseButton.setVisibility(View.GONE);
                                                                        }
                                                                    }
                                                                    if (m_relaVideoMark_0_2.getVisibility() != View.VISIBLE)
                                                                    {
                                                                        m_relaVideoMark_0_2.startAnimation(m_animMark_0_2In);
                                                                        m_relaVideoMark_0_2.setVisibility(View.VISIBLE);
                                                                    }
                                                                    // Slides the top and bottom bars out and, after a
                                                                    // short delay, brings the mark overlay back.
                                                                    ShowTopAndBottomWithAnim(false);  
                                                                    mMediaController.HideMediaController();

                                                             
                                                                }
                                                            }
                                                            else if (msg.what == 4)
                                                            {
                                                                // Code 4 adds a comment on the UI thread.
                                                                addDanmaku(false);
                                                            }
                                                        }
                                                    };
    /** 按钮控件 */
    public  RelativeLayout   m_relaVideoBottomLive, m_relaVideoTop,m_relaVideoBottomRecord;
                                     
    /**
     * Overlay shown while the controls are hidden and hidden while they are shown;
     * ShowTopAndBottomWithAnim and code 3 swap it.
     */
    private RelativeLayout   m_relaVideoMark_0_2;                                                   
    private ImageView        m_imageDanmu;
    private ImageView        m_imageShare;
    private ImageView        m_imageCollect;
    private ImageView        m_imageUnCollect;
    public  TextView         m_textSystemTime;
    /**
     * Loaded in InitViews. The modal pair animates the pause button, the top and bottom pairs
     * slide the bars, and the mark pair fades the overlay.
     */
    private AnimationSet     m_animModalIn;
    private AnimationSet     m_animModalOut;
    private AnimationSet     m_animTopIn;
    private AnimationSet     m_animTopOut;
    private AnimationSet     m_animBottomIn;
    private AnimationSet     m_animBottomOut;
    private AnimationSet     m_animMark_0_2In; 
    private AnimationSet     m_animMark_0_2Out; 
    
    public  ImageButton      m_imagePauseButton;
    public  SeekBar          m_seekProgress;
    /**
     * Seconds since the live began, taken as the server's current time minus its begin time on
     * each video-info answer and fed to InitTime.
     */
    private long             m_lCurrentTime;
    // 当前时间的字符串表示
    private String        m_strHour;
    private String        m_strMinute;
    private String        m_strSecond;
    // 当前秒和第一次秒的具体秒数
    private int           m_nTimeHour      = 0;
    private int           m_nTimeMinute    = 0;
    private int           m_nTimeSecond    = 0;
    /**
     * Snapshot of the clock from the first InitTime call, taken while all three are zero.
     * isFirstWatch compares the running clock against it.
     */
    private int           m_nFirstTimeHour = 0;
    private int           m_nFirstTimeMinute   = 0;
    private int           m_nFirstTimeSecond   = 0;
    /**
     * True from onPrepared until completion, destroy or a lost RTMP connection. It gates the clock
     * tick.
     */
    public  boolean       m_isUpdateTime  = false;
    /**
     * Cleared by back, quit, completion and re-watch.
     */
    public  boolean       m_isInitTime    = true;
    /**
     * True only when neither the begin tips nor the end tips panel is visible.
     */
    public boolean IsShowDialog()
    {
        if((m_relaForThreeeTipsButtonBegin.getVisibility() != View.VISIBLE)&&(m_relaForThreeeTipsButtonEnd.getVisibility() != View.VISIBLE))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    /**
     * Stops playback only; the worker threads and the recorder keep running.
     */
    public void StopVideo()
    {
        mVideoView.stopPlayback();
    }
    /**
     * Set in onRestart. onDestroy then keeps the LogicLayer video context instead of clearing it.
     */
    public boolean           m_isOnRestart   = false;
    /** 是否是显示过控制层 */
    public  boolean          m_isClicked     = false;
    /**
     * Cleared the first time the window gains focus.
     */
    public  boolean           m_isFirst      = true;
    /**
     * Texts this viewer sent. addDanmaku compares incoming comments against it so the viewer's own
     * comments are not shown twice. onDestroy clears it unless the configuration is changing.
     */
    private ArrayList<String>  m_listOwnerDanmu = new ArrayList<String>();
    /**
     * Error dialog built in InitViews. While it is showing the clock pauses, and both cancelling
     * and confirming finish the activity.
     */
    DialogContextSingleButton m_dialogSingle ;
    /**
     * Makes sure the view-count statistic and the watch history are reported once per activity, on
     * the first onPrepared.
     */
    public  boolean                   m_isReportPerson  = false;
    
    private NaviDrawer        m_NaviDrawer;  
    /**
     * Only clears m_isFirst on the first focus gain; no other work is done here.
     */
    @Override  
    public void onWindowFocusChanged(boolean hasFocus) 
    {
        super.onWindowFocusChanged(hasFocus);  
        if(hasFocus && m_isFirst)
        {  
     
            m_isFirst = false;  
        } 
    }  
    
    /**
     * Set in onRetainNonConfigurationInstance and reset by Init. It tells onDestroy to skip the
     * full teardown when the activity is only being rebuilt for a configuration change.
     */
    public boolean                    m_isConfigChanged = false;
    /**
     * Set when a live stream completes. The next video-info answer then relaunches the player if
     * the server still reports the video as live.
     */
    public boolean                    m_isCompleGet     = false;
    /**
     * Interval of QimThread in milliseconds. Init replaces the default with the server value in
     * seconds times 1000, so 5 becomes 5000.
     */
    public int                        m_nQimTime        = 5000;
    
          Context                m_cContext;
    /** 分享框 */
    CKKJPopupWindow              m_menuWindow;
    /** 录制小窗口部分 */
    public RelativeLayout        m_relaRecord, m_relaRecordTemp;
    public  RelativeLayout       m_relaForThreeeTipsButtonEnd;
    private RelativeLayout       m_relaForThreeeTipsButtonBegin;
    public AddDanmuThread        m_threadAddDanmu;
    /**
     * Set to 1 by toggleStream when it configures the push URL. onRtmpClientGetPic saves and
     * uploads snapshots only when it is not 0.
     */
    private int                  m_nClientType = 1;
    /**
     * Set by RecordVideo. When the RTMP configuration arrives later, onRtmpClientConfiged uses it
     * to repeat the push-URL request.
     */
    private boolean              m_isSingleStartVideoClicked = false;
    /**
     * Cover image from the image loader, attached to the share messages sent by WXSend.
     */
    public  Bitmap               m_bitForShare = null;
    private Button                m_btnReWatchEnd;
    public  Button                m_btnPopSendDanmu;   
    public  RefreshApplyListThread m_threadRefreshApplyList;
    public  VideoInfo              m_theVideoInfo;
    /**
     * Video id returned with the push URL, used when uploading stream snapshots.
     */
    public  String                 m_strRecordVideoID;
    /**
     * Set when streaming is requested or starts, and cleared on stop or error. While it is set,
     * setVideoUrl leaves the free-state layout alone and onStartRtmp does nothing.
     */
    public  boolean                m_isRtmpStarted = false;
    /**
     * Set once this viewer's join request is accepted. Only then may setVideoUrl switch the player
     * to the main video URL.
     */
    public  boolean                m_isApplyedSuccess =false;
    public  HideControlThread      m_threadHideControl;  
    public  RefreshVideoInfo       m_threadRefreshVideoInfo;
    public  QimThread              m_threadQim; 
    public  TimeShowThread         m_threadTimeShow;
    /**
     * Bottom margin of the record window as laid out, saved in InitRecordItem and restored when
     * the keyboard closes in portrait.
     */
    public  int                    m_noldMargin = 0;
    /**
     * True while a join request is pending. onDestroy withdraws the request with status "2" if it
     * is still set.
     */
    public  boolean                m_isApplying = false;
    /**
     * Cleared by RTMP errors 8 (audio) and 9 (camera), and reset to true in onStop. While either
     * is false, apply taps only show a toast and the apply-list thread stops polling.
     */
    public  boolean                m_isAudioValide = true;
    public  boolean                m_isCameraValide = true;
    
    
        
    /** 重置视频进度的时间 */
    public void ResetVideoTime(int nTimeHour, int nTimeMinute, int nTimeSecond)
    {      
        // Live videos are skipped because their clock comes from server time through InitTime. The
        // second is lowered by 2 and the code-1 tick then adds one, so an input of 0:01:30 leaves
        // the clock at 0:01:29, provided the tick runs.
        if(!m_theVideoInfo.mbIsLiveVideo)
        {      
            m_nTimeHour = nTimeHour;
            m_nTimeMinute = nTimeMinute;
            m_nTimeSecond = nTimeSecond-2;  
            Message msg = new Message();
            msg.what = 1;
            m_handleTime.sendMessage(msg);  
        }        
    }
    
    /** 初始化播放时间 **/
    public void InitTime(long lSCount)
    {
        // Splits a count of seconds into days, hours, minutes and seconds using unit sizes 1, 60,
        // 3600 and 86400; days are dropped. For example, 90061 seconds gives 1 day, hour 1, minute
        // 1 and second 1.
        int ss = 1;  
        int mi = ss * 60;  
        int hh = mi * 60;  
        int dd = hh * 24;  
        long lDay = lSCount / dd;  
        long lHour = (lSCount - (lDay * dd)) / hh;  
        long lMinute = (lSCount - (lDay * dd) - (lHour * hh)) / mi;  
        long lSecond = (lSCount - (lDay * dd) - (lHour * hh) - (lMinute * mi)) / ss; 
        // The first reading is kept as the baseline for isFirstWatch. It is only taken while the
        // baseline is still all zeros, so later calls move just the running clock.
        if ((m_nFirstTimeHour == 0) && (m_nFirstTimeMinute == 0) && (m_nFirstTimeSecond == 0))
        {
            m_nFirstTimeHour = (int)lHour;
            m_nFirstTimeMinute = (int)lMinute;
            m_nFirstTimeSecond = (int)lSecond;
        }
        m_nTimeHour = (int)lHour;
        m_nTimeMinute = (int)lMinute;
        m_nTimeSecond = (int)lSecond;
    }
    
    /**
     * Sets the end-panel thanks text with a different suffix for live and recorded videos, then
     * shows or hides the panel. The choice is mirrored into LogicLayer.m_isFinishTipShow so a
     * relaunched player restores it.
     */
    public void SetAndShowEndTips(boolean isShow)
    {  
        TextView textTop5 = (TextView)m_relaForThreeeTipsButtonEnd.findViewById(R.id.top5); 
        if(m_theVideoInfo.mbIsLiveVideo) 
        {
            textTop5.setText(m_cContext.getResources().getString(R.string.tip_for_thanks_for_watch1) + (m_theVideoInfo.mstrAuthor) + m_cContext.getResources().getString(R.string.tip_for_thanks_for_watch2));
        }
        else
        {
           textTop5.setText(m_cContext.getResources().getString(R.string.tip_for_thanks_for_watch1) + (m_theVideoInfo.mstrAuthor) + m_cContext.getResources().getString(R.string.tip_for_thanks_for_watch4));
        }
        
        if(isShow)
        {
            // Any exception while showing the panel or dismissing the dialog is swallowed, so the
            // cleanup steps below still run.
            try
            {
                m_relaForThreeeTipsButtonEnd.setVisibility(View.VISIBLE);
                QSLog.d("setOnCompletionListener", " ====>>>>>  Line 2030");
                LogicLayer.Instance(null).m_isFinishTipShow = true;
                if(m_dialogSingle.isShowing())
                {                    
                    m_dialogSingle.dismiss();
                } 
                
            }
            catch (Exception e) 
            {
               
            }
            
            m_popEditDanmu.dismiss();           
            mBufferingIndicator.setVisibility(View.GONE);
            // The player's own buffering indicator is hidden again 360 ms later, which covers a
            // late buffering event after pause.
            new Handler().postDelayed(new Runnable()
            {
                public void run() 
                {
                    
                    mVideoView.mMediaBufferingIndicator.setVisibility(View.GONE);
                }
            }, 360);
        }
        else
        {
            m_relaForThreeeTipsButtonEnd.setVisibility(View.GONE);
            LogicLayer.Instance(null).m_isFinishTipShow = false;
        }
    }
    
    /**
     * Updates LogicLayer's stored path and data, stops playback if the player was not yet
     * prepared, and adopts the new info. One second later it reloads the URL and restarts
     * playback, unless the end tips have appeared in the meantime.
     */
    public void ResetVideo(final VideoInfo theInfo)
    {
        Log.d("TestGetVideoInfo", "VideoPlayer  ====>>>>ResetVideo() ===>>>>   1624 ");        
        // Both updates need a non-empty URL list, because they read the first entry.
        if (theInfo.mlistVideoUrl.size() > 0)
        {
            LogicLayer.Instance(null).m_strVideoPath = theInfo.mlistVideoUrl.get(0);
        }
        if (theInfo.mlistVideoUrl.size() > 0)
        {
            LogicLayer.Instance(null).UpdateData(theInfo);
        }
        
        
        if(!LogicLayer.Instance(null).GetIsVideoPrepared()) 
        {
            mVideoView.stopPlayback();
        }
        videoInfoAssign(theInfo);  
        new Handler().postDelayed(new Runnable() 
        {
            public void run() 
            {
                if(m_relaForThreeeTipsButtonEnd.getVisibility() != View.VISIBLE)
                {
                    setVideoUrl(theInfo);
                    mVideoView.start();
                }
            }
        }, 1000);          
    }
    
    public void setVideoUrl(VideoInfo theInfo)
    {
        // Status 1 means child video open: the record windows are shown once the main video is
        // prepared, with the waiting panel matching m_isApplying.
        if(theInfo.miHadChildVideostatus == 1)//open
        {  
            
            if((LogicLayer.Instance(null).m_isVideoPrePared) && (m_relaRecord.getVisibility() != View.VISIBLE))
            {
                m_relaRecord.setVisibility(View.VISIBLE);
                m_relaRecordTemp.setVisibility(View.VISIBLE);
                if(m_isApplying)
                {
                    findViewById(R.id.rela_record_waiting).setVisibility(View.VISIBLE);
                }
                else
                {
                    findViewById(R.id.rela_record_waiting).setVisibility(View.GONE);
                }                
            }
            
            // After an accepted join, the player switches to the main video URL, but only when
            // that URL is set and differs from the current path, so repeated polls do not reload
            // the stream.
            if((m_isApplyedSuccess) &&( theInfo.mstrMainVideoUrl != null) &&(!mVideoView.m_strVideoPath.equals(theInfo.mstrMainVideoUrl)))
            {     
                mVideoView.setVideoPath(theInfo.mstrMainVideoUrl);
            }
        }  
        else if(theInfo.miHadChildVideostatus == 2)//free
        {
            // Status 2 means free. If this device is not streaming, the camera surface and record
            // windows are hidden and the player goes back to the first URL, loading it only when
            // the path differs.
            if(!m_isRtmpStarted)
            {
                if(mSurfaceView != null)
                {
                    mSurfaceView.setVisibility(View.GONE);
                }
                m_relaRecord.setVisibility(View.INVISIBLE);
                m_relaRecordTemp.setVisibility(View.INVISIBLE);
                if((mVideoView != null) &&(theInfo.mlistVideoUrl.size() > 0))
                {
                    if(mVideoView.m_strVideoPath == null)
                    {
                        mVideoView.setVideoPath(theInfo.mlistVideoUrl.get(0));
                    }
                    else if(!mVideoView.m_strVideoPath.equals(theInfo.mlistVideoUrl.get(0)))
                    {
                        mVideoView.setVideoPath(theInfo.mlistVideoUrl.get(0));
                    }
                }
                m_relaRecord.findViewById(R.id.rela_click_to_apply_bottom).setVisibility(View.GONE);
                m_relaRecordTemp.findViewById(R.id.rela_record_main_temp).setClickable(true);
                m_relaRecordTemp.findViewById(R.id.rela_click_to_apply_bottom_temp).setVisibility(View.GONE);
            } 
        } 
        else if((theInfo.miHadChildVideostatus == 3) && (m_relaRecord.getVisibility() == View.VISIBLE))//closed
        {
            // Status 3 means closed, handled only while the record window is visible. childClose
            // stops the recorder and hides the windows, then the first URL is reloaded if it
            // differs from the current path.
            childClose();
            if(theInfo.mlistVideoUrl.size() <= 0)
            {
                Log.d("", "");
            }    
            
            if((mVideoView != null) &&(theInfo.mlistVideoUrl.size() > 0))
            {
                if(mVideoView.m_strVideoPath == null)
                {
                    mVideoView.setVideoPath(theInfo.mlistVideoUrl.get(0));
                   
                }
                else if(!mVideoView.m_strVideoPath.equals(theInfo.mlistVideoUrl.get(0)))
                {
                    mVideoView.setVideoPath(theInfo.mlistVideoUrl.get(0));                  
                }
            }
            
        }
    }
    
    /**
     * Tears down the join UI: it hides the camera surface, drops the pending-apply state, stops
     * the recorder, and returns both record panels to their unapplied look with the temp panel
     * clickable again.
     */
    public void childClose()
    {
        if(mSurfaceView != null)
        {
            mSurfaceView.setVisibility(View.GONE);
        }
        
        m_isApplying = false;
        LogicLayer.Instance(null).GetRecordClient().Stop();
        m_relaRecord.setVisibility(View.GONE);
        m_relaRecordTemp.setVisibility(View.GONE);
        findViewById(R.id.rela_record_waiting).setVisibility(View.GONE);  
        m_relaRecord.findViewById(R.id.rela_click_to_apply_bottom).setVisibility(View.GONE);
        m_relaRecordTemp.findViewById(R.id.rela_record_main_temp).setClickable(true);
        m_relaRecordTemp.findViewById(R.id.rela_click_to_apply_bottom_temp).setVisibility(View.GONE);
    }
    
    /**
     * Adopts the new info only when it has a non-empty video id and at least one URL. The local
     * viewer count is carried over because UpdatePerson keeps it fresher than the server snapshot.
     */
    public void videoInfoAssign(VideoInfo theInfo)
    {
        if((theInfo.mstrVideoID != null) && (theInfo.mstrVideoID.length() > 0))
        {
            if(theInfo.mlistVideoUrl.size() > 0) 
            {
                int nViewerCount = m_theVideoInfo.miViewerCount;
                m_theVideoInfo = theInfo; 
                m_theVideoInfo.miViewerCount = nViewerCount; 
            }
        }
    }
    
    /**
     * Loads the shared VideoInfo from LogicLayer, overwrites it with any intent extras, and starts
     * Init at once or waits for the landscape configuration change.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        Log.d(LogicLayer.TAG1 , " =========>>>> onCreate");
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) 
        {
            savedInstanceState.getInt("Position");
        }
        // May be null when no player state exists yet; then it is created only if extras are
        // present.
        m_theVideoInfo = LogicLayer.Instance(null).GetVideoInfo();
        Bundle bun = null;  
        bun = getIntent().getExtras();
        String lstr1 = getIntent().toString();
        QSLog.d("getIntent().toString", lstr1);
        // Every extra key is read as a string only for the log line; the typed getters below read
        // the real fields.
        if (bun != null)
        {
            String lstr = "";
            Set<String> keySet = bun.keySet();
            String value;  
            for (String key:keySet)
            {  
                value = (String) bun.getString(key);  
                lstr += (key + ":" + value + "   ");
            } 
            QSLog.d("VideoPlayer  onCreate", lstr);
            
            if (m_theVideoInfo == null)
            {
                m_theVideoInfo = new VideoInfo();
            }
            m_theVideoInfo.mstrVideoID = bun.getString("video_id");
            m_theVideoInfo.mlCurTime = bun.getLong("current_time");
            m_theVideoInfo.mlBeginTime = bun.getLong("begin_time");
            m_theVideoInfo.miViewerCount = bun.getInt("viewer_count");
            m_theVideoInfo.mstrAddress = bun.getString("video_address");
            m_theVideoInfo.mstrAuthor = bun.getString("video_owner_nickname");
            m_theVideoInfo.miOrientation = bun.getInt("orientation");
            m_theVideoInfo.miWidth = bun.getInt("width");
            m_theVideoInfo.miHeight = bun.getInt("height");
            m_theVideoInfo.mstrImageUrl = bun.getString("img");
            m_theVideoInfo.miType = bun.getInt("video_type");
            m_theVideoInfo.mstrDorretiaID = bun.getString("video_owner");
            String lstrJsonArray = bun.getString("video_url");        
            // The intent's URL is appended to the list already held in the shared info rather than
            // replacing it.
            m_theVideoInfo.mlistVideoUrl.add(lstrJsonArray);
            m_theVideoInfo.mstrChannelID = bun.getString("fix_channel_id");
            m_theVideoInfo.mstrChannelTitle = bun.getString("title");
            m_theVideoInfo.mstrImageUrl = bun.getString("img");
            QSLog.d("getIntent().getExtras()", lstr);            
        } 
        
        // Orientation 1 on a phone asks for landscape. Init is only called here when the screen
        // is already landscape; otherwise the change arrives through onConfigurationChanged,
        // which calls Init. TV devices build the layout straight away.
        if(m_theVideoInfo.miOrientation == 1)
        {
            if(LogicLayer.Instance(null).isTV())
            {
                Init();
            }
            else
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                {
                    Init();
                }
            }
        }
        else
        {
            Init(); 
        } 
    } 
    
    /**
     * Builds the whole screen and can run more than once per activity: from onCreate and from
     * every onConfigurationChanged after stopThread. Each run re-inflates the layout, re-finds the
     * views, starts fresh threads and rewires listeners.
     */
    public void Init()
    { 
        setContentView(R.layout.activity_player_0_2);
        
        m_relaForThreeeTipsButtonEnd = (RelativeLayout)findViewById(R.id.video_player_three_button_end);
        // A finish panel left open by a previous instance is shown again right away.
        if(LogicLayer.Instance(null).m_isFinishTipShow)
        {
            m_relaForThreeeTipsButtonEnd.setVisibility(View.VISIBLE);
        }        
        setVideoMark();
        // The server gives this interval in seconds; QimThread sleeps in milliseconds.
        m_nQimTime = DSManager.Instance().GetQimDataTime() * 1000; 
        m_isCompleGet = false;
        m_textPerson = (TextView)this.findViewById(R.id.video_play_person_count);
        m_textPerson.setText(" " + m_theVideoInfo.miViewerCount + "  ");
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        InitRecordItem();
        m_relaVideoBottomLive = (RelativeLayout)findViewById(R.id.rela_video_bottom_live);
        m_relaVideoBottomRecord = (RelativeLayout)findViewById(R.id.rela_video_bottom_record);
        // Live videos use the bottom bar with the played-time clock, and recorded videos use the
        // bar with the seek bar; the show and hide animations act on m_relaFinalBottom.
        if(m_theVideoInfo.mbIsLiveVideo)
        {
            m_relaFinalBottom = m_relaVideoBottomLive;
        }
        else
        {
            m_relaFinalBottom = m_relaVideoBottomRecord;
        }
        m_seekProgress = (SeekBar)m_relaVideoBottomRecord.findViewById(R.id.seek_bar_record);
        m_textEndTime = (TextView)m_relaVideoBottomRecord.findViewById(R.id.text_record_time_total);
        m_textCurrentTime = (TextView)m_relaVideoBottomRecord.findViewById(R.id.text_record_time_current);
        m_imagePauseButton = (ImageButton)findViewById(R.id.image_video_play_control_middle_icon);
        // The seek bar and time views are found in the record bar even for live videos, where the
        // bar simply stays hidden.
        mMediaController = new MediaController(this); 
        mBufferingIndicator = (IndicatorView)findViewById(R.id.buffering_indicator);
        mBufferingIndicator.InitView();
        mBufferingIndicator.startAnimation();
        if(LogicLayer.Instance(null).m_isFinishTipShow)
        {
            mBufferingIndicator.setVisibility(View.GONE);
        }
        // Threads start before InitViews creates mVideoView and the danmaku view, so their first
        // loop runs only after a sleep.
        startThread();
        // The cover image becomes the share bitmap and the background of the buffering indicator
        // until onPrepared clears it.
        ImageLoader.getInstance().loadImage(m_theVideoInfo.mstrImageUrl, new SimpleImageLoadingListener() 
        {
    
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
            {
           
                m_bitForShare = loadedImage;
                mBufferingIndicator.SetBack(new BitmapDrawable(loadedImage));
            }
            
        });
        
        isLockScreenOn();
        m_cContext = this;
        InitViews();
        m_isConfigChanged = false;
               
        // LogicLayer receives this activity as its video context three seconds after setup.
        new Handler().postDelayed(new Runnable() 
        {
            public void run() 
            {
                LogicLayer.Instance(null).SetVideoContext(VideoPlayer.this);
            }
        }, 3000);
        // Playback is stopped if the screen is locked when the layout is built.
        if (isLockScreenOn())
        {
            mVideoView.stopPlayback();
        }
       /** 拿到弹幕内容 */         
        DSManager.Instance().GetDanmuku(m_theVideoInfo.mstrVideoID, "0", LogicLayer.Instance(null));        
    }
    
    /**
     * True only when neither tips panel is visible; the same test as IsShowDialog.
     */
    public boolean isShowPop()
    {
        boolean isShow = false;
        if((m_relaForThreeeTipsButtonBegin.getVisibility() != View.VISIBLE)&&(m_relaForThreeeTipsButtonEnd.getVisibility() != View.VISIBLE))
        {
            isShow = true;
        }
        
        return isShow;
    }
  
    // 录制小窗口类
    public void InitRecordItem()
    {
        // The drawer starts locked. initNaviState unlocks it later only for the owner of a live
        // video.
        m_NaviDrawer = (NaviDrawer)findViewById(R.id.navigation_drawer);
        m_NaviDrawer.Init(this);
        m_NaviDrawer.LockNavi();    
        this.findViewById(R.id.image_begin_record).setOnClickListener(new View.OnClickListener() 
        {           
            @Override
            public void onClick(View v) 
            {
                RecordVideo();
            }
        });
        m_relaRecord = (RelativeLayout)findViewById(R.id.rela_video);
        m_relaRecordTemp = (RelativeLayout)findViewById(R.id.rela_video_top_temp);
        // Sizes the record panels before the original bottom margin is saved, so the margin
        // restored later matches the sized layout.
        setRecordWindowSize();
        if (m_relaRecord != null)
        {
            FrameLayout.LayoutParams theParam = (FrameLayout.LayoutParams)m_relaRecord.getLayoutParams();
            m_noldMargin = theParam.bottomMargin;
        }
        m_relaRecord.setOnClickListener(new View.OnClickListener() 
        {           
            @Override
            public void onClick(View v) 
            {
            }
        }); 
        m_relaRecordTemp.setOnClickListener(new View.OnClickListener() 
        {           
            @Override
            public void onClick(View v) 
            {
                Log.d("","");
            }
        }); 
                
        // A camera index of 0 makes the recorder switch cameras once before any preview.
        if (LogicLayer.Instance(null).GetRecordClient().GetCamera() == 0)
        {
            LogicLayer.Instance(null).GetRecordClient().SwitchCamera();
        }
        this.findViewById(R.id.image_change_camera).setOnClickListener(new View.OnClickListener() 
        {           
            @Override
            public void onClick(View v) 
            {
                // The re-enable runs 500 ms later on the UI thread, so the button stays disabled
                // for that time and rapid taps cannot switch cameras repeatedly.
                new Handler().postDelayed(new Runnable() 
                {
                    public void run() 
                    {
                        findViewById(R.id.image_change_camera).setEnabled(true);
                    }
                }, 500);
                LogicLayer.Instance(null).GetRecordClient().SwitchCamera();
                findViewById(R.id.image_change_camera).setEnabled(false);
            }
        });
        
        // Stops the recorder. For the owner, the drawer entry is also reset through
        // ModifyOwnerState.
        this.findViewById(R.id.image_applyer_exit).setOnClickListener(new View.OnClickListener() 
        {           
            @Override
            public void onClick(View v) 
            {
                LogicLayer.Instance(null).GetRecordClient().Stop();
                if(LogicLayer.Instance(null).isOwner(m_theVideoInfo.mstrDorretiaID))
                {
                    m_NaviDrawer.ModifyOwnerState();
                }
                LogicLayer.Instance(null).toastString(VideoPlayer.this, "Stop Video!!!");
            }
        });

        
        
        this.findViewById(R.id.image_change_camera_temp).setOnClickListener(new View.OnClickListener() 
        {           
            @Override
            public void onClick(View v) 
            {
                new Handler().postDelayed(new Runnable() 
                {
                    public void run() 
                    {
                        findViewById(R.id.image_change_camera_temp).setEnabled(true);
                    }
                }, 500);
                LogicLayer.Instance(null).GetRecordClient().SwitchCamera();
                findViewById(R.id.image_change_camera_temp).setEnabled(false);
            }
        });
        
        this.findViewById(R.id.image_applyer_exit_temp).setOnClickListener(new View.OnClickListener() 
        {           
            @Override
            public void onClick(View v) 
            {
                LogicLayer.Instance(null).GetRecordClient().Stop(); 
                if(LogicLayer.Instance(null).isOwner(m_theVideoInfo.mstrDorretiaID))
                { 
                    m_NaviDrawer.ModifyOwnerState();
                }
                LogicLayer.Instance(null).toastString(VideoPlayer.this, "Stop Video!!!");                            
            }
        });      
    }
    /**
     * Applies LogicLayer's double-window size: width and height to the main, temp and waiting
     * panels, and width only to the two outer containers, whose height and margins stay as laid
     * out.
     */
    public void setRecordWindowSize()
    {
        FrameLayout.LayoutParams theRelaRecordParam = (FrameLayout.LayoutParams)m_relaRecord.getLayoutParams();
        FrameLayout.LayoutParams theRelaRecordParamTemp = (FrameLayout.LayoutParams)m_relaRecordTemp.getLayoutParams();
        RelativeLayout theRelaRecordMain = (RelativeLayout)m_relaRecord.findViewById(R.id.rela_record_main);
        RelativeLayout.LayoutParams theRelamainParam =(RelativeLayout.LayoutParams)theRelaRecordMain.getLayoutParams();
        
        RelativeLayout theRelaRecordMainTemp= (RelativeLayout)m_relaRecordTemp.findViewById(R.id.rela_record_main_temp);
        RelativeLayout.LayoutParams theRelamainParam1 =(RelativeLayout.LayoutParams)theRelaRecordMainTemp.getLayoutParams();
        
        RelativeLayout theRelaRecordWaiting= (RelativeLayout)m_relaRecord.findViewById(R.id.rela_record_waiting);
        RelativeLayout.LayoutParams theRelawaitingParam = (RelativeLayout.LayoutParams)theRelaRecordWaiting.getLayoutParams();
        
        RelativeLayout.LayoutParams theParam = LogicLayer.Instance(null).getDoubleWindowSize();  
        theRelamainParam.width = theParam.width;
        theRelamainParam.height = theParam.height;
        
        theRelamainParam1.width = theParam.width;
        theRelamainParam1.height = theParam.height;
        
        theRelawaitingParam.width = theParam.width;
        theRelawaitingParam.height = theParam.height;
        theRelaRecordParam.width = theParam.width;
        theRelaRecordParamTemp.width = theParam.width;
               
         theRelaRecordMainTemp.setLayoutParams(theRelamainParam1);
         theRelaRecordMain.setLayoutParams(theRelamainParam);
        theRelaRecordWaiting.setLayoutParams(theRelawaitingParam);
        m_relaRecord.setLayoutParams(theRelaRecordParam);
        m_relaRecordTemp.setLayoutParams(theRelaRecordParamTemp);
        
    }
    
    /**
     * Shows the applicant count as plain text; the empty string only turns the int into a String.
     */
    public void SetApplyerCount(int nCount)
    {
        ((TextView)findViewById(R.id.text_applyer_count)).setText("" + nCount);
    }
    
    /**
     * Builds the drawer entry for the owner: the owner's id, the local display name with the
     * anchor label in parentheses, status 0 and update time 0.
     */
    public ApplyInfo CreateOwnerInfo()
    {
        ApplyInfo theInfo = new ApplyInfo();        
        theInfo.mstrDorretiaID = m_theVideoInfo.mstrDorretiaID;
        String strTemp = getResources().getString(R.string.anchor);
        theInfo.mstrNickname = LogicLayer.Instance(null).m_strCKPersonName + "( " + strTemp +" )";
        theInfo.miStatus = 0;
        theInfo.mlUpdatetime = 0;
        theInfo.mstrVideoID = m_theVideoInfo.mstrVideoID;
        return theInfo;
    }
    
    /**
     * Only the owner of a live video gets an unlocked drawer with the owner entry and the record
     * top bar; everyone else stays locked.
     */
    public void initNaviState()
    {
        if(LogicLayer.Instance(null).isOwner(m_theVideoInfo.mstrDorretiaID) && m_theVideoInfo.mbIsLiveVideo)
        {
            m_NaviDrawer.UnLockNavi();
            m_NaviDrawer.addOwnerInfo(CreateOwnerInfo());
            // With a child video already open, LogicLayer is told to open the child view when the
            // drawer opens.
            if(m_theVideoInfo.miHadChildVideostatus == 1)
            {
                LogicLayer.Instance(null).m_isNeedOpenWhenNaviOpen = true;
            }
            findViewById(R.id.rela_record_top).setVisibility(View.VISIBLE);
            findViewById(R.id.img_click_apply).setVisibility(View.INVISIBLE);
            
            // These listeners replace the apply-on-tap listeners set in InitViews, so for the
            // owner a tap on the record windows opens the drawer instead of sending a join
            // request.
            m_relaRecord.findViewById(R.id.rela_record_main).setOnClickListener(new View.OnClickListener() 
            {           
                @Override
                public void onClick(View v) 
                {
                    m_NaviDrawer.OpenDrawer();
                }
            });
            
            m_relaRecordTemp.findViewById(R.id.rela_record_main_temp).setOnClickListener(new View.OnClickListener() 
            {           
                @Override
                public void onClick(View v) 
                {
                    m_NaviDrawer.OpenDrawer();
                }
            });  
        }
        else
        {
            m_NaviDrawer.LockNavi();
        }
    }
    
    /**
     * Shows the record windows and blocks further taps on the start button. If an RTMP
     * configuration already exists it asks for a push URL now; otherwise onRtmpClientConfiged asks
     * once the configuration arrives.
     */
    public void RecordVideo()
    {
            m_relaRecord.setVisibility(View.VISIBLE);
            m_relaRecordTemp.setVisibility(View.VISIBLE);
            LogicLayer.Instance(null).toastString(VideoPlayer.this, "Begin_record()====>>>>>");  
            m_isSingleStartVideoClicked = true;
            findViewById(R.id.image_begin_record).setClickable(false);
            if (LogicLayer.Instance(null).GetRtmpConfig() != null)
            {
                // Portrait maps to Surface.ROTATION_0, which is 0, and everything else maps to 1.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                {
                    m_nCurrentOrien = Surface.ROTATION_0;
                }
                else
                {
                    m_nCurrentOrien = 1;
                }
                
                // For orientation 1 the configured size goes out as is; for 0 it is swapped. A
                // 640x480 configuration in portrait therefore requests width 480 and height 640.
                if (m_nCurrentOrien == 1)
                {                  
                    DSManager.Instance().GetPushUrl("" + LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miFPS, LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miWidth,
                                                    LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miHeight,
                                                    LogicLayer.Instance(null).GetRtmpConfig().toString(), m_nCurrentOrien,
                                                    "", this);
                }
                else
                {
                    DSManager.Instance().GetPushUrl("" + LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miFPS, LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miHeight,
                                                    LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miWidth,
                                                    LogicLayer.Instance(null).GetRtmpConfig().toString(), m_nCurrentOrien,
                                                    "", this);
                }
            }
        
    }
    
    /**
     * Refreshes the system clock text, shows the media controller, and slides the bars in. The
     * pause button appears only for recorded videos when no tips panel and no buffering indicator
     * are showing.
     */
    public void ShowVideoWidget()
    {
        SetSystemTime();
        mMediaController.show();
        if (!m_theVideoInfo.mbIsLiveVideo)
        {
            if((m_relaForThreeeTipsButtonEnd.getVisibility() != View.VISIBLE)&&(m_relaForThreeeTipsButtonBegin.getVisibility() != View.VISIBLE) && (mBufferingIndicator.getVisibility() != View.VISIBLE) )
            {
                m_imagePauseButton.startAnimation(m_animModalIn);
                m_imagePauseButton.setVisibility(View.VISIBLE);
            }
        }
        ShowTopAndBottomWithAnim(true); 
    }
    /**
     * Mirror of ShowVideoWidget, with the same conditions for animating the pause button away.
     */
    public void HideVideoWidget()
    {
        mMediaController.HideMediaController(); 
        if (!m_theVideoInfo.mbIsLiveVideo)
        {
            if((m_relaForThreeeTipsButtonEnd.getVisibility() != View.VISIBLE)&&(m_relaForThreeeTipsButtonBegin.getVisibility() != View.VISIBLE) &&(mBufferingIndicator.getVisibility() != View.VISIBLE))
            {
                m_imagePauseButton.startAnimation(m_animModalOut);
                m_imagePauseButton.setVisibility(View.GONE);
            }
        }
        ShowTopAndBottomWithAnim(false);
    }   
     
    /**
     * Called with true when playback runs and false when it stalls. Each call also sends code 3,
     * so the controls are hidden.
     */
    public void SetIsUpdateTime(boolean isUpdateTime)
    {
        Log.d("TestGetVideoInfo", "VideoPlayer  ====>>>>SetIsUpdateTime() ===>>>>   m_isUpdateTime===>>>  " + m_isUpdateTime);
        m_isUpdateTime = isUpdateTime;
        Message msg = new Message();
        msg.what = 3;
        m_handleTime.sendMessage(msg);  
        if(LogicLayer.IS_SHOW_VIDEO_DEBUG_INFO) 
        {
            String strSocket = mVideoView.GetVideoSocket();
            ((TextView)findViewById(R.id.text_ip)).setText(strSocket);
        }       
        // On a stall after the first watch, the buffer thread starts polling video info; while
        // playing it is idle.
        if(!isUpdateTime)
        {
            if((!isFirstWatch()) && (m_threadBufferWait!=null))
            {
                m_threadBufferWait.m_isThreadRun = true;
            }
        }
        else
        {
            if(m_threadBufferWait!=null)
            {
                m_threadBufferWait.m_isThreadRun = false;  
            }
        }
    }
    
    /**
     * Finishes the activity; while m_isOnRestart is false it also clears m_isInitTime.
     */
    public void Finish()
    {      
        finish();
        if(!m_isOnRestart)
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
        Log.d(LogicLayer.TAG1 , " =========>>>> onResume  ===>>>> 723");
       
    }
    /**
     * Makes this activity LogicLayer's video context again and, for a recorded video without the
     * end panel, seeks back to the saved progress. It then resumes playback and starts a new set
     * of threads to replace those stopped in onStop.
     */
    @Override
    protected void onRestart()
    {
        Log.d(LogicLayer.TAG1 , " =========>>>> onRestart  ===>>>> 728");
        LogicLayer.Instance(null).SetVideoContext(this);
        m_isOnRestart = true;
        if(!m_theVideoInfo.mbIsLiveVideo) 
        {
            // -1 in GetRecordProgress means no saved position.
            if(LogicLayer.Instance(null).GetRecordProgress() != -1 && !LogicLayer.Instance(null).m_isFinishTipShow)
            {
                mVideoView.seekTo(LogicLayer.Instance(null).GetRecordProgress());
            }
        }
        mVideoView.start(); 
        startThread();
        super.onRestart();
    }
    /**
     * Starts fresh threads for comments, video-info refresh, control hiding, network-quality
     * reports and the clock; each start creates new objects.
     */
    public void startThread()
    {
        m_threadAddDanmu = new AddDanmuThread();
        m_threadAddDanmu.start();     
        m_threadRefreshVideoInfo = new RefreshVideoInfo();
        m_threadRefreshVideoInfo.start();
        
        m_threadHideControl = new HideControlThread();
        m_threadHideControl.start();  
        
        m_threadQim = new QimThread();
        m_threadQim.start(); 
        
        m_threadTimeShow = new TimeShowThread(); 
        m_threadTimeShow.start();
        
        // The apply-list and buffer-wait threads are recreated here only when an apply-list thread
        // already exists. Otherwise the buffer thread is created in onPrepared and the apply-list
        // thread after a successful join.
        if(m_threadRefreshApplyList != null)
        {
            m_threadRefreshApplyList = new RefreshApplyListThread();
            m_threadRefreshApplyList.start();
        }       
        if(m_threadRefreshApplyList != null)
        {
            m_threadBufferWait = new BufferWaitThread();
            m_threadBufferWait.start();
        }
    }
    /**
     * Sets each thread's stop flag and interrupts it, so a thread asleep in its loop wakes. The
     * InterruptedException is caught inside the loop, which then sees the flag and exits.
     */
    public void stopThread()
    {
        if(m_threadAddDanmu != null)
        {
            m_threadAddDanmu.m_isStop = true;
            m_threadAddDanmu.interrupt();
        }   
         
        if(m_threadTimeShow != null)
        {
            m_threadTimeShow.m_isStop = true;
            m_threadTimeShow.interrupt();
        }
                
        if(m_threadHideControl != null)
        {
            m_threadHideControl.m_isStop = true;
            m_threadHideControl.interrupt();
        }  
        
        if(m_threadBufferWait != null)
        {
            m_threadBufferWait.m_isStop = true;
            m_threadBufferWait.interrupt();
        }
        
        if(m_threadRefreshApplyList != null)
        {
            m_threadRefreshApplyList.m_isStop = true;
            m_threadRefreshApplyList.interrupt();
        }
        
        if(m_threadRefreshVideoInfo != null)
        {
            m_threadRefreshVideoInfo.m_isStop = true;
            m_threadRefreshVideoInfo.interrupt();
        }
        
        if(m_threadQim != null)
        {
            m_threadQim.m_isStop = true;
            m_threadQim.interrupt();
        }
    }    
    
    /**
     * Pauses playback, and stops it fully for live streams, which cannot resume from the same
     * point. It then stops the recorder and all threads and clears the audio and camera error
     * flags for the next start.
     */
    @Override
    protected void onStop() 
    {
        Log.d(TAG5 , " =========>>>> onStop  ===>>>> 742");
        if (mVideoView  != null) 
        {
            mVideoView.pause();
            if(m_theVideoInfo.mbIsLiveVideo)
            {
                mVideoView.stopPlayback();
            }          
        }
        LogicLayer.Instance(null).GetRecordClient().Stop();
        stopThread();
        m_isAudioValide = true;
        m_isCameraValide = true;
    
        super.onStop();
    } 
    
    /**
     * Saves the controller's current position into LogicLayer and pushes the current video info
     * there, so a relaunched or restarted player can continue from it.
     */
    @Override
    protected void onPause() 
    {  
        if(mMediaController != null)
        {
            int i = (int)mMediaController.setProgress();      
            if(m_isInitTime)
            {
                LogicLayer.Instance(null).SetRecordProgress((int)mMediaController.setProgress());
            }      
            LogicLayer.Instance(null).SetRecordProgress((int)mMediaController.setProgress());
        }
     
        Log.d(LogicLayer.TAG1 , " =========>>>> onPause  ===>>>> 753");
        // Sent before the popup is dismissed, so LogicLayer holds the state even if the activity
        // is then destroyed.
        LogicLayer.Instance(null).UpdateData(m_theVideoInfo);
        if(m_popEditDanmu != null)
        {
            m_popEditDanmu.dismiss();
        } 
 
        super.onPause();
    }
    
    /**
     * Hides the soft keyboard attached to the window of the given view.
     */
    private void HideKeyboard(View v) 
    {  
        InputMethodManager systemService = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
        
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
    }
    
    /**
     * Rebuilds the screen for the new orientation. The old threads are stopped first because Init
     * starts new ones.
     */
    @Override  
    public void onConfigurationChanged(Configuration newConfig) 
    {  
        super.onConfigurationChanged(newConfig);
        stopThread();
        Init();  
    }
    
    /**
     * Withdraws a pending join, stops the threads and resets the shared flags. A full teardown
     * happens only when the activity is not being rebuilt for a configuration change.
     */
    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
        // A join still pending is withdrawn with status "2".
        if(m_isApplying)
        {
            DSManager.Instance().ApplyJoinChildVideo(m_theVideoInfo.mstrVideoID, "2", "", this);
        }
        Log.d(TAG5 , " =========>>>> onDestroy  ===>>>> 786");
        m_NaviDrawer.stopRefreshApplyerThread();
        
        m_threadAddDanmu.m_isStop = true;
        LogicLayer.Instance(null).m_isFinishTipShow = false;
        LogicLayer.Instance(null).m_nRecordProgress = 0;
        LogicLayer.Instance(null).SetIsShareSucess(false);
        if(m_threadRefreshVideoInfo != null)
        {
            m_threadRefreshVideoInfo.m_isStop = true;
        }
               
        if (mDanmakuView != null)
        {
            // dont forget release!
            mDanmakuView.release();
            mDanmakuView = null;
        }
        if(m_threadBufferWait != null)
        {
            m_threadBufferWait.m_isStop = true;
        } 
        
        m_threadHideControl.m_isStop = true;
        m_threadTimeShow.m_isStop = true;
        if(m_threadRefreshApplyList != null)
        {
            m_threadRefreshApplyList.m_isStop = true;
        }        
        m_isUpdateTime = false;
        // A configuration change skips this block so the shared state and the surface callback
        // stay in place for the rebuilt activity.
        if (!m_isConfigChanged)
        {
            m_listOwnerDanmu.clear();

            LogicLayer.Instance(null).UpdateAndRefresh(m_theVideoInfo);
            // -1 releases the orientation lock that toggleStream recorded in LogicLayer.
            LogicLayer.Instance(null).m_nOriLocked = -1;
            if (mSurfaceView != null)
            {
                mSurfaceView.getHolder().removeCallback(this);
            }
            
            // After a restart, another instance may already be the video context, so it is cleared
            // only when this instance never restarted.
            if(!m_isOnRestart)
            {
                LogicLayer.Instance(null).SetVideoContext(null);
            }  
            
                  
            String strVideoID = m_theVideoInfo.mstrVideoID;
            // The third argument is 1 for live and 0 for recorded, the same as the opening report
            // in onPrepared, which passes 1 as the second argument instead of 0.
            if(m_theVideoInfo.mbIsLiveVideo)
            {
                DSManager.Instance().StatisticViewCount(strVideoID, 0, 1, null);
            }
            else
            {
                DSManager.Instance().StatisticViewCount(strVideoID, 0, 0, null);
            }
            // -2 in the record progress marks that the player was closed.
            LogicLayer.Instance(null).SetRecordProgress(-2);
        }
    }
    
    /**
     * Same as HideKeyboard: hides the soft keyboard for the view's window.
     */
    private void hideKeyboard(View v) 
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    
    /** 获取手机锁屏状态 */
    public boolean isLockScreenOn() 
    {
        // True while the keyguard restricts input, that is, while the lock screen is up.
        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }
    
    /** 由外部调用。更新在线人数 */
    public void UpdatePerson(int nPerson)
    {      
        // Updates both the on-screen count and the stored count, which videoInfoAssign then keeps
        // when server info replaces the object.
        m_textPerson.setText(" " + nPerson + "   ");
        m_theVideoInfo.miViewerCount = nPerson;
    }
    
    /**
     * Called before destroy during a configuration change; the flag set here makes onDestroy skip
     * its full teardown.
     */
    @Override
    public Object onRetainNonConfigurationInstance()
    {
        m_isConfigChanged = true;
        return super.onRetainNonConfigurationInstance();
    }
    
    /** 主体要素初始化 */
    @SuppressLint("ClickableViewAccessibility")
    public void InitViews()
    {
        
       
        // Asks for video info and the viewer count. The info answer comes back into OnCallBack,
        // and the count goes to LogicLayer.
        DSManager.Instance().GetVideoInfo(m_theVideoInfo.mstrVideoID, this); 
        DSManager.Instance().GetVideoViewerCount(m_theVideoInfo.mstrVideoID, LogicLayer.Instance(null));
        
        String strText = m_cContext.getResources().getString(R.string.play_dialog_error3);         
        // The dialog's text comes from play_dialog_error3. It is cancelable, though not by a touch
        // outside, because the second setCanceledOnTouchOutside call overrides the first.
        m_dialogSingle = new DialogContextSingleButton(this); 
        m_dialogSingle.setContentText(strText);
        m_dialogSingle.setCancelable(true);
        m_dialogSingle.setCanceledOnTouchOutside(true);
        m_dialogSingle.setConfirmText(m_cContext.getResources().getString(R.string.make_sure));
        m_dialogSingle.setTitleVisisble(false);
        m_dialogSingle.setCanceledOnTouchOutside(false);
        // Cancelling or confirming both finish the player; its visibility also pauses the clock
        // tick.
        m_dialogSingle.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) 
            {
                
                Finish();
            }
        });
        m_dialogSingle.setConfirmClickListener(new DialogContextSingleButton.OnSweetClickListener()
        {
      
            @Override
            public void onClick(DialogContextSingleButton sweetAlertDialog) 
            {
                
                Finish();
                m_dialogSingle.dismissWithAnimation();
            }
        });
             
        TextView textTop5 = (TextView)m_relaForThreeeTipsButtonEnd.findViewById(R.id.top5);
        textTop5.setText(m_cContext.getResources().getString(R.string.tip_for_thanks_for_watch1) + (m_theVideoInfo.mstrAuthor) + m_cContext.getResources().getString(R.string.tip_for_thanks_for_watch2));
        
        TextView textTop6 = (TextView)m_relaForThreeeTipsButtonEnd.findViewById(R.id.text6);
        textTop6.setText("");
        
        m_relaForThreeeTipsButtonEnd.setOnClickListener(new View.OnClickListener() {           
            @Override
            public void onClick(View v) 
            {
                Log.d("", "");
                
            }
          });
        // Return-home clears LogicLayer's context first, so nothing later drives this finished
        // activity.
        Button m_btnReturnHomeEnd = (Button)m_relaForThreeeTipsButtonEnd.findViewById(R.id.btn_continue_video);
        m_btnReturnHomeEnd.setOnClickListener(new View.OnClickListener() 
        {           
          @Override
          public void onClick(View v) 
          {
              LogicLayer.Instance(null).SetVideoContext(null);
              Finish();
          }
        });   
        
        Button m_btnShare2OtherEnd = (Button)m_relaForThreeeTipsButtonEnd.findViewById(R.id.introduce_to_other);
        m_btnShare2OtherEnd.setOnClickListener(new View.OnClickListener() 
        {           
            @Override
            public void onClick(View v) 
            {
                m_menuWindow.showAtLocation((View) findViewById(R.id.frame_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);  
                
            }
        });   
        
        
        m_btnReWatchEnd = (Button)m_relaForThreeeTipsButtonEnd.findViewById(R.id.btn_stop_video);
        // Re-watch clears the finish flag and the saved progress, seeks to the start, locks the
        // drawer, then asks LogicLayer to relaunch the player and finishes this one.
        m_btnReWatchEnd.setOnClickListener(new View.OnClickListener() 
        {
            
            @Override
            public void onClick(View v) 
            {
                m_isInitTime = false;
                LogicLayer.Instance(null).m_isFinishTipShow = false;
                LogicLayer.Instance(null).m_nRecordProgress = 0;                 
                mVideoView.seekTo(0);  
                m_NaviDrawer.LockNavi();
                LogicLayer.Instance(null).RestartVideoPlayer();
                Finish();
            }
        });
        
        m_relaForThreeeTipsButtonBegin = (RelativeLayout)findViewById(R.id.video_player_three_button_begin);
        
        TextView textTop51 = (TextView)m_relaForThreeeTipsButtonBegin.findViewById(R.id.top5);
        textTop51.setText(m_theVideoInfo.mstrAuthor + m_cContext.getResources().getString(R.string.tip_for_thanks_for_watch3));
        
        TextView textTop61 = (TextView)m_relaForThreeeTipsButtonBegin.findViewById(R.id.text6);
        textTop61.setText("");  
        
        m_relaForThreeeTipsButtonBegin.setOnClickListener(new View.OnClickListener() 
        {           
                @Override
                public void onClick(View v) 
                {
                    Log.d("", "");
                    
                }
              });
        Button m_btnReturnHomeBegin = (Button)m_relaForThreeeTipsButtonBegin.findViewById(R.id.btn_continue_video);
        m_btnReturnHomeBegin.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                LogicLayer.Instance(null).SetVideoContext(null);
                Finish();
            }
        });  
        
        Button m_btnShare2OtherBegin = (Button)m_relaForThreeeTipsButtonBegin.findViewById(R.id.introduce_to_other);
        m_btnShare2OtherBegin.setOnClickListener(new View.OnClickListener() 
        {           
            @Override
            public void onClick(View v) 
            {
                m_menuWindow.showAtLocation((View) findViewById(R.id.frame_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);  
                
            }
        });  
        // The begin panel's re-watch relaunches without resetting the progress or the finish flag.
        Button m_btnReWatchBegin = (Button)m_relaForThreeeTipsButtonBegin.findViewById(R.id.btn_stop_video);
        m_btnReWatchBegin.setOnClickListener(new View.OnClickListener() 
        {
            
            @Override
            public void onClick(View v) 
            {
                m_isInitTime = false;
                LogicLayer.Instance(null).RestartVideoPlayer();
                Finish();
                
            }
        });
        // The begin panel is found only now, so setVideoMark runs here again after Init's first
        // call.
        if (m_theVideoInfo.mlistVideoUrl.size() > 0)
        {
            setVideoMark();
            Intent intent = getIntent();
            String intentAction = intent.getAction();
            // When the activity was opened to view a link, the intent data replaces the first URL
            // in the list.
            if (!TextUtils.isEmpty(intentAction) && intentAction.equals(Intent.ACTION_VIEW) && (m_theVideoInfo.mlistVideoUrl.size() > 0))
            {
                m_theVideoInfo.mlistVideoUrl.remove(0);
                String strTemp = intent.getDataString();
                m_theVideoInfo.mlistVideoUrl.add(0, strTemp);
            }
        }
  
        // Everything below uses this view, so it must be found before the listeners and the
        // playback setup.
        mVideoView = (VideoView) findViewById(R.id.video_view);            
        mVideoView.setZOrderOnTop(false);
        
        // Popup holding the comment input; the fling-up gesture shows it above the navigation bar.
        m_popEditDanmu = new CKKJPopEdit(this, null, R.layout.video_play_edit);
        m_popEditDanmu.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            // 弹窗关闭后延时收起仍显示的软键盘
            public void onDismiss()
            {
                // toggleSoftInput flips the keyboard state. Clearing m_isKeyboardShowing after the
                // 200 ms run stops the 800 ms run from toggling the keyboard back open; the later
                // run acts only if the flag was set again in between.
                new Handler().postDelayed(new Runnable() 
                {
                    public void run() 
                    {
                        if (m_isKeyboardShowing)
                        {                          
                            InputMethodManager systemService = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            systemService.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            m_isKeyboardShowing = false;
                        }
                    }
                }, 200);
                new Handler().postDelayed(new Runnable() 
                {
                    public void run() 
                    {
                        if (m_isKeyboardShowing)
                        {                            
                            InputMethodManager systemService = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            systemService.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            m_isKeyboardShowing = false;
                        }
                    }
                }, 800);
            }
        });
        // Both the Done key in landscape and the Send button post the text through
        // addWatcherDanmaku, clear the field and close the popup.
        m_editPopDanmu =   (EditText)m_popEditDanmu.GetMenuView().findViewById(R.id.edit_pop_danmu_text);   
        m_editPopDanmu =   (EditText)m_popEditDanmu.GetMenuView().findViewById(R.id.edit_pop_danmu_text);
        m_editPopDanmu.setOnEditorActionListener(new TextView.OnEditorActionListener() 
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
            {
                 // The Done action posts only in landscape. Returning false lets the editor keep
                 // its default handling.
                 if (actionId == EditorInfo.IME_ACTION_DONE && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
                 {           
                     String strDanmu = m_editPopDanmu.getText().toString();
                     addWatcherDanmaku(true, strDanmu);
                     m_editPopDanmu.setText("");
                     m_popEditDanmu.dismiss();
                     }
                     return false;
             }
         });
        m_btnPopSendDanmu = (Button)m_popEditDanmu.GetMenuView().findViewById(R.id.btn_pop_send_danmu);      
        m_btnPopSendDanmu.setOnClickListener(new View.OnClickListener() 
        {
            
            @Override
            public void onClick(View v) 
            {
                String strDanmu = m_editPopDanmu.getText().toString();           
                addWatcherDanmaku(true, strDanmu);
                m_editPopDanmu.setText("");
                m_editPopDanmu.clearFocus();
                m_popEditDanmu.dismiss();                
            }
        });
        
         // Shared touch filter for the comment image and the record panels. It tells taps from
         // swipes, so taps reach the click listeners and long vertical swipes reach the gesture
         // detector.
         View.OnTouchListener listenerTouch = new View.OnTouchListener() 
         {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) 
            {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                     Log.d(TAG4, "ACTION_DOWN ===>>>>  xDown   " + xDown + " ==>>  yDown     " + yDown);
                     xDown = event.getX(); 
                     yDown = event.getY();
                   
                }
                
               // An up event with less than 6 px of horizontal movement returns false, so the view
               // handles it as a click. For example, going from x 100 to x 103 counts as a tap.
               if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    xUp = event.getX();
                    yUp = event.getY();
                    Log.d(TAG4, "ACTION_UP ===>>>>  xUp   " + xUp + " ==>>  yUp     " + yUp);                
                    if(Math.abs(xDown - xUp) < 6)
                    {
                        return false;
                    }
                    else
                    {
                        // A vertical move over 60 px is given to the detector for fling handling
                        // and the event is consumed, so no click fires.
                        if(Math.abs(yDown - yUp) > 60)
                        {
                            Log.d(TAG4, "Math.abs(yDown - yUp) > 60  =======>>>>>>>>>>>>>>>>>>>");
                            mGestureDetector.onTouchEvent(event);
                            return true;
                        }
                    }
                }
                return mGestureDetector.onTouchEvent(event);
            }
        };
        findViewById(R.id.image_danmu_top).setOnTouchListener(listenerTouch);
        findViewById(R.id.image_danmu_top).setOnClickListener(new View.OnClickListener() 
        {
            
            @Override
            public void onClick(View v) 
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
        });
        // The same filter guards the record panels, so a swipe across them does not also send a
        // join request.
        m_relaRecord.findViewById(R.id.rela_record_main).setOnTouchListener(listenerTouch);  
        m_relaRecordTemp.findViewById(R.id.rela_record_main_temp).setOnTouchListener(listenerTouch); 
        m_relaRecord.findViewById(R.id.rela_record_waiting).setOnTouchListener(listenerTouch); 
        m_relaRecord.findViewById(R.id.rela_record_waiting).setOnClickListener(new View.OnClickListener() 
        {
            
            @Override
            public void onClick(View v) 
            {
                Log.d("", "");
                
            }
        });
        // Tapping the record window asks to join the live unless a request is already waiting. If
        // an RTMP error disabled the mic or camera, only a toast explains why.
        m_relaRecord.findViewById(R.id.rela_record_main).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if(findViewById(R.id.rela_record_waiting).getVisibility() != View.VISIBLE)
                {
                    if(m_isAudioValide && m_isCameraValide)
                    {
                        DSManager.Instance().ApplyJoinChildVideo(m_theVideoInfo.mstrVideoID, "1", "", VideoPlayer.this);
                        if(LogicLayer.IS_SHOW_VIDEO_DEBUG_INFO)
                        {
                            Toast.makeText(VideoPlayer.this, "Watcher Apply Video!!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        if(!m_isAudioValide)
                        {
                            Toast.makeText(VideoPlayer.this, getResources().getString(R.string.mac_error), Toast.LENGTH_SHORT).show();
                        }
                        
                        if(!m_isCameraValide)
                        {
                            Toast.makeText(VideoPlayer.this, getResources().getString(R.string.dialog_connect_camera_error), Toast.LENGTH_SHORT).show();
                        }
                        
                    }
                   
                }
            }
        });
        // Same join logic for the temp record window.
        m_relaRecordTemp.findViewById(R.id.rela_record_main_temp).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if(findViewById(R.id.rela_record_waiting).getVisibility() != View.VISIBLE)
                {
                    
                    if(m_isAudioValide && m_isCameraValide)
                    {
                        DSManager.Instance().ApplyJoinChildVideo(m_theVideoInfo.mstrVideoID, "1", "", VideoPlayer.this);
                        if(LogicLayer.IS_SHOW_VIDEO_DEBUG_INFO)
                        {
                            Toast.makeText(VideoPlayer.this, "Watcher Apply Video!!!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        if(!m_isAudioValide)
                        {
                            Toast.makeText(VideoPlayer.this, getResources().getString(R.string.mac_error), Toast.LENGTH_SHORT).show();
                        }
                        
                        if(!m_isCameraValide)
                        {
                            Toast.makeText(VideoPlayer.this, getResources().getString(R.string.dialog_connect_camera_error), Toast.LENGTH_SHORT).show();
                        }
                        
                    }
                   
                }
            }
        });       
        
        // Touches on the video go straight to the gesture detector through onTouch.
        mVideoView.setOnTouchListener(this);   
               
        // On completion the player either moves on to the next URL or shows the end state. For
        // live streams it asks for fresh info to decide whether to relaunch.
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() 
        {
            @Override
            public void onCompletion(IMediaPlayer mp) 
            {
               int i = (int) mMediaController.setProgress();               
               Message msg = new Message();
               msg.what = 3;
               m_handleTime.sendMessage(msg);  
         
   
                    // With URLs left, the index advances, progress resets to 0 and the player
                    // relaunches through LogicLayer. With 3 URLs and index 0, the next run plays
                    // index 1.
                    if((LogicLayer.Instance(null).m_nVideoURLIndex) < (m_theVideoInfo.mlistVideoUrl.size()-1)) 
                    {       
                        LogicLayer.Instance(null).m_nVideoURLIndex ++;                        
                        LogicLayer.Instance(null).m_nRecordProgress = 0;
                        mVideoView.seekTo(LogicLayer.Instance(null).m_nRecordProgress);  
                        LogicLayer.Instance(null).RestartVideoPlayer();
                        Finish();                     
                    }
                    else
                    {
                         // The end panel appears only for recorded videos that have advanced past
                         // their first reading, and the index resets to 0 for the next open.
                         if((!isFirstWatch()) && (!m_theVideoInfo.mbIsLiveVideo) )
                         {
                             SetAndShowEndTips(true);
                             QSLog.d("setOnCompletionListener", " ====>>>>>  Line 1250");
                             m_relaForThreeeTipsButtonBegin.setVisibility(View.GONE);
                             mBufferingIndicator.setVisibility(View.GONE);
                             LogicLayer.Instance(null).m_nVideoURLIndex = 0;
                             mVideoView.pause();
                         }
                         // m_isCompleGet makes the next video-info answer relaunch the player if
                         // the server still calls it live.
                         if(m_theVideoInfo.mbIsLiveVideo)
                         {
                             m_isCompleGet = true;
                             DSManager.Instance().GetVideoInfo(m_theVideoInfo.mstrVideoID, VideoPlayer.this);
                         }                        
                    }
                m_isUpdateTime = false;
                m_isInitTime = false;               
            } 
         
        });      
        // On the first prepare it reports the view and adds the history entry once, marks the
        // video prepared in LogicLayer, shows an open child window, hides buffering and starts the
        // clock.
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(IMediaPlayer mp)
            {
                Log.d("222222222222222", "mVideoView ====>>>> onPrepared   >>>>>>>>>>>>");                
                mBufferingIndicator.SetBack(null);  
                // The statistic's third argument and the history type are 1 for live and 0 for
                // recorded.
                if (!m_isReportPerson)
                {
                    if(m_theVideoInfo.mbIsLiveVideo)
                    {
                        DSManager.Instance().StatisticViewCount(m_theVideoInfo.mstrVideoID, 1, 1, null);
                        if(m_theVideoInfo.mlistVideoUrl.size() > 0) 
                        {
                            DSManager.Instance().AddWatchHistory(m_theVideoInfo.mstrVideoID, m_theVideoInfo.mlistVideoUrl.get(0), 1, null);
                        }
                        
                        
                        
                        // Live streams always get a buffer thread here, created if needed and left
                        // idle until a stall.
                        if (m_threadBufferWait == null)
                        {
                            m_threadBufferWait = new BufferWaitThread();
                            m_threadBufferWait.start();
                        }
                        
                        m_threadBufferWait.m_isThreadRun = false;
                    }
                    else
                    {
                        
                        DSManager.Instance().StatisticViewCount(m_theVideoInfo.mstrVideoID, 1, 0, null);                       
                        if(m_theVideoInfo.mlistVideoUrl.size() > 0) 
                        {
                            DSManager.Instance().AddWatchHistory(m_theVideoInfo.mstrVideoID, m_theVideoInfo.mlistVideoUrl.get(0), 0, null);
                        }
                       
                    }
                    m_isReportPerson = true;
                }  
                LogicLayer.Instance(null).SetIsVideoPrepared(true);     
                
                // With child video open, the record windows appear once the main video is
                // prepared, matching setVideoUrl's rule.
                if(m_theVideoInfo.miHadChildVideostatus == 1 && (m_relaRecord.getVisibility() != View.VISIBLE))
                {
                    m_relaRecord.setVisibility(View.VISIBLE);
                    m_relaRecordTemp.setVisibility(View.VISIBLE);
                }              
                mBufferingIndicator.setVisibility(View.GONE);
                if (LogicLayer.IS_SHOW_VIDEO_DEBUG_INFO)
                {
                    if(mVideoView != null) 
                    {
                        String strSocket = mVideoView.GetVideoSocket();                  
                        ((TextView)findViewById(R.id.text_ip)).setText("IP ===>>> " + strSocket + "\r\n" + "VideooID ===>>> " + m_theVideoInfo.mstrVideoID);
                    }                    
                }        
                m_isUpdateTime = true;             
            }
        });
        // Returning false leaves error handling to the player's default behaviour after logging.
        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() 
        {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) 
            {
                Log.d(CKKJVideoMain.TAG, "mVideoView ====>>>> onError   >>>>>>>>>>>>");   
                return false;
            }
        });
        
        mVideoView.setMediaController(mMediaController);
        mVideoView.setMediaBufferingIndicator(mBufferingIndicator);
        // When the finish panel is showing, no URL is loaded, so the player stays on the end
        // state.
        if (!LogicLayer.Instance(null).m_isFinishTipShow)
        {        
            // Plays the URL at LogicLayer's current index when it exists; the index carries over
            // between relaunches.
            if (m_theVideoInfo.mlistVideoUrl.size() > LogicLayer.Instance(null).m_nVideoURLIndex)
            {
                
                QSLog.d("setVideoPath", m_theVideoInfo.mlistVideoUrl.get(LogicLayer.Instance(null).m_nVideoURLIndex));
                mVideoView.setVideoPath(m_theVideoInfo.mlistVideoUrl.get(LogicLayer.Instance(null).m_nVideoURLIndex));
            }
            else
            {
                mVideoView.setVideoPath("");
            }
            LogicLayer.Instance(null).GetRecordProgress();
            // Recorded videos resume from the saved progress unless it is -1.
            if(!m_theVideoInfo.mbIsLiveVideo)
            {
                if(LogicLayer.Instance(null).GetRecordProgress() != -1)
                {
                    mVideoView.seekTo(LogicLayer.Instance(null).m_nRecordProgress) ;
                }
            }  
        }
        mVideoView.requestFocus();
        // Live streams hide the controller's progress bar because they cannot be sought.
        if(m_theVideoInfo.mbIsLiveVideo)
        {
            mMediaController.SetProgressVisible(false);
        }
        else
        {
            mMediaController.SetProgressVisible(true);
        }  
        // Sets m_isClicked so HideControlThread hides the controls three seconds after this tap.
        mVideoView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                
                m_isClicked = true;
                if (mMediaController.isShowing())
                {
                    HideVideoWidget();
                }
                else
                {
                    ShowVideoWidget();
                }
                
            }
        });
        
        mVideoView.start(); 
        
        
       
        
        // Global comment style: merging is off, the per-screen limit is set, the scroll speed is
        // raised, and fixed-top and fixed-bottom comments are hidden.
        mDanmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);
        // 弹幕的样式效果
        DanmakuGlobalConfig.DEFAULT
        .setDanmakuStyle(2, 3)
        .setDuplicateMergingEnabled(false)
        .setMaximumVisibleSizeInScreen(80);
        // This later call leaves the visible limit at 14, replacing the 80 set just above.
        DanmakuGlobalConfig.DEFAULT.setMaximumVisibleSizeInScreen(14);
        // 设置弹幕滚动速度系数,只对滚动弹幕有效
        DanmakuGlobalConfig.DEFAULT.scrollSpeedFactor = 1.5f;
        DanmakuGlobalConfig.DEFAULT.setFTDanmakuVisibility(false);
        DanmakuGlobalConfig.DEFAULT.setFBDanmakuVisibility(false);
    
        // The view starts its timeline only after the parser has prepared, through the prepared
        // callback.
        if (mDanmakuView != null)
        {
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
            ((View)mDanmakuView).setOnClickListener(new View.OnClickListener() 
            {
                @Override
                public void onClick(View view) 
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
            });
        }   
        
        m_frameMain = (TouchFrame)findViewById(R.id.frame_main);
        m_frameMain.setOnKeyboardStateChangedListener(this);
        m_relaDanmu = (RelativeLayout)findViewById(R.id.rela_danmu_edit);                
        RelativeLayout theRelaVideoLiveBottom = (RelativeLayout)findViewById(R.id.rela_record_control);
        m_textRecordTime = (TextView)theRelaVideoLiveBottom.findViewById(R.id.text_time);        
        String strTemp = "";
        strTemp = m_cContext.getResources().getString(R.string.video_played_time1);
        m_textRecordTime.setText(strTemp + "00:00:00");   
        if(m_theVideoInfo != null )
        {
            m_textPerson.setText(" " + m_theVideoInfo.miViewerCount + "  " );
            TextView m_textAddress = (TextView)theRelaVideoLiveBottom.findViewById(R.id.text_address1);
            String strAddress = m_theVideoInfo.mstrAddress;
            String strAuthor = "";
            // The address is shown when it is non-null and non-empty; otherwise the text falls
            // back to strAuthor.
            if((strAddress != null) && ((strAddress == null) || (!strAddress.equals(""))))
            {
                m_textAddress.setText(strAddress);
            }
            else
            {
                m_textAddress.setText(strAuthor);
            }
        }
        else
        {
            // Shown only when no video info exists.
            m_textPerson.setText("9999" + "  ");
        }
        
        View.OnClickListener itemsOnClick = new View.OnClickListener()
        {
            public void onClick(View v)
            {
                m_menuWindow.dismiss();
            }
        };
        // Share popup. Each button sends through DSManager or the main screen and then closes the
        // popup; a button missing from the layout is skipped.
        m_menuWindow = new CKKJPopupWindow(this, itemsOnClick, R.layout.video_play_share_1);
        if(m_menuWindow.GetMenuView().findViewById(R.id.bind_weichat) != null)
        {
            // The second argument to WXSend is 0 here and 1 for the friend button; both first
            // check IsWXAppInstalledAndSupported and show a toast instead if it fails.
            m_menuWindow.GetMenuView().findViewById(R.id.bind_weichat).setOnClickListener(new View.OnClickListener() 
            {             
                @Override
                public void onClick(View v) 
                {
                    if(DSManager.Instance().IsWXAppInstalledAndSupported())
                    {                        
                        DSManager.Instance().WXSend(m_theVideoInfo.mstrAuthor, 0, m_theVideoInfo.mstrVideoID, m_theVideoInfo.mstrChannelTitle, m_bitForShare); 
                    }
                    else
                    {
                        Toast.makeText(VideoPlayer.this, m_cContext.getResources().getString(R.string.please_install_wechat), Toast.LENGTH_SHORT).show();
                    }
                    m_menuWindow.dismiss();
                }
            });
        }  
        if(m_menuWindow.GetMenuView().findViewById(R.id.bind_friend) != null)
        {
            m_menuWindow.GetMenuView().findViewById(R.id.bind_friend).setOnClickListener(new View.OnClickListener() 
            {               
                @Override
                public void onClick(View v) 
                {                   
                    if(DSManager.Instance().IsWXAppInstalledAndSupported())
                    {
                        
                        DSManager.Instance().WXSend(m_theVideoInfo.mstrAuthor, 1, m_theVideoInfo.mstrVideoID, m_theVideoInfo.mstrChannelTitle, m_bitForShare); 
                    }
                    else
                    {
                        Toast.makeText(VideoPlayer.this, m_cContext.getResources().getString(R.string.please_install_wechat), Toast.LENGTH_SHORT).show();
                    }
                    m_menuWindow.dismiss();
                }
            });
        }  
        if(m_menuWindow.GetMenuView().findViewById(R.id.bind_qq) != null)
        {
            m_menuWindow.GetMenuView().findViewById(R.id.bind_qq).setOnClickListener(new View.OnClickListener() 
            {           
                @Override
                public void onClick(View v) 
                {
                    
                    QSLog.d("QQShare", m_theVideoInfo.mstrAuthor);
                    // Shares through the main screen with the author, the video id, the channel
                    // title and the cover URL.
                    LogicLayer.Instance(null).GetCKKMain().QQShare(m_theVideoInfo.mstrAuthor, m_theVideoInfo.mstrVideoID, m_theVideoInfo.mstrChannelTitle, m_theVideoInfo.mstrImageUrl);
                    m_menuWindow.dismiss();
                }
            });
        }  
        if(m_menuWindow.GetMenuView().findViewById(R.id.btn_cancel) != null)
        {
            m_menuWindow.GetMenuView().findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    m_menuWindow.dismiss();
                }
            });
        }
        
        // m_animModalOut has an empty listener, so the pause button's fade-out triggers no
        // follow-up work.
        m_animModalIn = (AnimationSet)OptAnimationLoader.loadAnimation(this, R.anim.modal_in_second);
        m_animModalOut = (AnimationSet)OptAnimationLoader.loadAnimation(this, R.anim.modal_out);    
        m_animModalOut.setAnimationListener(new Animation.AnimationListener() 
        {   
            @Override
            public void onAnimationStart(Animation animation) 
            {
                
            }     
            @Override
            public void onAnimationRepeat(Animation animation) 
            {   
            }     
            @Override
            public void onAnimationEnd(Animation animation)
            {
            }
        });     

        // Fling handling: left opens the owner's drawer, down is absorbed, and up either closes
        // the drawer or opens the comment input.
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() 
        {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
            {  
                // Flings are ignored before the video is prepared or when the vertical speed is
                // under 100 px/s.
                if(!LogicLayer.Instance(null).m_isVideoPrePared  || Math.abs(velocityY) < 100)
                {
                    return true;
                }
                if(e2.getRawX() - e1.getRawX() > 200 ) 
                {
                    Log.d("", "");
                }
                // A right-to-left fling over 150 px opens the drawer, only for the owner of a live
                // video.
                if(e1.getRawX() - e2.getRawX() > 150 ) 
                {
                    if(LogicLayer.Instance(null).isOwner(m_theVideoInfo.mstrDorretiaID) && m_theVideoInfo.mbIsLiveVideo)
                    {
                        m_NaviDrawer.OpenDrawer();                            
                    }
                }
                // A downward fling over 200 px is consumed before the upward check runs.
                if(e2.getRawY() - e1.getRawY() > 200 ) 
                {
                    return true;
                }
                // An upward fling over 200 px does nothing while the end panel shows. An open
                // drawer is closed first; otherwise the comment popup opens.
                if(e1.getRawY() - e2.getRawY() > 200 ) 
                {
                    if(m_relaForThreeeTipsButtonEnd.getVisibility() != View.VISIBLE)
                    {
                        
                        if(m_NaviDrawer.isDrawerOpen())
                        {
                            m_NaviDrawer.closeDrawer(); 
                            return true ;
                        }
                        // In portrait the record windows are lifted. Until a keyboard margin has
                        // been saved under BottomMargin they go to two thirds of the display
                        // height, so 1920 px gives 1920 / 3 * 2 = 1280.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        {
                            if ((Integer) ConfigManager.Instance().getValueFromConfigFile("BottomMargin", -1) == -1)
                            {
                                FrameLayout.LayoutParams theParam = (FrameLayout.LayoutParams)m_relaRecord.getLayoutParams();                            
                                theParam.bottomMargin = getWindowManager().getDefaultDisplay().getHeight() / 3 * 2;                           
                                m_relaRecord.setLayoutParams(theParam);
                                
                                FrameLayout.LayoutParams theParamTemp = (FrameLayout.LayoutParams)m_relaRecordTemp.getLayoutParams();                            
                                theParamTemp.bottomMargin = getWindowManager().getDefaultDisplay().getHeight() / 3 * 2;                           
                                m_relaRecordTemp.setLayoutParams(theParamTemp);
                            }
                            else
                            {
                                FrameLayout.LayoutParams theParam = (FrameLayout.LayoutParams)m_relaRecord.getLayoutParams();
                                // Once a keyboard margin is stored, the same saved value is used
                                // on every later open.
                                theParam.bottomMargin = (Integer) ConfigManager.Instance().getValueFromConfigFile("BottomMargin", -1);
                                m_relaRecord.setLayoutParams(theParam);
                                
                                FrameLayout.LayoutParams theParamTemp = (FrameLayout.LayoutParams)m_relaRecordTemp.getLayoutParams();
                                theParamTemp.bottomMargin = (Integer) ConfigManager.Instance().getValueFromConfigFile("BottomMargin", -1);
                                m_relaRecordTemp.setLayoutParams(theParamTemp);
                            }
                        }
                        // The popup resizes for the keyboard and sits above the navigation bar
                        // height from LogicLayer.
                        m_popEditDanmu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        m_popEditDanmu.showAtLocation((View) findViewById(R.id.frame_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, LogicLayer.Instance(null).GetNavigationHeight());
                        m_popEditDanmu.Show();
                    }
                    return true;
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
        
        final Rect r = new Rect();
        final Rect r2 = new Rect();
        // Runs on every layout pass. It measures the keyboard from the visible frame and moves the
        // comment box and the portrait record windows to match.
        m_frameMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            public void onGlobalLayout()
            {        
                m_frameMain.getGlobalVisibleRect(r);
                m_frameMain.getWindowVisibleDisplayFrame(r2);                
                // 主界面高度
                if (m_nScreenHeight == 0)
                {
                    m_nScreenHeight = m_frameMain.getRootView().getHeight();
                    Log.d("_2222222", " screenHeight ===>>>>   " + m_nScreenHeight);
                }
                // Taken once: for a 1920 px screen whose main frame is visible over 1800 px, this
                // is 120.
                if (m_nBottomviewHeight == 0)
                {
                    m_nBottomviewHeight = m_nScreenHeight - (r.bottom - r.top);
                    Log.d("_2222222", " m_nBottomviewHeight ===>>>>   " + m_nBottomviewHeight);
                }
                // 弹出键盘后可见区域与屏幕的高度差
                heightDifference = m_nScreenHeight - (r2.bottom - r2.top);
                Log.d("_2222222", " heightDifference ===>>>>   " + heightDifference);
                // Over 280 px of hidden height counts as an open keyboard. With screen 1920,
                // visible frame 1100 and bottom 120, the margin becomes 820 - 120 = 700.
                if(heightDifference > 280) 
                {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)m_relaDanmu.getLayoutParams();
                    // Margins change only when the value differs, which stops the layout pass from
                    // retriggering itself endlessly.
                    if(params.bottomMargin != heightDifference - m_nBottomviewHeight)
                    {
                        params.bottomMargin = heightDifference - m_nBottomviewHeight;
                        m_relaDanmu.setLayoutParams(params);
                        
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        {
                            
                            // The first portrait measurement is stored under BottomMargin and
                            // moves both record windows; later openings read it back in onFling.
                            if ((Integer) ConfigManager.Instance().getValueFromConfigFile("BottomMargin", -1) == -1)
                            {
                                FrameLayout.LayoutParams theParam = (FrameLayout.LayoutParams)m_relaRecord.getLayoutParams();                            
                                theParam.bottomMargin = params.bottomMargin;
                                ConfigManager.Instance().setValue("BottomMargin", params.bottomMargin);
                                m_relaRecord.setLayoutParams(theParam);
                                
                                FrameLayout.LayoutParams theParamTemp = (FrameLayout.LayoutParams)m_relaRecordTemp.getLayoutParams();                            
                                theParamTemp.bottomMargin = params.bottomMargin;
                                ConfigManager.Instance().setValue("BottomMargin", params.bottomMargin);
                                m_relaRecordTemp.setLayoutParams(theParamTemp);
                            }
                        }
                        // The popup's y is set to the keyboard height so it stays above the
                        // keyboard.
                        m_popEditDanmu.update(0, heightDifference, m_popEditDanmu.getWidth(), m_popEditDanmu.getHeight());
                        Log.d("_2222222", "  ===>>>>   setLayoutParams()");
                        m_isKeyboardShowing = true;
                    }
                }
                else
                {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)m_relaDanmu.getLayoutParams();
                    // When the keyboard closes, the comment box drops to 0, focus returns to the
                    // video, and in portrait the record windows go back to the saved original
                    // margin.
                    if (params.bottomMargin != 0)
                    {
                        params.bottomMargin = 0;
                        mVideoView.requestFocus();
                        m_relaDanmu.setLayoutParams(params);
                        
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        {
                            FrameLayout.LayoutParams theParam = (FrameLayout.LayoutParams)m_relaRecord.getLayoutParams();
                            theParam.bottomMargin = m_noldMargin;
                            m_relaRecord.setLayoutParams(theParam);
                            
                            FrameLayout.LayoutParams theParamTemp = (FrameLayout.LayoutParams)m_relaRecordTemp.getLayoutParams();
                            theParamTemp.bottomMargin = m_noldMargin;
                            m_relaRecordTemp.setLayoutParams(theParamTemp);
                        }
                        m_popEditDanmu.update(0, 0, m_popEditDanmu.getWidth(), m_popEditDanmu.getHeight());                    
                        m_isKeyboardShowing = false;
                    }
                }
            }  
        });
        m_animTopIn = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.player_push_top_in);
        m_animTopOut = (AnimationSet)OptAnimationLoader.loadAnimation(this, R.anim.player_push_top_out); 
         
        m_animBottomIn = (AnimationSet) OptAnimationLoader.loadAnimation(this, R.anim.pop_push_bottom_in);
        m_animBottomOut = (AnimationSet)OptAnimationLoader.loadAnimation(this, R.anim.pop_push_bottom_out); 
        
        m_animMark_0_2In = (AnimationSet)OptAnimationLoader.loadAnimation(this, R.anim.search_list_show);
        m_animMark_0_2Out = (AnimationSet)OptAnimationLoader.loadAnimation(this, R.anim.search_list_hide);
                
        m_relaVideoTop = (RelativeLayout)findViewById(R.id.rela_video_top);
        m_textSystemTime = (TextView)m_relaVideoTop.findViewById(R.id.text_video_play_system_time);
        SetSystemTime();
        // Back, quit and the top-bar exit all clear the video context and reset the URL index to
        // 0, so the next open starts at the first URL.
        View.OnClickListener listenerQuit = new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                LogicLayer.Instance(null).SetVideoContext(null);
                LogicLayer.Instance(null).m_nVideoURLIndex = 0;
                Finish();                  
            }
        };
        m_relaVideoTop.findViewById(R.id.image_video_play_back).setOnClickListener(listenerQuit);
        m_relaVideoTop.findViewById(R.id.image_video_play_back_temp).setOnClickListener(listenerQuit);
        
        View.OnClickListener listenerShare = new View.OnClickListener() {           
            @Override
            public void onClick(View v) 
            {
                mMediaController.HideMediaController();
                m_menuWindow.showAtLocation((View) findViewById(R.id.frame_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);  
            }
        };
        
        // Sends a report for this video; the answer shows a toast in OnCallBack.
        View.OnClickListener listenerReport = new View.OnClickListener() {
            @Override
            public void onClick(View v) 
            {
                DSManager.Instance().ReportBadReport(m_theVideoInfo.mstrVideoID, "", VideoPlayer.this);  
            }
        };
        
        // Toggles the comment layer and swaps the icon: hiding shows the danmu icon, showing shows
        // the danmu_close icon.
        View.OnClickListener listenerDanmu = new View.OnClickListener() 
        {
            @Override
            public void onClick(View v)
            {
                if (mDanmakuView.isShown())
                {
                    mDanmakuView.setVisibility(View.GONE);
                    m_imageDanmu.setImageResource(R.drawable.danmu);
                    Toast.makeText(VideoPlayer.this, getResources().getString(R.string.danmu_close), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    mDanmakuView.setVisibility(View.VISIBLE);
                    m_imageDanmu.setImageResource(R.drawable.danmu_close);
                    Toast.makeText(VideoPlayer.this, getResources().getString(R.string.danmu_open), Toast.LENGTH_SHORT).show();
                }
            }
        };
        m_imageDanmu = (ImageView)m_relaVideoTop.findViewById(R.id.image_danmu);
        m_relaVideoTop.findViewById(R.id.image_danmu_1).setOnClickListener(listenerDanmu);
        m_imageDanmu.setOnClickListener(listenerDanmu);
        
        m_imageShare = (ImageView)m_relaVideoTop.findViewById(R.id.image_share);
        m_imageShare.setOnClickListener(listenerShare); 
        m_relaVideoTop.findViewById(R.id.image_share_1).setOnClickListener(listenerShare);
        
        m_imageCollect = (ImageView)m_relaVideoTop.findViewById(R.id.image_collect);
        m_imageUnCollect = (ImageView)m_relaVideoTop.findViewById(R.id.image_uncollect);
        
        // Each collect button disables itself until the answer in OnCallBack re-enables both,
        // which blocks duplicate requests.
        m_imageCollect.setOnClickListener(new View.OnClickListener()
        {    
            public void onClick(View v)
            {
                m_imageCollect.setClickable(false);
                DSManager.Instance().SetCollection(m_theVideoInfo.mstrVideoID, "1", VideoPlayer.this);
            }
        });
        m_imageUnCollect.setOnClickListener(new View.OnClickListener()
        {
            
            public void onClick(View v)
            {
                m_imageUnCollect.setClickable(false);
                DSManager.Instance().SetCollection(m_theVideoInfo.mstrVideoID, "2", VideoPlayer.this);
            }
        });
     

        ImageView m_imageReport = (ImageView)m_relaVideoTop.findViewById(R.id.image_report);
        m_relaVideoTop.findViewById(R.id.image_report_1).setOnClickListener(listenerReport);
        m_imageReport.setOnClickListener(listenerReport); 
        
        
        // Found last, so code 3 and ShowTopAndBottomWithAnim only work after InitViews has run.
        m_relaVideoMark_0_2 = (RelativeLayout) findViewById(R.id.rela_video_play_mark_0_2);    
    }   
    
    /**
     * Chooses one of three marks: the tag box when a tag exists, otherwise the live mark or the
     * recorded mark. Recorded videos also show the re-watch button on the end panel.
     */
    public void setVideoMark()
    {        
        if (m_theVideoInfo.mbIsLiveVideo)
        {
            if((m_theVideoInfo.mstrVideoTag != null) && (m_theVideoInfo.mstrVideoTag.length() > 0))
            {
                RelativeLayout theRela = (RelativeLayout)findViewById(R.id.image_video_record_type_mark_tag); 
                theRela.setVisibility(View.VISIBLE);
                TextView theView = (TextView)theRela.findViewById(R.id.text_video_mark_tag); 
                theView.setText(m_theVideoInfo.mstrVideoTag);
                findViewById(R.id.image_video_type_mark).setVisibility(View.INVISIBLE);
                findViewById(R.id.image_video_record_type_mark).setVisibility(View.INVISIBLE);
            }
            else
            {
                findViewById(R.id.image_video_record_type_mark_tag).setVisibility(View.INVISIBLE);
                findViewById(R.id.image_video_type_mark).setVisibility(View.VISIBLE);
                findViewById(R.id.image_video_record_type_mark).setVisibility(View.INVISIBLE);
            }
            QSLog.d("InitViews StatisticViewCount ", "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
        }
        else         {
            if((m_theVideoInfo.mstrVideoTag != null) && (m_theVideoInfo.mstrVideoTag.length() > 0))
            {
                RelativeLayout theRela = (RelativeLayout)findViewById(R.id.image_video_record_type_mark_tag); 
                theRela.setVisibility(View.VISIBLE);
                TextView theView = (TextView)theRela.findViewById(R.id.text_video_mark_tag); 
                theView.setText(m_theVideoInfo.mstrVideoTag);
                findViewById(R.id.image_video_type_mark).setVisibility(View.INVISIBLE);
                findViewById(R.id.image_video_record_type_mark).setVisibility(View.INVISIBLE);
            }
            else
            {
                findViewById(R.id.image_video_record_type_mark_tag).setVisibility(View.INVISIBLE);
                findViewById(R.id.image_video_type_mark).setVisibility(View.INVISIBLE);
                findViewById(R.id.image_video_record_type_mark).setVisibility(View.VISIBLE);
            }
            // Init calls this before InitViews has found the button, so it is looked up here when
            // still null.
            if(m_btnReWatchEnd == null)
            {
                m_btnReWatchEnd = (Button)m_relaForThreeeTipsButtonEnd.findViewById(R.id.btn_stop_video);
            }
            m_btnReWatchEnd.setVisibility(View.VISIBLE);        
        }
    }
    /**
     * Formats the device time in 12-hour form with padded fields. 15:07 gives "03:07 PM", and
     * hours 0 and 12 both give "00".
     */
    public void SetSystemTime()
    {
        Time time = new Time();
        time.setToNow();
                 
        String strTime = "";
        String strMinute = "";
        if(time.minute < 10)
        {
            strMinute = "0" + time.minute;
        }
        else
        {
            strMinute =""  + time.minute;
        }
        
        if(time.hour < 12)
        {
            if(time.hour < 10)
            {
                strTime = "0" + time.hour + ":" + strMinute  + " AM";
            }
            else
            {
                strTime = time.hour + ":" + strMinute + " AM";
            }
        }
        else
        {
           // Afternoon hours are shifted down by 12 before padding.
           int nHour = time.hour - 12; 
           if(nHour < 10)
           {
               strTime = "0" + nHour + ":" + strMinute + " PM";
           }
           else
           {
               strTime = nHour + ":" + strMinute + " PM";
           }
        }

        m_textSystemTime.setText(strTime);
    }
    /**
     * Showing hides the mark overlay and slides in the bottom and top bars. Hiding slides them out
     * and brings the overlay back 200 ms later.
     */
    public void ShowTopAndBottomWithAnim(boolean isShow)
    {
        if(isShow) 
        {
            if(m_relaVideoMark_0_2.getVisibility() == View.VISIBLE)
            {
                m_relaVideoMark_0_2.startAnimation(m_animMark_0_2Out);
                m_relaVideoMark_0_2.setVisibility(View.INVISIBLE);
            }            
            m_relaFinalBottom.startAnimation(m_animBottomIn);
            m_relaFinalBottom.setVisibility(View.VISIBLE);   
            m_relaVideoTop.startAnimation(m_animTopIn);
            m_relaVideoTop.setVisibility(View.VISIBLE);
            
            
            
        }
        else
        {
            m_relaFinalBottom.startAnimation(m_animBottomOut);
            m_relaFinalBottom.setVisibility(View.INVISIBLE);  
            m_relaVideoTop.startAnimation(m_animTopOut);
            m_relaVideoTop.setVisibility(View.INVISIBLE);
            new Handler().postDelayed(new Runnable()
            {
                public void run() 
                {
                    if(m_relaVideoMark_0_2.getVisibility() != View.VISIBLE)
                    {              
                        m_relaVideoMark_0_2.startAnimation(m_animMark_0_2In);
                        m_relaVideoMark_0_2.setVisibility(View.VISIBLE);
                    }
                }
            }, 200);
        }
    }  
    /**拿值*/ 
    public long GetCurrentTime()
    {
        // Turns the running clock into seconds. 0:01:07 gives 67 for live; recorded videos round
        // down to a multiple of 5, so 67 becomes 65.
        long lTotalTime = 0;
        if(m_theVideoInfo.mbIsLiveVideo)
        {
            lTotalTime = m_nTimeSecond  + m_nTimeMinute * 60 + m_nTimeHour * 60 * 60;
        }
        else
        {
            lTotalTime = m_nTimeSecond  + m_nTimeMinute * 60 + m_nTimeHour * 60 * 60;
            long lTemp = lTotalTime / 5;
            lTotalTime = lTemp * 5;
        }
        return lTotalTime;
    }
        
    
    /**
     * Builds a right-to-left scrolling comment, called every 500 ms by AddDanmuThread and by
     * handler code 4. It returns early when the factory gives nothing or the view is gone.
     */
    @SuppressWarnings("deprecation")
    private void addDanmaku(boolean islive)
    {
        BaseDanmaku danmaku = DanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null)
        {
            return;
        } 
        DanmuInfo theInfo = null;
        
        if(theInfo != null) 
        {            
            // A comment whose text matches one this viewer sent, and whose sender id is the local
            // user's, is skipped because addWatcherDanmaku already showed it.
            for(int i = 0; i < m_listOwnerDanmu.size(); i++) 
            {
                if(m_listOwnerDanmu.get(i).equals(theInfo.mstrContent) && (theInfo.mstrUserCikeID.equals(LogicLayer.Instance(null).m_strCKID)))
                {
                    return;
                }                    
            }                
            Log.d("DanmuContent", "Danmu text ===>>>  " + theInfo.mstrContent);
            
            danmaku.text = theInfo.mstrContent;
            danmaku.padding = 5;
            danmaku.priority = 10;  // 可能会被各种过滤器过滤并隐藏显示，这里设置高优先级
            danmaku.isLive = islive;
            // The comment appears 1200 ms after the view's current time.
            danmaku.time = mDanmakuView.getCurrentTime() + 1200;
            // Text size is 25 times (density - 0.6), so a density of 2.0 gives 35.
            danmaku.textSize = 25 * (mParser.getDisplayer().getDensity() - 0.6f);
            danmaku.textColor = Color.WHITE;
            mDanmakuView.addDanmaku(danmaku);
        }       
    }

    /**
     * Shows the viewer's own comment in yellow, remembers it for duplicate filtering, and sends it
     * to the server with GetCurrentTime as its video position.
     */
    private void addWatcherDanmaku(boolean islive, String strDanmu)
    {
        BaseDanmaku danmaku = DanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null)
        {
            return;
        } 
            
        // Recorded before display, so a later echo from the server is filtered by addDanmaku.
        m_listOwnerDanmu.add(strDanmu);
        danmaku.text = strDanmu;
        danmaku.padding = 5;
        danmaku.priority = 1;  // 可能会被各种过滤器过滤并隐藏显示，这里设置高优先级
        danmaku.isLive = islive;
        danmaku.time = mDanmakuView.getCurrentTime() + 1200;
        danmaku.textSize = 25 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = Color.YELLOW;
        String strVideoID = m_theVideoInfo.mstrVideoID;
        // A recorded video sends the position rounded to 5 seconds, for example 65 at 0:01:07.
        DSManager.Instance().ReleaseDanmuku(strVideoID, strDanmu, "" + GetCurrentTime(), null);
        mDanmakuView.addDanmaku(danmaku);
 
    }

    @Override 
    public boolean onTouchEvent(MotionEvent event)
    {
        return super.onTouchEvent(event);   
    }
    
    /**
     * Returns a parser over the given stream, or one that yields an empty list when the stream is
     * null.
     */
    private BaseDanmakuParser createParser(InputStream stream)
    {
        if (stream == null)
        {
            return new BaseDanmakuParser()
            {
                
                @Override
                protected Danmakus parse()
                {
                    return new Danmakus();
                }
            };
        }    
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);    
        // A malformed stream only prints the stack trace; the parser is still built over whatever
        // the loader holds.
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
    
    public void OnKeyboardShow()
    {
        
    }
    public void OnKeyboardHide()
    {
        
    }
    
    /**
     * Sends code 1 once a second, driving the played-time clock on the UI thread.
     */
    class TimeShowThread extends Thread
    {
        public  boolean m_isStop = false;
        
        public void run()
        {
            while(!m_isStop)
            {
                try
                {                    
                    Thread.sleep(1000);
                    Log.d(TAG5 , " =========>>>> TimeShowThread");
                    Message msg = new Message();
                    msg.what = 1;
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
     * Waits for m_isClicked, then after three seconds sends code 3 to hide the controls and clears
     * the flag; the volatile stop flag makes stopThread's write visible.
     */
    class HideControlThread extends Thread
    {
        public volatile boolean m_isStop = false; 
        public void run()
        {
            while (!m_isStop)
            {
                try
                {
                    // The flag is cleared after the sleep, so a tap during the wait does not
                    // restart the countdown.
                    if(m_isClicked)
                    {
                       Thread.sleep(3000);                            
                       Log.d(TAG5 , " =========>>>> HideControlThread");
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
     * Every seven seconds asks for video info while m_isThreadRun is set, so a stalled stream can
     * pick up a new URL through ResetVideo in OnCallBack.
     */
    class BufferWaitThread extends Thread
    {
        public boolean m_isThreadRun = false;
        public boolean m_isStop = false;
        
        public void run()
        {
            while (!m_isStop)
            {
                try
                {
                    if(m_isThreadRun)
                    {
                        Log.d(TAG3 , "GetVideoInfo ====>>>>E_DS_REFRESHAPPLYLIST   >>>>>>>>>>>>   603  ");
                        DSManager.Instance().GetVideoInfo(m_theVideoInfo.mstrVideoID, VideoPlayer.this);
                    }
                    
                    Thread.sleep(7000);                            
                    Log.d(TAG5 , " =========>>>> BufferWaitThread");  
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    } 
    /**
     * Calls addDanmaku every 500 ms until stopped.
     */
    class AddDanmuThread extends Thread
    {
        public volatile boolean  m_isStop = false;
        
        public void run()
        {
            while (!m_isStop)
            {
                try
                {                    
                    Thread.sleep(500);                            
                    Log.d(TAG5 , " =========>>>> AddDanmuThread");
                    addDanmaku(false); 
                   
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Every m_nQimTime ms reports the player's network speed for this video.
     */
    class QimThread extends Thread
    {
        public volatile boolean m_isStop = false;
        public void run()
        {
            while (!m_isStop)
            {
                try
                {   
                    // The sleep comes first, so the first report goes out one full interval after
                    // the start.
                    Thread.sleep(m_nQimTime);
                    DSManager.Instance().SetQimData(m_theVideoInfo.mstrVideoID, mVideoView.getCurrentNetworkSpeed());                                           
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Polls the join-request list every six seconds, sending the last update time so each poll
     * continues from the previous answer.
     */
    class RefreshApplyListThread extends Thread
    {
        public boolean       m_isStop = false;
        /**
         * Updated from the first entry of each answer in OnCallBack.
         */
        public  long m_lUpdateTime = 0;
        public void run()
        {
            while (!m_isStop)
            {
                try
                { 
                    // While the mic or camera is flagged bad, no request is sent.
                    if(m_isCameraValide && m_isAudioValide)
                    {
                        DSManager.Instance().RefreshApplyList(m_theVideoInfo.mstrVideoID, "" + m_lUpdateTime , VideoPlayer.this);                   
                        Thread.sleep(6000);                            
                        Log.d(TAG5 , " =========>>>> RefreshApplyListThread");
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
     * Asks for video info every five seconds; the answers drive URL changes and the end states in
     * OnCallBack.
     */
    class RefreshVideoInfo extends Thread
    {
        public boolean  m_isStop = false;
        public void run()
        {
            while (!m_isStop)
            {
                try
                {                    
                    Thread.sleep(5000);                            
                    Log.d(TAG5 , " =========>>>> RefreshVideoInfo");         
                    DSManager.Instance().GetVideoInfo(m_theVideoInfo.mstrVideoID, VideoPlayer.this);
                    Log.d(TAG3 , "GetVideoInfo ====>>>>   >>>>>>>>>>>>   1780  ");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    } 
    
    /**
     * True when the running clock is at or before the first reading in hours, minutes and seconds
     * alike. With a first reading of 0:05:10, a clock of 0:05:10 gives true and 0:05:11 gives
     * false.
     */
    private boolean isFirstWatch()
    {
        return (((m_nTimeHour-m_nFirstTimeHour) <= 0)&&((m_nTimeMinute-m_nFirstTimeMinute) <= 0)&&((m_nTimeSecond-m_nFirstTimeSecond) <= 0));
    }
    /**
     * -3 marks the keyboard shown and -2 hidden; both hooks are empty, so only the flag on show
     * changes here.
     */
    @Override
    public void onKeyboardStateChanged(int state)
    {
        switch (state)
        {
            case -3:
                OnKeyboardShow();
                Log.d(TAG, "  ===>>>>   KEYBOARD_STATE_SHOW");                                
                m_isKeyboardShowing = true; 
                break;
            case -2:
                Log.d(TAG, "  ===>>>>   KEYBOARD_STATE_HIDE");
                OnKeyboardHide();
                break; 
            default:
                break;
        }
    } 
    
    /** 返回键点击事件 */
    @Override
    public void onBackPressed()
    {
        // Resets the URL index and the init flag before the default back handling finishes the
        // activity.
        m_isInitTime = false;
        LogicLayer.Instance(null).m_nVideoURLIndex = 0;
        super.onBackPressed();
    }
    
    /**
     * Any running preview is stopped first, so the camera is attached only to this new surface.
     */
    @Override  
    public void surfaceCreated(SurfaceHolder holder)
    {
        if(LogicLayer.Instance(null).GetRecordClient().IsPreviewStarted())
        {
            LogicLayer.Instance(null).GetRecordClient().stopPreview();
        }
        LogicLayer.Instance(null).GetRecordClient().startPreview(mSurfaceView);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {

    }

    /**
     * Camera preview stops whenever the surface goes away.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        LogicLayer.Instance(null).GetRecordClient().stopPreview();
    }
    
    /** DS回调数据重新处理 */
    @Override
    public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult)
    {
        // Handles every DSManager answer sent with this activity as callback, selected by request
        // type.
        VideoInfo theInfo;
                
        switch (aiType)
        {
            case E_DS_GETVIDEOINFO :
                VideoInfoResult theResultInfo = (VideoInfoResult) aoResult;
                theInfo = theResultInfo.moVideoInfo;
               
                // Seconds the live has run: with begin time 1000 and current time 1090, this is
                // 90, which InitTime turns into 0:01:30.
                m_lCurrentTime = theInfo.mlCurTime - theInfo.mlBeginTime;
                if(theInfo.mbIsCollection)
                {
                    m_imageUnCollect.setVisibility(View.VISIBLE);
                    m_imageCollect.setVisibility(View.GONE);
                }
                else
                {
                    m_imageUnCollect.setVisibility(View.GONE);
                    m_imageCollect.setVisibility(View.VISIBLE);
                }
                
                Log.d(TAG1 , "theInfo.miHadChildVideostatus ====>>>>   >>>>>>>>>>>>    "+ theInfo.miHadChildVideostatus);
                // Each answer first updates child-video windows and the playing URL through
                // setVideoUrl.
                setVideoUrl(theInfo); 
                
                // Only live videos reset the clock from server time; recorded clocks advance
                // locally.
                if(theInfo.mbIsLiveVideo)
                {
                    InitTime(m_lCurrentTime);
                }
                if (theInfo.mlistVideoUrl.size() > 0)
                {
                    LogicLayer.Instance(null).m_strVideoPath = theInfo.mlistVideoUrl.get(0);
                }
                if (theInfo.mlistVideoUrl.size() > 0)
                {
                    LogicLayer.Instance(null).UpdateData(theInfo);
                }
                LogicLayer.Instance(null).GetVideoList();
             
            // The server now says recorded while this player thought live and nothing has played
            // yet: the tag or recorded mark is set, the begin panel is shown and playback pauses.
            if((!theInfo.mbIsLiveVideo) && (m_theVideoInfo.mbIsLiveVideo != theInfo.mbIsLiveVideo) && (isFirstWatch()))
            {             
                if (theInfo.mbIsLiveVideo)
                {
                    if((m_theVideoInfo.mstrVideoTag != null) && (m_theVideoInfo.mstrVideoTag.length() > 0))
                    {
                        RelativeLayout theRela = (RelativeLayout)findViewById(R.id.image_video_record_type_mark_tag); 
                        theRela.setVisibility(View.VISIBLE);
                        TextView theView = (TextView)theRela.findViewById(R.id.text_video_mark_tag); 
                        theView.setText(theInfo.mstrVideoTag); 
                        findViewById(R.id.image_video_type_mark).setVisibility(View.INVISIBLE);
                        findViewById(R.id.image_video_record_type_mark).setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        findViewById(R.id.image_video_record_type_mark_tag).setVisibility(View.INVISIBLE);
                        findViewById(R.id.image_video_type_mark).setVisibility(View.VISIBLE);
                        findViewById(R.id.image_video_record_type_mark).setVisibility(View.INVISIBLE);
                    }
           
                } 
                else
                {
                    if((m_theVideoInfo.mstrVideoTag != null) && (m_theVideoInfo.mstrVideoTag.length() > 0))
                    {
                        RelativeLayout theRela = (RelativeLayout)findViewById(R.id.image_video_record_type_mark_tag); 
                        theRela.setVisibility(View.VISIBLE);
                        TextView theView = (TextView)theRela.findViewById(R.id.text_video_mark_tag); 
                        theView.setText(m_theVideoInfo.mstrVideoTag);
                        findViewById(R.id.image_video_type_mark).setVisibility(View.INVISIBLE);
                        findViewById(R.id.image_video_record_type_mark).setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        findViewById(R.id.image_video_record_type_mark_tag).setVisibility(View.INVISIBLE);
                        findViewById(R.id.image_video_type_mark).setVisibility(View.INVISIBLE);
                        findViewById(R.id.image_video_record_type_mark).setVisibility(View.VISIBLE);
                    }
                    if(m_btnReWatchEnd != null)
                    {
                        m_btnReWatchEnd.setVisibility(View.VISIBLE); 
                    }
                    
                }             

                mBufferingIndicator.setVisibility(View.GONE);
                    SetAndShowEndTips(false);
                    m_relaForThreeeTipsButtonBegin.setVisibility(View.VISIBLE);
                    mVideoView.pause();
            }
                // The live ended after viewing started: the end panel shows, playback stops and
                // the buffer thread ends.
                if((!isFirstWatch()) &&(m_theVideoInfo.mbIsLiveVideo) && (!theInfo.mbIsLiveVideo) )
                {      
                    mBufferingIndicator.setVisibility(View.GONE);
                    SetAndShowEndTips(true);
                    QSLog.d("setOnCompletionListener", " ====>>>>>  Line 2271");
                    m_relaForThreeeTipsButtonBegin.setVisibility(View.GONE);
                    mVideoView.pause();                  
                    mVideoView.stopPlayback();
                    if(m_threadBufferWait != null)
                    {
                        m_threadBufferWait.m_isStop = true;
                    }
                 }
              
                // After a live completion, if the server still says live with a status other than
                // 3, the player relaunches through LogicLayer to rejoin.
                if((theInfo.miVideoStatus != 3) && (m_isCompleGet)&&(theInfo.mbIsLiveVideo))
                {
                    finish();
                    LogicLayer.Instance(null).RestartVideoPlayer();
                }
                
                
                
              
                // With miNetError 1 and a valid id, the answer replaces the local info and
                // refreshes the progress bar's visibility.
                if((theResultInfo.miNetError == 1) && (theInfo.mstrVideoID != null) && (theInfo.mstrVideoID.length() > 0))
                {                   
                    videoInfoAssign(theInfo);  
                    // An owner whose child video just opened gets the drawer set up, but only
                    // while it is still locked, so the setup runs once.
                    if(LogicLayer.Instance(null).isOwner(m_theVideoInfo.mstrDorretiaID) && (theInfo.miHadChildVideostatus == 1))
                    {                        
                        if(m_NaviDrawer.isLocked()) 
                        {
                            initNaviState();   
                        }                        
                    }
                    if(m_theVideoInfo.mbIsLiveVideo)
                    {
                        mMediaController.SetProgressVisible(false);
                    }
                    else
                    {
                        mMediaController.SetProgressVisible(true);
                    } 
                }  
               
                // During a stall the buffer thread's answer restarts playback with the new info.
                if((m_threadBufferWait != null) && m_threadBufferWait.m_isThreadRun && (m_relaForThreeeTipsButtonEnd.getVisibility() != View.VISIBLE))
                {
                    if(theResultInfo.miNetError == 1)
                    {
                        ResetVideo(theInfo);
                    }                   
                }               
                break;
            case E_DS_REPORTBADREPORT :
                Toast.makeText(this, m_cContext.getResources().getString(R.string.report_sucess), Toast.LENGTH_SHORT).show();
                break;
            // The push URL is stored in LogicLayer even on failure. With miNetError 1 and a URL,
            // streaming starts at 176x144 and 200 * 1024 = 204800 bitrate.
            case E_DS_LIVEGETPUSHURL:
                DSGetPushUrlResult theResult1 = (DSGetPushUrlResult)aoResult;
                LogicLayer.Instance(null).SetLivePushUrl(theResult1.mstrPushUrl);
                m_strRecordVideoID = theResult1.mstrVideoID;
                if(theResult1.miNetError == 1)
                {
                    if (theResult1.mstrPushUrl != null && theResult1.mstrPushUrl.length() > 0)
                    {
                        LogicLayer.Instance(null).GetRecordClient().setVideoOutSize(176, 144, 200 * 1024);
                        if(!m_isRtmpStarted) 
                        {
                            toggleStream(0);
                        }
                    }
              }
            break;
            // Only the first entry counts: its update time feeds the next poll and its status
            // drives the join flow.
            case E_DS_REFRESHAPPLYLIST :
                DSRefreshApplyListResult theResult2 = (DSRefreshApplyListResult)aoResult;
                if(theResult2.mApplyList.size() > 0)
                {
                    ApplyInfo theInfo2 = theResult2.mApplyList.get(0);
                    m_threadRefreshApplyList.m_lUpdateTime = theInfo2.mlUpdatetime;
                    if((theInfo2.miStatus != 0))
                    {
                       
                        // Status 1 means accepted: streaming starts with the given push URL and
                        // the panels switch to their streaming look with the temp panel not
                        // clickable.
                        if(theInfo2.miStatus == 1)
                        {
                            onStartRtmp(theInfo2.mstrPushUrl);
                            findViewById(R.id.rela_record_waiting).setVisibility(View.GONE); 
                            
                            m_relaRecord.findViewById(R.id.rela_click_to_apply_bottom).setVisibility(View.VISIBLE);
                            m_relaRecordTemp.findViewById(R.id.rela_record_main_temp).setClickable(false);
                            m_relaRecordTemp.findViewById(R.id.rela_click_to_apply_bottom_temp).setVisibility(View.VISIBLE);
                        }
                        else if((theInfo2.miStatus == 2))
                        {
                            Log.d("", "");
                        }
                        else if((theInfo2.miStatus == 3))
                        {
                            // Status 3 stops the recorder; status 4 shows a timeout toast. Both
                            // restore the record windows if the waiting panel was up.
                            LogicLayer.Instance(null).GetRecordClient().Stop();
                            if(findViewById(R.id.rela_record_waiting).getVisibility() == View.VISIBLE)
                            {
                                findViewById(R.id.rela_record_waiting).setVisibility(View.GONE);
                                m_relaRecord.setVisibility(View.VISIBLE);
                                m_relaRecordTemp.setVisibility(View.VISIBLE);
                                LogicLayer.Instance(null).toastString(VideoPlayer.this, "miStatus == 3   ====>>>>>");                           
                            }
                            
                            
                        }
                        else if((theInfo2.miStatus == 4)) 
                        {
                            if(findViewById(R.id.rela_record_waiting).getVisibility() == View.VISIBLE)
                            {
                                findViewById(R.id.rela_record_waiting).setVisibility(View.GONE);
                                m_relaRecord.setVisibility(View.VISIBLE);
                                m_relaRecordTemp.setVisibility(View.VISIBLE);
                                Toast.makeText(VideoPlayer.this, m_cContext.getResources().getString(R.string.connect_time_out), Toast.LENGTH_SHORT).show();
                         }
                        }
                        else if ((theInfo2.miStatus == 5))
                        {
                            Log.d("", "");
                        }
                        else if ((theInfo2.miStatus == 6))
                        {
                            Log.d("", "");
                        }                        
                    }
                }
            break;
            // A successful join request shows the waiting panel and restarts the apply-list
            // thread, which polls until the request is answered.
            case E_DS_APPLYJOINCHILDVIDEO :
                DSResult theResult3 = aoResult;
                if(theResult3.miResult == 1)
                {
                    LogicLayer.Instance(null).toastString(VideoPlayer.this, "Watcher Apply Success!!!");   
                    m_isApplying = true;
                    Toast.makeText(VideoPlayer.this, getResources().getString(R.string.watcher_apply_success), Toast.LENGTH_SHORT).show();
                    findViewById(R.id.rela_record_waiting).setVisibility(View.VISIBLE);
                    // Any earlier thread is stopped first, so only one thread polls the list.
                    if(m_threadRefreshApplyList != null)
                    {
                        m_threadRefreshApplyList.m_isStop = true;
                        m_threadRefreshApplyList.interrupt();
                    }
                    m_threadRefreshApplyList = new RefreshApplyListThread();
                    m_threadRefreshApplyList.start();
                   
                }
                else
                {
                    Log.d("", "");
                }
            break;  
            // On success the visible icon flips to match miSwitch; on failure a toast shows and
            // the icons stay.
            case E_DS_SETCOLLECTION :
                DSSetCollectionResult theResult4 = (DSSetCollectionResult) aoResult;
                int nAction = theResult4.miSwitch;
                if(theResult4.miResult == 1)
                {
                    if(nAction == ACTION_COLLECTION)
                    {
                        m_imageCollect.setVisibility(View.GONE);
                        m_imageUnCollect.setVisibility(View.VISIBLE);
                        LogicLayer.Instance(null).toastString(VideoPlayer.this, "ACTION_COLLECTION");                               
                    }
                    else if(nAction == ACTION_UNCOLLECTION)
                    {
                        m_imageCollect.setVisibility(View.VISIBLE);
                        m_imageUnCollect.setVisibility(View.GONE);
                        LogicLayer.Instance(null).toastString(VideoPlayer.this, "ACTION_UNCOLLECTION");                               
                    }
                }
                else
                {
                    Toast.makeText(VideoPlayer.this, getResources().getString(R.string.fail), Toast.LENGTH_SHORT).show();
                }
                // Runs on both outcomes, undoing the disable done when the icon was tapped.
                m_imageCollect.setClickable(true);
                m_imageUnCollect.setClickable(true);
                break;
            default:
                break;
        }
    }
        
    /**
     * Starts streaming after an accepted join, once per session: it shows the camera surface, sets
     * callbacks and the push URL, refreshes info and calls toggleStream.
     */
    public void onStartRtmp(String strPushUrl)
    {
        if(!m_isRtmpStarted)
        {         
            m_isApplying = false;
            mSurfaceView = (SurfaceView) findViewById(R.id.main_record_surface);
            mSurfaceView.setVisibility(View.VISIBLE);            
            LogicLayer.Instance(null).GetRecordClient().SetCallBack(this);    
            // surfaceCreated on this callback starts the camera preview.
            mSurfaceView.getHolder().addCallback(this);
            mSurfaceView.setZOrderMediaOverlay(true);      
            LogicLayer.Instance(null).SetLivePushUrl(strPushUrl);
            DSManager.Instance().GetVideoInfo(m_theVideoInfo.mstrVideoID, this);
            Log.d(TAG3 , "GetVideoInfo ====>>>>E_DS_REFRESHAPPLYLIST   >>>>>>>>>>>>   2015  ");
            // Set before toggleStream, so the next info answer moves the player to the main URL.
            m_isApplyedSuccess = true;
            toggleStream(0);
        }
    }
    
    /**
     * Gives every touch on the video to the gesture detector.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        Log.d("", "");
        return mGestureDetector.onTouchEvent(event);
    } 
    GestureDetector mGestureDetector;

    /**
     * Positions of the last down and up events, compared by the touch filter in InitViews.
     */
    float xDown;  
    float yDown;  
    float xUp;  
    float yUp;
    
    /**
     * Starts the recorder if it is idle, otherwise stops it. A type other than 1 also sets a
     * 176x144 size, the push URL and client type 1.
     */
    public void toggleStream(int nType)
    {
        LogicLayer.Instance(null).toastString(VideoPlayer.this, "toggleStream()====>>>>>");   
        // Set before the start check, so the flag is true even when the call stops a running
        // stream.
        m_isRtmpStarted = true;
        if (!LogicLayer.Instance(null).GetRecordClient().IsStarted())
        {
            if (nType != 1)
            {
                LogicLayer.Instance(null).GetRecordClient().setVideoOutSize(176, 144, 200 * 1024);
                String lstr = LogicLayer.Instance(null).GetLivePushUrl();
                QSLog.d("toggleStream", lstr);
                LogicLayer.Instance(null).GetRecordClient().SetUrlOrFileName(0, lstr);
                m_nClientType = 1;
            }   
            // The screen is locked to its current rotation: 0 to portrait, 90 to landscape, 180 to
            // sensor portrait and 270 to sensor landscape.
            int liOri = onRtmpGetWindowOrientation();
            switch(liOri)
            {
                case Surface.ROTATION_0: 
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);break;
                case Surface.ROTATION_90:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);break;
                case Surface.ROTATION_180:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);break;                    
                case Surface.ROTATION_270:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); break;
                default:
                    break;
            }
            // The locked orientation is stored in LogicLayer; onDestroy resets it to -1.
            LogicLayer.Instance(null).m_nOriLocked = getResources().getConfiguration().orientation;
            LogicLayer.Instance(null).GetRecordClient().Start();
        }
        else
        {       
            LogicLayer.Instance(null).GetRecordClient().Stop();
        }
    }
    /**
     * Resets streaming state, closes the child window and, by error code, stops the recorder.
     * Codes 8 and 9 also mark the mic or camera as bad, which blocks new join requests until
     * onStop.
     */
    @Override
    public void onRtmpClientError(int reason, int streamType, Exception e)
    {  
        if(LogicLayer.Instance(null).isOwner(m_theVideoInfo.mstrDorretiaID) && m_theVideoInfo.mbIsLiveVideo)
        {            
            m_NaviDrawer.ModifyItemStateToNormal(m_theVideoInfo.mstrDorretiaID, 0);
        }
        // Cleared first, so onStartRtmp can start again after an error.
        m_isRtmpStarted = false;
        
        String lstr = String.format("%d", reason);
        LogicLayer.Instance(null).toastString(VideoPlayer.this, "onRtmpClientError()====>>>>>");   
        QSLog.d("onRtmpClientError", lstr);
        childClose();
        switch (reason)
        {
            case 2:
                e.printStackTrace();
                QSLog.d("Session.ERROR_CONFIGURATION_NOT_SUPPORTED", ""); 
                break;
            case 3:
                LogicLayer.Instance(null).GetRecordClient().Stop();
                QSLog.d("Session.ERROR_STORAGE_NOT_READY", ""); 
                break;
            case 5:
                LogicLayer.Instance(null).GetRecordClient().Stop();
                QSLog.d("Session.ERROR_INVALID_SURFACE", ""); 
                break;
            case 7:
                LogicLayer.Instance(null).GetRecordClient().Stop();
                QSLog.d("Session.ERROR_OTHER", ""); 
                break;
            case 8:
                LogicLayer.Instance(null).GetRecordClient().Stop();
                Toast.makeText(this, m_cContext.getResources().getString(R.string.mac_error), Toast.LENGTH_SHORT).show();
                m_isAudioValide = false;
                break;
            case 9:
                LogicLayer.Instance(null).GetRecordClient().Stop();
                Toast.makeText(this, m_cContext.getResources().getString(R.string.dialog_connect_camera_error), Toast.LENGTH_SHORT).show();
                m_isCameraValide = false;
                break;
            case 10001:
                QSLog.d("Session.ERROR_CONNECTION_FAILED", ""); 
                LogicLayer.Instance(null).GetRecordClient().Stop();
                break;
            case 10002:
                LogicLayer.Instance(null).GetRecordClient().Stop();
                // Code 10002 also stops the played-time clock.
                m_isUpdateTime = false;
                QSLog.d("Session.ERROR_CONNECTION_LOST", ""); 
                break;
            case 20002:
                LogicLayer.Instance(null).GetRecordClient().Stop();
                break;
            default:
                break;
        }
    }  
    
    /**
     * Resets the owner's drawer entry to state 0, returns the panels to their unapplied look and
     * hides the camera surface.
     */
    @Override
    public void onRtmpClientStopped()
    {
        if(LogicLayer.Instance(null).isOwner(m_theVideoInfo.mstrDorretiaID) && m_theVideoInfo.mbIsLiveVideo)
        {
            m_NaviDrawer.ModifyItemStateToNormal(m_theVideoInfo.mstrDorretiaID, 0);
        }
             
        m_relaRecord.findViewById(R.id.rela_click_to_apply_bottom).setVisibility(View.GONE);
        m_relaRecordTemp.findViewById(R.id.rela_record_main_temp).setClickable(true);
        m_relaRecordTemp.findViewById(R.id.rela_click_to_apply_bottom_temp).setVisibility(View.GONE);
        LogicLayer.Instance(null).toastString(VideoPlayer.this, "onRtmpClientStopped()====>>>>>");   
        m_isRtmpStarted = false;
        mSurfaceView.setVisibility(View.GONE);
    }   

    @Override
    public void onRtmpClientPreviewStarted()
    {
      
    }   

    /**
     * Marks the owner's entry as streaming with state 1, swaps the panels to the streaming look
     * and asks the recorder for a snapshot.
     */
    @Override
    public void onRtmpClientStarted()
    {
        if(LogicLayer.Instance(null).isOwner(m_theVideoInfo.mstrDorretiaID) && m_theVideoInfo.mbIsLiveVideo)
        {
            m_NaviDrawer.ModifyItemStateToNormal(m_theVideoInfo.mstrDorretiaID, 1);
        }
        LogicLayer.Instance(null).toastString(VideoPlayer.this, "onRtmpClientStarted()====>>>>>");   
        findViewById(R.id.rela_record_waiting).setVisibility(View.GONE);        
        m_relaRecord.findViewById(R.id.rela_click_to_apply_bottom).setVisibility(View.VISIBLE);
        m_relaRecordTemp.findViewById(R.id.rela_record_main_temp).setClickable(false);
        m_relaRecordTemp.findViewById(R.id.rela_click_to_apply_bottom_temp).setVisibility(View.VISIBLE);
        m_isRtmpStarted = true;
        if(m_nClientType == 0)
        {
            LogicLayer.Instance(null).GetRecordClient().GetPic();
        }
        else
        {
            LogicLayer.Instance(null).GetRecordClient().GetPic();
        }
    }
    
    @Override
    public void onRtmpClientUseParamChange(RtmpClientParam aParam)
    {
       
    }

    /**
     * The recorder is stopped only when the bitrate change says it must be.
     */
    @Override
    public void onRtmpClientVideoBitrateChange(boolean abNeedStop, int aiChangeToBitrate)
    {
        if(abNeedStop)
        {
            LogicLayer.Instance(null).GetRecordClient().Stop();
        }
    }

    @Override
    public void onRtmpClientVideokbps(int aikbps)
    {
      
    }

    /**
     * Stores the new configuration; if the start button was pressed before it arrived, the
     * push-URL request is sent now with the same width and height order as RecordVideo.
     */
    @Override
    public void onRtmpClientConfiged(RtmpClientParam aParam)
    {
        LogicLayer.Instance(null).SetRtmpConfig(aParam);
        if (m_isSingleStartVideoClicked)
        {
            if (m_nCurrentOrien == 1)
            {
                DSManager.Instance().GetPushUrl("" + LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miFPS, LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miWidth,
                                                LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miHeight,
                                                LogicLayer.Instance(null).GetRtmpConfig().toString(), m_nCurrentOrien,
                                                "", this);
            }
            else
            {
                DSManager.Instance().GetPushUrl("" + LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miFPS, LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miHeight,
                                                LogicLayer.Instance(null).GetRtmpConfig().GetCurrentVideo().miWidth,
                                                LogicLayer.Instance(null).GetRtmpConfig().toString(), m_nCurrentOrien,
                                                "", this);
            }
        }
        
    }

    /**
     * The display's rotation constant, 0 to 3, which toggleStream maps to an orientation lock.
     */
    @Override
    public int onRtmpGetWindowOrientation()
    {
        return getWindowManager().getDefaultDisplay().getRotation();  
    }

    @Override
    public int onRtmpClientOrientationLandSpace()
    {
        return 0;
    }
    
    /**
     * onRtmpClientGetPic 储存图片并上传
     * @param aBitmap 图片
     */
    @Override
    public void onRtmpClientGetPic(Bitmap aBitmap)
    {
        // Saves the snapshot as a JPEG at quality 60, named by timestamp, then uploads it against
        // the streaming video id; skipped when the client type is 0.
        if (m_nClientType != 0)
        {
            String lstrPath = DSManager.Instance().GetLocalPath(5);
            FileUtil.CreatSDDir(lstrPath);
            String lstrCurTime = String.format("%d", DSManager.Instance().GetTimeStamper());
            lstrPath = lstrPath + "/" + lstrCurTime + ".jpg";
            
            File file1 = new File(lstrPath);
            FileOutputStream fos = null;
            try
            {
                fos = new FileOutputStream(file1);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            // Without a file to write to, nothing is compressed or uploaded.
            if (fos == null)
            {
                return;
            }
            aBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            try
            {
                fos.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            
            DSManager.Instance().UploadPic(1, m_strRecordVideoID, lstrPath, null);
            
        }
    }

    /**
     * Stores a fixed Position of 34 and pauses playback before the state is saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
        outState.putInt("Position", 34);
        mVideoView.pause();
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d("", "");
    }
}
