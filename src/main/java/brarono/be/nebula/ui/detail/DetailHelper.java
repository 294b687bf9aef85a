/*
 * Holds one static DetailActivity reference shared across the app.
 */
package brarono.be.nebula.ui.detail;

public class DetailHelper {

    public static DetailActivity activity;

}
