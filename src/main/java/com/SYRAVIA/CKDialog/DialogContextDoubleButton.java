/*
 * Builds a two-button confirm dialog whose text, button labels and cancel visibility can be set
 * before or after show(). Each setter stores its value in a field and writes it to the view only
 * once onCreate has found the views; onCreate then replays every stored value. Closing with
 * animation is shared with DialogContextSingleButton through its static helper.
 */
package com.SYRAVIA.CKDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYRAVIA.ckkjvideo.R;

/**
 * Dialog with a text and two buttons. The cancel button hands its click to the cancel listener,
 * the confirm button to the confirm listener; a button without a listener closes the dialog.
 */
public class DialogContextDoubleButton extends Dialog implements View.OnClickListener
{
	public interface OnSweetClickListener
	{
		void onClick(DialogContextDoubleButton sweetAlertDialog);
	}

	/**
	 * 0 means no image; only the warning type sets it, and otherwise onCreate leaves the image
	 * view untouched.
	 */
	private int m_nImageID;
	private String m_strContent;
	private String m_strCancel;
	private String m_strConfirm;
	private boolean m_isCancelVisible = true;
	private OnSweetClickListener m_cancelListener;
	private OnSweetClickListener m_confirmListener;

	/**
	 * Null until onCreate; until then, dismissWithAnimation falls back to a plain dismiss.
	 */
	private View m_viewRoot;
	private TextView m_textContent;
	private Button m_btnCancel;
	private Button m_btnConfirm;

	public DialogContextDoubleButton(Context context)
	{
		// Type 0 matches no type, so no image is shown.
		this(context, 0);
	}

	/** nType 3 (a question to confirm) shows a warning sign */
	public DialogContextDoubleButton(Context context, int nType)
	{
		super(context);
		if (nType == DialogContextSingleButton.WARNING_TYPE)
			m_nImageID = android.R.drawable.ic_dialog_alert;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_double);
		m_viewRoot = findViewById(R.id.dialog_root);
		m_textContent = (TextView) findViewById(R.id.dialog_content);
		m_btnCancel = (Button) findViewById(R.id.dialog_cancel);
		m_btnConfirm = (Button) findViewById(R.id.dialog_confirm);
		m_btnCancel.setOnClickListener(this);
		m_btnConfirm.setOnClickListener(this);
		if (m_nImageID != 0)
		{
			ImageView imageView = (ImageView) findViewById(R.id.dialog_image);
			imageView.setImageResource(m_nImageID);
			imageView.setVisibility(View.VISIBLE);
		}
		// Replays values set before show(); the setters skip null texts, so unset ones keep the
		// layout's own text.
		setContentText(m_strContent);
		setCancelText(m_strCancel);
		setConfirmText(m_strConfirm);
		showCancelButton(m_isCancelVisible);
	}

	public DialogContextDoubleButton setContentText(String strText)
	{
		m_strContent = strText;
		// Before onCreate the view is null and only the field is kept; a null text leaves the
		// shown text as it is.
		if (m_textContent != null && strText != null)
			m_textContent.setText(strText);
		return this;
	}

	public DialogContextDoubleButton setCancelText(String strText)
	{
		m_strCancel = strText;
		if (m_btnCancel != null && strText != null)
			m_btnCancel.setText(strText);
		return this;
	}

	public DialogContextDoubleButton setConfirmText(String strText)
	{
		m_strConfirm = strText;
		if (m_btnConfirm != null && strText != null)
			m_btnConfirm.setText(strText);
		return this;
	}

	public DialogContextDoubleButton showCancelButton(boolean isShow)
	{
		m_isCancelVisible = isShow;
		// GONE rather than INVISIBLE, so the hidden button frees its space.
		if (m_btnCancel != null)
			m_btnCancel.setVisibility(isShow ? View.VISIBLE : View.GONE);
		return this;
	}

	public DialogContextDoubleButton setCancelClickListener(OnSweetClickListener listener)
	{
		m_cancelListener = listener;
		return this;
	}

	public DialogContextDoubleButton setConfirmClickListener(OnSweetClickListener listener)
	{
		m_confirmListener = listener;
		return this;
	}

	/** Fades the dialog out, then dismisses it. */
	public void dismissWithAnimation()
	{
		DialogContextSingleButton.dismissWithAnimation(this, m_viewRoot);
	}

	@Override
	public void onClick(View v)
	{
		// Any view other than the cancel button counts as confirm; only these two buttons get this
		// listener.
		OnSweetClickListener listener = v.getId() == R.id.dialog_cancel ? m_cancelListener : m_confirmListener;
		// A listener replaces the default close, so it must dismiss the dialog itself, for example
		// through dismissWithAnimation.
		if (listener != null)
			listener.onClick(this);
		else
			dismissWithAnimation();
	}
}
