/*
 * Activity screen for resetting an account password by phone: the user enters a phone number,
 * requests an SMS code, then submits the code with a new password. The get-code button checks the
 * number with Utils.isMobileNumber and starts a ThreadPcTime countdown. That thread decrements the
 * shared m_nPcURLTime once a second and posts messages to m_handleTime, which relabels and finally
 * re-enables the button on the main thread. Server replies come back through OnCallBack: when the
 * reset reply has miNetError 1, it chains a PhoneLogin with the same phone and password, and that
 * login reply can close the other activities. onDestroy stops the countdown thread.
 */
package com.SYRAVIA.main;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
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

public class ForgotPassword extends SwipeBackActivity implements IDSCallBack {
	/**
	 * Countdown length in seconds; each tick sleeps 1000 ms, so the button stays disabled for
	 * about 60 seconds.
	 */
	public final static int WAIT_TIME = 60;
	public ThreadPcTime m_threadPc;
	/**
	 * Written by the click handler (reset) and the countdown thread (decrement), and read by
	 * m_handleTime to build the button label.
	 */
	public int m_nPcURLTime = WAIT_TIME;

	public TextView m_textPhoneRegistered;
	public TextView m_textPhoneError;
	public ImageView m_imgClearPhone;
	public EditText m_editPhoneInput;
	Button m_btnGetCodes;
	public ImageView m_imgClearCodes;
	public EditText m_editCodes;
	private SwipeInit m_swipeInit;
	public ImageView m_imgClearPassword_1;
	public EditText m_editPhonePassword_1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before InitView, because findViewById looks views up in it.
		setContentView(R.layout.forgot_password);
		InitView();
		m_swipeInit = new SwipeInit(this,getSwipeBackLayout());
		m_swipeInit.InitSwipe();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the countdown so the thread does not keep posting label updates after the screen
		// is gone.
		stopThread();
	}
	@Override
	protected void onResume() {
		super.onResume();

	}
	/**
	 * Wires each input field to a clear icon that is shown only while the field holds text.
	 */
	@SuppressWarnings("deprecation")
	public void InitView()
	{
		m_textPhoneRegistered = (TextView)findViewById(R.id.text_phone_error_1);
		m_textPhoneError = (TextView)findViewById(R.id.text_phone_error_2);

		m_imgClearPhone = (ImageView)findViewById(R.id.img_clear_phone_input);
		m_imgClearPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_editPhoneInput.setText("");
				m_imgClearPhone.setVisibility(View.GONE);
			}
		});
		m_editPhoneInput= (EditText)findViewById(R.id.edit_phone);
		m_editPhoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() <= 0)
					m_imgClearPhone.setVisibility(View.GONE);
				else
					m_imgClearPhone.setVisibility(View.VISIBLE);
				// Any edit of the phone number hides both phone error messages, so a stale error
				// disappears as soon as the user corrects the input.
				m_textPhoneError.setVisibility(View.GONE);
				m_textPhoneRegistered.setVisibility(View.GONE);
			}
		});
		m_editPhoneInput.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = m_editPhoneInput.getText().toString();
				if (str.length() > 0)
				{
					m_textPhoneError.setVisibility(View.GONE);
					m_textPhoneRegistered.setVisibility(View.GONE);
					m_imgClearPhone.setVisibility(View.VISIBLE);
				}
			}
		});
		m_btnGetCodes = (Button)findViewById(R.id.btn_get_codes);
		m_btnGetCodes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An invalid number shows the error text and hides the clear icon, and nothing is
				// sent. A valid number starts the countdown, disables the button and requests the
				// SMS code with this activity as the callback.
				boolean result = Utils.isMobileNumber(m_editPhoneInput.getText().toString());
				if(!result){
					m_textPhoneError.setVisibility(View.VISIBLE);
					m_imgClearPhone.setVisibility(View.GONE);
				}else{
					// Resetting before the thread starts makes every new request count down from
					// the full 60, not from where a previous countdown stopped.
					m_nPcURLTime = WAIT_TIME;
					m_threadPc = new ThreadPcTime();
					m_threadPc.start();
					// Alpha 128 draws the label half-transparent to show the button is disabled.
					m_btnGetCodes.setTextColor(Color.argb(128,0,0,0));
					// The first label is unpadded ("60s"); later ticks come from m_handleTime,
					// which pads single digits.
					String strSecond = m_nPcURLTime + "s";
					m_btnGetCodes.setText(strSecond);
					m_btnGetCodes.setClickable(false);
					DSManager.Instance().PostPhoneMsg(m_editPhoneInput.getText().toString(),ForgotPassword.this);
				}
			}
		});
		m_imgClearCodes = (ImageView)findViewById(R.id.img_clear_codes);
		m_imgClearCodes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_editCodes.setText("");
				// INVISIBLE, unlike GONE used for the other icons, keeps the icon's layout space,
				// so the field does not shift.
				m_imgClearCodes.setVisibility(View.INVISIBLE);
			}
		});
		m_editCodes = (EditText)findViewById(R.id.edit_codes);
		m_editCodes.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() <= 0)
					m_imgClearCodes.setVisibility(View.INVISIBLE);
				else
					m_imgClearCodes.setVisibility(View.VISIBLE);

			}
		});
		m_imgClearPassword_1 = (ImageView)findViewById(R.id.img_clear_password);
		m_imgClearPassword_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_editPhonePassword_1.setText("");
				m_imgClearPassword_1.setVisibility(View.GONE);
			}
		});
		m_editPhonePassword_1 = (EditText)findViewById(R.id.edit_password);
		m_editPhonePassword_1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() <= 0)
					m_imgClearPassword_1.setVisibility(View.GONE);
				else
					m_imgClearPassword_1.setVisibility(View.VISIBLE);
			}
		});
		
		findViewById(R.id.img_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.btn_login).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the phone, new password and code exactly as typed; no local check is made
				// here, and the outcome arrives as E_DS_RESETUSERPASSWORD in OnCallBack.
				DSManager.Instance().ResetUserPassword( m_editPhoneInput.getText().toString(),
														m_editPhonePassword_1.getText().toString(),
														m_editCodes.getText().toString(),ForgotPassword.this);
			}
		});
	}
	/**
	 * interrupt wakes the thread from sleep. The InterruptedException is caught inside the loop,
	 * and the loop then sees m_isStop and exits. Because m_nPcURLTime is still above zero, no
	 * finish message is sent.
	 */
	public void    stopThread()
	{
		if (m_threadPc != null)
		{
			m_threadPc.m_isStop = true;
			m_threadPc.interrupt();
		}
	}


	// what == 1: countdown tick, what == 2: countdown finished
	Handler m_handleTime = new Handler()
	{
		// The Handler is created with the activity on the main thread, so these button updates run
		// on the UI thread even though the messages come from ThreadPcTime.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1)
			{
			 // Pads values below 10 with a zero, e.g. 9 becomes "09", giving "09s".
			 String strSecond = (m_nPcURLTime < 10)? "0"+m_nPcURLTime: ""+m_nPcURLTime;
			 m_btnGetCodes.setText(strSecond+"s");
			}
			else if (msg.what == 2)
			{
				// Restores the original label, black text and clickability so a new code can be
				// requested.
				m_btnGetCodes.setText(getResources().getString(R.string.login_password4));
				m_btnGetCodes.setTextColor(Color.BLACK);
				m_btnGetCodes.setClickable(true);
			}
		};
	};
	/**
	 * Starting from 60, it posts ticks that show 59s down to 00s, then a finish message.
	 */
	class ThreadPcTime extends Thread
	{
		public boolean m_isStop = false;
		@Override
		public void run() {
			while (m_nPcURLTime > 0 && !m_isStop)
			{
				try {
									Thread.sleep(1000);
									m_nPcURLTime--;
									android.os.Message msg = new android.os.Message();
									msg.what = 1;
									m_handleTime.sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace();
								}
			}
			// Sent only when the count actually reached zero, not when stopThread ended the loop
			// early.
			if (m_nPcURLTime <= 0)
			{
				android.os.Message msg = new android.os.Message();
				msg.what = 2;
				m_handleTime.sendMessage(msg);
			}
		}
		
	}
	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
		final DialogContextDoubleButton sd;
		switch (aiType) {
			case E_DS_PHONELOGIN:
			{
				DSRegPhoneUserResult theResult = (DSRegPhoneUserResult)aoResult;
				// After the chained login, miNetError 1 closes every activity except the main one
				// via the application object.
				if(theResult.miNetError == 1){
					CikeApplication.GetInstance().finishActivityExceptMain();
				}
			}
			break;
			case E_DS_RESETUSERPASSWORD:
			{
				DSResult theResult = (DSResult)aoResult;
				// Any value other than 1 shows a two-button error dialog; both buttons only
				// dismiss it, leaving the entered data in place for a retry.
				if(theResult.miNetError != 1){

					sd = new DialogContextDoubleButton(this, 3);
					sd.setContentText(getResources().getString(R.string.login_error_1))
							.setCancelText(getResources().getString(R.string.cancle))
							.setConfirmText("   "+getResources().getString(R.string.well)).showCancelButton(true)
							.setCancelClickListener(new DialogContextDoubleButton.OnSweetClickListener() {
								@Override
								public void onClick(DialogContextDoubleButton sDialog) {
									Log.d("","");
									sd.dismissWithAnimation();
								}
							})
							.setConfirmClickListener(new DialogContextDoubleButton.OnSweetClickListener() {
								@Override
								public void onClick(DialogContextDoubleButton sDialog) {
									Log.d("","");
									sd.dismissWithAnimation();
								}
							})
							.show();
				}else{
					// Logs in with the same phone and the new password; the reply returns to this
					// method as E_DS_PHONELOGIN.
					DSManager.Instance().PhoneLogin(m_editPhoneInput.getText().toString(),
							m_editPhonePassword_1.getText().toString(),this);
				}
			}
			break;
			default:
				break;
		}
	}
	/**
	 * Image-loader listener that fades each successfully loaded bitmap in over 200 ms and records
	 * its URI.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so one list is shared by all listener instances. The synchronized wrapper
		 * serializes adds made from different threads.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
			Log.d("","");
			super.onLoadingFailed(imageUri, view, failReason);
		}
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap is skipped, so its URI is never recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(loadedImage);
				FadeInBitmapDisplayer.animate(imageView, 200);
				displayedImages.add(imageUri);
			}
		}
	}
}
