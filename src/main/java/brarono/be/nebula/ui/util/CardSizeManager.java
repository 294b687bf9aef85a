/*
 * Derives pixel sizes and column counts for cards from the current screen width and from values in
 * the app resources. Poster widths divide the display width by a fractional column count from a
 * dimension resource, and poster heights scale that width by a ratio resource. Each method that
 * takes an Activity returns 0 when it is null. The EPG total height adds the fixed meta height,
 * read through the application context, to the poster height.
 */
package brarono.be.nebula.ui.util;

import android.app.Activity;
import android.util.TypedValue;

import brarono.be.nebula.R;
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider;

public class CardSizeManager {

    /**
     * Reads from the application context, so it needs no Activity and still works when
     * getEpgCardTotalHeight is given null.
     */
    public static int getEpgCardMetaHeight() {
        int epgCardMetaHeight = ApplicationContextProvider.getContext().getResources().getDimensionPixelSize(R.dimen.epg_card_meta_height);
        return epgCardMetaHeight;
    }

    public static int getEpgCardPosterHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }

        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();

        TypedValue outValue = new TypedValue();
        activity.getResources().getValue(R.dimen.tvshow_horizontal_list_columns, outValue, true);

        // Despite its name, columns holds the width of one card: a 1920 px screen and a column
        // value of 4.5 give 426.
        int columns = (int) (screenWidth / outValue.getFloat());

        TypedValue outRatio = new TypedValue();
        activity.getResources().getValue(R.dimen.card_watchtv_height_ratio, outRatio, true);

        // The card width is scaled by the ratio and truncated, so 426 * 0.56 = 238.56 becomes 238.
        int epgCardPosterHeight = (int) (columns * outRatio.getFloat());
        return epgCardPosterHeight;
    }

    public static int getEpgCardPosterWidth(Activity activity) {
        if (activity == null) {
            return 0;
        }

        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();

        TypedValue outValue = new TypedValue();
        activity.getResources().getValue(R.dimen.tvshow_horizontal_list_columns, outValue, true);
        int cardWidth = (int) (screenWidth / outValue.getFloat());
        return cardWidth;
    }

    public static int getEpgCardTotalHeight(Activity activity) {
        // With a null activity the poster part is 0, so only the meta height is returned.
        return getEpgCardMetaHeight() + getEpgCardPosterHeight(activity);
    }

    public static int getOverviewColumns(Activity activity) {
        if(activity == null){
            return 0;
        }
        float cardWidth = 180;
        final float scale=activity.getResources().getDisplayMetrics().density;
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        // The 180 width is scaled by display density before dividing, so 1080 px at density 3
        // gives 1080 / 540 = 2 columns, and partial columns are dropped.
        return (int)(screenWidth / (cardWidth * scale));
    }

    public static int getReminderColumns(){
        return ApplicationContextProvider.getContext().getResources().getInteger(R.integer.reminders_columns);
    }

    public static int getVodCardHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }

        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();

        TypedValue outValue = new TypedValue();
        activity.getResources().getValue(R.dimen.vod_grid_columns, outValue, true);
        // As in the EPG case, this is the width of one card, which is then scaled by the VOD
        // ratio.
        int columns = (int) (screenWidth / outValue.getFloat());

        TypedValue outRatio = new TypedValue();
        activity.getResources().getValue(R.dimen.card_vod_height_ratio, outRatio, true);

        int epgCardPosterHeight = (int) (columns * outRatio.getFloat());
        return epgCardPosterHeight;
    }

    public static int getVodCardWidth(Activity activity) {
        if (activity == null) {
            return 0;
        }

        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();

        TypedValue outValue = new TypedValue();
        activity.getResources().getValue(R.dimen.vod_grid_columns, outValue, true);
        return (int) (screenWidth / outValue.getFloat());
    }
}
