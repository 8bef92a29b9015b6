// Stand-in for QuickSideBar's QuickSideBarView: letters stacked in equal rows; touching one reports it,
// and its index and y, once per letter change, and reports the start and end of the touch.
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import java.util.ArrayList;
import java.util.List;

public class QuickSideBarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts empty, so nothing is drawn and touches are not handled until setLetters is called;
     * the library starts from its own default letter list.
     */
    private List<String> letters = new ArrayList<>();
    private int choose = -1;
    private OnQuickSideBarTouchListener listener;

    public QuickSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLetters(List<String> letters) {
        this.letters = letters;
        invalidate();
    }

    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener listener) { this.listener = listener; }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.isEmpty()) return;
        float row = (float) getHeight() / letters.size();
        paint.setTextSize(Math.min(row, getWidth()) * 0.7f);
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? Color.rgb(0x3F, 0x8C, 0xFF) : Color.DKGRAY);
            canvas.drawText(letters.get(i), getWidth() / 2f, row * i + (row + paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) return false;
        int index = Math.max(0, Math.min(letters.size() - 1, (int) (event.getY() / getHeight() * letters.size())));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onLetterTouching(true);
                // falls through: the touched letter is reported at once
            case MotionEvent.ACTION_MOVE:
                if (index != choose) {
                    choose = index;
                    invalidate();
                    if (listener != null) listener.onLetterChanged(letters.get(index), index, event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                if (listener != null) listener.onLetterTouching(false);
                return true;
        }
        return false;
    }
}
