/*
 * Stores the constructor's rating argument in the public final field score.
 */
package brarono.be.nebula.ui.events;

public class ScoreFilterEvent {
    public final int score;

    public ScoreFilterEvent(int rating) {
        score = rating;
    }
}
