/*
 * Enumerates ribbon options, with SHOWPROGRESS as the single constant; getValue and toString
 * return the string given to it.
 */
package brarono.be.nebula.data.responses.page;

public enum RibbonProperty {
    SHOWPROGRESS("SHOWPROGRESS");

    RibbonProperty(String value) {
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
