package brarono.be.nebula.ui.detail

import com.brarono.tv.androidlib.business.epg.Series
import com.brarono.tv.androidlib.business.vod.VodBundleDetail
import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowType
import com.brarono.tv.androidlib.data.epg.TVShowBroadcast
import com.brarono.tv.androidlib.data.epg.TVShowDetail
import com.brarono.tv.androidlib.data.history.Bookmark
import com.brarono.tv.androidlib.data.history.Favorite
import com.brarono.tv.androidlib.data.recording.Recording

/**
 * This row/detail define data for detail cards (epg, vod, series, bundle)
 */
class DetailRow() : CmsRow(CmsRowType.DETAIL) {

    // The different detail data object, one of which is available
    var show: TVShowDetail? = null
    /**
     * The adapter checks show or series first for the layout. The holder checks show, vod, series,
     * then bundle for the card.
     */
    var series: Series? = null
    var vod: VodDetail? = null
    var bundle: VodBundleDetail? = null

    // Whether the detail data comes from the player
    var fromPlayer: Boolean = false

    // Whether the detail data comes from a recording
    var fromRecordings: Boolean = false

    // Bookmarks passed along with the detail data
    var bookmarks: List<Bookmark>? = null

    var broadcast: TVShowBroadcast? = null

    /**
     * The adapter overwrites this with an empty list when it receives null.
     */
    var favorites: List<Favorite>? = null

    /**
     * Passed to the card whenever recordings are updated.
     */
    var recordingDevice: String? = null

    var recording: Recording? = null
}
