/*
 * Holds one season's id, title, number and episodes as a Serializable value; any field may be
 * null.
 */
package com.brarono.tv.androidlib.business.vod

import com.brarono.tv.androidlib.data.asset.Episode

import java.io.Serializable

class VodSeasonInfo : Serializable {
    var seasonId: String? = null
    var seasonTitle: String? = null
    var seasonNumber: Int? = null
    var episodes: ArrayList<Episode>? = null
}
