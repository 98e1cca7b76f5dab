/*
 * Shows the channel list for the column ID passed in the launching Intent, loaded page by page
 * from DSManager. Requests start in initView and in the pull-down, pull-up and last-item
 * listeners. Every result comes back through OnCallBack, which rebuilds or extends m_listChannel,
 * updates the adapter and the count text, and hides the loading indicator. A pull-down asks for
 * page 1 and sets m_bPage2Pending, so page 2 is requested only after the page-1 result has
 * refilled the list. GetDataTask closes the refresh header after a fixed delay.
 */
package com.SYRAVIA.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationSet;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.DSManager.IDSCallBack;
import com.SYRAVIA.DSManager.IDSManager.DS_TYPE;
import com.SYRAVIA.PulltoRefresh.PullToRefreshBase;
import com.SYRAVIA.PulltoRefresh.PullToRefreshBase.Mode;
import com.SYRAVIA.PulltoRefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.SYRAVIA.PulltoRefresh.PullToRefreshBase.OnRefreshListener2;
import com.SYRAVIA.PulltoRefresh.PullToRefreshListView;
import com.SYRAVIA.ResultData.DSGettheColumnChannelListResult;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.SwipeBack.SwipeBackActivity;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.UserFixChannelInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

/**
 * 关键字搜索结果
 */
public class SearchKey extends SwipeBackActivity implements IDSCallBack 
{
	private PullToRefreshListView m_listVideoMain_2_0;

	public int m_nCurrentPage = 1;

	public int m_nColumnType = -1;

	/**
	 * Set by a pull-down and cleared by the first page-1 callback after it, which then requests
	 * page 2 once.
	 */
	private boolean m_bPage2Pending = false; // 下拉刷新后待请求第2页

	private SearchKeyResultAdapter m_adapterMainList; // 视频onLive列表
	
	private IndicatorView m_BufferingIndicator; // 缓冲中四个小点动画对象
	
	/**
	 * Replaced by the result's top list on every callback; the adapter receives the reference held
	 * at its creation.
	 */
	public ArrayList<UserFixChannelInfo> m_listPager = new ArrayList<UserFixChannelInfo>(); // 视频滑动列表
	
	/**
	 * Kept as the same object and changed in place with clear and addAll, because the adapter
	 * holds this reference and notifyDataSetChanged relies on seeing the new contents.
	 */
	public ArrayList<UserFixChannelInfo> m_listChannel = new ArrayList<UserFixChannelInfo>(); // 视频列表
	
	public int m_nColumnID;
	
	public TextView m_textTVCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.search_key_show);
		
		initView();
	}
	
	/**
     * 初始化界面
     */
	public void initView()
	{
        Intent theIntent = getIntent();
        String strTitle = theIntent.getStringExtra("title");
        TextView text_title = (TextView)findViewById(R.id.text_title);
        text_title.setText(strTitle);
        
        // Without a "columnID" extra the value stays -1, and the back buttons, list listeners,
        // count view and indicator are never set up.
        m_nColumnID = theIntent.getIntExtra("columnID", -1);
        
        if (m_nColumnID != -1)
		{
        	// 返回按钮
    		OnClickListener theListenerFinish = new OnClickListener()
    		{
    			
    			@Override
    			public void onClick(View v) 
    			{
    				finish();
    			}
    		};
    		findViewById(R.id.img_back).setOnClickListener(theListenerFinish);
    		findViewById(R.id.img_back_temp).setOnClickListener(theListenerFinish);
    		
        	// The first page is requested before the list view and its listeners exist; the result
        	// reaches OnCallBack, which uses m_listVideoMain_2_0, m_textTVCount and
        	// m_BufferingIndicator.
        	DSManager.Instance().GettheColumnChannelList(m_nColumnID, m_nCurrentPage, m_nColumnType, this);
    		
    		// 滑动列表
    		m_listVideoMain_2_0 = (PullToRefreshListView)findViewById(R.id.list_search_key);
    		
    		OnScrollListener theListener = new OnScrollListener() 
    		{
    			// Both positions start at -1 and only become real after the first onScroll.
    			int nFirstVisiblePosition = -1;
    			int nLastVisiblePostion = -1;
    	    	@Override
    	    	public void onScrollStateChanged(AbsListView view, int scrollState) 
    	    	{
    	    		// 滚动停止时通知逻辑层
    	    		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) 
    	    		{
    	    			LogicLayer.Instance(null).SetListPositionForRefresh(nFirstVisiblePosition, nLastVisiblePostion);
    	    		}
    	    	}
    	    	
    	    	@Override
    	    	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
    	    	{
    	    		nFirstVisiblePosition = firstVisibleItem;
    	    		// This is an exclusive end: first item 3 with 5 visible gives 8.
    	    		nLastVisiblePostion = nFirstVisiblePosition + visibleItemCount;
    	    	}
    	    };
    	    // PauseOnScrollListener pauses image loading while the list is touched or flinging and
    	    // forwards every scroll event to theListener.
    	    m_listVideoMain_2_0.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, theListener));
    		
    		m_listVideoMain_2_0.setMode(Mode.PULL_FROM_START);
    		m_listVideoMain_2_0.setOnRefreshListener(new OnRefreshListener2<ListView>() 
    		{
    			@Override
    			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) 
    			{
    				// 刷新数据
    				DSManager.Instance().GettheColumnChannelList(m_nColumnID, 1, m_nColumnType, SearchKey.this);
    				// Page 2 is requested only after the page-1 callback has cleared and refilled
    				// the list.
    				m_bPage2Pending = true;
    				
    				new GetDataTask().execute();
    			}
    			
    			@Override
    			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) 
    			{
    				// The page number is raised before the request; OnCallBack then sets it from
    				// the page the server reports.
    				m_nCurrentPage++;
    				DSManager.Instance().GettheColumnChannelList(m_nColumnID, m_nCurrentPage, m_nColumnType, SearchKey.this);
    				
    				// Closes the pull header about two seconds later, even if no callback arrives.
    				new GetDataTask().execute();
    			}
    		});
    		
    		// 滚动到最底部
    		m_listVideoMain_2_0.setOnLastItemVisibleListener(new OnLastItemVisibleListener() 
    		{
    			@Override
    			public void onLastItemVisible() 
    			{
    				// Loads the next page when the bottom is reached, without any pull gesture.
    				m_nCurrentPage++;
    				DSManager.Instance().GettheColumnChannelList(m_nColumnID, m_nCurrentPage, m_nColumnType, SearchKey.this);
    			}
    		});
    		
    		m_textTVCount = (TextView)findViewById(R.id.text_tv_count);
    		
    		initIndicator();
		}
	}
	
	/**
	 * 加载缓冲中四个小点动画对象
	 */
	public void initIndicator()
	{
		m_BufferingIndicator = (IndicatorView)this.findViewById(R.id.buffering_indicator);
		m_BufferingIndicator.InitView();
		m_BufferingIndicator.m_textTop.setText(this.getResources().getString(R.string.connecting_net_1));
		m_BufferingIndicator.startAnimation();
		m_BufferingIndicator.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				// Tapping the indicator restarts the animation, blocks further taps and hides the
				// bottom text line.
				m_BufferingIndicator.startAnimation();
				m_BufferingIndicator.setClickable(false);
				m_BufferingIndicator.m_textBottom.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 隐藏缓冲中四个小点动画
	 */
	public void hideIndicator()
    {
		// 加载窗口渐隐动画
		AnimationSet theAnim = (AnimationSet)OptAnimationLoader.loadAnimation(this, R.anim.hide_anim);
		theAnim.setDuration(150);
		// The view is set to GONE right after the fade starts.
		m_BufferingIndicator.startAnimation(theAnim);
        // 隐藏窗口
        m_BufferingIndicator.setVisibility(View.GONE);
    }

	
	private class GetDataTask extends AsyncTask<Void, Void, String[]> 
	{
		@Override
		protected String[] doInBackground(Void... params) 
		{
			try 
			{
				// Only a delay; no data is fetched here, and an interruption just ends the wait
				// early.
				Thread.sleep(2000);
			} 
			catch (InterruptedException e) 
			{
				
			}
			return null;
		}
		 
		@Override
		protected void onPostExecute(String[] result) 
		{
			// Runs on the UI thread, so it may touch the list view.
			m_listVideoMain_2_0.onRefreshComplete();
			 
			super.onPostExecute(result);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The carousel's page timer runs until it is cancelled.
		if (m_adapterMainList != null && m_adapterMainList.m_timerPagerScroll != null)
		{
			// Runs only if the adapter was ever created, which happens on the first callback.
			m_adapterMainList.m_timerPagerScroll.cancel();
		}
	}

	@Override
	public void OnCallBack(DS_TYPE aiType, DSResult aoResult) 
	{
		switch (aiType) 
		{
			case E_DS_GETTHECOLUMNCHANNELLIST:
			{
				DSGettheColumnChannelListResult theResult = (DSGettheColumnChannelListResult)aoResult;
				m_listPager = theResult.moTopList;
                
				// The page number comes from the server result, not from the local counter.
				m_nCurrentPage = theResult.miCurPage;
				if (m_nCurrentPage == 1)
				{
					// Page 1 replaces the list; any other page is appended.
					m_listChannel.clear();
				}
				m_listChannel.addAll(theResult.moChannelList);
				
				// 获取到数据后；隐藏缓冲中四个小点动画
				if (m_listChannel.size() > 0 && m_BufferingIndicator.getVisibility() == View.VISIBLE)
				{
					hideIndicator();
				}
				
				// The adapter is created on the first result and reused after that.
				if (m_adapterMainList == null)
				{
					m_adapterMainList = new SearchKeyResultAdapter(this, m_listPager, m_listChannel);
					m_listVideoMain_2_0.setAdapter(m_adapterMainList);
				}
				else
				{
					m_adapterMainList.notifyDataSetChanged();
				}

				m_listVideoMain_2_0.onRefreshComplete();
				// The server's total is joined to the resource text, so 42 becomes "42" followed
				// by that string.
				m_textTVCount.setText(theResult.miTotalCount + getResources().getString(R.string.tv_count));

				// For example, a pull-down requests page 1; when page 1 returns, the list is
				// cleared and refilled, the flag is cleared, and page 2 is requested, whose result
				// is appended.
				if (m_bPage2Pending && m_nCurrentPage == 1)
				{
					m_bPage2Pending = false;
					DSManager.Instance().GettheColumnChannelList(m_nColumnID, 2, m_nColumnType, this);
				}
			}
			break;
			default:
				break;
		}
		
	}
}
