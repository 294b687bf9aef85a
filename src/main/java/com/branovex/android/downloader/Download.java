package com.branovex.android.downloader;

/**
 * The Download interface represents a download item from
 * the DownloadService.
 */
public interface Download {

    /**
     * Declares no callbacks for download events.
     */
    interface DownloadListener {
    }

    String getTitle();
}
