/*
 * Loads each Abel Pro typeface from the app's font assets on first request and keeps it in a
 * static field, so every view that asks for that weight shares one instance.
 */
package brarono.be.nebula.ui.customviews.typeface;

import android.content.Context;
import android.graphics.Typeface;

public class TypeFaceManager {
    static Typeface AbelPro;
    static Typeface AbelProBold;

    public TypeFaceManager() {
    }

    public static Typeface getAbelProBold(Context c) {
        // Only the first caller's context is used, and only for its assets.
        if (AbelProBold == null) {
            AbelProBold = Typeface.createFromAsset(c.getAssets(), "fonts/AbelPro-Bold.otf");
        }
        return AbelProBold;
    }

    public static Typeface getAbelPro(Context c) {
        if (AbelPro == null) {
            AbelPro = Typeface.createFromAsset(c.getAssets(), "fonts/AbelPro.otf");
        }
        return AbelPro;
    }

}
