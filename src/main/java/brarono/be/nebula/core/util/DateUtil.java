/*
 * Formats Calendar values for display and formats millisecond durations as clock text. When a date
 * falls on today, yesterday or tomorrow relative to the device clock, the date part is replaced by
 * the translation of "time_today", "time_yesterday" or "time_tomorrow". All day comparisons go
 * through isSameDay, which matches era, year and day of year.
 */
package brarono.be.nebula.core.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtil {
    public static String getAbreviatedDate(Calendar calendar) {
        // This default uses the device locale, for example a short weekday, the day number and a
        // short month.
        String result = new SimpleDateFormat("EEE d MMM").format(calendar.getTimeInMillis());

        Calendar cal = Calendar.getInstance();

        if (isSameDay(calendar, cal)) {
            result = TranslationManager.getTranslation("time_today");
        }

        // The single Calendar is moved back one day and then forward two, so the three checks test
        // today, yesterday and tomorrow in turn. At most one of them can match.
        cal.add(Calendar.DATE, -1);
        if (isSameDay(calendar, cal)) {
            result = TranslationManager.getTranslation("time_yesterday");
        }

        cal.add(Calendar.DATE, 2);
        if (isSameDay(calendar, cal)) {
            result = TranslationManager.getTranslation("time_tomorrow");
        }

        return result;
    }

    public static String getAbreviatedTimestamp(Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat("EEE d MMM");
        SimpleDateFormat stf = new SimpleDateFormat("HH:mm");

        String timestamp = stf.format(calendar.getTimeInMillis());
        String result = sdf.format(calendar.getTimeInMillis());

        Calendar cal = Calendar.getInstance();
        if (isSameDay(calendar, cal)) {
            result = TranslationManager.getTranslation("time_today");
        }

        cal.add(Calendar.DATE, -1);
        if (isSameDay(calendar, cal)) {
            result = TranslationManager.getTranslation("time_yesterday");
        }

        cal.add(Calendar.DATE, 2);
        if (isSameDay(calendar, cal)) {
            result = TranslationManager.getTranslation("time_tomorrow");
        }

        // The time is always appended, so a date from today gives the "time_today" translation
        // followed by ", 09:05".
        return result + ", " + timestamp;
    }

    public static String getPrintableDate(Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, d MMMM");

        Calendar cal = Calendar.getInstance();
        // This method returns on the first match, and only otherwise falls through to the full
        // weekday and month format.
        if (isSameDay(calendar, cal)) {
            return TranslationManager.getTranslation("time_today");
        }

        cal.add(Calendar.DATE, -1);
        if (isSameDay(calendar, cal)) {
            return TranslationManager.getTranslation("time_yesterday");
        }

        cal.add(Calendar.DATE, 2);
        if (isSameDay(calendar, cal)) {
            return TranslationManager.getTranslation("time_tomorrow");
        }

        return sdf.format(calendar.getTime());
    }

    /**
     * Sub-second parts are dropped. For example, 3725000 ms gives stamp 3725, which becomes "1:",
     * leaves 125, and adds "02:" and "05" for "1:02:05". Hours are not zero-padded and are left
     * out under an hour, so 65000 gives "01:05".
     */
    public static String getPrintablePlayerTimestamp(long timestamp) {
        long stamp = timestamp / 1000;
        String output = "";

        if (stamp >= 3600) {
            output += (stamp / 3600) + ":";
            stamp -= stamp / 3600 * 3600;
        }
        if ((stamp / 60) < 10) {
            output += "0";
        }
        output +=(stamp / 60) + ":";

        if ((stamp % 60) < 10) {
            output += "0";
        }
        output += (stamp % 60);

        return output;
    }

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        // Each calendar's own fields are compared, so the two calendars are judged in their own
        // time zones.
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }
}
