/*
 * Binds a shared list of local videos, reached through LogicLayer, to a two-column grid of
 * recycled rows. getView reads every row's data from that list by position: it places the spacing
 * by column, loads the thumbnail from a local file with Universal Image Loader, and shows or hides
 * the play, cancel, commit and lock controls by upload state. It also wires click handlers that
 * look the row up again at click time. Deleting a row removes it from the shared list and asks the
 * person screen to refresh. A self-reposting runnable can call that refresh every 800 ms until
 * getView or the delete handler removes it.
 */
package com.SYRAVIA.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.LocalVideoInfo;
import com.SYRAVIA.videoplayer.VideoPlayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PersonInfoAdapter_old extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * One listener is shared by all rows, so the fade-in decision rests on the static set of URIs
	 * it has already shown, not on the row.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Context m_context;
	private DisplayImageOptions options;
	
	/**
	 * Handler() binds to the looper of the thread that builds the adapter, so the refresh runnable
	 * runs on that thread.
	 */
	private Handler m_handleRefresh = new Handler();
	/**
	 * Once posted, it keeps refreshing the person screen until removeCallbacks is called on
	 * m_handleRefresh.
	 */
	private Runnable m_runableRefresh = new Runnable() {
		  
		 @Override  
		 public void run() 
		 {  
			//更新进度条
			LogicLayer.Instance(null).GetCKKMain().GetPersonInfo().PersonInfoRefresh();
			// Reposting itself from inside run is what makes the loop repeat every 800 ms.
			m_handleRefresh.postDelayed(this, 800);
		 }  
	};  
	
	
	
		
 public PersonInfoAdapter_old(Context context) {
      mInflater = LayoutInflater.from(context);
      m_context = context;
 
      //为UIL设置默认的显示属性
 	options = new DisplayImageOptions.Builder()
 			.showImageOnLoading(R.drawable.video_image_middle)
 			.showImageForEmptyUri(R.drawable.video_image_middle)
 			.showImageOnFail(R.drawable.video_image_middle)
 			.cacheInMemory(true).cacheOnDisk(true)
 			.considerExifParams(true)
 			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
 			.displayer(new RoundedBitmapDisplayer(0))
 			.build();// 构建完成

 }
 
 
 @Override
 public int getCount() {
	 // The count is read live from the shared list, so a removal elsewhere changes it on the next
	 // layout pass. The adapter keeps no copy.
	 return LogicLayer.Instance(null).GetPersonList().size();
 }
 
 @Override
 public Object getItem(int position) {
  // Every position gives null here and id 0 below, so callers must read row data from the
  // LogicLayer list.
  return null;
 }
 
 @Override
 public long getItemId(int position) {
  return 0;
 }
 
 
 @Override
 public View getView(final int position, View convertView, ViewGroup parent) {
	 ViewHolder tempHolder;
	 
     // Child views are looked up once and cached in the tag. A recycled view keeps whatever the
     // previous row set, so each state branch below must set every control it relies on.
     if (convertView == null) {
    	 tempHolder = new ViewHolder();
    	 convertView = mInflater.inflate(R.layout.person_list_item_old, null);
    	 tempHolder.m_imVideoShort =(ImageView)convertView.findViewById(R.id.person_video_short_image);
    	 tempHolder.m_holderRelaCommit = (RelativeLayout)convertView.findViewById(R.id.rela_commit_and_delete);
    	 tempHolder.m_holderRelaImageContainer = (RelativeLayout)convertView.findViewById(R.id.rela_img);
    	 
    	 tempHolder.m_txVideoInfo	=(TextView)convertView.findViewById(R.id.person_list_item_text_intro);
    	 tempHolder.m_btnCancleCommit	=(Button)convertView.findViewById(R.id.person_list_item_btn_cancle_commit);
    	 tempHolder.m_btnPlayNow	=(Button)convertView.findViewById(R.id.person_list_item_btn_watch_now );
    	 
    	 tempHolder.m_imCommit		=(ImageView)convertView.findViewById(R.id.person_list_item_commit   );
    	 tempHolder.m_imCantCommit =(ImageView)convertView.findViewById(R.id.person_list_item_uncommit   );
    	 tempHolder.m_imDelete =(ImageView)convertView.findViewById(R.id.person_list_item_delete  );
    	 
    	 convertView.setTag(tempHolder);
     } 
    else
    {
 	   tempHolder = (ViewHolder) convertView.getTag();
    } 
     
     // Odd indexes are the right column: position 3 gives 4 % 2 == 0, so right; position 2 gives
     // 3, so left.
     if((position + 1) %2 ==0)//右边item
     {
    	{
 	    	RelativeLayout.LayoutParams theParamsImageRela =(RelativeLayout.LayoutParams)	
 	    			tempHolder.m_holderRelaImageContainer.getLayoutParams(); 
 	    			// The right column takes the grid spacing as a right margin. getDimension
 	    			// returns pixels as a float, which is truncated to int.
 	    			theParamsImageRela.setMargins( 0, 0, (int)(LogicLayer.Instance(null).GetCKKMain().getResources().getDimension(R.dimen.person_video_grid_space)), 0);
 	    	tempHolder.m_holderRelaImageContainer.setLayoutParams(theParamsImageRela);   
 	    	
     	}
     	
     	{//蒙版条（删除， 提交）
 	    	RelativeLayout.LayoutParams theParamsRela =(RelativeLayout.LayoutParams)	
 	    			tempHolder.m_holderRelaCommit.getLayoutParams(); 
 	    			theParamsRela.setMargins( 0, 0,(int)( LogicLayer.Instance(null).GetCKKMain().getResources().getDimension(R.dimen.person_video_grid_space)), 0);
 	    	tempHolder.m_holderRelaCommit.setLayoutParams(theParamsRela);
     	}
     	
     	
     }
     else
     {
     	{
     		// The left column takes the same spacing on its left, so both outer edges of the pair
     		// are padded.
     		RelativeLayout.LayoutParams theParamsImageRela =(RelativeLayout.LayoutParams)	
 	    			tempHolder.m_holderRelaImageContainer.getLayoutParams(); 
 	    				theParamsImageRela.setMargins( (int)( LogicLayer.Instance(null).GetCKKMain().getResources().getDimension(R.dimen.person_video_grid_space)), 0, 0, 0);
 	    	tempHolder.m_holderRelaImageContainer.setLayoutParams(theParamsImageRela);   
 	    	
     	}
     	{//蒙版条（删除， 提交）
     		RelativeLayout.LayoutParams theParamsRela =(RelativeLayout.LayoutParams)	
 	    			tempHolder.m_holderRelaCommit. getLayoutParams(); 
 	    				theParamsRela.setMargins( (int)( LogicLayer.Instance(null).GetCKKMain().getResources().getDimension(R.dimen.person_video_grid_space)), 0, 0, 0);
 	    	tempHolder.m_holderRelaCommit.setLayoutParams(theParamsRela);  
 	    	
     	}
     	
     }
   
     
     //DEBUG 测试图片显示
     final String strPath = ((LocalVideoInfo) LogicLayer.Instance(null).GetPersonList().get( position)).mstrImageUrl;
     ImageLoader.getInstance().displayImage("file://" + strPath, tempHolder.m_imVideoShort, options, animateFirstListener);
    
     
     // 判断上传状态
     int nState = Integer.valueOf(((LocalVideoInfo) LogicLayer.Instance(null).GetPersonList().get(position)).miUploadType);
     
     //根据状态， 切换进度条和 播放按钮
     if( nState == PersonInfo_old.PERSON_COMMITED )
     {
    	 tempHolder.m_btnPlayNow.setVisibility(View.VISIBLE);
    	 tempHolder.m_btnCancleCommit.setVisibility(View.INVISIBLE);
    	 
    	 tempHolder.m_imCommit.setVisibility(View.INVISIBLE);
    	 tempHolder.m_imCantCommit.setVisibility(View.VISIBLE);
    	 
    	 // Whether the refresh loop stops here depends only on LogicLayer's IsRemoveRefresh answer
    	 // for this position.
    	 if (LogicLayer.Instance(null).IsRemoveRefresh(position)) {
    		m_handleRefresh.removeCallbacks(m_runableRefresh);
    	}
    	 
    	 tempHolder.m_txVideoInfo.setText(
    			 
    			 m_context.getResources().getString(
    			    		R.string.local_video_commint_sucess)
    			 );
     }
     else if ( nState == PersonInfo_old.PERSON_UNCOMMIT )
     {
         tempHolder.m_btnPlayNow.setVisibility(View.INVISIBLE);
    	 // An uncommitted row shows the raw total size, made into text by string concatenation,
    	 // with no unit.
    	 tempHolder.m_txVideoInfo.setText(""+ ((LocalVideoInfo) LogicLayer.Instance(null).GetPersonList().get( position)).mlTotalSize);
 		 tempHolder.m_btnCancleCommit.setVisibility(View.INVISIBLE);
    	 
 		tempHolder.m_imCommit.setVisibility(View.VISIBLE);
		tempHolder.m_imCantCommit.setVisibility(View.INVISIBLE);
    	 
     }
     else if (
    		    nState == PersonInfo_old.PERSON_COMMITING
    		 )
     {
    	 // The progress text is built as label + " - % " + value; a progress of 42 reads "<label>
    	 // - % 42".
    	 Integer strInfo = ((LocalVideoInfo) LogicLayer.Instance(null).GetPersonList().get( position)).miProgress;
         	Log.d(CKKJVideoMain.TAG, "===>>>> " + " 231 ====>>>> " + strInfo);
     	tempHolder.m_txVideoInfo.setText(
    		 new StringBuilder(	m_context.getResources().getString(
    			        	R.string.local_video_commint)
    			        ).append(" - % ").append(strInfo).toString() 
    		 			);
    	 
    	 tempHolder.m_btnPlayNow.setVisibility(View.INVISIBLE);
		 tempHolder.m_btnCancleCommit.setVisibility(View.VISIBLE);
		 
		 tempHolder.m_imCommit.setVisibility(View.INVISIBLE);
		 tempHolder.m_imCantCommit.setVisibility(View.VISIBLE);
     }
     
     
     //−−−−−−−−播放视频事件−−−−−−−−
     final View.OnClickListener listenerPlay = new View.OnClickListener (){
   	  
		@Override
		public void onClick(View v) {
			//点击事件 启动播放器
    	   	Intent intent ;
    	 	 // Both branches build the same intent, so the column does not change what plays.
    	 	 if ((position + 1) % 2 == 0) {
				intent = new Intent(LogicLayer.Instance(null).GetCKKMain(),
						VideoPlayer.class);
			} else {
				intent = new Intent(LogicLayer.Instance(null).GetCKKMain(),
						VideoPlayer.class);
			}
	 		// The URL is read from the list when clicked, using the captured position. If the list
	 		// shrank after binding, this reads whatever entry now sits at that index.
	 		intent.putExtra("video_url", ((LocalVideoInfo) LogicLayer.Instance(null).GetPersonList().get( position)).mstrVideoUrl);
    	 	 
    			LogicLayer.Instance(null).GetCKKMain().startActivity(intent);
   	   }
     };
     tempHolder.m_txVideoInfo.setOnClickListener(listenerPlay);
     tempHolder.m_imVideoShort.setOnClickListener(listenerPlay);
     
     //取消上传
     tempHolder.m_btnCancleCommit.setOnClickListener(new View.OnClickListener()
     {
		public void onClick(View v) {
			Log.d(CKKJVideoMain.TAG, " Position ===>>>>  "+ "m_btnCancleAndPlay     " 
					 +"=====>>>>>   Click ===>>>>>    " + position);  
			
			// Cancelling passes the row's video ID to DSManager to stop that video's upload.
			final String strLocalVideoID = ((LocalVideoInfo) LogicLayer.Instance(null).GetPersonList().get( position)).mstrVideoID;
			// The cancel button stops the upload of the row's video.
			DSManager.Instance().StopUploadLocalVideo(strLocalVideoID);
		}
			
		});
     
     //播放本地视频
     tempHolder.m_btnPlayNow.setOnClickListener(new View.OnClickListener()
     {
		public void onClick(View v) {
			// The play button only logs the position.
			Log.d(CKKJVideoMain.TAG, " Position ===>>>>  "+ "m_btnCancleAndPlay     " 
					 +"=====>>>>>   Click ===>>>>>    " + position);  
		}
			
		});
     
     //提交上传
     tempHolder.m_imCommit.setOnClickListener(new View.OnClickListener()
     {
		public void onClick(View v) {
			final String mstrVideoID = ((LocalVideoInfo) LogicLayer.Instance(null).GetPersonList().get( position)).mstrVideoID;
			 // The commit icon shows a short toast with R.string.unopen and starts no upload.
			 Toast toast = Toast.makeText(m_context,  
			   		m_context.getResources().getString(R.string.unopen), 
			   		Toast.LENGTH_SHORT ); 
		     toast.show();
		}
			
		});
     
     
     ////−−−−−−−−−−删除视频−−−−
     tempHolder.m_imDelete.setOnClickListener(new View.OnClickListener()
     {
		public void onClick(View v) {
			// The ID must be read before remove, because remove(int) shifts later entries down one
			// index.
			final String strLocalVideoID = ((LocalVideoInfo) LogicLayer.Instance(null).GetPersonList().get( position)).mstrVideoID;
			LogicLayer.Instance(null).GetPersonList().remove(position);
			LogicLayer.Instance(null).GetPersonList().size();
			// The refresh runs right after the removal so the grid redraws from the smaller list
			// before the local video is deleted.
			LogicLayer.Instance(null).GetCKKMain().GetPersonInfo().PersonInfoRefresh();
			
			DSManager.Instance().DelLocalVideo(strLocalVideoID);

			Log.d(CKKJVideoMain.TAG, " Position ===>>>>  "+ "m_imDelete     " 
					 +"=====>>>>>   Click ===>>>>>    " + position);  
			 
			// When the last video is gone, the person screen's empty tip is shown.
			if(LogicLayer.Instance(null).GetPersonList().size() <= 0)
			{
				LogicLayer.Instance(null).GetCKKMain( ).GetPersonInfo().SetPersonTipVisible(true);
			}
			 
			// This is the same stop check as in getView, now against the index after the removal.
			if (LogicLayer.Instance(null).IsRemoveRefresh(position)) {
	    		m_handleRefresh.removeCallbacks(m_runableRefresh);
	    		
	    	}
		}
			
		});
 
     return convertView;
 }
 
    //==== 显示动画 ====
 private static class AnimateFirstDisplayListener extends
		SimpleImageLoadingListener {
	/**
	 * The list is static, so URIs stay recorded across adapter instances. The synchronized wrapper
	 * locks each call, and contains is a linear scan.
	 */
	static final List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		// With a null bitmap nothing is set and nothing is recorded.
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			imageView.setImageBitmap(loadedImage);
			
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				// Only the first display of a URI runs the fade, here with duration 0. Later
				// rebinds of that URI only set the bitmap.
				FadeInBitmapDisplayer.animate(imageView, 0);
				displayedImages.add(imageUri);
			}
		}
	}
 }
 
 
 
 /**
  * Holds one row's child views so getView skips findViewById on recycled rows.
  */
 public final class ViewHolder
 {
	public ImageView m_imVideoShort;//小图标
	public RelativeLayout m_holderRelaCommit;//上传/取消上传容器
	public RelativeLayout m_holderRelaImageContainer;//图片容器
	
	public TextView m_txVideoInfo;  //视频简介
	public Button 	m_btnCancleCommit;
	public Button 	m_btnPlayNow;
	
	
	public ImageView m_imCommit;//上传按钮
	public ImageView m_imCantCommit;
	public ImageView m_imDelete;
  }
 
 /**
  * Loops until m_isStop is true, posting an empty runnable to the UI thread once a second. Any
  * exception, including an interrupted sleep or a failed cast of m_context, is printed and the
  * loop goes on.
  */
 class TimeShowThread extends Thread
 {
	 public boolean m_isStop = false;
	 
	 @Override
	 public void run()
	 {
		 while (m_isStop != true)
		 {

			 try
			 {
				 ((CKKJVideoMain)m_context).runOnUiThread(new Runnable()
				 {

					 @Override
					 public void run() 
					 {
					}
				 });
				 
				 Thread.sleep(1000);
			 }
			 catch (Exception e)
			 {
				 e.printStackTrace();
			 }
		 }
	 }
 }
 
}
