/*
 * Runs a phone-number registration screen with a phone field, two password fields and an SMS code
 * field, each paired with a clear icon and an error marker whose visibility the listeners set up
 * in InitView toggle as the user types or taps. The get-code button checks the number, starts a
 * ThreadPcTime countdown that decrements the shared m_nPcURLTime once per second and reports
 * through m_handleTime, and asks DSManager to send a code. The register button runs testPassword
 * and, when it passes, sends the registration request. DSManager answers through OnCallBack: a
 * successful registration triggers a login with the same phone and password, and a successful
 * login closes the activities other than the main one.
 */
package com.SYRAVIA.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYRAVIA.CKDialog.DialogContextDoubleButton;
import com.SYRAVIA.CikeApplication;
import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.DSManager.IDSCallBack;
import com.SYRAVIA.DSManager.IDSManager;
import com.SYRAVIA.ResultData.DSPostPhoneMsgResult;
import com.SYRAVIA.ResultData.DSRegPhoneUserResult;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.SwipeBack.SwipeBackActivity;
import com.SYRAVIA.SwipeBack.SwipeInit;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.common.Utils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Register extends SwipeBackActivity implements IDSCallBack {
	public static final int WAIT_TIME = 60;

	private SwipeInit m_swipeInit;
	
	public TextView m_textPhoneRegistered;			//“该手机号码已被注册”
	public TextView m_textPhoneError;				//“手机号码不正确”
	public EditText m_editPhoneInput;				//手机号输入框
	public ImageView m_imgClearPhone;				//清除手机号
	
	public EditText m_editPhonePassword_1;			//第一个密码输入框
	public EditText m_editPhonePassword_2;			//第二个密码输入框
	public ImageView m_imgClearPassword_1;			//清除密码1
	public ImageView m_imgClearPassword_2;			//清除密码2
	public ImageView m_imgPasswordDiff_1;			//密码1
	public ImageView m_imgPasswordDiff_2;			//密码2
	
	Button m_btnGetCodes;							//获取验证码按钮
	public EditText m_editCodes;					//验证码输入框
	public ImageView m_imgClearCodes;				//清除验证码按钮
	public ImageView m_imgCodeError;				//验证码错误
	
	public Button m_btnRegister;					//注册按钮

	//计时布局；
	public int m_nPcURLTime = 60; // 计时发送数字
	public ThreadPcTime m_threadPc; // 计时发送线程

	/**
	 * Created without a looper argument, so it handles messages on the thread that constructs the
	 * activity, which lets the countdown thread update the button through it. Message 1 shows the
	 * remaining seconds padded to two digits, so 9 becomes "09s" and 42 stays "42s"; message 2
	 * restores the original label, black text and clickability.
	 */
	Handler m_handleTime = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String strSecond = "";
				if (m_nPcURLTime < 10) {
					strSecond = "0" + m_nPcURLTime;
				} else {
					strSecond = "" + m_nPcURLTime;
				}

				m_btnGetCodes.setText(strSecond + "s");
			} else if (msg.what == 2) {
				m_btnGetCodes.setText(getResources().getString(R.string.login_password4));
				m_btnGetCodes.setTextColor(Color.BLACK);
				m_btnGetCodes.setClickable(true);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.count_register);
		InitView();
		
		m_swipeInit = new SwipeInit(this, getSwipeBackLayout());
		m_swipeInit.InitSwipe();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the countdown thread, which would otherwise keep sleeping and posting button
		// updates after the screen is gone.
		stopThread();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void InitView() {
		m_textPhoneRegistered = (TextView) findViewById(R.id.text_phone_error_1);
		m_textPhoneError = (TextView) findViewById(R.id.text_phone_error_2);
		
		m_imgClearPhone = (ImageView) findViewById(R.id.img_clear_phone_input);
		m_imgClearPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text also fires the watcher below, which hides this icon and both
				// phone error messages again.
				m_editPhoneInput.setText("");
				m_imgClearPhone.setVisibility(View.GONE);
			}
		});

		m_editPhoneInput = (EditText) findViewById(R.id.edit_phone);
		m_editPhoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					s.length();
				}

				if (s.length() <= 0) {
					m_imgClearPhone.setVisibility(View.GONE);
				} else {
					m_imgClearPhone.setVisibility(View.VISIBLE);
				}

				// Any edit hides both phone error messages, so a stale invalid or
				// already-registered notice disappears once the number changes.
				m_textPhoneError.setVisibility(View.GONE);
				m_textPhoneRegistered.setVisibility(View.GONE);
			}
		});
		m_editPhoneInput.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping a non-empty field hides both phone errors and brings back the clear icon
				// that a failed number check hid.
				if (m_editPhoneInput.getText().toString().length() > 0) {
					m_textPhoneError.setVisibility(View.GONE);
					m_textPhoneRegistered.setVisibility(View.GONE);
					
					m_imgClearPhone.setVisibility(View.VISIBLE);
				}
			}
		});
		
		m_imgClearPassword_1 = (ImageView) findViewById(R.id.img_clear_password_1);
		m_imgClearPassword_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_editPhonePassword_1.setText("");
				m_imgClearPassword_1.setVisibility(View.GONE);
			}
		});
		m_imgPasswordDiff_1 = (ImageView) findViewById(R.id.img_password_diff_1);
		m_editPhonePassword_1 = (EditText) findViewById(R.id.edit_password_1);
		//隐藏输入框内容为 * 号
		m_editPhonePassword_1.setTransformationMethod(PasswordTransformationMethod.getInstance());
		m_editPhonePassword_1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					s.length();
				}

				// Editing hides the mismatch marker whatever the length; the clear icon appears
				// only while the field holds text.
				if (s.length() <= 0) {
					m_imgPasswordDiff_1.setVisibility(View.GONE);
					m_imgClearPassword_1.setVisibility(View.GONE);
				}
				else {
					m_imgPasswordDiff_1.setVisibility(View.GONE);
					m_imgClearPassword_1.setVisibility(View.VISIBLE);
				}
			}
		});
		// Shared by the first password field, its mismatch marker and the enclosing row, so
		// tapping any of them dismisses the marker; an empty field leaves the clear icon
		// INVISIBLE, which keeps its layout space, unlike GONE.
		OnClickListener listenEditPassword_1 = new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_imgPasswordDiff_1.setVisibility(View.GONE);
				if (m_editPhonePassword_1.getText().toString().length() > 0) {
					m_imgClearPassword_1.setVisibility(View.VISIBLE);
				} else {
					m_imgClearPassword_1.setVisibility(View.INVISIBLE);
				}
			}
		};
		m_editPhonePassword_1.setOnClickListener(listenEditPassword_1);
		m_imgPasswordDiff_1.setOnClickListener(listenEditPassword_1);
		findViewById(R.id.rela_password_1).setOnClickListener(listenEditPassword_1);
		
		m_imgClearPassword_2 = (ImageView) findViewById(R.id.img_clear_password_2);
		m_imgClearPassword_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_editPhonePassword_2.setText("");
				m_imgClearPassword_2.setVisibility(View.GONE);
			}
		});
		m_imgPasswordDiff_2 = (ImageView) findViewById(R.id.img_password_diff_2);
		m_editPhonePassword_2 = (EditText) findViewById(R.id.edit_password_2);
		m_editPhonePassword_2.setTransformationMethod(PasswordTransformationMethod.getInstance());
		m_editPhonePassword_2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					s.length();
				}

				if (s.length() <= 0) {
					m_imgClearPassword_2.setVisibility(View.GONE);
					m_imgPasswordDiff_2.setVisibility(View.GONE);
				}
				else {
					m_imgClearPassword_2.setVisibility(View.VISIBLE);
					m_imgPasswordDiff_2.setVisibility(View.GONE);
				}
			}
		});
		m_editPhonePassword_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_imgPasswordDiff_2.setVisibility(View.GONE);
				if (m_editPhonePassword_2.getText().toString().length() > 0) {
					m_imgClearPassword_2.setVisibility(View.VISIBLE);
				} else {
					m_imgClearPassword_2.setVisibility(View.INVISIBLE);
				}
			}
		});

		m_btnGetCodes = (Button) findViewById(R.id.btn_get_codes);
		m_btnGetCodes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An invalid number only shows the error text and hides the clear icon; no
				// countdown starts and no request is sent.
				boolean isPhone = Utils.isMobileNumber(m_editPhoneInput.getText().toString());
				if (isPhone == false) {
					m_textPhoneError.setVisibility(View.VISIBLE);
					m_imgClearPhone.setVisibility(View.GONE);
				}
				else {
					//开始倒计时
					m_nPcURLTime = 60;
					// The counter is reset to 60 before the thread starts so each request gets a
					// full minute, and the button is made unclickable so no second thread can
					// start until message 2 re-enables it.
					m_threadPc = new ThreadPcTime();
					m_threadPc.start();
					
					// Alpha 0x80 draws the label in half-transparent black while the countdown
					// runs.
					m_btnGetCodes.setTextColor(Color.argb(0x80, 0, 0, 0));
					m_btnGetCodes.setText(m_nPcURLTime + "s");
					m_btnGetCodes.setClickable(false);
					
					//获取验证码
					DSManager.Instance().PostPhoneMsg(m_editPhoneInput.getText().toString(),Register.this);
				}
			}
		});

		m_imgClearCodes = (ImageView) findViewById(R.id.img_clear_codes);
		m_imgClearCodes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_editCodes.setText("");
				m_imgClearCodes.setVisibility(View.INVISIBLE);
			}
		});
		m_imgCodeError = (ImageView) findViewById(R.id.img_code_error);
		m_editCodes = (EditText) findViewById(R.id.edit_codes);
		m_editCodes.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					s.length();
				}

				if (s.length() <= 0) {
					// An empty code field hides the clear icon as INVISIBLE; any text also hides
					// the code error marker.
					m_imgClearCodes.setVisibility(View.INVISIBLE);
				} else {
					m_imgCodeError.setVisibility(View.GONE);
					m_imgClearCodes.setVisibility(View.VISIBLE);
				}
			}
		});
		m_editCodes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_imgCodeError.setVisibility(View.GONE);
				if (m_editCodes.getText().toString().length() > 0) {
					m_imgClearCodes.setVisibility(View.VISIBLE);
				}
			}
		});

		findViewById(R.id.btn_register).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request goes out only when testPassword returns true; otherwise its marker
				// updates show the user what to correct.
				boolean bRet = testPassword();
				if (bRet)
				{
					// Only the first password is sent; passing testPassword already required the
					// second to equal it.
					DSManager.Instance().RegPhoneUser(m_editPhoneInput.getText().toString(), 
													  m_editPhonePassword_1.getText().toString(), 
													  m_editCodes.getText().toString(),
													  Register.this);
				}
			}
		});
	
		findViewById(R.id.text_protocol).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Register.this, Protocol.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.img_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Method: testPassword
	 * <p>检验注册的信息是否有误</p>
	 */
	public boolean testPassword()
	{
		// Each check only toggles error markers and clear icons; a passing password pair must
		// match and be 6 to 15 characters long.
		boolean isPhone = Utils.isMobileNumber(m_editPhoneInput.getText().toString());
		//手机号码不正确
		if (isPhone == false) {
			m_textPhoneError.setVisibility(View.VISIBLE);
			m_imgClearPhone.setVisibility(View.GONE);
		}
		
		boolean isSuitable = true;
		//密码1和密码2相同并且在6～15之间
		String strPassword1 = m_editPhonePassword_1.getText().toString();
		String strPassword2 = m_editPhonePassword_2.getText().toString();
		if (strPassword1.equals(strPassword2))
		{
			// Example: "abc12" typed into both fields is equal but 5 characters long, so both
			// mismatch markers appear and the result is false.
			if (strPassword1.length() < 6 || strPassword1.length() > 15) {
				m_imgPasswordDiff_1.setVisibility(View.VISIBLE);
				m_imgClearPassword_1.setVisibility(View.GONE);
				
				m_imgPasswordDiff_2.setVisibility(View.VISIBLE);
				m_imgClearPassword_2.setVisibility(View.GONE);
				
				isSuitable = false;
			}
		}
		else
		{
			// Example: "abcdef" and "abcdeg" differ; the first is 6 characters and passes the
			// length test, so only the second field's marker appears, and the result is still
			// false because the fields differ.
			if (strPassword1.length() < 6 || strPassword1.length() > 15) {
				m_imgPasswordDiff_1.setVisibility(View.VISIBLE);
				m_imgClearPassword_1.setVisibility(View.GONE);
			}
			
			m_imgPasswordDiff_2.setVisibility(View.VISIBLE);
			m_imgClearPassword_2.setVisibility(View.GONE);
			
			isSuitable = false;
		}
		
		//验证码错误
		if (m_editCodes.getText().toString().length() < 4) {
			// A code shorter than 4 characters marks the code field as wrong and hides its clear
			// icon.
			m_imgCodeError.setVisibility(View.VISIBLE);
			m_imgClearCodes.setVisibility(View.GONE);
		}
		return isSuitable;
	}
	
	
	
	/**
	 * Image-loading listener that, for each non-null loaded bitmap, sets it on the target view,
	 * which must be an ImageView for the cast to succeed, fades it in over 200 ms and records the
	 * URI in a list shared by all instances.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			Log.d("", "");
			super.onLoadingFailed(imageUri, view, failReason);
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(loadedImage);
				FadeInBitmapDisplayer.animate(imageView, 200);
				displayedImages.add(imageUri);
			}
		}
	}
	
	/**
	 * Sets the stop flag before interrupting, so a thread woken from sleep sees the flag on its
	 * next loop pass and exits; the null check covers a screen where no code was ever requested.
	 */
	public void stopThread()
	{
		if (m_threadPc != null) {
			m_threadPc.m_isStop = true;
			m_threadPc.interrupt();
		}
	}
	
	class ThreadPcTime extends Thread {
		public boolean m_isStop = false;

		@Override
		public void run() {
			// Ticks once per second until the counter reaches zero, sending message 1 after every
			// decrement.
			while (m_nPcURLTime > 0)
			{
				try {
					if (m_isStop)
						break;
					
					// An interrupt during sleep throws, is caught below and the loop repeats; the
					// stop flag check above then ends it without another decrement.
					sleep(1000);
					m_nPcURLTime--;
					
					Message msg = new Message();
					msg.what = 1;
					m_handleTime.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Message 2 is sent only when the countdown runs out; a stopped thread leaves the
			// counter above zero and skips it, so the button is not re-enabled.
			if (m_nPcURLTime <= 0) {
				Message msg = new Message();
				msg.what = 2;
				m_handleTime.sendMessage(msg);
			}
			
		};
	}
	
	/* 
	 * 注册回调	
	 */
	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
		// Requests made with this activity as callback report back here, keyed by request type;
		// each branch casts the result to the class for that type.
		switch (aiType) {
		// The code-sending result is not acted on; the countdown already started when the button
		// was pressed.
		case E_DS_POSTPHONEMSG:
			DSPostPhoneMsgResult result = (DSPostPhoneMsgResult) aoResult;
			Log.d("", "");
			break;
			
		case E_DS_REGPHONEUSER:
			final DSRegPhoneUserResult theResult = (DSRegPhoneUserResult) aoResult;
			// A miNetError of 1 is treated as success, and the account is logged in with the phone
			// number and first password just registered.
			if (theResult.miNetError == 1)
			{
				
				DSManager.Instance().PhoneLogin(m_editPhoneInput.getText().toString(),  m_editPhonePassword_1.getText().toString(), Register.this);
				
			}
			else
			{
				// Error code "111" opens a dialog whose confirm button logs in with the entered
				// phone and password; "112" marks the verification code as wrong; any other code
				// changes nothing on screen.
				if (theResult.mstrErrorCode.equals("111"))		//手机号已被注册
				{
					final DialogContextDoubleButton sd = new DialogContextDoubleButton(Register.this, 3);
					sd.setContentText(getResources().getString(R.string.phone_registered))
						.setCancelText(getResources().getString(R.string.cancle))
						.setConfirmText("   " + getResources().getString(R.string.well))
						.showCancelButton(true)
						.setCancelClickListener(new DialogContextDoubleButton.OnSweetClickListener() {
							@Override
							public void onClick(DialogContextDoubleButton sDialog) {
								Log.d("", "");
								sd.dismissWithAnimation();
							}
						})
						.setConfirmClickListener(new DialogContextDoubleButton.OnSweetClickListener() {
							@Override
							public void onClick(DialogContextDoubleButton sDialog) {
								Log.d("", "");
								
								DSManager.Instance().PhoneLogin(m_editPhoneInput.getText().toString(),  m_editPhonePassword_1.getText().toString(), Register.this);
								
								sd.dismissWithAnimation();
							}
						})
						.show();
				}
				else if (theResult.mstrErrorCode.equals("112"))		//验证码错误
				{
					m_imgClearCodes.setVisibility(View.GONE);
					m_imgCodeError.setVisibility(View.VISIBLE);
				}
			}
			break;	
		case E_DS_PHONELOGIN:
			final DSRegPhoneUserResult theResult1 = (DSRegPhoneUserResult) aoResult;
			// On a login result of 1, CikeApplication is asked to finish the activities other than
			// the main one, which takes this registration screen away as well.
			if (theResult1.miNetError == 1)
			{
				//关闭登录、注册界面
				CikeApplication.GetInstance().finishActivityExceptMain();
			}
			break;
		default:
			break;
		}
	}
}
