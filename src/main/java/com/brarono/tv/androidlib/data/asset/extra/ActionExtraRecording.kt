package com.brarono.tv.androidlib.data.asset.extra

import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.Recording
import java.io.Serializable

/**
 * An extra for recordings to provide to the page.
 */
class ActionExtraRecording(
        val series: String,
        val channel: String?,
        val title: String?,
        val pageType: PageType,
        val recording: Recording) : ActionExtra(), Serializable
