/*
 * Immutable holder for one boolean flag, set by the constructor and read back through its getter.
 */
package brarono.be.nebula.ui.events;

public class CloseOldDetailViews {

    private final boolean mDeleteAll;

    public CloseOldDetailViews(boolean deleteAll) {
        this.mDeleteAll = deleteAll;
    }

    public boolean getDeleteAll(){
        return mDeleteAll;
    }
}
