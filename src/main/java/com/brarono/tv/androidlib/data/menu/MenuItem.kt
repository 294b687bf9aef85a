package com.brarono.tv.androidlib.data.menu

import com.brarono.tv.androidlib.data.page.PageType

/**
 * An entry of the navigation menu. items holds its sub-menu; tag identifies it within its level
 * and is what the navigation stack stores.
 */
class MenuItem {
    var tag: String = ""
    var title: String? = null
    var icon: MenuIconType? = null
    var pageType: PageType? = null
    var pageId: String? = null
    var properties: MutableList<MenuProperty>? = null
    var items: List<MenuItem>? = null
    var isDefault: Boolean = false
}
