package com.brarono.tv.androidlib.data.menu

/**
 * Told when the menu shown changes. navStackCompatible is false when the open page path no longer
 * exists in the new menu.
 */
fun interface MenuUpdateListener {
    fun menuUpdated(menuItems: List<MenuItem>, navStackCompatible: Boolean)
}
