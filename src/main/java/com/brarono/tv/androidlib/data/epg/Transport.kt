/*
 * Serializable holder of nullable transport settings; it has no methods and enforces no
 * constraints.
 */
package com.brarono.tv.androidlib.data.epg

import java.io.Serializable

class Transport : Serializable {
    var type: Int? = null
    var frequency: Long? = null
    var bandwidth: Int? = null
    var bandwidthSet = false
    var modulation: Int? = null
    var symbolRate: Long? = null
    var annexType: Int? = null
}
