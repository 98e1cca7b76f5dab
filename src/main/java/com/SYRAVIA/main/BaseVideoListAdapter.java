/*
 * Binds VideoInfo records to video_list_item rows, loading each row's thumbnail with Universal
 * Image Loader and filling the intro, address and viewer-count text. A record with a non-empty
 * channel ID counts as a channel, and its image passes through a listener that center-crops it to
 * the F_SCALE_NUMBER aspect ratio. Other records are recorded or live videos, whose intro line
 * joins a duration from LogicLayer with the author; recorded ones also show a formatted start
 * date. The LogicLayer singleton, reached through LogicLayer.Instance(null), supplies first-page
 * URL flags, per-URL orientation flags, the TV check and the tablet width while rows are drawn.
 */
package com.SYRAVIA.main;

import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.VideoInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BaseVideoListAdapter extends BaseAdapter
{
	/**
	 * Shows video_image_middle while loading, for an empty URI and on failure; used for channels
	 * and for a video position's first draw.
	 */
	private DisplayImageOptions options;
	/**
	 * Same caching, EXIF handling and power-of-two downsampling as options, but with no
	 * placeholder drawables; used only for video positions already drawn once.
	 */
	private DisplayImageOptions options1;
	/**
	 * Example: with 1.5, a 300-pixel-wide channel image is cropped to 200 pixels tall.
	 */
	public static float	F_SCALE_NUMBER = 1.5f;	// 频道图片裁剪的宽高比
	
	Context				m_cContext;
	private LayoutInflater	mInflater;
	private ArrayList<VideoInfo>	m_listMainVideoData;

	private ImageLoadingListener	m_listenerVideoDisplay		= new VideoAnimateFirstDisplayListener();
	private ImageLoadingListener	m_listenerChannelDisplay	= new ChannelAnimateFirstDisplayListener();
	private String					m_strPreAuthor;

	/**
	 * Marks positions whose video thumbnail was already requested with the placeholder options;
	 * getView reads it to choose between options and options1.
	 */
	public Map<Integer , Boolean> m_mapPositionFresh = new HashMap<Integer , Boolean>();


	public BaseVideoListAdapter(Context context, ArrayList<VideoInfo> listParam)
	{
		mInflater = LayoutInflater.from(context);
		m_cContext = context;
		m_listMainVideoData = listParam;
		
		options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.video_image_middle)
                .showImageForEmptyUri(R.drawable.video_image_middle)
                .showImageOnFail(R.drawable.video_image_middle)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();
		
       options1 = new DisplayImageOptions.Builder()
               .cacheInMemory(true)
               .cacheOnDisk(true)
               .considerExifParams(true)
               .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
               .displayer(new RoundedBitmapDisplayer(0))
               .build();

		// Localized prefix placed before every author name; a fixed string is used when no Context
		// was supplied.
		if (m_cContext != null)
		{
			m_strPreAuthor = m_cContext.getResources().getString(R.string.video_author);
		}
		else
		{
			m_strPreAuthor = "创作";
		}

	}

	@Override
	public int getCount()
	{

		return m_listMainVideoData.size();

	}

	@Override
	public Object getItem(int nPosition)
	{

		return nPosition;

	}

	@Override
	public long getItemId(int nPosition)
	{
		return nPosition;
	}

	public void showInfo()
	{
		
	}
	
	/**
	 * True only when mstrChannelID is non-null and non-empty; this picks the image listener and
	 * makes the address line show the channel title.
	 */
	public boolean isChannel(int position)
	{
		return (m_listMainVideoData.get(position).mstrChannelID != null && m_listMainVideoData.get(position).mstrChannelID.length() > 0) ? true : false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder tempHolder = null;

		if (convertView == null)
		{
			tempHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.video_list_item, null);

			tempHolder.m_imageVideoShort = (ImageVideoShot) convertView.findViewById(R.id.img_video_short);
			// Height is set once per inflated row; recycled rows keep the layout params set here.
			setItemParam(tempHolder.m_imageVideoShort);
			
			tempHolder.m_textTitle = (TextView) convertView.findViewById(R.id.title);
			tempHolder.m_textIntro = (TextView) convertView.findViewById(R.id.text_intro);
			tempHolder.m_textAddress = (TextView) convertView.findViewById(R.id.text_address);
			tempHolder.m_textPersonCount = (TextView) convertView.findViewById(R.id.text_person);
			tempHolder.m_temp = (Button) convertView.findViewById(R.id.view_btn);

			convertView.setTag(tempHolder);
		}
		else
		{
			tempHolder = (ViewHolder) convertView.getTag();
		}
		
		String strImageURL = m_listMainVideoData.get(position).mstrImageUrl;
		Log.d(CKKJVideoMain.TAG, " VideoURL  ====>>>>>>    " + position + " ===>>>>  " + strImageURL);
		
		Boolean b = m_mapPositionFresh.get(position);
		// Non-null when LogicLayer's first-page map holds an entry for this image URL.
		Boolean	theRet1			= LogicLayer.Instance(null).m_mapFirstPageURL.get(strImageURL);
		
		if (isChannel(position))
		{
			ImageLoader.getInstance().displayImage(strImageURL,
					tempHolder.m_imageVideoShort, options,
					m_listenerChannelDisplay);
			
		}
		else
		{
			// options1 is used only when this position was drawn before and the URL has no
			// first-page entry. Otherwise the placeholder options are used and the position is
			// marked drawn. Example: position 3 drawn once with a URL not in the map is loaded
			// with options1 on its next bind.
			if (m_mapPositionFresh.get(position) != null && theRet1 == null) 
			{
				if(!isChannel(position))
					ImageLoader.getInstance().displayImage(strImageURL,
							tempHolder.m_imageVideoShort, options1, m_listenerVideoDisplay);
			} 
			else 
			{
		        ImageLoader.getInstance().displayImage(strImageURL, tempHolder.m_imageVideoShort,
		                options,m_listenerVideoDisplay);
		        m_mapPositionFresh.put(position, true);
			}
			
		}		
		
		String strVideoTag = m_listMainVideoData.get(position).mstrVideoTag;
		// Non-live rows: a non-empty tag shows the tag button and hides both marks; with no tag
		// the tag button is removed from layout and the recorded-video mark shows.
		if(!m_listMainVideoData.get(position).mbIsLiveVideo)
		{
			
			if(strVideoTag != null && strVideoTag.length() > 0)
			{
				convertView.findViewById(R.id.video_mark_tag).setVisibility(View.VISIBLE);
				((Button)(convertView.findViewById(R.id.video_mark_tag))).setText(strVideoTag);
				convertView.findViewById(R.id.live_mark).setVisibility(View.INVISIBLE);
				convertView.findViewById(R.id.video_mark).setVisibility(View.INVISIBLE);
			}
			else
			{
				convertView.findViewById(R.id.video_mark_tag).setVisibility(View.GONE);
				convertView.findViewById(R.id.live_mark).setVisibility(View.INVISIBLE);
				convertView.findViewById(R.id.video_mark).setVisibility(View.VISIBLE);	
			}
	    	
			
			// Recorded videos show their total length, with false as the second argument; live
			// rows below pass true with an elapsed value.
			String strVideoTime = LogicLayer.Instance(null).ConverVideoTimeWithS(m_listMainVideoData.get(position).mlTotalTime, false);
			String strAuthor = this.m_strPreAuthor + ":" + m_listMainVideoData.get(position).mstrAuthor;
			
			String strIntro = strVideoTime + "  /  " + strAuthor;
			tempHolder.m_textIntro.setText(strIntro);
			
			//	Begin Time
			convertView.findViewById(R.id.text_video_begin_time).setVisibility(View.VISIBLE);
			TextView textRecordBegin = (TextView)convertView.findViewById(R.id.text_video_begin_time);
			long lVideoBeginTime = m_listMainVideoData.get(position).mlBeginTime;
			// Builds a pattern with the localized year, month and day words after the yyyy, MM and
			// dd fields.
			String strFormat = "yyyy" + m_cContext.getResources().getString(R.string.year) + "MM" + m_cContext.getResources().getString(R.string.month) + "dd" + m_cContext.getResources().getString(R.string.day1);
			SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
			// mlBeginTime is treated as seconds and scaled to milliseconds for Date; e.g. 1500
			// becomes 1500000.
			String date = sdf.format(new Date(lVideoBeginTime * 1000));
			textRecordBegin.setText(m_cContext.getResources().getString(R.string.record_begin_time) + "  " + date);
		}
		else
		{	
			if(strVideoTag != null && strVideoTag.length() > 0)
			{
				convertView.findViewById(R.id.video_mark_tag).setVisibility(View.VISIBLE);
				((Button)(convertView.findViewById(R.id.video_mark_tag))).setText(strVideoTag);
				convertView.findViewById(R.id.live_mark).setVisibility(View.INVISIBLE);
				convertView.findViewById(R.id.video_mark).setVisibility(View.INVISIBLE);
			}
			else
			{
				convertView.findViewById(R.id.video_mark_tag).setVisibility(View.GONE);
				convertView.findViewById(R.id.live_mark).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.video_mark).setVisibility(View.INVISIBLE);	
			}
			
			// Live rows hide the start date and show mlCurTime minus mlBeginTime; e.g. 5400 and
			// 1800 pass 3600 to ConverVideoTimeWithS.
			convertView.findViewById(R.id.text_video_begin_time).setVisibility(View.INVISIBLE);
			String strVideoTime = LogicLayer.Instance(null).ConverVideoTimeWithS(Long.valueOf(m_listMainVideoData.get(position).mlCurTime) - Long.valueOf(m_listMainVideoData.get(position).mlBeginTime), true);
			String strAuthor = this.m_strPreAuthor + ":" + m_listMainVideoData.get(position).mstrAuthor;
			
			String strIntro = strVideoTime + "  /  " + strAuthor;
			tempHolder.m_textIntro.setText(strIntro);
		}
		
		String strAddress = m_listMainVideoData.get(position).mstrAddress;
		// Channel rows show the channel title in place of the address.
		if (isChannel(position))
			strAddress = m_listMainVideoData.get(position).mstrChannelTitle;
		// With the debug flag on, the video ID is appended after the address.
		if (LogicLayer.IS_SHOW_VIDEO_DEBUG_INFO)
		{
			String strID =  "     ID=> " + m_listMainVideoData.get(position).mstrVideoID + " ";
			tempHolder.m_textAddress.setText(strAddress + strID);
		}
		else
		{
			tempHolder.m_textAddress.setText(strAddress);
		}

		// Appending an empty string turns the int into text, so the CharSequence overload of
		// setText is called instead of the resource-id one.
		tempHolder.m_textPersonCount.setText(m_listMainVideoData.get(position).miViewerCount + "");

		tempHolder.m_temp.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				showInfo();

			}
		});
		return convertView;
	}

	public final class ViewHolder
	{

		public TextView	m_textTitle;
		public TextView	m_textAddress;
		public TextView	m_textPersonCount;
		public TextView	m_textIntro;
		public ImageVideoShot 	m_imageVideoShort;		// 这个是视频的截图
		public Button	m_temp;					//临时的Button
	}

	/*
	 * 显示Image命令监听
	 */
	private static class VideoAnimateFirstDisplayListener extends SimpleImageLoadingListener
	{

		/**
		 * Static, so shared by every adapter instance; it remembers URIs already faded in so each
		 * image animates only on its first completed load.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingStarted(String imageUri, View view)
		{
			super.onLoadingStarted(imageUri, view);
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			
			super.onLoadingFailed(imageUri, view, failReason);
		}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			
			super.onLoadingCancelled(imageUri, view);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			if (loadedImage != null)
			{
				ImageView imageView = (ImageView) view;
				
				// When LogicLayer's orientation map flags this URI true, only the middle third of
				// the bitmap is kept and set on the view. For a 600x900 bitmap that is the 600x300
				// strip starting at row 300.
				if(LogicLayer.Instance(null).GetImageOrienMap().get(imageUri) != null && 
						(Boolean) LogicLayer.Instance(null).GetImageOrienMap().get(imageUri))
				{
					int nWidth = loadedImage.getWidth();
					int nHeight = loadedImage.getHeight();
					loadedImage = Bitmap.createBitmap(loadedImage, 0, nHeight/3, nWidth, nHeight/3);
					imageView.setImageBitmap(loadedImage);
				}
				
				loadedImage.getWidth();
				loadedImage.getHeight();
				
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay)
				{
					 // Fades from 30% to full opacity over 500 ms with a decelerating curve.
					 AlphaAnimation fadeImage = new AlphaAnimation(0.3F, 1.0F);
				        fadeImage.setDuration(500);
				        fadeImage.setInterpolator(new DecelerateInterpolator());
				        imageView.startAnimation(fadeImage);
				        
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	private static class ChannelAnimateFirstDisplayListener extends SimpleImageLoadingListener
	{

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			if (loadedImage != null)
			{
				ImageView imageView = (ImageView) view;
				
				int nWidth = loadedImage.getWidth();
				int nHeight = loadedImage.getHeight();
				
				float fScaleType = (float)nWidth / (float)nHeight;
				
				Bitmap bitmap = null;
				// Images narrower than 1.5:1 lose height and wider ones lose width, both cropped
				// around the center. Example: 600x600 has ratio 1.0, so height is cut to 400 at
				// offset 100; 900x300 has ratio 3.0, so width is cut to 450 at offset 225.
				if(fScaleType < F_SCALE_NUMBER)
				{
					int nCutHeight = (int)(nWidth / F_SCALE_NUMBER);
					int nHeghtOffset = (nHeight - nCutHeight) / 2;
					bitmap = Bitmap.createBitmap(loadedImage, 0, nHeghtOffset, nWidth, nCutHeight);
				}
				else
				{
					int nCutWidth = (int)(nHeight * F_SCALE_NUMBER);
					int nWidthOffset = (nWidth - nCutWidth) / 2;
					bitmap = Bitmap.createBitmap(loadedImage, nWidthOffset, 0, nCutWidth, nHeight);
				}
							
				// The cropped bitmap replaces the loaded one on every load; only the fade below is
				// limited to the first display.
				imageView.setImageBitmap(bitmap);
				
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay)
				{
					 // Channel images fade from 50% over 2000 ms, slower than video thumbnails.
					 AlphaAnimation fadeImage = new AlphaAnimation(0.5f, 1.0F);
				        fadeImage.setDuration(2000);
				        fadeImage.setInterpolator(new DecelerateInterpolator());
				        imageView.startAnimation(fadeImage);
				        
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * Sizes the thumbnail height from the screen: on phones widthPixels / 1.75, e.g. 1080 gives
	 * 617; on TV m_nTabletAppWidth / 1.7 when that is nonzero, otherwise the layout's own height
	 * stays. The view must carry RelativeLayout.LayoutParams or the cast fails.
	 */
	public void setItemParam(ImageView theImage)
	{
		// 根据屏幕尺寸，设置IMAGEVIEW
		RelativeLayout.LayoutParams theRelaParam = (RelativeLayout.LayoutParams)theImage.getLayoutParams();
		int nParam = theRelaParam.width;
		
		DisplayMetrics dm = new DisplayMetrics();
		dm = m_cContext.getResources().getDisplayMetrics();
		float density = dm.density;
		int densityDpi = dm.densityDpi;
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
    
		
        if(LogicLayer.Instance(null).isTV())
        {
        	if(LogicLayer.Instance(null).m_nTabletAppWidth != 0 )
        		theRelaParam.height = (int)(LogicLayer.Instance(null).m_nTabletAppWidth / 1.7);
        }
        else
        	theRelaParam.height = (int)(dm.widthPixels / 1.75);
		
		theImage.setLayoutParams(theRelaParam);
	}

}
