/*
 * Carries one long time value, fixed at construction and returned by getDate.
 */
package brarono.be.nebula.ui.events;

public class DayFilterEvent {

    private final long mDate;

    public DayFilterEvent(long time) {
        mDate = time;
    }

    public long getDate() {
        return mDate;
    }

}
