/*
 * Carries the recordings folder to open and an optional page type.
 */
package com.brarono.tv.androidlib.event.recordings

import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingsFolder

class OpenRecordingGroupEvent(val page: PageType? = null, val folder: RecordingsFolder)
