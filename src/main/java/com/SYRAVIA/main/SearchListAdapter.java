/*
 * Binds a list of VideoInfo records to rows of a search-result list and loads each row's
 * thumbnail. getView reuses inflated rows through a ViewHolder kept in the view's tag, starts the
 * image load, and fills the marks, intro, begin time, address and viewer count. The intro and mark
 * icons depend on whether the item is live. When a thumbnail finishes loading,
 * AnimateFirstDisplayListener center-crops it to the F_SCALE_NUMBER aspect ratio and fades it in
 * the first time that URI appears. setItemParam sizes each new row's image to a matching ratio of
 * the screen or app width.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SearchListAdapter extends BaseAdapter {

	Context m_cContext ;
	private LayoutInflater mInflater;  
	private ArrayList<VideoInfo> m_listMainVideoData;
	private DisplayImageOptions options;
	/**
	 * Maps a list position to true once getView has bound it; public, so code outside the adapter
	 * can read or reset it.
	 */
	public Map<Integer,Boolean> m_mapPositionFresh= new HashMap<Integer, Boolean>();
	/**
	 * Prefix placed before ":" and the author name in the intro text; the fallback is used only
	 * when no Context is given. getRecordDate and setItemParam still need a non-null Context.
	 */
	private String m_strPreAuthor ;
	//display image effect
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Width-to-height ratio used by the thumbnail crop. setItemParam uses the literal 1.75 for
	 * phone row height, so changing this field alone changes the crop but not the row size.
	 */
	public static float F_SCALE_NUMBER = 1.75f;
	public SearchListAdapter(Context context, ArrayList<VideoInfo> listParam) {  
		
		
	      mInflater = LayoutInflater.from(context);  
	      m_cContext = context;
	      m_listMainVideoData = listParam;
	      //default video image 
	      options = new DisplayImageOptions.Builder()
	                .cacheInMemory(true)
	                .cacheOnDisk(true)
	                .showImageOnLoading(R.drawable.video_image_middle)
	  			.showImageForEmptyUri(R.drawable.video_image_middle)
	  			.showImageOnFail(R.drawable.video_image_middle)
	                .cacheInMemory(true)
	                .cacheOnDisk(true)
	                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	                .displayer(new RoundedBitmapDisplayer(0))
	                .build(); 
	      if(m_cContext != null)
	      m_strPreAuthor =  m_cContext.getResources().getString(R.string.video_author);
	      else m_strPreAuthor ="\ufffd\ufffd\ufffd\ufffd" ;
	
	} 
	

	@Override  
	public int getCount() {  
	      return m_listMainVideoData.size();  
	}  
	
	@Override  
	public Object getItem(int position) {  
	      // Returns the position itself, boxed, so callers get an index rather than a VideoInfo.
	      return position;  
	}  
	
	@Override  
	public long getItemId(int position) {  
	      return position;  
	}
	
	public void showInfo()  
    {  
    }  
	
	public boolean
	isChannel(int position)
	{
		// An item counts as a channel only when its channel ID is non-null and non-empty; getView
		// then shows the channel title instead of the address.
		return m_listMainVideoData.get(position).mstrChannelID != null && 
			m_listMainVideoData.get(position).mstrChannelID.length() > 0;
	}
	@Override  
	public View getView(int position, View convertView, ViewGroup parent) {  
	     ViewHolder holder;

	     // Only a freshly inflated row looks up its child views and sizes its image; a recycled
	     // row takes its holder from the tag, so those settings carry over.
	     if(convertView == null){  
	              
	           holder = new ViewHolder();   
	        
	           convertView = mInflater.inflate(R.layout.video_list_item,null); 
	           
	           holder.m_imageVideoShort = (ImageVideoShot)convertView.findViewById(R.id.img_video_short);
	           setItemParam(holder.m_imageVideoShort);
	           holder.m_textTitle =(TextView)convertView.findViewById(R.id.title);  
	           holder.m_textIntro = (TextView)convertView.findViewById(R.id.text_intro); 
	           holder.m_textAddress = (TextView)convertView.findViewById(R.id.text_address); 
	           holder.m_textPersonCount = (TextView)convertView.findViewById(R.id.text_person); 
	   		   holder.m_temp  = (Button)convertView.findViewById(R.id.view_btn);
	    		  
	           convertView.setTag(holder);   
	     } else {  
	              holder = (ViewHolder)convertView.getTag();  
	     }
	     
	     String strImageURL = m_listMainVideoData.get(position).mstrImageUrl ;
	     
	     Boolean bFresh = m_mapPositionFresh.get(position) ;
	     
	     Boolean bFirstPage = LogicLayer.Instance(null).m_mapFirstPageURL.get(strImageURL) ;
	     
	     {
	    	 // Called on every bind, including for recycled rows, so a reused ImageView is pointed
	    	 // at the current item's URL rather than keeping the previous item's thumbnail.
	    	 ImageLoader.getInstance().displayImage(strImageURL, holder.m_imageVideoShort, options,
	                 animateFirstListener);  
		     
		     m_mapPositionFresh.put(position, true) ;
	     }
	     String strVideoTag = m_listMainVideoData.get(position).mstrVideoTag ;
	     
	     // Recorded items show total duration and a begin-time line; live items show elapsed time
	     // since start and hide the begin-time line. In both cases a non-empty tag shows the tag
	     // button and hides both marks; otherwise the video or live mark is shown.
	     if(m_listMainVideoData.get(position).mbIsLiveVideo == false)
	     {
	    	 if(strVideoTag != null && strVideoTag.length() > 0)
		     {
		    	 convertView.findViewById(R.id.video_mark_tag).setVisibility(View.VISIBLE);
		    	 ((Button)convertView.findViewById(R.id.video_mark_tag)).setText(strVideoTag);
		    	 convertView.findViewById(R.id.live_mark).setVisibility(View.INVISIBLE);
		    	 convertView.findViewById(R.id.video_mark).setVisibility(View.INVISIBLE);
		     }
		     else 
		     {
		    	 convertView.findViewById(R.id.video_mark_tag).setVisibility(View.GONE);
		    	 convertView.findViewById(R.id.live_mark).setVisibility(View.INVISIBLE);
		    	 convertView.findViewById(R.id.video_mark).setVisibility(View.VISIBLE);
		     }
			 if(m_listMainVideoData.get(position).mstrVideoID.equals("1453641"))
			 {
				 String ss = m_listMainVideoData.get(position).mstrImageUrl ;
			 }
	    	 String strVideoTime = LogicLayer.Instance(null).ConverVideoTimeWithS( m_listMainVideoData.get(position).mlTotalTime, false);
		     String strAuthor = m_strPreAuthor + ":" + m_listMainVideoData.get(position).mstrAuthor;
		     String strIntro = strVideoTime + "  /  " + strAuthor; 
		     holder.m_textIntro.setText(strIntro);
		     
		     convertView.findViewById(R.id.text_video_begin_time).setVisibility(View.VISIBLE);
		     TextView textRecordBegin =(TextView)convertView.findViewById(R.id.text_video_begin_time);  
		     long lVideoBeginTime = m_listMainVideoData.get(position).mlBeginTime;
		     String strDate = getRecordDate(lVideoBeginTime);
		     textRecordBegin.setText( m_cContext.getResources().getString(R.string.record_begin_time) + "  " + strDate);
	     }
	     else
	     {
	    	 if(strVideoTag != null && strVideoTag.length() > 0)
		     {
		    	 convertView.findViewById(R.id.video_mark_tag).setVisibility(View.VISIBLE);
		    	 ((Button)convertView.findViewById(R.id.video_mark_tag)).setText(strVideoTag);
		    	 convertView.findViewById(R.id.live_mark).setVisibility(View.INVISIBLE);
		    	 convertView.findViewById(R.id.video_mark).setVisibility(View.INVISIBLE);
		     }
		     else 
		     {
		    	 convertView.findViewById(R.id.video_mark_tag).setVisibility(View.GONE);
		    	 convertView.findViewById(R.id.live_mark).setVisibility(View.VISIBLE);
		    	 convertView.findViewById(R.id.video_mark).setVisibility(View.INVISIBLE);
		     }
	    	 convertView.findViewById(R.id.text_video_begin_time).setVisibility(View.INVISIBLE);
	    	 // Live elapsed time is the current time minus the begin time, both taken from the
	    	 // item.
	    	 String strVideoTime = LogicLayer.Instance(null).ConverVideoTimeWithS(
	    			 Long.valueOf(m_listMainVideoData.get(position).mlCurTime) -  
	    			 Long.valueOf(m_listMainVideoData.get(position).mlBeginTime), true);
		     String strAuthor = m_strPreAuthor + ":" + m_listMainVideoData.get(position).mstrAuthor;
		     String strIntro = strVideoTime + "  /  " + strAuthor; 
		     holder.m_textIntro.setText(strIntro);
	     }
	     
	     String strAddress = m_listMainVideoData.get(position).mstrAddress;
	     
	     if(isChannel(position))
	     {
	    	 // Channel items show their channel title in the address field.
	    	 strAddress = m_listMainVideoData.get(position).mstrChannelTitle;
	     }
	     
	     if(LogicLayer.IS_SHOW_VIDEO_DEBUG_INFO)
	     {
	    	 String strID = "     ID=> " + m_listMainVideoData.get(position).mstrVideoID + " ";
	    	 holder.m_textAddress.setText(strAddress  + strID);
	     }
	     else
	     {
	    	 holder.m_textAddress.setText(strAddress) ;
	     }
	     // Appending "" turns the count into a String, since setText(int) would treat the number
	     // as a string-resource ID.
	     holder.m_textPersonCount.setText(m_listMainVideoData.get(position).miViewerCount + "");
	     
	     // A new listener is attached on every bind, so a recycled button never keeps the previous
	     // row's handler.
	     holder.m_temp.setOnClickListener(new View.OnClickListener() { 
	    	   	@Override
	    		    public void onClick(View v) {    		    	
	    	    	showInfo() ;
	    	    }
    		 });
	     return convertView;  
	
	}  
	/**
	 * Holds the child views found once per inflated row and is stored with setTag, so rebinding
	 * does not search the layout again for these views.
	 */
	public final class ViewHolder {  
	      public TextView
	      		m_textTitle,
	      		m_textIntro,
	      		m_textAddress,
	      		m_textPersonCount;
	      public Button
	      		m_temp ;
	     
	      public ImageVideoShot m_imageVideoShort ;
	}  
	
	/**
	 * Builds the begin-time text from a start time in seconds, converted to milliseconds at the
	 * subtraction. For example, 90 minutes ago gives 5,400,000 ms. That passes the one-hour test,
	 * the minute part is (5,400,000 % 3,600,000) / 60,000 = 30, and the hour part is 1, so the
	 * text is 1 + hour + 30 + minute_before. For 65 minutes the minute part is padded to "05".
	 */
	public String getRecordDate( long lBeginTime )
	{
		String strRecordDate = null;

		long lCurrent = System.currentTimeMillis();
		long lTimeResult = lCurrent - lBeginTime * 1000;
		
		if(lTimeResult < 60 * 60 * 1000){
			lTimeResult = lTimeResult / 1000 / 60;
			strRecordDate = lTimeResult + m_cContext.getResources().getString(R.string.minute_before);
		}else if(lTimeResult < 24 * 60 * 60 * 1000 ){
			// Minutes remaining after whole hours, zero-padded below ten so the text reads like a
			// clock.
			long lMinute = (lTimeResult % (60 * 60 * 1000)) / 60 / 1000;
			//*hour, *minutes before
			String strMinute = lMinute + "";
			if(lMinute < 10){
				strMinute = "0" + lMinute;
			}
			lTimeResult = lTimeResult / 60 / 60 / 1000;
			strRecordDate = lTimeResult + m_cContext.getResources().getString(R.string.hour) + 
					strMinute + m_cContext.getResources().getString(R.string.minute_before);
		}else if(lTimeResult < 30 * 24 * 60 * 60 * 1000){
			//*days before
			lTimeResult = lTimeResult / 1000 / 60 / 60 / 24;
			strRecordDate = lTimeResult + m_cContext.getResources().getString(R.string.day_before);
		}else{
			lTimeResult = lTimeResult / 1000 / 60 / 60 / 24;
			strRecordDate = lTimeResult + m_cContext.getResources().getString(R.string.day_before);
		}
		return strRecordDate;
	}
	/**
	 * Completion handler shared by every row; the fade-in record is static, so it holds across all
	 * adapter instances.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		 
		/**
		 * Synchronized because load callbacks may arrive from different threads. It gains one
		 * entry per distinct URI on first display and is never cleared here.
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
	                if(imageUri.equals("http://cdn.example/channelimg/ios_channel_1451868434.jpg"))
	                {
	                	Log.d("", "");
	                }
	                // A null bitmap leaves the view with whatever the loader already set.
	                if (loadedImage != null) {
	                    ImageView imageView = (ImageView) view;
	                    
	                    int nWidth = loadedImage.getWidth() ;
	                    
	                    int nHeight = loadedImage.getHeight() ;
	                    
	                    float fScaleType = (float)nWidth / (float)nHeight;
	                    
	                    Bitmap resultBitmapShow = null ;
	                    
	                    // crop the bitmap to the F_SCALE_NUMBER aspect ratio around its center
	                    int nOffset =0 ;
	                    // Narrower images keep full width and cut height centrally. For example,
	                    // 400x300 (ratio 1.33) gives a height of (int)(400/1.75) = 228 and an
	                    // offset of (300-228)/2 = 36. Wider images keep full height: 800x300 gives
	                    // a width of (int)(300*1.75) = 525 and an offset of (800-525)/2 = 137.
	                    if( fScaleType < F_SCALE_NUMBER)
	                    {
	                    	int nCutHeight = (int) (nWidth / F_SCALE_NUMBER) ;
	                    	nOffset = (nHeight - nCutHeight) / 2 ;
	                    	resultBitmapShow = Bitmap.createBitmap(     
		                     		loadedImage, 
		                     		 0, nOffset, nWidth,  nCutHeight);   
	                    }
	                    else 
	                    {
	                    	int nCutWidth = (int) (nHeight * F_SCALE_NUMBER) ;
	                    	nOffset = (nWidth - nCutWidth) / 2 ;
	                    	resultBitmapShow = Bitmap.createBitmap(     
	                     		loadedImage, 
	                     		nOffset, 0, nCutWidth,  nHeight);  
	                     	
	                    }
	                    
	                    imageView.setImageBitmap(resultBitmapShow); 
	                    
	                    // Only the first completed display of a URI fades from half to full
	                    // opacity over 500 ms; later loads of the same URI appear without
	                    // animation.
	                    boolean firstDisplay = !displayedImages.contains(imageUri);
	                    if (firstDisplay) {
	                        AlphaAnimation fadeImage = new AlphaAnimation(0.5f, 1.0f);
	                        fadeImage.setDuration(500);
	                        fadeImage.setInterpolator(new DecelerateInterpolator());
	                        imageView.startAnimation(fadeImage);
	                        displayedImages.add(imageUri);
	                    }
	                }
	         }	     
	}  
	/**
	 * Expects the image to sit in a RelativeLayout, since its layout params are cast to that type.
	 */
	public void setItemParam(ImageView theImage )// 随大小屏幕改变条目大小
	{
		android.widget.RelativeLayout.LayoutParams theRelaParam = (android.widget.RelativeLayout.LayoutParams)theImage.getLayoutParams();
		
		int width = theRelaParam.width;

		DisplayMetrics dm = new DisplayMetrics();
		dm = m_cContext.getResources().getDisplayMetrics();
		float density = dm.density; // 屏幕密度（像素比例：0.75/1.0/1.5）
		int densityDpi = (int) dm.densityDpi; // 屏幕密度DPI（120/160/240）
		int screenWidth = (int) (dm.widthPixels); // 屏幕宽（像素，如：480px）
		int screenHeight = (int) (dm.heightPixels); // 屏幕高（像素，如：800p）
		
		// On TV the height follows the stored app width divided by 1.7, and the layout height is
		// left unchanged while that width is still 0. On other devices the height is the screen
		// width divided by 1.75, so 1080 px gives (int) 617.14 = 617.
		if(LogicLayer.Instance(null).isTV())
		{
			if(LogicLayer.Instance(null).m_nTabletAppWidth != 0)
			{
				theRelaParam.height = (int) (LogicLayer.Instance(null).m_nTabletAppWidth / 1.7);    
			}
		}
		else 
		{
			theRelaParam.height = (int) (dm.widthPixels / 1.75);    
		}
		
	
		// The params are reassigned so the view applies the new height.
		theImage.setLayoutParams(theRelaParam);
	}
	
}
