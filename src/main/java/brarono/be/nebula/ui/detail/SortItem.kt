package brarono.be.nebula.ui.detail

import com.brarono.tv.androidlib.data.custompage.common.PageProperty

/**
 * Item of the PAGE_PROPERTIES extra of a page opened in DetailActivity. IntentResolver fills that
 * extra with the PageProperty list of the page action, so a sort item is a page property.
 */
typealias SortItem = PageProperty
