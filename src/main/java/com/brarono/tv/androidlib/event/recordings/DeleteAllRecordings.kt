package com.brarono.tv.androidlib.event.recordings

/**
 * Asks the recordings page to delete all recordings shown.
 */
class DeleteAllRecordings
