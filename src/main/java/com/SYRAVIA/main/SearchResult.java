/*
 * Runs a search screen: the user types a keyword, sees matching history keywords in a sliding
 * list, and submits a search whose paged results fill a pull-to-refresh list that opens the video
 * player on tap. Typing passes through a TextWatcher, which strips quotes and spaces into
 * m_strSearchText and reloads history keys; m_handleRefresh then slides the key list in or out.
 * Searches go through DSManager.CKSearch, mostly with LogicLayer as callback; results that reach
 * OnCallBack are accumulated, choose between the empty-state indicator and the list, and toggle a
 * no-more-data footer. A second list shows LogicLayer's video list and pages it through
 * GetLiveList.
 */
package com.SYRAVIA.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.DSManager.IDSCallBack;
import com.SYRAVIA.DSManager.IDSManager;
import com.SYRAVIA.PulltoRefresh.PullToRefreshBase;
import com.SYRAVIA.PulltoRefresh.PullToRefreshBase.Mode;
import com.SYRAVIA.PulltoRefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.SYRAVIA.PulltoRefresh.PullToRefreshBase.OnRefreshListener2;
import com.SYRAVIA.PulltoRefresh.PullToRefreshListView;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.SwipeBack.SwipeBackActivity;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.VideoInfo;
import com.SYRAVIA.videoplayer.VideoPlayer2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class SearchResult extends SwipeBackActivity implements IDSCallBack{

	private LocalSearchListView m_listviewSearchKey;
	private PullToRefreshListView m_listVideoMain, m_listVideoMain_2_0;
	private SearchKeyAdapter m_adapterSearchKey;
	private SearchVideoListAdapter m_adapterSearchResult;

	private ScrollView m_scrollSeachList;
	private RelativeLayout m_relaEditSearch, m_relaClearSearchEdit;
	/**
	 * Keyword after trimming and removing every apostrophe and space; written by the TextWatcher,
	 * the search button and key-list taps, and reused by pull-to-refresh and the retry indicator.
	 */
	private String m_strSearchText;
	public LinearLayout m_linearFoot;
	private ChannelShowAdapter m_adapterMainList;

	private EditText m_editSearch;

	private InputMethodManager imm;
	private List<SearchKeyInfo> m_listSearchKey;

	/**
	 * Every search result received through OnCallBack since the last page-1 response; created on
	 * first use, and only its size is read here, to choose between the empty state and the footer.
	 */
	private ArrayList<VideoInfo> m_listSearchVideoData;

	private IndicatorView m_BufferingIndicator;

	/**
	 * Elapsed-realtime of the last accepted video tap, used by StartVideoPlayer to drop taps that
	 * come within LogicLayer.CLICK_DURATION.
	 */
	private long m_lVideoLastClickTime = 0;

	// 内部消息处理
	@SuppressLint("HandlerLeak")
	public Handler m_handleRefresh = new Handler() {
		// VIDEO_LIST_REFRESH redraws the results and hides the key list; KEY_LIST_REFRESH slides
		// the key list in when hidden, makes the list view visible and redraws it; any message
		// other than KEY_LIST_REFRESH ends in HidekeyListWithAnim.
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == SearchView.VIDEO_LIST_REFRESH) { // 搜索列表更新
				if (m_adapterSearchResult != null) {
					m_adapterSearchResult.notifyDataSetChanged();
				}
				HidekeyListWithAnim();

			}
			if (msg.what == SearchView.KEY_LIST_REFRESH) {
				if (m_scrollSeachList.getVisibility() != View.VISIBLE) {
					ShowkeyListWithAnim(true);
				}
				if (m_listviewSearchKey.getVisibility() != View.VISIBLE) {
					m_listviewSearchKey.setVisibility(View.VISIBLE);
				}
				m_adapterSearchKey.notifyDataSetChanged();
			} else
				HidekeyListWithAnim();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_reuslt_0_2);

		initView();
	}

	public void initView() {

		// This list uses the id list_search_key but shows LogicLayer's main video list through
		// ChannelShowAdapter.
		m_listVideoMain_2_0 = (PullToRefreshListView) findViewById(R.id.list_search_key);
		// Track the visible positions for refreshing
		OnScrollListener theListener = new OnScrollListener() {

			// Both start at -1, so an idle event that arrives before any onScroll reports -1 for
			// both ends.
			int nFirstVisiblePosition = -1;
			int nLastVisiblePostion = -1;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					LogicLayer.Instance(null).SetListPositionForRefresh(
							nFirstVisiblePosition, nLastVisiblePostion);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				nFirstVisiblePosition = firstVisibleItem;
				// The last position is exclusive: first item 3 with 5 visible gives 8, one past
				// the last visible row.
				nLastVisiblePostion = nFirstVisiblePosition + visibleItemCount;
			}
		};

		// PauseOnScrollListener pauses image loading during scroll and fling and forwards the
		// events to theListener.
		m_listVideoMain_2_0.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true, theListener));

		m_listVideoMain_2_0.setMode(Mode.BOTH);

		m_adapterMainList = new ChannelShowAdapter(this, LogicLayer.Instance(
				null).GetVideoList());
		m_listVideoMain_2_0.setAdapter(m_adapterMainList);

		m_listVideoMain_2_0
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// While the server has more pages, this requests the page index + 1 (page
						// 4 after page 3) with LogicLayer receiving the result; otherwise
						// GetDataTask ends the pull after a second.
						if (!LogicLayer.Instance(null)
								.GetIsNoMoreServerData()) {
							DSManager.Instance().GetLiveList(
									""
											+ (LogicLayer.Instance(null)
													.GetPageIndexServer() + 1),
									LogicLayer.Instance(null));
						} else {
							new GetDataTask().execute();
						}

					}
				});

		m_listVideoMain_2_0
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {

					}
				});

		initSearchStory();
	}

	public void initSearchStory() {

		// The 1000 ms delay runs after the rest of this method, so m_editSearch is assigned by the
		// time the keyboard is forced open.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(m_editSearch, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(2, 1);
			}

		}, 1000);

		m_scrollSeachList = (ScrollView) findViewById(R.id.seach_list_scroll);
		m_listviewSearchKey = (LocalSearchListView) findViewById(R.id.search_list_local_application);
		m_scrollSeachList.setVisibility(View.VISIBLE);
		m_relaClearSearchEdit = (RelativeLayout) findViewById(R.id.clear_search_edit);
		m_editSearch = (EditText) findViewById(R.id.pop_edit_search);

		m_editSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Same normalisation as listenerSearch, so " a b'c " becomes "abc"; the clear
				// button shows only when the normalised text is non-empty, so a field holding only
				// spaces hides it.
				m_strSearchText = m_editSearch.getText().toString();
				m_strSearchText = m_strSearchText.trim().replace("'", "")
						.replace(" ", "");
				UpdateKeyAdapter();
				int mSearchCount = m_strSearchText.length();

				if (mSearchCount > 0
						&& !TextUtils.isEmpty(m_strSearchText.toString())) {
					m_relaClearSearchEdit.setVisibility(View.VISIBLE);
				} else {
					m_relaClearSearchEdit.setVisibility(View.INVISIBLE);
				}
			}
		});
		m_listSearchKey = new ArrayList<SearchKeyInfo>();
		m_adapterSearchKey = new SearchKeyAdapter(SearchResult.this,
				m_listSearchKey);
		m_listviewSearchKey.setAdapter(m_adapterSearchKey);

		m_listviewSearchKey
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						HideKeyboard(m_editSearch);
						// The search uses the tapped history entry's name, not the field text;
						// ClickSearchKeyItem_1 then copies it into the field.
						m_strSearchText = m_listSearchKey.get(position)
								.getName();
						ClickSearchKeyItem_1(m_strSearchText);
					}
				});

		m_relaEditSearch = (RelativeLayout) findViewById(R.id.rela_edit_search);
		m_relaEditSearch.setOnClickListener(listenerSearch);

		m_listVideoMain = (PullToRefreshListView) findViewById(R.id.list_video_main);
		// The results list starts hidden and not pullable until ShowPullList runs from
		// ClickSearchKeyItem_1.
		m_listVideoMain.setMode(Mode.DISABLED);
		m_listVideoMain.setVisibility(View.INVISIBLE);
		m_listVideoMain.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));

		m_adapterSearchResult = new SearchVideoListAdapter(this, LogicLayer.Instance(
				null).GetSearchList());
		m_listVideoMain.setAdapter(m_adapterSearchResult);

		m_listVideoMain
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts at page 1 with this activity as callback, so
						// OnCallBack clears and reloads the results; GetDataTask separately ends
						// the refresh animation after a second.
						new GetDataTask().execute();
						DSManager.Instance().CKSearch(m_strSearchText, 1, SearchResult.this);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The next page is requested with LogicLayer as callback, so it does not
						// pass through OnCallBack here; once there is no more data, GetDataTask
						// only ends the pull.
						if (!LogicLayer.Instance(null).GetIsNoMoreSearchData()) {
							int i = LogicLayer.Instance(null)
									.GetPageIndexSearch() + 1;
							DSManager.Instance().CKSearch(m_strSearchText,
											LogicLayer.Instance(null).GetPageIndexSearch() + 1, LogicLayer.Instance(null));
						} else {
							new GetDataTask().execute();
						}

					}

				});
		m_listVideoMain
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The row tag is cast to SearchListAdapter.ViewHolder; a row without a tag
						// is ignored and opens nothing.
						SearchListAdapter.ViewHolder theHolder = (SearchListAdapter.ViewHolder) view
								.getTag();
						if (theHolder != null) {
							LogicLayer.Instance(null).SetVideoShort(
									theHolder.m_imageVideoShort.getDrawable());
							StartVideoPlayer(position);
						}
					}
				});

		m_linearFoot = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.entry, null);

		// Tapping the indicator retries page 1 with LogicLayer as callback and makes it
		// unclickable while it shows the connecting message.
		m_BufferingIndicator = (IndicatorView) findViewById(R.id.no_data_wifi_error1);
		m_BufferingIndicator.InitView();
		m_BufferingIndicator.startAnimation();
		m_BufferingIndicator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DSManager.Instance().CKSearch(m_strSearchText, 1, LogicLayer.Instance(null));
				m_BufferingIndicator.startAnimation();
				m_BufferingIndicator.setClickable(false);
				m_BufferingIndicator.m_textTop
						.setText(getResources()
								.getString(R.string.connecting_net));
				m_BufferingIndicator.m_textBottom.setVisibility(View.GONE);

			}

		});
		
		// Fills the key list with history for the current text and queues KEY_LIST_REFRESH.
		UpdateKeyAdapter();
	}

	/**
	 * After 500 ms, adds m_linearFoot when at most one footer is attached and removes it when more
	 * than one is, so repeated calls do not stack copies. Example: 1 footer and isNoMoreData true
	 * adds it, giving 2; a second true call sees 2 and does nothing.
	 */
	public void AddNoMoreData(final boolean isNoMoreData) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (isNoMoreData) {
					if (m_listVideoMain.getRefreshableView()
							.getFooterViewsCount() <= 1) {
						m_listVideoMain.getRefreshableView().addFooterView(
								m_linearFoot);
					}
				} else {
					if (m_listVideoMain.getRefreshableView()
							.getFooterViewsCount() > 1) {
						m_listVideoMain.getRefreshableView().removeFooterView(
								m_linearFoot);
					}
				}
			}
		}, 500);
	}

	/**
	 * A tap within CLICK_DURATION of the last accepted one is dropped. Otherwise the video is
	 * marked unprepared and LogicLayer records that playback starts from the search list at this
	 * position; the Intent carries no extras, so that start point lives only in LogicLayer.
	 */
	public void StartVideoPlayer(int position) {

		long currentTime = SystemClock.elapsedRealtime();
		if ((currentTime - m_lVideoLastClickTime) < LogicLayer.CLICK_DURATION) {
			return;
		}
		m_lVideoLastClickTime = SystemClock.elapsedRealtime();
		LogicLayer.Instance(null).SetIsVideoPrepared(false);

		LogicLayer.Instance(null).m_nStartFrom = LogicLayer.START_FROM_SEARCH_LIST;
		LogicLayer.Instance(null).m_nStartIndex = position;

		Intent intent = new Intent(this, VideoPlayer2.class);
		startActivity(intent);

	}

	/**
	 * Rebuilds m_listSearchKey in place, because the adapter holds that same list; a null history
	 * result leaves it empty. The redraw is queued through m_handleRefresh instead of being done
	 * here.
	 */
	private void UpdateKeyAdapter() {

		m_listSearchKey.clear();
		ArrayList<String> theListKey = DSManager.Instance()
				.GetHistorySearchKeyWords(m_strSearchText);

		if (theListKey != null) {
			for (int i = 0; i < theListKey.size(); i++) {
				SearchKeyInfo tempKey = new SearchKeyInfo();
				tempKey.setName(theListKey.get(i));
				m_listSearchKey.add(tempKey);
			}
		}

		m_handleRefresh.sendEmptyMessage(SearchView.KEY_LIST_REFRESH);
	}

	/**
	 * Animates in only when there are keys and isHaveAnim is true; with no keys, the scroll view
	 * keeps its current visibility.
	 */
	public void ShowkeyListWithAnim(boolean isHaveAnim) {
		if (m_listSearchKey.size() > 0 && isHaveAnim) { // 有搜索结果才显示
			new Handler().postDelayed(new Runnable() {
				public void run() {
					AnimationSet animPushIn = (AnimationSet) OptAnimationLoader
							.loadAnimation(SearchResult.this,
									R.anim.key_push_top_in);
					m_scrollSeachList.startAnimation(animPushIn);
					m_scrollSeachList.setVisibility(View.VISIBLE);
				}
			}, 80);
		}

	}

	/**
	 * Visibility is checked at call time, but the hide happens 100 ms later, so calls made within
	 * that window each post a hide.
	 */
	public void HidekeyListWithAnim() {

		if (m_scrollSeachList.getVisibility() == View.VISIBLE) {

			new Handler().postDelayed(new Runnable() {
				public void run() {
					AnimationSet animPushIn = (AnimationSet) OptAnimationLoader
							.loadAnimation(SearchResult.this,
									R.anim.key_push_top_out);
					m_scrollSeachList.startAnimation(animPushIn);
					m_scrollSeachList.setVisibility(View.INVISIBLE);
				}
			}, 100);

		}

	}

	/**
	 * Search button: hides the keyboard, normalises the field text, and starts the search 500 ms
	 * later with the value m_strSearchText holds at that point.
	 */
	View.OnClickListener listenerSearch = new View.OnClickListener() {
		public void onClick(View v) {

			HideKeyboard(m_listviewSearchKey);
			m_strSearchText = m_editSearch.getText().toString();
			m_strSearchText = m_strSearchText.trim().replace("'", "")
					.replace(" ", "");

			new Handler().postDelayed(new Runnable() {
				public void run() {
					ClickSearchKeyItem_1(m_strSearchText);
				}
			}, 500);

		}
	};

	/**
	 * Always uses the window token of m_editSearch; the passed view is not read.
	 */
	private void HideKeyboard(View v) {

		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(m_editSearch.getWindowToken(),
				0);

	}

	/**
	 * setText fires the TextWatcher, which reloads history keys and queues KEY_LIST_REFRESH before
	 * HidekeyListWithAnim posts its hide. The selection at strKey.length() puts the cursor at the
	 * end, e.g. 5 for "hello".
	 */
	public void ClickSearchKeyItem_1(String strKey) {

		ShowPullList();
		m_relaEditSearch.setVisibility(View.VISIBLE);

		DSManager.Instance().CKSearch(strKey, 1, LogicLayer.Instance(null));

		m_editSearch.setText(strKey);
		m_editSearch.setSelection(strKey.length());
		m_editSearch.clearFocus();

		HidekeyListWithAnim();

	}

	/**
	 * Pull mode is enabled at once, but the list becomes visible and animates in only after 400
	 * ms.
	 */
	public void ShowPullList() {

		new Handler().postDelayed(new Runnable() {
			public void run() {
				AnimationSet animOut = (AnimationSet) OptAnimationLoader
						.loadAnimation(SearchResult.this,
								R.anim.search_list_show);
				animOut.setDuration(300);
				m_listVideoMain.startAnimation(animOut);

				m_listVideoMain.setVisibility(View.VISIBLE);
			}
		}, 400);

		m_listVideoMain.setMode(Mode.BOTH);
	}

	/**
	 * A miOrientation of 0 maps the image URL to true in LogicLayer's orientation map, and any
	 * other value maps it to false; each item is appended, duplicates included.
	 */
	private void GetSearchVideoListData(
			ArrayList<VideoInfo> listVideoInfo) {
		if (m_listSearchVideoData == null) {
			m_listSearchVideoData = new ArrayList<VideoInfo>();
		}
		if (listVideoInfo != null) {
			for (int i = 0; i < listVideoInfo.size(); i++) {
				VideoInfo theInfo = listVideoInfo.get(i);
				if (theInfo.miOrientation == 0) // 0:横 1：竖
												// 先看创客空间是否横着，如果横则为true,否则false
				{
					LogicLayer.Instance(null).m_mapImageURLOrien.put(theInfo.mstrImageUrl,
							true);
				} else {
					LogicLayer.Instance(null).m_mapImageURLOrien.put(theInfo.mstrImageUrl,
							false);
				}

				m_listSearchVideoData.add(theInfo);
			}
		}

	}
	
	/**
	 * Both branches act after 2 s: true hides the results and switches the indicator to its empty
	 * state; false shows the list, refreshes it and clears the empty state.
	 */
	public void setDataIsNull(boolean isSet){
		m_BufferingIndicator.startAnimation();
		if(isSet){		
		new Handler().postDelayed(new Runnable() {
			public void run() {
				
				m_listVideoMain.setVisibility(View.GONE);
				m_BufferingIndicator.setDataNull_();
			}
		}, 2000);}
		else{
			new Handler().postDelayed(new Runnable() {
				public void run() {
					
					m_listVideoMain.setVisibility(View.VISIBLE);
					RefreshMainVideoList();
					m_BufferingIndicator.setDataNotNull();
				}
			}, 2000);
		}
	}

	/**
	 * Sleeps one second off the UI thread, then on the UI thread redraws the results and ends the
	 * pull gesture on m_listVideoMain; it is used where no server request will end that gesture.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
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

	public void RefreshMainVideoList() {
		m_listVideoMain.requestLayout();
		m_adapterSearchResult.notifyDataSetChanged();
		m_listVideoMain.onRefreshComplete();
	}

	/**
	 * Only E_DS_SEARCH is handled. The page index is stored even when miNetError is neither 0 nor
	 * 1, and in that case the lists are left untouched; a page-1 response clears the accumulated
	 * results first.
	 */
	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
		switch (aiType) {
			case E_DS_SEARCH :
			{
				com.SYRAVIA.ResultData.SearchResult theResult = (com.SYRAVIA.ResultData.SearchResult) aoResult;
				LogicLayer.Instance(null).SetPageIndexSearch(theResult.miCurPage);
				
				if(aoResult.miNetError == 0 || aoResult.miNetError == 1){
					if(theResult.miCurPage == 1 && m_listSearchVideoData != null)
					{
						m_listSearchVideoData.clear();
					}
					GetSearchVideoListData(theResult.moVideoList);	
					// Empty page: with nothing accumulated, the footer is removed and the empty
					// state is shown; with, say, 20 items from earlier pages, the footer marks the
					// end and the list stays visible.
					if (theResult.moVideoList.size() <= 0) {
										
						if (m_listSearchVideoData.size() <= 0) {
							AddNoMoreData(false);
							setDataIsNull(true);
						} else {
							AddNoMoreData(true);
							setDataIsNull(false);
						}
					} else {
						setDataIsNull(false);
					}
					
					// The 300 ms delayed refresh runs whichever branch was taken above.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							RefreshMainVideoList();
						}
					}, 300);
				}
				
			}
				break;

			default :
				break;
		}

	}

}
