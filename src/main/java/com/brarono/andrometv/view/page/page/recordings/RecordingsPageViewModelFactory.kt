/*
 * Collects optional constructor arguments through chained setters, each of which returns the
 * factory itself. create then builds a RecordingsPageViewModel from the values set so far, and any
 * value never set stays null.
 */
package com.brarono.andrometv.view.page.page.recordings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingsFolder
import com.brarono.tv.androidlib.data.stb.STB

class RecordingsPageViewModelFactory : ViewModelProvider.Factory {

    private var pageType: PageType? = null
    private var folder: RecordingsFolder? = null
    private var channel: String? = null
    private var stb : STB? = null

    fun pageType(pageType: PageType?): RecordingsPageViewModelFactory {
        this.pageType = pageType
        return this
    }

    fun folder(folder: RecordingsFolder?): RecordingsPageViewModelFactory {
        this.folder = folder
        return this
    }

    fun channel(channel: String?): RecordingsPageViewModelFactory {
        this.channel = channel
        return this
    }

    fun stb(stb: STB?): RecordingsPageViewModelFactory {
        this.stb = stb
        return this
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(RecordingsPageViewModel::class.java))
            return RecordingsPageViewModel(pageType, folder, stb) as T

        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
