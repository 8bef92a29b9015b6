// Stand-in for RangeSeekBar (com.jaygoo.widget): a track with two thumbs over min..max and tick texts
// spread evenly below it. Dragging the nearer thumb or calling setProgress reports through OnRangeChangedListener.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Only View gets the layout attributes here, so any range, mode, colours or tick texts set in XML
 * are ignored; the library reads them, but with this stub they must be set in code.
 */
public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;
    private final float radius = 10 * dp;
    private float min = 0, max = 100, left = 0, right = 100;
    private CharSequence[] ticks = new CharSequence[0];
    private boolean draggingLeft;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * dp);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) { this.listener = listener; }

    public void setTickMarkTextArray(CharSequence[] ticks) {
        this.ticks = ticks;
        invalidate();
    }

    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        setProgress(left, right);
    }

    public void setProgress(float leftValue, float rightValue) {
        left = Math.max(min, Math.min(leftValue, max));
        right = Math.max(left, Math.min(rightValue, max));
        invalidate();
        if (listener != null) listener.onRangeChanged(this, left, right, false);
    }

    private float xOf(float value) {
        return radius + (getWidth() - 2 * radius) * (max == min ? 0 : (value - min) / (max - min));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize((int) (3 * radius + 20 * dp), heightSpec));
    }

    /**
     * Track colours, stroke width and thumb size are fixed, whereas the library takes them from
     * its colour and drawable attributes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float y = radius + 2 * dp;
        paint.setStrokeWidth(3 * dp);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(min), y, xOf(max), y, paint);
        paint.setColor(Color.rgb(0x3F, 0x8C, 0xFF));
        canvas.drawLine(xOf(left), y, xOf(right), y, paint);
        canvas.drawCircle(xOf(left), y, radius, paint);
        canvas.drawCircle(xOf(right), y, radius, paint);
        paint.setColor(Color.GRAY);
        for (int i = 0; i < ticks.length; i++) {
            float x = xOf(ticks.length == 1 ? min : min + (max - min) * i / (ticks.length - 1));
            canvas.drawText(ticks[i].toString(), x, y + radius + 16 * dp, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = min + (max - min) * Math.max(0, Math.min(1, (event.getX() - radius) / (getWidth() - 2 * radius)));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingLeft = value < left || Math.abs(value - left) < Math.abs(value - right);
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, draggingLeft);
                // falls through: the touched point moves the thumb at once
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft) left = Math.min(value, right);
                else right = Math.max(value, left);
                invalidate();
                if (listener != null) listener.onRangeChanged(this, left, right, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this, draggingLeft);
                return true;
        }
        return false;
    }
}
