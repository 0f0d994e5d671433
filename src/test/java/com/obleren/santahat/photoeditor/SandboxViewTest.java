/*
 * Tests SandboxView inside a 200 by 200 FrameLayout holding a 20 by 20 green bitmap, which starts
 * centred over 90..110 in both directions. drawnAt renders the view and samples one pixel. event
 * builds a multi-pointer MotionEvent whose pointer ids follow the order of the coordinate pairs.
 */
package com.obleren.santahat.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SandboxViewTest {
    private SandboxView view;

    @Before
    public void layOut() {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        view = new SandboxView(RuntimeEnvironment.getApplication(), bitmap);
        FrameLayout frame = new FrameLayout(RuntimeEnvironment.getApplication());
        frame.addView(view);
        // Measuring and laying out the frame fires onSizeChanged, which centres the bitmap.
        frame.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 200, 200);
    }

    private int drawnAt(int x, int y) {
        Bitmap drawn = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(x, y);
    }

    private static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // After the pointer arrays come metaState 0, buttonState 0, precision 1 and 1, deviceId 0,
        // edgeFlags 0, source 0 and flags 0.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void oneFingerDragsTheBitmapAndATouchOutsideIsNotTaken() {
        assertEquals(Color.GREEN, drawnAt(100, 100));
        // (5, 5) maps outside the bitmap, so the DOWN is declined.
        assertFalse(view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5)));

        assertTrue(view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100)));
        // A 40 px move right shifts the square to 130..150 across, so (140, 100) is green and
        // (100, 100) is left empty.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 140, 100));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 140, 100));
        assertEquals(Color.GREEN, drawnAt(140, 100));
        assertEquals(Color.TRANSPARENT, drawnAt(100, 100));
    }

    @Test
    public void twoFingersScaleAndTurnTheBitmap() {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 95, 100));
        // The pointer index 1 is packed into the action bits; the two fingers set a baseline
        // distance of 10 and an angle of 0 about (100, 100).
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 95, 100, 105, 100));
        // Twice as far apart and turned by 45 degrees: a 40 square standing on its corner.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 92.93f, 92.93f, 107.07f, 107.07f));
        // After the MOVE the square is 40 wide, centred at (100, 100) and turned 45 degrees, so
        // its corners lie about 28.3 px out along the axes and (125, 100) falls inside.
        assertEquals(Color.GREEN, drawnAt(125, 100));
        // A point is inside only when |dx| + |dy| is at most about 28.3, and (118, 118) gives 18 +
        // 18 = 36, so it falls outside.
        assertEquals(Color.TRANSPARENT, drawnAt(118, 118));
    }
}
