/*
 * Checks the colour picker through the editor: the editor's colour button opens a
 * ColorPickerDialog, and a touch on its field sets ownphoto's background and closes the dialog. A
 * later cancel must leave that background as it was.
 */
package com.obleren.santahat.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorPickerDialogTest {

    @Test
    public void pickedColourBecomesTheBackgroundAndCancelKeepsIt() throws Exception {
        ChangerActivity changer = ChangerActivityTest.openEditor(ExifInterface.ORIENTATION_NORMAL);
        View ownphoto = changer.findViewById(R.id.ownphoto);
        changer.findViewById(R.id.btnchangecolor).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ColorPickerDialog);
        // The first child of the dialog's content frame is the ColorField passed to
        // setContentView.
        View field = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap shown = Bitmap.createBitmap(field.getWidth(), field.getHeight(), Bitmap.Config.ARGB_8888);
        // Rendering the field makes the expected colour whatever is actually drawn at the touch
        // point.
        field.draw(new Canvas(shown));
        // At 3/5 across and 3/4 down, colorAt gives a hue near 216, saturation min(1, 1.5) = 1 and
        // value min(1, 0.5) = 0.5, a mid-dark blue.
        int x = field.getWidth() * 3 / 5, y = field.getHeight() * 3 / 4;

        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Only ACTION_UP picks a colour; the DOWN before it changes nothing.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        assertFalse(dialog.isShowing());
        assertEquals(shown.getPixel(x, y), ((ColorDrawable) ownphoto.getBackground()).getColor());

        changer.findViewById(R.id.btnchangecolor).performClick();
        // Cancelling calls no listener, so the colour picked earlier stays.
        ShadowDialog.getLatestDialog().cancel();
        assertEquals(shown.getPixel(x, y), ((ColorDrawable) ownphoto.getBackground()).getColor());
    }
}
