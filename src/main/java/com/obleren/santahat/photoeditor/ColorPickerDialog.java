package com.obleren.santahat.photoeditor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Shows the hues across and light to dark down, with a ring on the initial colour. Touching a
 * colour hands it to the listener and closes the dialog; cancelling hands nothing on.
 */
public class ColorPickerDialog extends Dialog {
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final int initialColor;
    private final OnColorSelectedListener listener;

    public ColorPickerDialog(Context context, int initialColor, OnColorSelectedListener listener) {
        super(context);
        this.initialColor = initialColor;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView: Android throws if a window feature is requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = getContext().getResources().getDisplayMetrics().density;
        // The field is fixed at 300 by 200 dp, whatever the screen size.
        setContentView(new ColorField(getContext()), new ViewGroup.LayoutParams((int) (300 * density), (int) (200 * density)));
    }

    /** The colour at (x, y) of a w by h field: hue across; white, full colour, then black down. */
    static int colorAt(float x, float y, int w, int h) {
        // Both fractions are clamped to 0..1, so a finger lifted outside the field still gets an
        // edge colour.
        float t = Math.max(0, Math.min(1, y / h));
        float hue = 360 * Math.max(0, Math.min(1, x / w));
        // Saturation reaches 1 at half height and value falls after it: t = 0.25 gives saturation
        // 0.5 and value 1, and t = 0.75 gives saturation 1 and value 0.5. The % turns the right
        // edge's 360 back to 0.
        return Color.HSVToColor(new float[]{hue % 360, Math.min(1, t * 2), Math.min(1, (1 - t) * 2)});
    }

    private class ColorField extends View {
        private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        /** Where initialColor lies in the field, as fractions of its width and height. */
        private final float ringX, ringY;
        private Bitmap field;

        ColorField(Context context) {
            super(context);
            float[] hsv = new float[3];
            Color.colorToHSV(initialColor, hsv);
            ringX = hsv[0] / 360;
            // This inverts colorAt. Colours short of full saturation go in the upper half at
            // saturation / 2, and fully saturated ones go in the lower half at 1 - value / 2.
            ringY = hsv[1] < 1 ? hsv[1] / 2 : 1 - hsv[2] / 2;
            ring.setStyle(Paint.Style.STROKE);
            ring.setStrokeWidth(3);
            // The ring is black on the light upper half and white on the dark lower half, so it
            // stays visible.
            ring.setColor(ringY < 0.5f ? Color.BLACK : Color.WHITE);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // One colour per pixel, recomputed on every size change.
            int[] colors = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    colors[y * w + x] = colorAt(x, y, w, h);
                }
            }
            field = Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(field, 0, 0, null);
            canvas.drawCircle(ringX * getWidth(), ringY * getHeight(), 10, ring);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only the lift picks a colour. Returning true for every action keeps the rest of the
            // gesture coming after ACTION_DOWN.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                listener.onColorSelected(colorAt(event.getX(), event.getY(), getWidth(), getHeight()));
                dismiss();
            }
            return true;
        }
    }
}
