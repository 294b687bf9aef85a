package brarono.be.nebula.core.asset;

/**
 * Asset kinds, each carrying a string equal to its constant name. toString returns that string, so
 * string concatenation shows for example CHANNEL_LOGO.
 */
public enum AssetType {
    VOD("VOD"),
    SERIES("SERIES"),
    CHANNEL("CHANNEL"),
    SCHEDULE("SCHEDULE"),
    PROGRAM("PROGRAM"),
    CHANNEL_LOGO("CHANNEL_LOGO"),
    CHANNEL_TOGGLE("CHANNEL_TOGGLE");

    private String value;

    AssetType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    @Override
    public final String toString() {
        return this.getValue();
    }
}
