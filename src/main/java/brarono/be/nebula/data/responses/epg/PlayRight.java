/*
 * Lists two play rights; getValue and toString both return the string each constant was built
 * with.
 */
package brarono.be.nebula.data.responses.epg;

public enum PlayRight {
    LINEAR("LINEAR"),
    REPLAY("REPLAY");

    PlayRight(String value) {
        this.value = value;
    }

    private String value;

    public final String getValue()
    {
        return value;
    }

    public final String toString()
    {
        return getValue();
    }
}
