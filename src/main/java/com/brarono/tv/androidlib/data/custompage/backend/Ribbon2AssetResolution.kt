package com.brarono.tv.androidlib.data.custompage.backend

import java.io.Serializable

/**
 * value is the backend string; Ribbon2AssetResolutionAdapter accepts it or the constant name.
 */
enum class Ribbon2AssetResolution(val value: String) : Serializable {
    SD("SD"),
    HD("HD"),
    FOURK("4K");

    override fun toString(): String = value
}
