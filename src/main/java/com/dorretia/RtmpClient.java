package com.dorretia;

import android.graphics.Bitmap;

import com.dorretia.librtmp.RtmpClientImpl;
import com.dorretia.streaming.Session;
import com.dorretia.streaming.SessionBuilder;
import com.dorretia.streaming.audio.AudioQuality;
import com.dorretia.streaming.gl.SurfaceView;
import com.dorretia.streaming.video.VideoQuality;
import com.dorretia.streaming.video.VideoStream;

/**
 * RtmpClient
 * <p>
 * Wraps the RTMP transport and the streaming session, and forwards their
 * events to a {@link RtmpClient.Callback}.
 *
 * <ul>
 * <b>Property</b>
 * 	<li>{@link #mpFinalParam}
 * </ul>
 *
 * @see RtmpClientParam
 * @see VideoStream
 */
public class RtmpClient implements Session.Callback, RtmpClientImpl.Callback, VideoStream.VSCallback
{
    /**
     * Transport types returned by GetType, and USE_FLV turns off the speed and byte queries below.
     */
    final public static int	USE_LIBRTMP	= 0;
    final public static int	USE_FLV	= 1;
	
    final public static int STATE_CFG_NOCONFIG = 1;
    final public static int STATE_CFG_CONFIGING = STATE_CFG_NOCONFIG + 1;
    final public static int STATE_CFG_CONFIGED = STATE_CFG_CONFIGING + 1;

	/**
	 * Either AUTOSELECT or the caller's non-test parameters, as set by build, and null until build
	 * runs.
	 */
	public RtmpClientParam mpFinalParam = null;// final param which is used for streaming.
	/**
	 * One result object is reused and passed to every configured callback, so receivers see later
	 * updates.
	 */
	protected RtmpClientParam moOutParam = new RtmpClientParam();
	protected int miSendQueueDelayCount = 0;
	private Callback	mpCallBack	= null;
	private Session mSession = null;   
	private RtmpClientImpl mClient = new RtmpClientImpl();

	/**
	 * get client stream type.
	 * 
	 * @return USE_LIBRTMP or USE_FLV
	 */
	public int	GetType(){return mClient.GetType();}
	
	public int	GetSendQueueSize(){return mClient.GetSendQueueSize();}
	/**
	 * start client config.
	 *
	 * @see #GetConfigState()
	 * @see #GetConfigResult()
	 */
	public void	Config(){mClient.Config();}	
	
	/**
	 * get client config state
	 * @return STATE_CFG_NOCONFIG, STATE_CFG_CONFIGING or STATE_CFG_CONFIGED
	 */
	public int	GetConfigState(){return mClient.GetConfigState();}	
	
	/**
	 * get config result, the same param which is passed to
	 * Callback.onRtmpClientConfiged(RtmpClientParam)
	 *
	 * @see #Config()
	 * @see Callback#onRtmpClientConfiged(RtmpClientParam)
	 */
	public RtmpClientParam	GetConfigResult(){return moOutParam;}
		
	/**
	 * set RtmpClient call back.
	 * @param apCallBack the callback.
	 */
	public void	SetCallBack(RtmpClient.Callback apCallBack){mpCallBack = apCallBack;		}
	
	/**
	 * set the url used for the speed test.
	 * @param astrUrl speed test url
	 * 
	 * @see #Config()
	 * @see #GetConfigResult()
	 */
	public void SetTestSpeedUrl(String astrUrl) {mClient.SetTestSpeedUrl(astrUrl);}
	
	/**
	 * start streaming.
	 * 
	 * @see #build(RtmpClientParam)
	 */
	public void Start(){mClient.startStream();}
	
	/**
	 * stop streaming.
	 * 
	 * @see #Start()
	 */
	public void Stop(){mClient.stopStream();}
	
	/**
	 * get trans byte count.
	 * @see #GetTransTime()
	 */
	public long	GetTransByte(){	return	mClient.GetTransByte();}
	
	/**
	 * get trans time.
	 * @see #GetTransByte()
	 */
	public long	GetTransTime(){		return	mClient.GetTransTime();	}
	
	/**
	 * is or not started.
	 * @return true is started.
	 * 
	 * @see #Start()
	 */
	public boolean	IsStarted() {	return mClient.isStreaming();}
	
	/**
	 * get camera id start from 0.
	 * @return camera id, 0 if there is no session.
	 */
	public int	GetCamera(){return	mSession == null ? 0 : mSession.getCamera();}	

	public synchronized void GetPic(){
		if(mSession != null){
			mSession.getVideoTrack().GetPic();
		}
	}
	
	public void ToggleFlash(){
		if(mSession != null){
			mSession.toggleFlash();		
		}
	}	
	
	public void SwitchCamera(){
		if(mSession != null){
			mSession.switchCamera();		
		}		
	}
	
	public void SetOrientationLandSpace(){
		if(mpCallBack != null){
			mpCallBack.onRtmpClientOrientationLandSpace();
		}
	}
	
	/**
	 * @param aiType stream type
	 * @param astrURL url or file name
	 */
	public void SetUrlOrFileName(int aiType, String astrURL){
		mClient.setUrl(aiType, astrURL);		
	}
	
	/**
	 * @param aiWidth
	 * @param aiHeight
	 * @param aiBitrate
	 */
	public void setVideoOutSize(int aiWidth, int aiHeight, int aiBitrate){
		mClient.SetOutSize(aiWidth, aiHeight, aiBitrate);
	}
	
	/**
	 * @param abMute
	 */
	public void setAudioMute(boolean abMute){
		mClient.setAudioMute(abMute);
	}
	
	/**
	 * @return true if audio is muted
	 */
	public boolean getAudioMute(){
		return mClient.getAudioMute();		
	}
	
	@Override
	public void onBitrateUpdate(long bitrate){}	
	@Override
	public void onSessionError(int reason, int streamType, Exception e) {
		if(mpCallBack != null){
			mpCallBack.onRtmpClientError(reason, streamType, e);
		}
   }
	@Override
	public void onPreviewStarted() {		
		if(mpCallBack != null){
			mpCallBack.onRtmpClientPreviewStarted();
		}
   }
	@Override
	public void onSessionConfigured() {	
		if(mSession != null && mpCallBack != null){
			RtmpClientParam	lpVideoParam	= mSession.getVideoTrack().GetTestSuccessRtmpClentParam();
			RtmpClientParam	lpAudioParam	= mSession.getAudioTrack().GetTestSuccessRtmpClentParam();			
			
			// The test parameters from both tracks are copied into moOutParam, so later tests do
			// not change the instance already given out.
			moOutParam.SetCurrentVideo(lpVideoParam.miCameraID);			
			lpVideoParam.mVideoFront.CopyTo(moOutParam.mVideoFront);
			lpVideoParam.mVideoBack.CopyTo(moOutParam.mVideoBack);
			lpAudioParam.mAudio.CopyTo(moOutParam.mAudio);
			mpCallBack.onRtmpClientConfiged(moOutParam);

			// A change is reported when no final parameters exist, or when the tested audio or
			// current video differ from them.
			if(mpFinalParam != null){
				if(	!mpFinalParam.mAudio.Equals(
						lpAudioParam.mAudio)
					||
					!mpFinalParam.GetCurrentVideo().Equals(
						lpVideoParam.GetCurrentVideo())
					){
					mpCallBack.onRtmpClientUseParamChange(moOutParam);
				}
			}else{
				mpCallBack.onRtmpClientUseParamChange(moOutParam);
			}
		}
 	}	
	
	@Override
	public void onRtmpUpdate(int message, Exception exception) {
		if(mpCallBack != null){
			mpCallBack.onRtmpClientError(message, 0, exception);
		}
	}
	
	public int onVideoStreamGetWindowManagerOrientation(){	
		return (mpCallBack != null ? mpCallBack.onRtmpGetWindowOrientation() : 0);	
	}	
	
	public int onVideoStreamOrientationLandSpace(){
		// Zero marks landscape in moOutParam before the callback runs.
		moOutParam.mOrientation = 0;
		return (mpCallBack != null ? mpCallBack.onRtmpClientOrientationLandSpace() : 0);
	}

	public void onVideoStreamGetPic(Bitmap aBitmap)	{
		if(mSession != null){
			mSession.onVideoStreamGetPic(aBitmap);
		}
	}
	
	public long OnVideoStreamGetSpeed(int aiType){
		// Returns -1 when there is no session or the transport is FLV.
		return (mSession != null && mClient.GetType() != RtmpClient.USE_FLV ? mClient.GetSpeed(aiType) : -1);
	}
	
	public long OnVideoStreamGetTransByte(){
		return (mSession != null && mClient.GetType() != RtmpClient.USE_FLV ? mClient.GetTransByte() : -1);
	}
	
	public int onVideoStreamGetJobQueueCount(){
		return mClient.GetSendQueueSize();
	}
	
	public long onVideoStreamCallCleanJob(){
		mClient.RemoveAllRtmpPack();
		// The queue is always emptied and the method always returns 0.
		return 0;
	}
	
	public void onVideoStreamBitrateChange(boolean abNeedStop, int aiChangeToBitrate){
		if(mSession != null){
			mSession.onRtmpClientVideoBitrateChange(abNeedStop, aiChangeToBitrate);
		}
	}
	
	public void onVideoStreamkbps(int aikbps){
		if(mSession != null){
			mSession.onRtmpClientVideokbps(aikbps);
		}
	}
	
	@Override
	public void onVideoGetPic(Bitmap aBitmap) {	
		if(mpCallBack != null){
			mpCallBack.onRtmpClientGetPic(aBitmap);
		}
	}	

	@Override
	public void onClientVideoBitrateChange(boolean abNeedStop, int aiChangeToBitrate) {		
		if(mpCallBack != null){
			mpCallBack.onRtmpClientVideoBitrateChange(abNeedStop, aiChangeToBitrate);
		}		
	}

	@Override
	public void onClientVideokbps(int aikbps) {
		if(mpCallBack != null){
			mpCallBack.onRtmpClientVideokbps(aikbps);
		}		
	}
	
	@Override
	public void onSessionStarted() {		
		if(mpCallBack != null){
			mpCallBack.onRtmpClientStarted();
		}
	}
	
	@Override
	public void onSessionStopped() {	
		if(mpCallBack != null){
			mpCallBack.onRtmpClientStopped();
		}
	}
	
	/**
	 * not use this after release.
	 */
	public void release(){		
		mClient.release();
		if( mSession != null ){
			mSession.release();			
		}
  	}

	public void setPreview2(SurfaceView aSurfaceView) {	
		if(mSession != null){
			mSession.setSurfaceView2(aSurfaceView);
		}
	}

	public void setSubStream(boolean isTrue) {	
		if(mSession != null){
			mSession.setSubStream(isTrue); 
		}
	}

	public void setSubStreamClipParams(int x, int y, int viewWidth, int viewHeight, int outWidth, int outHeight, int shearWidth, int shearHeight) {	
		if(mSession != null){
			mSession.setSubStreamClipParams(x, y, viewWidth, viewHeight, outWidth, outHeight, shearWidth, shearHeight);
		}
	}

	public void startPreview(SurfaceView aSurfaceView){
		if( mSession != null ){
			mSession.setSurfaceView(aSurfaceView);
			mSession.startPreview();			
		}
	}

	public void stopPreview(){
		if( mSession != null && IsPreviewStarted() ){
			mSession.stopPreviewExt();			
		}
	}

	public boolean IsPreviewStarted(){
		return (mSession == null ? false : mSession.IsPreviewStarted());
	}

	/**
	 * build the streaming session with the param
	 * 
	 * @param apParam: AUTOSELECT, a test param or the param to stream with
	 * @see RtmpClientParam
	 */
	public int build(RtmpClientParam apParam)
	{
		RtmpClientParam	lpSendTo = null;
		// AUTOSELECT streams with the TESTMODE values, while a test parameter keeps AUTOSELECT as
		// the final target but uses its own values for this run.
		if(apParam == RtmpClientParam.AUTOSELECT){
			mpFinalParam = RtmpClientParam.AUTOSELECT;
			lpSendTo = RtmpClientParam.TESTMODE;
		}else{
			// A null apParam fails here, since only the AUTOSELECT identity is checked first.
			if(apParam.miIsTest){
				mpFinalParam = RtmpClientParam.AUTOSELECT;
			}else{
				mpFinalParam = apParam;				
			}
			lpSendTo = apParam;
		}
		
		// Both parameter sets are pointed at camera 0 before the session reads their current
		// video.
		int liCurrentCameraID = 0;		
		if(mpFinalParam != null){
			mpFinalParam.SetCurrentVideo(liCurrentCameraID);	
			// An orientation other than -1 asks the callback to switch to landscape before the
			// session is built.
			if(mpFinalParam.mOrientation != -1 && mpCallBack != null){
				mpCallBack.onRtmpClientOrientationLandSpace();
			}
		}
		if( lpSendTo != null ){
			lpSendTo.SetCurrentVideo(liCurrentCameraID);			
		}

        mSession = SessionBuilder.getInstance()
                .SetRtmpClentParam(mpFinalParam)
                .setCamera(liCurrentCameraID)
                .setAudioEncoder(5)
                .setVideoQuality(
                        new VideoQuality(
                                lpSendTo.GetCurrentVideo().miWidth,
                                lpSendTo.GetCurrentVideo().miHeight,
                                lpSendTo.GetCurrentVideo().miFPS,
                                lpSendTo.GetCurrentVideo().miBitRate
                        )
                )
                .setAudioQuality(
                        new AudioQuality(
                                lpSendTo.mAudio.miSamplingRate,
                                lpSendTo.mAudio.miBitRate,
                                lpSendTo.mAudio.miChannel))
                .setVideoEncoder(1)
                .setPreviewOrientation(0)
                .setCallback(this)
                .setRtmpClient(this)
                .setRtmpTrans(mClient)
                .build();
		
		// The transport needs the new session and this callback in place before the track
		// streaming modes are set.
		mClient.setSession(mSession);
		mClient.setCallback(this);
		mSession.getAudioTrack().setStreamingMethod(lpSendTo.mAudio.miMode);
        mSession.getVideoTrack().setStreamingMethod(lpSendTo.GetCurrentVideo().miMode);

		return (0);
	}
	
	/**
	 * zoom the camera.
	 * @param aiSetZoomLevel zoom level, see {@link #GetZoomCameraMaxSize()}
	 */
	public synchronized void ZoomCamera(int aiSetZoomLevel){
		if(mSession != null){
			mSession.getVideoTrack().ZoomCamera(aiSetZoomLevel);
		}
	}
	
	/**
	 * get max zoom ability, see {@link #ZoomCamera(int)}
	 * @return cam max zoom ability, -1 if there is no session.
	 */
	public synchronized int GetZoomCameraMaxSize(){
		return (mSession == null ? -1 : mSession.getVideoTrack().GetZoomCameraMaxSize());
	}
	
	public Session getSession()	{		return( mSession );	}

	 /**
     * If you want to be warned by the client of the state of the connection, you must implement this interface.
     */
    public interface Callback
    {
        public void onRtmpClientStarted();
        public void onRtmpClientStopped();
        public void onRtmpClientPreviewStarted();
        public void onRtmpClientError( int reason, int arg, Exception e );
        public void onRtmpClientConfiged(RtmpClientParam aOutParam); 
        public void onRtmpClientUseParamChange(RtmpClientParam aOutParam);    
        public void onRtmpClientGetPic(Bitmap aBitmap);
        public void onRtmpClientVideoBitrateChange(boolean abNeedStop, int aiChangeToBitrate);
        public void onRtmpClientVideokbps(int aikbps);

        public int onRtmpGetWindowOrientation();
        public int onRtmpClientOrientationLandSpace();
    }
}
