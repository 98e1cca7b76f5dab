/*
 * Turns typed text into a yellow right-to-left scrolling item on a running DanmakuView. The
 * constructor wires the text field and send button and tunes the shared
 * DanmakuGlobalConfig.DEFAULT, so those settings reach every view that uses that default, not just
 * this one. setDanmakuView must supply the view and parser first; until then addWatcherDanmaku
 * returns early, though the field is still cleared and the popup dismissed. Both the button and
 * the landscape Done key route the text through addWatcherDanmaku, which reports it to DSManager
 * and records it on the VideoPlayer2 activity.
 */
package com.SYRAVIA.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.videoplayer.VideoPlayer2;

import java.util.ArrayList;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;
import master.flame.danmaku.ui.widget.DanmakuView;

public class CKKJPopEditDanmaku extends CKKJPopEdit{

	private DanmakuView mDanmakuView = null; 
	private BaseDanmakuParser mParser = null; 
	private EditText mEdtDanmaKu = null;
	private Button mBtnSend = null;
	private Context mContext = null;
	private ArrayList<String> mListOwnerDanmu = new ArrayList<String>();
	public CKKJPopEditDanmaku(Activity context,
			View.OnClickListener itemsOnClick, int nLayoutID) {
		super(context, itemsOnClick, nLayoutID);
		mContext  = context;
		mEdtDanmaKu =(EditText) GetMenuView().findViewById(R.id.edit_pop_danmu_text);
		mBtnSend = (Button)GetMenuView().findViewById(R.id.btn_pop_send_danmu);
		mEdtDanmaKu.setOnEditorActionListener(mEditorActionListener);
		mBtnSend.setOnClickListener(mListener);
		
		// Duplicate merging is off, so an identical text sent twice gets two separate items.
		DanmakuGlobalConfig.DEFAULT.setDanmakuStyle(2, 3).setDuplicateMergingEnabled(false)
		.setMaximumVisibleSizeInScreen(80);
		
		// Runs after the chained call above, so 14 is the visible-count limit that stays in force.
		DanmakuGlobalConfig.DEFAULT.setMaximumVisibleSizeInScreen(14);
        DanmakuGlobalConfig.DEFAULT.scrollSpeedFactor =1.5f;
		// 设置顶部和底部弹幕隐藏
		DanmakuGlobalConfig.DEFAULT.setFTDanmakuVisibility(false);
		DanmakuGlobalConfig.DEFAULT.setFBDanmakuVisibility(false);
	}
	
	public void setDanmakuView(DanmakuView danmakuView,
			BaseDanmakuParser HttpParser) {
		mDanmakuView = danmakuView;
		mParser = HttpParser;
	}
	
	/**
	 * Only IME_ACTION_DONE in landscape sends; in portrait, Done does nothing here. Returning
	 * false leaves the action to the framework's default handling.
	 */
	private TextView.OnEditorActionListener mEditorActionListener =new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (actionId) {
			case EditorInfo.IME_ACTION_DONE://横屏时按完成键发送弹幕
				if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					final String strDanmu = mEdtDanmaKu.getText().toString();
					addWatcherDanmaku(true,strDanmu);
					mEdtDanmaKu.setText("");
					dismiss();
				}
			
		
			}
			return false;
		}
	};
	
	private View.OnClickListener  mListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			
			case R.id.btn_pop_send_danmu:
				final String strDanmu = mEdtDanmaKu.getText().toString();
				addWatcherDanmaku(true,strDanmu);
				mEdtDanmaKu.setText("");
				mEdtDanmaKu.clearFocus();
				dismiss();
				break;
			default:
				break;
			}
		}
	};
	private void addWatcherDanmaku( boolean islive,String strDanmu) {
		BaseDanmaku danmaku = DanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
		if (danmaku == null || mDanmakuView == null || mParser == null) {
			return;
		}
		danmaku.text = strDanmu;
		danmaku.padding = 5;
		danmaku.priority = 1;
		
		danmaku.isLive = islive;//区别于实时弹幕的直播弹幕
		// Times are in milliseconds on the view's clock: at 30000 the item is scheduled for 31200,
		// just ahead of the playhead.
		danmaku.time = mDanmakuView.getCurrentTime() + 1200;
		// Scales with screen density: a density of 2.0 gives 25 × 1.4 = 35, while 1.0 gives 10.
		danmaku.textSize = 25 * (mParser.getDisplayer().getDensity() - 0.6f);
		danmaku.textColor = Color.YELLOW;
		// Casts without the instanceof check used below, so a context that isn't a VideoPlayer2
		// throws ClassCastException here.
		String strVideoID = ((VideoPlayer2)mContext).getCurrentVideoInfo().mstrVideoID;
		long lTotalTime = 0;
		// The position reported to the server falls back to 0 when the player has no bottom view,
		// and it is sent as a decimal string.
		if(((VideoPlayer2)mContext).getBottomView() != null){
			lTotalTime = ((VideoPlayer2)mContext).getBottomView().getCurrentTime();
		}
		DSManager.Instance().ReleaseDanmuku(strVideoID, strDanmu, ""+lTotalTime, null);
		mDanmakuView.addDanmaku(danmaku);
		if(mContext instanceof VideoPlayer2)
			((VideoPlayer2)mContext).addOwerDanmakuList(strDanmu);
		
	}
}
