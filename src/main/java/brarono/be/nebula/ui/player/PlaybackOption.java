/*
 * Lists playback modes, each tied to a translation key that is resolved to display text on every
 * call, plus a fixed category string per mode.
 */
package brarono.be.nebula.ui.player;

import com.brarono.tv.androidlib.core.util.TranslationManager;

import java.io.Serializable;

public enum PlaybackOption implements Serializable {
    /**
     * The keys are shared across modes, so VOD, FLASHBACK and RECORDING return the same getName
     * text, and so do the three bookmark variants.
     */
    VOD("detail_watch_from_beginning"),
    VOD_BOOKMARK("detail_watch_from_bookmark"),
    FLASHBACK("detail_watch_from_beginning"),
    FLASHBACK_BOOKMARK("detail_watch_from_bookmark"),
    LIVE("detail_watch_live"),
    RECORDING("detail_watch_from_beginning"),
    RECORDING_BOOKMARK("detail_watch_from_bookmark");

    private String mId;

    PlaybackOption(String id) {
        this.mId = id;
    }

    /**
     * The lookup runs on each call, so the text follows whatever TranslationManager currently
     * returns for the key.
     */
    public String getName() {
        return TranslationManager.INSTANCE.getTranslation(mId);
    }

    /**
     * Groups modes by category: a bookmark variant returns the same string as its base mode, and
     * FLASHBACK maps to "REPLAY".
     */
    public String getSwipeName() {
        switch (this) {
            case LIVE:
                return "LINEAR";
            case RECORDING:
                return "RECORDING";
            case RECORDING_BOOKMARK:
                return "RECORDING";
            case VOD:
                return "VOD";
            case VOD_BOOKMARK:
                return "VOD";
            case FLASHBACK:
                return "REPLAY";
            case FLASHBACK_BOOKMARK:
                return "REPLAY";
        }

        // All seven current constants return earlier; only a constant without a case above would
        // reach this.
        return null;
    }
}
