/*
 * Carries one id string in a public, non-final field set by the constructor.
 */
package brarono.be.nebula.ui.events;

public class OpenVodDetailEvent {

    public String id;
    public OpenVodDetailEvent(String id) {
        this.id = id;
    }
}
