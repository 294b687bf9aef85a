/*
 * Holds a single id string in a public field that callers may reassign.
 */
package brarono.be.nebula.ui.events;

public class OpenVodSeriesEvent {

    public String id;

    public OpenVodSeriesEvent(String id) {
        this.id = id;
    }

}
