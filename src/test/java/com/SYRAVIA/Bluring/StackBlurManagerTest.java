/*
 * Checks that StackBlurManager softens a hard black-to-white edge on its output while the source
 * bitmap keeps its pixels.
 */
package com.SYRAVIA.Bluring;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StackBlurManagerTest {
    @Test
    public void blurSoftensAnEdgeOnACopy() {
        Bitmap in = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++)
            for (int y = 0; y < 40; y++)
                in.setPixel(x, y, x < 20 ? Color.BLACK : Color.WHITE);

        StackBlurManager blur = new StackBlurManager(in);
        blur.process(5);
        Bitmap out = blur.returnBlurredImage();

        // Column 19 is the last black column, beside the edge, so with radius 5 it must take in
        // some white yet stay darker than mid-grey; columns 0 and 39 are far enough from the edge
        // to keep their pure colours.
        int nearEdge = Color.red(out.getPixel(19, 10));
        assertTrue(nearEdge > 0 && nearEdge < 128);
        assertTrue(Color.red(out.getPixel(20, 10)) > 128);
        assertEquals(Color.BLACK, out.getPixel(0, 10));
        assertEquals(Color.WHITE, out.getPixel(39, 39));
        assertEquals(Color.BLACK, in.getPixel(19, 10));
    }
}
