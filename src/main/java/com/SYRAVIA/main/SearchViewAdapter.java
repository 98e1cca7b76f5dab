/*
 * Backs a search screen list in which row 0 is a grid of up to twenty search keys, row 1 is a
 * single "change" row, and every later row shows two videos from the supplied list side by side.
 * The key grid takes its labels from LogicLayer's column list; tapping a key finds the matching
 * ChannelCategoryInfo by name and opens one of two search activities, while tapping a thumbnail
 * asks LogicLayer to start the player. Key views and their row layouts are shared between getView
 * and setTopKeyGroupContent through two member arrays that initSearchKeyItem fills, so the key row
 * must be inflated before its content is set. Thumbnails load through Universal Image Loader,
 * whose listeners may crop the bitmap and fade it in the first time each URI appears.
 */
package com.SYRAVIA.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.ChannelCategoryInfo;
import com.SYRAVIA.data.VideoInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * List adapter whose row count is two fixed rows plus one row per pair of videos; rows are
 * recycled through view holders stored as each row view's tag.
 */
public class SearchViewAdapter extends BaseAdapter {
	/**
	 * Target width-to-height ratio used by the channel listener to crop bitmaps; being public,
	 * static and mutable, changing it affects every crop that follows.
	 */
	public static float F_SCALE_NUMBER = 1.5f ;
	private LayoutInflater mInflater;
	/**
	 * The caller's list itself, kept by reference, so changes the caller makes appear once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<VideoInfo> m_listMainVideoData;
	Context m_cContext ;
	/**
	 * Row 0 returns this type; rows 1 and 2 onward return TYPE_CHANGE and TYPE_DOUBLE.
	 */
	public static final int TYPE_TOP_SEARCH = 0;
	public static final int TYPE_CHANGE = 1;
	public static final int TYPE_DOUBLE = 2;
	private String m_strPreAuthor ;
	/**
	 * Thumbnail options: cached in memory and on disk, subsampled by powers of two, with the same
	 * placeholder drawable while loading, for an empty URI and on failure.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions options1;
	private ImageLoadingListener m_listenerVideoDisplay = new VideoAnimateFirstDisplayListener();
	private ImageLoadingListener m_listenerChannelDisplay = new ChannelAnimateFirstDisplayListener();
	/**
	 * Twenty slots matching the layout ids search_key_item0 to search_key_item19; they stay null
	 * until initSearchKeyItem runs and then refer to the most recently inflated key row.
	 */
	private TextView[] m_arrayKeyGroup = new TextView[20] ;
	/**
	 * Five row containers of the key grid, four keys per row, giving room for the twenty keys
	 * above.
	 */
	private LinearLayout[] m_arrayRectLinearID = new LinearLayout[5] ;
	public Map<Integer,Boolean> m_mapPositionFresh = new HashMap<Integer, Boolean>();
	/**
	 * Cached child views of the video_list_item layout, built in getView's last branch.
	 */
	public final class ViewHolderSingle {
		public ImageVideoShot m_imageVideoShort;
		public TextView m_textTitle;
		public TextView m_textIntro;
		public TextView m_textAddress;
		public TextView m_textPersonCount;

	}
	/**
	 * Cached child views of a two-video row; m_relaRight wraps the right half so the whole half
	 * can be hidden when there is no right item.
	 */
	public final class ViewHolderDouble {
		public RelativeLayout m_relaChannelTitle;
		public SelectableRoundedImageView m_imgVideoShortLeft;
		public ImageView m_imgLeftMarkLeft;
		public TextView m_textChannelNameLeft;
		public Button m_btnLiveLeft;
		public ImageView m_imgLivePersonLeft;
		public TextView m_textCountLeft;
		public ImageView m_imgRecordLeft;
		public TextView m_textRecordLeft;
		public TextView m_textIntroLeft;
		
		public RelativeLayout m_relaRight;
		public SelectableRoundedImageView m_imgVideoShortRight;
		public ImageView m_imgLeftMarkRight;
		public TextView m_textChannelNameRight;
		public Button m_btnLiveRight;
		public ImageView m_imgLivePersonRight;
		public TextView m_textCountRight;
		public ImageView m_imgRecordRight;
		public TextView m_textRecordRight;
		public TextView m_textIntroRight;
	}
	
	/**
	 * Cached key views of the key_layout row; initSearchKeyItem also copies each one into
	 * m_arrayKeyGroup.
	 */
	public final class ViewHolderSearch {
		public TextView m_text_0;
		public TextView m_text_1;
		public TextView m_text_2;
		public TextView m_text_3;
		public TextView m_text_4;
		public TextView m_text_5;
		public TextView m_text_6;
		public TextView m_text_7;
		public TextView m_text_8;
		public TextView m_text_9;
		public TextView m_text_10;
		public TextView m_text_11;
		public TextView m_text_12;
		public TextView m_text_13;
		public TextView m_text_14;
		public TextView m_text_15;
		public TextView m_text_16;
		public TextView m_text_17;
		public TextView m_text_18;
		public TextView m_text_19;
	}
	
	/**
	 * Cached views of the search_change row; both share listenerChange.
	 */
	public final class ViewHolderChange {
		public TextView m_textChange ;
		public ImageView m_imgChange ;
	}
	/**
	 * Builds both image option sets once so every row reuses them.
	 */
	public SearchViewAdapter(Context context,
			ArrayList<VideoInfo> listParam) {
		mInflater = LayoutInflater.from(context);
		m_cContext = context ;
		m_listMainVideoData = listParam ;
		options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .showImageOnLoading(R.drawable.video_image_middle)
        .showImageForEmptyUri(R.drawable.video_image_middle)
        .showImageOnFail(R.drawable.video_image_middle)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .displayer(new SimpleBitmapDisplayer())
        .build();
		// Second option set with no placeholders and a corner radius of zero; getView below loads
		// with options only.
		options1 = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
       .displayer(new RoundedBitmapDisplayer(0))//圆角
        .build();
	}

	@Override
	public int getCount() {
		int nSize = m_listMainVideoData.size() ;
		if ( nSize > 0 ) {
			Log.d("" , "") ;
		}
		// Two fixed rows plus the number of video pairs rounded up; for 5 videos this is 5 % 2 + 5
		// / 2 + 2 = 1 + 2 + 2 = 5 rows: keys, change, then pairs (0,1), (2,3) and (4). An empty
		// list still yields the two fixed rows.
		return nSize%2 + nSize/2 + 2;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not a VideoInfo.
		return position ;
	}


	@Override
	public long getItemId(int position) {

		return position;
	}
	public void showInfo() {
		
	}
	/**
	 * Takes an index into the video list, not a list row; true only when that item's channel ID is
	 * non-null and non-empty.
	 */
	public boolean isChannel ( int position )
	{
		return ((  m_listMainVideoData.get(position).mstrChannelID != null )  && ( m_listMainVideoData.get(position).mstrChannelID.length() > 0 ) );
	}
	
	/**
	 * Maps rows to layouts: 0 is the key grid, 1 the change row, and every row from 2 on is a
	 * two-video row.
	 */
	public int getItemViewType(int position) {
		int nType = 1 ;
		if ( position == 0 ) {
			nType = 0 ;
    	}
    	else if ( position == 1 ) {
    		nType = 1 ;
    	}
		 else if ( position == 2 || position == 3 || position == 4|| position == 5 || position == 6  ) {  
			 nType = 2 ;
		   
	     }
		 else
		 {
			 nType = 2 ; 
		 }
		return nType ;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		
		Log.d("" , "") ;
	}
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	/**
	 * Inflates and tags a row on first use, or takes the holder back from a recycled view's tag,
	 * then binds data for the row's type; the change row needs no binding.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderSingle holderSigle = null ;
		ViewHolderDouble holderDouble = null ;
		ViewHolderSearch holderSearch = null ;
		ViewHolderChange holderChange = null ;
		
		int nType = getItemViewType(position);
		if ( convertView == null )
		{
			
			if ( nType == TYPE_TOP_SEARCH ) {
				
				holderSearch = new ViewHolderSearch();
				// Inflating with a null parent means the layout's root layout parameters are not
				// applied to the row.
				convertView = mInflater.inflate(R.layout.key_layout, null);
				// Also points m_arrayKeyGroup and m_arrayRectLinearID at this row's views and
				// fills them once.
				initSearchKeyItem(convertView, holderSearch);
				convertView.setTag(holderSearch);
				
			}
			else if ( nType == TYPE_CHANGE ) {
				
				holderChange = new ViewHolderChange();
				convertView = mInflater.inflate(R.layout.search_change, null);
				
				initChangeParam ( holderChange , convertView ) ;
				convertView.setTag(holderChange);
				
			}
			else if ( nType == TYPE_DOUBLE ) {
				holderDouble = new ViewHolderDouble();
				convertView = mInflater.inflate(R.layout.video_list_item_double, null);
				initVideoLineParam ( holderDouble , convertView ) ;
				convertView.setTag(holderDouble);
			}
			else
			{
				holderSigle = new ViewHolderSingle();
				convertView = mInflater.inflate(R.layout.video_list_item, null);
				holderSigle.m_imageVideoShort = (ImageVideoShot)convertView.findViewById(R.id.img_video_short);
				setItemParam ( holderSigle.m_imageVideoShort ) ;
				holderSigle.m_textTitle = (TextView)convertView.findViewById(R.id.title);
				holderSigle.m_textIntro = (TextView)convertView.findViewById(R.id.text_intro);
				holderSigle.m_textAddress = (TextView)convertView.findViewById(R.id.text_address);
				holderSigle.m_textPersonCount = (TextView)convertView.findViewById(R.id.text_person);
				convertView.setTag(holderSigle);
			}
		}
		else
		{
			// Recycled views are only handed back for the same view type, so the tag is cast to
			// the holder that type created.
			switch (nType ) {
			case 0 :
				holderSearch = (ViewHolderSearch)convertView.getTag();
				break ;
			case 1 :
				holderChange = (ViewHolderChange)convertView.getTag();
				break ;
			case 2 :
				holderDouble = (ViewHolderDouble)convertView.getTag();
				break ;
			}
		}
		
		switch (nType ) {
		case 0 :
			// Refills the key labels on every bind so they track LogicLayer's current column list.
			setTopKeyGroupContent () ;
			break ;
		case 1 :
			break ;
		case 2 :
			// Rows 2 onward map to pairs: row 4 gives pair 2, covering video indexes 4 and 5.
			int nTempPosition = position - 2 ;
			VideoInfo theInfoLeft = null ;
			VideoInfo theInfoRight = null ;
			// Both indexes exist, so the row shows two videos; with 6 videos, row 4 checks 5 < 6.
			if ( nTempPosition * 2 + 1 < m_listMainVideoData.size() ) {
				theInfoLeft = m_listMainVideoData.get ( nTempPosition * 2 ) ;
				theInfoRight = m_listMainVideoData.get ( nTempPosition * 2 + 1) ;
			}
			else if ( nTempPosition * 2 + 1 == m_listMainVideoData.size() ) {
				theInfoLeft = m_listMainVideoData.get ( nTempPosition * 2 ) ;
				theInfoRight = null ;
			}
			
			if ( theInfoLeft != null) {	
				// The VideoInfo stored as the tag is what listenerDouble reads back when the
				// thumbnail is tapped.
				holderDouble.m_imgVideoShortLeft.setOnClickListener(listenerDouble);
				holderDouble.m_imgVideoShortLeft.setTag(m_listMainVideoData.get (nTempPosition * 2 ) ) ;
				ImageLoader.getInstance().displayImage( theInfoLeft.mstrImageUrl , holderDouble.m_imgVideoShortLeft , options , m_listenerVideoDisplay );			
				holderDouble.m_textChannelNameLeft.setText( theInfoLeft.mstrChannelTitle
						) ;
				// A non-empty channel description wins; otherwise the video description is used,
				// and if that is null too the intro view keeps the text it already had.
				String strDis = theInfoLeft.mstrChannelDescription ;
				if ( strDis != null && strDis.length() > 0  )
				{
					holderDouble.m_textIntroLeft.setText( strDis );
				}
				else
				{
					strDis = theInfoLeft.mstrVideoDescription;
					if ( strDis != null ) {
						holderDouble.m_textIntroLeft.setText( strDis) ;
					}
				}
				// Icon type 0 hides the corner mark; 1, 2 and 3 pick new, hot or push images, and
				// any other non-zero value shows the mark with whatever image it already holds.
				if ( theInfoLeft.miIconType == 0 ) {
					holderDouble.m_imgLeftMarkLeft.setVisibility(View.INVISIBLE);
				}
				else {
					holderDouble.m_imgLeftMarkLeft.setVisibility(View.VISIBLE);
				}
				if ( theInfoLeft.miIconType == 1 ) {
					holderDouble.m_imgLeftMarkLeft.setImageResource(R.drawable.ic_new);
				}
				else if ( theInfoLeft.miIconType == 2 )
				{
					holderDouble.m_imgLeftMarkLeft.setImageResource(R.drawable.ic_hot);
				}
				else if (  theInfoLeft.miIconType == 3 )
				{
					holderDouble.m_imgLeftMarkLeft.setImageResource(R.drawable.ic_push);
				}
				// Live items show the live badge and the viewer count; recorded items show a play
				// count followed by the play_times string instead.
				if ( theInfoLeft.mbIsLiveVideo  ) {
					holderDouble.m_btnLiveLeft.setVisibility(View.VISIBLE);
					holderDouble.m_imgLivePersonLeft.setVisibility(View.VISIBLE);
					holderDouble.m_textCountLeft.setVisibility(View.VISIBLE);
					holderDouble.m_imgRecordLeft.setVisibility(View.GONE);
					holderDouble.m_textRecordLeft.setVisibility(View.GONE);
					holderDouble.m_textCountLeft.setText(theInfoLeft.miViewerCount +""  ) ;
				}
				else {
					holderDouble.m_btnLiveLeft.setVisibility(View.GONE);
					holderDouble.m_imgLivePersonLeft.setVisibility(View.GONE);
					holderDouble.m_textCountLeft.setVisibility(View.GONE);
					
					holderDouble.m_imgRecordLeft.setVisibility(View.VISIBLE);
					holderDouble.m_textRecordLeft.setVisibility(View.VISIBLE);
					holderDouble.m_textRecordLeft.setText(theInfoLeft.miViewerCount
							+" " + m_cContext.getResources().getString(R.string.play_times) ) ;
					
				}
			}
			// Right half follows the same binding rules as the left half, but the whole half is
			// made visible first because a recycled row may have hidden it.
			if ( theInfoRight != null ) {
				holderDouble.m_relaRight.setVisibility(View.VISIBLE);
				holderDouble.m_imgVideoShortRight.setOnClickListener(listenerDouble);
				holderDouble.m_imgVideoShortRight.setTag( m_listMainVideoData.get ( nTempPosition * 2 + 1) ) ;
				ImageLoader.getInstance().displayImage(  theInfoRight.mstrImageUrl , holderDouble.m_imgVideoShortRight , options , m_listenerVideoDisplay );			
				holderDouble.m_textChannelNameRight.setText( theInfoRight.mstrChannelTitle
						) ; 
				String strDis = theInfoRight.mstrChannelDescription ;
				if ( strDis != null && strDis.length() > 0  )
				{
					holderDouble.m_textIntroRight.setText( strDis );
				}
				else
				{
					strDis = theInfoRight.mstrVideoDescription;
					if ( strDis != null ) {
						holderDouble.m_textIntroRight.setText( strDis) ;
					}
				}
				if ( theInfoRight.miIconType == 0 ) {
					holderDouble.m_imgLeftMarkRight.setVisibility(View.INVISIBLE);
				}
				else {
					holderDouble.m_imgLeftMarkRight.setVisibility(View.VISIBLE);
				}
				if ( theInfoRight.miIconType == 1 ) {
					holderDouble.m_imgLeftMarkRight.setImageResource(R.drawable.ic_new);
				}
				else if ( theInfoRight.miIconType == 2 )
				{
					holderDouble.m_imgLeftMarkRight.setImageResource(R.drawable.ic_hot);
				}
				else if (  theInfoRight.miIconType == 3 )
				{
					holderDouble.m_imgLeftMarkRight.setImageResource(R.drawable.ic_push);
				}
				if ( theInfoRight.mbIsLiveVideo  ) {
					holderDouble.m_btnLiveRight.setVisibility(View.VISIBLE);
					holderDouble.m_imgLivePersonRight.setVisibility(View.VISIBLE);
					holderDouble.m_textCountRight.setVisibility(View.VISIBLE);
					holderDouble.m_imgRecordRight.setVisibility(View.GONE);
					holderDouble.m_textRecordRight.setVisibility(View.GONE);
					holderDouble.m_textCountRight.setText(theInfoRight.miViewerCount +""  ) ;
				}
				else {
					holderDouble.m_btnLiveRight.setVisibility(View.GONE);
					holderDouble.m_imgLivePersonRight.setVisibility(View.GONE);
					holderDouble.m_textCountRight.setVisibility(View.GONE);
					
					holderDouble.m_imgRecordRight.setVisibility(View.VISIBLE);
					holderDouble.m_textRecordRight.setVisibility(View.VISIBLE);
					holderDouble.m_textRecordRight.setText(theInfoRight.miViewerCount +" " + m_cContext.getResources().getString(R.string.play_times) ) ;
					
				}
			}
			else
			{
				// INVISIBLE rather than GONE keeps the space, so a lone left video keeps its half
				// width.
				holderDouble.m_relaRight.setVisibility(View.INVISIBLE);
			}
			break ;
		}
		return convertView;
	}
	/**
	 * Sets the image height from screen width: on phones 1080 px / 1.75 gives 617 px; on TV with a
	 * non-zero tablet app width the height is that width / 1.7, and with a zero width the height
	 * is left as is. Needs RelativeLayout parameters on the view.
	 */
	public void setItemParam ( ImageView theImage )
	{
		RelativeLayout.LayoutParams theRelaParam = (RelativeLayout.LayoutParams) theImage.getLayoutParams() ;
		int width = theRelaParam.width ;
		DisplayMetrics dm = new DisplayMetrics();     
		dm = m_cContext.getResources().getDisplayMetrics();
		float density = dm.density;
		int densityDpi = dm.densityDpi; 
		int widthPixels = dm.widthPixels;     
		int heightPixels = dm.heightPixels; 
		if ( LogicLayer.Instance(null).isTV() ) {
			if ( LogicLayer.Instance(null).m_nTabletAppWidth != 0 ) {
				theRelaParam.height = (int) (  LogicLayer.Instance(null).m_nTabletAppWidth / 1.7 ) ;
			}
		}
		else
		{
			theRelaParam.height = (int) ( dm.widthPixels / 1.75 ) ;
		}
		theImage.setLayoutParams(theRelaParam);
		
	}
	/**
	 * Binds the change row's views to listenerChange; the text view also carries the key-row
	 * container array as its tag.
	 */
	public void initChangeParam ( ViewHolderChange tempHolderChange , View convertView )
	{
		tempHolderChange.m_textChange = (TextView) convertView.findViewById(R.id.text_change) ;
		tempHolderChange.m_imgChange = (ImageView) convertView.findViewById(R.id.img_change) ;
		tempHolderChange.m_textChange.setOnClickListener(listenerChange);
		tempHolderChange.m_textChange.setTag(m_arrayRectLinearID);
		tempHolderChange.m_imgChange.setOnClickListener(listenerChange);
		
	}
	/**
	 * Thumbnail height is screen width / 3.5, so 1080 px gives 308 px, and each corner mark is a
	 * square of that height / 2.5, here 123 px. Both halves get the same sizes.
	 */
	public void initVideoLineParam( ViewHolderDouble tempHolderDouble ,  View convertView ) {
		tempHolderDouble.m_imgVideoShortLeft = (SelectableRoundedImageView)convertView.findViewById(R.id.img_video_short_left);
		DisplayMetrics dm = new DisplayMetrics();     
		dm = m_cContext.getResources().getDisplayMetrics();
		
		RelativeLayout.LayoutParams theParamLeft = (RelativeLayout.LayoutParams) tempHolderDouble.m_imgVideoShortLeft.getLayoutParams() ;
		theParamLeft.height = (int) ( dm.widthPixels / 3.5 ) ;
		tempHolderDouble.m_imgVideoShortLeft.setLayoutParams(theParamLeft);
		tempHolderDouble.m_imgLeftMarkLeft = (ImageView) convertView.findViewById(R.id.img_mark_left) ;
		RelativeLayout.LayoutParams theParamLeftMark = (RelativeLayout.LayoutParams) tempHolderDouble.m_imgLeftMarkLeft.getLayoutParams() ;
		theParamLeftMark.width = (int) ( theParamLeft.height / 2.5 ) ;
		theParamLeftMark.height = (int) ( theParamLeft.height / 2.5 ) ;
		tempHolderDouble.m_imgLeftMarkLeft.setLayoutParams(theParamLeftMark);
	
		tempHolderDouble.m_textChannelNameLeft = (TextView) convertView.findViewById(R.id.text_channel_name_left) ;
		
		tempHolderDouble.m_btnLiveLeft= (Button) convertView.findViewById(R.id.live_mark_left) ;
		tempHolderDouble.m_imgLivePersonLeft= (ImageView) convertView.findViewById(R.id.person_count_left) ;
		tempHolderDouble.m_textCountLeft= (TextView) convertView.findViewById(R.id.text_person_left) ;
		
		tempHolderDouble.m_imgRecordLeft = (ImageView) convertView.findViewById(R.id.img_record_play_left);
		tempHolderDouble.m_textRecordLeft = (TextView) convertView.findViewById(R.id.text_record_play_left);
		
		tempHolderDouble.m_textIntroLeft = (TextView)convertView.findViewById(R.id.text_channel_intro_left);
		
		tempHolderDouble.m_relaRight = (RelativeLayout)convertView.findViewById(R.id.rela_temp_right);
		tempHolderDouble.m_imgVideoShortRight = (SelectableRoundedImageView)convertView.findViewById(R.id.img_video_short_right);
		
		RelativeLayout.LayoutParams theParamRight = (RelativeLayout.LayoutParams) tempHolderDouble.m_imgVideoShortRight.getLayoutParams() ;
		theParamRight.height = (int) ( dm.widthPixels / 3.5 ) ;
		tempHolderDouble.m_imgVideoShortRight.setLayoutParams(theParamRight);
		tempHolderDouble.m_imgLeftMarkRight = (ImageView) convertView.findViewById(R.id.img_mark_right) ;
		RelativeLayout.LayoutParams theParamRightMark = (RelativeLayout.LayoutParams) tempHolderDouble.m_imgLeftMarkRight.getLayoutParams() ;
		theParamRightMark.width = (int) ( theParamRight.height / 2.5 ) ;
		theParamRightMark.height = (int) ( theParamRight.height / 2.5 ) ;
		tempHolderDouble.m_imgLeftMarkRight.setLayoutParams(theParamRightMark);
		
		tempHolderDouble.m_textChannelNameRight = (TextView) convertView.findViewById(R.id.text_channel_name_right) ;
		
		tempHolderDouble.m_btnLiveRight= (Button) convertView.findViewById(R.id.live_mark_right) ;
		tempHolderDouble.m_imgLivePersonRight= (ImageView) convertView.findViewById(R.id.person_count_right) ;
		tempHolderDouble.m_textCountRight= (TextView) convertView.findViewById(R.id.text_person_right) ;
		
		tempHolderDouble.m_imgRecordRight = (ImageView) convertView.findViewById(R.id.img_record_play_right);
		tempHolderDouble.m_textRecordRight = (TextView) convertView.findViewById(R.id.text_record_play_right);
		tempHolderDouble.m_textIntroRight = (TextView)convertView.findViewById(R.id.text_channel_intro_right);
		
	}
	
	/**
	 * Collects the twenty key views into the holder and m_arrayKeyGroup, wires each to
	 * listenterSearch, collects the five row containers, then fills labels; the row containers
	 * must be stored before setTopKeyGroupContent runs, since it changes their visibility.
	 */
	public void initSearchKeyItem ( View convertView ,  ViewHolderSearch tempHolder ) {
		
		tempHolder.m_text_0 = (TextView) convertView.findViewById(R.id.search_key_item0 ) ;
		m_arrayKeyGroup[0] = tempHolder.m_text_0 ;
		
		tempHolder.m_text_1 = (TextView) convertView.findViewById(R.id.search_key_item1 ) ;
		m_arrayKeyGroup[1] = tempHolder.m_text_1 ;
		
		tempHolder.m_text_2 = (TextView) convertView.findViewById(R.id.search_key_item2 ) ;
		m_arrayKeyGroup[2] = tempHolder.m_text_2 ;
		
		tempHolder.m_text_3 = (TextView) convertView.findViewById(R.id.search_key_item3 ) ;
		m_arrayKeyGroup[3] = tempHolder.m_text_3 ;
		
		tempHolder.m_text_4 = (TextView) convertView.findViewById(R.id.search_key_item4 ) ;
		m_arrayKeyGroup[4] = tempHolder.m_text_4 ;
		
		tempHolder.m_text_5 = (TextView) convertView.findViewById(R.id.search_key_item5 ) ;
		m_arrayKeyGroup[5] = tempHolder.m_text_5 ;
		
		tempHolder.m_text_6 = (TextView) convertView.findViewById(R.id.search_key_item6 ) ;
		m_arrayKeyGroup[6] = tempHolder.m_text_6 ;
		
		tempHolder.m_text_7 = (TextView) convertView.findViewById(R.id.search_key_item7 ) ;
		m_arrayKeyGroup[7] = tempHolder.m_text_7 ;
		
		tempHolder.m_text_8 = (TextView) convertView.findViewById(R.id.search_key_item8 ) ;
		m_arrayKeyGroup[8] = tempHolder.m_text_8 ;
		
		tempHolder.m_text_9 = (TextView) convertView.findViewById(R.id.search_key_item9 ) ;
		m_arrayKeyGroup[9] = tempHolder.m_text_9 ;
		
		tempHolder.m_text_10 = (TextView) convertView.findViewById(R.id.search_key_item10 ) ;
		m_arrayKeyGroup[10] = tempHolder.m_text_10 ;
		
		tempHolder.m_text_11 = (TextView) convertView.findViewById(R.id.search_key_item11 ) ;
		m_arrayKeyGroup[11] = tempHolder.m_text_11 ;
		
		tempHolder.m_text_12 = (TextView) convertView.findViewById(R.id.search_key_item12 ) ;
		m_arrayKeyGroup[12] = tempHolder.m_text_12 ;
		
		tempHolder.m_text_13 = (TextView) convertView.findViewById(R.id.search_key_item13 ) ;
		m_arrayKeyGroup[13] = tempHolder.m_text_13 ;
		
		tempHolder.m_text_14 = (TextView) convertView.findViewById(R.id.search_key_item14 ) ;
		m_arrayKeyGroup[14] = tempHolder.m_text_14 ;
		
		tempHolder.m_text_15 = (TextView) convertView.findViewById(R.id.search_key_item15 ) ;
		m_arrayKeyGroup[15] = tempHolder.m_text_15 ;
		
		tempHolder.m_text_16 = (TextView) convertView.findViewById(R.id.search_key_item16 ) ;
		m_arrayKeyGroup[16] = tempHolder.m_text_16 ;
		
		tempHolder.m_text_17 = (TextView) convertView.findViewById(R.id.search_key_item17 ) ;
		m_arrayKeyGroup[17] = tempHolder.m_text_17 ;
		
		tempHolder.m_text_18 = (TextView) convertView.findViewById(R.id.search_key_item18 ) ;
		m_arrayKeyGroup[18] = tempHolder.m_text_18 ;
		
		tempHolder.m_text_19 = (TextView) convertView.findViewById(R.id.search_key_item19 ) ;
		m_arrayKeyGroup[19] = tempHolder.m_text_19 ;
		
		for ( int i = 0 ; i < m_arrayKeyGroup.length ; i ++ )
		{
			// Skips keys missing from the inflated layout so they get no listener.
			if ( m_arrayKeyGroup[i] != null ) {
				m_arrayKeyGroup[i].setOnClickListener(listenterSearch);
			}
		}
		
		LinearLayout theLinar0 = ( LinearLayout ) convertView.findViewById( R.id.line_temp_0 ) ;
		m_arrayRectLinearID[0] = theLinar0 ;
		
		LinearLayout theLinar1 = ( LinearLayout ) convertView.findViewById( R.id.line_temp_1 ) ;
		m_arrayRectLinearID[1] = theLinar1 ;
		
		LinearLayout theLinar2 = ( LinearLayout ) convertView.findViewById( R.id.line_temp_2 ) ;
		m_arrayRectLinearID[2] = theLinar2  ;
		
		LinearLayout theLinar3 = ( LinearLayout ) convertView.findViewById( R.id.line_temp_3 ) ;
		m_arrayRectLinearID[3] = theLinar3 ;
		
		LinearLayout theLinar4 = ( LinearLayout ) convertView.findViewById( R.id.line_temp_4 ) ;
		m_arrayRectLinearID[4] = theLinar4 ;
		
		setTopKeyGroupContent () ;
		
		
	}
	/**
	 * Linear search of LogicLayer's column list for the first entry whose name equals the text
	 * exactly; returns null when the column data is absent or nothing matches.
	 */
	public ChannelCategoryInfo searchColumnID ( String strText )
	{
		if ( LogicLayer.Instance(null).m_searchviewColunmn == null ||LogicLayer.Instance(null).m_searchviewColunmn.moList == null )
		{
			return null ;
		}
		ArrayList<ChannelCategoryInfo> theList = LogicLayer.Instance(null).m_searchviewColunmn.moList ;
		for ( int i = 0 ; i < theList.size() ; i ++ )
		{
			if (  theList.get(i).mstrName.equals(strText) )
			{
				return theList.get(i) ;
			}
		}
		return null ;
	}
	/**
	 * Data type 1 opens SearchLiveList and every other type opens SearchKey, both with the title,
	 * column ID and type as extras; an unmatched key opens nothing.
	 */
	public void ClickSearchKeyItem( String strText )
	{
		ChannelCategoryInfo theInfo = searchColumnID (strText ) ;
		if ( theInfo != null ) {
			if ( theInfo.miDataType == 1 ) {
				Intent intent = new Intent(m_cContext, SearchLiveList.class);
				intent.putExtra("title", strText ) ;
				intent.putExtra("columnID", theInfo.miID ) ;
				intent.putExtra("type", theInfo.miDataType ) ;
				m_cContext.startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(m_cContext, SearchKey.class);
				intent.putExtra("title", strText ) ;
				intent.putExtra("columnID", theInfo.miID ) ;
				intent.putExtra("type", theInfo.miDataType ) ;
				m_cContext.startActivity(intent);
			}
		}
		
	}
	/**
	 * Gives each of the twenty key slots the matching column name and shows it, hiding slots past
	 * the list end or with an empty name. Returns early, leaving labels as they were, when column
	 * data is absent, and assumes initSearchKeyItem has already filled m_arrayKeyGroup.
	 */
	public void setTopKeyGroupContent ( ) {
		if ( LogicLayer.Instance(null).m_searchviewColunmn == null 
				|| LogicLayer.Instance(null).m_searchviewColunmn.moList == null ) {
			return ;
		}
		ArrayList<ChannelCategoryInfo> theList = LogicLayer.Instance(null).m_searchviewColunmn.moList ;
		for ( int i = 0 ; i < m_arrayKeyGroup.length ; i ++ )
		{
			String strHot = null ;
			if ( theList != null &&  i < theList.size() )
			{
				strHot = theList.get(i).mstrName ;
			}
			if ( strHot != null && strHot.length() > 0 )
			{
				m_arrayKeyGroup[i].setText(strHot) ;
				// Always true here, since a name was only read when i is inside the list.
				if ( i < theList.size() ) {
					m_arrayKeyGroup[i].setVisibility(View.VISIBLE);
				}
				else
				{
					m_arrayKeyGroup[i].setVisibility(View.INVISIBLE);
				}
			}
			else
			{
				m_arrayKeyGroup[i].setVisibility(View.INVISIBLE);
			}
			
		}
		if ( theList != null )
		{
			int nLength = theList.size() ;
			// each row of the key layout holds four keys
			int nEnd = ( nLength + 3 ) / 4 ;
			for ( int i = 0 ; i < m_arrayRectLinearID.length ; i ++ )
			{
				if ( i < nEnd ) {
					m_arrayRectLinearID[i].setVisibility(View.VISIBLE);
				}
				else
				{
					m_arrayRectLinearID[i].setVisibility(View.GONE);
				}
			}
		}
		
	}
	/**
	 * Starts playback of the VideoInfo that getView stored as the view's tag; the cast requires
	 * the adapter to have been built with a CKKJVideoMain context.
	 */
	View.OnClickListener listenerDouble = new View.OnClickListener() {
		public void onClick(View v) {
			VideoInfo theInfo = (VideoInfo) v.getTag();
			LogicLayer.Instance(null).startVideoPlayer( (CKKJVideoMain) m_cContext ,  theInfo ) ;
		}
	};

	
	/**
	 * Ignores which view was tapped and asks the main activity's search view to run
	 * changeAndChange; this also needs a CKKJVideoMain context.
	 */
	View.OnClickListener listenerChange = new View.OnClickListener  ( ) {
		public void onClick(View v) {
			LinearLayout[] tag = (LinearLayout[]) v.getTag();
			( (CKKJVideoMain)m_cContext ).GetSearchView().changeAndChange() ;	
			Log.d("" , "") ;
		}
	};
	View.OnClickListener listenterSearch = new View.OnClickListener( ) {
		public void onClick(View v) {
			if ( v instanceof TextView  ) {
				// The text is cast straight to String, which matches the plain String labels set
				// by setTopKeyGroupContent.
				String strText = (String) ( (TextView)v).getText() ;
				ClickSearchKeyItem (strText  ) ;
			}
			
		}
	};
	/**
	 * Crops each loaded bitmap around its centre to the F_SCALE_NUMBER ratio and fades it in only
	 * the first time its URI is seen.
	 */
	private static class ChannelAnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so URIs seen by any instance suppress the fade for all of them for the life of
		 * the process.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			if (loadedImage != null) {

				ImageView imageView = (ImageView) view;
				int nWidth = loadedImage.getWidth() ;
				int nHeight = loadedImage.getHeight() ;
				float fScaleType = (float)nWidth / nHeight ;
				Bitmap bitmap = null ;

				// crop the centre of the image to the F_SCALE_NUMBER aspect ratio
				if ( fScaleType < F_SCALE_NUMBER ) {
					
					// Too tall for the ratio: an 800 x 800 image gives a cut height of 533 and an
					// offset of (800 - 533) / 2 = 133, keeping the middle 800 x 533.
					int nCutHeight = (int)( (float)nWidth / F_SCALE_NUMBER ) ;
					int nHeghtOffset = (nHeight - nCutHeight ) / 2 ;
					 bitmap = Bitmap.createBitmap(loadedImage, 0,nHeghtOffset , nWidth, nCutHeight);
				}
				else {
					// Too wide or exactly at the ratio: a 1920 x 1080 image gives a cut width of
					// 1620 and an offset of 150, keeping the middle 1620 x 1080.
					int nCutWidth = (int)( (float)nHeight * F_SCALE_NUMBER ) ;
					int nWidthOffset = (nWidth - nCutWidth ) / 2 ;
					bitmap = Bitmap.createBitmap (loadedImage , nWidthOffset , 0 , nCutWidth , nHeight ) ;
				}
				imageView.setImageBitmap(bitmap);
				boolean bFirstDisplay = !displayedImages.contains(imageUri);
				if (bFirstDisplay) {
					// Fades from half opacity to full over 2000 ms, easing out.
					AlphaAnimation fadeImage = new AlphaAnimation(0.5f, 1.0f);
					fadeImage.setDuration(2000);
					fadeImage.setInterpolator(new DecelerateInterpolator());
					imageView.startAnimation(fadeImage);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * Listener for video thumbnails: optionally crops to the middle third and fades each URI in
	 * once; the loading-started, failed and cancelled overrides only delegate to the base class.
	 */
	private static class VideoAnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static like the channel list, so the once-per-URI fade is tracked for all instances
		 * together.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			super.onLoadingStarted(imageUri, view);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			super.onLoadingFailed(imageUri, view, failReason);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			super.onLoadingCancelled(imageUri, view);
		}
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			if (loadedImage != null) {

				ImageView imageView = (ImageView) view;
				// images flagged in the orientation map show only their middle third
				if ( LogicLayer.Instance(null).GetImageOrienMap().get(imageUri) != null 
						&& (Boolean) LogicLayer.Instance(null).GetImageOrienMap().get(imageUri) )
				{
					int nWidth = loadedImage.getWidth() ;
					int nHeight = loadedImage.getHeight() ;
					// Keeps rows from height / 3 for height / 3 rows; a 900 px high image shows
					// rows 300 to 599 at full width. Unflagged URIs keep the bitmap the loader
					// already displayed.
					Bitmap bitmap = Bitmap.createBitmap(loadedImage, 0,nHeight/3 , nWidth, nHeight / 3);
					imageView.setImageBitmap(bitmap);
				}
				
				int nWidth = loadedImage.getWidth() ;
				int nHeight = loadedImage.getHeight() ;
				
				 
				boolean bFirstDisplay = !displayedImages.contains(imageUri);
				if (bFirstDisplay) {
					// Fades from 0.3 to full opacity over 500 ms, shorter than the channel fade.
					AlphaAnimation fadeImage = new AlphaAnimation(0.3f, 1.0f);
					fadeImage.setDuration(500);
					fadeImage.setInterpolator(new DecelerateInterpolator());
					imageView.startAnimation(fadeImage);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	

}
