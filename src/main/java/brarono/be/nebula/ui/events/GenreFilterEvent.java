/*
 * Holds a list of tag strings; the same list reference is stored and returned, not copied.
 */
package brarono.be.nebula.ui.events;

import java.util.ArrayList;

public class GenreFilterEvent {
    private final ArrayList<String> mTags;

    public GenreFilterEvent(ArrayList<String> tags) {
        mTags = tags;
    }

    public ArrayList<String> getTags() {
        return mTags;
    }
}
