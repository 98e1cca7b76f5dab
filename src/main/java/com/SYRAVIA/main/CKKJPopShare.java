/*
 * A share sheet whose buttons send the current video to QQ, Weibo or WeChat. Each click pulls the
 * video info from the hosting VideoPlayer2 and a bitmap from LogicLayer, then dispatches on the
 * button id. When there is no video info, no case runs and the popup stays open, even for cancel.
 * Otherwise it is dismissed after any button, including cancel and img_is_open, which fall through
 * to default.
 */
package com.SYRAVIA.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.ckkjvideo.weibo.WeiboShareManager;
import com.SYRAVIA.data.VideoInfo;
import com.SYRAVIA.videoplayer.VideoPlayer2;

public class CKKJPopShare extends CKKJPopupWindow implements View.OnClickListener {

	private Context mContext = null;
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param nLayoutID
	 */
    
	public CKKJPopShare(Activity context , int nLayoutID) {
		// Passes no click listener up; this class handles every button it registers itself.
		super(context, null, nLayoutID);
		mContext = context;
		mMenuView.findViewById(R.id.bind_weichat).setOnClickListener(this);
		mMenuView.findViewById(R.id.bind_friend).setOnClickListener(this);
		mMenuView.findViewById(R.id.bind_qq).setOnClickListener(this);
		mMenuView.findViewById(R.id.bind_weibo).setOnClickListener(this);
		mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		// img_is_open is only looked up when the video_play_share layout is used.
		if(nLayoutID == R.layout.video_play_share){
		
			mMenuView.findViewById(R.id.img_is_open).setOnClickListener(this);
		}
	
	}
    
	 @Override
     public void onClick(View v) {
		 VideoInfo curVideoInfo = null;
	     if(mContext instanceof VideoPlayer2){
	    	 curVideoInfo = ((VideoPlayer2)mContext).getCurrentVideoInfo();
	     }
		 
		 // Fetched on every click but read only by the Weibo and WeChat branches; QQ passes the
		 // image URL instead.
		 Bitmap bitForShare =  LogicLayer.Instance(null).getBitmapForShare(); 
		  if(curVideoInfo !=null){
			 
			  switch (v.getId()) {
		      case R.id.bind_qq:
		    	  LogicLayer.Instance(null).GetCKKMain().QQShare(curVideoInfo.mstrAuthor, curVideoInfo.mstrVideoID, curVideoInfo.mstrChannelTitle, curVideoInfo.mstrImageUrl);
		    	  break;
			  case R.id.bind_weibo:
				  // The cast holds here because curVideoInfo is non-null only when the context is
				  // a VideoPlayer2.
				  WeiboShareManager.Instance(null).WBShare((VideoPlayer2)mContext, curVideoInfo.mstrAuthor, curVideoInfo.mstrVideoID, curVideoInfo.mstrChannelTitle, bitForShare);
				  break;
			  case R.id.bind_friend:
				  if( DSManager.Instance().IsWXAppInstalledAndSupported()){
				   // The friend and chat buttons differ only in this second argument, 1 here and 0
				   // below. Without WeChat installed and supported, a toast is shown instead.
				   DSManager.Instance().WXSend(curVideoInfo.mstrAuthor,1, curVideoInfo.mstrVideoID, curVideoInfo.mstrChannelTitle, bitForShare);
				   }
				  else{
					  Toast.makeText(mContext,mContext.getResources().getString(R.string.please_install_wechat), Toast.LENGTH_SHORT).show();
				  }
				  break; 
			  case R.id.bind_weichat:
				  if( DSManager.Instance().IsWXAppInstalledAndSupported()){
					   DSManager.Instance().WXSend(curVideoInfo.mstrAuthor,0, curVideoInfo.mstrVideoID, curVideoInfo.mstrChannelTitle, bitForShare);
					   }
					  else{
					      Toast.makeText(mContext,mContext.getResources().getString(R.string.please_install_wechat), Toast.LENGTH_SHORT).show();
					   }
				  break;
			  default:
				  break;
			  
			  }
			  dismiss();
		  }
     }

}
