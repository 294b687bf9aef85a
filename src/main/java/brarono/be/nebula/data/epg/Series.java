/*
 * Carries a series identifier that is exposed only for reading through getId.
 */
package brarono.be.nebula.data.epg;

public class Series {
    private String id;

    public String getId() {
        return this.id;
    }
}
