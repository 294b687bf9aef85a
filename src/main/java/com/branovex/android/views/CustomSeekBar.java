/*
 * Draws a small vertical tick over the seek bar for each value in markers, after the normal bar.
 */
package com.branovex.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

public class CustomSeekBar extends SeekBar {
    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    Paint paint = new Paint();

    public List<Long> markers = new ArrayList<>();

    @Override
    public void onDraw(Canvas c){
        super.onDraw(c);
        for (Long m : markers) {
            long progressRightX = getProgressDrawable().getBounds().right - getPaddingRight();
            // Markers are read as thousandths of the width up to the right padding: bounds right
            // 820 and right padding 20 give 800, so m = 250 lands at 200 before the left padding
            // is added. Multiplying before dividing keeps small values from truncating to zero.
            int markerOffsetX = (int) (m * progressRightX / 1000);
            paint.setColor(Color.rgb(195,195,229));
            markerOffsetX = markerOffsetX + getPaddingLeft();
            // Ticks are 5 pixels wide, from y 5 to 60.
            c.drawRect(markerOffsetX, 5, markerOffsetX + 5, 60, paint);
        }
    }
}
