package com.brarono.tv.androidlib.util.jsonadapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone

/**
 * Reads and writes [Date]s in the backend's format.
 *
 * Written as ISO-8601 in UTC with seconds and a numeric offset: `2024-05-01T14:00:00+0000`.
 * Read: `yyyy-MM-dd'T'HH:mm[:ss[.SSS…]]` followed by `Z`, `+hhmm`, `+hh:mm`, `+hh` or nothing
 * (taken as UTC), a plain date `yyyy-MM-dd` (midnight UTC), or a JSON number of epoch
 * milliseconds.
 *
 * Registered wrapped in `nullSafe()`, so it never sees a JSON null itself; it still handles one.
 */
class DateAdapter : JsonAdapter<Date>() {

    override fun fromJson(reader: JsonReader): Date? {
        return when (reader.peek()) {
            JsonReader.Token.NULL -> reader.nextNull<Date>()
            JsonReader.Token.NUMBER -> Date(reader.nextLong())
            else -> {
                val text = reader.nextString()
                parse(text) ?: throw JsonDataException("Not a date: \"$text\" at ${reader.path}")
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: Date?) {
        if (value == null) {
            writer.nullValue()
        } else {
            writer.value(format(value))
        }
    }

    companion object {

        private val UTC: TimeZone = TimeZone.getTimeZone("UTC")

        private val PATTERN = Regex(
            "^(\\d{4})-(\\d{2})-(\\d{2})" +
                "(?:[T ](\\d{2}):(\\d{2})(?::(\\d{2})(?:[.,](\\d{1,9}))?)?)?" +
                "\\s*(Z|z|[+-]\\d{2}(?::?\\d{2})?)?$"
        )

        /** Formats [date] as `yyyy-MM-dd'T'HH:mm:ss+0000` (UTC). */
        @JvmStatic
        fun format(date: Date): String {
            val calendar = GregorianCalendar(UTC)
            calendar.time = date
            return String.format(
                java.util.Locale.US,
                "%04d-%02d-%02dT%02d:%02d:%02d+0000",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND)
            )
        }

        /** Parses one of the accepted forms; null when [text] is none of them. */
        @JvmStatic
        fun parse(text: String?): Date? {
            val trimmed = text?.trim() ?: return null
            if (trimmed.isEmpty()) return null
            trimmed.toLongOrNull()?.let { return Date(it) }
            val match = PATTERN.matchEntire(trimmed) ?: return null
            val groups = match.groupValues
            val year = groups[1].toInt()
            val month = groups[2].toInt()
            val day = groups[3].toInt()
            val hour = groups[4].ifEmpty { "0" }.toInt()
            val minute = groups[5].ifEmpty { "0" }.toInt()
            val second = groups[6].ifEmpty { "0" }.toInt()
            val millis = if (groups[7].isEmpty()) 0 else groups[7].padEnd(3, '0').substring(0, 3).toInt()
            if (month !in 1..12 || day !in 1..31 || hour > 23 || minute > 59 || second > 60) return null

            val offsetMillis = parseOffset(groups[8]) ?: return null
            val calendar = GregorianCalendar(UTC)
            calendar.isLenient = false
            calendar.clear()
            calendar.set(year, month - 1, day, hour, minute, second.coerceAtMost(59))
            calendar.set(Calendar.MILLISECOND, millis)
            return try {
                Date(calendar.timeInMillis - offsetMillis)
            } catch (e: IllegalArgumentException) {
                null
            }
        }

        private fun parseOffset(zone: String): Long? {
            if (zone.isEmpty() || zone == "Z" || zone == "z") return 0L
            val sign = if (zone[0] == '-') -1 else 1
            val digits = zone.substring(1).replace(":", "")
            val hours = digits.substring(0, 2).toIntOrNull() ?: return null
            val minutes = if (digits.length >= 4) digits.substring(2, 4).toIntOrNull() ?: return null else 0
            if (hours > 23 || minutes > 59) return null
            return sign * (hours * 3_600_000L + minutes * 60_000L)
        }
    }
}
