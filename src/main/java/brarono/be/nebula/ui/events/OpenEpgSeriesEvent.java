/*
 * Carries one id string in a public, mutable field set by the constructor.
 */
package brarono.be.nebula.ui.events;

public class OpenEpgSeriesEvent {
    public String id;

    public OpenEpgSeriesEvent(String id) {
        this.id = id;
    }
}
