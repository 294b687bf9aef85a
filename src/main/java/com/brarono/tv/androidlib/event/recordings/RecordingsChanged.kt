/*
 * Mutable event holding a device and a change type, both defaulting to null.
 */
package com.brarono.tv.androidlib.event.recordings

import com.brarono.tv.androidlib.data.asset.RecordingChangedType

class RecordingsChanged(var device: String? = null, var type: RecordingChangedType? = null)
