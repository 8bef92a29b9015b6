// Stand-in for QuickSideBar's QuickSideBarTipsView: a round bubble showing the touched letter, its top at y.
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class QuickSideBarTipsView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String letter;
    private float y;

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String letter, int position, float y) {
        this.letter = letter;
        this.y = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letter == null) return;
        float r = getWidth() / 2f;
        // The fill is a fixed blue and the text size half the width; the library takes colours and
        // text size from attributes, which this stub ignores.
        paint.setColor(Color.rgb(0x3F, 0x8C, 0xFF));
        canvas.drawCircle(r, y + r, r, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(r);
        canvas.drawText(letter, r, y + r + r / 3, paint);
    }
}
