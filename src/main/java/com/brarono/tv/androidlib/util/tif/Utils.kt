/*
 * Static helpers for a TV input framework client: recognising TV provider content URIs, building
 * SQL "in" selections, local-day and minute time arithmetic, converting genres between strings and
 * ids, resolving input labels and ownership, and grading video size. Most functions stand alone.
 * The schedule path is the exception: updateLiveProgramInList finds each channel's currently
 * playing show, gets a slot from findInsertIndexForCurrentProgram or reuses the old show's slot,
 * and splices a new ScheduleTVShow in through addLiveProgramUpdatePreviousAndNext, which also
 * moves the neighbours' boundary times. Genre conversion runs through GenreItems ids and
 * TvContract's genre encoding in both directions.
 */
package com.brarono.tv.androidlib.util.tif

import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.media.tv.TvContract
import android.media.tv.TvInputInfo
import android.net.Uri
import android.text.TextUtils
import android.text.format.DateUtils

import com.brarono.tv.androidlib.core.tif.ChannelDataManager
import com.brarono.tv.androidlib.core.tif.TvInputManagerHelper
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow
import com.brarono.tv.androidlib.data.epg.TVScheduleResponse
import com.brarono.tv.androidlib.data.tif.program.GenreItems
import com.brarono.tv.androidlib.data.tif.program.Program

import java.io.File
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object Utils {
    private const val PATH_CHANNEL = "channel"
    private const val PATH_PROGRAM = "program"
    private const val PATH_RECORDED_PROGRAM = "recorded_program"

    private const val VIDEO_SD_WIDTH = 704
    private const val VIDEO_SD_HEIGHT = 480

    private const val VIDEO_HD_WIDTH = 1280
    private const val VIDEO_HD_HEIGHT = 720

    private const val VIDEO_FULL_HD_WIDTH = 1920
    private const val VIDEO_FULL_HD_HEIGHT = 1080

    private const val VIDEO_ULTRA_HD_WIDTH = 2048
    private const val VIDEO_ULTRA_HD_HEIGHT = 1536

    private val HALF_MINUTE_MS = TimeUnit.SECONDS.toMillis(30L)
    private val ONE_DAY_MS = TimeUnit.DAYS.toMillis(1L)

    const val BASE_PACKAGE = "com.brarono.andrometv"

    /**
     * Both isBundledInput and isInBundledPackageSet read this list, and it is mutable, so entries
     * added at run time change both checks.
     */
    val BUNDLED_PACKAGE_SET = arrayListOf(Utils.BASE_PACKAGE)

    fun isProgramsUri(uri: Uri): Boolean {
        // Only the first path segment is compared, so ".../program" and ".../program/5" both
        // match; a TV-authority URI with no path segments throws IndexOutOfBoundsException at the
        // index access.
        return isTvUri(uri) && PATH_PROGRAM == uri.pathSegments[0]
    }

    private fun isTvUri(uri: Uri?): Boolean {
        return if (uri == null) {
            false
        } else ContentResolver.SCHEME_CONTENT == uri.scheme && TvContract.AUTHORITY == uri.authority
    }

    fun isRecordedProgramsUri(uri: Uri): Boolean {
        return isTvUri(uri) && PATH_RECORDED_PROGRAM == uri.pathSegments[0]
    }

    /**
     * Returns a human readable name for the given TV input info.
     *
     * Takes the custom label if available, otherwise the default label. Returns null
     * if the given TV input info is null.
     */
    fun loadLabel(context: Context?, input: TvInputInfo?): String? {
        var ret: String? = null

        if (input == null) {
            return null
        }
        ret = TvInputManagerHelper.loadCustomLabel(input)
        if (TextUtils.isEmpty(ret)) {
            ret = TvInputManagerHelper.loadLabel(input)
        }
        return ret
    }

    /**
     * Returns the given string, or an empty string if it is null.
     */
    fun nullToEmpty(s: String?): String {
        return s ?: ""
    }

    /**
     * The ids list must hold at least one element, since ids[0] is read unconditionally; for
     * example ("_id", ["3", "7"]) yields "_id in (3,7)", with ids appended unquoted.
     */
    fun buildSelectionForIds(idName: String?, ids: List<String>): String {
        val sb = StringBuilder()
        sb.append(idName).append(" in (").append(ids[0])
        var i = 1
        val len = ids.size
        while (i < len) {
            sb.append(",").append(ids[i])
            i++
        }
        sb.append(")")
        return sb.toString()
    }

    fun getLastMillisecondOfDay(timeMs: Long): Long {
        // Calendar.getInstance uses the default time zone, so the result is 23:59:59.999 of the
        // local day containing timeMs.
        val c = Calendar.getInstance()
        c.time = Date(timeMs)
        c.set(Calendar.HOUR_OF_DAY, 23)
        c.set(Calendar.MINUTE, 59)
        c.set(Calendar.SECOND, 59)
        c.set(Calendar.MILLISECOND, 999)
        return c.timeInMillis
    }

    fun getRoundOffMinsFromMs(milliSecs: Long): Int {
        // Adding half a minute before truncating rounds to the nearest minute: 89,999 ms gives 1
        // and 90,000 ms gives 2.
        return TimeUnit.MILLISECONDS.toMinutes(milliSecs + HALF_MINUTE_MS).toInt()
    }


    fun toTimeString(timeMs: Long, fullFormat: Boolean): String {
        if (fullFormat) {
            return Date(timeMs).toString()
        }
        return DateUtils.formatSameDayTime(
            timeMs,
            System.currentTimeMillis(),
            DateFormat.SHORT,
            DateFormat.SHORT
        ) as String
    }

    fun isInGivenDay(dayToMatchInUtcMs: Long, subjectTimeUtcMs: Long): Boolean {
        // Logic is simpler if we match the value to the zero based date in local time
        val timeZone = Calendar.getInstance().timeZone
        // The offset is taken once from the DST state at dayToMatchInUtcMs and applied to both
        // times, so both are shifted into local time and their floored day starts are compared.
        var localOffsetMs = timeZone.rawOffset.toLong()
        if (timeZone.inDaylightTime(Date(dayToMatchInUtcMs))) {
            localOffsetMs += timeZone.dstSavings
        }
        return floorTime(
            dayToMatchInUtcMs + localOffsetMs,
            ONE_DAY_MS
        ) == floorTime(subjectTimeUtcMs + localOffsetMs, ONE_DAY_MS)
    }

    fun isBundledInput(inputId: String?): Boolean {
        for (packageName in BUNDLED_PACKAGE_SET) {
            // Matches input ids that begin with a bundled package name followed by a slash, the
            // package/class form of a flattened component name.
            if (inputId != null && inputId.startsWith("$packageName/")) {
                return true
            }
        }
        return false
    }

    fun intern(string: String?): String? {
        return string?.intern()
    }

    fun isInBundledPackageSet(packageName: String?): Boolean {
        return BUNDLED_PACKAGE_SET.contains(packageName)
    }

    fun getCanonicalGenreIds(genres: String?): IntArray? {
        return if (TextUtils.isEmpty(genres)) {
            null
        } else {
            // The encoded genre string is decoded into an array and passed to the array overload
            // below.
            getCanonicalGenreIds(TvContract.Programs.Genres.decode(nullToEmpty(genres)))
        }

    }


    fun getCanonicalGenreIds(canonicalGenres: Array<String>?): IntArray? {
        if (canonicalGenres == null) {
            return null
        } else if (canonicalGenres.isEmpty()) {
            return null
        }
        // Worked case: ["A", "B", "C"] where B has id 0 fills two slots, so the array is trimmed
        // to length 2; if every genre is unknown, the result is an empty array, not null.
        var genreIds = IntArray(canonicalGenres.size)
        var i = 0
        for (genre in canonicalGenres) {
            val id = GenreItems.getId(genre)
            // genres without a known id are skipped
            if (id != 0) {
                genreIds[i++] = id
            }
        }
        if (i < canonicalGenres.size) {
            genreIds = genreIds.copyOf(i)
        }
        return genreIds
    }

    fun getCanonicalGenre(canonicalGenreIds: IntArray?): String? {
        if (canonicalGenreIds == null) {
            return null
        }
        val length = canonicalGenreIds.size
        if (length == 0) {
            return null
        }
        val canonicalGenres = arrayOfNulls<String>(length)
        for (i in 0 until length) {
            canonicalGenres[i] = GenreItems.getCanonicalGenre(canonicalGenreIds[i])
        }
        // Each id is mapped back through GenreItems and then joined into one string with the
        // provider's genre encoding.
        return TvContract.Programs.Genres.encode(*canonicalGenres)
    }

    fun deleteDirOrFile(fileOrDirectory: File): Boolean {
        if (fileOrDirectory.isDirectory) {
            val files = fileOrDirectory.listFiles()
            if (files != null) {
                for (file in files) {
                    // Children are deleted depth-first and their results are ignored. If a child
                    // survives, the later delete of its directory returns false.
                    deleteDirOrFile(file)
                }
            }
        }
        // The return value reflects only the delete of the top-level file or directory.
        return fileOrDirectory.delete()
    }

    fun getTvInputInfoForProgram(program: Program?): TvInputInfo? {
        // The program must pass Program.isProgramValid; its channel is then looked up and resolved
        // to that channel's input.
        return if (Program.isProgramValid(program)) {
            getTvInputInfoForChannelId(program?.channelId)
        } else null
    }

    fun getTvInputInfoForChannelId(channelId: String?): TvInputInfo? {
        val channel = ChannelDataManager.getChannel(channelId) ?: return null

        // Returns null when the channel is unknown, when no manager is available, or when the
        // manager has no info for the input id.
        return TvInputManagerHelper.getTvInputManagerImpl()?.getTvInputInfo(channel.inputId)
    }

    fun floorTime(timeMs: Long, timeUnit: Long): Long {
        // Drops the remainder: floorTime(125, 60) is 120.
        return timeMs - timeMs % timeUnit
    }

    fun ceilTime(timeMs: Long, timeUnit: Long): Long {
        // Always adds a full unit minus the remainder: ceilTime(125, 60) is 180, and an exact
        // multiple also moves up, so ceilTime(120, 60) is 180.
        return timeMs + timeUnit - timeMs % timeUnit
    }

    fun isInternalTvInput(context: Context, inputId: String?): Boolean {
        // A null id becomes an empty string and fails to unflatten, so the result is false;
        // otherwise the id's package part is compared with this app's package.
        val componentName = ComponentName.unflattenFromString(nullToEmpty(inputId))
        return componentName != null && context.getPackageName() == componentName.packageName
    }

    // Definition levels: 4 ultra HD, 3 full HD, 2 HD, 1 SD, 0 unknown
    fun getVideoDefinitionLevelFromSize(width: Int, height: Int): Int {
        // Both dimensions must reach a tier's thresholds: 1920x1080 gives 3, while 2048x1080 also
        // gives 3 because its height is under 1536.
        if (width >= VIDEO_ULTRA_HD_WIDTH && height >= VIDEO_ULTRA_HD_HEIGHT) {
            return 4
        }
        if (width >= VIDEO_FULL_HD_WIDTH && height >= VIDEO_FULL_HD_HEIGHT) {
            return 3
        }
        if (width >= VIDEO_HD_WIDTH && height >= VIDEO_HD_HEIGHT) {
            return 2
        }
        return if (width >= VIDEO_SD_WIDTH && height >= VIDEO_SD_HEIGHT) {
            1
        } else 0

    }

    fun getLongValue(string: String): Long {
        return try {
            // Any parse failure yields -1, so the text "-1" and unparseable text return the same
            // value.
            string.toLong()
        } catch (e: Exception) {
            (-1).toLong()
        }

    }

    fun updateLiveProgramInList(
        program: Program?,
        entries: ArrayList<TVScheduleResponse>
    ) {

        // Each schedule response is treated as one channel's list, and the same program is applied
        // to every entry.
        for (scheduleTvResponse in entries) {
            // check if we already have a live program that needs update/delete
            val liveScheduleTVShow =
                scheduleTvResponse.programs?.firstOrNull{it.isCurrentlyPlaying}

            if(program == null){
                // no more live programs for this channel, delete the live program if there is one.
                scheduleTvResponse.programs?.let {
                    // When no show is currently playing, remove(null) finds nothing and leaves the
                    // list as it is.
                    it.remove(liveScheduleTVShow)
                }
                continue
            }

            scheduleTvResponse.programs?.let {
                // insert the current live program here
                if (null == liveScheduleTVShow) {
                    // A null index means no suitable gap was found, so nothing is inserted for
                    // this entry.
                    findInsertIndexForCurrentProgram(program, it)?.let { index ->
                        ScheduleTVShow(program).also { liveScheduleTVShow ->
                            addLiveProgramUpdatePreviousAndNext(
                                index,
                                liveScheduleTVShow,
                                it
                            )
                        }
                    }
                    // This leaves only the let block; the loop continues with the next schedule
                    // response.
                    return@let
                }

                // replace the existing live program
                val indexToBeAmend = it.indexOf(liveScheduleTVShow)
                liveScheduleTVShow?.let { _ ->
                    it.removeAt(indexToBeAmend)
                    ScheduleTVShow(program).also { liveScheduleTVShow ->
                        addLiveProgramUpdatePreviousAndNext(
                            indexToBeAmend,
                            liveScheduleTVShow,
                            it
                        )
                    }
                }
            }
        }
    }

    private fun addLiveProgramUpdatePreviousAndNext(
        indexToInsert: Int,
        liveScheduleTVShow: ScheduleTVShow,
        list: MutableList<ScheduleTVShow>,
    ) {
        // Inserting shifts the former occupant of indexToInsert up to nextIndex, which is the show
        // whose start time is then adjusted.
        list.add(indexToInsert, liveScheduleTVShow)

        // adjust the previous program time
        val frontIndex = indexToInsert - 1
        if (frontIndex >= 0) {
            list[frontIndex].endTime?.let {
                // The neighbour's Date is mutated in place, so every holder of that reference sees
                // the new time; a missing live start time sets it to 0.
                it.time = liveScheduleTVShow.startTime?.time ?: 0
            }
        }

        // adjust the start of the next program
        val nextIndex = indexToInsert + 1
        if (nextIndex < list.size) {
            list[nextIndex].startTime?.let {
                it.time = liveScheduleTVShow.endTime?.time ?: 0
            }
        }
    }

    /**
     * Find the index of the program for the current airing program.
     * Program just before and just after the current airing program.
     * @param[liveProgram] is the current program for a particular TV channel
     * @param [list] is the current EPG list for a TV channel
     */
    private fun findInsertIndexForCurrentProgram(
        liveProgram: Program,
        list: MutableList<ScheduleTVShow>
    ) : Int? {
        // with only one program, insert after it if it ends before the live program starts,
        // otherwise before it.
        if (list.size == 1) {
            // With a single show ending at 1000 and a live start of 1000, the result is index 1
            // (insert after); a live start of 999 gives 0.
            return if((list[0].endTime?.time ?: 0)<= liveProgram.startTimeUtcMillis) 1 else 0
        }

        list.forEachIndexed { index, scheduleTVShow ->
            // need between first and last entry because there may be no program for the update
            // programs and will end up inserting programs out of order
            if (index+1 < list.size-1) {
                // For a list of size 4, only indexes 0 and 1 are tested. The first index i at
                // which show i ends by the live start and show i+1 starts by the live end returns
                // i+1.
                if (((scheduleTVShow.endTime?.time ?: 0) <= liveProgram.startTimeUtcMillis) && ((list[index+1].startTime?.time ?: 0) <= liveProgram.endTimeUtcMillis)) {
                    return index + 1
                }
            }
        }
        // Reached for an empty list or when no tested pair fits.
        return null
    }
}
