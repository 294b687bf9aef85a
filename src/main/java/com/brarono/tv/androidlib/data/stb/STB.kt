package com.brarono.tv.androidlib.data.stb

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brarono.tv.androidlib.data.librarysettings.Platform
import java.io.Serializable

/**
 * A box of the customer that can play or record (table STB). recording tells how it records,
 * e.g. LOCAL.
 */
@Entity
class STB : Serializable {
    @PrimaryKey
    var id: String = ""
    var name: String? = null
    var type: STBType? = null
    var platform: Platform? = null
    var entitlementId: String? = null
    var serial: String? = null
    var recording: String? = null

    /**
     * The name the customer gave the box, or its id when it has none.
     */
    val displayName: String
        get() = name?.takeIf { it.isNotBlank() } ?: id

    val isNpvr: Boolean
        get() = type == STBType.NPVR
}
