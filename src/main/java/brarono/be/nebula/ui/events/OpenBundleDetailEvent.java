/*
 * Carries one public, mutable string id, assigned at construction.
 */
package brarono.be.nebula.ui.events;

public class OpenBundleDetailEvent {

    public String id;

    public OpenBundleDetailEvent(String id) {
        this.id = id;
    }
}
