package brarono.be.nebula.ui.util;

/**
 * Listens to an adapter
 */
public interface AdapterListener {

    /**
     * Called when we manually triggered a scroll to end
     */
    void scrollToEnd();

}
