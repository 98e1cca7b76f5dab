/*
 * Fills the form from the Intent extras "name", "header" and "kcount", then each button starts a
 * request on DSManager or LogicLayer. The header URL read at start is sent with each rename, so a
 * rename keeps the picture the screen opened with. This screen itself never refreshes the name,
 * picture or count after a request.
 */
package com.SYRAVIA.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.SwipeBack.SwipeBackActivity;
import com.SYRAVIA.SwipeBack.SwipeInit;
import com.SYRAVIA.ckkjvideo.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// 已登录账号界面: 名字、头像、K币, 改名、换头像、充值和退出登录
public class Logined extends SwipeBackActivity {

	/**
	 * Request code for the picture picker, checked in onActivityResult.
	 */
	private static final int PICK_HEADER = 1;

	private TextView m_textKCount;
	private SwipeInit m_swipeInit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logined);

		final EditText theName = (EditText) findViewById(R.id.text_logined_name);
		theName.setText(getIntent().getStringExtra("name"));
		final String strHeader = getIntent().getStringExtra("header");
		// With no header URL, the layout's own picture stays.
		if (strHeader != null && strHeader.length() > 0)
			ImageLoader.getInstance().displayImage(strHeader, (ImageView) findViewById(R.id.img_logined_header));
		m_textKCount = (TextView) findViewById(R.id.text_logined_kcount);
		m_textKCount.setText(getIntent().getStringExtra("kcount"));

		// 改名和换头像都由个人页接收结果并显示
		findViewById(R.id.btn_logined_save_name).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strName = theName.getText().toString().trim();
				// A blank name sends nothing and shows no message.
				if (strName.length() > 0)
					DSManager.Instance().UpdateUserInfo(strName, strHeader, LogicLayer.Instance(null).GetCKKMain().GetPersonInfo());
			}
		});
		findViewById(R.id.img_logined_header).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_HEADER);
			}
		});
		findViewById(R.id.btn_logined_charge).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The top-up is started with the count as displayed text.
				LogicLayer.Instance(null).startKCharge(Logined.this, m_textKCount.getText().toString());
			}
		});
		findViewById(R.id.btn_logined_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 退出后以本设备用户重新登录, 结果由 LogicLayer 处理
				DSManager.Instance().LoginOut(LogicLayer.Instance(null));
				// The screen closes without waiting for the logout reply.
				finish();
			}
		});

		// 滑动返回
		m_swipeInit = new SwipeInit(this, getSwipeBackLayout());
		m_swipeInit.InitSwipe();
	}

	// 选中的图片存到本地后作为头像上传
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Another request code, a cancel or missing data returns without uploading.
		if (requestCode != PICK_HEADER || resultCode != RESULT_OK || data == null)
			return;
		// The copy goes to DSManager's local path for 4 as header.jpg, overwriting the last pick.
		File theFile = new File(DSManager.Instance().GetLocalPath(4), "header.jpg");
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(theFile);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0)
				out.write(buffer, 0, len);
			in.close();
			out.close();
		} catch (IOException e) {
			// If the copy fails, nothing is uploaded and no message is shown.
			return;
		}
		// Upload type 2 with an empty channel ID; CreateShow sends logos as type 3 with the
		// channel's ID.
		DSManager.Instance().UploadPic(2, "", theFile.getPath(), LogicLayer.Instance(null).GetCKKMain().GetPersonInfo());
	}
}
