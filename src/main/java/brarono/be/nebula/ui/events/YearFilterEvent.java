/*
 * Holds a year in a public field; the constructor always overwrites its -1 initializer.
 */
package brarono.be.nebula.ui.events;

public class YearFilterEvent {
    public int year = -1;

    public YearFilterEvent(int year) {
        this.year = year;
    }
}
