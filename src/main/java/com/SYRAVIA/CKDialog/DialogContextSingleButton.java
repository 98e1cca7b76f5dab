package com.SYRAVIA.CKDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.SYRAVIA.ckkjvideo.R;
import com.SYRAVIA.main.OptAnimationLoader;

/**
 * Dialog with an optional title, a text and one button. Texts may be set before or after show().
 * The button hands its click to the confirm listener; without one it closes the dialog.
 */
public class DialogContextSingleButton extends Dialog implements View.OnClickListener
{
	// the dialog types callers choose: 3 warns (shows a warning sign), 4 shows a custom image
	static final int WARNING_TYPE = 3;

	public interface OnSweetClickListener
	{
		void onClick(DialogContextSingleButton sweetAlertDialog);
	}

	/**
	 * 0 means no image is set. The image view then stays as the layout has it.
	 */
	private int m_nImageID;
	private String m_strTitle;
	private String m_strContent;
	private String m_strConfirm;
	private boolean m_isTitleVisible = true;
	private OnSweetClickListener m_confirmListener;

	private View m_viewRoot;
	private ImageView m_imageView;
	private TextView m_textTitle;
	private TextView m_textContent;
	private Button m_btnConfirm;

	public DialogContextSingleButton(Context context)
	{
		this(context, 0);
	}

	/** nType 3 shows a warning sign, 4 the image given to setCustomImage */
	public DialogContextSingleButton(Context context, int nType)
	{
		super(context);
		// Only type 3 picks an image here. Type 4 relies on setCustomImage being called.
		if (nType == WARNING_TYPE)
			m_nImageID = android.R.drawable.ic_dialog_alert;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_single);
		m_viewRoot = findViewById(R.id.dialog_root);
		m_imageView = (ImageView) findViewById(R.id.dialog_image);
		m_textTitle = (TextView) findViewById(R.id.dialog_title);
		m_textContent = (TextView) findViewById(R.id.dialog_content);
		m_btnConfirm = (Button) findViewById(R.id.dialog_confirm);
		m_btnConfirm.setOnClickListener(this);
		// Replays every value set before show(). Until onCreate, the setters only store their
		// value.
		setTitleText(m_strTitle);
		setContentText(m_strContent);
		setConfirmText(m_strConfirm);
		setTitleVisisble(m_isTitleVisible);
		// With id 0 this leaves the image view untouched; it never hides an image already shown.
		setCustomImage(m_nImageID);
	}

	public DialogContextSingleButton setTitleText(String strText)
	{
		m_strTitle = strText;
		// A null text keeps the layout's own text.
		if (m_textTitle != null && strText != null)
			m_textTitle.setText(strText);
		return this;
	}

	public DialogContextSingleButton setTitleVisisble(boolean isVisible)
	{
		m_isTitleVisible = isVisible;
		if (m_textTitle != null)
			m_textTitle.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		return this;
	}

	public DialogContextSingleButton setContentText(String strText)
	{
		m_strContent = strText;
		if (m_textContent != null && strText != null)
			m_textContent.setText(strText);
		return this;
	}

	public DialogContextSingleButton setConfirmText(String strText)
	{
		m_strConfirm = strText;
		if (m_btnConfirm != null && strText != null)
			m_btnConfirm.setText(strText);
		return this;
	}

	public DialogContextSingleButton setCustomImage(int nDrawableID)
	{
		m_nImageID = nDrawableID;
		// An id given before show() is stored and applied when onCreate calls this again.
		if (m_imageView != null && m_nImageID != 0)
		{
			m_imageView.setImageResource(m_nImageID);
			m_imageView.setVisibility(View.VISIBLE);
		}
		return this;
	}

	public DialogContextSingleButton setConfirmClickListener(OnSweetClickListener listener)
	{
		m_confirmListener = listener;
		return this;
	}

	/** Fades the dialog out, then dismisses it. */
	public void dismissWithAnimation()
	{
		dismissWithAnimation(this, m_viewRoot);
	}

	static void dismissWithAnimation(final Dialog dialog, final View viewRoot)
	{
		// Before onCreate there is no root to fade, so the dialog closes at once.
		if (viewRoot == null)
		{
			dialog.dismiss();
			return;
		}
		Animation animOut = OptAnimationLoader.loadAnimation(dialog.getContext(), android.R.anim.fade_out);
		// Keeps the view faded after the animation ends, so it does not flash back before the
		// dismiss.
		animOut.setFillAfter(true);
		viewRoot.startAnimation(animOut);
		// dismissed on a timer rather than at the animation's end, so it closes even if not drawn
		viewRoot.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// The delay equals the animation's duration, so the dismiss follows the fade.
				dialog.dismiss();
				// Clears the kept fade so the view is back to full opacity if the dialog is shown
				// again.
				viewRoot.clearAnimation();
			}
		}, animOut.getDuration());
	}

	@Override
	public void onClick(View v)
	{
		// A listener takes over the click and must close the dialog itself.
		if (m_confirmListener != null)
			m_confirmListener.onClick(this);
		else
			dismissWithAnimation();
	}
}
