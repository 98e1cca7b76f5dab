/*
 * Plays a video chosen by the launching intent in a VideoView with a MediaController and buffering
 * indicator, and overlays scrolling danmaku comments parsed from a bundled raw resource.
 * InitViews, run once from onCreate, wires every view and listener. Taps on the video or danmaku
 * layer either close the comment input or toggle the controller with the quit/share bar. Two
 * bottom bars take turns: m_relaBottom1 holds the text that opens input, and m_relaBottom2 holds
 * the input field. In portrait, a global layout listener measures the soft keyboard and lifts the
 * input container above it, keeping m_isKeyboardShowing in step with the keyboard callback from
 * TouchFrame.
 */
package com.SYRAVIA.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.main.CKKJVideoMain;
import com.SYRAVIA.main.OptAnimationLoader;
import com.SYRAVIA.videoplayer.widget.MediaController;
import com.SYRAVIA.videoplayer.widget.VideoView;

import java.io.InputStream;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayerActivity extends Activity implements TouchFrame.IOnKeyboardStateChangedListener {
    /**
     * Container whose bottom margin is raised above the keyboard in portrait; its window token is
     * also used to hide the keyboard.
     */
    private RelativeLayout      m_reLayoutahh;
    /**
     * Set true by the delayed runnable after the margin is raised and by the keyboard callback,
     * set false when the margin is reset; the portrait branch of the input focus listener reads
     * it.
     */
    public boolean              m_isKeyboardShowing = false;
    private TouchFrame          m_frameMain;
    private EditText            m_editText2;
    private TextView            m_textText1;
    /**
     * The "in" set plays when the quit/share bar appears and the "out" set when it is hidden.
     */
    private AnimationSet        m_animModalIn,m_animModalOut;

    int n = 1;
    /**
     * Root view height, cached on the first portrait layout pass; 0 means not measured yet.
     */
    int screenHeight;
    /**
     * Height outside the frame's visible area, measured once and subtracted from the keyboard
     * height so the bottom margin only counts the overlap.
     */
    int bottomview;

    /**
     * bottom1 is the bar with the tap-to-type text; bottom2 is the input bar; the code shows one
     * and hides the other.
     */
    private RelativeLayout m_relaBottom1,m_relaBottom2;
    private TextView m_textAddress;

    /**
     * Quit/share bar shown and hidden together with the media controller.
     */
    private RelativeLayout m_relaQuitAndShare, m_relaQuit, m_relaShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before InitViews, because every view there comes from
        // findViewById.
        setContentView(R.layout.activity_player);

        InitViews();
    }


    /**
     * bottom1 goes INVISIBLE rather than GONE so it keeps its layout space while the quit/share
     * bar animates in and the controller shows.
     */
    public void ShowVideoWidget(){
        m_relaBottom1.setVisibility(View.INVISIBLE);
        m_relaQuitAndShare.startAnimation(m_animModalIn);
        m_relaQuitAndShare.setVisibility(View.VISIBLE);
        mMediaController.show();
    }

    /**
     * Reverses ShowVideoWidget: controller hidden, quit/share bar animated out and removed, bottom
     * bar restored.
     */
    public void HideVideoWidget(){
        mMediaController.HideMediaController();
        m_relaQuitAndShare.startAnimation(m_animModalOut);
        m_relaQuitAndShare.setVisibility(View.GONE);
        m_relaBottom1.setVisibility(View.VISIBLE);
    }


    /**
     * Any view attached to the window works here, since only its window token is used.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    private VideoView mVideoView;
    private View mBufferingIndicator;
    private MediaController mMediaController;
    private String mVideoPath;

    /**
     * Called only from onCreate; click and focus listeners reference fields assigned later in this
     * method, which is fine because they fire only after it returns.
     */
    public void InitViews(){
        mVideoPath = getIntent().getStringExtra("videoPath");
        final Intent intent = getIntent();
        final String intentAction = intent.getAction();
        // For an ACTION_VIEW intent the data URI replaces the "videoPath" extra; with no action or
        // any other action the extra is used.
        if (!TextUtils.isEmpty(intentAction)) {
            if (intentAction.equals(Intent.ACTION_VIEW)) {
                mVideoPath = intent.getDataString();
            }
        }

        mBufferingIndicator = findViewById(R.id.buffering_indicator);
        // One controller instance serves both the video view and the tap toggles below through
        // isShowing/show/HideMediaController.
        mMediaController = new MediaController(this);

        mVideoView = (VideoView) findViewById(R.id.video_view);
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                Log.d(CKKJVideoMain.TAG, "mVideoView ====>>>> onCompletion   >>>>>>>>>>>>");
            }
        });
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                Log.d(CKKJVideoMain.TAG, "mVideoView ====>>>> onPrepared   >>>>>>>>>>>>");
                // The indicator is shown during buffering by the video view and removed here once
                // the player is prepared.
                mBufferingIndicator.setVisibility(View.GONE);
            }
        });
        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Log.d(CKKJVideoMain.TAG, "mVideoView ====>>>> onError   >>>>>>>>>>>>");
                // Returns false, so the error is not reported as handled by this listener.
                return false;
            }
        });

        mVideoView.setMediaController(mMediaController);
        mVideoView.setMediaBufferingIndicator(mBufferingIndicator);
        mVideoView.setVideoPath(mVideoPath);
        mVideoView.requestFocus();
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Landscape taps go to OnClickWhenLand; in portrait an open input bar is closed
                // first, otherwise the controller and quit/share bar are toggled.
                if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
                    OnClickWhenLand();
                else{
                    if ( m_relaBottom2.getVisibility() == View.VISIBLE ){
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // toggleSoftInput flips the keyboard state, so this branch relies on the
                        // keyboard being open whenever bottom2 is visible.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        m_relaBottom2.setVisibility(View.GONE);
                    }
                    else{
                        if ( mMediaController.isShowing() ){
                            HideVideoWidget();
                        }else{
                            ShowVideoWidget();
                        }
                    }
                }
            }
        });

        mVideoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        // Started immediately after setVideoPath; playback begins once the player is prepared.
        mVideoView.start();

        // The danmaku view may be absent from the layout, hence the null check before anything
        // uses it.
        mDanmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);

        // Configures the shared default danmaku config before preparing: duplicate merging off and
        // a visible limit of 80 on screen.
        DanmakuGlobalConfig.DEFAULT.setDanmakuStyle(2,3).setDuplicateMergingEnabled(false).setMaximumVisibleSizeInScreen(80);
        if (mDanmakuView != null) {
            mParser = createParser(this.getResources().openRawResource(R.raw.comments));

            // The callback is set before prepare so the prepared notification, which starts
            // drawing, is not missed.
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
            // Drawing cache on, FPS overlay off.
            mDanmakuView.enableDanmakuDrawingCache(true);

            // 点击事件
            ((View) mDanmakuView).setOnClickListener(new  View.OnClickListener(){
                @Override
                public void onClick(View view) {

                    if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
                        OnClickWhenLand();
                    else{
                        if ( m_relaBottom2.getVisibility() == View.VISIBLE ){
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            m_editText2.clearFocus();
                        }
                        else{
                            if ( mMediaController.isShowing() ){
                                HideVideoWidget();
                            }else{
                                ShowVideoWidget();
                            }
                        }
                    }
                }
            });
        }


        m_frameMain = (TouchFrame)findViewById(R.id.frame_main);
        // TouchFrame reports keyboard state changes to onKeyboardStateChanged.
        m_frameMain.setOnKeyboardStateChangedListener(this);

        // 初始化控制组件
        m_relaBottom1 = (RelativeLayout) findViewById(R.id.rela_record_control);
        m_relaBottom2 = (RelativeLayout) findViewById(R.id.rela_bottom2);

        m_reLayoutahh = (RelativeLayout)findViewById(R.id.rela_danmu_edit);
        m_textAddress = (TextView)m_relaBottom1.findViewById(R.id.text_address1);
        m_textText1 = (TextView)m_relaBottom1.findViewById(R.id.edit_text1);

        // Opens the input bar and forces the keyboard; landscape requests focus directly, while
        // portrait gets focus from the layout listener 200 ms after the margin moves.
        m_textText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
                    m_relaBottom1.setVisibility(View.GONE);
                    m_relaBottom2.setVisibility(View.VISIBLE);
                    m_editText2.requestFocus();

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(m_editText2, InputMethodManager.SHOW_FORCED);
                    // SHOW_FORCED keeps the keyboard up until it is closed explicitly.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
                else{
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(m_editText2, InputMethodManager.SHOW_FORCED);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    m_relaBottom1.setVisibility(View.GONE);
                    m_relaBottom2.setVisibility(View.VISIBLE);
                }
            }
        });

        m_editText2 = (EditText)m_relaBottom2.findViewById(R.id.edit_text2);
        // Landscape: losing focus clears the typed text and swaps the bars back, with bottom2
        // INVISIBLE. Portrait: any focus change while the keyboard flag is set hides the keyboard.
        m_editText2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
                {
                    if ( !hasFocus ){
                        m_editText2.clearFocus();
                        m_editText2.setText("");
                        m_relaBottom1.setVisibility(View.VISIBLE);
                        m_relaBottom2.setVisibility(View.INVISIBLE);
                    }
                }else{
                    if ( m_isKeyboardShowing )
                        hideKeyboard(m_reLayoutahh);
                }
            }
        });
        m_editText2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ( keyCode == 0 ){
                    Log.d("","");
                }
                return false;
            }
        });

        // Quit and share children are looked up inside this bar, so the layout must nest them
        // there.
        m_relaQuitAndShare = (RelativeLayout)findViewById(R.id.rela_quit_and_share);

        // One listener is shared by the container, its image and its text, so a tap anywhere in
        // the quit area takes the same path; the share area below does the same.
        View.OnClickListener listenerQuit = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("","");
            }
        };
        m_relaQuit = (RelativeLayout)m_relaQuitAndShare.findViewById(R.id.rela_quit);
        m_relaQuit.setOnClickListener(listenerQuit);
        ImageView tempImage = (ImageView)m_relaQuit.findViewById(R.id.rela_quit_image);
        tempImage.setOnClickListener(listenerQuit);
        TextView tempText = (TextView)m_relaQuit.findViewById(R.id.rela_quit_text);
        tempText.setOnClickListener(listenerQuit);

        View.OnClickListener listenerShare = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("","");
            }
        };
        m_relaShare = (RelativeLayout)m_relaQuitAndShare.findViewById(R.id.rela_share);
        m_relaShare.setOnClickListener(listenerShare);
        ImageView tempImage1 = (ImageView)m_relaShare.findViewById(R.id.rela_share_image);
        tempImage1.setOnClickListener(listenerShare);
        TextView tempText1 = (TextView)m_relaShare.findViewById(R.id.rela_share_text);
        tempText1.setOnClickListener(listenerShare);

        // Cast to AnimationSet, so the loader must return a set for both resources.
        m_animModalIn = (AnimationSet) OptAnimationLoader.loadAnimation(
                VideoPlayerActivity.this, R.anim.modal_in_second);
        m_animModalOut = (AnimationSet)OptAnimationLoader.loadAnimation(VideoPlayerActivity.this, R.anim.modal_out);
        m_animModalOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // In portrait, move the danmaku input above the soft keyboard and reset it when the keyboard closes
        final Rect r = new Rect();
        // r and r2 are allocated once and refilled on every layout pass.
        final Rect r2 = new Rect();
        m_frameMain.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        if( getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_PORTRAIT ) {
                            // r is the frame's visible rect on screen; r2 is the window's visible
                            // frame, which shrinks when the keyboard covers it.
                            m_frameMain.getGlobalVisibleRect(r);
                            m_frameMain.getWindowVisibleDisplayFrame(r2);

                            if (screenHeight == 0) {
                                screenHeight = m_frameMain.getRootView().getHeight();
                                Log.d(CKKJVideoMain.TAG, " screenHeight ===>>>>   " + screenHeight);
                            }

                            if (bottomview == 0) {
                                // Example: screenHeight 1920 and a visible frame height of 1845
                                // give bottomview 75.
                                bottomview = screenHeight - (r.bottom - r.top);
                                Log.d(CKKJVideoMain.TAG, " bottomview ===>>>>   " + bottomview);
                            }
                            // Continuing the example: a keyboard that leaves r2 1100 px tall gives
                            // a difference of 820, so the margin becomes 820 - 75 = 745.
                            int heightDifference = screenHeight - (r2.bottom - r2.top);

                            // Only a difference above 200 px counts as an open keyboard; smaller
                            // differences go to the reset branch.
                            if (heightDifference > 200) {
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) m_reLayoutahh.getLayoutParams();
                                // setLayoutParams triggers another layout pass that re-enters this
                                // listener; changing only on a different value stops repeated
                                // relayouts and repeated posted runnables.
                                if (params.bottomMargin != (heightDifference - bottomview)) {
                                    params.bottomMargin = (heightDifference - bottomview);
                                    m_reLayoutahh.setLayoutParams(params);
                                    // Focus is requested 200 ms later so the input takes focus
                                    // after the container has moved.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            m_editText2.requestFocus();
                                            m_isKeyboardShowing = true;
                                        }
                                    }, 200);
                                }
                            } else {
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) m_reLayoutahh.getLayoutParams();
                                Log.d(CKKJVideoMain.TAG, "414 ===>>>  params.bottomMargin ===>>>>   " + params.bottomMargin);
                                // Runs once per close: the margin goes back to 0, focus returns to
                                // the video, the input bar is replaced by bottom1 and the keyboard
                                // flag clears.
                                if (params.bottomMargin != 0) {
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
                    }});

        // Initial landscape state: input bar INVISIBLE, tap-to-type bar shown.
        if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
            m_relaBottom2.setVisibility(View.INVISIBLE);
            m_relaBottom1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always hides the input bar first, then toggles the controller and quit/share bar the same
     * way as Hide/ShowVideoWidget.
     */
    public void OnClickWhenLand(){
        m_relaBottom2.setVisibility(View.GONE);
        if ( mMediaController.isShowing() ){
            mMediaController.HideMediaController();
            m_relaQuitAndShare.startAnimation(m_animModalOut);
            m_relaQuitAndShare.setVisibility(View.GONE);
            m_relaBottom1.setVisibility(View.VISIBLE);
        }else{
            m_relaBottom1.setVisibility(View.INVISIBLE);
            m_relaQuitAndShare.startAnimation(m_animModalIn);
            m_relaQuitAndShare.setVisibility(View.VISIBLE);
            mMediaController.show();
        }
    }

    /**
     * Returns null when the layout has no danmaku view.
     */
    public IDanmakuView GetDanmuView(){
        return mDanmakuView;
    }


    private IDanmakuView mDanmakuView;
    private BaseDanmakuParser mParser;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The danmaku view is released only if it exists; the video view is stopped
        // unconditionally.
        if (mDanmakuView != null) {
            mDanmakuView.release();
        }
        mVideoView.stopPlayback();
    }


    /**
     * A null stream gives a parser that yields an empty Danmakus, so prepare still succeeds with
     * nothing to show.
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

        // Bili-format loader; the raw resource is read from the stream here.
        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            // A malformed stream is only logged, and the parser is still built from whatever data
            // source the loader holds.
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;
    }

    /**
     * Called from onKeyboardStateChanged when state -3 arrives.
     */
    public void OnKeyboardShow() {

    }

    public void OnKeyboardHide() {

    }

    @Override
    public void onKeyboardStateChanged(int state) {
        // Only state -3 is acted on: it shows the edit, calls the hook and sets the flag. Other
        // states do nothing, and the portrait layout listener clears the flag instead.
        switch (state) {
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
}
