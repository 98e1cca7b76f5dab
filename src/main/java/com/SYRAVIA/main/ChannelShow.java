/*
 * Shows one fixed channel: its header image, owner, subscriber count, play time, category tags and
 * a pull-to-refresh list of its videos. The channel object is taken from LogicLayer's temporary
 * slot in initView, and DSManager is then asked for fresh channel info, the category list and the
 * first history page. Every reply comes back through OnCallBack, which branches on the request
 * type and updates m_channelInfo, m_listChannel and the views. History paging passes "0" for the
 * first page or the ID of the last loaded video to load more. Results from the video player
 * activity adjust viewer counts in the loaded list.
 */
package com.SYRAVIA.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.DSManager.IDSCallBack;
import com.SYRAVIA.DSManager.IDSManager;
import com.SYRAVIA.PulltoRefresh.PullToRefreshBase;
import com.SYRAVIA.PulltoRefresh.PullToRefreshListView;
import com.SYRAVIA.ResultData.DSFixChannelCategoryResult;
import com.SYRAVIA.ResultData.DSFixChannelHistoryResult;
import com.SYRAVIA.ResultData.DSFixChannelInfoResult;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.SwipeBack.SwipeBackActivity;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.ChannelCategoryInfo;
import com.SYRAVIA.data.UserFixChannelInfo;
import com.SYRAVIA.data.VideoInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

/**
 * Passes itself as the IDSCallBack on every DSManager request it makes, so all server results
 * arrive in OnCallBack.
 */
public class ChannelShow extends SwipeBackActivity implements IDSCallBack{

	/** 当前加载的页数 */
	public int m_nCurrentPage = 1;
	
	/**	频道数据信息 */
	public UserFixChannelInfo m_channelInfo;
	
	/**
	 * Shared by reference with ChannelShowAdapter and only changed in place, so
	 * notifyDataSetChanged shows the changes; assigning a new list here would leave the adapter on
	 * the old one.
	 */
	public ArrayList<VideoInfo> m_listChannel = new ArrayList<VideoInfo>();
	/**	是否订阅了频道 */
	public boolean m_isSubsChannel = false;
	
	/** 订阅数 */
	public TextView m_textSubsCount;
	/**	频道介绍 */
	public TextView m_textChannelIntro;
	/**	订阅按钮 */
	public Button m_btnSubsChannel;
	/**	时间显示 */
	public TextView m_textChannelShowTime;
	/**	频道主昵称 */
	public TextView m_textChannelOwnerName;
	/**	频道主头像 */
	public ImageView m_imgHeader;
	
	/** 加载提示视图 */
	private IndicatorView m_relaIndicator;

	/**
	 * Built once in initView and used for both the header background and the owner avatar, with
	 * the same placeholder for loading, empty URI and failure.
	 */
	private DisplayImageOptions options;
	/** 频道选集分页刷新对象 */
	private PullToRefreshListView m_listVideoMain_2_0;
	/**
	 * Stays null until the first history result arrives, then is created once and reused.
	 */
	private ChannelShowAdapter m_adapterMainList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_show_0_2);
		initView();
	}
	
	/**
	 * Requests channel info again whenever the screen returns, so the subscriber count and
	 * subscribe state can follow changes made elsewhere; on first start this runs right after
	 * initView's own request.
	 */
	protected void onResume() {
		super.onResume();
		if (m_channelInfo != null) {
			// Integer.parseInt throws NumberFormatException if the channel ID is not numeric.
			int nChannelID = Integer.parseInt(m_channelInfo.mstrChannelID);
			DSManager.Instance().GetFixChannelInfo(nChannelID, this);
		}
	};

	/**
	 *	界面初始化 
	 */
	public void initView() {
		options = new DisplayImageOptions.Builder().
				cacheInMemory(true).cacheOnDisk(true).
				showImageOnLoading(R.drawable.video_image_middle).
				showImageForEmptyUri(R.drawable.video_image_middle).
				showImageOnFail(R.drawable.video_image_middle).
				considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).
				displayer(new SimpleBitmapDisplayer()).
				build();
		
		// Precondition: the launching screen must have set m_tempFixChannelInfo, or the next line
		// throws a NullPointerException.
		m_channelInfo = LogicLayer.Instance(null).m_tempFixChannelInfo;
		m_isSubsChannel = m_channelInfo.mbIsCollection;
		
		int nChannelID = Integer.parseInt(m_channelInfo.mstrChannelID);
		DSManager.Instance().GetFixChannelInfo(nChannelID, this);
		
		String strTitle = m_channelInfo.mstrChannelTitle;
		TextView textTitle = (TextView) findViewById(R.id.text_title);
		textTitle.setText(strTitle);
		
		String strImgUrl = m_channelInfo.mstrChannelImage;
		ImageView imgBack = (ImageView)findViewById(R.id.img_header_back);  
		View.OnClickListener theListenerFinish = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.img_finish).setOnClickListener(theListenerFinish);
		findViewById(R.id.img_back_temp).setOnClickListener(theListenerFinish);
		ImageLoader.getInstance().displayImage(strImgUrl, imgBack,options);

		
		m_textSubsCount = (TextView)findViewById(R.id.text_subscribe_count);
		setSubsCount(m_channelInfo);
		
		m_textChannelIntro = (TextView)findViewById(R.id.text_channel_intro);
		m_textChannelIntro.setText(m_channelInfo.mstrDiscription);
		
		RelativeLayout theRealTop = (RelativeLayout)findViewById(R.id.rela_top);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		android.widget.RelativeLayout.LayoutParams theParam = (android.widget.RelativeLayout.LayoutParams) theRealTop.getLayoutParams();
		// The top area gets screen height divided by 4.15, truncated; for example 1920 px gives
		// 462.
		theParam.height = (int)((double)dm.heightPixels / 4.15);
		theRealTop.setLayoutParams(theParam);
		// Up to 320 dpi the intro is a single line of at most 10 ems ending in an ellipsis; denser
		// screens let it wrap.
		if (dm.densityDpi <= 320){		
			m_textChannelIntro.setSingleLine(true);
			m_textChannelIntro.setMaxEms(10);
			m_textChannelIntro.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		}else{
			m_textChannelIntro.setSingleLine(false);
		}
		
		
		m_textChannelShowTime = (TextView)findViewById(R.id.text_subscribe_show_time);
		m_textChannelShowTime.setText(getResources().getString(R.string.play_time) + " : " + this.getPlayTime());

		m_textChannelOwnerName = (TextView) findViewById(R.id.text_channel_owner_name);
		// All spaces are removed from the owner nickname before display.
		String strName = m_channelInfo.mstrOwnerNickName.replace(" ", "");
		m_textChannelOwnerName.setText(strName);

		// The category list and the first history page load in parallel; each reply is handled in
		// its own OnCallBack branch.
		DSManager.Instance().FixChannelCategory(this);
		DSManager.Instance().FixChannelHistory(m_channelInfo.mstrChannelID, "0", this);
		
		
		
		m_listVideoMain_2_0 = (PullToRefreshListView)findViewById(R.id.list_search_key);
		// Tracks the visible range and reports it to LogicLayer only when scrolling stops; the
		// last position is exclusive, so first 3 with 5 visible gives 8.
		AbsListView.OnScrollListener theListener = new AbsListView.OnScrollListener() {
			int nFirstVisiblePosition = -1;
			int nLastVisiblePostion = -1;
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					LogicLayer.Instance(null).SetListPositionForRefresh(nFirstVisiblePosition, nLastVisiblePostion);
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				nFirstVisiblePosition = firstVisibleItem;
				nLastVisiblePostion = nFirstVisiblePosition + visibleItemCount;
			}
		};
		// PauseOnScrollListener pauses image loading while scrolling and flinging, and forwards
		// every scroll event to theListener.
		m_listVideoMain_2_0.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true,
				true, theListener));
		m_listVideoMain_2_0.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Pull-down asks for the first page again; GetDataTask ends the refresh animation after
		// about a second even if the reply has not come yet.
		m_listVideoMain_2_0.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				DSManager.Instance().FixChannelHistory(m_channelInfo.mstrChannelID, "0", ChannelShow.this);
				new GetDataTask().execute();
				
			}
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new GetDataTask().execute();
			}
			
		});
		// Loading more uses the last loaded video's ID as the cursor; when the list is empty the
		// ID passed is null.
		m_listVideoMain_2_0.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			public void onLastItemVisible() {
				String strVideoID = null;
				if (m_listChannel.size() > 0) {
					strVideoID = m_listChannel.get(m_listChannel.size() - 1).mstrVideoID;
				}
				DSManager.Instance().FixChannelHistory(m_channelInfo.mstrChannelID, strVideoID, ChannelShow.this);
			}
		});
		
		
		m_btnSubsChannel = (Button)findViewById(R.id.btn_subscribe_channel);
		setBtnSubsState(m_channelInfo.mbIsCollection);
		// The local state and button text flip at once, before the server answers; 1 asks to
		// subscribe and 2 to unsubscribe, and the count changes only in the
		// E_DS_SETCOLLECTIONCHANNEL callback.
		m_btnSubsChannel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				m_isSubsChannel = !m_isSubsChannel;
				setBtnSubsState(m_isSubsChannel);
				if (m_isSubsChannel) {
					DSManager.Instance().SetCollectionChannel(m_channelInfo.mstrChannelID, 1, ChannelShow.this);
				} else {
					DSManager.Instance().SetCollectionChannel(m_channelInfo.mstrChannelID, 2, ChannelShow.this);
				}
			}
		});
		
		m_imgHeader = (ImageView) findViewById(R.id.img_video_short_right);
		loadHeader();
		
		initIndicator();
	}
	
	/**
	 * 	初始化加载提示，点击后重新请求频道选集
	 */
	public void initIndicator() {
		// The indicator starts in its connecting state; clicking it requests the first page again
		// and turns off further clicks while it waits.
		m_relaIndicator = (IndicatorView)findViewById(R.id.buffering_indicator);
		m_relaIndicator.InitView();
		m_relaIndicator.m_textTop.setText(ChannelShow.this.getResources().getString(R.string.connecting_net_1));
		m_relaIndicator.startAnimation();
		m_relaIndicator.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				DSManager.Instance().FixChannelHistory(m_channelInfo.mstrChannelID, "0", ChannelShow.this);
				m_relaIndicator.startAnimation();
				m_relaIndicator.setClickable(false);
				m_relaIndicator.m_textBottom.setVisibility(View.GONE);				
			}
		});
	}
	
	/**
	 * 	有数据时隐藏加载提示，否则显示无数据
	 */
	public void hideIndicator() {
			// With data, the indicator fades out over 150 ms and is hidden; with none, it stays on
			// screen with the no-data text.
			if(m_listChannel.size()>0){
				AnimationSet theAnim = (AnimationSet)OptAnimationLoader.loadAnimation(ChannelShow.this, R.anim.hide_anim);
				theAnim.setDuration(150);
				m_relaIndicator.startAnimation(theAnim);
				m_relaIndicator.setVisibility(View.GONE);
			}else{
				m_relaIndicator.stopAnimation();
				m_relaIndicator.m_textTop.setText(ChannelShow.this.getResources().getString(R.string.no_video_data3));
			}
	}
	
	/**
	 *  设置订阅按钮状态
	 * @param isSubsed
	 */
	public void setBtnSubsState(boolean isSubsed) {
		// Also writes m_isSubsChannel, so server values applied from OnCallBack keep the button's
		// next toggle correct.
		if (isSubsed) {
			m_btnSubsChannel.setText(getResources().getString(R.string.subscribe_channel_1));
		} else {
			m_btnSubsChannel.setText(getResources().getString(R.string.subscribe_channel));
		}
		m_isSubsChannel = isSubsed;
	}
	
	
	public void loadHeader(){
		ImageLoader.getInstance().displayImage(m_channelInfo.mstrOwnerImage, m_imgHeader, options);
	}
	
	/**
	 *  设置订阅数
	 * @param theInfo
	 */
	public void setSubsCount(UserFixChannelInfo theInfo) {
		// The count is joined directly to the localized suffix string.
		m_textSubsCount.setText(theInfo.miChannelCollectionNumber + getResources().getString(R.string.subscribe_times));
	}
	
	/**
	 * 	获得频道播放类型
	 * @return
	 */
	public String getPlayTime() {
		String strTime = getResources().getString(R.string.grid_show_time);
		// Types 1 to 4 each pick a string; any other value keeps the type 1 text set above.
		switch (m_channelInfo.miChannelPlayType) {
		case 1:
			strTime = getResources().getString(R.string.grid_show_time);
			break;
		case 2:
			strTime = getResources().getString(R.string.grid_show_time1);
			break;
		case 3:
			strTime = getResources().getString(R.string.grid_show_time2);
			break;
		case 4:
			strTime = getResources().getString(R.string.grid_show_time3);
			break;
		}
		
		return strTime;
	}
	
	/**
	 * 	初始化频道标签数据
	 * @param theList
	 */
	public void initCategory(ArrayList<ChannelCategoryInfo> theList) {
		// The channel's category string holds IDs split on '|'; for example "3|7|" gives "3" and
		// "7", since split drops trailing empty tokens. Each ID is matched against miID in
		// theList, and the names keep the order of the string. A token that is not a number throws
		// NumberFormatException.
		ArrayList<String> listName = new ArrayList<String>();
		String strCate = m_channelInfo.mstrChannelCategory;
		String[] arrayStr = strCate.split("\\|");
		for (int i = 0 ; i < arrayStr.length; i++) {
			if (arrayStr[i].equalsIgnoreCase("") || arrayStr[i].equalsIgnoreCase("|")) {
				continue;
			}
			int nID = Integer.parseInt(arrayStr[i]);
			for (int n = 0; n < theList.size(); n++) {
				if (theList.get(n).miID == nID) {
					listName.add(theList.get(n).mstrName);
				}
			}
		}
		
		// Only the first three names are shown; a button with no name keeps the visibility set in
		// the layout.
		Button btn1 = (Button)findViewById(R.id.btn_category_1);
		if (listName.size() >= 1) {
			btn1.setText(listName.get(0));
			btn1.setVisibility(View.VISIBLE);
		}
		
		Button btn2 = (Button)findViewById(R.id.btn_category_2);
		if (listName.size() >= 2) {
			btn2.setText(listName.get(1));
			btn2.setVisibility(View.VISIBLE);
		}
		
		Button btn3 = (Button)findViewById(R.id.btn_category_3);
		if (listName.size() >= 3) {
			btn3.setText(listName.get(2));
			btn3.setVisibility(View.VISIBLE);
		}
	};
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The player returns the video's counts; the viewer has just left, so the instant count
		// drops by one and the total rises by one, such as 10 and 200 becoming 9 and 201. The
		// update runs only when both the ID and the instant count were returned.
		int nInCount = -1;
		int nTotalCount = 0;
		String strID = null;
		boolean isLive = true;
		if (requestCode == LogicLayer.RESULT_VIDEO_PLAYER) {
			if (data != null) {
				strID = data.getStringExtra("video_id");
				nInCount = data.getIntExtra("video_immediate_viewer", -1);
				nTotalCount = data.getIntExtra("video_statistic_viewer", -1);
				isLive = data.getBooleanExtra("video_islive", true);
				if (nInCount != -1 && strID != null) {
					nInCount--;
					nTotalCount++;
					updateOnResume(isLive, strID, nInCount, nTotalCount);	
				}
			} 
		}
		super.onActivityResult(requestCode, resultCode, data);
	}	
	
	public void updateOnResume(boolean isLive, String strVideoID, int nInCount, int nTotalCount) {
		if (strVideoID != null) {
			// Every entry with a matching ID is updated. Live entries take the instant count if it
			// is not negative, and others take the total count; the adapter is refreshed even when
			// nothing matched.
			for (int i = 0; i < m_listChannel.size(); i++) {
				VideoInfo theInfo = m_listChannel.get(i);
				if (theInfo.mstrVideoID.equals(strVideoID)) {
					theInfo.mbIsLiveVideo = isLive;
					if (isLive) {
						if (nInCount >= 0) {
							theInfo.miInstantViewerCount = nInCount;
						}
					} else {
						theInfo.miViewerCount = nTotalCount;
					}
				}
			}
		}
		
		if (m_adapterMainList != null) {
			m_adapterMainList.notifyDataSetChanged();
		}
	}
	
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
		switch (aiType) {
		// A reply with miCurpage 0 is a first page, so the list is cleared before the new videos
		// are appended. The indicator is hidden on the first reply, and a live entry, when
		// present, is put at index 0 after the append.
		case E_DS_FIXCHANNELHISTORY:
			DSFixChannelHistoryResult theResult = (DSFixChannelHistoryResult)aoResult;
			m_nCurrentPage = theResult.miCurpage;
			if (m_nCurrentPage == 0) {
				m_listChannel.clear();
			}
			m_listChannel.addAll(theResult.mVideoList);
			
			if (m_relaIndicator.getVisibility() == View.VISIBLE) {
				hideIndicator();
			}
			
			if(theResult.moLiveInfo != null){
				m_listChannel.add(0,theResult.moLiveInfo);
			}
			
			if (m_adapterMainList == null) {
				m_adapterMainList = new ChannelShowAdapter(this, m_listChannel);
				m_listVideoMain_2_0.setAdapter(m_adapterMainList);
			} else {				
				m_adapterMainList.notifyDataSetChanged();
			}
			m_listVideoMain_2_0.requestLayout();
			m_listVideoMain_2_0.onRefreshComplete();
			// The adapter receives the total count only when miNetError equals 1; the adapter is
			// always set by this point.
			if (theResult.miNetError == 1) {
				m_adapterMainList.m_nTotalCount = theResult.miTotalCount;
			}
			
			break;
		case E_DE_FIXCHANNELCATEGORY:
			DSFixChannelCategoryResult dsResult = (DSFixChannelCategoryResult)aoResult;
			initCategory(dsResult.moList);
			break;
		case E_DS_GETFIXCHANNELINFO:
			DSFixChannelInfoResult theInfoResult = (DSFixChannelInfoResult)aoResult;
			// Replaces the channel object with the server's copy, so later subscription count
			// changes apply to this copy.
			m_channelInfo = theInfoResult.moChannelInfo;
			setSubsCount(m_channelInfo);
			setBtnSubsState(m_channelInfo.mbIsCollection);
			break;
		case E_DS_SETCOLLECTIONCHANNEL:
			DSResult theResult1 = aoResult;
			// A miResult of 1 means the request worked; miSwitch 1 adds a subscriber and any other
			// value removes one.
			if (theResult1.miResult == 1) {
				if (theResult1.miSwitch == 1) {
					m_channelInfo.miChannelCollectionNumber++;
				} else {
					m_channelInfo.miChannelCollectionNumber --;
				}
				setSubsCount(m_channelInfo);
			}
			Log.d("", "");
			break;
		}
	}
	
	/**
	 * Sleeps about a second on a background thread, then ends the refresh animation on the UI
	 * thread; it loads no data, and the real results arrive separately through OnCallBack.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null ;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Call onRefreshComplete when the list has been refreshed.
			m_listVideoMain_2_0.onRefreshComplete();

			super.onPostExecute(result);
		}
	}
}
