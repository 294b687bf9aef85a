// Stand-in for the player SDK (no registry serves it): only the members this project calls.
package com.branovex.android.subtitles;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

/**
 * Subtitle appearance. A plain value holder: the stand-in draws no subtitles. Each
 * {@code (value, enabled)} setter records the value and whether it overrides the default.
 */
public final class SubtitlesStyle {

    private final Typeface typeface;
    private final int edgeColor;
    private final boolean edgeColorEnabled;
    private final int edgeType;
    private final boolean edgeTypeEnabled;
    private final int fontSize;
    private final boolean fontSizeEnabled;
    private final int regionColor;
    private final boolean regionColorEnabled;
    private final int bottomMargin;

    private SubtitlesStyle(Builder b) {
        typeface = b.typeface;
        edgeColor = b.edgeColor;
        edgeColorEnabled = b.edgeColorEnabled;
        edgeType = b.edgeType;
        edgeTypeEnabled = b.edgeTypeEnabled;
        fontSize = b.fontSize;
        fontSizeEnabled = b.fontSizeEnabled;
        regionColor = b.regionColor;
        regionColorEnabled = b.regionColorEnabled;
        bottomMargin = b.bottomMargin;
    }

    public static final class Builder {
        private Typeface typeface = Typeface.DEFAULT;
        private int edgeColor = Color.BLACK;
        private boolean edgeColorEnabled;
        private int edgeType;
        private boolean edgeTypeEnabled;
        private int fontSize;
        private boolean fontSizeEnabled;
        private int regionColor = Color.TRANSPARENT;
        private boolean regionColorEnabled;
        private int bottomMargin;

        private Builder() {
        }

        /**
         * @param fromSystemSettings true to start from the device's caption settings; the
         *                           stand-in always starts from its defaults
         */
        public static Builder create(Context context, boolean fromSystemSettings) {
            return new Builder();
        }

        public Builder typeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder edgeColor(int color, boolean enabled) {
            this.edgeColor = color;
            this.edgeColorEnabled = enabled;
            return this;
        }

        public Builder edgeType(int type, boolean enabled) {
            this.edgeType = type;
            this.edgeTypeEnabled = enabled;
            return this;
        }

        public Builder fontSize(int sizePx, boolean enabled) {
            this.fontSize = sizePx;
            this.fontSizeEnabled = enabled;
            return this;
        }

        public Builder regionColor(int color, boolean enabled) {
            this.regionColor = color;
            this.regionColorEnabled = enabled;
            return this;
        }

        public Builder bottomMargin(int marginPx) {
            this.bottomMargin = marginPx;
            return this;
        }

        public SubtitlesStyle get() {
            return new SubtitlesStyle(this);
        }
    }
}
