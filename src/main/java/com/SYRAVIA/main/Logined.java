package com.SYRAVIA.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.SwipeBack.SwipeBackActivity;
import com.SYRAVIA.SwipeBack.SwipeInit;
import com.SYRAVIA.ckkjvideo.R;
import com.nostra13.universalimageloader.core.ImageLoader;

// 已登录账号界面: 名字、头像、K币, 充值和退出登录
public class Logined extends SwipeBackActivity {

	private TextView m_textKCount;
	private SwipeInit m_swipeInit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logined);

		((TextView) findViewById(R.id.text_logined_name)).setText(getIntent().getStringExtra("name"));
		String strHeader = getIntent().getStringExtra("header");
		if (strHeader != null && strHeader.length() > 0)
			ImageLoader.getInstance().displayImage(strHeader, (ImageView) findViewById(R.id.img_logined_header));
		m_textKCount = (TextView) findViewById(R.id.text_logined_kcount);
		m_textKCount.setText(getIntent().getStringExtra("kcount"));

		findViewById(R.id.btn_logined_charge).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogicLayer.Instance(null).startKCharge(Logined.this, m_textKCount.getText().toString());
			}
		});
		findViewById(R.id.btn_logined_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 退出后以本设备用户重新登录, 结果由 LogicLayer 处理
				DSManager.Instance().LoginOut(LogicLayer.Instance(null));
				finish();
			}
		});

		// 滑动返回
		m_swipeInit = new SwipeInit(this, getSwipeBackLayout());
		m_swipeInit.InitSwipe();
	}
}
