/*
 * Serializable holder for two nullable lists of channel rights: general rights and npvr rights.
 */
package com.brarono.tv.androidlib.business.epg

import com.brarono.tv.androidlib.data.epg.ChannelRight
import java.io.Serializable
import java.util.ArrayList

class ChannelRights: Serializable {
    var rights: ArrayList<ChannelRight>? = null
    var npvrRights: ArrayList<ChannelRight>? = null
}
