package com.SYRAVIA.CKDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.SYRAVIA.ckkjvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void doubleButtonHandsEachButtonsClickToItsOwnListener() {
        final StringBuilder clicks = new StringBuilder();
        DialogContextDoubleButton dialog = new DialogContextDoubleButton(activity, 3)
                .setContentText("Update now?")
                .setCancelText("Yes")
                .setConfirmText("No")
                .showCancelButton(true)
                .setCancelClickListener(d -> clicks.append("cancel "))
                .setConfirmClickListener(d -> clicks.append("confirm "));
        dialog.show();

        assertEquals("Yes", ((TextView) dialog.findViewById(R.id.dialog_cancel)).getText().toString());
        dialog.findViewById(R.id.dialog_cancel).performClick();
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertEquals("cancel confirm ", clicks.toString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void singleButtonShowsTextsSetAfterShowAndClosesWithItsAnimation() {
        final DialogContextSingleButton dialog = new DialogContextSingleButton(activity);
        dialog.show();
        dialog.setContentText("Signed in on another device");
        dialog.setTitleVisisble(false);
        dialog.setConfirmClickListener(d -> d.dismissWithAnimation());

        assertEquals("Signed in on another device",
                ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
    }
}
