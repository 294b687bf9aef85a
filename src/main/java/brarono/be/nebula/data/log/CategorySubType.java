/*
 * Enumerates the event sub-types a log event can carry, each paired with the string written into
 * the event's JSON; toString returns that string rather than the constant name.
 */
package brarono.be.nebula.data.log;

public enum CategorySubType {
    /**
     * PLAY_PLAYING is the one constant whose wire value differs from its name: it serialises as
     * PLAYING.
     */
    APP_OPEN("APP_OPEN"), PLAY_STOP("PLAY_STOP"), PLAY_START("PLAY_START"), PLAY_STATE("PLAY_STATE"), PLAY_PLAYING("PLAYING"), KEEP_ALIVE_ERROR("KEEP_ALIVE_ERROR"), PAGE_VIEW("PAGE_VIEW"), LOGIN("LOGIN"), LOGOUT("LOGOUT"), STATE("STATE"), REC_START("REC_START"), REC_END("REC_END"), UI_CTRL("UI_CTRL"), LOG_ERROR("LOG_ERROR"), LOAD_DETAIL("LOAD_DETAIL");

    private String value;

    CategorySubType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    public final String toString() {
        return getValue();
    }
}
