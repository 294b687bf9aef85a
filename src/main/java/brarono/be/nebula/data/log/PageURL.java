/*
 * Lists page identifiers for a log event's page URL; the single constant VOD maps to the string
 * VOD, returned by getValue and toString.
 */
package brarono.be.nebula.data.log;

public enum PageURL {
    VOD("VOD");

    private String value;

    PageURL(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    public final String toString() {
        return getValue();
    }
}
