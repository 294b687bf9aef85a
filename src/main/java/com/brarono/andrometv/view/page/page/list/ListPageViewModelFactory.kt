/*
 * Holds a page id and a replay flag until ViewModelProvider calls create, then passes both into a
 * new ListPageViewModel. The setters return the factory itself so calls can be chained. Without
 * setters the values stay an empty id and false.
 */
package com.brarono.andrometv.view.page.page.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ListPageViewModelFactory : ViewModelProvider.Factory {

    private var pageId: String = ""
    private var replay = false

    fun pageId(pageId: String): ListPageViewModelFactory {
        this.pageId = pageId
        return this
    }

    fun replay(replay: Boolean): ListPageViewModelFactory {
        this.replay = replay
        return this
    }

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes of ListPageViewModel. Any other class throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(ListPageViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ListPageViewModel(pageId, replay) as T
        }

        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
