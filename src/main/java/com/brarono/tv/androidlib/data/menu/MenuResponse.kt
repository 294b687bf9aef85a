package com.brarono.tv.androidlib.data.menu

/**
 * The navigation menu. eTag (from the response header) and menuUpdated are set by the client.
 */
class MenuResponse {
    var items: List<MenuItem>? = null
    var eTag: String? = null
    var menuUpdated: Boolean = false
}
