/*
 * Drives the dialog classes under Robolectric. The launch screen's buttons must each open the
 * expected dialog type, and its video tips must show and hide. The double-button dialog must send
 * each button's click to its own listener. The single-button dialog must take text set after show
 * and close only once main-looper time has passed for its dismiss animation.
 */
package com.SYRAVIA.CKDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.SYRAVIA.ckkjvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * A plain host activity, built anew for each test instance, which the two directly constructed
     * dialogs attach to.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void launchScreenShowsItsDialogsAndTips() {
        CKDialogLaunch launch = Robolectric.buildActivity(CKDialogLaunch.class).setup().get();

        launch.findViewById(R.id.basic_test).performClick();
        // getLatestDialog returns the dialog shown most recently, so each check reads the one
        // opened by the click just before it.
        Dialog single = ShadowDialog.getLatestDialog();
        assertTrue(single instanceof DialogContextSingleButton && single.isShowing());
        assertEquals(View.GONE, single.findViewById(R.id.dialog_title).getVisibility());

        launch.findViewById(R.id.error_text_test).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof DialogTitleContext && notice.isShowing());
        assertEquals(View.GONE, notice.findViewById(R.id.dialog_confirm).getVisibility());

        launch.findViewById(R.id.success_text_test).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogContextDoubleButton);

        launch.findViewById(R.id.custom_img_test).performClick();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_image).getVisibility());

        launch.findViewById(R.id.under_text_test).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogTileContextSingleButton);

        // This button shows a tip view inside the layout rather than a dialog, and clicking the
        // tip hides it.
        launch.findViewById(R.id.progress_dialog).performClick();
        View tip = launch.findViewById(R.id.tip_video_begin);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.performClick();
        assertEquals(View.GONE, tip.getVisibility());
        // the stop and other tips each replace the one shown
        launch.findViewById(R.id.video_begin11).performClick();
        launch.findViewById(R.id.video_begin22).performClick();
        assertEquals(View.GONE, launch.findViewById(R.id.tip_video_stop).getVisibility());
        View other = launch.findViewById(R.id.tip_video_other);
        assertEquals(View.VISIBLE, other.getVisibility());
        other.performClick();
        assertEquals(View.GONE, other.getVisibility());
    }

    @Test
    public void doubleButtonHandsEachButtonsClickToItsOwnListener() {
        final StringBuilder clicks = new StringBuilder();
        // Cancel carries the text Yes and confirm the text No, so the assertions show each
        // listener is tied to its button's id rather than to its label.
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
        // Neither listener dismisses the dialog, so it stays open after both clicks.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void singleButtonShowsTextsSetAfterShowAndClosesWithItsAnimation() {
        final DialogContextSingleButton dialog = new DialogContextSingleButton(activity);
        dialog.show();
        // The content text and title visibility are set after show(), so these setters must update
        // views that are already inflated.
        dialog.setContentText("Signed in on another device");
        dialog.setTitleVisisble(false);
        dialog.setConfirmClickListener(d -> d.dismissWithAnimation());

        assertEquals("Signed in on another device",
                ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // The click only starts the dismiss animation; the dialog keeps showing until a second of
        // main-looper time has run.
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
    }
}
