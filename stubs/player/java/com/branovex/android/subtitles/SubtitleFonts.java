// Stand-in for the player SDK (no registry serves it): only the members this project calls.
package com.branovex.android.subtitles;

import android.content.Context;
import android.graphics.Typeface;

/** Subtitle typefaces by number: 0 default, 1 sans serif, 2 serif, 3 monospace. */
public final class SubtitleFonts {

    private SubtitleFonts() {
    }

    public static Typeface get(int font, Context context) {
        switch (font) {
            case 1:
                return Typeface.SANS_SERIF;
            case 2:
                return Typeface.SERIF;
            case 3:
                return Typeface.MONOSPACE;
            default:
                return Typeface.DEFAULT;
        }
    }
}
