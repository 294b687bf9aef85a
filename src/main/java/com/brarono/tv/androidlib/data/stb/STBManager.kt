/*
 * Keeps the in-memory list of set-top boxes, read from the database when the object first loads,
 * and derives recording flags and filtered lists from it. Each update through store replaces the
 * database table, sorts by display name, appends the TIF recordings box when one exists, then
 * recomputes the derived values. On a live app the TIF box is created at start-up so that it is
 * added to the stored list. The object registers itself for session clearing, which empties the
 * list except for that TIF box.
 */
package com.brarono.tv.androidlib.data.stb

import com.brarono.tv.androidlib.core.boot.clearable.SessionClearable
import com.brarono.tv.androidlib.core.boot.clearable.SessionClearableList
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.database.DatabaseManager

object STBManager : SessionClearable {

    const val TIF_STB_ID = "TIF_STB_ID"

    var NPVR = false
    var LOCAL = false

    lateinit var allRecordingSTBs: List<STB>
        private set

    lateinit var nonNPVRSTBs: List<STB>
        private set

    var npvrstb: STB? = null
        private set

    var allSTBs: List<STB> = DatabaseManager.database.stbDao().getAll()
        private set

    /**
     * Represents the TIF Recordings STB.
     */
    private var tifRecordingSTB: STB? = null

    /**
     * Runs after allSTBs is loaded, since initializers run in declaration order; both branches
     * reach updateValues, which sets the lateinit lists before any use.
     */
    init {
        if (LibrarySettings.isLiveApp && tifRecordingSTB == null) {
            tifRecordingSTB = STB().apply {
                id = TIF_STB_ID
                name = TranslationManager.getTranslation("tif_recordings_box_name")
                type = STBType.TIF
                recording = "LOCAL"
            }
            // Wasn't stored in database, update lists.
            store(allSTBs)
        } else updateValues(allSTBs)
        SessionClearableList.add(this)
    }

    fun store(inputList: List<STB>?) {
        DatabaseManager.database.stbDao().deleteAll()

        if (inputList == null) return

        val list = inputList.toMutableList()

        list.sortWith { stb1, stb2 -> stb1.displayName.compareTo(stb2.displayName) }

        // The TIF box is appended after sorting, so it sits last, and only when the input lacks
        // it, which avoids a duplicate.
        tifRecordingSTB?.takeIf { !containsTIFRecordingSTB(list) }?.also {
            list.add(it)
        }

        DatabaseManager.database.stbDao().addAll(list)
        allSTBs = list
        updateValues(list)
    }

    private fun updateValues(stbs: List<STB>) {
        LOCAL = false
        NPVR = false
        // LOCAL is set only by non-NPVR boxes whose recording is LOCAL in any letter case.
        for (stb in stbs) {
            if (stb.type == STBType.NPVR)
                NPVR = true
            else if (stb.recording.equals("LOCAL", ignoreCase = true))
                LOCAL = true
        }
        npvrstb = stbs.firstOrNull { stb -> stb.type == STBType.NPVR }
        nonNPVRSTBs = stbs.filter { stb -> stb.type == STBType.STB }
        // NPVR boxes always count. Other boxes count by LOCAL recording, or by being TIF when
        // isAndroidTvOttOrStb() is true. The stable sort moves TIF boxes to the end.
        allRecordingSTBs =
            stbs.filter { stb ->
                stb.type == STBType.NPVR || if (!LibrarySettings.isAndroidTvOttOrStb()) stb.recording.equals(
                    "LOCAL",
                    true
                ) else stb.type == STBType.TIF
            }.sortedBy { it.type == STBType.TIF }
        // Picks up a TIF box already stored in the database, even on non-live apps.
        tifRecordingSTB = getTIFRecordingSTB(stbs)
    }

    fun clearAll() {
        store(emptyList())
    }

    override fun clear() {
        clearAll()
    }

    fun getSTB(id: String?): STB? {
        if (id == null) return null
        for (s in allSTBs)
            if (s.id == id)
                return s
        return null
    }

    fun getDeviceType(device: String?): String? {
        if (device == null) return null
        // Matching here ignores case, unlike getSTB; the answer is NPVR or PVR, from the box's
        // isNpvr.
        for (s in allSTBs) if (s.id.equals(device, ignoreCase = true)) return if (s.isNpvr) "NPVR" else "PVR"
        return null
    }

    fun hasTIFRecordingSTB(): Boolean {
        return tifRecordingSTB != null
    }

    private fun STB.isTIFRecordingSTB(): Boolean {
        return id == TIF_STB_ID
    }

    fun getTIFRecordingSTB(stbs: List<STB>): STB? {
        return stbs.find { it.isTIFRecordingSTB() }
    }

    fun containsTIFRecordingSTB(stbs: List<STB>): Boolean {
        return getTIFRecordingSTB(stbs) != null
    }

    /**
     * Removes only the first TIF box from the given list; the database is not touched.
     */
    fun removeTIFRecordingSTB(stbs: MutableList<STB>) {
        getTIFRecordingSTB(stbs)?.let {
            stbs.remove(it)
        }
    }
}
