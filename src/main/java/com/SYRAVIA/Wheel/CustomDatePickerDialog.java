package com.SYRAVIA.Wheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.SYRAVIA.ckkjvideo.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Asks for a time and a text (e.g. a programme and when it plays). OK hands both to the date
 * listeners and closes the dialog; cancel, back or a touch outside close it without.
 */
public class CustomDatePickerDialog extends Dialog
{
	public interface onDateListener
	{
		void dateFinish(Calendar c, String strText);
	}

	private final Calendar m_calendar;
	private final ArrayList<onDateListener> m_listListener = new ArrayList<onDateListener>();

	public CustomDatePickerDialog(Context context, Calendar calendar)
	{
		super(context);
		// Kept as given and read in onCreate, where the picker copies it.
		m_calendar = calendar;
	}

	public void addDateListener(onDateListener listener)
	{
		m_listListener.add(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.date_picker_dialog);
		final CustomDatePicker picker = (CustomDatePicker) findViewById(R.id.date_picker);
		final EditText editText = (EditText) findViewById(R.id.date_picker_text);
		picker.setCalendar(m_calendar);
		findViewById(R.id.date_picker_ok).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				for (onDateListener listener : m_listListener)
					listener.dateFinish(picker.getCalendar(), editText.getText().toString());
				dismiss();
			}
		});
		findViewById(R.id.date_picker_cancel).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// cancel rather than dismiss, so a cancel listener on the dialog runs as it does
				// for back.
				cancel();
			}
		});
	}
}
