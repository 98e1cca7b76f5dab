/*
 * Shows an overlay strip over the video player with the current video's author and, for live
 * videos only, a viewer count. Tapping the strip opens a popup with the channel's title,
 * description, subscriber count and subscribe and back buttons. The host activity, when it is a
 * VideoPlayer2, supplies the video info. updateChannelInfo stores the channel data, loads the
 * owner image and passes the same channel object to the popup. The popup's subscribe button calls
 * DSManager, and its callback changes that shared object's subscriber count.
 */
package com.SYRAVIA.videoplayer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.DSManager.IDSCallBack;
import com.SYRAVIA.DSManager.IDSManager;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.Util.CKKJPopWindowsManager;
import com.SYRAVIA.Util.DensityUtil;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.UserFixChannelInfo;
import com.SYRAVIA.data.VideoInfo;
import com.SYRAVIA.main.LogicLayer;
import com.SYRAVIA.videoplayer.VideoPlayer2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;

public class VideoPlayerMarkView extends RelativeLayout implements View.OnClickListener {

	private static final String LOG_TAG = "VideoPlayerMarkView";
	
	private Context mContext = null;
	/**
	 * Becomes true only when a load completes, so a failed load lets the next updateChannelInfo
	 * retry, and calls made while a load is pending can start another load.
	 */
	private boolean isLoadedImage = false;
	
	private RelativeLayout rl_video_mark = null;
	private ImageView iv_imagePerson = null;
	private TextView tv_videoowner = null;
	private ImageView iv_viewercount = null;
	private TextView tv_viewercount = null;
	
	/**
	 * Helper that builds and fills the popup content; mMarkExtView is the inflated content it
	 * returns from setup.
	 */
	private VideoPlayerMarkExtView mMarkExtViewStructor= null;
	private View mMarkExtView = null;
	
	private UserFixChannelInfo mChannelInfo = null;
	
	public VideoPlayerMarkView(Context context) {
		super(context);
	}

	public VideoPlayerMarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoPlayerMarkView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public VideoPlayerMarkView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	/**
	 * The child views must already exist, for example inflated from XML, because initViews looks
	 * them up and registers a click listener on rl_video_mark.
	 */
	public void init(Context context){
		initViews(context);
	}
	
	private void initViews(Context context){
		
		mContext = context;
		rl_video_mark = (RelativeLayout)findViewById(R.id.rl_video_player_mark);
		iv_imagePerson = (ImageView)findViewById(R.id.img_person_head);
		tv_videoowner = (TextView)findViewById(R.id.tv_video_owner);
		tv_viewercount = (TextView)findViewById(R.id.tv_video_viewcount);
		iv_viewercount = (ImageView)findViewById(R.id.image_viewer_count);
		
		// Builds the popup only once, so a repeated init keeps the existing popup and its state
		// instead of replacing them.
		if(mMarkExtView == null || mMarkExtViewStructor == null){
		
			mMarkExtViewStructor = new VideoPlayerMarkExtView(mContext);
			mMarkExtView = mMarkExtViewStructor.setup();
			
		}

		rl_video_mark.setOnClickListener(this);
		
		updateVideoOwnerNick();

	}
	
	/**
	 * Does nothing if the context is not a VideoPlayer2 or has no current video; the viewer count
	 * starts as "1" until updateViewerCount supplies a value.
	 */
	private void updateVideoOwnerNick(){
		
		VideoInfo info = null;
		if(mContext instanceof VideoPlayer2){
			
			info = ((VideoPlayer2)mContext).getCurrentVideoInfo();
		}
		
		if(info != null){
			
			tv_videoowner.setText(info.mstrAuthor);
			tv_viewercount.setText("1");
			
			if(info.mbIsLiveVideo){
				
				iv_viewercount.setVisibility(View.VISIBLE);
				tv_viewercount.setVisibility(View.VISIBLE);
			}else{
				
				// The cast requires the owner label's parent to be a RelativeLayout; with the
				// count row hidden, the name is centred vertically, and setLayoutParams applies
				// the changed rule.
				RelativeLayout.LayoutParams lp = (LayoutParams) tv_videoowner.getLayoutParams();
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				tv_videoowner.setLayoutParams(lp);
				
				iv_viewercount.setVisibility(View.GONE);
				tv_viewercount.setVisibility(View.GONE);
				
			}
			
			tv_videoowner.setVisibility(View.VISIBLE);
			
		}
		
	}
	
	/**
	 * Repeats the layout logic of updateVideoOwnerNick but formats the given count, so both must
	 * change together.
	 */
	public void updateViewerCount(int viewerCount) {

		VideoInfo info = null;
		if(mContext instanceof VideoPlayer2){
			
			info = ((VideoPlayer2)mContext).getCurrentVideoInfo();
		}
		
		if(info != null){
			
			tv_videoowner.setText(info.mstrAuthor);
			
			if(info.mbIsLiveVideo){
				
				// Example: 9999 shows "9999", while 12345 becomes 1.2345 and "#.0" prints "1.2"
				// followed by the unit. Any count of 10000 or more divides to at least 1.0, so the
				// integer part is never empty.
				if(viewerCount < 10000){
					
					tv_viewercount.setText(""+viewerCount);
				}else{
					
					double num = ((double)viewerCount) / 10000.00;
					DecimalFormat df = new DecimalFormat("#.0");
					String unit = mContext.getResources().getString(R.string.viewercount_ten_thousand);
					
					tv_viewercount.setText(" " + df.format(num) + " " + unit + "  ");
				}
				
				iv_viewercount.setVisibility(View.VISIBLE);
				tv_viewercount.setVisibility(View.VISIBLE);
			}else{
				
				RelativeLayout.LayoutParams lp = (LayoutParams) tv_videoowner.getLayoutParams();
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				tv_videoowner.setLayoutParams(lp);
				
				iv_viewercount.setVisibility(View.GONE);
				tv_viewercount.setVisibility(View.GONE);
				
			}
			
			tv_videoowner.setVisibility(View.VISIBLE);
			
		}
	
	}

	/**
	 * A null argument is ignored and the previously stored channel stays.
	 */
	public void updateChannelInfo(UserFixChannelInfo channelInfo){
		
		if(channelInfo != null){
			
			mChannelInfo = channelInfo;

			// The owner image is fetched only while no earlier load has completed and the URL is
			// non-empty.
			if(isLoadedImage == false && channelInfo.mstrOwnerImage != null && !"".equals(channelInfo.mstrOwnerImage)){

				ImageLoader.getInstance().loadImage(channelInfo.mstrOwnerImage, 
						new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						
						LOGD(LOG_TAG,"loadImage(),onLoadingComplete()");
						isLoadedImage = true;
						
						// Guards against init not having run yet, which would leave the image view
						// unset.
						if(iv_imagePerson != null){
							
							iv_imagePerson.setImageBitmap(loadedImage);
						}
					}
				});
			}
			
			// The popup receives the same object stored in mChannelInfo, so counts changed there
			// are shared.
			if(mMarkExtView != null && mMarkExtViewStructor != null){
			
				mMarkExtViewStructor.updateChannelInfo(channelInfo);
			}

		}
	}
	
	/**
	 * Only reacts once channel info has arrived and the popup exists; it then asks the host for
	 * channel info and shows the popup with no horizontal offset and 4dp converted to pixels
	 * vertically.
	 */
	@Override
	public void onClick(View v) {
		
		LOGD(LOG_TAG, "onClick()");
		switch (v.getId()) {
		case R.id.rl_video_player_mark:
		{
			if(mChannelInfo != null && mMarkExtView != null 
					&& mMarkExtViewStructor != null
					&& rl_video_mark != null){
			
				if(mContext instanceof VideoPlayer2){
					
					((VideoPlayer2)mContext).getChannelInfo();
				}
				
				int offsetY = DensityUtil.dip2px(mContext, 4.0f);
				CKKJPopWindowsManager.showMarkExtView(mContext, this, mMarkExtView, 0, offsetY);
			}			
		}
			break;
		}
	}
	
	/**
	 * Used only to hold popup logic; the visible content is the layout returned by setup, never
	 * this view itself, so onLayout has nothing to place.
	 */
	class VideoPlayerMarkExtView extends View {

		private static final String LOG_TAG = "VideoPlayerMarkExtView";
		
		private Context mContext = null;

		private TextView tv_channeltitle = null;
		private TextView tv_channelsubcount = null;
		private TextView tv_channeldesc = null;
		
		private TextView tv_sub = null;
		private TextView tv_back = null;
		
		private UserFixChannelInfo mChannelInfo = null;
		/***
		 * 此处默认没有订阅该栏目
		 */
		private boolean mIsSubsChannel = false;

		public VideoPlayerMarkExtView(Context context) {
			super(context);
			mContext = context;
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
		}

		/**
		 * Must run before updateChannelInfo, which otherwise does nothing because its text views
		 * are still null; the layout is inflated without a parent.
		 */
		public View setup() {

			View v = LayoutInflater.from(mContext).inflate(
					R.layout.video_player_mark_ext, null);
			
			tv_channeltitle = (TextView)v.findViewById(R.id.tv_mark_channel_title);
			tv_channelsubcount = (TextView)v.findViewById(R.id.tv_mark_channel_sub);
			tv_channeldesc = (TextView)v.findViewById(R.id.tv_mark_channel_desc);
			
			tv_sub = (TextView)v.findViewById(R.id.tv_mark_subscription);
			tv_back = (TextView)v.findViewById(R.id.tv_mark_back);
			
			tv_sub.setOnClickListener(myClickListener);
			tv_back.setOnClickListener(myClickListener);

			return v;
		}

		/**
		 * Also sets the subscribe button from mbIsCollection and keeps the channel so the buttons
		 * and callback can use it.
		 */
		public void updateChannelInfo(UserFixChannelInfo channelInfo) {

			if (channelInfo != null && tv_channeltitle != null 
					&& tv_channeldesc != null && tv_channelsubcount != null) {

				tv_channeltitle.setText(channelInfo.mstrChannelTitle);
				tv_channeldesc.setText(channelInfo.mstrDiscription);
				int collectionNum = channelInfo.miChannelCollectionNumber;
				
				String had = mContext.getResources().getString(R.string.video_player_mark_had);
				String subsciption = mContext.getResources().getString(R.string.video_player_mark_person_sub);
				
				// Uses the same ten-thousand formatting as the viewer count, e.g. 25000 becomes
				// "2.5" plus the unit.
				if(collectionNum < 10000){
					
					tv_channelsubcount.setText(had + collectionNum + subsciption);
				}else{
					
					double num = ((double)collectionNum / 10000.00);
					DecimalFormat df = new DecimalFormat("#.0");
					String unit = mContext.getResources().getString(R.string.viewercount_ten_thousand);
					
					tv_channelsubcount.setText(had + df.format(num) + unit + subsciption);
				}
				
				if(channelInfo.mbIsCollection)
					updateSubsButtonState(true);
				else 
					updateSubsButtonState(false);
				
				mChannelInfo = channelInfo;
			}
		}
		
		private View.OnClickListener myClickListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				LOGD(LOG_TAG, "onClick()");
				switch (v.getId()) {
				case R.id.tv_mark_subscription:
					// The state and button label flip at once, before the server replies; 1
					// requests subscribing and 2 cancelling, the same values the callback reads
					// back from miSwitch.
					mIsSubsChannel = !mIsSubsChannel;
					if(mIsSubsChannel){
						// Without channel info no request is sent, yet the label still flips.
						if(mChannelInfo!= null)
							DSManager.Instance().SetCollectionChannel(mChannelInfo.mstrChannelID,1,mIDSCallBack);
					}else{

						if(mChannelInfo!= null)
							DSManager.Instance().SetCollectionChannel(mChannelInfo.mstrChannelID,2,mIDSCallBack);
					}
					
					updateSubsButtonState(mIsSubsChannel);
					break;
				case R.id.tv_mark_back:

					if(mChannelInfo != null){
						
						if(mContext instanceof VideoPlayer2){
							
							((VideoPlayer2)mContext).finish();
						}
						
						// Closes the player first, then asks LogicLayer to open the channel
						// screen.
						LogicLayer.Instance(null).startChannel(mChannelInfo);
					}else{
						
						Toast.makeText(mContext, 
								mContext.getResources().getString(R.string.video_player_mark_no_channelInfo), 
								Toast.LENGTH_SHORT).show();
					}
					break;

				default:
					break;
				}
			} 
		};
		
		/**
		 * Changes the shared count by one for miSwitch 1 or 2 and redraws it for any result of
		 * this type. Example: 9999 plus one gives 10000, shown as "1.0" with the unit.
		 */
		private IDSCallBack mIDSCallBack = new IDSCallBack() {
			
			@Override
			public void OnCallBack(IDSManager.DS_TYPE type, DSResult result) {
				
				switch (type) {
				case E_DS_SETCOLLECTIONCHANNEL:
				{
					if(mChannelInfo != null){
						
						String had = mContext.getResources().getString(R.string.video_player_mark_had);
						String subsciption = mContext.getResources().getString(R.string.video_player_mark_person_sub);

						if(result.miSwitch == 1){
							
							mChannelInfo.miChannelCollectionNumber++;
						}else if(result.miSwitch == 2){
							
							mChannelInfo.miChannelCollectionNumber--;
						}
						
						if(mChannelInfo.miChannelCollectionNumber < 10000){
							
							tv_channelsubcount.setText(had + mChannelInfo.miChannelCollectionNumber + subsciption);
						}else{
							
							double num = ((double)mChannelInfo.miChannelCollectionNumber) / 10000.00;
							DecimalFormat df = new DecimalFormat("#.0");
							String unit = mContext.getResources().getString(R.string.viewercount_ten_thousand);
							
							tv_channelsubcount.setText(had + df.format(num) + unit + subsciption);
						}
					}
				}
					break;

				default:
					break;
				}
			}
		};
		
		/**
		 * Keeps mIsSubsChannel equal to what the label shows, so the next tap toggles from the
		 * displayed state.
		 */
		public void updateSubsButtonState(boolean isSubsed){
			
			if(isSubsed)
				tv_sub.setText(getResources().getString(R.string.video_player_mark_cancel_subscribel));
			else 
				tv_sub.setText(getResources().getString(R.string.video_player_mark_subscribe_channel));
			
			mIsSubsChannel = isSubsed; 
		}
		
	}
	/**
	 * Logging goes through the LogicLayer singleton for both the outer and inner classes.
	 */
	private void LOGD(String tag, String msg) {
		LogicLayer.Instance(null).LOGD(tag, msg);
	}
}
