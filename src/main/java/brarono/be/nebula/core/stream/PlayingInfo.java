/*
 * Holds five package-private string fields and has no behaviour of its own.
 */
package brarono.be.nebula.core.stream;

public class PlayingInfo {
    String title;
    String genre;
    String year;
    String length;
    String time;
}
