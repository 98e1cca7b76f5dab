/*
 * Shows a title, a text and a closing button using the same dialog_single layout as
 * DialogContextSingleButton. Setters keep their values in fields and write them to the views only
 * once onCreate has found them, and onCreate replays them, so calls made before or after show()
 * both take effect.
 */
package com.SYRAVIA.CKDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.SYRAVIA.ckkjvideo.R;

/**
 * Dialog with a title, a text and a button that closes it; the button can be hidden, leaving a
 * notice that back or a touch outside closes.
 */
public class DialogTitleContext extends Dialog
{
	private String m_strTitle;
	private String m_strContent;
	private String m_strConfirm;
	private boolean m_isButtonVisible = true;

	private TextView m_textTitle;
	private TextView m_textContent;
	private Button m_btnConfirm;

	public DialogTitleContext(Context context)
	{
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_single);
		m_textTitle = (TextView) findViewById(R.id.dialog_title);
		m_textContent = (TextView) findViewById(R.id.dialog_content);
		m_btnConfirm = (Button) findViewById(R.id.dialog_confirm);
		// The button dismisses at once, with no fade and no listener to intercept it.
		m_btnConfirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		// Replays stored values; null texts are skipped, so unset fields keep the layout's texts.
		setTitleText(m_strTitle);
		setContentText(m_strContent);
		setConfirmText(m_strConfirm);
		setButtonVisible(m_isButtonVisible);
	}

	public DialogTitleContext setTitleText(String strText)
	{
		m_strTitle = strText;
		if (m_textTitle != null && strText != null)
			m_textTitle.setText(strText);
		return this;
	}

	public DialogTitleContext setContentText(String strText)
	{
		m_strContent = strText;
		if (m_textContent != null && strText != null)
			m_textContent.setText(strText);
		return this;
	}

	public DialogTitleContext setConfirmText(String strText)
	{
		m_strConfirm = strText;
		if (m_btnConfirm != null && strText != null)
			m_btnConfirm.setText(strText);
		return this;
	}

	public DialogTitleContext setButtonVisible(boolean isVisible)
	{
		m_isButtonVisible = isVisible;
		// GONE rather than INVISIBLE, so the hidden button frees its space; before onCreate only
		// the flag is stored.
		if (m_btnConfirm != null)
			m_btnConfirm.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		return this;
	}
}
