/*
 * Extends the TV program response with a production year, minimum age, medium synopsis and
 * credits, and filters those credits by role.
 */
package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.data.asset.Credit
import com.brarono.tv.androidlib.data.asset.CreditType
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class TVShowDetailProgram : TVProgramResponse(), Serializable {
    var productionYear: Int? = null
    var minimumAge = 0
    var mediumSynopsis: String? = null
    var credits: List<Credit>? = null

    /**
     * Returns a new list on each call: it is empty for a null role or null credits, otherwise it
     * holds matching credits in their original order.
     */
    fun getCredits(creditType: CreditType?): ArrayList<Credit> {
        val list = ArrayList<Credit>()
        if (creditType != null) {
            credits?.let {
                for (credit in it) {
                    if (creditType == credit.role) {
                        list.add(credit)
                    }
                }
            }
        }
        return list
    }
}
