/*
 * Lists the playback statuses sent in keepalive bodies, with toString returning the exact wire
 * value.
 */
package brarono.be.nebula.core.stream;

public enum StreamStatus {
    PLAYING("PLAYING"),
    PAUSED("PAUSED");

    private final String mValue;

    private StreamStatus(String value) {
        mValue = value;
    }

    public final String toString() {
        return mValue;
    }
}
