/*
 * Holds the rows shown under one detail tab and ranks the tab by its kind. Recordings rank 1 when
 * the detail was opened from a recording and 4 otherwise, while the other kinds have a fixed rank.
 */
package brarono.be.nebula.ui.detail

import com.brarono.tv.androidlib.data.custompage.cms.CmsRow

class DetailTab(val type: Type, val rows: MutableList<CmsRow> = ArrayList()) {

    enum class Type(val key: String) {
        INCLUDED("detail_tab_included_in_bundle"),
        OTHER_EPISODES("detail_tab_episodes"),
        RECORDINGS("detail_tab_recordings"),
        RELATED("detail_tab_related")
    }

    fun getPriority(origin: DetailOrigin): Int {
        return when (type) {
            Type.INCLUDED -> 0
            Type.RECORDINGS -> if (origin == DetailOrigin.RECORDING) 1 else 4
            Type.OTHER_EPISODES -> 2
            Type.RELATED -> 3
        }
    }
}
