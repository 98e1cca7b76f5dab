/*
 * Shows a paged, pull-to-refresh list of channels and drives it from index-list replies delivered
 * by DSManager. InitView must run first: it wires every listener, and the other methods
 * dereference the list and indicator it looks up. Each page request passes this view as the
 * IDSCallBack, so replies arrive in OnCallBack. That method grows m_listData, which
 * LiveChannelAdapter holds by reference, and it toggles the end-of-list footer and the pull mode.
 * Buffering, empty and network-error states are shown on IndicatorView through Handler posts
 * delayed by 500 ms or 2 s.
 */
package com.SYRAVIA.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.DSManager.IDSCallBack;
import com.SYRAVIA.DSManager.IDSManager.DS_TYPE;
import com.SYRAVIA.PulltoRefresh.PullToRefreshBase;
import com.SYRAVIA.PulltoRefresh.PullToRefreshBase.Mode;
import com.SYRAVIA.PulltoRefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.SYRAVIA.PulltoRefresh.PullToRefreshBase.OnRefreshListener2;
import com.SYRAVIA.PulltoRefresh.PullToRefreshListView;
import com.SYRAVIA.ResultData.DSGetPushUrlResult;
import com.SYRAVIA.ResultData.DSIndexListResult;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.UserFixChannelInfo;
import com.SYRAVIA.data.VideoInfo;
import com.SYRAVIA.main.LiveChannelAdapter.ViewHolder;
import com.SYRAVIA.videoplayer.VideoPlayer2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

/**
 * Implementing IDSCallBack lets DSManager deliver both push-URL and index-list results to
 * OnCallBack on this instance.
 */
@SuppressLint("NewApi")
public class VideoList_0_2 extends RelativeLayout implements IDSCallBack {

    // 首页listview
    private PullToRefreshListView m_listVideoMain;

    // 首页listview图片展示相关
    private LiveChannelAdapter m_adapterMainList;
    /**
     * Several methods cast this to CKKJVideoMain, so it must be that activity or a subclass.
     */
    public Context m_contextMain;
    public ImageView m_imageStartRecord;

    /**
     * Stops a second InitView call from inflating the footer again and stacking duplicate
     * listeners.
     */
    public boolean m_isInited = false;

    /**
     * LiveChannelAdapter is built on this same list, so it must be changed in place and never
     * reassigned.
     */
    ArrayList<UserFixChannelInfo> m_listData = new ArrayList<UserFixChannelInfo>();

    /**
     * Pull-up and indicator taps increment this before requesting a page, and OnCallBack then
     * overwrites it with the page the server reports.
     */
    public int m_nCurrentPage = 1;
    /**
     * Separate debounce timestamps keep record-button taps and list-item taps from throttling each
     * other; both record buttons share this one.
     */
    private long m_lRecordLastClickTime = 0;
    private long m_lVideoLastClickTime = 0;

    private IndicatorView m_BufferingIndicator;
    public RelativeLayout m_relaTitle;
    /**
     * Inflated once in InitView and attached as the "no more data" footer by setIsAddFooter.
     */
    LinearLayout theFoot;

    /**
     * None of the constructors call InitView, so the owner has to call it after inflation.
     */
    public VideoList_0_2(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public VideoList_0_2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VideoList_0_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoList_0_2(Context context) {
        super(context);
    }

    /**
     * The indicator lookup and its click listener sit outside the m_isInited guard, so every call
     * finds the indicator again and restarts its animation.
     */
    public void InitView(final Context theContext) {
        m_contextMain = theContext;
        m_BufferingIndicator = (IndicatorView) findViewById(R.id.buffering_indicator);
        m_BufferingIndicator.InitView();
        m_BufferingIndicator.startAnimation();
        m_BufferingIndicator
                .setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A tap on the indicator, which is reached after an error or empty state,
                        // requests the next page; for example, m_nCurrentPage 1 asks for page 2.
                        DSManager.Instance().GetIndexList(
                                ++m_nCurrentPage, VideoList_0_2.this);
                        m_BufferingIndicator.startAnimation();
                        // Disabled until the reply arrives, so repeated taps cannot queue several
                        // requests.
                        m_BufferingIndicator.setClickable(false);
                        m_BufferingIndicator.m_textTop
                                .setText(m_contextMain
                                        .getResources()
                                        .getString(R.string.connecting_net));
                        m_BufferingIndicator.m_textBottom.setVisibility(View.GONE);
                    }
                });

        if (m_isInited == false) {
            theFoot = (LinearLayout) LayoutInflater.from(m_contextMain)
                    .inflate(R.layout.entry, null);
            // The list is looked up in the activity's main video list view rather than inside this
            // layout.
            m_listVideoMain = (PullToRefreshListView) ((CKKJVideoMain) m_contextMain)
                    .GetMainVideoList().findViewById(R.id.list_video_main);
            // Wrapped below in PauseOnScrollListener, which pauses ImageLoader during touch
            // scrolling and flinging and forwards each event here.
            AbsListView.OnScrollListener theListener = new AbsListView.OnScrollListener() {
                // Both stay -1 until the first onScroll call.
                int nFirstVisiblePosition = -1;
                int nLastVisiblePostion = -1;

                @Override
                public void onScrollStateChanged(AbsListView view,
                        int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // Reports the visible range to LogicLayer only once scrolling has stopped,
                        // not on every frame.
                        LogicLayer.Instance(null).SetListPositionForRefresh(
                                nFirstVisiblePosition, nLastVisiblePostion);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount) {
                    nFirstVisiblePosition = firstVisibleItem;
                    // The end index is exclusive; for example, first 3 with 5 visible gives 8,
                    // whereas getLastVisiblePosition in GetDataTask would report 7.
                    nLastVisiblePostion = nFirstVisiblePosition + visibleItemCount;
                }
            };
            // 设置ListView仅当滚动状态为滑翔时或连续滚动时暂停
            m_listVideoMain.setOnScrollListener(new PauseOnScrollListener(
                    ImageLoader.getInstance(), true, true, theListener));
            // BOTH enables pull-down to reload page 1 and pull-up to fetch the next page;
            // setIsAddFooter narrows this once data runs out.
            m_listVideoMain.setMode(Mode.BOTH);
            m_listVideoMain
                    .setOnRefreshListener(new OnRefreshListener2<ListView>() {

                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            // Reloads page 1; OnCallBack clears m_listData when the reply is for
                            // page 1.
                            DSManager.Instance().GetIndexList(1,
                                    VideoList_0_2.this);
                            m_listVideoMain.setMode(Mode.BOTH);
                            // Removes the end footer after 500 ms and restores pull-up.
                            setIsAddFooter(false);
                            // GetDataTask only waits 100 ms and then ends the refresh animation,
                            // without waiting for the network reply.
                            new GetDataTask().execute();
                         
                        }

                      
                        @Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
                          
                            // Asks for the page after the last one reported by OnCallBack.
                            DSManager.Instance().GetIndexList(
                                    ++m_nCurrentPage,
                                    VideoList_0_2.this);
                            new GetDataTask().execute();

                           
						}

                    });
            m_listVideoMain
                    .setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
                        @Override
                        public void onLastItemVisible() {
                          
                           
                        }
                    });
          
            m_listVideoMain
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
                            // Ignores taps that come within LogicLayer.CLICK_DURATION of the
                            // previous accepted one, measured on the monotonic elapsedRealtime
                            // clock.
                            if(SystemClock.elapsedRealtime()-m_lVideoLastClickTime>=LogicLayer.CLICK_DURATION){
                                m_lVideoLastClickTime = SystemClock.elapsedRealtime();
                                // Rows without a ViewHolder tag are ignored.
                                ViewHolder theHolder = (ViewHolder) view.getTag();
                            if (theHolder != null) {
                                // Hands the row thumbnail to LogicLayer before leaving the list.
                                LogicLayer.Instance(null).SetVideoShort(
                                        theHolder.m_imageVideoShort.getDrawable());

                                // Subtracts one to turn the list position into a data index, so
                                // position 1 reads m_listData[0].
                                UserFixChannelInfo theChannel = m_listData.
                                        get(position -1);
                                if (theChannel != null) {
                                    VideoInfo theInfo = theChannel.moLiveVideo;
                                    // A channel with a live video opens the player; without one,
                                    // the channel is parked in LogicLayer and ChannelShow is
                                    // started.
                                    if (theInfo != null) {
                                        LogicLayer.Instance(null)
                                                .startVideoPlayer((CKKJVideoMain) m_contextMain,
                                                        theInfo);
                                    } else {
                                        LogicLayer.Instance(null).m_tempFixChannelInfo = theChannel;
                                        Intent intent = new Intent(m_contextMain,
                                                ChannelShow.class);
                                       m_contextMain.startActivity(intent);

                                    }
                                }
                            }

                            }
                           
                        }
                    });
            ((CKKJVideoMain) m_contextMain)
                    .GetMainVideoList()
                    .findViewById(R.id.video_list_start_record_temp)
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Shares its timestamp with m_imageStartRecord, so a tap on either
                            // record button blocks the other for CLICK_DURATION.
                            if(SystemClock.elapsedRealtime()-m_lRecordLastClickTime>=LogicLayer.CLICK_DURATION){
                            m_lRecordLastClickTime = SystemClock.elapsedRealtime();
                            Intent intent = new Intent(m_contextMain,
                                    TestLiveActivity.class);
                            // A non-TV device that reports both isPad and isTabletDevice gets no
                            // action; every other device starts TestLiveActivity.
                            if (!LogicLayer.Instance(null).isTV()
                                    && (LogicLayer.Instance(null).isPad()
                                            && LogicLayer.Instance(null)
                                                    .isTabletDevice())) {
                               
                            } else {
                              m_contextMain.startActivity(intent);
                            }
                            }
                        }
                    });

            m_imageStartRecord = (ImageView) ((CKKJVideoMain) m_contextMain)
                    .GetMainVideoList().findViewById(
                            R.id.video_list_start_record);
            m_imageStartRecord.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (SystemClock.elapsedRealtime()
                            - m_lRecordLastClickTime >= LogicLayer.CLICK_DURATION) {
                        m_lRecordLastClickTime = SystemClock.elapsedRealtime();
                        Intent intent = new Intent(m_contextMain,
                                TestLiveActivity.class);
                        m_contextMain.startActivity(intent);
                    }
                }
            });
            // Tapping the title bar smoothly scrolls the list back to its first row.
            m_relaTitle=(RelativeLayout) findViewById(R.id.ck_title);
            m_relaTitle.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    ListView listview=m_listVideoMain.getRefreshableView();
                    listview.smoothScrollToPosition(0);
                }
            });
            m_isInited = true;
        }

    }

    /**
     * Scans every row whose live video ID equals strVideoID. For live videos it stores nInCount as
     * the viewer count only when it is zero or more, so a negative count leaves the old value. For
     * ended videos it drops moLiveVideo, so a later tap opens ChannelShow instead of the player.
     * The adapter is notified once for each matching row.
     */
    public void updateOnResume(boolean isLive, String strVideoID, int nInCount) {
        for (int i = 0; i < m_listData.size(); i++) {
            UserFixChannelInfo theChannel = m_listData.get(i);
            if (theChannel.moLiveVideo != null) {
                if (theChannel.moLiveVideo.mstrVideoID.equals(strVideoID)) {
                    if (isLive) {

                        if (nInCount >= 0) {

                            m_listData.get(i).miInstantViewerCount = nInCount;
                        }
                    } else {

                        m_listData.get(i).moLiveVideo = null;
                    }
                    if (m_adapterMainList != null) {
                        m_adapterMainList.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Does the same as the pull-down handler but leaves the refresh animation alone, since
     * GetDataTask is not run.
     */
    public void onPullDown() {

        DSManager.Instance().GetIndexList(1, this);
        m_listVideoMain.setMode(Mode.BOTH);
        setIsAddFooter(false);

    }

    /**
     * Only the upper bound is checked. Before launching VideoPlayer2, LogicLayer records that
     * playback starts from the main list at nIndex and that the video is not yet prepared.
     */
    public void startVideoPlayer(int nIndex) {
        if (nIndex < LogicLayer.Instance(null).GetVideoList().size()) {
            LogicLayer.Instance(null).SetIsVideoPrepared(false);
            LogicLayer.Instance(null).m_nStartFrom = LogicLayer.START_FROM_MAIN_LIST;
            LogicLayer.Instance(null).m_nStartIndex = nIndex;
            Intent intent = new Intent(m_contextMain, VideoPlayer2.class);
           m_contextMain.startActivity(intent);
        }

    }

    /**
     * Runs 500 ms later on a Handler bound to the calling thread's Looper. A footer count above
     * one is taken to mean theFoot is already attached. With true, the footer is added once and
     * pull-up is disabled. With false, an attached footer is removed and BOTH mode comes back; if
     * no footer is attached, the mode is left as it is.
     */
    public void setIsAddFooter(final boolean isNoMoreData) {
        Handler mainHandler = new Handler();
        mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isNoMoreData) {
                    // An empty branch, so theFoot is never added twice.
                    if (((ListView) m_listVideoMain.getRefreshableView())
                            .getFooterViewsCount() > 1) {

                    } else {

                       
                        ((ListView) m_listVideoMain.getRefreshableView())
                               .addFooterView(theFoot);
                        m_listVideoMain.setMode(Mode.PULL_FROM_START);
                    }
                } else {
                    // 是否有加载完成标识
                    if (((ListView) m_listVideoMain.getRefreshableView())
                            .getFooterViewsCount() > 1) {
                        ((ListView) m_listVideoMain.getRefreshableView())
                                .removeFooterView(theFoot);
                        m_listVideoMain.setMode(Mode.BOTH);
                    }
                }
            }
        }, 500);
    }

    /** 刷新主页的视频 */
    public void RefreshMainVideoList_2() {
        if (m_adapterMainList != null)
            m_adapterMainList.notifyDataSetChanged();
    }

    /**
     * Only delays the end of the pull-to-refresh gesture; its result is always null.
     */
    public class GetDataTask extends AsyncTask<Void, Void, String[]> {

        // 后台处理部分
        @Override
        protected String[] doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // The 100 ms sleep is the task's only background work, and an interrupt simply
                // ends it early.
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }

            return null;
        }

        protected void onPostExecute(String[] result) {

            if (m_adapterMainList != null)
                m_adapterMainList.notifyDataSetChanged();
            // Ends the pull animation and then reports the inclusive first and last visible
            // positions to LogicLayer.
            m_listVideoMain.onRefreshComplete();
            LogicLayer.Instance(null).SetListPositionForRefresh(
                    ((ListView) m_listVideoMain.getRefreshableView())
                            .getFirstVisiblePosition(),
                    ((ListView) m_listVideoMain.getRefreshableView())
                            .getLastVisiblePosition());
            super.onPostExecute(result);
        }
    }

    /**
     * Posts to the activity's UI thread, so it can be called from any thread.
     */
    public void RefreshMainVideoList() {

        ((CKKJVideoMain) m_contextMain).runOnUiThread(new Runnable() {
            public void run() {
                m_listVideoMain.requestLayout();
                m_adapterMainList.notifyDataSetChanged();
                m_listVideoMain.onRefreshComplete();
                LogicLayer.Instance(null).SetListPositionForRefresh(
                        ((ListView) m_listVideoMain.getRefreshableView())
                                .getFirstVisiblePosition(),
                        ((ListView) m_listVideoMain.getRefreshableView())
                                .getLastVisiblePosition());

            }
        });

    }

    public PullToRefreshListView GetVideoListView() {
        return m_listVideoMain;
    }

    /**
     * After 2 s, hides the list and switches the indicator to its error state; a tap on the
     * indicator then retries the next page.
     */
    public void setNetError() {
        Handler mainHandler = new Handler();
        mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                m_listVideoMain.setVisibility(View.GONE);
                m_BufferingIndicator.setNetError();
            }
        }, 2 * 1000);

    }

    /**
     * The animation restarts at once, and the state switch follows 2 s later. With true, the list
     * is hidden and the empty state is shown. With false, the list is shown, refreshed through
     * RefreshMainVideoList, and the indicator is marked as having data.
     */
    public void setDataIsNull(boolean isSet) {
        m_BufferingIndicator.startAnimation();
        if (isSet) {
            Handler mainHandler = new Handler();
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_listVideoMain.setVisibility(View.GONE);
                    m_BufferingIndicator.setDataNull();
                }
            }, 2 * 1000);
        } else {

            Handler mainHandler = new Handler();
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_listVideoMain.setVisibility(View.VISIBLE);
                    RefreshMainVideoList();
                    m_BufferingIndicator.setDataNotNull();
                }
            }, 2 * 1000);
        }

    }

    @Override
    public void OnCallBack(DS_TYPE aiType, DSResult aoResult) {
        switch (aiType) {
        // Stores the returned push URL in LogicLayer for live streaming.
        case E_DS_LIVEGETPUSHURL: {
            DSGetPushUrlResult theResult = (DSGetPushUrlResult) aoResult;
            LogicLayer.Instance(null)
                    .SetLivePushUrl(theResult.mstrPushUrl);
        }
            break;
        case E_DS_INDEXLIST: {
            DSIndexListResult theResult = (DSIndexListResult) aoResult;
            // Taken from the reply before the error check, so even a failed reply resets the page
            // counter.
            m_nCurrentPage = theResult.miCurPage;
            // Codes 0 and 1 are both treated as success; any other code schedules setNetError.
            if (aoResult.miNetError == 0 || aoResult.miNetError == 1) {
                // Because every successful reply calls this, each page load also triggers a
                // delayed list refresh 2 s later.
                setDataIsNull(false);
                // A page-1 reply replaces the whole list, while later pages are appended.
                if (theResult.miCurPage == 1)
                    m_listData.clear();
                m_listVideoMain.onRefreshComplete();
                m_listData.addAll(theResult.moChannelInfoList);
                // The end of data is reached when the page is empty or the code is 0. With three
                // or more rows the footer is added. With fewer, setIsAddFooter(false) runs
                // instead; for example, two rows and no attached footer leave the list in
                // PULL_FROM_START with no footer. Either way pull-up is turned off here at once.
                if ((theResult.moChannelInfoList.size() <= 0 || theResult.miNetError == 0))   
                {
                    if (m_listData.size() >= 3) {
                        setIsAddFooter(true);
                    } else {
                        setIsAddFooter(false);
                    }
                    m_listVideoMain.setMode(Mode.PULL_FROM_START);
                }
               
                // Hides the indicator as soon as any rows exist, although setDataIsNull(false)
                // still updates it 2 s later.
                if (m_listData.size() > 0) {
                    m_BufferingIndicator.setVisibility(View.GONE);
                }
                // The adapter is created on the first successful reply. Later replies only notify
                // it, because it reads m_listData directly.
                if (m_adapterMainList == null) {
                    m_adapterMainList = new LiveChannelAdapter(
                            m_contextMain, m_listData);
                    m_listVideoMain.setAdapter(m_adapterMainList);
                } else {
                    m_adapterMainList.notifyDataSetChanged();
                }
            } else {
                setNetError();
            }
        }
            break;
        default:
            break;
        }

    }
}
