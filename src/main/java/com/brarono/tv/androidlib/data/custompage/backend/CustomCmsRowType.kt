/*
 * Row kinds of a custom page; toString returns value, which equals each constant's name.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import java.io.Serializable

enum class CustomCmsRowType(val value: String) : Serializable {
    BANNER("BANNER"),
    RIBBON("RIBBON"),
    GRID("GRID"),
    UNKNOWN("UNKNOWN");

    override fun toString(): String = value
}
