package com.branovex.android.player.examples;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.SeekBar;

import com.branovex.android.PlayerSDK;
import com.branovex.android.downloader.Download;
import com.branovex.android.downloader.DownloadService;
import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.Chapter;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerListener;
import com.branovex.android.views.CustomSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for the seek bar that reacts on updates from the PlayerController.
 * <p>
 * If a playback is just about to start it is also possible set a {@link com.branovex.android.downloader.Download} id. Then this
 * class will try to find the matching download. While a download is bound, the secondary
 * progress of the seek bar is not updated from the player.
 * <p>
 */
public class SeekBarController {
    private static final String logTag = SeekBarController.class.getSimpleName();

    final SeekBar seekBar;

    /**
     * Master clock holding internal stream position
     */
    PlayerController playerController;

    /**
     * Player listener
     */

    final PlayerListener playerListener;

    /**
     * This is the download listener that exists if the controller was created for a download.
     */
    private Download.DownloadListener downloadListener = new DownloadListener();

    final ChapterListViewListener chapterListViewListener;

    private class ChapterListViewListener implements ChapterListView.ChapterViewListener {
        @Override
        public final void onChaptersChanged(List<Chapter> chapters) {
            List<Long> markerPositions = new ArrayList<Long>();

            // Markers are placed on a 0..1000 scale. Example: a chapter at 30,000 with duration
            // 120,000 gives 250. A zero duration would divide by zero, so no markers are set until
            // a duration is known.
            long duration = playerController.getDuration();
            if (duration != 0) {
                for (Chapter c : chapters) {
                    long markerPosition = (long) (c.position / (double) duration * 1000.0);
                    markerPositions.add(markerPosition);
                }
                // The cast holds because setPlayerController registers this listener only when the
                // bar is a CustomSeekBar.
                CustomSeekBar csb = (CustomSeekBar) seekBar;
                csb.markers = markerPositions;
                csb.invalidate();
            }

        }
    }

    /**
     * Seekbar listener that controls the seeking state
     */
    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // We could update a label here
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            setSeeking(true);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Without a duration but with a valid seek range, progress counts from seekRangeStart,
            // so the start is added back before scaling by 1000. Example: start 100 and progress
            // 150 give 250, then 250,000.
            if (playerController.getDuration() <= 0 && seekRangeEnd > 0 && seekRangeEnd > seekRangeStart) {
                long seekPosition = seekRangeStart + seekBar.getProgress();
                playerController.setPosition(seekPosition * 1000);
            } else {
                // Otherwise progress is taken as a fraction of max and applied to the duration.
                // Example: a quarter of max with duration 120,000 gives 30,000.
                final double progress = seekBar.getProgress() / (double) seekBar.getMax();
                long millis = (long) (playerController.getDuration() * progress);
                playerController.setPosition(millis);
                seekBar.setProgress((int) (progress * seekBar.getMax()));
                // The secondary progress moves only when no download is bound; a bound download
                // owns it.
                if (download == null) {
                    seekBar.setSecondaryProgress((int) (progress * seekBar.getMax()));
                }
            }
            // This runs last, so subclasses react after the position has been set.
            setSeeking(false);
        }
    }

    /**
     * Indicates whether we are seeking.
     */
    private boolean seeking;

    /**
     * Constructor for controlling a seek
     *
     * @param seekBar the seekbar to work with. This might be your own seekbar implementation, such as CustomSeekBar
     */
    private SeekBarController(SeekBar seekBar) {
        this.seekBar = seekBar;
        this.chapterListViewListener = new ChapterListViewListener();
        this.playerListener = new AbstractPlayerListener() {
            @Override
            public void onPlaybackPositionChanged(long position) {
                updateProgress();
            }

            @Override
            public void onStateChanged(PlayerController.State state) {
                // The bar accepts input only outside Preparing and Buffering.
                seekBar.setEnabled(state != PlayerController.State.Preparing && state != PlayerController.State.Buffering);
            }

            @Override
            public void onSeekRangeChanged(long startSeconds, long endSeconds) {
                // The range is stored before updateProgress, which reads it.
                SeekBarController.this.seekRangeStart = startSeconds;
                SeekBarController.this.seekRangeEnd = endSeconds;
                updateProgress();
            }
        };

    }

    /**
     * Constructor for controlling a seek bar
     *
     * @param seekBar         the seekbar to work with. This might be your own seekbar implementation, such as CustomSeekBar
     * @param chapterListView the chapter list view for getting chapter changes
     */
    public SeekBarController(CustomSeekBar seekBar, ChapterListView chapterListView) {
        this(seekBar);
        this.chapterListView = chapterListView;
    }

    /**
     * You can specify a chapter list view so that the seek bar will update the chapter markers.
     */
    ChapterListView chapterListView;

    /**
     * Updates the progress on the seekbar based on the player controller position
     * and the seek range.
     */
    final void updateProgress() {
        SeekBar seekBar = this.seekBar;
        // Without a positive duration the bar shows the seek range. Without a usable range it is
        // zeroed and disabled.
        if (this.playerController.getDuration() <= 0) {
            if (this.seekRangeEnd > 0 && this.seekRangeEnd > this.seekRangeStart) {
                int progress = (int) (this.playerController.getPosition() / 1000);
                int max = (int) (this.seekRangeEnd);
                // Both values are shifted by seekRangeStart so the bar starts at 0. Example:
                // position 250,000 with range 100..400 gives progress 150 of max 300.
                progress -= this.seekRangeStart;
                max -= this.seekRangeStart;
                seekBar.setMax(max);
                seekBar.setProgress(progress);
                seekBar.setSecondaryProgress(0);
            } else {
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                seekBar.setEnabled(false);
            }
        } else {
            // Update the current position of the seekbar
            if (seekBar.isEnabled() && !this.seeking) {
                // Position updates are skipped while the user drags, so the thumb is not pulled
                // away.
                long millis = this.playerController.getPosition();

                long total;
                final PlayerController playerController = this.playerController;
                // seekRangeEnd stays -1 until a range is reported. From then on it sets the total,
                // scaled by 1000, instead of the duration.
                if (seekRangeEnd >= 0) {
                    total = seekRangeEnd * 1000;
                } else {
                    // VOD
                    total = playerController.getDuration();
                }

                // No buffer means no secondary progress.
                long preload = playerController.buffer == null ? 0 : playerController.buffer.getBufferedPosition() * 1000;

                // millis is at least 1, and a non-positive total falls back to it, so the division
                // never hits zero. In that case the bar shows full.
                if (millis <= 0) {
                    millis = 1;
                }
                if (total <= 0) {
                    total = millis;
                }
                // Values are scaled to the bar's max. Example: 30,000 of 120,000 with max 1000
                // gives 250.
                int pos = (int) (millis / (double) total * seekBar.getMax());
                int loadPos = (int) (preload / (double) total * seekBar.getMax());

                // Set the progress bar position
                seekBar.setProgress((int) pos);

                if (download == null) {
                    seekBar.setSecondaryProgress((int) loadPos);
                }
            }
        }
    }

    /**
     * Manages the download service binding.
     */
    private ServiceConnection downloadServiceConnection = new DownloadServiceConnection();

    /**
     * Downloadservice connection to perform binding to the DownloadService
     */
    private class DownloadServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to DownloadService, cast the IBinder and look up the download with our id

            if (SeekBarController.this.downloadId != null) {
                // The binder is used directly as the service.
                DownloadService downloadService = (DownloadService) service;
                List<Download> downloads = downloadService.getDownloads();

                Download includedDownload = null;
                for (Download d : downloads) {
                    // The id is matched case-insensitively against the download title. The first
                    // match wins, and no match leaves the current download in place.
                    if (SeekBarController.this.downloadId.equalsIgnoreCase(d.getTitle())) {
                        includedDownload = d;
                        break;
                    }
                }
                if (includedDownload != null) {
                    SeekBarController.this.download = includedDownload;
                }
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // A lost connection drops the download, so the player drives the secondary progress
            // again.
            if (SeekBarController.this.download != null) {
                SeekBarController.this.download = null;
            }
        }
    }

    /**
     * Listener for a bound {@link Download}.
     */
    private class DownloadListener implements Download.DownloadListener {
    }

    /**
     * Set a {@link PlayerController} here so that we can react to its changes.
     *
     * @param playerController the playercontroller to set
     */
    public final void setPlayerController(PlayerController playerController) {
        // The previous controller is detached so only the current one drives the bar.
        if (this.playerController != null) {
            this.playerController.removePlayerListener(this.playerListener);
            this.seekBar.setOnSeekBarChangeListener(null);
            if (this.chapterListView != null && this.seekBar instanceof CustomSeekBar) {
                this.chapterListView.chapterViewListeners.remove(this.chapterListViewListener);
            }
        }

        this.playerController = playerController;

        // playerController must not be null.
        this.playerController.addPlayerListener(this.playerListener);

        if (this.chapterListView != null && this.seekBar instanceof CustomSeekBar) {
            this.chapterListView.chapterViewListeners.add(this.chapterListViewListener);
        }
        // Reset the seek bar
        this.seekBar.setMax(Integer.MAX_VALUE);
        // The bar restarts with max Integer.MAX_VALUE, empty and disabled until a state change
        // enables it.
        this.seekBar.setProgress(0);
        this.seekBar.setSecondaryProgress(0);
        this.seekBar.setEnabled(false);
        this.seekBar.setOnSeekBarChangeListener(new SeekBarListener());
    }

    /**
     * Updates the download that is bound to this seek bar.
     * <p>
     * If you provide null it will unregister anything in case the service is
     * still bound.
     *
     * @param downloadId the download to bind this seekbar to.
     * @param context    needed to bind and unbind from {@link DownloadService}
     */

    public final void updateDownloadBinding(String downloadId, Context context) {
        // Without a registered download service class nothing happens. The id is not stored
        // either, so hasDownloadId stays false.
        Class downloadServiceClass = PlayerSDK.getDownloadServiceClass();
        if (downloadServiceClass != null) {
            this.downloadId = downloadId;
            // Binds only for a non-null id when not yet bound. Any other call while bound unbinds,
            // including one with a second non-null id.
            if (downloadId != null && !this.serviceBound) {
                Intent intent = new Intent(context, downloadServiceClass);
                context.startService(intent);
                context.bindService(intent, this.downloadServiceConnection, Context.BIND_AUTO_CREATE);
                this.serviceBound = true;
            } else if (this.serviceBound) {
                context.unbindService(this.downloadServiceConnection);
                this.serviceBound = false;
                this.download = null;
            }
        }
    }

    /**
     * Indicates whether we are bound to a {@link DownloadService} or not.
     */
    private boolean serviceBound;

    /**
     * Holds the download id.
     */
    private String downloadId;
    /**
     * If we were created in download mode we have the download it is bound to here.
     */
    private Download download;
    /**
     * Range of seeking
     */
    private long seekRangeStart = 0;
    /**
     * Range of seeking
     */
    private long seekRangeEnd = -1;

    /**
     * Allows subclasses to react on seeking state changes.
     *
     * @param seeking true if we started seeking, otherwise false
     */
    protected void setSeeking(boolean seeking) {
        // Subclasses overriding this must call super, or updateProgress keeps overwriting the
        // drag.
        this.seeking = seeking;
    }

    /**
     * Indicates if we were created with a download id
     */
    public final boolean hasDownloadId() {
        return this.downloadId != null;
    }
}
