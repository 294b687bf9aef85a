/*
 * Keeps a correction between the device clock and server time, builds SimpleDateFormat instances,
 * and turns timestamps into display strings and query intervals. setCurrentTimeMillis stores the
 * offset, marks the time as set and updates the incorrect-time flag. currentTimeMillis applies
 * that offset only when LibrarySettings.deviceTimeWorkaround is on, and every today, yesterday,
 * tomorrow check and interval builder here starts from it. Localized day and month names use the
 * locale from TranslationManager.mLocale, while numeric formats use the default locale.
 */
package com.brarono.tv.androidlib.core.util

import android.os.SystemClock
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.util.propertydelegates.threadLocal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

object DateUtil {
    var timeOffset: Long = 0 // Milliseconds difference between device clock and server time
    /**
     * Becomes true only through setCurrentTimeMillis and never goes back to false within this
     * object.
     */
    var isTimeSet: Boolean = false
        private set

    /**
     * Both UTC formatters write a literal Z suffix, so the text matches the zone the formatter
     * actually uses.
     */
    val formatYearMonthDayHourMinute: SimpleDateFormat by threadLocal {
        createFormatter("yyyy-MM-dd'T'HH:mm'Z'", "UTC")
    }
    val formatYearMonthDayHourMinuteSecond: SimpleDateFormat by threadLocal {
        createFormatter("yyyy-MM-dd'T'HH:mm:ss'Z'", "UTC")
    }
    /**
     * With no zone argument, this formatter and the dd/MM one use the device's default time zone.
     */
    val formatHourMinute: SimpleDateFormat by threadLocal {
        createFormatter("HH:mm")
    }
    val formatDayMonth: SimpleDateFormat by threadLocal {
        createFormatter("dd/MM")
    }

    /**
     * The argument is server time, so the offset is positive when the device runs ahead: a device
     * at 10000 and a server at 7000 give an offset of 3000.
     */
    internal fun setCurrentTimeMillis(currentTimeMillis: Long) {
        val timeMs = System.currentTimeMillis()
        timeOffset = timeMs - currentTimeMillis
        isTimeSet = true
        checkTimeDifference()
    }

    fun createFormatter(
        pattern: String,
        timeZoneString: String? = null
    ): SimpleDateFormat {
        // Uses the default locale; the private overload below takes an explicit locale.
        val locale = Locale.getDefault()
        return createFormatter(pattern, locale, timeZoneString)
    }

    private fun createFormatter(
        pattern: String,
        locale: Locale,
        timeZoneString: String? = null
    ): SimpleDateFormat {
        val simpleDateFormat = SimpleDateFormat(pattern, locale)
        // A null zone leaves the formatter on the default time zone.
        timeZoneString?.let {
            simpleDateFormat.timeZone = TimeZone.getTimeZone(it)
        }
        return simpleDateFormat
    }

    private fun getLocaleForDevice(): Locale {
        // Expects language and country joined by an underscore, for example en_GB. A value without
        // an underscore, or an empty value, falls back to the default locale.
        TranslationManager.mLocale?.let {
            if (it.isNotEmpty()) {
                val split = it.split("_")
                if (split.size >= 2) {
                    return Locale(split[0], split[1])
                }
            }
        }
        return Locale.getDefault()
    }

    private fun checkTimeDifference() {
        // The sign is dropped, so a device clock that is ahead and one that is behind are treated
        // the same.
        val timeDiffRaw = abs(timeOffset)
        UserPreferences.showIncorrectTimeError = timeDiffRaw > GlobalSettingsManager.startupTimeDifference
    }

    fun currentTimeMillis(): Long {
        // With the offset from the example above (3000), a device reading of 10000 returns 7000,
        // which is server time.
        if (LibrarySettings.deviceTimeWorkaround) {
            return System.currentTimeMillis() - timeOffset
        }

        return System.currentTimeMillis()
    }

    /**
     * Based on SystemClock.elapsedRealtime, so it is not affected by timeOffset or by wall-clock
     * changes and suits measuring durations.
     */
    fun monotonicElapsedRealTimeMillis(): Long {
        return SystemClock.elapsedRealtime()
    }

    fun getPrintablePlayerTimestamp(timestampMS: Long): String {
        // 3725000 ms gives 3725 s, which prints as 1:02:05. Hours have no leading zero and are
        // omitted under an hour, so 65000 ms prints as 01:05.
        var timestampSeconds = timestampMS / 1000L
        var result = ""
        if (timestampSeconds >= 3600) {
            val show = timestampSeconds / 3600L
            result += "$show:"
            timestampSeconds -= 3600 * show
        }
        var show = timestampSeconds / 60L
        result += if (show < 10) "0$show:" else "$show:"
        timestampSeconds -= 60 * show
        show = timestampSeconds
        result += if (show < 10) "0$show" else "$show"
        return result
    }

    // Format:
    //  Today
    //  Yesterday
    //  Tomorrow
    //  Monday, 20 September
    fun getPrintableDate(time: Long): String {
        val timestamp = Calendar.getInstance().apply {
            timeInMillis = time
        }
        return getPrintableDate(timestamp)
    }

    fun getPrintableDate(timestamp: Calendar): String {
        // The localized day and month names come from the translation locale, not from the default
        // locale.
        val simpleDateFormat = createFormatter("EEEE, d MMMM", getLocaleForDevice())
        val cal = Calendar.getInstance()
        cal.timeInMillis = currentTimeMillis()

        // The return statements inside run leave getPrintableDate itself. Only a date that is not
        // today, yesterday or tomorrow reaches the format call.
        val daysText = run {
            if (isSameDay(timestamp, cal)) {
                return TranslationManager.getTranslation("time_today")
            }
            // cal is shifted in place: minus one day to test yesterday, then plus two to test
            // tomorrow.
            cal.add(Calendar.DAY_OF_MONTH, -1)
            if (isSameDay(timestamp, cal)) {
                return TranslationManager.getTranslation("time_yesterday")
            }
            cal.add(Calendar.DAY_OF_MONTH, 2)
            if (isSameDay(timestamp, cal)) {
                return TranslationManager.getTranslation("time_tomorrow")
            }
            simpleDateFormat.format(timestamp.time)
        }
        return daysText
    }

    fun getPrintableDateWithoutComma(timestamp: Calendar): String {
        val simpleDateFormat = createFormatter("EEEE d MMMM", getLocaleForDevice())
        val cal = Calendar.getInstance()
        cal.timeInMillis = currentTimeMillis()
        return if (isSameDay(timestamp, cal)) {
            TranslationManager.getTranslation("time_today")
        } else {
            cal.add(Calendar.DAY_OF_MONTH, -1)
            if (isSameDay(timestamp, cal)) {
                TranslationManager.getTranslation("time_yesterday")
            } else {
                cal.add(Calendar.DAY_OF_MONTH, 2)
                if (isSameDay(timestamp, cal)) {
                    TranslationManager.getTranslation("time_tomorrow")
                } else {
                    simpleDateFormat.format(timestamp.time)
                }
            }
        }
    }

    // Wed 16 May, 22:00
    fun getAbbreviatedTimestamp(timestamp: Calendar, withoutCommaBetweenDayAndTime: Boolean = false): String {
        val simpleDateFormat = createFormatter("EEE d MMM", getLocaleForDevice())
        // The hour and minute use the shared formatter, so the time follows the default zone and
        // locale.
        val hours = formatHourMinute.format(timestamp.timeInMillis)
        var dayText = simpleDateFormat.format(timestamp.timeInMillis)
        val cal = Calendar.getInstance()
        cal.timeInMillis = currentTimeMillis()

        // These checks run one after another. At most one can match, so whichever matches replaces
        // the formatted date.
        if (isSameDay(timestamp, cal)) {
            dayText = TranslationManager.getTranslation("time_today")
        }
        cal.add(Calendar.DAY_OF_MONTH, -1)
        if (isSameDay(timestamp, cal)) {
            dayText = TranslationManager.getTranslation("time_yesterday")
        }
        cal.add(Calendar.DAY_OF_MONTH, 2)
        if (isSameDay(timestamp, cal)) {
            dayText = TranslationManager.getTranslation("time_tomorrow")
        }

        return if (withoutCommaBetweenDayAndTime) {
            "$dayText $hours"
        } else {
            "$dayText, $hours"
        }
    }

    // Wed 16 May
    fun getAbbreviatedDate(timestamp: Calendar): String {
        val simpleDateFormat = createFormatter("EEE d MMM", getLocaleForDevice())
        val dayText = simpleDateFormat.format(timestamp.timeInMillis)
        val cal = Calendar.getInstance()
        cal.timeInMillis = currentTimeMillis()
        // Each let stage keeps the result so far unless the day one step further along matches.
        // cal moves to yesterday and then tomorrow between the stages.
        return if (isSameDay(timestamp, cal)) {
            TranslationManager.getTranslation("time_today")
        } else {
            dayText
        }.let { initialResult ->
            cal.add(Calendar.DAY_OF_MONTH, -1)
            if (isSameDay(timestamp, cal)) {
                TranslationManager.getTranslation("time_yesterday")
            } else {
                initialResult
            }
        }.let { resultBeforeTomorrow ->
            cal.add(Calendar.DAY_OF_MONTH, 2)
            if (isSameDay(timestamp, cal)) {
                TranslationManager.getTranslation("time_tomorrow")
            } else {
                resultBeforeTomorrow
            }
        }
    }

    // Wed, or Today / Yesterday / Tomorrow
    fun getAbbreviatedDay(timestamp: Calendar): String {
        val simpleDateFormat = createFormatter("EEE", getLocaleForDevice())
        val dayText = simpleDateFormat.format(timestamp.timeInMillis)
        val cal = Calendar.getInstance()
        cal.timeInMillis = currentTimeMillis()
        return if (isSameDay(timestamp, cal)) {
            TranslationManager.getTranslation("time_today")
        } else {
            dayText
        }.let { initialResult ->
            cal.add(Calendar.DAY_OF_MONTH, -1)
            if (isSameDay(timestamp, cal)) {
                TranslationManager.getTranslation("time_yesterday")
            } else {
                initialResult
            }
        }.let { resultBeforeTomorrow ->
            cal.add(Calendar.DAY_OF_MONTH, 2)
            if (isSameDay(timestamp, cal)) {
                TranslationManager.getTranslation("time_tomorrow")
            } else {
                resultBeforeTomorrow
            }
        }
    }

    // Get the offset of the current timezone
    // return -01:00 or +02:00 for example
    val timeZoneOffset: String
        get() {
            val tz = TimeZone.getDefault()
            // The offset is taken at the current instant, so daylight saving time is included.
            // Plus 5:30 (19800000 ms) gives 5 hours and 330 % 60 = 30 minutes, so +05:30. Minus
            // 3:30 gives -3 and -30 before abs, so -03:30.
            val rawOffset = tz.getOffset(System.currentTimeMillis())

            val hours = abs(rawOffset / 3600000)
            val minutes = abs(rawOffset / 60000 % 60)
            val formatted = String.format("%02d:%02d", hours, minutes)
            return if (rawOffset >= 0) {
                "+$formatted"
            } else {
                "-$formatted"
            }
        }

    fun isSameDay(cal1: Calendar?, cal2: Calendar?): Boolean {
        // Throws IllegalArgumentException if either calendar is null.
        require(!(cal1 == null || cal2 == null)) { "The dates must not be null" }
        // Compares era, year and day of year, so the same calendar date in different years does
        // not match.
        return cal1[Calendar.ERA] == cal2[Calendar.ERA] && cal1[Calendar.YEAR] == cal2[Calendar.YEAR] && cal1[Calendar.DAY_OF_YEAR] == cal2[Calendar.DAY_OF_YEAR]
    }

    /**
     * Converts currently selectedDayFilter (-1L if now) into start and end timestamps
     * @param replay Whether the interval for "now" should look back 24 hours instead of ahead
     */
    fun convertSelectedDayFilterToInterval(selectedDayFilter: Long, replay: Boolean): Pair<Long, Long> {
        val startCalendar = Calendar.getInstance().apply {
            // -1L means now. For a real day the value only needs to fall somewhere inside that
            // day, because the hour is cleared below.
            timeInMillis = if (selectedDayFilter == -1L) currentTimeMillis() else selectedDayFilter
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        val start: Long
        val end: Long

        if (selectedDayFilter == -1L) {
            if (replay) {
                // At 14:37 the start calendar is 14:00. Replay gives 15:00 yesterday to 15:00
                // today, so the hour in progress is included. Otherwise the interval is 14:00
                // today to 14:00 tomorrow.
                startCalendar.add(Calendar.HOUR_OF_DAY, 1)
                end = startCalendar.timeInMillis
                startCalendar.add(Calendar.HOUR_OF_DAY, -24)
                start = startCalendar.timeInMillis
            } else {
                start = startCalendar.timeInMillis
                startCalendar.add(Calendar.HOUR_OF_DAY, 24)
                end = startCalendar.timeInMillis
            }
        } else {
            // For a chosen day the interval runs from local midnight of that day to midnight of
            // the next day.
            startCalendar.set(Calendar.HOUR_OF_DAY, 0)
            start = startCalendar.timeInMillis
            startCalendar.add(Calendar.DAY_OF_MONTH, 1)
            startCalendar.set(Calendar.HOUR_OF_DAY, 0)
            end = startCalendar.timeInMillis
        }

        return start to end
    }

    /**
     * Creates a list with a 'week' of epg dates
     * @param replay Whether the days go back from today instead of forward
     */
    fun createWeek(replay: Boolean): ArrayList<Calendar> {
        return arrayListOf<Calendar>().also {
            val baseCal = Calendar.getInstance()
            baseCal.timeInMillis = currentTimeMillis()
            // Eight calendars are built. Index 0 is today, and each entry keeps the current time
            // of day, moving one day forward, or back when replay is set.
            repeat(8) { loopIndex ->
                val cal = Calendar.getInstance().apply {
                    timeInMillis = baseCal.timeInMillis
                }
                if (replay) {
                    cal.add(Calendar.DAY_OF_MONTH, loopIndex * -1)
                } else {
                    cal.add(Calendar.DAY_OF_MONTH, loopIndex * 1)
                }
                it.add(cal)
            }
        }
    }

    /**
     * Changes the passed calendar and returns the same instance.
     */
    fun roundDownToNearestHour(c: Calendar): Calendar {
        c.set(Calendar.MINUTE, 0)
        c.set(Calendar.SECOND, 0)
        c.set(Calendar.MILLISECOND, 0)
        return c
    }

    fun roundUpHalfHour(c: Calendar): Calendar {
        // 10:12 becomes 10:30, and 10:45 becomes 11:00. The passed calendar is changed in place.
        if (c[Calendar.MINUTE] < 30) {
            c.set(Calendar.MINUTE, 30)
        } else {
            c.set(Calendar.MINUTE, 0)
            c[Calendar.HOUR] = c[Calendar.HOUR] + 1
        }
        c.set(Calendar.SECOND, 0)
        c.set(Calendar.MILLISECOND, 0)
        return c
    }

    fun getYear(timeStampMs: Long): Int {
        val timestamp = Calendar.getInstance().apply {
            timeInMillis = timeStampMs
        }
        return timestamp.get(Calendar.YEAR)
    }

    fun isSaneYear(timeStampMs: Long): Boolean {
        // Any year before 2000 in the default time zone counts as not sane.
        return getYear(timeStampMs) >= 2000
    }
}
