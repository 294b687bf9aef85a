/*
 * Lists the custom page kinds, with UNKNOWN for any other kind.
 */
package com.brarono.tv.androidlib.data.custompage

enum class CustomPageType {
    CMS_PAGE,

    SEARCH_PAGE,

    /**
     * Unknown page type.
     */
    UNKNOWN;

    override fun toString(): String = this.name
}
