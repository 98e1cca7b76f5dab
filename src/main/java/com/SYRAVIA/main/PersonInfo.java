/*
 * Builds the user's profile panel: a header with name and image, a grid of collected channels and
 * videos, a paged grid of watched videos, and a card for the user's own fixed channel. InitView
 * looks up the views and attaches listeners once. DSManager requests report back through
 * OnCallBack, which feeds InitCollectionList, InitStroyList and SetFixChannelData.
 * m_listCollection and m_listHistroy back the two PersonInfoAdapter grids and are also read by
 * index through getDataItem, startVideoPlayer and UpdateData, which pick a list by m_nStartFrom.
 * Most other methods use views found by InitView, so it must run first.
 */
package com.SYRAVIA.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.SYRAVIA.BaseActivity;
import com.SYRAVIA.Bluring.StackBlurManager;
import com.SYRAVIA.CikeApplication;
import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.DSManager.IDSCallBack;
import com.SYRAVIA.DSManager.IDSManager;
import com.SYRAVIA.PersonInfo.PersonGridView;
import com.SYRAVIA.PulltoRefresh.PullToRefreshBase;
import com.SYRAVIA.PulltoRefresh.PullToRefreshScrollView;
import com.SYRAVIA.ResultData.DSFixChannelInfoResult;
import com.SYRAVIA.ResultData.DSGetPushUrlResult;
import com.SYRAVIA.ResultData.DSPayUserInfoResult;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.ResultData.DSUpdateUserInfoResult;
import com.SYRAVIA.ResultData.DSUploadeResult;
import com.SYRAVIA.ResultData.DSUserCollectionResult;
import com.SYRAVIA.ResultData.DSUserFixChannelResult;
import com.SYRAVIA.ResultData.DSUserViewHistoryResult;
import com.SYRAVIA.ResultData.DSVideoGetUploadInfoResult;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.common.QSLog;
import com.SYRAVIA.common.Utils;
import com.SYRAVIA.data.CollectionInfo;
import com.SYRAVIA.data.UserFixChannelInfo;
import com.SYRAVIA.data.VideoInfo;
import com.SYRAVIA.videoplayer.VideoPlayer2;
import com.SYRAVIA.videoplayer.widget.CKKJPopAccountBind;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Gets its data asynchronously as the IDSCallBack passed to every DSManager request below.
 */
public class PersonInfo extends RelativeLayout implements IDSCallBack {

	public PersonInfo(Context context) {
		super(context);
	}

	public PersonInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PersonInfo(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public PersonInfo(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	/**
	 * Holds two kinds of result: the user's channel list from E_DS_USERFIXCHANNEL, and a newly
	 * created channel from E_DS_FIXCHANNELINFO. SetFixChannelData uses the channel list whenever
	 * it is set.
	 */
	public static class SubFixChannelInfo {
		public DSUserFixChannelResult m_eixstChannelInfo = null;
		public DSFixChannelInfoResult m_createChannelInfo = null;
	}

	public Context m_contextMain;
	/**
	 * mainContext is later cast to CKKJVideoMain for the popup anchor and to BaseActivity for the
	 * bind popup, so it must be both. InitNew runs on every call, but the block guarded by
	 * m_isInited runs once, so listeners are never stacked.
	 */
	public void InitView(Context mainContext){
		m_contextMain = mainContext;
		InitNew();
		if (!m_isInited){
			m_fixChaneInfo = new SubFixChannelInfo();
			m_relaCollect = (RelativeLayout)findViewById(R.id.rela_grid_collect);
			m_gridCollect = (PersonGridView)m_relaCollect.findViewById(R.id.gird_collect);
			m_gridCollect.setHorizontalSpacing((int)getResources().getDimension(R.dimen.person_video_grid_space));
			m_gridCollect.setVerticalSpacing((int)getResources().getDimension(R.dimen.person_video_grid_space));
			m_gridCollect.setNumColumns(2);
			m_gridCollect.setVerticalScrollBarEnabled(false);
			// The header area and the arrow share this listener. Without a third-party login it
			// shows the account-bind popup at the bottom of the main frame. Otherwise it opens
			// Logined with the cached name, header URL and K count.
			OnClickListener theLoginListener = new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (!LogicLayer.Instance(null).m_isThirdLogin){
						if (mCKKJPopAccountBind != null){
							mCKKJPopAccountBind.showAtLocation((View) ((CKKJVideoMain)m_contextMain).findViewById(R.id.frame_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						}
					}
					else{
						Intent intent = new Intent(m_contextMain, Logined.class);
						intent.putExtra("name", m_strCKName);
						intent.putExtra("header", m_strCKHeaderImageURL);
						intent.putExtra("kcount", m_strKCount);
						m_contextMain.startActivity(intent);
					}
				}
			};
			RelativeLayout theRelaHeader = (RelativeLayout)findViewById(R.id.rela_person_header);
			m_relaHeader = (RelativeLayout)theRelaHeader.findViewById(R.id.rela_head);
			m_relaHeader.setOnClickListener(theLoginListener);
			findViewById(R.id.img_go_ahead).setOnClickListener(theLoginListener);
			
			m_textCKName = (TextView)theRelaHeader.findViewById(R.id.text_person_name);

			m_imagePerson = (ImageView)m_relaHeader.findViewById(R.id.img_person_header);
			
			m_relaStroy = (RelativeLayout)findViewById(R.id.rela_grid_story);
			m_gridStroy = (PersonGridView)m_relaStroy.findViewById(R.id.gird_stroy);
			m_gridStroy.setNumColumns(2);
			m_gridStroy.setVerticalScrollBarEnabled(false);
			m_gridStroy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					
					// Records the history grid as the source so later lookups by index read
					// m_listHistroy. The position maps straight into that list because the adapter
					// wraps the same list.
					m_nStartFrom = LogicLayer.START_FROM_PERSON_STROY;
					VideoInfo theInfo = (VideoInfo)m_listHistroy.get(position);
					startStoryVideo(theInfo);
				}
			});
			
			m_gridCollect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					Log.d("", "");
					// Each collection entry is a channel or a video according to miCollectionType,
					// and any other type is ignored. A channel entry is cast to UserFixChannelInfo
					// inside startChannnel.
					m_nStartFrom = LogicLayer.START_FROM_PERSON_COLLECT;
					if (m_listCollection.get(position).miCollectionType == PersonInfoAdapter.COLLECTION_CHANNEL){
						startChannnel(m_listCollection.get(position));
					}
					else if (m_listCollection.get(position).miCollectionType == PersonInfoAdapter.COLLECTION_VIDEO){
						VideoInfo theInfo = (VideoInfo)m_listCollection.get(position);
						startCollectVideo(theInfo);
					}
				}
			});
	
			m_relaChannelShow = (RelativeLayout)findViewById(R.id.rela_regula_show);
			m_relaChannelShow.findViewById(R.id.btn_create_owner_show).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!LogicLayer.Instance(null).m_isThirdLogin){
						if (mCKKJPopAccountBind != null){
							mCKKJPopAccountBind.showAtLocation((View) ((CKKJVideoMain)m_contextMain).findViewById(R.id.frame_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						}
					}
					else{
						Intent intent = new Intent(m_contextMain, Protocol.class);
						m_contextMain.startActivity(intent);			
					}
				}
			});
			
			// Options for the fixed-channel cover: one drawable serves as the loading, empty-URI
			// and failure image. Memory and disk caching are off, so each display fetches again.
			m_diplayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.video_image_middle) // resource or drawable
			.showImageForEmptyUri(R.drawable.video_image_middle) // resource or drawable
			.showImageOnFail(R.drawable.video_image_middle) // resource or drawable
			.cacheInMemory(false)
			.cacheOnDisk(false)
			.considerExifParams(false)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.displayer(new RoundedBitmapDisplayer(0)) // rounded corner bitmap
			.build();
			m_imgFixChannelFrontCover = (ImageView)findViewById(R.id.img_show_page);
			m_imgFixChannelFrontCover.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Does nothing until the user's channel list has arrived. The first channel
					// becomes LogicLayer's current channel before ShowChaneInfo opens. With an
					// empty list, ShowChaneInfo still opens with whatever channel LogicLayer
					// already holds.
					if (m_fixChaneInfo.m_eixstChannelInfo != null){
						if (m_fixChaneInfo.m_eixstChannelInfo.moChannellist != null && m_fixChaneInfo.m_eixstChannelInfo.moChannellist.size() > 0){
							LogicLayer.Instance(null).SetChannelInfo(m_fixChaneInfo.m_eixstChannelInfo.moChannellist.get(0));;
						}
						Intent intent = new Intent(m_contextMain, ShowChaneInfo.class);
						m_contextMain.startActivity(intent);
					}
				}
			});
			m_textChannelName = (TextView)m_relaChannelShow.findViewById(R.id.text_regular_show_name);
			mCKKJPopAccountBind = new CKKJPopAccountBind((BaseActivity)m_contextMain);

			mPullRefreshScrollView = (PullToRefreshScrollView) this.findViewById(R.id.pull_refresh_scrollview);
			// BOTH allows pulling from the top and the bottom. The history reply in OnCallBack
			// narrows this to PULL_FROM_START once every history item is loaded.
			mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
			mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					// A pull down reloads page 1 of collections and history plus the fixed
					// channel, and resets the page counter. The counter is set again to the
					// reply's page plus one when the history reply arrives.
					DSManager.Instance().UserCollection(1, PersonInfo.this);
					DSManager.Instance().UserViewHistory(1, PersonInfo.this);
					DSManager.Instance().UserFixChannel(PersonInfo.this);
					m_nCurrentHistroy = 1;
					// Ends the spinner after a fixed one-second wait, whether or not the requests
					// have answered.
					new ScrollGetDataTask().execute();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					// Asks for the page in m_nCurrentHistroy, which the last successful reply set
					// one past its own page. For example, once page 2 arrives, the next pull up
					// requests page 3.
					DSManager.Instance().UserViewHistory(m_nCurrentHistroy, PersonInfo.this);
					new ScrollGetDataTask().execute();
				}
			});
			m_relaShowNow = (RelativeLayout)findViewById(R.id.person_regular_show_now);
			m_textK = (TextView)findViewById(R.id.text_k_count);
			m_isInited = true;
	}
	}
    /**
     * Time of the last accepted live-button click, in SystemClock.elapsedRealtime milliseconds,
     * used for debouncing.
     */
    private long m_lRecordLastClickTime = 0;
    private PersonInfoAdapter m_adapterCollect;
    private PersonInfoAdapter m_adapterStroy;
	// Waits briefly, then ends the pull-to-refresh animation.
	private class ScrollGetDataTask extends AsyncTask<Void, Void, String[]> {
        
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// Ignore
			}
			
			return null;
		}

		/**
		 * onPostExecute runs on the main thread, which is why the pull view is reset here rather
		 * than in doInBackground.
		 */
		@Override
		protected void onPostExecute(String[] result) {
			mPullRefreshScrollView.onRefreshComplete();            
			
			super.onPostExecute(result);
		}
	}
	

	/**
	 * Resets all per-user state after a login change. It drops the channel info, empties both
	 * lists, notifies the adapters so the grids show empty, requests fresh data, zeroes the three
	 * count labels and clears LogicLayer's current channel. The null checks cover lists that are
	 * created only by their first reply.
	 */
	public void clearRefreshWhenLog(){
		if (m_fixChaneInfo != null){
			m_fixChaneInfo.m_createChannelInfo = null;
			m_fixChaneInfo.m_eixstChannelInfo = null;
		}
		// The old holder's fields are nulled before it is replaced, so anyone still holding the
		// old object sees no channel.
		m_fixChaneInfo = new SubFixChannelInfo();
		if (m_listCollection != null)
			m_listCollection.clear();
		if (m_listHistroy != null)
			m_listHistroy.clear();
		m_nCurrentHistroy = 1;
		PersonInfoRefresh();
		DSManager.Instance().UserCollection(1, this);
		DSManager.Instance().UserViewHistory(1, this);
		DSManager.Instance().UserFixChannel(this);
		((TextView)m_relaChannelShow.findViewById(R.id.text_owner_show_attentions)).setText("0");
		((TextView)m_relaCollect.findViewById(R.id.text_grid_count)).setText("0");
		((TextView)m_relaStroy.findViewById(R.id.text_grid_count)).setText("0");
		
		LogicLayer.Instance(null).SetChannelInfo(null);
	}

	public void IsVideoLive(){
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){

		}
	}
	


	/**
	 * Applies only once the channel list is known. The "show now" overlay and top cover are
	 * visible when the channel is not live and hidden when it is. Each call attaches a new click
	 * listener to the live button, replacing the last one.
	 */
	public void setIsVideoLive(boolean nLive){
		if (m_fixChaneInfo != null){
			if (m_fixChaneInfo.m_eixstChannelInfo != null){
				if (nLive == false){
					m_relaShowNow.setVisibility(View.VISIBLE);
					findViewById(R.id.img_front_cover_top).setVisibility(View.VISIBLE);
				}
				else{
					m_relaShowNow.setVisibility(View.GONE);
					findViewById(R.id.img_front_cover_top).setVisibility(View.GONE);
				}
			}
		}
		
		
		findViewById(R.id.btn_channel_show_now_person).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Drops clicks that come within LogicLayer.CLICK_DURATION of the last accepted
				// one. With a duration of 1000 ms, clicks at 0 ms and 400 ms start one activity,
				// and a third at 1100 ms starts another.
				if ((SystemClock.elapsedRealtime() - m_lRecordLastClickTime) >= LogicLayer.CLICK_DURATION){
					m_lRecordLastClickTime = SystemClock.elapsedRealtime();
					
					Intent intent;
					intent = new Intent(m_contextMain, TestLiveActivity.class);
					intent.putExtra("isShowBeginTip", true);
					
					m_contextMain.startActivity(intent);			
				}
				
			}
		});
	}

	
	/**
	 * startCollectVideo, startStoryVideo and startVideoPlayer share this timestamp, so a quick tap
	 * in one grid also blocks the other.
	 */
	private long m_lVideoLastClickTime = 0;
	/**
	 * The entry must really be a UserFixChannelInfo, or the cast throws. The null check only fails
	 * before InitView has run.
	 */
	public void startChannnel(CollectionInfo theCollectInfo){
		if (m_fixChaneInfo != null){
			UserFixChannelInfo theInfo = (UserFixChannelInfo)theCollectInfo;
			LogicLayer.Instance(null).SetChannelInfo(theInfo);
			Intent intent = new Intent(m_contextMain, ShowChaneInfo.class);
			m_contextMain.startActivity(intent);
		}
	}
	
	public void startCollectVideo(VideoInfo theInfo){
		if ((SystemClock.elapsedRealtime() - m_lVideoLastClickTime) >= LogicLayer.CLICK_DURATION){
			m_lVideoLastClickTime = SystemClock.elapsedRealtime();
			if (theInfo != null){
				LogicLayer.Instance(null).startVideoPlayer((CKKJVideoMain)m_contextMain, theInfo);
			}
		}
	}
	
	public void startStoryVideo(VideoInfo theInfo){
		if ((SystemClock.elapsedRealtime() - m_lVideoLastClickTime) >= LogicLayer.CLICK_DURATION){
			m_lVideoLastClickTime = SystemClock.elapsedRealtime();
			if (theInfo != null){
				LogicLayer.Instance(null).startVideoPlayer((CKKJVideoMain)m_contextMain, theInfo);
			}
		}
	}

	/**
	 * Chooses the item from the list picked by m_nStartFrom. It also stores that source and the
	 * index in LogicLayer, the same pair getDataItem takes, and clears the prepared flag before
	 * the player starts.
	 */
	public void startVideoPlayer(int position){
		if ((SystemClock.elapsedRealtime() - m_lVideoLastClickTime) >= LogicLayer.CLICK_DURATION){
			m_lVideoLastClickTime = SystemClock.elapsedRealtime();
			Intent intent = new Intent(LogicLayer.Instance(null).GetCKKMain(), VideoPlayer2.class);
			VideoInfo theInfo = null;
			if (m_nStartFrom == LogicLayer.START_FROM_PERSON_COLLECT){
				theInfo = (VideoInfo)this.m_listCollection.get(position);
			}
			else if (m_nStartFrom == LogicLayer.START_FROM_PERSON_STROY){
				theInfo = (VideoInfo)this.m_listHistroy.get(position);
			}
			LogicLayer.Instance(null).SetIsVideoPrepared(false);
			LogicLayer.Instance(null).m_nStartFrom = m_nStartFrom;
			LogicLayer.Instance(null).m_nStartIndex = position;
			LogicLayer.Instance(null).startVideoPlayer(LogicLayer.Instance(null).GetCKKMain(), theInfo);
		}
	}
	public int m_nStartFrom;
	/**
	 * Maps a source and an index to a list entry, returning null for any other source. An index
	 * outside the list throws IndexOutOfBoundsException from ArrayList.get.
	 */
	public VideoInfo getDataItem(int nStartFrom, int nIndex){
		VideoInfo theInfo = null;
		if (nStartFrom == LogicLayer.START_FROM_PERSON_COLLECT){
			theInfo = (VideoInfo)this.m_listCollection.get(nIndex);
		}
		else if (nStartFrom == LogicLayer.START_FROM_PERSON_STROY){
			theInfo = (VideoInfo)this.m_listHistroy.get(nIndex);
		}
		
		return theInfo;
	}
	
	/**
	 * Notifies only the adapter of the grid that the last playback started from.
	 */
	public void refreshGrid(){
		if (m_nStartFrom == LogicLayer.START_FROM_PERSON_COLLECT){
			m_adapterCollect.notifyDataSetChanged();
		}
		else if (m_nStartFrom == LogicLayer.START_FROM_PERSON_STROY){
			m_adapterStroy.notifyDataSetChanged();
		}
	}
	
	/**
	 * Replaces every entry with the same video ID by theInfo, which is changed in place and stored
	 * at each match. Each stored entry keeps the list's own image URL and collection type, so the
	 * grid thumbnail stays the same. In the collection list, the type check skips channel entries,
	 * which are not VideoInfo. History entries are all tagged as videos by InitStroyList.
	 */
	public void UpdateData(VideoInfo theInfo){
		if (m_nStartFrom == LogicLayer.START_FROM_PERSON_COLLECT){
			for (int i = 0;i < m_listCollection.size();i ++){
				CollectionInfo theCollect = m_listCollection.get(i);
				if (theCollect.miCollectionType == PersonInfoAdapter.COLLECTION_VIDEO){
					if (theInfo.mstrVideoID.equals(((VideoInfo)theCollect).mstrVideoID)){
						String strImageUrl = ((VideoInfo)theCollect).mstrImageUrl;
						theInfo.miCollectionType = theCollect.miCollectionType;
						theInfo.mstrImageUrl = strImageUrl;
						m_listCollection.set(i, theInfo);
					}
				}
			}
		}
		else if (m_nStartFrom == LogicLayer.START_FROM_PERSON_STROY){
			for (int i = 0;i < m_listHistroy.size();i ++){
				CollectionInfo theCollect = m_listHistroy.get(i);
				if (theInfo.mstrVideoID.equals(((VideoInfo)theCollect).mstrVideoID)){
					String strImageUrl = ((VideoInfo)theCollect).mstrImageUrl;
					theInfo.mstrImageUrl = strImageUrl;
					theInfo.miCollectionType = PersonInfoAdapter.COLLECTION_VIDEO;
					m_listHistroy.set(i, theInfo);
				}
			}
		}
	}
	private StackBlurManager stackBlurManager;
	private CKKJPopAccountBind mCKKJPopAccountBind = null;
	public ImageView m_imgFixChannelFrontCover;
	public ArrayList<CollectionInfo> m_listCollection;
	public ArrayList<CollectionInfo> m_listHistroy;
	RelativeLayout m_relaChannelShow;
	private PersonGridView m_gridCollect;
	private PersonGridView m_gridStroy;
	private RelativeLayout m_relaCollect;
	private RelativeLayout m_relaStroy;
	private RelativeLayout m_relaHeader;
	private RelativeLayout m_relaShowNow;
	private TextView m_textChannelName;
	private DisplayImageOptions m_diplayOptions;
	public SubFixChannelInfo m_fixChaneInfo;
	/**
	 * Covers four states: a channel list with entries shows the first channel; an empty list shows
	 * the placeholder and a default cover; only a created channel shows that channel with zero
	 * followers; neither does nothing.
	 */
	public void SetFixChannelData(SubFixChannelInfo theSubInfo){
		if (theSubInfo.m_eixstChannelInfo != null){
			LogicLayer.Instance(null).m_channelCreaterCount = theSubInfo.m_eixstChannelInfo.miChannelTotleCreateNum;
			String strCollectCount = ""+theSubInfo.m_eixstChannelInfo.miChannelTotleCreateNum;
			// Puts the total number of created channels where the string resource has its "0"
			// placeholder.
			String strResult = Utils.strReplace(getResources().getString(R.string.not_have_owner_show1), "0", strCollectCount);
			((TextView)findViewById(R.id.text_not_have_owner_show1)).setText(strResult);
			if (theSubInfo.m_eixstChannelInfo.moChannellist != null && theSubInfo.m_eixstChannelInfo.moChannellist.size() > 0){
				m_relaChannelShow.findViewById(R.id.person_gird_back_while_null).setVisibility(View.GONE);
				findViewById(R.id.btn_channel_show_now_person).setVisibility(View.VISIBLE);
				m_imgFixChannelFrontCover.setVisibility(View.VISIBLE);
				m_relaShowNow.setVisibility(View.VISIBLE);
				findViewById(R.id.img_front_cover_top).setVisibility(View.VISIBLE);
				findViewById(R.id.rela_fix_channel).setVisibility(View.VISIBLE);
				UserFixChannelInfo channelInfo = theSubInfo.m_eixstChannelInfo.moChannellist.get(0);
				LogicLayer.Instance(null).SetChannelInfo(channelInfo);
				setIsVideoLive(channelInfo.mbIsOnLive);
				// A pending image held in LogicLayer takes precedence for display, but
				// m_strChannelImage below still records the server's image.
				String strImageUrl = LogicLayer.Instance(null).m_strChannelImageTemp;
				if (strImageUrl == null){
					strImageUrl = channelInfo.mstrChannelImage;
				}
				ImageLoader.getInstance().displayImage(strImageUrl, m_imgFixChannelFrontCover, m_diplayOptions, animateFirstListener);
				LogicLayer.Instance(null).m_strChannelImage = channelInfo.mstrChannelImage;
				m_textChannelName.setText(channelInfo.mstrChannelTitle);
				((TextView)m_relaChannelShow.findViewById(R.id.text_owner_show_attentions)).setText(""+channelInfo.miChannelCollectionNumber);
			}
			else{
				m_relaChannelShow.findViewById(R.id.person_gird_back_while_null).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_channel_show_now_person).setVisibility(View.GONE);
				m_relaShowNow.setVisibility(View.GONE);
				findViewById(R.id.img_front_cover_top).setVisibility(View.GONE);
				// No channels yet: loads a fixed default cover through DSManager.ServerUrl and
				// clears the stored image, title and follower count.
				ImageLoader.getInstance().displayImage(DSManager.ServerUrl("http://images.example/textimg/1.jpg"), m_imgFixChannelFrontCover, m_diplayOptions, animateFirstListener);
				LogicLayer.Instance(null).m_strChannelImage = "";
				m_textChannelName.setText("");
				((TextView)m_relaChannelShow.findViewById(R.id.text_owner_show_attentions)).setText("0");
				findViewById(R.id.rela_fix_channel).setVisibility(View.GONE);
			}
		}
		else if (theSubInfo.m_createChannelInfo != null){
			// A channel just created with no list yet shows its own image and title and starts at
			// zero followers.
			m_imgFixChannelFrontCover.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(theSubInfo.m_createChannelInfo.mstrImage, m_imgFixChannelFrontCover, m_diplayOptions, animateFirstListener);
			m_textChannelName.setText(theSubInfo.m_createChannelInfo.mstrChannelTitle);
			((TextView)m_relaChannelShow.findViewById(R.id.text_owner_show_attentions)).setText("0");
		}
	}
	
	public TextView m_textK;
	public String m_strKCount;
	public boolean m_isInited = false;
	private TextView m_textCKName;
	public ImageView m_imagePerson;
	public String m_strCKName = "";
	private String m_strCKHeaderImageURL = "";
	private String m_strCKHeaderImageURL_New = "";
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	PullToRefreshScrollView mPullRefreshScrollView;

	
	/**
	 * An adapter may still be null before its first data reply, hence the checks.
	 */
	public void PersonInfoRefresh(){
		this.requestLayout();
		if (m_adapterCollect != null)
			m_adapterCollect.notifyDataSetChanged();
		if (m_adapterStroy != null)
			m_adapterStroy.notifyDataSetChanged();
	}
	
	/**
	 * Reloads the first page of collections and history. Pay info is asked for only under a
	 * third-party login, and its reply reaches setKCount through OnCallBack.
	 */
	public void updateCollectAndHistroy(){
		DSManager.Instance().UserCollection(1, this);
		DSManager.Instance().UserViewHistory(1, this);
		if (LogicLayer.Instance(null).m_isThirdLogin)
			DSManager.Instance().PayUserInfo(this);
	}
	
	public void setHeaderImage(Bitmap theBitHeader){
		m_imagePerson.setImageBitmap(theBitHeader);
	}
	
	/**
	 * Redraws one history cell's thumbnail in place instead of notifying the whole adapter. The
	 * list index is turned into a child index by subtracting the first visible position. For
	 * example, item 7 with item 4 first on screen is child 3. Items above the visible range are
	 * skipped.
	 */
	public void updateItem(){
		int itemIndex = LogicLayer.Instance(null).m_nStartIndex;
		
		final int visiblePosition = m_gridStroy.getFirstVisiblePosition(); 
		if( itemIndex - visiblePosition >= 0) { 
			
			View view = m_gridStroy.getChildAt(itemIndex - visiblePosition); 
			
			PersonInfoAdapter.ViewHolder holder = (PersonInfoAdapter.ViewHolder) view.getTag(); 
			VideoInfo theInfo = (VideoInfo)m_listHistroy.get(itemIndex);
			ImageLoader.getInstance().displayImage(theInfo.mstrImageUrl, holder.m_imVideoShort);
		}
	}
	
	public PersonGridView GetPersonGridview(){
		return m_gridCollect;
	}
	
	/**
	 * Without a third-party login the default head drawable is shown first. updateHeader then
	 * replaces it only when the URL is non-empty.
	 */
	public void SetCKNameAndCount(String strCkName, String strHeaderURL, boolean isThird){
		m_strCKName = strCkName;
		m_textCKName.setText(m_strCKName);
		m_strCKHeaderImageURL = strHeaderURL;
		if (isThird){
			if (m_strCKHeaderImageURL != null && m_strCKHeaderImageURL.length() > 0){
			}
		}
		else{
			m_imagePerson.setImageResource(R.drawable.user_head);
		}
		updateHeader();
	}
	


	
	/**
	 * Loads asynchronously. On success it sets the image, keeps the bitmap in mBitmapIn and uses a
	 * blurred copy as the header background. A null or empty URL leaves everything unchanged, and
	 * a failure only runs the default listener handling.
	 */
	public void updateHeader(){
		if (m_strCKHeaderImageURL != null){
			if (m_strCKHeaderImageURL.length() > 0){
				ImageLoader.getInstance().loadImage(m_strCKHeaderImageURL, new SimpleImageLoadingListener(){

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						if (loadedImage != null){
							m_imagePerson.setImageBitmap(loadedImage);
							mBitmapIn = loadedImage;
							stackBlurManager = new StackBlurManager(mBitmapIn);
							// The blur is run with a radius of 20 on a manager built from the
							// loaded bitmap and becomes the header's background.
							m_relaHeader.setBackground(new BitmapDrawable(getResources(), stackBlurManager.process(20)));
							// Sets the same stored bitmap on the header image again.
							updateScript();

						}
						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
					}
				});
			}
		}
	}
	
	/**
	 * Page 1 replaces the list and later pages append to it. Every item is tagged COLLECTION_VIDEO
	 * so the adapter and UpdateData treat it as a video. The count label shows the server's total,
	 * not how many are loaded.
	 */
	public void InitStroyList(DSUserViewHistoryResult theResult){
		if (m_listHistroy == null)
			m_listHistroy = new ArrayList<CollectionInfo>();
		ArrayList<VideoInfo> theList = theResult.moHistoryVideoList;
		
		if (theList.size() <= 0 && m_listHistroy.size() <= 0){
			m_relaStroy.findViewById(R.id.person_gird_back_while_null1).setVisibility(View.VISIBLE);
			m_gridStroy.setVisibility(View.GONE);
		}
		else{
			m_relaStroy.findViewById(R.id.person_gird_back_while_null1).setVisibility(View.GONE);
			m_gridStroy.setVisibility(View.VISIBLE);
		}
		((TextView)m_relaStroy.findViewById(R.id.text_grid_count)).setText(""+theResult.miTotalCount);
		if (theResult.miCurPage == 1)
			m_listHistroy.clear();
		for (int i = 0;i < theList.size();i ++){
			VideoInfo theInfo = theList.get(i);
			theInfo.miCollectionType = PersonInfoAdapter.COLLECTION_VIDEO;
			m_listHistroy.add(theInfo);
		}
		// The adapter is built once over m_listHistroy itself. Later changes show after
		// notifyDataSetChanged, so this list object must never be replaced.
		if (m_listHistroy != null && m_adapterStroy == null){
		m_adapterStroy = new PersonInfoAdapter(m_contextMain, m_listHistroy);
		m_gridStroy.setAdapter(m_adapterStroy);
		}
		else{
			m_adapterStroy.notifyDataSetChanged();
		}
	}
	
	/**
	 * Collections are not paged: each reply replaces the whole list, and the label shows the size
	 * of the reply. The contents are copied into the existing list so the adapter keeps its
	 * reference.
	 */
	public void InitCollectionList(ArrayList<CollectionInfo> theList){
		if (m_listCollection == null)
			m_listCollection = new ArrayList<CollectionInfo>();
		if (theList.size() > 0){
			m_relaCollect.findViewById(R.id.person_gird_back_while_null1).setVisibility(View.GONE);
			m_gridCollect.setVisibility(View.VISIBLE);
		}
		else{
			m_relaCollect.findViewById(R.id.person_gird_back_while_null1).setVisibility(View.VISIBLE);
			m_gridCollect.setVisibility(View.GONE);
		}
		((TextView)m_relaCollect.findViewById(R.id.text_grid_count)).setText(""+theList.size());
		m_listCollection.clear();
		m_listCollection.addAll(theList);
		
		if (m_adapterCollect == null){
			m_adapterCollect = new PersonInfoAdapter(m_contextMain, m_listCollection);
			m_gridCollect.setAdapter(m_adapterCollect);
		}
		else{
			m_adapterCollect.notifyDataSetChanged();
		}
	}

	/**
	 * Without a third-party login the count is forced to "0". The label is updated only for a
	 * non-empty value, and the value is passed on when KCountCharge is the current activity.
	 */
	public void setKCount(String strKCount){
		m_strKCount = strKCount;
		QSLog.d("KCount", "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA ====>>>>>>>>>>      "+m_strKCount);
		if (LogicLayer.Instance(null).m_isThirdLogin == false){
			m_strKCount = "0";		
		}
		if (m_strKCount != null && m_strKCount.length() > 0)
			m_textK.setText(m_strKCount);
		
		Activity theCurrent = CikeApplication.GetInstance().currentActivity();
		if (theCurrent != null && theCurrent instanceof KCountCharge){
			((KCountCharge)theCurrent).setKCount(m_strKCount);
		}
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 2000);
	}

	/**
	 * Each case casts aoResult to its matching result class, so a result of another class would
	 * throw ClassCastException. Types without a case are ignored.
	 */
	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
		switch(aiType){
		
		case E_DS_LIVEGETPUSHURL:{
			DSGetPushUrlResult result = (DSGetPushUrlResult)aoResult;
		}
			break;
		
		// The uploaded photo's URL is held here. It is committed only when E_DS_UPLOADPIC_RESULT
		// reports miResult 1, then sent with UpdateUserInfo, whose E_DS_UPDATEUSERINFO reply
		// reloads the name and header. This reply must arrive before the upload result, or an
		// older URL is committed.
		case E_DS_UPLOAD_USERPHOTO:{
			
			DSVideoGetUploadInfoResult theResult = (DSVideoGetUploadInfoResult)aoResult;
			m_strCKHeaderImageURL_New = theResult.mstrImageUrl;
			Log.d("", "");
		}
		break;

		case E_DS_UPLOADPIC_RESULT:{
			DSUploadeResult theResult = (DSUploadeResult)aoResult;
			if (theResult.miResult == 1){
				m_strCKHeaderImageURL = m_strCKHeaderImageURL_New;
				DSManager.Instance().UpdateUserInfo(m_strCKName, m_strCKHeaderImageURL, this);
			}
		}
		break;

		
		// Builds a one-item channel list from the creation reply so SetFixChannelData takes the
		// channel-list branch. The total create count is copied from the earlier
		// E_DS_USERFIXCHANNEL result, so that reply must have arrived first.
		case E_DS_FIXCHANNELINFO:{
			DSFixChannelInfoResult theResult = (DSFixChannelInfoResult)aoResult;
			m_fixChaneInfo.m_createChannelInfo = theResult;
			DSUserFixChannelResult lresult = new DSUserFixChannelResult();
			UserFixChannelInfo loInfo = new UserFixChannelInfo();
			loInfo.mstrChannelID = theResult.mstrChannelID;
			loInfo.mstrChannelTitle = theResult.mstrChannelTitle;
			loInfo.mstrChannelCategory = theResult.mstrCategory;
			loInfo.mstrChannelImage = theResult.mstrImage;
			loInfo.miChannelPlayType = theResult.miPlayType;
			loInfo.mstrDorretiaID = LogicLayer.Instance(null).m_strCKID;
			loInfo.mstrDiscription = theResult.mstrChannelDiscription;
			lresult.moChannellist.add(loInfo);
			lresult.miChannelTotleCreateNum = m_fixChaneInfo.m_eixstChannelInfo.miChannelTotleCreateNum;
			m_fixChaneInfo.m_eixstChannelInfo = null;
			m_fixChaneInfo.m_eixstChannelInfo = lresult;
			SetFixChannelData(m_fixChaneInfo);
		}
		break;

		case E_DS_USERVIEWHISTORY:{
			
				DSUserViewHistoryResult theResult = (DSUserViewHistoryResult)aoResult;
				QSLog.d("AAAAAAAAAAAAAAAA", "====>>>>   "+theResult.miTotalCount+"   "+"miNetError "+theResult.miNetError);
				// miNetError 1 counts as success: the page is merged and the counter moves one
				// past it. 0 shows the empty placeholder with the total. Any other value keeps the
				// counter on the reply's page so the next pull up asks for it again. For example,
				// success on page 2 gives 3, and a failed page 3 stays 3.
				if (theResult.miNetError == 1){
					InitStroyList(theResult);
					m_nCurrentHistroy = theResult.miCurPage;
					m_nCurrentHistroy ++;
				}
				else if (theResult.miNetError == 0){
					m_relaStroy.findViewById(R.id.person_gird_back_while_null1).setVisibility(View.VISIBLE);
					((TextView)m_relaStroy.findViewById(R.id.text_grid_count)).setText(""+theResult.miTotalCount);
					m_gridStroy.setVisibility(View.GONE);
				}
				else{
					m_nCurrentHistroy = theResult.miCurPage;
				}
				// Pull up is turned off once the loaded count reaches the total. For example, 20
				// loaded of 20 gives PULL_FROM_START, and 10 of 25 gives BOTH.
				if (m_listHistroy != null && (theResult.miNetError == 1 || theResult.miNetError == 0)){
					if (m_listHistroy.size() >= theResult.miTotalCount){
						mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					else
						mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
				}
		}
		break;

		case E_DS_USERCOLLECTION:{
			DSUserCollectionResult theResult = (DSUserCollectionResult)aoResult;
			InitCollectionList(theResult.moVideoList);
			
		}
		break;

		case E_DS_USERFIXCHANNEL:{
			DSUserFixChannelResult theResult = (DSUserFixChannelResult)aoResult;
			m_fixChaneInfo.m_eixstChannelInfo = theResult;
			// When LogicLayer holds a non-empty pending image that differs from the first
			// channel's image, the result is updated to that image before display.
			if (m_fixChaneInfo.m_eixstChannelInfo.moChannellist != null && m_fixChaneInfo.m_eixstChannelInfo.moChannellist.size() > 0
					&& LogicLayer.Instance(null).m_strChannelImageTemp != null && LogicLayer.Instance(null).m_strChannelImageTemp.length() > 0){
				UserFixChannelInfo channelInfo = m_fixChaneInfo.m_eixstChannelInfo.moChannellist.get(0);
				if (!channelInfo.mstrChannelImage.equals(LogicLayer.Instance(null).m_strChannelImageTemp)){
					channelInfo.mstrChannelImage = LogicLayer.Instance(null).m_strChannelImageTemp;
					m_fixChaneInfo.m_eixstChannelInfo.moChannellist.set(0, channelInfo);
				}
			}
			SetFixChannelData(m_fixChaneInfo);
		}
		break;
		
		case E_DS_UPDATEUSERINFO:{
			DSUpdateUserInfoResult theResult = (DSUpdateUserInfoResult)aoResult;
			m_strCKName = theResult.mstrNickName;
			m_textCKName.setText(m_strCKName);
			m_strCKHeaderImageURL = theResult.mstrPortrait;
			updateHeader();
		}
		break;
		
		// The price field from the pay-info reply is what appears as the K count.
		case E_DS_PAYUSERINFO:{
			DSPayUserInfoResult theResult = (DSPayUserInfoResult)aoResult;
			m_strKCount = theResult.mstrPrice;
			setKCount(m_strKCount);
		}
		break;
		}
	}
	
	public String GetCKName(){
		return m_strCKName;
	}
	
	/**
	 * Last header bitmap loaded, the source for both the blur and updateScript.
	 */
	private Bitmap mBitmapIn;
	PersonGridView listView;
	String[] imageUrls;
	DisplayImageOptions options;
	public void SetPersonTipVisible(boolean isShow){
		if (isShow == false){
			
		}
	}
	
	private void updateScript(){
		m_imagePerson.setImageBitmap(mBitmapIn);
	}
	
	/**
	 * ARGB_8888 keeps full 32-bit color with alpha for the decoded resource.
	 */
	private Bitmap loadBitmap(int resource) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeResource(getResources(), resource, options);
    }
	
	
	/**
	 * Fills a separate grid, gridview111, with the URLs in Constants.IMAGES using options that
	 * cache in memory and on disk. It runs on every InitView call, setting a new adapter each
	 * time.
	 */
	public void InitNew(){
		imageUrls = Constants.IMAGES;

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		listView = (PersonGridView) findViewById(R.id.gridview111);
		listView.setAdapter(new ImageAdapter());
	}
	public int m_nCurrentHistroy = 1;
	/**
	 * Shows one cell per URL in imageUrls, recycling cells through ViewHolder. getItem returns
	 * null, so callers get nothing from it.
	 */
	public class ImageAdapter extends BaseAdapter {

        
        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            final ViewHolder holder;
            // Inflates only when no recycled view is given; otherwise it reuses the holder stored
            // in the view's tag.
            if (convertView == null) {
                view = LayoutInflater.from(m_contextMain).inflate(R.layout.item_grid_image, parent, false);
                holder = new ViewHolder();
                assert view != null;
                holder.imageView = (ImageView) view.findViewById(R.id.image);
                holder.text = (TextView)view.findViewById(R.id.text);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The label is the 1-based position, so cell 0 reads "1".
            holder.text.setText(""+(position + 1));
            
            ImageLoader.getInstance().displayImage(DSManager.ServerUrl(imageUrls[position]), holder.imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    holder.progressBar.setProgress(0);
                    holder.progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    holder.progressBar.setVisibility(View.GONE);
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // Turns bytes loaded into a percentage: 512 of 2048 gives 25. A total of 0
                    // makes the float division NaN or infinite, which Math.round turns into 0 or
                    // Integer.MAX_VALUE.
                    holder.progressBar.setProgress(Math.round(100.0f * current / total));
                }
            });

            return view;
        }
        
        
        class ViewHolder {
            ImageView imageView;
            ProgressBar progressBar;
            TextView text;
        }
    }
	/**
	 * Used for the fixed-channel cover. When a bitmap loads, it writes it to "short.png" with
	 * Utils.saveToSdCard, makes the view visible, sets the bitmap, fades it in over 200 ms and
	 * records the URI.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so every instance shares it. The synchronized wrapper allows adds from any
		 * thread. Entries are only ever added here.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
			Log.d("", "");
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null){
				Utils.saveToSdCard(loadedImage, "short.png");
			ImageView imageView = (ImageView) view;
				// Makes the target visible again if it was hidden, so a loaded cover always shows.
				if (imageView.getVisibility() != View.VISIBLE)
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageBitmap(loadedImage);
				FadeInBitmapDisplayer.animate(imageView, 200);
				displayedImages.add(imageUri);
			}
		}
	}
}
