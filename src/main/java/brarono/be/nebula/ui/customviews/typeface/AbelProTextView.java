/*
 * TextView that swaps in the regular Abel Pro typeface at the end of every constructor, taking it
 * from the shared cache in TypeFaceManager.
 */
package brarono.be.nebula.ui.customviews.typeface;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AbelProTextView extends TextView {

    public AbelProTextView(Context context) {
        super(context);
        init();
    }

    public AbelProTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbelProTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        // The font is skipped in a layout editor preview, where the view keeps its default
        // typeface.
        if (!isInEditMode())
            setTypeface(TypeFaceManager.getAbelPro(getContext()));
    }

}
