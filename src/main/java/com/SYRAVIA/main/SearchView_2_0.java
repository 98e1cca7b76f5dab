/*
 * Shows a pull-to-refresh list of hot videos that pages through a server listing, with taps
 * opening a search screen or the video player. initSearchList requests a page from DSManager and
 * wires up the list, and OnCallBack replaces the shown videos with each reply before notifying the
 * adapter. Each pull-down asks for the next page number, so refreshing steps through pages, and an
 * empty later page starts again from page 1. The adapter reads m_listVideoInfo directly, so the
 * list is updated in place and then notifyDataSetChanged is called. InitView must run first, since
 * it sets the context that the adapter and the screen launches use.
 */
package com.SYRAVIA.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.DSManager.IDSCallBack;
import com.SYRAVIA.DSManager.IDSManager;
import com.SYRAVIA.PulltoRefresh.PullToRefreshBase;
import com.SYRAVIA.PulltoRefresh.PullToRefreshListView;
import com.SYRAVIA.ResultData.DSLiveListResult;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.VideoInfo;
import com.SYRAVIA.videoplayer.VideoPlayer2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

public class SearchView_2_0 extends SoftRelate implements IDSCallBack
{

	/**
	 * Makes InitView build the list, listeners and adapter only once.
	 */
	public boolean m_isInited = false;

	private SearchViewAdapter m_adapterMainList;
	public Context m_contextMain;
	private PullToRefreshListView m_listVideoMain_2_0;
	/**
	 * Handed to the adapter, so it is cleared and refilled rather than replaced, and the adapter
	 * keeps seeing it.
	 */
	public ArrayList<VideoInfo> m_listVideoInfo = new ArrayList<VideoInfo>();
	/**
	 * Page number of the most recent request.
	 */
	public int m_nCurrentPage = 1;
	/**
	 * Time of the last accepted tap. It is shared by the search box and StartVideoPlayer, so a tap
	 * on one also blocks the other for its window.
	 */
	private long m_lVideoLastClickTime = 0;

	public SearchView_2_0(Context context) {
		super(context);
	}

	public SearchView_2_0(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchView_2_0(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SearchView_2_0(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * m_contextMain must already be set, because the adapter is built with it.
	 */
	public void initSearchList() {

		DSManager.Instance().GetHotVideoList(m_nCurrentPage, this);
		m_listVideoMain_2_0 = (PullToRefreshListView) findViewById(R.id.list_search);
		
		AbsListView.OnScrollListener theListener = new AbsListView.OnScrollListener(){

			// These stay at -1 until the first scroll event arrives.
			int nFirstVisiblePosition = -1;
			int nLastVisiblePostion = -1;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// report the visible range once scrolling has stopped
				if(scrollState == SCROLL_STATE_IDLE)
				{
					LogicLayer.Instance(null).SetListPositionForRefresh(nFirstVisiblePosition, nLastVisiblePostion);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				nFirstVisiblePosition = firstVisibleItem;
				// The last position is exclusive: the first item at 3 with 5 visible gives 8.
				nLastVisiblePostion = nFirstVisiblePosition + visibleItemCount;
			}

		};
		// Image loading pauses during scroll and fling, and scroll events are still passed on to
		// theListener.
		m_listVideoMain_2_0.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true,theListener));
		
		// Only pulling down from the top is enabled, so the pull-up handler below is not
		// triggered.
		m_listVideoMain_2_0.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		m_adapterMainList = new SearchViewAdapter(m_contextMain, m_listVideoInfo);
		m_listVideoMain_2_0.setAdapter(m_adapterMainList);

		// Set a listener to be invoked when the list should be refreshed.
		m_listVideoMain_2_0.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Requests the next page and starts the timed task. Both paths end the refresh
				// indicator.
				changeAndChange();				
				new GetDataTask().execute();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});
		
		m_listVideoMain_2_0.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
			@Override
			public void onLastItemVisible() {
			}
		});

		findViewById(R.id.edit_search_top).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Taps within 1000 ms of the last accepted one are ignored: a last tap at 5000 and
				// a new one at 5600 gives 600, so the method returns.
				if(SystemClock.elapsedRealtime() - m_lVideoLastClickTime < 1000) return;
				else m_lVideoLastClickTime = SystemClock.elapsedRealtime();
				Intent intent = new Intent(m_contextMain, SearchResultView.class);
				m_contextMain.startActivity(intent);
			}
			
		});
	}
		
	public void initTopItem() {
		m_adapterMainList.notifyDataSetChanged();
	}

	public void refreshSearchView() {
		m_adapterMainList.notifyDataSetChanged();
	}

	/**
	 * Waits about a second off the UI thread, then on the UI thread refreshes the adapter and ends
	 * the refresh indicator.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@SuppressWarnings("static-access")
		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.currentThread().sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			m_adapterMainList.notifyDataSetChanged();
			// Call onRefreshComplete when the list has been refreshed.
			m_listVideoMain_2_0.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@SuppressLint("ResourceAsColor")
	public void InitView(Context theContext) {
		m_contextMain = theContext;

		// Later calls only replace the context.
		if (!m_isInited) {
			initSearchList();
			m_isInited = true;
		}
	}

	public void StartVideoPlayer(int position) {
		// Uses the LogicLayer.CLICK_DURATION window rather than the fixed 1000 ms used for the
		// search box.
		if(SystemClock.elapsedRealtime() - m_lVideoLastClickTime < LogicLayer.CLICK_DURATION) return;
		else m_lVideoLastClickTime = SystemClock.elapsedRealtime();
		// The player reads its origin and start index from the LogicLayer singleton, so these are
		// set before the activity starts.
		LogicLayer.Instance(null).SetIsVideoPrepared(false);
		LogicLayer.Instance(null).m_nStartFrom = LogicLayer.START_FROM_SEARCH_LIST;
		LogicLayer.Instance(null).m_nStartIndex = position;
		Intent intent = new Intent(m_contextMain, VideoPlayer2.class);
		m_contextMain.startActivity(intent);
	}

	public void changeAndChange() {
		// The counter is incremented before the request: page 1 becomes 2, and page 2 is
		// requested.
		DSManager.Instance().GetHotVideoList(++m_nCurrentPage, this);
		
	}
	
	/**
	 * Updates every entry whose ID matches. A live entry takes the instant count only when it is
	 * not negative; any other entry takes the total count.
	 */
	public void updateOnResume(boolean isLive, String strVideoID, int nInCount,
			int nTotalCount) {
		if (strVideoID == null) {
			return;
		}
		for (int i = 0; i < m_listVideoInfo.size(); i++) {
			VideoInfo theInfo = m_listVideoInfo.get(i);
			if (theInfo.mstrVideoID.equals(strVideoID)) {
				theInfo.mbIsLiveVideo = isLive;
				if (isLive) {
					if (nInCount >= 0)
						theInfo.miInstantViewerCount = nInCount;

				} else {
					theInfo.miViewerCount = nTotalCount;
				}
			}
		}
		// The adapter is null until InitView has run.
		if (m_adapterMainList != null) {
			m_adapterMainList.notifyDataSetChanged();
		}

	}

	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
		switch (aiType) {
		case E_DS_GETHOTVIDEOLIST:
			DSLiveListResult theResult = (DSLiveListResult) aoResult;
			// The refresh indicator ends whenever a reply arrives, whatever its outcome.
			this.m_listVideoMain_2_0.onRefreshComplete();
			// error codes 0 and 1 still carry a usable list
			if(theResult.miNetError == 0 || theResult.miNetError == 1)
			{
				if (theResult != null && theResult.mVideoList.size() > 0) {
					// A non-empty reply replaces the shown list rather than being added to it.
					m_listVideoInfo.clear();
					m_listVideoInfo.addAll(theResult.mVideoList);
				}
				else if (m_nCurrentPage > 1)
				{
					// An empty page after the first means the listing has run out, so paging
					// restarts at 1 and the first page is requested again; the visible list is left
					// unchanged until that reply arrives. An empty first page is left as it is.
					m_nCurrentPage = 1;
					DSManager.Instance().GetHotVideoList(m_nCurrentPage, this);
				}
				m_adapterMainList.notifyDataSetChanged();
			}
			else
			{
				// Any other error code sets the page to 0, so the next pull-down requests page 1.
				m_nCurrentPage = 0;
			}
			
			break;
		default:
			break;

		}
		
	
	}
}
