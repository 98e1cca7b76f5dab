/*
 * Shows the live video list as a pull-to-refresh view inside a relative layout, with a buffering
 * indicator that replaces the list while loading, after a network error or when there is no data.
 * InitView wires the list to an adapter over LogicLayer's video list, sends pull-down and pull-up
 * to DSManager page requests with LogicLayer as the callback, and hooks item clicks and the record
 * buttons to the host CKKJVideoMain. When results arrive, the public methods below refresh the
 * adapter, end the refresh animation and report the visible rows to LogicLayer. InitView must run
 * first, because it sets the host context and the views the other methods use.
 */
package com.SYRAVIA.main;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.DSManager.IDSCallBack;
import com.SYRAVIA.DSManager.IDSManager;
import com.SYRAVIA.PulltoRefresh.PullToRefreshBase;
import com.SYRAVIA.PulltoRefresh.PullToRefreshListView;
import com.SYRAVIA.ResultData.DSGetPushUrlResult;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.ckkjvideo.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * As an IDSCallBack it acts only on push-URL results, which it stores in LogicLayer. It ignores
 * every other result type.
 */
public class VideoList extends RelativeLayout implements IDSCallBack {
	private PullToRefreshListView m_listVideoMain;
	private LiveVideoListAdapter m_adapterMainList;
	public RelativeLayout m_relaTitle;
	/**
	 * Guards only the list wiring in InitView. The buffering indicator setup there runs again on
	 * every call.
	 */
	public boolean m_isInited = false;
	public ImageView m_imageStartRecord;
	public Context m_contextMain;
	
	private IndicatorView m_BufferingIndicator;
	
	/**
	 * The message code m_handleRefresh acts on. Any other code is ignored.
	 */
	public static int VIDEO_LIST_REFRESH = 1;
	
	/**
	 * 没有更多数据时显示的底部视图
	 */
	LinearLayout theFoot;
	
	/**
	 * Bound to the looper of the thread that builds this view. A message sent before InitView
	 * creates the adapter does nothing.
	 */
	public Handler m_handleRefresh = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == VIDEO_LIST_REFRESH){
				if(m_adapterMainList != null){ 
					m_adapterMainList.notifyDataSetChanged();
				}
			}
		}
	};
	
	public VideoList(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);

	}

	public VideoList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public VideoList(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public VideoList(Context context) {
		super(context);

	}
	
	
	/**
	 * 隐藏键盘事件，屏幕触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		onHideSoftInput(event);
		return super.onTouchEvent(event);
	}
	/**
	 * 触屏事件
	 * @param event
	 */
	public void onHideSoftInput(MotionEvent event){
		// Acts on the first touch only, not on moves or releases. It relies on m_contextMain being
		// the CKKJVideoMain set by InitView.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			InputMethodManager imm = (InputMethodManager) 
					((CKKJVideoMain)m_contextMain).getSystemService(Context.INPUT_METHOD_SERVICE);			
			if(((CKKJVideoMain)m_contextMain).getCurrentFocus()!=null)
			{
				// The focused view may not be attached to a window yet. Without a token the hide
				// call has nothing to act on.
				if(((CKKJVideoMain)m_contextMain).getCurrentFocus().getWindowToken() != null)
				{
					imm.hideSoftInputFromWindow(((CKKJVideoMain)m_contextMain).getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}
	
	/**
	 * 上次点击时间
	 */
	private long m_lRecordLastClickTime = 0;
	
	/**
	 * Drops the cached image orientations before asking again for page "1", so the refreshed rows
	 * are measured anew.
	 */
	public void onPullDown() {
		LogicLayer.Instance(null).GetImageOrienMap().clear();
		DSManager.Instance().GetLiveList(""+1, LogicLayer.Instance(null));
	}
	

	public void InitView(Context theContext) {
		this.m_contextMain = theContext;
		
		m_BufferingIndicator = (IndicatorView)findViewById(R.id.buffering_indicator);
		m_BufferingIndicator.InitView();
		m_BufferingIndicator.startAnimation();
		
		// Retry after an error or empty result. The indicator is made unclickable so repeated taps
		// do not send more requests while one is pending.
		m_BufferingIndicator.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DSManager.Instance().GetLiveList(""+1, LogicLayer.Instance(null));
				m_BufferingIndicator.startAnimation();
				m_BufferingIndicator.setClickable(false);
				m_BufferingIndicator.m_textTop.setText(m_contextMain.getResources().getString(R.string.connecting_net));
				m_BufferingIndicator.m_textBottom.setVisibility(View.GONE);
			}
		});

		if (!m_isInited) {
			theFoot = (LinearLayout) LayoutInflater.from(m_contextMain).
    				inflate(R.layout.entry, null);
			m_listVideoMain = (PullToRefreshListView) ((CKKJVideoMain) m_contextMain)
					.GetMainVideoList().findViewById(R.id.list_video_main);

			AbsListView.OnScrollListener theListener = new AbsListView.OnScrollListener() {
				// These start at -1 until the first onScroll. If the list goes idle before any
				// scroll event, -1, -1 is reported.
				int nFirstVisiblePosition = -1, nLastVisiblePostion = -1;

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						LogicLayer.Instance(null).SetListPositionForRefresh(
								nFirstVisiblePosition, nLastVisiblePostion);
					}
				}

				@Override
				public void onScroll(AbsListView absListView,
						int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					nFirstVisiblePosition = firstVisibleItem;
					// This is an exclusive end. For example, first 3 and 5 visible rows give 8,
					// one past the last visible index 7.
					nLastVisiblePostion = nFirstVisiblePosition
							+ visibleItemCount;
				}
			};
			// Stops image loading while the list is dragged or flung and passes every scroll event
			// on to theListener.
			m_listVideoMain.setOnScrollListener(new PauseOnScrollListener( ImageLoader.getInstance(), true, true, theListener ));
			// Starts with both pull directions enabled. AddNoMoreData narrows this to pull-down
			// only once the end is reached.
			m_listVideoMain.setMode(PullToRefreshBase.Mode.BOTH);
			m_adapterMainList = new LiveVideoListAdapter(m_contextMain,
					LogicLayer.Instance(null).GetVideoList());
			
			m_listVideoMain.setAdapter(m_adapterMainList);
			m_listVideoMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 点击播放; position 0 是下拉刷新的头部
					((CKKJVideoMain) m_contextMain).StartVideoPlayer(position - 1);
				}
			});

			m_listVideoMain
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
						@Override
						public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
							// 下拉刷新
							onPullDown();
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
													//上拉加载更多
							if (!LogicLayer.Instance(null)
									.GetIsNoMoreServerData()) {
								// Asks for the page after the last one loaded. For example, a
								// server page index of 2 sends "3".
								DSManager.Instance().GetLiveList(
										""+(LogicLayer.Instance(null).GetPageIndexServer() + 1),
										LogicLayer.Instance(null));
							} else {
								// No request is made at the end of the data. The task only waits
								// briefly and then ends the pull-up animation.
								new GetDataTask().execute();
							}
						}
					});
			m_listVideoMain
					.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
						@Override
						public void onLastItemVisible() {

						}
					});

			((CKKJVideoMain) m_contextMain).GetMainVideoList()
					.findViewById(R.id.video_list_start_record_temp).setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Shares m_lRecordLastClickTime with the other record button,
									// so a tap on either one blocks both until CLICK_DURATION has
									// passed.
									if (SystemClock.elapsedRealtime()
											- m_lRecordLastClickTime < LogicLayer.CLICK_DURATION) {
										return;
									} else {
										m_lRecordLastClickTime = SystemClock
												.elapsedRealtime();
									}
									Intent intent = new Intent(m_contextMain,
											TestLiveActivity.class);
									// Opens the recorder only if one of the three device checks
									// passes.
									if (LogicLayer.Instance(null) 
											.isTV()
											|| !LogicLayer.Instance(null)
													.isPad() || !LogicLayer
													.Instance(null)
													.isTabletDevice()) {
										m_contextMain.startActivity(intent);
									}
								}
							});
			//点击跳转到录制页面
			m_imageStartRecord = (ImageView) ((CKKJVideoMain) m_contextMain)
					.GetMainVideoList().findViewById( R.id.video_list_start_record );
			m_imageStartRecord.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (SystemClock.elapsedRealtime() - m_lRecordLastClickTime < LogicLayer.CLICK_DURATION) {
						return;
					} else {
						m_lRecordLastClickTime = SystemClock.elapsedRealtime();
					}

					Intent intent = new Intent(m_contextMain,
							TestLiveActivity.class);
					m_contextMain.startActivity(intent);
				}
			});

			m_relaTitle = (RelativeLayout) findViewById( R.id.ck_title );
			// Tapping the title bar scrolls the list back to the top.
			m_relaTitle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((ListView)m_listVideoMain.getRefreshableView()).smoothScrollToPosition(0);
				}
			});
			
			m_isInited = true;
		}

	}
	
	
	/**
	 * Needed because onRefreshComplete must run after the pull-up has started. The short sleep on
	 * a worker thread delays it until the next UI pass.
	 */
	public class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Runs on the UI thread. It refreshes the rows, stops the pull indicator and sends the
			// visible range to LogicLayer, the same as RefreshMainVideoList.
			m_adapterMainList.notifyDataSetChanged();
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
	 * 是否加入没有更多的视图
	 * @param isNoMoreData
	 */
	public void AddNoMoreData (final boolean isNoMoreData){
		// Delayed by 500 ms and run on the calling thread's looper, so it must be called from a
		// thread that has one.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
		    	if(isNoMoreData){
		    		// Adds theFoot only while the list has at most one footer and removes it only
		    		// when it has more. For example, a count of 1 becomes 2 after adding, and
		    		// removing brings it back to 1, so repeated calls with the same flag change
		    		// nothing.
		    		if(((ListView)m_listVideoMain.getRefreshableView()).getFooterViewsCount() <= 1){
		    			((ListView)m_listVideoMain.getRefreshableView()).addFooterView(theFoot);
		    			// Turns off pull-up while the end marker is shown. The else branch turns
		    			// it back on.
		    			m_listVideoMain.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			    	}
		    	}
		    	else{
		    		if(((ListView)m_listVideoMain.getRefreshableView()).getFooterViewsCount() > 1){
		    			((ListView)m_listVideoMain.getRefreshableView()).removeFooterView(theFoot);
		    			m_listVideoMain.setMode(PullToRefreshBase.Mode.BOTH);
					}
					
				}
			}
		},500);
	}
	
	/**
	 * Clears the adapter's per-position refresh map. It needs InitView to have created the
	 * adapter.
	 */
	public void ClearAdaptermap(){
		m_adapterMainList.m_mapPositionFresh.clear();
	}

	/**
	 * Safe to call from any thread, because the work is posted to the activity's UI thread.
	 * LogicLayer then gets the real first and last visible positions after the data change.
	 */
	public void RefreshMainVideoList() {
		((CKKJVideoMain) m_contextMain).runOnUiThread(new Runnable() {

			@Override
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
	
	public PullToRefreshListView GetVideoListView(){
		return m_listVideoMain;
	}
	
	/**
	 * 设置网络错误视图
	 */
	public void setNetError(){
		// After 2 seconds it hides the list and shows the error state. The indicator's click
		// listener from InitView then lets the user retry.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				m_listVideoMain.setVisibility(View.GONE);
				m_BufferingIndicator.setNetError();
			}
		},2000);
	}
	
	/**
	 * 设置数据空视图
	 * @param isDataIsNull true为空，false为有数据
	 */
	public void setDataIsNull(boolean isDataIsNull){
		// The animation restarts at once, while the indicator's state changes only after the
		// 2-second delay in either branch.
		m_BufferingIndicator.startAnimation();
		if(isDataIsNull){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					m_listVideoMain.setVisibility(View.GONE);
					m_BufferingIndicator.setDataNull();
				}
			},2000);
		}else{
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					m_listVideoMain.setVisibility(View.VISIBLE);
					// Shows the list again before refreshing it, so the refresh lays out rows that
					// can be seen.
					RefreshMainVideoList();
					m_BufferingIndicator.setDataNotNull();
				}
			},2000);
		}

	}

	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
	
		switch (aiType) {
		case E_DS_LIVEGETPUSHURL:{
			// The cast relies on push-URL results always being a DSGetPushUrlResult.
			DSGetPushUrlResult theResult = (DSGetPushUrlResult)aoResult;
			LogicLayer.Instance(null).SetLivePushUrl(theResult.mstrPushUrl);
			break;
		}
			
		
			
		default:
			break;
		}
	
	}
}
