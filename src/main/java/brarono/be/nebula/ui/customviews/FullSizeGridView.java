/*
 * Grid view that measures all of its rows instead of scrolling, because onMeasure swaps the height
 * spec for a very large AT_MOST bound.
 */
package brarono.be.nebula.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid view that measures itself to the full height of its content
 */

public class FullSizeGridView extends GridView {

    public FullSizeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullSizeGridView(Context context) {
        super(context);
    }

    public FullSizeGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by two keeps the size clear of the two high bits MeasureSpec uses for the
        // mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

}
