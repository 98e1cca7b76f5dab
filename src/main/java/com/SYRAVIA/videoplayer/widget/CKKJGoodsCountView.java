/*
 * Shows a list of six count choices and reports the chosen count through a callback. Five entries
 * report a fixed count as soon as they are tapped. The first entry opens a digit keypad popup,
 * which sends the typed value to the same callback. setup() inflates the list and creates the
 * keypad panel once, so it must run before any taps are handled.
 */
package com.SYRAVIA.videoplayer.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.SYRAVIA.Interface.InputFinishInterface;
import com.SYRAVIA.Util.CKKJPopWindowsManager;
import com.SYRAVIA.ckkjvideo.R;

public class CKKJGoodsCountView extends View {
	
	private Context ctx = null;
	private TextView countItem_1,countItem_2,countItem_3,countItem_4,countItem_5,countItem_6;
	/**
	 * Last fixed count chosen; it keeps its value between taps and starts at "1".
	 */
	private String goodsCount = "1";
	
	private InputFinishInterface mFinishInterface = null;
	
	private View mDigitKeyPadView = null;
	
	public CKKJGoodsCountView(Context context,InputFinishInterface finishInterface){
		super(context);
		ctx = context;
		mFinishInterface = finishInterface;
	}
	
	 protected void onLayout(boolean changed, int l, int t, int r, int b){
	    	super.onLayout(changed,  l,  t,  r,  b);
	    }
	
	/**
	 * Returns a newly inflated list on each call, and the field references are rebound to it.
	 */
	public View setup(){
		View v = LayoutInflater.from(ctx).inflate(R.layout.video_player_goodscount_list, null);
		countItem_1 = (TextView) v.findViewById(R.id.tv_first);
		countItem_2 = (TextView) v.findViewById(R.id.tv_second);
		countItem_3 = (TextView) v.findViewById(R.id.tv_third);
		countItem_4 = (TextView) v.findViewById(R.id.tv_forth);
		countItem_5 = (TextView) v.findViewById(R.id.tv_fifth);
		countItem_6 = (TextView) v.findViewById(R.id.tv_sixth);
		
		myClickListener mOnClickListener = new myClickListener();
		countItem_1.setOnClickListener(mOnClickListener);
		countItem_2.setOnClickListener(mOnClickListener);
		countItem_3.setOnClickListener(mOnClickListener);
		countItem_4.setOnClickListener(mOnClickListener);
		countItem_5.setOnClickListener(mOnClickListener);
		countItem_6.setOnClickListener(mOnClickListener);
		
		// The keypad is created only on the first setup() and is limited to three digits. It is
		// given the same callback, so a custom count arrives exactly like a preset one.
		if(mDigitKeyPadView == null)
		    mDigitKeyPadView = new CKKJDigitKeyPad(ctx,3 ,mFinishInterface).setup();
		return v;
	}
	
	private class myClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Starts true so that preset entries report at once; the keypad entry turns it off
			// because that value arrives later from the pad.
			boolean isFinish = true;
			switch (v.getId()) {
				case R.id.tv_first:
					// custom count: the digit pad reports the value itself
					isFinish = false;
				    if(mDigitKeyPadView != null)
					    CKKJPopWindowsManager.showDigitPadView(ctx, ((Activity) ctx).findViewById(R.id.frame_main), mDigitKeyPadView, 0 ,0 );
					break;
				case R.id.tv_second:
					goodsCount = "188";
					break;
				case R.id.tv_third:
					goodsCount = "66";
					break;
				case R.id.tv_forth:
					goodsCount = "30";
					break;
				case R.id.tv_fifth:
					goodsCount = "10";
					break;
				case R.id.tv_sixth:
					goodsCount = "1";
					break;
			}
			if(isFinish && mFinishInterface != null)
			    mFinishInterface.onInputFinish(goodsCount);
			
		}
		
	}
	
}
