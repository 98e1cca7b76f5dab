/*
 * Popup menu of account-binding choices for phone, QQ, WeChat and Weibo sign-in. The constructor
 * attaches this class as the click handler for seven buttons. Each tap starts the matching login
 * flow, and the popup then closes.
 */
package com.SYRAVIA.videoplayer.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.ckkjvideo.weibo.WeiboLoginManager;
import com.SYRAVIA.main.CKKJPopupWindow;
import com.SYRAVIA.main.LogicLayer;
import com.SYRAVIA.main.LoginIn;

public class CKKJPopAccountBind extends CKKJPopupWindow implements View.OnClickListener {

	private Activity mContext = null;
	/**
	 * Passes the count_bind layout to the base popup, which exposes the inflated view as mMenuView
	 * for the button lookups below.
	 */
	public CKKJPopAccountBind(Activity context){
		super(context, null, R.layout.count_bind);
		mContext = context;
		mMenuView.findViewById(R.id.bind_phone).setOnClickListener(this);
		mMenuView.findViewById(R.id.bind_qq).setOnClickListener(this);
		mMenuView.findViewById(R.id.bind_weichat).setOnClickListener(this);
		mMenuView.findViewById(R.id.bind_weibo).setOnClickListener(this);
		mMenuView.findViewById(R.id.bind_twitter).setOnClickListener(this);
		mMenuView.findViewById(R.id.bind_facebook).setOnClickListener(this);
		mMenuView.findViewById(R.id.bind_cancle).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Twitter, Facebook and cancel have no case here, so tapping them only closes the popup.
		switch (v.getId()) {
		case R.id.bind_phone:
			mContext.startActivity(new Intent(mContext, LoginIn.class));
			break;
		case R.id.bind_qq:
			LogicLayer.Instance(null).GetCKKMain().QQLogin();
			break;
		case R.id.bind_weibo:
			WeiboLoginManager.Instance(null).WBLogin(mContext);
			break;
		case R.id.bind_weichat:
			// WeChat login starts only if the app is installed and supported; otherwise a toast
			// asks the user to install it.
			if(DSManager.Instance().IsWXAppInstalledAndSupported())
			    DSManager.Instance().WXLogin();
			else
				Toast.makeText(mContext, LogicLayer.Instance(null).GetCKKMain().getResources().getString(R.string.please_install_wechat), Toast.LENGTH_SHORT).show(); 
			break;
		}
		// Runs after every tap, whichever branch was taken.
		dismiss();
	}

}
