package brarono.be.nebula.ui.player;

/**
 * Enum for origin string
 */
public enum Originator {

    /**
     * Each constant carries the exact string that getValue returns.
     */
    STARTSTREAM("StartStream"),
    STOPSTREAM("StopStream"),
    PLAYER("Player");

    private String mOrigin = null;

    private Originator(String origin) {
        this.mOrigin = origin;
    }

    /**
     * Gets the string Value
     * @return string
     */
    public final String getValue() {
        return mOrigin;
    }
}
