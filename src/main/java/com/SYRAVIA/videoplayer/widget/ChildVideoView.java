/*
 * A panel laid over the player screen lets the viewing user apply to join the host's video, then
 * shows waiting, connecting and publishing states and streams the camera over RTMP through the
 * record client shared via LogicLayer. Server events reach OnCallBack from DSManager, where
 * apply-list statuses become showRecordView states and onStartRtmp or toggleStream start or stop
 * the stream. Clicks drive apply, cancel, camera switch and the option overlay, while one Handler
 * times the overlay auto-hide and the guide popups. init must run after the child views exist,
 * most paths cast mContext to VideoPlayer2, and show() switches visibility and resets per-session
 * state.
 */
package com.SYRAVIA.videoplayer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.DSManager.IDSCallBack;
import com.SYRAVIA.DSManager.IDSManager;
import com.SYRAVIA.ResultData.DSGetPushUrlResult;
import com.SYRAVIA.ResultData.DSJoinMultiVideoNotifyResult;
import com.SYRAVIA.ResultData.DSModifyApplyStatusResult;
import com.SYRAVIA.ResultData.DSRefreshApplyListResult;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.ApplyInfo;
import com.SYRAVIA.data.CKUserLoginInfo;
import com.SYRAVIA.data.VideoInfo;
import com.SYRAVIA.main.LogicLayer;
import com.SYRAVIA.videoplayer.VideoPlayer2;
import com.dorretia.RtmpClient;
import com.dorretia.RtmpClientParam;
import com.dorretia.streaming.gl.SurfaceView;

/**
 * One instance receives clicks, DSManager results, RTMP client events and surface lifecycle calls,
 * so every handler below shares the same fields.
 */
public class ChildVideoView extends RelativeLayout implements View.OnClickListener,
		View.OnTouchListener, IDSCallBack, RtmpClient.Callback, SurfaceHolder.Callback {

	private Context mContext;
	/**
	 * Compared with mstrOperation in handleModify: "1" hides this panel and "3" shows it again.
	 */
	private final static String CHILD_VIDEO_STATE_APPROVE = "1";
	private final static String CHILD_VIDEO_STATE_KICK = "3";
	private final static String LOG_TAG = "ChildVideoView";
	// 控制显示的view的显示状态
	private static final int VIEW_STATE_IDLE = 0;
	private static final int VIEW_STATE_LOADING = 1;
	private static final int VIEW_STATE_CONNECTING = 2;
	private static final int VIEW_STATE_PLAYING = 3;
	private static final int VIEW_STATE_OPTION = 4;
	// 用户申请的状态
	private static final int APPLYER_STATE_APPLYING = 0;
	private static final int APPLYER_STATE_APPROVE = 1;
	private static final int APPLYER_STATE_REJECT = 2;
	private static final int APPLYER_STATE_KICK = 3;
	private static final int APPLYER_STATE_TIMEOUT = 4;
	private static final int APPLYER_STATE_PLAYING = 5;
	private static final int APPLYER_STATE_FINISH = 6;
	private static final int APPLYER_STATE_OUT = 7;

	private RelativeLayout rl_RecordMain = null;
	private RelativeLayout rl_RecordApply = null;
	private RelativeLayout rl_RecordLoading = null;
	private RelativeLayout rl_RecordConnecting = null;
	private RelativeLayout rl_RecordOption = null;

	private static final int SHOW_OPTION_VIEW = 1;
	private static final int HIDE_OPTION_VIEW = 2;
	/**
	 * The first surface is shrunk to 1x1 in initViews and receives startPreview, while the second
	 * is passed to setPreview2.
	 */
	private SurfaceView sv_RecordSurface = null;
	private SurfaceView sv_RecordSurface2 = null;

	private ImageView iv_Apply = null;
	private ImageView iv_Load_Cancel = null;
	private ImageView iv_Connect_Cancel = null;
	private ImageView iv_Camera = null;
	private ImageView iv_Exit = null;
	private ImageView iv_loading = null;
	private ImageView iv_connectting = null;

	/**
	 * Set in onStartRtmp before Start and kept in sync by the started and stopped callbacks; it
	 * stops onStartRtmp from starting twice.
	 */
	private boolean mIsRtmpStarted = false;
	/**
	 * Cleared by RTMP error reasons 8 and 9; while either is false, the apply button only shows
	 * toasts, until initParams sets both back to true.
	 */
	private boolean mAudioValide = true;
	private boolean mCameraValide = true;

	/**
	 * oldViewState holds the state currently shown so repeats are skipped, and -1 forces the next
	 * request through; lastViewState holds a state saved by handleModify for restoring later.
	 */
	private int oldViewState = -1;
	private int lastViewState = -1;
	// 1: applying to join, 2: quit by the user
	private int applyJoinChildVideoState = -1;
	private final static int SHOW_GUIDE_ONE_VIEW = 3;
	private final static int SHOW_GUIDE_TWO_VIEW = 4;
	/**
	 * Delay in milliseconds for the option auto-hide and both guide popups.
	 */
	private final static int VIEW_SHOW_TIMEOUT = 2000;
	/**
	 * Copied from show()'s first argument whenever visibility changes; when true, the child-finish
	 * notify does not reopen the panel.
	 */
	private boolean mClosedByHost = false;
	/**
	 * Update time of the user's last apply-list entry, sent as a string to RefreshApplyList on
	 * each refresh notify.
	 */
	private long mUpdateTime = 0;

	/**
	 * The handler is bound to the looper of the thread that builds this view, so all its messages
	 * run on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case SHOW_OPTION_VIEW:
				showRecordView(VIEW_STATE_OPTION);
				// The pending hide is removed before a new one is posted, so each tap restarts the
				// timer: a click at 0 ms shows the options at 200 ms, and they hide at 2200 ms.
				mHandler.removeMessages(HIDE_OPTION_VIEW);
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(HIDE_OPTION_VIEW),
						VIEW_SHOW_TIMEOUT);
				break;
			case HIDE_OPTION_VIEW:
				// Going back to PLAYING passes through the guard in showRecordView, so after the
				// user has quit the hide does nothing.
				showRecordView(VIEW_STATE_PLAYING);
				break;
			case SHOW_GUIDE_ONE_VIEW:
				new VideoPlayerGuideHelper(mContext, 1);
				break;
			case SHOW_GUIDE_TWO_VIEW:
				new VideoPlayerGuideHelper(mContext, 2);
				break;
			default:
				break;
			}
		}
	};

	public ChildVideoView(Context context) {
		super(context);
	}

	public ChildVideoView(Context Context, AttributeSet attrs) {
		super(Context, attrs);
	}

	public ChildVideoView(Context Context, AttributeSet attrs, int defStyle) {
		super(Context, attrs, defStyle);
	}

	/**
	 * Must run after inflation because initViews looks up the children; if the record client
	 * reports camera 0, it switches camera once.
	 */
	public void init(Context Context) {
		initViews(Context);
		if (LogicLayer.Instance(null).GetRecordClient().GetCamera() == 0) {
			LogicLayer.Instance(null).GetRecordClient().SwitchCamera();
		}
	}

	/**
	 * These four types are notifies. The E_DS_REFRESHAPPLYLIST result instead comes back through
	 * RefreshApplyList, which passes this as the callback.
	 */
	public void addMessageListener() {
		DSManager
				.Instance()
				.AddMessageListener(
						IDSManager.DS_TYPE.E_DS_NOTIFY_JOIN_MULTI_VIDEO, this);

		DSManager.Instance().AddMessageListener(
				IDSManager.DS_TYPE.E_DS_MODIFYAPPLYSTATUS, this);

		DSManager.Instance().AddMessageListener(
				IDSManager.DS_TYPE.E_DS_NOTIFY_REFRESH_MULTI_VIDEO_APPLY_LIST,
				this);

		DSManager.Instance().AddMessageListener(
				IDSManager.DS_TYPE.E_DS_NOTIFY_CHILD_VIDEO_FINISH, this);
	}

	/**
	 * Mirrors addMessageListener type by type, so DSManager no longer calls this view for any of
	 * the four.
	 */
	public void deleteMessageListener() {
		DSManager.Instance().DeleteMessageListener(
				IDSManager.DS_TYPE.E_DS_NOTIFY_JOIN_MULTI_VIDEO, this);

		DSManager.Instance().DeleteMessageListener(
				IDSManager.DS_TYPE.E_DS_MODIFYAPPLYSTATUS, this);

		DSManager
				.Instance()
				.DeleteMessageListener(
						IDSManager.DS_TYPE.E_DS_NOTIFY_REFRESH_MULTI_VIDEO_APPLY_LIST,
						this);

		DSManager
				.Instance()
				.DeleteMessageListener(
						IDSManager.DS_TYPE.E_DS_NOTIFY_CHILD_VIDEO_FINISH, this);
	}

	/**
	 * oldViewState is reset first so the following showRecordView is not skipped. For example, if
	 * handleModify saved LOADING and then hid the panel, show(false, VISIBLE) restores LOADING
	 * here and clears the saved value.
	 */
	private void initParams(boolean isShow) {
		mIsRtmpStarted = false;
		mAudioValide = true;
		mCameraValide = true;
		mUpdateTime = 0;
		oldViewState = -1;
		applyJoinChildVideoState = -1;

		LOGD("0000000000", "isShow = " + isShow + "  lastViewState = "
				+ lastViewState);
		if (isShow && lastViewState != -1) {
			showRecordView(lastViewState);
			lastViewState = -1;
		} else {
			showRecordView(VIEW_STATE_IDLE);
		}

	}

	private void initViews(Context context) {
		mContext = context;
		rl_RecordMain = (RelativeLayout) findViewById(R.id.rela_record_main);
		rl_RecordApply = (RelativeLayout) findViewById(R.id.rela_record_apply);
		rl_RecordLoading = (RelativeLayout) findViewById(R.id.rela_record_loading);
		rl_RecordConnecting = (RelativeLayout) findViewById(R.id.rela_record_connecting);
		rl_RecordOption = (RelativeLayout) findViewById(R.id.rela_record_option);

		sv_RecordSurface = (SurfaceView) findViewById(R.id.main_record_surface);
		// A 1x1 size keeps the main preview surface alive without taking visible space.
		RelativeLayout.LayoutParams parmas = new RelativeLayout.LayoutParams(1,
				1);
		sv_RecordSurface.setLayoutParams(parmas);
		sv_RecordSurface2 = (SurfaceView) findViewById(R.id.main_record_surface2);
		iv_Apply = (ImageView) findViewById(R.id.img_click_apply);
		iv_Load_Cancel = (ImageView) findViewById(R.id.img_apply_cancel);
		iv_Connect_Cancel = (ImageView) findViewById(R.id.img_connecting_cancel);
		iv_Camera = (ImageView) findViewById(R.id.image_change_camera);
		iv_Exit = (ImageView) findViewById(R.id.image_applyer_exit);
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		// Both spinner animations loop from init onward, whatever the visibility of their layers.
		AnimationDrawable mAnimation = (AnimationDrawable) iv_loading
				.getBackground();
		mAnimation.setOneShot(false);
		mAnimation.start();
		iv_connectting = (ImageView) findViewById(R.id.iv_connectting);
		mAnimation = (AnimationDrawable) iv_connectting.getBackground();
		mAnimation.setOneShot(false);
		mAnimation.start();

		// onTouch is never registered here; only the main area and five buttons report clicks.
		rl_RecordMain.setOnClickListener(this);
		iv_Apply.setOnClickListener(this);
		iv_Load_Cancel.setOnClickListener(this);
		iv_Connect_Cancel.setOnClickListener(this);
		iv_Camera.setOnClickListener(this);
		iv_Exit.setOnClickListener(this);
	}

	private void showRecordView(int state) {
		// Repeating the current state does nothing. After a user quit (state 2), PLAYING requests
		// from late server statuses are ignored.
		if (oldViewState == state
				|| (applyJoinChildVideoState == 2 && state == VIEW_STATE_PLAYING))
			return;
		oldViewState = state;
		switch (state) {
		// IDLE cancels a pending hide so the option timer cannot switch the view back to PLAYING.
		case VIEW_STATE_IDLE:
			mHandler.removeMessages(HIDE_OPTION_VIEW);
			sv_RecordSurface.setVisibility(GONE);
			sv_RecordSurface2.setVisibility(GONE);
			rl_RecordMain.setVisibility(GONE);
			rl_RecordLoading.setVisibility(GONE);
			rl_RecordConnecting.setVisibility(GONE);
			rl_RecordOption.setVisibility(GONE);
			rl_RecordApply.setVisibility(VISIBLE);
			break;
		case VIEW_STATE_LOADING:
			sv_RecordSurface.setVisibility(GONE);
			sv_RecordSurface2.setVisibility(GONE);
			rl_RecordMain.setVisibility(GONE);
			rl_RecordApply.setVisibility(GONE);
			rl_RecordConnecting.setVisibility(GONE);
			rl_RecordOption.setVisibility(GONE);
			rl_RecordLoading.setVisibility(VISIBLE);
			break;
		case VIEW_STATE_CONNECTING:
			sv_RecordSurface.setVisibility(GONE);
			sv_RecordSurface2.setVisibility(GONE);
			rl_RecordMain.setVisibility(GONE);
			rl_RecordApply.setVisibility(GONE);
			rl_RecordLoading.setVisibility(GONE);
			rl_RecordOption.setVisibility(GONE);
			rl_RecordConnecting.setVisibility(VISIBLE);
			break;
		case VIEW_STATE_PLAYING:
			rl_RecordApply.setVisibility(GONE);
			rl_RecordLoading.setVisibility(GONE);
			rl_RecordConnecting.setVisibility(GONE);
			rl_RecordOption.setVisibility(GONE);
			sv_RecordSurface.setVisibility(VISIBLE);
			sv_RecordSurface2.setVisibility(VISIBLE);
			rl_RecordMain.setVisibility(VISIBLE);
			break;
		// OPTION is PLAYING plus the option layer, and it leaves the auto-hide message pending.
		case VIEW_STATE_OPTION:
			rl_RecordApply.setVisibility(GONE);
			rl_RecordLoading.setVisibility(GONE);
			rl_RecordConnecting.setVisibility(GONE);
			sv_RecordSurface.setVisibility(VISIBLE);
			sv_RecordSurface2.setVisibility(VISIBLE);
			rl_RecordMain.setVisibility(VISIBLE);
			rl_RecordOption.setVisibility(VISIBLE);
			break;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Any running preview is stopped first. The sub stream and second preview are set before
		// startPreview, so the restart uses both surfaces.
		if (LogicLayer.Instance(null).GetRecordClient().IsPreviewStarted()) {
			LogicLayer.Instance(null).GetRecordClient().stopPreview();
		}
		LogicLayer.Instance(null).GetRecordClient().setSubStream(true);
		LogicLayer.Instance(null).GetRecordClient().setPreview2(sv_RecordSurface2);
		LogicLayer.Instance(null).GetRecordClient().startPreview(sv_RecordSurface);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The preview depends on this surface, so it is stopped as soon as the surface goes.
		LogicLayer.Instance(null).GetRecordClient().stopPreview();
	}

	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
		switch (aiType) {
		case E_DS_LIVEGETPUSHURL: {
			DSGetPushUrlResult result = (DSGetPushUrlResult) aoResult;
			// The URL is stored even on failure, but streaming starts only when miNetError is 1
			// and the URL is non-empty.
			LogicLayer.Instance(null).SetLivePushUrl(result.mstrPushUrl);
			if (result.miNetError == 1
					&& result.mstrPushUrl != null
					&& result.mstrPushUrl.length() > 0) {
				LogicLayer.Instance(null).GetRecordClient()
						.setVideoOutSize(176, 144, 200 * 1024);
				toggleStream(0);
			}
		}
			break;
		case E_DS_REFRESHAPPLYLIST: {
			DSRefreshApplyListResult theResult = (DSRefreshApplyListResult) aoResult;
			LOGD("tcp", " theResult.mApplyList.size() = "
					+ theResult.mApplyList.size());
			// Only the first entry is read, and it is skipped if it belongs to another user; the
			// player's getVideoInfo still runs afterwards in both cases.
			if (theResult.mApplyList.size() > 0) {
				ApplyInfo theInfo = theResult.mApplyList.get(0);
				String userCikeID = DSManager.Instance().GetUserInfo().mstrCikeID;
				if (!userCikeID.equals(theInfo.mstrDorretiaID))
					break;
				// Saved so the next refresh request passes this entry's update time.
				mUpdateTime = theInfo.mlUpdatetime;
				LOGD("tcp", " theInfo.miStatus = " + theInfo.miStatus);
				switch (theInfo.miStatus) {
				case APPLYER_STATE_APPLYING:
					showRecordView(VIEW_STATE_LOADING);
					break;
				case APPLYER_STATE_APPROVE:
					// On approval, publishing starts with the push URL carried in the entry;
					// onStartRtmp ignores repeat approvals.
					onStartRtmp(theInfo.mstrPushUrl);
					break;
				case APPLYER_STATE_TIMEOUT:
				case APPLYER_STATE_FINISH:
				case APPLYER_STATE_REJECT:
					showRecordView(VIEW_STATE_IDLE);
					break;
				case APPLYER_STATE_PLAYING:
					showRecordView(VIEW_STATE_PLAYING);
					if (VideoPlayerGuideHelper
							.showCheck("childvideo_guide_second"))
						mHandler.sendMessageDelayed(
								mHandler.obtainMessage(SHOW_GUIDE_TWO_VIEW),
								VIEW_SHOW_TIMEOUT);
					break;
				// On a kick, the flag is cleared before Stop so a later approval can start again.
				case APPLYER_STATE_KICK:
					mIsRtmpStarted = false;
					LogicLayer.Instance(null).GetRecordClient().Stop();
					showRecordView(VIEW_STATE_IDLE);
					break;
				}
			}
			if (mContext instanceof VideoPlayer2) {
				((VideoPlayer2) mContext).getVideoInfo();
			}
		}
			break;
		case E_DS_MODIFYAPPLYSTATUS:
			LOGD(LOG_TAG, "OnCallBack()," + "E_DS_MODIFYAPPLYSTATUS");
			DSModifyApplyStatusResult mDSModifyApplyStatusResult = (DSModifyApplyStatusResult) aoResult;
			handleModify(mDSModifyApplyStatusResult);
			break;
		case E_DS_NOTIFY_JOIN_MULTI_VIDEO:
			LOGD(LOG_TAG, "OnCallBack()," + "E_DS_NOTIFY_JOIN_MULTI_VIDEO");
			DSJoinMultiVideoNotifyResult mDSJoinMultiVideoNotifyResult = (DSJoinMultiVideoNotifyResult) aoResult;
			handleJoinMultiVideo(mDSJoinMultiVideoNotifyResult);
			break;

		case E_DS_NOTIFY_CHILD_VIDEO_FINISH:
			LOGD(LOG_TAG, "OnCallBack()," + "E_DS_NOTIFY_CHILD_VIDEO_FINISH");
			// show(false, VISIBLE) does nothing if the panel is already visible; a host close
			// blocks the reopen.
			if (!mClosedByHost)
				show(false, View.VISIBLE);
			if (mContext instanceof VideoPlayer2) {
				((VideoPlayer2) mContext).getVideoInfo();
			}
			break;

		case E_DS_NOTIFY_REFRESH_MULTI_VIDEO_APPLY_LIST:
			// A refresh notify only sends a request; its reply comes back as E_DS_REFRESHAPPLYLIST
			// above, which then updates the view.
			VideoInfo mVideoInfo = ((VideoPlayer2) mContext)
					.getCurrentVideoInfo();
			DSManager.Instance().RefreshApplyList(mVideoInfo.mstrVideoID,
					mUpdateTime + "", this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRtmpClientError(int reason, int streamType, Exception e) {
		// Every error first closes the child session. Reasons 8 and 9 also show a toast and clear
		// a flag that blocks applying again.
		childClose();
		switch (reason) {
		case 8:
			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.mac_error),
					Toast.LENGTH_SHORT).show();
			mAudioValide = false;
			break;
		case 9:
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							R.string.dialog_connect_camera_error),
					Toast.LENGTH_SHORT).show();
			mCameraValide = false;
			break;
		default:
			break;
		}
	}

	@Override
	public void onRtmpClientPreviewStarted() {
	}

	@Override
	public void onRtmpClientStarted() {
		mIsRtmpStarted = true;
	}

	@Override
	public void onRtmpClientStopped() {
		mIsRtmpStarted = false;
	}

	@Override
	public void onRtmpClientConfiged(RtmpClientParam aParam) {
		// Stores the client's configuration in LogicLayer.
		LogicLayer.Instance(null).SetRtmpConfig(aParam);
	}

	@Override
	public void onRtmpClientUseParamChange(RtmpClientParam aParam) {
	}

	@Override
	public int onRtmpGetWindowOrientation() {
		// Reports the current display rotation of the player's window.
		return ((VideoPlayer2) mContext).getWindowManager().getDefaultDisplay()
				.getRotation();
	}

	@Override
	public int onRtmpClientOrientationLandSpace() {
		return 0;
	}

	@Override
	public void onRtmpClientGetPic(Bitmap aBitmap) {
	}

	@Override
	public void onRtmpClientVideoBitrateChange(boolean abNeedStop,
			int aiChangeToBitrate) {
		// This stops the stream only when asked, and nothing here restarts it at the new bitrate.
		if (abNeedStop) {
			LogicLayer.Instance(null).GetRecordClient().Stop();
		}
	}

	@Override
	public void onRtmpClientVideokbps(int aikbps) {
	}

	@Override
	public void onClick(View v) {
		// Read once up front because both the apply and the cancel branches send its video ID.
		VideoInfo mvideoInfo = ((VideoPlayer2) mContext)
				.getCurrentVideoInfo();
		switch (v.getId()) {
		case R.id.rela_record_main:
			mHandler.removeMessages(SHOW_OPTION_VIEW);
			// Removing and reposting with 200 ms merges rapid taps into one SHOW_OPTION_VIEW.
			mHandler.sendMessageDelayed(
					mHandler.obtainMessage(SHOW_OPTION_VIEW), 200);
			break;
		case R.id.img_click_apply:
			// The owner of the video is refused with a toast. Otherwise state 1 is set before the
			// request, which is sent with "1" and the current network speed.
			if (mAudioValide && mCameraValide) {
				String videoCikeID = ((VideoPlayer2) mContext)
						.getCurrentVideoInfo().mstrDorretiaID;
				String ownerCikeID = DSManager.Instance().GetUserInfo().mstrCikeID;
				if (ownerCikeID.equals(videoCikeID)) {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.toast_connect_with_owner_not_allowed),
							Toast.LENGTH_SHORT).show();
					break;
				}
				applyJoinChildVideoState = 1;
				String speed = ((VideoPlayer2) mContext)
						.getCurrentNetworkSpeed();
				LOGD("000000000", "ApplyJoinChildVideo, speed = " + speed);
				DSManager.Instance().ApplyJoinChildVideo(mvideoInfo.mstrVideoID,
						"1", speed, this);
			} else {
				if (!mAudioValide) {
					Toast.makeText(
							mContext,
							mContext.getResources()
									.getString(R.string.mac_error),
							Toast.LENGTH_SHORT).show();
				}
				if (!mCameraValide) {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.dialog_connect_camera_error),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.image_change_camera:
			LogicLayer.Instance(null).GetRecordClient().SwitchCamera();
			break;
		case R.id.image_applyer_exit:
		case R.id.img_apply_cancel:
		case R.id.img_connecting_cancel:
			// State 2 is set first so PLAYING from any late status is refused. The stream and
			// preview are stopped, the view goes idle, and "2" is sent for the video.
			applyJoinChildVideoState = 2;
			LogicLayer.Instance(null).GetRecordClient().Stop();
			LogicLayer.Instance(null).GetRecordClient().stopPreview();
			showRecordView(VIEW_STATE_IDLE);
			LOGD("tcp", "quit child video");
			DSManager.Instance().ApplyJoinChildVideo(mvideoInfo.mstrVideoID,
					"2", "", this);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	public void show(boolean isTure, int showState) {
		LOGD("000000000000", "this.getVisibility() = " + getVisibility());
		// Acts only when visibility actually changes. Showing resets state and may schedule the
		// first guide, while hiding stops the stream and preview before resetting; setVisibility
		// comes last.
		if (getVisibility() != showState) {
			mClosedByHost = isTure;
			if (showState == View.VISIBLE) {
				initParams(true);
				if (VideoPlayerGuideHelper
						.showCheck("childvideo_guide_one"))
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(SHOW_GUIDE_ONE_VIEW),
							VIEW_SHOW_TIMEOUT);
			} else {
				if (LogicLayer.Instance(null).GetRecordClient().IsStarted()) {
					LogicLayer.Instance(null).GetRecordClient().Stop();
					LogicLayer.Instance(null).GetRecordClient()
							.stopPreview();
				}
				// A preview can run without a stream, so it is checked separately after the stream
				// check.
				if (LogicLayer.Instance(null).GetRecordClient()
						.IsPreviewStarted()) {
					LogicLayer.Instance(null).GetRecordClient().stopPreview();
				}
				initParams(false);
			}
			setVisibility(showState);
		}
	}

	public boolean isRtmpStarted() {
		return mIsRtmpStarted;
	}

	/**
	 * Stops the stream and the preview, withdraws the apply with "2" and no callback only while
	 * state is 1, then returns to IDLE.
	 */
	public void childClose() {
		if (LogicLayer.Instance(null).GetRecordClient().IsStarted()) {
			LogicLayer.Instance(null).GetRecordClient().Stop();
		}
		if (LogicLayer.Instance(null).GetRecordClient().IsPreviewStarted()) {
			LogicLayer.Instance(null).GetRecordClient().stopPreview();
		}
		VideoInfo mvideoInfo = ((VideoPlayer2) mContext)
				.getCurrentVideoInfo();
		if (applyJoinChildVideoState == 1
				&& mvideoInfo != null) {
			DSManager.Instance().ApplyJoinChildVideo(mvideoInfo.mstrVideoID,
					"2", "", null);
			applyJoinChildVideoState = -1;
		}
		showRecordView(VIEW_STATE_IDLE);
	}

	/**
	 * Acts only on a successful result for the current video, and only when the apply is another
	 * user's. Approval saves oldViewState and hides this panel; a kick shows it again. Any
	 * exception is printed and ignored.
	 */
	private void handleModify(DSModifyApplyStatusResult result) {
		try {
			VideoInfo mVideoInfo = ((VideoPlayer2) mContext)
					.getCurrentVideoInfo();
			if (result.miNetError == 1
					&& mVideoInfo.mstrVideoID.equals(result.mstrVideoID)) {
				CKUserLoginInfo mUserInfo = DSManager.Instance()
						.GetUserInfo();
				if (!mUserInfo.mstrCikeID.equals(result.mstrApplyDorretiaID)) {
					if (CHILD_VIDEO_STATE_APPROVE.equals(result.mstrOperation)) {
						LOGD("000000000000", "oldViewState = " + oldViewState);
						lastViewState = oldViewState;
						// 隐藏申请界面
						show(false, View.GONE);
					} else if (CHILD_VIDEO_STATE_KICK.equals(result.mstrOperation)) {
						// 重新出现申请界面
						show(false, View.VISIBLE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows LOADING only when the join notify succeeded for the current video and names this user.
	 */
	private void handleJoinMultiVideo(DSJoinMultiVideoNotifyResult result) {
		VideoInfo mVideoInfo = ((VideoPlayer2) mContext)
				.getCurrentVideoInfo();
		CKUserLoginInfo mUserInfo = DSManager.Instance()
				.GetUserInfo();
		try {
			if (result.miNetError == 1
					&& mVideoInfo.mstrVideoID.equals(result.mstrVideoID)) {
				if (mUserInfo.mstrCikeID.equals(result.mstrDorretiaID)) {
					showRecordView(VIEW_STATE_LOADING);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置辅流视频播放区域
	 * 
	 * @param x
	 *            //开始的x坐标
	 * @param y
	 *            //开始的y坐标
	 * @param viewWidth
	 *            //控件宽度
	 * @param viewHeight
	 *            //控件高度
	 * @param outWidth
	 *            //输出辅流视频宽度
	 * @param outHeight
	 *            //输出辅流视频高度
	 * @param shearWidth
	 *            //需要剪切的宽
	 * @param shearHeight
	 *            //需要剪切的高
	 */
	public void setSubStreamClipParams(int x, int y, int viewWidth,
			int viewHeight, int outWidth, int outHeight, int shearWidth,
			int shearHeight) {
		// Forwards the clip area for the sub stream unchanged to the record client.
		LogicLayer
				.Instance(null)
				.GetRecordClient()
				.setSubStreamClipParams(x, y, viewWidth, viewHeight, outWidth,
						outHeight, shearWidth, shearHeight);
	}

	private void onStartRtmp(String strPushUrl) {
		// Skipped if already streaming or if the user quit. The surface callback is registered so
		// surfaceCreated starts the preview, surface2 is drawn as an overlay, and the flag is set
		// before toggleStream.
		if (!mIsRtmpStarted && applyJoinChildVideoState != 2) {
			showRecordView(VIEW_STATE_PLAYING);
			LogicLayer.Instance(null).GetRecordClient().SetCallBack(this);
			sv_RecordSurface2.setZOrderMediaOverlay(true);
			sv_RecordSurface.getHolder().addCallback(this);
			LogicLayer.Instance(null).SetLivePushUrl(strPushUrl);
			mIsRtmpStarted = true;
			toggleStream(0);
		}
	}

	/**
	 * If the client is not started it starts, and it stops otherwise. Both callers here pass 0, so
	 * the output size and LogicLayer's push URL are set before every Start.
	 */
	private void toggleStream(int nType) {
		if (!LogicLayer.Instance(null).GetRecordClient().IsStarted()) {
			if (nType != 1) {
				LogicLayer.Instance(null).GetRecordClient()
						.setVideoOutSize(176, 144, 200 * 1024);
				String lstr = LogicLayer.Instance(null).GetLivePushUrl();
				LogicLayer.Instance(null).GetRecordClient()
						.SetUrlOrFileName(0, lstr);
			}
			LogicLayer.Instance(null).GetRecordClient().Start();
		} else {
			LogicLayer.Instance(null).GetRecordClient().Stop();
		}
	}

	/**
	 * Sends every log line here through LogicLayer's logger.
	 */
	private void LOGD(String tag, String msg) {
		LogicLayer.Instance(null).LOGD(tag, msg);
	}
}
