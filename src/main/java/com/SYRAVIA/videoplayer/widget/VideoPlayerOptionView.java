/*
 * Builds and drives the playback options panel: a danmu on/off switch, a brightness slider and a
 * music-stream volume slider. The View itself is only a holder; setup inflates the real panel,
 * binds the listeners, syncs the controls with the current system and player state, and returns
 * the panel for the caller to attach. The context must be a VideoPlayer2, since the danmu click
 * handler, initViewState and setScreenLight all cast it to read or change danmu and brightness
 * state.
 */
package com.SYRAVIA.videoplayer.widget;

import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.SYRAVIA.Util.SystemBrightManager;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.main.LogicLayer;
import com.SYRAVIA.videoplayer.VideoPlayer2;

/**
 * 此类用于显示（设置）播放选项中各个button的显示状态。
 */
public class VideoPlayerOptionView extends View {
	private static final String TAG = "VideoPlayerOptionView";
	
	private Context mContext = null;
	
	private ImageView iv_goodsSwitch = null;
	
	private ImageView iv_danmuSwitch = null;
	
	private SeekBar seekbar_light = null;
	
	private SeekBar seekbar_volume = null;
	
	/**
	 * The danmu state is toggled first and the player is then asked again, so the icon shows the
	 * state the player reports after the change.
	 */
	private OnClickListener myClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			
			switch(v.getId())
			{

			case R.id.iv_danmu_switch:
				((VideoPlayer2)mContext).setDanmuViewShow(!((VideoPlayer2)mContext).isDanmuViewShow());
				if(((VideoPlayer2)mContext).isDanmuViewShow())
				{
					iv_danmuSwitch.setImageResource(R.drawable.option_switch_on);
				}else{
					iv_danmuSwitch.setImageResource(R.drawable.option_switch_off);
				}
				
				break;
			}
		}
	};
	
	
	private SeekBar.OnSeekBarChangeListener mLightSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			LOGD(TAG, " mLightSeekBarListener, onProgressChanged, progress = " + progress);
			// Only drags by the user change brightness; progress set from code, as in
			// initViewState, is logged but ignored.
			if(fromUser)
			{
				setScreenLight(progress);
			}
		}
	};
	
	private SeekBar.OnSeekBarChangeListener mVolumeSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        	LOGD(TAG, " mVolumeSeekBarListener, onProgressChanged, progress = "+ progress);
        	if(fromUser)
        	{
        		AudioManager audiomanager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                // 参数 音频类型 progress  音量大小   
                audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                // 当前音量
                int currentVolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);  
                // Reads the volume back so the slider shows what the stream accepted; this
                // setProgress arrives with fromUser false, so it does not set the volume again.
                seekbar_volume.setProgress(currentVolume);
        	}
        }
    };
    
	public VideoPlayerOptionView(Context context) {
		super(context);
		
		mContext = context;
	}
	
	/**
	 * Left empty, so this holder view never positions children; the visible panel is the separate
	 * view returned by setup.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}
	
	public View setup(){
		// Inflated with no parent; adding the returned view to a hierarchy is left to the caller.
		View v = LayoutInflater.from(mContext)  
		        .inflate(R.layout.video_player_option_control, null); 
		// 初始化各个button的显示状态，背景图
		iv_goodsSwitch = (ImageView)v.findViewById(R.id.iv_goods_switch);
		iv_danmuSwitch = (ImageView)v.findViewById(R.id.iv_danmu_switch);
		seekbar_light = (SeekBar)v.findViewById(R.id.seekbar_light);
		seekbar_volume = (SeekBar)v.findViewById(R.id.seekbar_volume);

		iv_goodsSwitch.setOnClickListener(myClickListener);
		iv_danmuSwitch.setOnClickListener(myClickListener);
		seekbar_light.setOnSeekBarChangeListener(mLightSeekBarListener);
		seekbar_volume.setOnSeekBarChangeListener(mVolumeSeekBarListener);
		
		// Runs after the listeners are bound, but every setProgress here arrives with fromUser
		// false, so neither system brightness nor volume is changed.
		initViewState();
		return v;
	}
	
	public void initViewState()
	{
		// 初始化light seekbar
		seekbar_light.setProgress(SystemBrightManager.getBrightness((VideoPlayer2)mContext));
		
		// 初始化volume seekbar
		AudioManager audiomanager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // 最大音量  
        int maxVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
        // The maximum is set from the stream's own range before the progress, so the thumb
        // position is scaled to that range.
        seekbar_volume.setMax(maxVolume);
        // 当前音量
        int currentVolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);  
        seekbar_volume.setProgress(currentVolume);
        
        //Danmu switch 状态
        if(((VideoPlayer2)mContext).isDanmuViewShow())
		{
			iv_danmuSwitch.setImageResource(R.drawable.option_switch_on);
		}else{
			iv_danmuSwitch.setImageResource(R.drawable.option_switch_off);
		}
	}
	
	/**
	 * 设置当前屏幕亮度
	 * @param progress 亮度值
	 */
	public void setScreenLight(int progress)
	{
		// 先关闭自动亮度模式
		if (SystemBrightManager.isAutoBrightness((VideoPlayer2)mContext)) 
		{
			SystemBrightManager.stopAutoBrightness((VideoPlayer2)mContext);
		}
		
		// Clamps to 1..255 before applying: 0 becomes 1 and 300 becomes 255, and the clamped value
		// is both set and saved.
		if(progress < 1)
		{
			progress = 1;
		}
		else if(progress > 255)
		{
			progress = 255;
		}
		SystemBrightManager.setBrightness((VideoPlayer2)mContext, progress);
		SystemBrightManager.saveToSystemBrightness((VideoPlayer2)mContext, progress);
	}
	
	
	private void LOGD(String tag, String msg){
		LogicLayer.Instance(null).LOGD(tag, msg);
	}
}
