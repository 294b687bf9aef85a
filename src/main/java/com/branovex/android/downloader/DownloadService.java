package com.branovex.android.downloader;

import android.os.IBinder;

import java.util.List;

/**
 * The DownloadService allows to retrieve downloads.
 */
public interface DownloadService extends IBinder {
    /**
     * Returns the download items held by this service binder.
     */
    List<Download> getDownloads();
}
