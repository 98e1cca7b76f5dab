/*
 * Shows one fixed channel: its title and front cover, a list of scheduled broadcasts and a grid of
 * the videos it has played. onCreate registers the activity with LogicLayer and calls InitView,
 * which reads the channel from LogicLayer, wires the views and asks DSManager for the history and
 * the play list. DSManager replies through OnCallBack, because the activity passes itself as the
 * IDSCallBack. History results go through InitChannelView and InitStroyList into m_listHistroy and
 * the grid, while play-list and modify results change m_listContent behind m_adapterBroad.
 * Owner-only controls appear when the channel's mstrDorretiaID equals LogicLayer's m_strCKID.
 */
package com.SYRAVIA.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.DSManager.IDSCallBack;
import com.SYRAVIA.DSManager.IDSManager;
import com.SYRAVIA.PersonInfo.PersonGridView;
import com.SYRAVIA.PulltoRefresh.PullToRefreshBase;
import com.SYRAVIA.PulltoRefresh.PullToRefreshScrollView;
import com.SYRAVIA.ResultData.DSFixChannelHistoryResult;
import com.SYRAVIA.ResultData.DSFixChannelPlayListResult;
import com.SYRAVIA.ResultData.DSModifyFixChannelPlayListResult;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.SwipeBack.SwipeBackActivity;
import com.SYRAVIA.SwipeBack.SwipeInit;
import com.SYRAVIA.Wheel.CustomDatePickerDialog;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.CollectionInfo;
import com.SYRAVIA.data.FixPlayInfo;
import com.SYRAVIA.data.UserFixChannelInfo;
import com.SYRAVIA.data.VideoInfo;
import com.SYRAVIA.videoplayer.VideoPlayer2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Every DSManager request below passes this activity as the callback, so all replies arrive in
 * OnCallBack.
 */
public class ShowChaneInfo extends SwipeBackActivity implements IDSCallBack{
	/**
	 * Set from LogicLayer in InitView; almost every method dereferences it, so they depend on
	 * InitView having found a channel.
	 */
	public UserFixChannelInfo m_ChannelInfo;
	/**
	 * First entry of the user's own channel list, or null; compared with m_ChannelInfo to pick
	 * where the cover image comes from.
	 */
	public UserFixChannelInfo m_OwnChannelInfo;
	/**
	 * Latest history reply; null until the first OnCallBack, which is why startVideoPlayer and
	 * getDataItem check it.
	 */
	public DSFixChannelHistoryResult m_ChannelResult;
	public PersonInfo.SubFixChannelInfo m_subChannelInfo;
	/**
	 * Backing list of m_adapterBroad; InitBoradList appends to it and RefreshBroadList adds or
	 * removes entries.
	 */
	public ArrayList<FixPlayInfo> m_listContent = new ArrayList<FixPlayInfo>();
	public CKKJListView m_listViewBroad;
	public BroadAdapter m_adapterBroad;
	PullToRefreshScrollView mPullRefreshScrollView;
	public ImageButton m_imgChannelBegin;
	public ImageButton m_imgChannelFrontCover;
	private PersonGridView m_gridStroy;// 故事grid
	private PersonInfoAdapter m_adapterStroy;
	/**
	 * Grid contents, accumulated across history pages; null until the first reply reaches
	 * InitStroyList. The entries are VideoInfo objects stored as CollectionInfo.
	 */
	public ArrayList<CollectionInfo> m_listHistroy;
	/**
	 * Total reported by the page-0 reply; OnCallBack compares it with m_listHistroy's size to
	 * decide whether pull-up stays enabled.
	 */
	public int m_nTotalHistroyCount;
	private SwipeInit m_swipeInit;
	private DisplayImageOptions          m_displayOptions;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private RelativeLayout m_relaShowNow;
	/**
	 * Last accepted "show now" click, in elapsedRealtime milliseconds, used for debouncing.
	 */
	private long    m_lRecordLastClickTime = 0;
	/**
	 * Action codes sent as strings to ModifyFixChannelPlayList and compared with miAction in the
	 * modify reply.
	 */
	public static int ACTION_ADD = 1;
	public static int ACTION_MODIFY = 2;
	public static int ACTION_DELETE = 3;
	/**
	 * Created with the activity on the main thread, so handleMessage runs there; what 3 redraws
	 * the broadcast list and any other code is ignored.
	 */
	public Handler m_handleRefresh = new Handler(){  
        @Override  
        public void handleMessage(Message msg) {  
            if ( msg.what == 3 ){  
            	m_adapterBroad.notifyDataSetChanged();
            }  
       
        }  
   };  
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_channel_info);
		// Lets other code reach this screen through LogicLayer; onDestroy clears it again.
		LogicLayer.Instance(null).m_ShowChannel = this;
		InitView();
		// A second scroll to the top, 500 ms after the immediate one in InitView; the null check
		// covers the case where InitView finished early before finding the scroll view.
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if ( mPullRefreshScrollView != null ){
					mPullRefreshScrollView.getRefreshableView().smoothScrollTo(0,0);
				}
			}
		}, 500);
		
		// Runs even when InitView has already called finish().
		m_swipeInit = new SwipeInit(this, getSwipeBackLayout());
		m_swipeInit.InitSwipe();
		
	}
	@Override
	protected void onDestroy() {
		  super.onDestroy();
		  // Drops the reference so LogicLayer does not keep pointing at a destroyed activity.
		  LogicLayer.Instance(null).m_ShowChannel = null;
	}
	/**
	 * Hides the delete button only on rows that are currently children of the list; children
	 * without a BroadAdapter.ViewHolder tag are skipped.
	 */
	public void ClearDeleteState()
    {
		for ( int i = 0;  i < m_listViewBroad.getChildCount(); i++ ){
			View theView = m_listViewBroad.getChildAt(i);
			if ( theView.getTag() instanceof BroadAdapter.ViewHolder ) {
				BroadAdapter.ViewHolder theHolder = (BroadAdapter.ViewHolder) theView.getTag();
				if ( theHolder.m_imgDelete.getVisibility() == View.VISIBLE ){
					theHolder.m_imgDelete.setVisibility(View.INVISIBLE);
				}
			}
		}
    	
    }
	public void InitView() {
		// The person page holds the user's own channel data; without it the screen cannot decide
		// ownership of covers.
		m_subChannelInfo = LogicLayer.Instance(null).getCKKJVideoMain().GetPersonInfo().m_fixChaneInfo;
		// Returning here leaves every view field and listener unset, so the screen is closed
		// instead of being shown.
		if (m_subChannelInfo == null || (m_subChannelInfo != null && m_subChannelInfo.m_eixstChannelInfo == null)) {
			finish();
			return;
		}
		
		if ( m_subChannelInfo.m_eixstChannelInfo.moChannellist != null && m_subChannelInfo.m_eixstChannelInfo.moChannellist.size() > 0  ){
			m_OwnChannelInfo = m_subChannelInfo.m_eixstChannelInfo.moChannellist.get(0);
		}
		
		m_ChannelInfo = LogicLayer.Instance(null).m_ChannelInfo;
		if ( m_ChannelInfo != null ){
			// History is requested from "0", the first page; both requests answer through
			// OnCallBack.
			DSManager.Instance().FixChannelHistory(m_ChannelInfo.mstrChannelID, "0", this);//发送频道播放历史
			DSManager.Instance().FixChannelPlayList(m_ChannelInfo.mstrChannelID, this);
		}
		
		// Checked after the requests, so when no channel is set nothing is requested and the
		// screen closes.
		if ( m_ChannelInfo == null ){
			finish();
			return;
		}
		// setTimeType reads m_ChannelInfo, so it must follow the null check.
		setTimeType();
		TextView theTitle = (TextView)findViewById(R.id.text_show_channel_title);
		theTitle.setText(m_ChannelInfo.mstrChannelTitle);
		//前封面
		m_imgChannelFrontCover = (ImageButton)findViewById(R.id.img_channel_front_cover);
		
		if ( m_ChannelInfo != null ){
			// For the user's own channel the bitmap already shown on the person page is reused
			// instead of downloading; the cast requires that view's drawable to be a
			// BitmapDrawable.
			if ( m_OwnChannelInfo != null && m_OwnChannelInfo.mstrChannelID !=  null && m_ChannelInfo.mstrChannelID.equals(m_OwnChannelInfo.mstrChannelID) ){
				BitmapDrawable theBit = (BitmapDrawable)LogicLayer.Instance(null).getCKKJVideoMain().GetPersonInfo().m_imgFixChannelFrontCover.getDrawable();
				m_imgChannelFrontCover.setImageBitmap(theBit.getBitmap());
			}else {
				ImageLoader.getInstance().displayImage(m_ChannelInfo.mstrChannelImage, m_imgChannelFrontCover );
			}
		}
		
		m_imgChannelFrontCover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogicLayer.Instance(null).toastString(ShowChaneInfo.this, "Channel front cover clicked!!!!");
			}
		});
		
		//软键盘向上抬
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		//添加broad
		View.OnClickListener listenerAddBroad = new View.OnClickListener() {
			// Hides any revealed delete buttons, then opens a date picker whose result becomes a
			// new broadcast entry.
			public void onClick(View v) {
				ClearDeleteState();
				
				CustomDatePickerDialog dialog = new CustomDatePickerDialog(ShowChaneInfo.this,
						Calendar.getInstance());
				dialog.addDateListener(new CustomDatePickerDialog.onDateListener() {
					@Override
					public void dateFinish(Calendar c, String strText) {
						//返回时间
						int nYear = c.get(Calendar.YEAR);
						int nMonth = c.get(Calendar.MONTH) + 1;
						int nDay = c.get(Calendar.DATE);
						int nHour = c.get(Calendar.HOUR_OF_DAY);
						int nMinute = c.get(Calendar.MINUTE);
						String strDate = nYear+"-"+nMonth+"-"+nDay;
						String strTime = nHour+":"+nMinute;
						if ( nMinute < 10 ){
							strTime = nHour+":0"+nMinute;
						}
						// The ID is empty for an add; the entry only enters m_listContent when the
						// E_DS_MODIFYFIXCHANNELPLAYLIST reply reaches OnCallBack.
						DSManager.Instance().ModifyFixChannelPlayList(m_ChannelInfo.mstrChannelID, ""+ACTION_ADD, "", strDate, strTime, strText, ShowChaneInfo.this);
						c.getTime().toLocaleString();
						
						
						// Redraws right away, before the server answers, so the list contents are
						// still unchanged at this point.
						m_handleRefresh.sendEmptyMessage( 3 );
						
					}

				});
				dialog.setCancelable(true);
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				DisplayMetrics dm = getResources().getDisplayMetrics();
				int nScreenWidht = dm.widthPixels;
				int i=nScreenWidht;
				i=i-i / 9;
				i=dm.heightPixels;
				i=i-dm.heightPixels/5*3;
				dialog.show();
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
					}
				});
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
				// toggleSoftInput flips the keyboard's current state rather than forcing it shown
				// or hidden.
				InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

				
			}
		};
		// The row, its icon and its text share one listener, so tapping any of them opens the
		// picker.
		findViewById(R.id.rela_add_broad).setOnClickListener(listenerAddBroad);
		findViewById(R.id.img_click_add).setOnClickListener(listenerAddBroad);
		findViewById(R.id.text_click_add).setOnClickListener(listenerAddBroad);
		//立即开始播放
		m_imgChannelBegin = (ImageButton)findViewById(R.id.img_channel_begin);
		m_imgChannelBegin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Position -1 because the top button plays m_ChannelResult.moLiveInfo, not a grid
				// item.
				startVideoPlayer(LogicLayer.START_FROM_PERSON_CHANNEL_TOP, -1);
			}
		});
		
		
				
		//直播列表
		m_listViewBroad = (CKKJListView)findViewById(R.id.list_broad);
		
		
		// The adapter is bound once to m_listContent; later changes only need
		// notifyDataSetChanged.
		if ( m_adapterBroad == null ){
			m_adapterBroad = new BroadAdapter(this, m_listContent); 
			m_listViewBroad.setAdapter(m_adapterBroad);
		}
		
		m_listViewBroad.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Only the channel owner, whose CKID matches mstrDorretiaID, can reveal an item's
				// delete button. Returning true consumes the long press so no click follows it.
				if ( m_ChannelInfo.mstrDorretiaID.equals(LogicLayer.Instance(null).m_strCKID) ){
					if ( view.getTag() instanceof BroadAdapter.ViewHolder ) {
						BroadAdapter.ViewHolder theHolder = (BroadAdapter.ViewHolder) view.getTag();
						theHolder.m_imgDelete.setVisibility(View.VISIBLE);
					}
				}
				
				// The press is consumed for everyone, so non-owners get no click after a long
				// press either.
				return true;
			}
		});
		m_listViewBroad.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if ( view.getTag() instanceof BroadAdapter.ViewHolder ) {
					// A tap clears every visible delete button, the tapped row's included.
					ClearDeleteState();
					BroadAdapter.ViewHolder theHolder = (BroadAdapter.ViewHolder) view.getTag();
					theHolder.m_imgDelete.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		//按钮监听
		View.OnClickListener listenerCancle = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		};
		findViewById(R.id.line_cancle_temp).setOnClickListener(listenerCancle);
		findViewById(R.id.img_back).setOnClickListener(listenerCancle);
		
		View.OnClickListener listenerEdit = new View.OnClickListener() {
		public void onClick(View v) {
			// The modify action is stored in LogicLayer before CreateShow starts, and this screen
			// closes so it is rebuilt when shown again.
			LogicLayer.Instance(null).SetAction(ACTION_MODIFY);
			Intent intent=new Intent(ShowChaneInfo.this, CreateShow.class);
			//启动另一个Activity
			startActivity(intent);
			finish();
		}
	};
	findViewById(R.id.line_edit_temp).setOnClickListener(listenerEdit);
		findViewById(R.id.img_edit).setOnClickListener(listenerEdit);
		mPullRefreshScrollView = (PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);
		// Starts with both directions; OnCallBack narrows it to pull-down only once all history is
		// loaded.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshScrollView.getRefreshableView().smoothScrollTo(0,0);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				//下拉刷新
					DSManager.Instance().FixChannelHistory(m_ChannelInfo.mstrChannelID, "0", ShowChaneInfo.this);//发送频道播放历史
				
				 // The task only ends the refresh animation after about a second; it does not wait
				 // for the DSManager reply.
				 new ScrollGetDataTask().execute();                   
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				//上拉刷新
				
				if(m_listHistroy != null ){
					// Asks for the page after the last loaded video's ID; the cast relies on every
					// entry being a VideoInfo. With no list yet, no request is sent but the
					// animation still ends.
					VideoInfo theInfo = (VideoInfo) m_listHistroy.get(m_listHistroy.size() - 1);
					DSManager.Instance().FixChannelHistory(m_ChannelInfo.mstrChannelID, theInfo.mstrVideoID, ShowChaneInfo.this);//发送频道播放历史
				}
				
		        new ScrollGetDataTask().execute();                      
			}

			
		});
		 m_gridStroy = (PersonGridView) findViewById(R.id.gird_stroy);
         m_gridStroy.setHorizontalSpacing((int) getResources() .getDimension(R.dimen.person_video_grid_space));// 设置水平间距
         m_gridStroy.setVerticalSpacing((int) getResources().getDimension(R.dimen.person_video_grid_space));// 设置垂直间距
         m_gridStroy.setNumColumns(2);// 设置每行列数
         m_gridStroy.setVerticalScrollBarEnabled(false);
		
		 m_gridStroy.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
             		// The grid adapter is built on m_listHistroy, so the tapped position is also
             		// the index into it.
             		startVideoPlayer(LogicLayer.START_FROM_PERSON_CHANNEL_LIST, position);
             }
		 });
		 
		 

		
		 m_relaShowNow = (RelativeLayout)findViewById(R.id.person_regular_show_now);
		
		
		InitImageLoader();
		// m_relaShowNow is found above, which isOwnerChannel needs.
		isOwnerChannel();
		
		
		//我的频道现在播放
		findViewById(R.id.btn_channel_show_now).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks within CLICK_DURATION ms of the last accepted one are ignored;
				// elapsedRealtime is monotonic, so wall-clock changes do not affect this.
				if(SystemClock.elapsedRealtime() - m_lRecordLastClickTime < LogicLayer.CLICK_DURATION ){
    				return;
    			}
    			m_lRecordLastClickTime = SystemClock.elapsedRealtime();
    			Intent intent = new Intent(ShowChaneInfo.this,TestLiveActivity.class);
			    intent.putExtra("isShowBeginTip", true);
				startActivity(intent);
			}
		});
		
		
	}
	/**
	 * Picks a label for miChannelPlayType 1 to 4; any other value keeps grid_show_time. Every "00"
	 * in grid_show_time4 is then replaced with that label, and since replaceAll is used, a '$' or
	 * backslash in the label would be read as replacement syntax.
	 */
	public void setTimeType(){
		String strTemp = getResources().getString(R.string.grid_show_time4);
		String strTime = getResources().getString(R.string.grid_show_time);
		switch (m_ChannelInfo.miChannelPlayType) {
			case 1:{
				strTime = getResources().getString(R.string.grid_show_time);
				}
				break;
			case 2:{
				strTime = getResources().getString(R.string.grid_show_time1);
				}
				break;
			case 3:{
				strTime = getResources().getString(R.string.grid_show_time2);
				}
				break;
			case 4:{
				strTime = getResources().getString(R.string.grid_show_time3);
			}
			break;
			default:
				break;
		}
		strTemp = strTemp.replaceAll("00", strTime); 
		TextView theBroadText = (TextView)findViewById(R.id.text_broad_title);
		theBroadText.setText(strTemp);
	}
	public void isOwnerChannel(){
		// Owners see the edit button, the add-broadcast row and the "show now" bar.
		if ( m_ChannelInfo.mstrDorretiaID.equals(LogicLayer.Instance(null).m_strCKID) ){
			findViewById(R.id.img_edit).setVisibility(View.VISIBLE);
			findViewById(R.id.rela_add_broad).setVisibility(View.VISIBLE);
			m_relaShowNow.setVisibility(View.VISIBLE);
			
		}else {
			findViewById(R.id.img_edit).setVisibility(View.GONE);
			findViewById(R.id.rela_add_broad).setVisibility(View.GONE);
			m_relaShowNow.setVisibility(View.GONE);
		}
	}
	/**
	 * Kept separate from m_lRecordLastClickTime so video starts and "show now" clicks are
	 * debounced independently.
	 */
	private long    m_lVideoLastClickTime = 0;
	public void startVideoPlayer(int nStartFrom, int position) {
		if (SystemClock.elapsedRealtime() - m_lVideoLastClickTime < LogicLayer.CLICK_DURATION ) {   
		    return;   
		}  
		m_lVideoLastClickTime = SystemClock.elapsedRealtime();   
		
		// 连接视频页面
		Intent intent = new Intent(LogicLayer.Instance(null).GetCKKMain(), VideoPlayer2.class);
		VideoInfo theInfo = null;
		
		// A grid start takes the item at position; a top start takes the live video of the latest
		// history reply, which stays null until one has arrived.
		if ( nStartFrom == LogicLayer.START_FROM_PERSON_CHANNEL_LIST ){
			theInfo = (VideoInfo)m_listHistroy.get(position);
		} else if ( nStartFrom == LogicLayer.START_FROM_PERSON_CHANNEL_TOP ) {
			if ( m_ChannelResult != null ){
				theInfo = m_ChannelResult.moLiveInfo;
			}
		} 
		// The prepared flag, start source and index are stored in LogicLayer before the player is
		// started with the main activity as context.
		LogicLayer.Instance(null).SetIsVideoPrepared(false);
		LogicLayer.Instance(null).m_nStartFrom = nStartFrom;
		LogicLayer.Instance(null).m_nStartIndex = position;
		LogicLayer.Instance(null).startVideoPlayer(LogicLayer.Instance(null).GetCKKMain(), theInfo);
	}
	/**
	 * Performs the same lookup as startVideoPlayer without side effects; any other nStartFrom
	 * yields null.
	 */
	public VideoInfo getDataItem(int nStartFrom, int nIndex) {
		VideoInfo theInfo = null;
		if ( nStartFrom == LogicLayer.START_FROM_PERSON_CHANNEL_LIST ){
			theInfo = (VideoInfo)m_listHistroy.get(nIndex);
		} else if ( nStartFrom == LogicLayer.START_FROM_PERSON_CHANNEL_TOP ) {
			if ( m_ChannelResult != null ){
				theInfo = m_ChannelResult.moLiveInfo;
			}
		} 
		
		return theInfo;
	}
	public void refreshGrid() {
		// m_adapterStroy is only created by InitStroyList, so this needs a history reply first.
		m_adapterStroy.notifyDataSetChanged();
	}
	public void refreshTop() {
		// Requires m_ChannelResult; with no live video the start button is hidden and the cover
		// stops taking clicks.
		if ( m_ChannelResult.moLiveInfo == null ){
			m_imgChannelBegin.setVisibility(View.GONE);
			m_imgChannelFrontCover.setClickable(false); 
		} else {
			m_imgChannelBegin.setVisibility(View.VISIBLE);
			m_imgChannelFrontCover.setClickable(true); 
		}
	}
	@Override
	protected void onResume() {
		// Runs on every return to the screen and also right after onCreate, so the first history
		// page is requested twice at startup.
		DSManager.Instance().FixChannelHistory(m_ChannelInfo.mstrChannelID, "0", this);//发送频道播放历史
		m_swipeInit.restoreTrackingMode();
		
		super.onResume();
	}
	private class ScrollGetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            // Simulates a background job.
            try {
                // An interruption is ignored; the result is null either way.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
           

            // onPostExecute runs on the main thread, where the refresh view may be touched.
            mPullRefreshScrollView.onRefreshComplete();

            super.onPostExecute(result);
        }
    }
	/**
	 * Replaces every video entry whose ID matches with theInfo, copying the old type and image URL
	 * onto it so the grid keeps its thumbnail. The adapter is not notified here; refreshGrid does
	 * that.
	 */
	public void UpdateData(VideoInfo theInfo) {
		for ( int i = 0; i < m_listHistroy.size(); i++ ){
			CollectionInfo theCollect = (CollectionInfo) m_listHistroy.get(i);
			if ( theCollect.miCollectionType == PersonInfoAdapter.COLLECTION_VIDEO ){
				if ( theInfo.mstrVideoID.equals(((VideoInfo)theCollect).mstrVideoID) ){
					theInfo.miCollectionType = theCollect.miCollectionType;
					theInfo.mstrImageUrl = ((VideoInfo)theCollect).mstrImageUrl;
					m_listHistroy.set(i, theInfo);
				}
			}
		}
	}
    public void DeleteBroadList(int nPositon, int nAction) {
    	// Only deletes are sent; the row stays in m_listContent until the modify reply calls
    	// RefreshBroadList.
    	if ( nAction == ACTION_DELETE ){
    		DSManager.Instance().ModifyFixChannelPlayList(m_ChannelInfo.mstrChannelID, ""+ACTION_DELETE, m_listContent.get(nPositon).mstrID, m_listContent.get(nPositon).mstrDate, m_listContent.get(nPositon).mstrTime, m_listContent.get(nPositon).mstrContent, this);
    	}
    
	}
    public void RefreshBroadList(int nAction, FixPlayInfo theInfo) {
		// Adds append at the end; deletes remove entries whose mstrID equals the reply's, then the
		// list is redrawn in both cases.
		if ( nAction == ACTION_ADD ){
			m_listContent.add(theInfo);	
		}
		else if ( nAction == ACTION_DELETE ){
			for ( int i = 0; i < m_listContent.size(); i++ ){
				if ( m_listContent.get(i).mstrID.equals(theInfo.mstrID) ){
					m_listContent.remove(i);
				}
			}
		}
			
		m_adapterBroad.notifyDataSetChanged();
	}
	public void InitImageLoader()
	{
	
		// Options for the live cover load in InitChannelView: one placeholder for loading, empty
		// URI and failure, no memory or disk cache, power-of-two downsampling and corner radius 0.
		m_displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.video_image_middle) // resource or drawable
		.showImageForEmptyUri(R.drawable.video_image_middle) // resource or drawable
		.showImageOnFail(R.drawable.video_image_middle) // resource or drawable
		.cacheInMemory(false)
		.cacheOnDisk(false)
		.considerExifParams(false)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.displayer(new RoundedBitmapDisplayer(0))
		.build();
	
	}
	/**
	 * After a successful load the view is made visible, given the bitmap and faded in over 200 ms;
	 * the URI goes into a synchronized static list shared by every instance.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		public void onLoadingFailed(String imageUri, View view, FailReason failReason)
		{
		 
			Log.d("", "");
			 
			super.onLoadingFailed(imageUri, view, failReason);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap leaves the view untouched; the view is assumed to be an ImageView.
			if (loadedImage != null) {
				 ImageView imageView = (ImageView) view;
				 if (imageView.getVisibility() != View.VISIBLE ) 
				 {
					 imageView.setVisibility(View.VISIBLE);
				 }
				 imageView.setImageBitmap(loadedImage);
				 FadeInBitmapDisplayer.animate(imageView, 200);
				 displayedImages.add(imageUri);
				 }
		}

	}
	public void InitBoradList(ArrayList<FixPlayInfo> theList) {
		// Appends to m_listContent without clearing it; a null list changes nothing and skips the
		// redraw.
		if ( theList != null ){
			for ( int i = 0; i < theList.size(); i++ ){
				m_listContent.add(theList.get(i));
			}
			m_adapterBroad.notifyDataSetChanged();
		}
	}
	public void InitChannelView(DSFixChannelHistoryResult theResult) {
		// Reads m_ChannelResult, which OnCallBack has just set to the same object passed in.
		// Without a live video the start button goes, the top overlay shows, the owner sees the
		// "show now" bar and the cover stops taking clicks.
		if ( m_ChannelResult.moLiveInfo == null ){
			m_imgChannelBegin.setVisibility(View.GONE);
			
			if ( m_ChannelInfo.mstrDorretiaID.equals(LogicLayer.Instance(null).m_strCKID) ){
				m_relaShowNow.setVisibility(View.VISIBLE);
			}
			findViewById(R.id.img_front_cover_top).setVisibility(View.VISIBLE);
			m_imgChannelFrontCover.setClickable(false);
			
		} else {
			m_imgChannelBegin.setVisibility(View.VISIBLE);
			
			// With a live video its image replaces the cover and the "show now" bar is hidden for
			// everyone.
			ImageLoader.getInstance().displayImage(m_ChannelResult.moLiveInfo.mstrImageUrl, m_imgChannelFrontCover, m_displayOptions, animateFirstListener  );
			
			m_relaShowNow.setVisibility(View.GONE);
			findViewById(R.id.img_front_cover_top).setVisibility(View.GONE);
			m_imgChannelFrontCover.setClickable(true);
		}
		
		InitStroyList(theResult);
		
	}
	public void InitStroyList(DSFixChannelHistoryResult theResult) {
		ArrayList<VideoInfo> theList = theResult.mVideoList; 
	
		if ( m_listHistroy == null ){
			m_listHistroy = new ArrayList<CollectionInfo>();
		}
		
		// The empty placeholder shows only when both the new page and the already loaded list are
		// empty.
		if ( theList.size() <= 0 && m_listHistroy.size() <= 0){
			findViewById(R.id.person_gird_back_while_null1).setVisibility(View.VISIBLE);
			m_gridStroy.setVisibility(View.GONE);
		} else {
			findViewById(R.id.person_gird_back_while_null1).setVisibility(View.GONE);
			m_gridStroy.setVisibility(View.VISIBLE);
		}
		
		// Only the page-0 reply sets the displayed count and m_nTotalHistroyCount; later pages
		// keep them.
		if ( theResult.miCurpage == 0 ){
			TextView theCount = (TextView)findViewById(R.id.text_grid_count);
			theCount.setText(""+theResult.miTotalCount);
			m_nTotalHistroyCount = theResult.miTotalCount;
		}
		
		
		// Page 0 starts the list over; later pages append to it.
		if ( theResult.miCurpage == 0){
			m_listHistroy.clear();
		}
		
		for ( int i = 0; i < theList.size(); i++ ){
			CollectionInfo theInfo = (CollectionInfo) theList.get(i);
			theInfo.miCollectionType = 1;
			// Each entry is marked as a video so PersonInfoAdapter and UpdateData treat it as one.
			theInfo.miCollectionType = PersonInfoAdapter.COLLECTION_VIDEO;
			m_listHistroy.add(theInfo);
		}
		
		if( m_listHistroy != null ){
			// A new adapter is created and bound on every reply, replacing the previous one.
			m_adapterStroy = new PersonInfoAdapter(this, m_listHistroy); 
			m_gridStroy.setAdapter(m_adapterStroy);
			
		}
		
		m_adapterStroy.notifyDataSetChanged();
		

	}
	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
		switch (aiType) {
		case E_DS_FIXCHANNELHISTORY:
			// Stored whatever its error code, so later video starts use the newest reply.
			m_ChannelResult = (DSFixChannelHistoryResult) aoResult;
			
			if ( m_ChannelResult.miNetError == 1 ){
				// The views are rebuilt only when miNetError is 1.
				InitChannelView(m_ChannelResult);
			}
			
			
			
			//如果都没数据了，上拉刷新 = 下拉
			if ( m_listHistroy == null ){
				// Null means no reply has reached InitStroyList, so there is no count to compare
				// against.
				return;
			}
			
			if ( m_ChannelResult.miNetError == 1 || m_ChannelResult.miNetError == 0 ){
				// With a total of 25 and 25 loaded, only pull-down stays; with 20 loaded, both
				// directions are allowed again.
				if ( m_listHistroy.size() >= m_nTotalHistroyCount ){
					mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					return;
				}
				mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
			} 
			break;
		case E_DS_FIXCHANNELPLAYLIST:
			DSFixChannelPlayListResult theResult = (DSFixChannelPlayListResult) aoResult;
			// Entries are appended to whatever the list already holds.
			InitBoradList(theResult.moPlayList);
			break;
		case E_DS_MODIFYFIXCHANNELPLAYLIST:
			DSModifyFixChannelPlayListResult theModifyResult = (DSModifyFixChannelPlayListResult) aoResult;
			// Replies with any other action are ignored.
			if ( theModifyResult.miAction == ACTION_ADD ){
				RefreshBroadList( ACTION_ADD, theModifyResult.moPlayInfo );
			}else if ( theModifyResult.miAction == ACTION_DELETE ){
				RefreshBroadList( ACTION_DELETE, theModifyResult.moPlayInfo );
			}
			break;
		}
	}
	 
}
