/*
 * Implements the top control bar of the video player. It shows the clock and battery icon and has
 * back, report, collect, share and options buttons. init must run after the layout's children
 * exist and with a VideoPlayer2 activity as context, since views are looked up and the context is
 * cast to that activity. Collect and report clicks send asynchronous requests through DSManager,
 * and the answers come back in OnCallBack. show slides the bar in or out and can schedule its own
 * hide through the Handler. The battery receiver registered by init must be released with
 * unRegisterReceiver.
 */
package com.SYRAVIA.videoplayer.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.DSManager.IDSCallBack;
import com.SYRAVIA.DSManager.IDSManager;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.ResultData.DSSetCollectionResult;
import com.SYRAVIA.Util.CKKJPopWindowsManager;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.data.VideoInfo;
import com.SYRAVIA.main.CKKJPopShare;
import com.SYRAVIA.main.LogicLayer;
import com.SYRAVIA.main.OptAnimationLoader;
import com.SYRAVIA.videoplayer.VideoPlayer2;

public class VideoPlayerTopView extends RelativeLayout implements OnClickListener,
		IDSCallBack
{
	private static final String LOG_TAG = "VideoPlayerTopView";
	/**
	 * What code of the Handler message that triggers the timed auto-hide.
	 */
	private static final int HIDE_VIEW = 1;
	/**
	 * Compared with miSwitch in OnCallBack; the requests in onClick send the matching strings "1"
	 * and "2".
	 */
	private static final int ACTION_COLLECTION = 1;
	private static final int ACTION_UNCOLLECTION = 2;
	private AnimationSet mAnimTopIn;
	private AnimationSet mAnimTopOut;
	/**
	 * Stays null until initViews runs, so every method that uses it depends on init having been
	 * called.
	 */
	private Context mContext = null;

	private ImageView iv_back = null;
	private ImageView iv_report = null;
	private ImageView iv_danmu = null;
	private ImageView iv_collect = null;
	private ImageView iv_share = null;
	private ImageView iv_option = null;
	private ImageView iv_battery = null;

	private TextView tv_time = null;
	private TextView tv_channel_title = null;

	private CKKJPopShare mPopshare = null;
	private VideoPlayerOptionView mOptionViewStructor = null;
	private View mOptionView = null;

	/**
	 * Holds the last state requested through show, set before any animation runs.
	 */
	private boolean mIsShow = false;
	/**
	 * Placeholder replaced in initViews by the player's own VideoInfo object.
	 */
	private VideoInfo mCurrentVideoInfo = new VideoInfo();
	public VideoPlayerTopView(Context context)
	{
		super(context);
	}

	public VideoPlayerTopView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public VideoPlayerTopView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public VideoPlayerTopView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * initViews must come before registerReceiver because it is what assigns mContext.
	 * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current battery
	 * state to the receiver right away. Each call registers again, so pair it with
	 * unRegisterReceiver.
	 */
	public void init(Context context)
	{
		initViews(context);
		initAnimations(context);
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		mContext.registerReceiver(mIntentReceiver, iFilter);
	}

	/**
	 * Needs init to have run first: mContext is null before that, and Android throws
	 * IllegalArgumentException for a receiver that is not registered.
	 */
	public void unRegisterReceiver()
	{
		mContext.unregisterReceiver(mIntentReceiver);
	}

	private void initAnimations(Context context)
	{
		// The casts throw ClassCastException if the loaded resource is not an AnimationSet.
		mAnimTopIn = (AnimationSet) OptAnimationLoader.loadAnimation(context,
				(R.anim.player_push_top_in));
		mAnimTopOut = (AnimationSet) OptAnimationLoader.loadAnimation(context,
				(R.anim.player_push_top_out));
	}

	@SuppressWarnings("deprecation")
	private void initViews(Context context)
	{
		mContext = context;
		iv_back = (ImageView) findViewById(R.id.image_video_play_back);
		iv_report = (ImageView) findViewById(R.id.image_report);
		iv_danmu = (ImageView) findViewById(R.id.image_danmu);
		iv_collect = (ImageView) findViewById(R.id.image_collect);
		iv_share = (ImageView) findViewById(R.id.image_share);
		iv_option = (ImageView) findViewById(R.id.image_option);
		iv_battery = (ImageView) findViewById(R.id.iv_status_battery);
		tv_time = (TextView) findViewById(R.id.text_video_play_system_time);
		tv_channel_title = (TextView) findViewById(R.id.tv_channel_title);
		iv_back.setOnClickListener(this);
		iv_report.setOnClickListener(this);
		iv_danmu.setOnClickListener(this);
		iv_collect.setOnClickListener(this);
		iv_option.setOnClickListener(this);
		iv_share.setOnClickListener(this);

		// the player's own video info, which the player keeps up to date
		mCurrentVideoInfo = ((VideoPlayer2) mContext).getCurrentVideoInfo();
		// The starting icon reflects the collection flag of the video as the player holds it at
		// init time.
		if (((VideoPlayer2) mContext).getCurrentVideoInfo().mbIsCollection)
		{
			iv_collect
					.setImageResource(R.drawable.collect);
		} else
		{
			iv_collect
					.setImageResource(R.drawable.un_collect);
		}

		// Builds the options popup content once and reuses it, so later init calls do not rebuild
		// it.
		if (mOptionView == null)
		{
			mOptionViewStructor = new VideoPlayerOptionView(mContext);
			mOptionView = mOptionViewStructor.setup();
		}
	}

	@Override
	public void onClick(View v)
	{
		LOGD(LOG_TAG, "onClick()");
		// The field is never null (set at construction, then to the player's info in initViews),
		// so this branch only matters if a null is assigned elsewhere.
		if (mCurrentVideoInfo == null)
		{
			return;
		} else
		{
			switch (v.getId())
			{
				case R.id.image_report:
					// The result arrives as E_DS_REPORTBADREPORT in OnCallBack.
					DSManager.Instance().ReportBadReport(mCurrentVideoInfo.mstrVideoID, "",this);
					break;
				case R.id.image_video_play_back:
					((VideoPlayer2) mContext).finishVideoPlayer();
					break;
				case R.id.image_collect:
					// Sends "2" (uncollect) when the video is already collected, otherwise "1"
					// (collect).
					if (mCurrentVideoInfo.mbIsCollection)
					{
						DSManager.Instance().SetCollection(mCurrentVideoInfo.mstrVideoID, "2", this);
					}else
					{
						DSManager.Instance().SetCollection(mCurrentVideoInfo.mstrVideoID, "1", this);
					}
					// Keeps the button disabled until OnCallBack handles E_DS_SETCOLLECTION, which
					// blocks duplicate requests while one is pending.
					iv_collect.setClickable(false);
					break;

				case R.id.image_share:
					// Created lazily on first use, then the same popup is toggled on each click.
					if (mPopshare == null)
					{
						mPopshare = new CKKJPopShare((Activity) mContext,
								R.layout.video_play_share_1);
					}
					if (mPopshare.isShowing())
					{
						mPopshare.dismiss();
					} else
					{
						mPopshare.showAtLocation(
								(View) ((Activity) mContext).findViewById(R.id.frame_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
					break;

				case R.id.image_option:
					if (mOptionView != null && mOptionViewStructor != null)
					{
						// Resets the option controls before every display, so they reflect current
						// state.
						mOptionViewStructor.initViewState();
						CKKJPopWindowsManager.showOptionView(mContext,
								((Activity) mContext).findViewById(R.id.frame_main), mOptionView, 0, 0);
					}
					break;
			}
		}
	}

	/**
	 * Formats the hour and minute as zero-padded 24-hour time: 9:05 becomes "09:05" and 14:30
	 * stays "14:30".
	 */
	private void setSystemTime()
	{
		Time t = new Time();
		t.setToNow(); // 取得系统时间。
		String min = "";
		if (t.minute < 10)
		{
			min = '0' + String.valueOf(t.minute);
		} else
		{
			min = String.valueOf(t.minute);
		}
		String txt = "";
		if (t.hour < 10)
		{
			txt = '0' + String.valueOf(t.hour) + ':' + min;
		} else
		{
			txt = String.valueOf(t.hour) + ':' + min;
		}
		tv_time.setText(txt);
	}

	/**
	 * 电量的广播接收者
	 * */
	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))
			{
				// The raw level extra, defaulting to 0, with no scaling by EXTRA_SCALE; it is used
				// directly as the drawable level.
				int level = intent.getIntExtra("level", 0);
				// 获取当前的 充电 状态
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
						BatteryManager.BATTERY_STATUS_UNKNOWN);
				// 判断当前是否在充电
				boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
						|| status == BatteryManager.BATTERY_STATUS_FULL;
				// A full battery on the charger is treated like charging and shows the charge
				// icon, with no level applied.
				if (isCharging)
				{
					// 充电
					iv_battery
							.setImageResource(R.drawable.stat_sys_battery_charge);
				} else
				{
					// 放电
					iv_battery.setImageResource(R.drawable.stat_sys_battery);
					iv_battery.setImageLevel(level);
				}
			}
		}
	};

	/**
	 * Created when the view is constructed, so it posts to that thread's Looper.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case HIDE_VIEW:
					show(false, 0);
					break;
			}
		};
	};

	/**
	 * Runs when a DSManager request started in onClick completes.
	 */
	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult)
	{
		switch (aiType)
		{
			case E_DS_SETCOLLECTION:
				DSSetCollectionResult theResult = (DSSetCollectionResult) aoResult;
				// Tells whether the completed request was a collect (1) or an uncollect (2).
				int mAction = theResult.miSwitch;
				// The result is inspected only when miNetError is 1; otherwise the icon stays as
				// it is and no toast appears.
				if (theResult.miNetError == 1)
				{
					if (theResult.miResult == 1)
					{
						// 收藏('1')、取消收藏('2')
						if (mAction == ACTION_COLLECTION)
						{
							iv_collect.setImageResource(R.drawable.collect);
							LogicLayer.Instance(null).toastString(mContext,
									"ACTION_COLLECTION");
						} else if (mAction == ACTION_UNCOLLECTION)
						{
							iv_collect.setImageResource(R.drawable.un_collect);
							LogicLayer.Instance(null).toastString(mContext,
									"ACTION_UNCOLLECTION");
						}
					} else
					{
						Toast.makeText(mContext,
								getResources().getString(R.string.fail),
								Toast.LENGTH_SHORT).show();
					}
				}
				// The button is re-enabled whatever the outcome. mCurrentVideoInfo is not changed
				// here, so the next collect click depends on the player's object.
				iv_collect.setClickable(true);
				((VideoPlayer2) mContext).getVideoInfo();
				break;

			case E_DS_REPORTBADREPORT:
				// Shown for any report callback, without reading the result contents.
				Toast.makeText(mContext,mContext.getResources().getString(R.string.report_sucess),Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}
	
	/**
	 * A timeout of 0 shows the bar with no auto-hide. Any other value is a delay in milliseconds
	 * that replaces any pending hide: show(true, 3000) called twice restarts the 3 s countdown.
	 * Hiding cancels a pending hide. Either way, the player's video mark is told to show exactly
	 * when the bar is hidden.
	 */
	public void show(boolean isShow,int timeout){
		mIsShow = isShow;
		if(isShow){
			setSystemTime();
			startAnimation(mAnimTopIn);
			this.setVisibility(View.VISIBLE);
			
			if(timeout != 0){
				mHandler.removeMessages(HIDE_VIEW);
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(HIDE_VIEW),
						timeout);
			}
		}
		else{
			mHandler.removeMessages(HIDE_VIEW);
			startAnimation(mAnimTopOut);
			this.setVisibility(View.GONE);
		}
		
		((VideoPlayer2) mContext).setVideoMarkShow(mIsShow?false:true);
	}
	
	/**
	 * Reports the last requested state, which changes before the in or out animation finishes.
	 */
	public boolean isShowing(){
		return mIsShow;
	}
	
	public void setChannelTitle(String title){
		// Guards calls made before init has looked up the title view.
		if(tv_channel_title != null){
			tv_channel_title.setText(title);
		}
	}
	
	/**
	 * Routes debug logging through the LogicLayer singleton.
	 */
	private void LOGD(String tag, String msg)
	{
		LogicLayer.Instance(null).LOGD(tag, msg);
	}
}
