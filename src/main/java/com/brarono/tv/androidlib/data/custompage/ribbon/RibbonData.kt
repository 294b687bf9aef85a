/*
 * Holds a ribbon's items, card style and whether another page exists; empty() returns
 * landscape-style defaults with no items.
 */
package com.brarono.tv.androidlib.data.custompage.ribbon

class RibbonData {

    var ribbonCardStyle = RibbonCardStyle.LANDSCAPE
        internal set

    var items: List<RibbonAsset> = emptyList()
    var nextPageAvailable = false
        internal set

    companion object {
        fun empty(): RibbonData {
            return RibbonData()
        }
    }

}
