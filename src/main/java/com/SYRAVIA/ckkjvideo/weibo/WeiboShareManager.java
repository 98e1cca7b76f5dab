/*
 * Shares a video link to Weibo as a webpage card and reports the outcome with toasts. Instance
 * returns one shared object whose fields stay null until init stores the Context, creates the
 * share API and registers the app key. WBShare returns early if init has not run. Otherwise it
 * builds the card title from the nickname, the description from the given title, and a thumbnail,
 * then sends the card and records a share statistic. The Weibo SDK later delivers the result to
 * onResponse, which on success sets LogicLayer's share-success flag.
 */
package com.SYRAVIA.ckkjvideo.weibo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.common.QSLog;
import com.SYRAVIA.main.LogicLayer;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboShareManager implements IWeiboHandler.Response {

    private static  WeiboShareManager instance;
    
    private  Context mContext;
    
    private IWeiboShareAPI mWeiboShareAPI;
    
    public static WeiboShareManager Instance(Context context){
    	if( instance == null ){
			synchronized (WeiboShareManager.class) {
				if( instance == null ){
					instance = new WeiboShareManager(context);
				}
			}
		}
		return instance;
    }
    
    /**
     * Stores nothing from context; init must run before WBShare does any work.
     */
    public WeiboShareManager( Context context ){
    	mContext = null;
    	mWeiboShareAPI = null;
    }
    
    public void init(Context context ){
    	
    	mContext = context;
    	
    	mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, WeiBoConstants.APP_KEY);
    	
    	mWeiboShareAPI.registerApp();
    	
    }
    
    public IWeiboShareAPI getWeiboShareAPI(){
    	return mWeiboShareAPI;
    }
	
	
	public void WBShare( Activity context, String strNick, String strID, String astrTitle, Bitmap aBmp ){
		if( mWeiboShareAPI == null ) {
			QSLog.d( "WBShare  mWeiboShareAPI is null", "return" );
			return;
		}
		
		if( aBmp == null )
			QSLog.d( "WBShare  aBmp", "nullnullnullnullnullnullnullnullnullnullnullnullnullnullnull" );
		
		// strID is appended without encoding as the videoId query value of the link the card
		// opens.
		String lstrSend = "http://www.video.example/mobile/videoshare.html?videoId=" + strID;
		QSLog.d( "WBShare", lstrSend + "  nick   " + strNick + "         " + "              " + strID );
		
		String lstAuther ;
		// strNick must not be null. A nickname containing the visitor string, or an empty one,
		// gets the generic live caption; any other, e.g. "abc", becomes "abc" followed by the
		// ckvideo_is_liveing1 text.
		if ( strNick.indexOf( mContext.getResources().getString( R.string.ckvideo_vistor ) ) >= 0 || strNick.equalsIgnoreCase( "" ) ) {
			lstAuther = mContext.getResources().getString( R.string.ckvideo_is_liveing );
		} else {
			lstAuther = strNick + mContext.getResources().getString( R.string.ckvideo_is_liveing1 );		
		}
		
		String lstrTitle;
		// A null or empty title falls back to the ckvideo_liveing_intro string.
		if(  null != astrTitle && astrTitle.length() > 0 ){
			lstrTitle = astrTitle;
		}else{
			lstrTitle = mContext.getResources().getString( R.string.ckvideo_liveing_intro );
		}
		
		// When the Weibo app is absent, only a toast is shown and no request is sent.
		if(  !mWeiboShareAPI.isWeiboAppInstalled() ){
			Toast.makeText(mContext, "微博未安装", Toast.LENGTH_LONG).show();
		}else{
	        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
	        
	        WebpageObject mediaObject = new WebpageObject();
	        mediaObject.identify = Utility.generateGUID();
	        mediaObject.title = lstAuther;
	        mediaObject.description = lstrTitle;
	        
	        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
	        
	        if( aBmp != null  ){
		        // A supplied bitmap is scaled to exactly 100 by 100 pixels regardless of its
		        // aspect ratio; without one, the launcher icon is decoded and used at its own
		        // size.
		        Bitmap newBMP = Bitmap.createScaledBitmap(aBmp, 100, 100, true);
		        mediaObject.setThumbImage(newBMP);
	        }else{
	        	Bitmap newBMP = BitmapFactory.decodeResource( mContext.getResources(), R.drawable.ic_launcher );
	        	mediaObject.setThumbImage(newBMP);
	        }
	        mediaObject.actionUrl = lstrSend;
	
	        mediaObject.defaultText = "此刻";
	        weiboMessage.mediaObject = mediaObject;
	        // The current time in milliseconds serves as this request's transaction string.
	        request.transaction = String.valueOf(System.currentTimeMillis());
	        request.multiMessage = weiboMessage;
	
	        mWeiboShareAPI.sendRequest( context, request );
		}
		
		QSLog.d( "WBShare ok", lstrSend + "  nick   " + strNick + "         " + "              " + strID );
		// Reached on both branches, so a share event is counted even when no request was sent.
		DSManager.Instance().Statistic("share", strID, "event", "", "");
	}
	
	@Override
	public void onResponse(BaseResponse baseResp) {
		if( baseResp != null ){
			
	            // Error codes other than these three produce no toast and no state change.
	            switch (baseResp.errCode) {
	                case WBConstants.ErrorCode.ERR_OK:
	                    Toast.makeText(mContext, "分享成功", Toast.LENGTH_LONG).show();
	                    
	                    LogicLayer.Instance(null).SetIsShareSucess(true);
	                    
	                    break;
	                case WBConstants.ErrorCode.ERR_CANCEL:
	                    Toast.makeText( mContext, "分享取消", Toast.LENGTH_LONG).show();
	                    break;
	                case WBConstants.ErrorCode.ERR_FAIL:
	                	Toast.makeText( mContext, "分享失败" + "Error Message: " + baseResp.errMsg,
	                            Toast.LENGTH_LONG).show();
	                    break;
	            }
		}
	}
}
