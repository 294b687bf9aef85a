/*
 * Enumerates the top-level log event categories; each constant's value equals its name and is what
 * getValue and toString return.
 */
package brarono.be.nebula.data.log;

public enum CategoryType {
    STARTUP("STARTUP"), PLAYER("PLAYER"), TRACK("TRACK"), AUTHENTICATE("AUTHENTICATE"), LOG("LOG");

    private String value;

    CategoryType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    public final String toString() {
        return getValue();
    }
}
