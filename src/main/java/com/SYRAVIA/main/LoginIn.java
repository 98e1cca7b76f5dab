/*
 * Shows the login screen: phone number and password fields, shortcuts to QQ, WeChat and Weibo
 * login, and links to the register and forgot-password screens. InitView wires every control after
 * the layout is inflated. The login button hands both field texts to DSManager.PhoneLogin with
 * this activity as the IDSCallBack. OnCallBack then either closes the screen or shows an error
 * dialog. Clear icons beside each field are shown only while that field holds text.
 */
package com.SYRAVIA.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.SYRAVIA.CKDialog.DialogContextSingleButton;
import com.SYRAVIA.DSManager.DSManager;
import com.SYRAVIA.DSManager.IDSCallBack;
import com.SYRAVIA.DSManager.IDSManager;
import com.SYRAVIA.ResultData.DSRegPhoneUserResult;
import com.SYRAVIA.ResultData.DSResult;
import com.SYRAVIA.SwipeBack.SwipeBackActivity;
import com.SYRAVIA.SwipeBack.SwipeInit;
import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.ckkjvideo.weibo.WeiboLoginManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

// 注册登陆界面
public class LoginIn extends SwipeBackActivity implements IDSCallBack {
	// 手机密码输入框
	public EditText m_editPhonePassword_1;
	/**
	 * Clear icon for the password field; its visibility follows the field's text length in the
	 * watcher below.
	 */
	public ImageView m_imgClearPassword_1;
	// 手机号输入框
	public EditText m_editPhoneInput;
	public ImageView m_imgClearPhone;

	// 使用QQ、微信或微博登陆
	public RelativeLayout m_relaThirdLogin;

	private SwipeInit m_swipeInit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_in);
		// Must run after setContentView, because every findViewById inside InitView looks up views
		// in the inflated login_in layout.
		InitView();

		// 滑动返回
		m_swipeInit = new SwipeInit(this, getSwipeBackLayout());
		// Swipe-back is set up on the activity's own swipe layout, after the views exist.
		m_swipeInit.InitSwipe();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void InitView() {

		m_relaThirdLogin = (RelativeLayout) findViewById(R.id.rela_count_third_login);
		m_relaThirdLogin.findViewById(R.id.line_qq).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// QQ login is not started here but delegated to the main activity object
						// returned by LogicLayer.
						LogicLayer.Instance(null).GetCKKMain().QQLogin();
					}
				});

		m_relaThirdLogin.findViewById(R.id.line_weichat).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// WeChat login starts only when this check passes; otherwise a short toast
						// asks the user to install WeChat, with the text read from the main
						// activity's resources.
						if (DSManager.Instance().IsWXAppInstalledAndSupported()) {
							DSManager.Instance().WXLogin();
						} else {
							Toast.makeText(
									LoginIn.this,
									LogicLayer
											.Instance(null)
											.GetCKKMain()
											.getResources()
											.getString(
													R.string.please_install_wechat),
									Toast.LENGTH_SHORT).show();
						}
					}
				});

		m_relaThirdLogin.findViewById(R.id.line_weibo).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Weibo login receives this activity as its context.
						WeiboLoginManager.Instance(null).WBLogin(LoginIn.this);
					}
				});

		// 注册按钮
		View.OnClickListener theListenerRegister = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoginIn.this, Register.class);
				startActivity(intent);
			}
		};
		// The register text and image share one listener, so both open the same Register screen.
		findViewById(R.id.text_register).setOnClickListener(theListenerRegister);
		findViewById(R.id.img_register).setOnClickListener(theListenerRegister);

		// 忘记密码
		View.OnClickListener theListerForgot = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(LoginIn.this, ForgotPassword.class);
				startActivity(intent);
			}
		};
		findViewById(R.id.text_forget_password).setOnClickListener(
				theListerForgot);

		m_imgClearPhone = (ImageView) findViewById(R.id.img_clear_input);
		m_imgClearPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// setText("") also fires afterTextChanged with length 0, which hides the icon
				// again; the next line hides it directly as well.
				m_editPhoneInput.setText("");
				m_imgClearPhone.setVisibility(View.GONE);
			}
		});

		// Assigned after the clear listener above is attached, which works because that listener
		// reads the field only when clicked.
		m_editPhoneInput = (EditText) findViewById(R.id.edit_phone);
		m_editPhoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				int len = editable.length();
				// Typing "1" gives length 1 and shows the clear icon; deleting it gives 0 and
				// hides it.
				if (editable.length() <= 0) {
					m_imgClearPhone.setVisibility(View.GONE);
				} else {
					m_imgClearPhone.setVisibility(View.VISIBLE);
				}
			}
		});
		// 空点击监听，拦截点击事件
		findViewById(R.id.rela_change_header).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {

					}
				});

		m_imgClearPassword_1 = (ImageView) findViewById(R.id.img_clear_password_1);
		m_imgClearPassword_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				m_editPhonePassword_1.setText("");
				m_imgClearPassword_1.setVisibility(View.GONE);
			}
		});
		m_editPhonePassword_1 = (EditText) findViewById(R.id.edit_password_1);
		// Masks the typed password characters.
		m_editPhonePassword_1.setTransformationMethod(PasswordTransformationMethod.getInstance());
		m_editPhonePassword_1.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				int len = editable.length();
				if (editable.length() <= 0) {
					m_imgClearPassword_1.setVisibility(View.GONE);
				} else {
					m_imgClearPassword_1.setVisibility(View.VISIBLE);
				}
			}
		});

		// Empty listener so taps on this container are consumed rather than passed to views behind
		// it.
		findViewById(R.id.rela_temp_edit2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {

					}
				});

		findViewById(R.id.btn_login_in).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Field texts are sent as typed, with no local check, so empty fields go
						// out as empty strings; the outcome arrives later in OnCallBack as
						// E_DS_PHONELOGIN.
						DSManager.Instance().PhoneLogin(m_editPhoneInput.getText().toString(), m_editPhonePassword_1.getText().toString(), LoginIn.this);
						Log.d("", "");
					}
				});

		findViewById(R.id.img_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						finish();
					}
				});
	}

	/**
	 * Focuses the given field and toggles the soft keyboard, which shows it when hidden and hides
	 * it when shown, since toggleSoftInput flips the current state.
	 */
	public void showSoft(EditText theEdit) {
		theEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) theEdit.getContext()
				.getSystemService("input_method");
		imm.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Puts each loaded bitmap into its ImageView and fades it in over 200 ms. It records the URI
	 * in a static synchronized list that every instance shares, and nothing in this class removes
	 * entries from it.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			Log.d("", "");
			super.onLoadingFailed(imageUri, view, failReason);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap leaves the view untouched and records nothing.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(loadedImage);
				FadeInBitmapDisplayer.animate(imageView, 200);
				displayedImages.add(imageUri);
			}
		}
	}

	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
		switch (aiType) {
		case E_DS_PHONELOGIN: {
			// The cast assumes the phone login result is a DSRegPhoneUserResult; any other type
			// would throw ClassCastException.
			DSRegPhoneUserResult theResult = (DSRegPhoneUserResult) aoResult;
			// Only the value 1 counts as success and closes the screen; every other value shows
			// the error dialog.
			if (theResult.miNetError == 1) // 合法
			{
				finish();
			} else {
				final DialogContextSingleButton sd = new DialogContextSingleButton(
						this);
				sd.setContentText(getResources().getString(R.string.login_error));
				sd.setCancelable(true);
				sd.setCanceledOnTouchOutside(true);
				sd.setConfirmText(getResources().getString(R.string.make_sure));
				sd.setTitleVisisble(false);
				// This later call overrides the earlier true, so taps outside do not dismiss the
				// dialog, while setCancelable(true) still lets the back key cancel it.
				sd.setCanceledOnTouchOutside(false);
				// Cancelling and confirming both just dismiss the dialog with its animation,
				// leaving the user on the login screen to retry.
				sd.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						Log.d("", "");
						sd.dismissWithAnimation();
					}
				});

				sd.setConfirmClickListener(new DialogContextSingleButton.OnSweetClickListener() {
					@Override
					public void onClick(
							DialogContextSingleButton sweetAlertDialog) {
						Log.d("", "");
						sd.dismissWithAnimation();
					}
				});

				sd.show();
			}
			Log.d("", "");
		}
			break;
		// Other result types are ignored.
		default:
			break;
		}
	}

}
