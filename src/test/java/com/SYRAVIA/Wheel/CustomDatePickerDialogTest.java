/*
 * Drives CustomDatePickerDialog through its month and hour wheels, its text field and its OK
 * button. It checks that the listener receives the adjusted Calendar and the typed text, and that
 * the dialog then closes. Wheels are turned by setting the picker value and then calling its
 * change listener by hand, because NumberPicker.setValue does not notify the listener itself.
 */
package com.SYRAVIA.Wheel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.SYRAVIA.ckkjvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CustomDatePickerDialogTest {
    @Test
    public void pickedTimeAndTextReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calendar start = Calendar.getInstance();
        start.set(2024, Calendar.JANUARY, 31, 10, 5);
        CustomDatePickerDialog dialog = new CustomDatePickerDialog(activity, start);
        final ArrayList<Object> got = new ArrayList<Object>();
        // The listener stores the calendar and then the text, so indexes 0 and 1 of got are read
        // back after OK.
        dialog.addDateListener((c, text) -> { got.add(c); got.add(text); });
        dialog.show();

        // the user turns the month wheel to February: 31 becomes the month's last day
        turn((NumberPicker) dialog.findViewById(R.id.date_picker_month), 2);
        turn((NumberPicker) dialog.findViewById(R.id.date_picker_hour), 21);
        ((EditText) dialog.findViewById(R.id.date_picker_text)).setText("Evening news");
        dialog.findViewById(R.id.date_picker_ok).performClick();

        Calendar c = (Calendar) got.get(0);
        assertEquals(2024, c.get(Calendar.YEAR));
        assertEquals(Calendar.FEBRUARY, c.get(Calendar.MONTH));
        assertEquals(29, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(21, c.get(Calendar.HOUR_OF_DAY));
        // The minute wheel is never turned, so the start minute must survive the month and hour
        // changes.
        assertEquals(5, c.get(Calendar.MINUTE));
        assertEquals("Evening news", got.get(1));
        assertFalse(dialog.isShowing());
    }

    /**
     * Reads the old value before setValue so the listener gets a real old/new pair, as it would
     * from a user's turn.
     */
    private static void turn(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }
}
