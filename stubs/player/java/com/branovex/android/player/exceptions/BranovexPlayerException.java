// Stand-in for the player SDK (no registry serves it): only the members this project calls.
package com.branovex.android.player.exceptions;

/**
 * Player error reported through PlayerListener.onError. Severity: 2 = error, 1 = warning,
 * 0 = info. Type codes of the stand-in: 1 manifest unreachable (network), 2 manifest HTTP error
 * status, 3 manifest not understood; codes the app checks: 6 decryption, 20 connectivity lost,
 * 21 connectivity regained, 22 behind live window.
 */
public class BranovexPlayerException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int severity;
    private final int type;

    public BranovexPlayerException(int severity, int type, String message, Throwable cause) {
        super(message, cause);
        this.severity = severity;
        this.type = type;
    }

    public int getSeverity() {
        return severity;
    }

    public int getType() {
        return type;
    }

    /** Name of a type code, e.g. 22 gives "BEHIND_LIVE_WINDOW". */
    public static String typeString(int type) {
        switch (type) {
            case 1:
                return "MANIFEST_NETWORK_ERROR";
            case 2:
                return "MANIFEST_HTTP_ERROR";
            case 3:
                return "MANIFEST_PARSE_ERROR";
            case 6:
                return "DRM_DECRYPTION_ERROR";
            case 20:
                return "CONNECTIVITY_LOST";
            case 21:
                return "CONNECTIVITY_REGAINED";
            case 22:
                return "BEHIND_LIVE_WINDOW";
            default:
                return "ERROR_" + type;
        }
    }

    @Override
    public String toString() {
        return "BranovexPlayerException[" + typeString(type) + ", severity " + severity + "]: "
                + getMessage();
    }
}
