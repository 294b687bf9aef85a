/*
 * Callback with one method for new favorites and one for new bookmarks.
 */
package com.brarono.tv.androidlib.data.history

interface HistoryListener {
  fun updateFavorites(favorites: List<Favorite>)
  fun updateBookmarks(bookmarks: List<Bookmark>)
}
