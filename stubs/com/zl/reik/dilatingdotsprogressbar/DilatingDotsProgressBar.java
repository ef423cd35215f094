/*
 * Draws three still dots, unlike the library's animated dilating dots; showNow only makes the view
 * visible.
 */
package com.zl.reik.dilatingdotsprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Replacement for the DilatingDotsProgressBar library, which no registry serves: a row of three
 * dots, shown at once by showNow().
 */
public class DilatingDotsProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DilatingDotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    public void showNow() {
        setVisibility(VISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = getWidth() / 4f;
        float radius = Math.min(gap, getHeight()) / 4f;
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
