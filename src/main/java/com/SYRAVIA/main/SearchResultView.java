/*
 * A video search screen with a text box, a panel of past keywords and a pull-to-refresh result
 * list. Each edit calls updateKeyAdapter, which rebuilds m_listSearchKey from DSManager's keyword
 * history and sends a message to m_handleRefresh, which shows or hides the panel. startSearch
 * cleans the typed text and asks DSManager.CKSearch for page 1. Replies come back through
 * OnCallBack, which clears the list on page 1, appends the videos and switches between the list,
 * the empty indicator and the network error view. m_nPageIndexOfSearch is set only in OnCallBack,
 * and pulling up requests the page after it.
 */
package com.SYRAVIA.main;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.DSManager.IDSCallBack;
import com.SYRAVIA.DSManager.IDSManager;
import com.SYRAVIA.PulltoRefresh.PullToRefreshBase;
import com.SYRAVIA.PulltoRefresh.PullToRefreshBase.Mode;
import com.SYRAVIA.PulltoRefresh.PullToRefreshBase.OnRefreshListener2;
import com.SYRAVIA.PulltoRefresh.PullToRefreshListView;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.SwipeBack.SwipeBackActivity;
import com.SYRAVIA.SwipeBack.SwipeBackLayout;
import com.SYRAVIA.SwipeBack.SwipeInit;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.VideoInfo;
import com.SYRAVIA.main.SearchListAdapter_0_2.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class SearchResultView extends SwipeBackActivity implements
		IDSCallBack 
{

	/**
	 * Message codes for m_handleRefresh. These are static but not final. Any message other than
	 * KEY_LIST_REFRESH hides the keyword panel.
	 */
	public static int VIDEO_LIST_REFRESH = 1;
	public static int KEY_LIST_REFRESH = 2;

	/**
	 * 搜索返回Menu {@link ImageView}
	 */
	private ImageView m_imageSearchBack;

	/**
	 * 清除搜索编辑框信息Menu {@link RelativeLayout}
	 */
	private RelativeLayout m_relaClearSearchEdit;

	/**
	 * 搜索相关关键词Menu {@link ScrollView}
	 */
	private ScrollView m_scrollSeachList;

	/**
	 * 本地搜索关键词 {@link LocalSearchListView} 相关容器
	 */
	private LocalSearchListView m_listviewSearchKey;

	/**
	 * 搜索 {@link RelativeLayout} 相关容器
	 */
	private RelativeLayout m_relaEditSearch;

	/**
	 * 搜索{@link EditText}相关容器
	 */
	private EditText m_editSearch;

	/**
	 * 搜索关键词 {@link SearchKeyInfo} 数据容器
	 */
	private List<SearchKeyInfo> m_listSearchKey;

	/**
	 * 输入法管理器 {@link InputMethodManager}
	 */
	private InputMethodManager imm;

	/**
	 * 搜索关键词适配器SearchKeyAdapter {@link SearchKeyAdapter}
	 */
	private SearchKeyAdapter m_adapterSearchKey;

	/**
	 * 搜索视频结果 {@link IndicatorView} 指示器
	 */
	private IndicatorView m_relaIndicator;

	/**
	 * 拖放库{@link PullToRefreshListView}
	 */
	private PullToRefreshListView m_listVideoMain_2_0;

	/**
	 * 拖放库{@link PullToRefreshListView} 搜索结果视频列表
	 */
	private PullToRefreshListView m_listVideoMain;

	/**
	 * 列表的页脚视图{@link LinearLayout}
	 */
	public LinearLayout m_linearFoot;

	/**
	 * 搜索视频结果列表适配器{@link SearchListAdapter_0_2}
	 */
	private SearchListAdapter_0_2 m_adapterSearchResult;

	/**
	 * 搜索视频信息结果集
	 */
	private ArrayList<VideoInfo> m_listVideoInfo;

	/**
	 * 搜索的关键词
	 * 
	 */
	private String m_strSearchText;

	/**
	 * 滑动返回的初始化器
	 */
	private SwipeInit m_swipeInit;

	/**
	 * For a what of VIDEO_LIST_REFRESH, the first block runs and the else branch of the second
	 * test also runs, so hideKeyListWithAnim is called twice. Both calls see the panel visible,
	 * because the hide is deferred by 100 ms.
	 */
	public Handler m_handleRefresh = new Handler() {

		public void handleMessage(android.os.Message msg) {

			if (msg.what == VIDEO_LIST_REFRESH) {
				if (m_adapterSearchResult != null) {
					m_adapterSearchResult.notifyDataSetChanged();
				}

				hideKeyListWithAnim();

			}
			if (msg.what == KEY_LIST_REFRESH) {
				// showKeyListWithAnim does nothing while m_listSearchKey is empty. Even then, the
				// inner list is made visible and its adapter is notified.
				if (m_scrollSeachList.getVisibility() != View.VISIBLE) {
					showKeyListWithAnim(true);
				}
			
				if(m_listviewSearchKey.getVisibility()!=View.VISIBLE){
					m_listviewSearchKey.setVisibility(View.VISIBLE);
				}
				m_adapterSearchKey.notifyDataSetChanged();
			} else {
				// 隐藏关键词列表
				hideKeyListWithAnim();
			}
		}

	};

	/**
	 * 搜索事件
	 */
	OnClickListener listenerSearch = new OnClickListener() {
		public void onClick(final View view) {
			startSearch();

		}

	};
	/**
	 * The page number of the last search reply, copied from miCurPage in OnCallBack, even when
	 * that reply was a network error.
	 */
	private int m_nPageIndexOfSearch = 0;

	/**
	 * The layout must be set before initView, because initView looks up every view by id.
	 */
	@Override
	protected void onCreate(Bundle onSavedInstance) {
		super.onCreate(onSavedInstance);
		setContentView(R.layout.search_reuslt_0_2);
		initView();

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/*
	 * 数据初始化
	 */
	public void initView() {
		// Touching the swipe edge hides the soft keyboard, so it does not stay open while the
		// screen slides away.
		m_swipeInit = new SwipeInit(this, getSwipeBackLayout());
		m_swipeInit.InitSwipe();
		m_swipeInit.mSwipeBackLayout
				.addSwipeListener(new SwipeBackLayout.SwipeListener() {
					@Override
					public void onScrollStateChange(int state,
							float scrollPercent) {

					}

					@Override
					public void onEdgeTouch(int edgeFlag) {

						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(m_editSearch.getWindowToken(), 0);
					}

					@Override
					public void onScrollOverThreshold() {

					}
				});
		initSearchStory();

	}

	public void initSearchStory() {

		// 让键盘自动弹出
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(m_editSearch, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						InputMethodManager.HIDE_IMPLICIT_ONLY);

			}
		}, 400);

		// An existing list object is kept. The result adapter built below wraps this same list,
		// and OnCallBack changes it in place.
		if (m_listVideoInfo == null) {
			m_listVideoInfo = new ArrayList<VideoInfo>();
		}

		m_scrollSeachList = (ScrollView) findViewById(R.id.seach_list_scroll);
		m_listviewSearchKey = (LocalSearchListView) findViewById(R.id.search_list_local_application);

		m_scrollSeachList.setVisibility(View.VISIBLE);


		m_relaClearSearchEdit = (RelativeLayout) findViewById(R.id.clear_search_edit);

		m_relaClearSearchEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting the text fires afterTextChanged, which reloads the keywords for an empty
				// search term.
				m_editSearch.setText("");
				m_relaClearSearchEdit.setVisibility(View.INVISIBLE);
			}
		});

		OnClickListener listenerBack = new OnClickListener() {
			public void onClick(final View view) {
				// 先隐藏键盘，再关闭页面
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(m_editSearch.getWindowToken(), 0);
				finish();
			}
		};

		m_imageSearchBack = (ImageView) findViewById(R.id.search_back);
		m_imageSearchBack.setOnClickListener(listenerBack);

		findViewById(R.id.search_textview_local_application)
				.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						// Only the stored history is cleared. m_listSearchKey keeps its old items
						// until the next updateKeyAdapter.
						DSManager.Instance().ClearHistorySearchKeyWords();
						hideKeyListWithAnim();
					}
				});

		m_editSearch = (EditText) findViewById(R.id.pop_edit_search);
		m_editSearch.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			/**
			 * 搜索编辑框监听事件
			 */
			public void afterTextChanged(Editable s) {
				// 根据搜索关键词，添加相关的搜索关键词
				updateKeyAdapter();

				// updateKeyAdapter has just recomputed m_strSearchText without spaces or single
				// quotes. So " a b" gives "ab" of length 2 and shows the clear button, while "   "
				// gives "" and hides it.
				int mSearchCount = m_strSearchText.length();
				if (mSearchCount > 0
						&& !TextUtils.isEmpty(m_strSearchText)) {
					m_relaClearSearchEdit.setVisibility(View.VISIBLE);
				} else {
					m_relaClearSearchEdit.setVisibility(View.INVISIBLE);
				}

			}
		});
		m_editSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取到搜索关键词数据之后更新列表
				updateKeyAdapter();
			}
		});
		// Every editor action starts a search and is consumed by returning true.
		m_editSearch.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				startSearch();
				return true;
			}
		});

		m_listSearchKey = new ArrayList<SearchKeyInfo>();
		m_adapterSearchKey = new SearchKeyAdapter(SearchResultView.this, m_listSearchKey);
		m_listviewSearchKey.setAdapter(m_adapterSearchKey);

		m_listviewSearchKey.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// setText fires afterTextChanged and refreshes the keywords first. startSearch
				// then reads the same text back from the box.
				m_editSearch.setText(m_listSearchKey.get(position).getName());
				startSearch();
			}
		});

		m_relaEditSearch = (RelativeLayout) findViewById(R.id.rela_edit_search);
		m_relaEditSearch.setOnClickListener(listenerSearch);

		m_listVideoMain = (PullToRefreshListView) findViewById(R.id.list_video_main);
		// The list takes no pulls and stays hidden until a reply arrives. A page-1 reply in
		// OnCallBack switches it to Mode.BOTH.
		m_listVideoMain.setMode(Mode.DISABLED);
		m_listVideoMain.setVisibility(View.INVISIBLE);

		// Image loading is paused while the list scrolls and while it flings.
		m_listVideoMain.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true));

		m_adapterSearchResult = new SearchListAdapter_0_2(this, m_listVideoInfo);
		m_listVideoMain.setAdapter(m_adapterSearchResult);
		// 设置上拉下拉刷新
		m_listVideoMain
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					// GetDataTask ends the pull animation after about one second, whether or not
					// the page-1 reply has arrived. That reply then clears and refills the list in
					// OnCallBack.
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// 下拉刷新操作
						new GetDataTask().execute();

						// 请求库函数第1页的数据
						DSManager.Instance().CKSearch(m_strSearchText, 1,
								SearchResultView.this);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Requests the page after the last one received. For example, once page 3
						// has arrived, pulling up asks for page 4.
						int nCurrentPage = m_nPageIndexOfSearch + 1;
						DSManager.Instance().CKSearch(m_strSearchText,
								nCurrentPage, SearchResultView.this);

						new GetDataTask().execute();
					}
				});

		// 主视频列表的每一项点击事件
		m_listVideoMain.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tag set by SearchListAdapter_0_2 supplies the thumbnail for LogicLayer.
				// Subtracting one turns the ListView position into an index in m_listVideoInfo, so
				// row 1 plays item 0.
				ViewHolder theHolder = (ViewHolder) view.getTag();
				if (theHolder != null) {
					LogicLayer.Instance(null).SetVideoShort(
							theHolder.m_imageVideoShort.getDrawable());
					startVideo(position - 1);
				}

			}
		});

		// A single footer instance is inflated. addNoMoreData and OnCallBack attach it to the list
		// and detach it again.
		m_linearFoot = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.entry, null);

		m_relaIndicator = (IndicatorView) findViewById(R.id.no_data_wifi_error1);

		m_relaIndicator.InitView();

		m_relaIndicator.startAnimation();
		// A click retries page 1 and shows the connecting text. It also turns off further clicks
		// on the indicator, so only one retry is sent from here.
		m_relaIndicator.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DSManager.Instance().CKSearch(m_strSearchText, 1,
						SearchResultView.this);

				m_relaIndicator.startAnimation();
				m_relaIndicator.setClickable(false);

				m_relaIndicator.m_textTop
						.setText(getResources().getString(
								R.string.connecting_net));
				m_relaIndicator.m_textBottom.setVisibility(View.GONE);
			}
		});

		updateKeyAdapter();

	}

	/**
	 * Applies its change after 500 ms. true allows only pull-down and attaches the footer; false
	 * allows both pulls and detaches it. A footer count above one is taken to mean m_linearFoot is
	 * already attached, which keeps it from being added twice.
	 */
	public void addNoMoreData(final boolean isNoMoreData) {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				if (isNoMoreData) {
					// 列表末尾提示无更多数据,注销上拉刷新
					m_listVideoMain.setMode(Mode.PULL_FROM_START);
					if (m_listVideoMain.getRefreshableView()
							.getFooterViewsCount() <= 1) {
						m_listVideoMain.getRefreshableView().addFooterView(
								m_linearFoot);
					}
				} else {
					// 列表正常添加刷新，添加上拉下拉刷新
					m_listVideoMain.setMode(Mode.BOTH);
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
	 * 开启视频列表数据的搜索
	 */
	public void startSearch() {
		// hideKeyboard ignores its argument and always uses the window token of m_editSearch.
		hideKeyboard(m_listviewSearchKey);

		m_strSearchText = m_editSearch.getText().toString();
		// The text is trimmed, then single quotes and spaces are removed: " it's a cat " becomes
		// "itsacat". An empty result is still sent as a search.
		m_strSearchText = m_strSearchText.trim().replace("\'", "").replace(" ", "");
		DSManager.Instance().CKSearch(m_strSearchText, 1, this);
		
		// Rewriting the box fires afterTextChanged, which queues a KEY_LIST_REFRESH message. The
		// 100 ms delay inside hideKeyListWithAnim lets the panel hide after that message has been
		// handled.
		m_editSearch.setText(m_strSearchText);
		m_editSearch.setSelection(m_strSearchText.length());
		m_editSearch.clearFocus();
		
		hideKeyListWithAnim();
	}

	/**
	 * 启动视频播放
	 * 
	 * @param nPositon
	 */
	public void startVideo(int nPositon) {
		// nPositon must be a valid index, because ArrayList.get throws for any value outside 0 to
		// size - 1.
		VideoInfo theInfo = m_listVideoInfo.get(nPositon);
		if (theInfo != null) {
			LogicLayer.Instance(null).startVideoPlayer(this, theInfo);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {

		// Missing extras default to -1. A total of -1 skips the update. An instant count of 5 is
		// passed as 4. A missing instant count becomes -2, which updateOnResume ignores.
		if (requestCode == LogicLayer.RESULT_VIDEO_PLAYER && data != null) {
			String strID = data.getStringExtra("video_id");
			int nInCount = data.getIntExtra(
					"video_immediate_viewer", -1);
			int nTotalCount = data.getIntExtra(
					"video_statistic_viewer", -1);
			boolean isLive = data.getBooleanExtra(
					"video_islive", true);

			if (strID != null && nTotalCount > 0) {
				updateOnResume(isLive, strID, nInCount - 1, nTotalCount);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 视频列表更新在线人数
	 * 
	 * @param isLive
	 * @param strVideoID
	 * @param nInCount
	 * @param nTotalCount
	 */
	public void updateOnResume(boolean isLive, String strVideoID, int nInCount,
			int nTotalCount) {
		// Every entry whose id matches is updated, so duplicates all change. Live videos take the
		// instant count only when it is zero or more; other videos take the total count.
		VideoInfo theInfo;
		// update in video list!
		if (strVideoID != null) {
			for (int i = 0; i < m_listVideoInfo.size(); i++) {
				theInfo = m_listVideoInfo.get(i);
				if (theInfo.mstrVideoID.equals(strVideoID)) {
					theInfo.mbIsLiveVideo = isLive;
					if (isLive) {
						if (nInCount >= 0) {
							theInfo.miInstantViewerCount = nInCount;
						}
					} else {
						theInfo.miViewerCount = nTotalCount;
						m_listVideoInfo.get(i).miViewerCount = nTotalCount;
					}
				}
			}

		}
		if (m_adapterSearchResult != null) {
			m_adapterSearchResult.notifyDataSetChanged();
		}
	}

	/**
	 * 根据搜索编辑框里的关键词，更新搜索列表
	 */

	private void updateKeyAdapter() {

		// Uses the same cleaning as startSearch. The keyword list is rebuilt in place because
		// SearchKeyAdapter holds this very list. A null history leaves it empty.
		m_strSearchText = m_editSearch.getText().toString();
		m_strSearchText = m_strSearchText.trim().replace("\'", "").replace(" ", "");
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
		// The message code comes from SearchView. The handler shows the panel only when that code
		// equals this class's KEY_LIST_REFRESH, and hides it otherwise.
		m_handleRefresh.sendEmptyMessage(SearchView.KEY_LIST_REFRESH);

	}

	/**
	 * 带动画效果的显示搜索框下方搜索关键词列表
	 * 
	 * @param isHaveAinm
	 */
	public void showKeyListWithAnim(boolean isHaveAinm) {

		// Nothing happens when there are no keywords or when isHaveAinm is false. The panel
		// becomes visible 80 ms later, so a second refresh inside that window schedules another
		// show.
		if (m_listSearchKey.size() > 0) {
			if (isHaveAinm) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						final AnimationSet animPushIn = (AnimationSet) OptAnimationLoader
								.loadAnimation(SearchResultView.this,
										R.anim.key_push_top_in);

						m_scrollSeachList.startAnimation(animPushIn);
						m_scrollSeachList.setVisibility(View.VISIBLE);

					}
				}, 80);
			}
		}

	}

	/**
	 * 隐藏搜索时已经存在的关键词列表
	 */
	public void hideKeyListWithAnim() {

		// Visibility is tested now but changes 100 ms later, so each call inside that window
		// schedules its own hide animation.
		if (m_scrollSeachList.getVisibility() == View.VISIBLE) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					final AnimationSet animPushIn = (AnimationSet) OptAnimationLoader
							.loadAnimation(SearchResultView.this,
									R.anim.key_push_top_out);

					m_scrollSeachList.startAnimation(animPushIn);
					m_scrollSeachList.setVisibility(View.INVISIBLE);

				}
			}, 100);
		}

	}

	/**
	 * 隐藏键盘
	 * 
	 * @param v
	 */

	private void hideKeyboard(View v) {
		// The manager is stored in the imm field. The view argument is not used.
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(m_editSearch.getWindowToken(), 0);
	}

	public void showPullList() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				// After a 400 ms delay, the list slides in with the animation's duration forced to
				// 100 ms.
				final AnimationSet animOut = (AnimationSet) OptAnimationLoader
						.loadAnimation(SearchResultView.this,
								R.anim.search_list_show);
				animOut.setDuration(100);
				m_listVideoMain.startAnimation(animOut);
				m_listVideoMain.setVisibility(View.VISIBLE);

			}
		}, 400);

	}

	/**
	 * Each video is appended after what is already held, so page 2 follows page 1. LogicLayer's
	 * map also records each image URL as true for orientation 0 and false for any other value. A
	 * null list adds nothing.
	 */
	private void GetSearchVideoListData(ArrayList<VideoInfo> listVideoInfo) {
		if (listVideoInfo != null) {
			VideoInfo theInfo;
			for (int i = 0; i < listVideoInfo.size(); i++) {
				theInfo = listVideoInfo.get(i);
				if (theInfo.miOrientation == 0) {
					LogicLayer.Instance(null).m_mapImageURLOrien.put(
							theInfo.mstrImageUrl, true);
				} else {
					LogicLayer.Instance(null).m_mapImageURLOrien.put(
							theInfo.mstrImageUrl, false);
				}
				m_listVideoInfo.add(theInfo);
			}

		}
	}

	/**
	 * 设置数据为空或者非空
	 * 
	 * @param isSet
	 *            为true时，数据为空 为false时，数据非空
	 */
	public void setDataIsNull(final boolean isSet) {
		// Both branches are posted with zero delay, so they run after the current message
		// finishes.
		m_relaIndicator.startAnimation();

		if (isSet) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// 列表隐藏
					m_listVideoMain.setVisibility(View.GONE);
					m_relaIndicator.setDataNull_();
				}
			}, 0);

		} else {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// 列表显示
					m_listVideoMain.setVisibility(View.VISIBLE);
					RefreshMainVideoList();
					m_relaIndicator.setDataNotNull();
				}
			}, 0);

		}
	}

	/*
	 * 刷新主列表
	 */
	public void RefreshMainVideoList() {
		// onRefreshComplete ends any pull animation that is in progress, after the adapter has
		// been notified.
		m_listVideoMain.requestLayout();
		m_adapterSearchResult.notifyDataSetChanged();
		m_listVideoMain.onRefreshComplete();
	}

	/**
	 * 显示网络错误信息
	 */

	public void setNetError() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// 列表隐藏
				m_listVideoMain.setVisibility(View.GONE);
				m_relaIndicator.setNetError();

			}
		}, 0);
	}

	/**
	 * Only E_DS_SEARCH is handled. A miNetError of 0 or 1 counts as success. Any other value shows
	 * the network error and leaves the list as it is.
	 */
	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
		switch (aiType) {
		case E_DS_SEARCH: {

			com.SYRAVIA.ResultData.SearchResult theResult = (com.SYRAVIA.ResultData.SearchResult) aoResult;
			m_nPageIndexOfSearch = theResult.miCurPage;

			m_scrollSeachList.setVisibility(View.INVISIBLE);

			if (aoResult.miNetError != 0 && aoResult.miNetError != 1) {
				setNetError();

			} else {

				// A page-1 reply replaces the results. It turns both pulls back on and detaches
				// the no-more-data footer if it is attached.
				if (theResult.miCurPage == 1) {
					m_listVideoInfo.clear();

					m_listVideoMain.setMode(Mode.BOTH);// 刷新数据的时候加上去
					if (m_listVideoMain.getRefreshableView()
							.getFooterViewsCount() > 1) {
						m_listVideoMain.getRefreshableView().removeFooterView(
								m_linearFoot);
					}
				}

				GetSearchVideoListData(theResult.moVideoList);
				// Traces of an empty reply: if nothing at all is held, the empty indicator shows.
				// If, say, 40 videos are already held from page 3, the footer is added and pull-up
				// is turned off.
				if (theResult.moVideoList.size() <= 0) {
					// 如果总列表大小为0，则显示RelaIndicator,否则提示无更多数据
					if (m_listVideoInfo.size() <= 0) {
						addNoMoreData(false);

						setDataIsNull(true);
					} else {

						addNoMoreData(true);
						setDataIsNull(false);

					}
				} else {
					setDataIsNull(false);
				}

				if (m_listVideoMain.getVisibility() == View.VISIBLE) {
					
				}
				if (m_relaIndicator.getVisibility() == View.VISIBLE) {
					
				}

				// A second refresh runs 300 ms later, after the zero-delay tasks posted by
				// setDataIsNull.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						
						RefreshMainVideoList();
					}
				}, 300);

			}

		}
			break;

		default:
			break;
		}
	}

	/**
	 * Carries no data. It sleeps one second off the UI thread, then notifies the adapter and ends
	 * the pull animation on the UI thread. An interrupted sleep just ends early.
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
			m_listVideoMain.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

}
