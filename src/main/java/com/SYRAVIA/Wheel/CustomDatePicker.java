/*
 * Keeps one Calendar as the picked time. setCalendar copies a time in and turns all five wheels to
 * it, onValueChange writes one field per wheel turn, and getCalendar hands out clones. Seconds and
 * milliseconds stay zero. This class is each wheel's value-change listener, and every listener
 * receives its own copy after each change.
 */
package com.SYRAVIA.Wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.SYRAVIA.ckkjvideo.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Wheels for year, month, day, hour and minute. Turning one sets that field of the picked time
 * (the day's wheel follows the month's length) and tells the changing listeners.
 */
public class CustomDatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener
{
	public interface ChangingListener
	{
		void onChange(Calendar calendar);
	}

	private final Calendar m_calendar = Calendar.getInstance();
	private final ArrayList<ChangingListener> m_listListener = new ArrayList<ChangingListener>();
	private NumberPicker m_pickerYear;
	private NumberPicker m_pickerMonth;
	private NumberPicker m_pickerDay;
	private NumberPicker m_pickerHour;
	private NumberPicker m_pickerMinute;

	public CustomDatePicker(Context context)
	{
		this(context, null);
	}

	public CustomDatePicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// The inflated layout must hold NumberPickers with the five ids below, since initPicker
		// casts each found view.
		LayoutInflater.from(context).inflate(R.layout.date_picker, this, true);
		m_pickerYear = initPicker(R.id.date_picker_year, 1970, 2100);
		m_pickerMonth = initPicker(R.id.date_picker_month, 1, 12);
		m_pickerDay = initPicker(R.id.date_picker_day, 1, 31);
		m_pickerHour = initPicker(R.id.date_picker_hour, 0, 23);
		m_pickerMinute = initPicker(R.id.date_picker_minute, 0, 59);
		// m_calendar starts as the current time, so this turns the wheels to now and sets the day
		// wheel's range for this month.
		setCalendar(m_calendar);
	}

	private NumberPicker initPicker(int nID, int nMin, int nMax)
	{
		NumberPicker picker = (NumberPicker) findViewById(nID);
		picker.setMinValue(nMin);
		picker.setMaxValue(nMax);
		picker.setOnValueChangedListener(this);
		return picker;
	}

	public void addChangingListener(ChangingListener listener)
	{
		m_listListener.add(listener);
	}

	/** turns the wheels to the given time */
	public void setCalendar(Calendar calendar)
	{
		m_calendar.setTimeInMillis(calendar.getTimeInMillis());
		m_calendar.set(Calendar.SECOND, 0);
		m_calendar.set(Calendar.MILLISECOND, 0);
		m_pickerYear.setValue(m_calendar.get(Calendar.YEAR));
		m_pickerMonth.setValue(m_calendar.get(Calendar.MONTH) + 1);
		// The day's maximum is set before its value because setValue clamps to the current range:
		// after a February (max 28), setting day 31 without raising the maximum first would give
		// 28.
		m_pickerDay.setMaxValue(m_calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		m_pickerDay.setValue(m_calendar.get(Calendar.DAY_OF_MONTH));
		m_pickerHour.setValue(m_calendar.get(Calendar.HOUR_OF_DAY));
		m_pickerMinute.setValue(m_calendar.get(Calendar.MINUTE));
	}

	/** a copy of the picked time */
	public Calendar getCalendar()
	{
		return (Calendar) m_calendar.clone();
	}

	@Override
	public void onValueChange(NumberPicker picker, int nOld, int nNew)
	{
		// Only a year or month change can alter the month's length, so only these rebuild the day
		// wheel's range.
		if (picker == m_pickerYear || picker == m_pickerMonth)
		{
			// the day is kept within the new month: 31 March to February gives 28 or 29 February
			m_calendar.set(Calendar.DAY_OF_MONTH, 1);
			// Day 1 first stops the field change from rolling over: 31 January set to February
			// would otherwise become 3 March in a common year.
			if (picker == m_pickerYear)
				m_calendar.set(Calendar.YEAR, nNew);
			else
				m_calendar.set(Calendar.MONTH, nNew - 1);
			int nMaxDay = m_calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			m_pickerDay.setMaxValue(nMaxDay);
			// setMaxValue pulls the day wheel's value down when it exceeds the new maximum, so
			// reading it back gives the clamped day, e.g. 31 becomes 29 in a leap-year February.
			m_calendar.set(Calendar.DAY_OF_MONTH, m_pickerDay.getValue());
		}
		else if (picker == m_pickerDay)
			m_calendar.set(Calendar.DAY_OF_MONTH, nNew);
		else if (picker == m_pickerHour)
			m_calendar.set(Calendar.HOUR_OF_DAY, nNew);
		else
			m_calendar.set(Calendar.MINUTE, nNew);
		// Each listener gets a separate clone, so no listener can change m_calendar or another
		// listener's copy.
		for (ChangingListener listener : m_listListener)
			listener.onChange(getCalendar());
	}
}
