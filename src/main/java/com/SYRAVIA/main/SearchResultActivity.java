/*
 * Shows search results for the intent's "searchKey" extra, lets the user page through them and
 * opens a tapped result in VideoPlayer. onCreate requests page 1 from DSManager, passing
 * LogicLayer, and InitView shows LogicLayer's search list through SearchVideoListAdapter. Pulling
 * down requests page 1 again; pulling up requests the next page unless LogicLayer reports no more
 * data. Either way, GetDataTask waits one second, then redraws the list and ends the refresh
 * indicator. onDestroy clears the search list and the shown flag in LogicLayer.
 */
package com.SYRAVIA.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SYRAVIA.BaseActivity;
import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.PulltoRefresh.PullToRefreshBase;
import com.SYRAVIA.PulltoRefresh.PullToRefreshListView;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.videoplayer.VideoPlayer;

public class SearchResultActivity extends BaseActivity {

	String m_strSearchKey;

	private PullToRefreshListView m_listVideoMain;
	private SearchVideoListAdapter m_adapterSearchResult;
	public RelativeLayout m_relaNoData;

	private TextView m_editSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_video_list);
		// get param
		m_strSearchKey = getIntent().getStringExtra("searchKey");
		// The request goes out before any view exists; InitView then binds the adapter to
		// GetSearchList().
		DSManager.Instance().CKSearch(m_strSearchKey, 1, LogicLayer.Instance(null));
		InitView();
	}

	@Override
	protected void onDestroy() {
		// Emptying the list means LogicLayer no longer holds this search's rows after the screen
		// closes.
		LogicLayer.Instance(null).SetIsSearchResultShow(false);
		LogicLayer.Instance(null).GetSearchList().clear();
		super.onDestroy();
	}
	
	public void InitView() {
		m_listVideoMain = (PullToRefreshListView) findViewById(R.id.list_video_main);
		// BOTH enables pull-down and pull-up, which call the two callbacks below.
		m_listVideoMain.setMode(PullToRefreshBase.Mode.BOTH);
		m_adapterSearchResult = new SearchVideoListAdapter(this,
				LogicLayer.Instance(null).GetSearchList());
		m_listVideoMain.setAdapter(m_adapterSearchResult);
		m_listVideoMain.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				DSManager.Instance().CKSearch(m_strSearchKey, 1, LogicLayer.Instance(null));
				new GetDataTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!LogicLayer.Instance(null).GetIsNoMoreSearchData()) {
					DSManager.Instance().CKSearch(m_strSearchKey, LogicLayer.Instance(null).GetPageIndexSearch() + 1, LogicLayer.Instance(null));
				}
				// GetDataTask runs even when no page is requested, so the pull-up indicator still
				// ends after the delay.
				new GetDataTask().execute();
			}
		});
		m_listVideoMain.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
					}
				});
		m_listVideoMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Taps closer together than LogicLayer.CLICK_DURATION on the monotonic
						// elapsedRealtime clock are ignored, so a double tap opens the player
						// once.
						long lNow = SystemClock.elapsedRealtime();
						if (lNow - m_lVideoLastClickTime >= LogicLayer.CLICK_DURATION) {
							m_lVideoLastClickTime = SystemClock
									.elapsedRealtime();
							// The tag comes from the adapter's getView. The thumbnail, the start
							// source and the tapped position go into LogicLayer before VideoPlayer
							// starts.
							SearchListAdapter.ViewHolder theHolder = (SearchListAdapter.ViewHolder) view
									.getTag();
							LogicLayer
									.Instance(null)
									.SetVideoShort(
											theHolder.m_imageVideoShort
													.getDrawable());
							// Marks the video as not prepared before the player opens, so the
							// player starts preparing from scratch, on the tapped result.
							LogicLayer.Instance(null).SetIsVideoPrepared(false);
							LogicLayer.Instance(null).m_nStartFrom = LogicLayer.START_FROM_SEARCH_LIST;
							LogicLayer.Instance(null).m_nStartIndex = position;
							Intent intent = new Intent(
									SearchResultActivity.this,
									VideoPlayer.class);
							startActivity(intent);
						}
					}
				});
		
		m_relaNoData = (RelativeLayout) findViewById(R.id.no_data_wifi_error);
		
		m_editSearch = (TextView) findViewById(R.id.pop_edit_search);
		m_editSearch.setText(m_strSearchKey);
		
		findViewById(R.id.clear_search_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_editSearch.setText("");
				SearchResultActivity.this.finish();
			}
		});
		
		findViewById(R.id.toolbar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchResultActivity.this.finish();
			}
		});
	}

	/**
	 * Sleeps one second off the main thread, then on the main thread redraws the list from current
	 * data and ends the refresh; it returns no result.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			m_adapterSearchResult.notifyDataSetChanged();
			// Call onRefreshComplete when the list has been refreshed.
			m_listVideoMain.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Created during field initialisation, so it is bound to the thread that constructs the
	 * activity. It redraws only for VIDEO_LIST_REFRESH and only once the adapter exists.
	 */
	public Handler m_handleRefresh = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == VideoList.VIDEO_LIST_REFRESH) {
				if (m_adapterSearchResult != null) {
					Log.d(CKKJVideoMain.TAG, " ==============>>>>>>>>>>>>>>    RefreshMainVideoList()");
					m_adapterSearchResult.notifyDataSetChanged();
				}
			}
		}
	};

	public PullToRefreshListView GetMainVideoList() {
		return m_listVideoMain;
	}

	private long m_lVideoLastClickTime = 0;

	/**
	 * Requires InitView to have run, because m_relaNoData is assigned only there.
	 */
	public void SetNetErrorAndDataIsNull(boolean isSet) {
		if (isSet) {
			m_relaNoData.setVisibility(View.VISIBLE);
		} else {
			m_relaNoData.setVisibility(View.GONE);
		}
	}

	/**
	 * Always ends any pull-to-refresh in progress, even when there is no adapter yet; both on the
	 * main thread.
	 */
	public void RefreshMainVideoList() {
		if (m_adapterSearchResult != null) {
			// The message and the posted Runnable go to the same handler with no delay, so the
			// redraw is handled before the refresh ends.
			m_handleRefresh.sendEmptyMessage(VideoList.VIDEO_LIST_REFRESH);
		}
		m_handleRefresh.post(new Runnable() {
			@Override
			public void run() {
				m_listVideoMain.onRefreshComplete();
			}
		});
	}
}
