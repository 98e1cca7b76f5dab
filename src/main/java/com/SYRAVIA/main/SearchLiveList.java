/*
 * Shows a paged list of live videos for the column id and type passed in the launching intent.
 * Pages are requested from DSManager with this activity as the callback, and OnCallBack merges
 * each result into m_listVideoInfo, which the adapter also reads. Pulling down reloads page 1 and
 * pulling up asks for the next page, while GetDataTask ends the refresh spinner after a fixed
 * wait. Values returned by the video player update or drop the matching list entry.
 */
package com.SYRAVIA.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.DSManager.IDSCallBack;
import com.SYRAVIA.DSManager.IDSManager;
import com.SYRAVIA.PulltoRefresh.PullToRefreshBase;
import com.SYRAVIA.PulltoRefresh.PullToRefreshListView;
import com.SYRAVIA.ResultData.DSGettheColumnChannelListResult;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.SwipeBack.SwipeBackActivity;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.VideoInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

//直播列表（点击搜索列表后，进入）
public class SearchLiveList  extends SwipeBackActivity implements IDSCallBack{

	/**
	 * Page of the last result; OnCallBack overwrites it with the page the server reports, and
	 * pull-up pre-increments it before requesting.
	 */
	public int m_nCurrentPage = 1;
	/**
	 * Stays -1 unless a column id was passed, because it is only read from the intent inside that
	 * branch.
	 */
	public int m_nColumnType = -1;
	private IndicatorView m_relaIndicator;
	private PullToRefreshListView    m_listVideoMain_2_0;
	private LiveVideoAdapter		 m_adapterMainList;
	public 	int m_nColumnID;
	public ArrayList<VideoInfo> m_listVideoInfo = new ArrayList<VideoInfo>();
	LinearLayout theFoot;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_live_list);
        
        //初始化界面部件
        initView();
    };
    
    //初始化界面部件
    public void initView(){
    	String strTitle;
		Intent theIntent;
		
		theIntent = getIntent();
		strTitle = theIntent.getStringExtra("title"); 
		//界面标题
		((TextView) findViewById(R.id.text_title)).setText(strTitle);
		
		m_nColumnID = theIntent.getIntExtra("columnID", -1);
		// The back buttons, the list, the request and the indicator are only set up when a column
		// id was passed; otherwise only the title is shown.
		if(m_nColumnID != -1){
			m_nColumnType = theIntent.getIntExtra("type", -1);
			
			View.OnClickListener theListenerFinish = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			};
			//返回键
			findViewById(R.id.img_back).setOnClickListener(theListenerFinish);
			findViewById(R.id.img_back_temp).setOnClickListener(theListenerFinish);
			
			//从Server获取视频列表
			DSManager.Instance().GettheColumnChannelList(m_nColumnID, m_nCurrentPage,
					m_nColumnType, this);
			
			m_listVideoMain_2_0 = (PullToRefreshListView) findViewById(R.id.list_search_key); 
			AbsListView.OnScrollListener theListener = new AbsListView.OnScrollListener() {  
		        // Visible range with an exclusive end: firstVisibleItem 4 with 6 visible items
		        // gives 4 and 10.
		        int nFirstVisiblePosition = -1;
		        int nLastVisiblePostion = -1;
		        @Override
		        public void onScrollStateChanged(AbsListView view, int scrollState) {
		        	// The range is reported to LogicLayer only when scrolling stops, not on every
		        	// scroll event.
		        	if(scrollState == SCROLL_STATE_IDLE ){
		        		LogicLayer.Instance(null).SetListPositionForRefresh(nFirstVisiblePosition, nLastVisiblePostion);
		        	}
		        }

		        @Override
		        public void onScroll(AbsListView view, int firstVisibleItem,
		                int visibleItemCount, int totalItemCount) {
		        	nFirstVisiblePosition = firstVisibleItem;
		        	nLastVisiblePostion = nFirstVisiblePosition + visibleItemCount;
		        }
		    };
		    // PauseOnScrollListener pauses image loading while scrolling and flinging and forwards
		    // scroll events to theListener.
		    m_listVideoMain_2_0.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
					true, true, theListener));
			
			m_listVideoMain_2_0.setMode(PullToRefreshBase.Mode.BOTH);
			m_listVideoMain_2_0.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Always asks for page 1; when that result arrives, OnCallBack resets
					// m_nCurrentPage and clears the old entries.
					DSManager.Instance().GettheColumnChannelList(m_nColumnID, 1,
							m_nColumnType, SearchLiveList.this);
					
					m_listVideoMain_2_0.setMode(PullToRefreshBase.Mode.BOTH);
					// Removes the no-more-data footer, after a 500 ms delay, so that pull-up works
					// again.
					setIsAddFooter(false);
					// Ends the spinner after 3 seconds even if the server has not answered.
					new GetDataTask().execute();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Pre-increment, so page 1 becomes a request for page 2.
					DSManager.Instance().GettheColumnChannelList(m_nColumnID,
							++m_nCurrentPage, m_nColumnType, SearchLiveList.this);
					new GetDataTask().execute();
				}
			});
			
			m_listVideoMain_2_0.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
				}
			});
			
			m_listVideoMain_2_0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	// List positions are one ahead of m_listVideoInfo indexes, so position - 1 is
	            	// used, and taps past the last entry are ignored.
	            	if (position - 1 >= m_listVideoInfo.size()) {
	            		return;
	            	}
	            	VideoInfo theInfo = m_listVideoInfo.get(position - 1);
	            	LogicLayer.Instance(null).startVideoPlayer(SearchLiveList.this, theInfo);
	            }
	        });
			
			// Inflated once and reused, so setIsAddFooter can add and remove the same view.
			theFoot = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.entry, null);
			initIndicator();
		}
    }
    
    //初始化加载指示器
    public void initIndicator() {
    	// Animates until OnCallBack hides it on success; a tap retries the current page.
    	m_relaIndicator = (IndicatorView) findViewById(R.id.buffering_indicator);
    	m_relaIndicator.InitView();
    	m_relaIndicator.startAnimation();
    	m_relaIndicator.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			DSManager.Instance().GettheColumnChannelList(m_nColumnID, m_nCurrentPage,
    					m_nColumnType, SearchLiveList.this); //刷新接口
    			m_relaIndicator.startAnimation();
    			// Blocks repeated taps while the retry request is pending.
    			m_relaIndicator.setClickable(false);
    			m_relaIndicator.m_textTop.setText(getResources().getString(R.string.connecting_net));
    			m_relaIndicator.m_textBottom.setVisibility(View.GONE);
    		}
    	});
    }

    public void setNetError() {//延时
		// Waits 2 seconds, then hides the list and switches the indicator to its error state.
		new Handler().postDelayed(new  Runnable() {
			@Override
			public void run() {
		    	m_listVideoMain_2_0.setVisibility(View.GONE);
		    	m_relaIndicator.setNetError();
			}
		}, 2000L);
	}
	
	/**
	 * A count above one is taken to mean theFoot is already attached, so the footer is never added
	 * twice; adding it also turns off pull-up, and removing it turns pull-up back on.
	 */
	public void setIsAddFooter(final boolean isNoMoreData) {//延时
		new Handler().postDelayed(new  Runnable() {
			@Override
			public void run() {
				if (isNoMoreData) {
					if(((ListView)m_listVideoMain_2_0.getRefreshableView()).getFooterViewsCount() <= 1) {
						((ListView)m_listVideoMain_2_0.getRefreshableView()).addFooterView(theFoot);
						m_listVideoMain_2_0.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}else {
					if(((ListView)m_listVideoMain_2_0.getRefreshableView()).getFooterViewsCount() > 1) {
						((ListView)m_listVideoMain_2_0.getRefreshableView()).removeFooterView(theFoot);
						m_listVideoMain_2_0.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}
			}
		}, 500L);
	}
	
	//播放视频之后
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// The player returns the video id, its viewer counts and whether it is still live.
		if (requestCode == LogicLayer.RESULT_VIDEO_PLAYER) {
			if (data != null) {
				String strID = data.getStringExtra("video_id");
				int nInCount = data.getIntExtra("video_immediate_viewer", -1);
				int nTotalCount = data.getIntExtra("video_statistic_viewer", -1);
				boolean isLive = data.getBooleanExtra("video_islive", true);
				
				// A missing in-count extra (-1) or a missing id skips the update.
				if (nInCount != -1 && strID != null) {
					// The in-count is decremented and the total incremented before passing: 5 and
					// 100 become 4 and 101.
					updateOnResume(isLive, strID, --nInCount, ++nTotalCount);
				}
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
    
    //播放视频时，更新列表
    public void updateOnResume(boolean isLive, String strVideoID, int nInCount, int nTotalCount){
    	if (strVideoID != null) {
	    	for(int i = 0 ; i < m_listVideoInfo.size() ; i++){
				VideoInfo theInfo = m_listVideoInfo.get(i);
				// Every entry whose id matches is updated.
				if(theInfo.mstrVideoID.equals(strVideoID)){
					theInfo.mbIsLiveVideo = isLive;
					if (isLive) {
						// A negative count leaves the stored viewer count unchanged.
						if (nInCount >= 0) {
							theInfo.miInstantViewerCount = nInCount;
						}
					}
					else {
						// A video that is no longer live is dropped from the list.
						m_listVideoInfo.remove(i);
					}
				}
			}
    	}
    	
    	if(m_adapterMainList != null){
            m_adapterMainList.notifyDataSetChanged();
        }
    }
	
	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
		switch(aiType){
		case E_DS_GETTHECOLUMNCHANNELLIST:
			DSGettheColumnChannelListResult theResult = (DSGettheColumnChannelListResult) aoResult;
			// miNetError values 0 and 1 both count as success; any other value goes to
			// setNetError.
			if (aoResult.miNetError == 0 || aoResult.miNetError == 1) {
				m_relaIndicator.setVisibility(View.GONE);		
				// The page is taken from the server result, not from the page that was requested.
				m_nCurrentPage = theResult.miCurPage;
				if(m_nCurrentPage == 1){
					m_listVideoInfo.clear();
				}
				m_listVideoInfo.addAll(theResult.moLiveList);
				m_listVideoMain_2_0.onRefreshComplete();
				// An empty page, or error code 0, is treated as the end of the data.
				if(theResult.moLiveList.size() <= 0 || theResult.miNetError == 0){
					// The footer is shown only when at least 3 entries exist, so a short list ends
					// without it.
					if(m_listVideoInfo.size() >= 3){
						setIsAddFooter(true);
					}else{
						setIsAddFooter(false);
					}
					// Turns off pull-up so no further page is requested.
					m_listVideoMain_2_0.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				// The adapter is built once and shares m_listVideoInfo; later results only notify
				// it.
				if(m_adapterMainList == null){
					m_adapterMainList = new LiveVideoAdapter(SearchLiveList.this, m_listVideoInfo);
					m_listVideoMain_2_0.setAdapter(m_adapterMainList);
				}else{
					m_adapterMainList.notifyDataSetChanged();
				}
			}else {
				setNetError();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sleeps 3 seconds off the UI thread, then calls onRefreshComplete on the UI thread; its
	 * result is always null.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(3000L);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			m_listVideoMain_2_0.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
