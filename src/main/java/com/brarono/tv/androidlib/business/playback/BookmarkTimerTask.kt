package com.brarono.tv.androidlib.business.playback

import java.util.TimerTask

/**
 * A class that is used when storing the bookmark of the current playback position
 */
class BookmarkTimerTask : TimerTask() {

    override fun run() {
        if (PlaybackHelper.mActivity != null) {
            // Position and duration are passed on as read and may be null.
            PlaybackHelper.storeBookmark(PlaybackHelper.mActivity?.position, PlaybackHelper.mActivity?.duration)
        }
    }
}
