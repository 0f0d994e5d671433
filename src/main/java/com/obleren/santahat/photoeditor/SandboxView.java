/*
 * Shows one bitmap through a single Matrix that touch gestures change in place. onSizeChanged sets
 * the starting translation once. onTouchEvent checks the first finger against the bitmap through
 * the inverted matrix. After that, one pointer post-multiplies a translation, and two pointers
 * post-multiply a scale and a rotation about their midpoint. lastX/lastY and
 * lastDistance/lastAngle keep the previous sample between events, so each MOVE applies only the
 * change since the last one, and onDraw reads the matrix again on every invalidate.
 */
package com.obleren.santahat.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws one bitmap, the photo or a sticker, through a matrix: centred at its own size at first,
 * dragged by one finger, scaled and turned by two. A touch that starts outside the bitmap is left
 * to the views beneath.
 */
public class SandboxView extends View {
    private final Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Limits the centring to the first size change, so a later re-layout keeps the user's moves.
     */
    private boolean placed;
    private float lastX, lastY, lastDistance, lastAngle;

    public SandboxView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!placed) {
            // For example, a 200 by 200 view holding a 20 by 20 bitmap gives a translation of (90,
            // 90).
            matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
            placed = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Inverting maps the touch back into bitmap pixels, so the hit test follows any
                // scale and turn already applied.
                Matrix inverse = new Matrix();
                matrix.invert(inverse);
                float[] point = {event.getX(), event.getY()};
                inverse.mapPoints(point);
                if (point[0] < 0 || point[1] < 0 || point[0] > bitmap.getWidth() || point[1] > bitmap.getHeight()) {
                    // Returning false on ACTION_DOWN declines the gesture, so none of its later
                    // events reach this view.
                    return false;
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Sets the two-finger baseline, so the first MOVE after the second finger lands
                // adds no sudden jump; only pointers 0 and 1 are ever read.
                lastDistance = distance(event);
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag baseline moves to whichever of the first two fingers stays down;
                // without this, the next one-finger MOVE would jump by the gap between the
                // fingers.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float distance = distance(event), angle = angle(event);
                    float midX = (event.getX(0) + event.getX(1)) / 2, midY = (event.getY(0) + event.getY(1)) / 2;
                    // Fingers that began at one spot give a distance of 0, and dividing by it
                    // would give infinity, so scaling waits until they part; for example, 10 apart
                    // then 20 gives a factor of 2.
                    if (lastDistance > 0) {
                        matrix.postScale(distance / lastDistance, distance / lastDistance, midX, midY);
                    }
                    // atan2 angles lie in -180..180, so crossing that edge gives a step near 360,
                    // which draws the same as the small turn.
                    matrix.postRotate(angle - lastAngle, midX, midY);
                    lastDistance = distance;
                    lastAngle = angle;
                } else {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
        }
        // Returns true for every other action too, so an accepted gesture keeps arriving here.
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
