package com.branovex.android.player.examples;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.PlaybackState;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerView;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.views.AudioTrackSelectionDialogFragment;
import com.branovex.android.views.CustomSeekBar;
import com.branovex.android.views.PlayerViewProvider;
import com.branovex.android.views.ScalingModeSelectionDialogFragment;
import com.branovex.android.views.SubtitleSelectionDialogFragment;
import com.branovex.sdk.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This is a basic Player Activity holding all basic logic  for a simple Player
 *
 * Use this activity as base for your own implementation or create your own using the {@link PlayerView} and the {@link com.branovex.android.player.PlayerController}
 *
 * @deprecated
 */
@Deprecated
public class PlayerActivity extends Activity implements PlayerViewProvider {
    private static final String logTag = PlayerActivity.class.getSimpleName();

    /**
     * This is the container which holds our player
     */
    PlayerView playerView;

    /**
     * Controls the seek bar
     */
    private SeekBarController seekBarController;
    private ChapterListView chapterList;

    @Override
    public final PlayerView getPlayerView() {
        return this.playerView;
    }

    /**
     * Interface for extensions
     */
    public interface Extension {
    }

    /** Extensions list */
    private static final List<Extension> extensions;

    /** Defines how this activity handles  errors. */
    public enum ErrorReporting {
        ReportActivity,
        LogOnly,
        CustomHandler
    }

    /** How to handle errors? */
    ErrorReporting errorReporting = ErrorReporting.LogOnly;

    /**
     * Initialize the extensions list.
     */
    static {
        extensions = new ArrayList<Extension>();
    }

    /**
     * Sets up the views and controllers and starts playback if requested
     *
     * @param savedInstanceState the bundle possibly handed over by the OS
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // SETUP
        Intent intent = getIntent();


        /*
         * First we lookup views we need to check for user input and which we need to control
         */
        setContentView(R.layout.player_activity_sdk);
        // setContentView must run first. Every findViewById below returns null until the layout is
        // inflated.
        playerView = (PlayerView) this.findViewById(R.id.player_View);

        final CustomSeekBar seekBar = (CustomSeekBar) this.findViewById(R.id.seek_bar);

        this.chapterList = (ChapterListView) this.findViewById(R.id.chapterList);

        final ToggleButton play = (ToggleButton) this.findViewById(R.id.play_pause_toggle);

        final TextView timeCurrent = (TextView) this.findViewById(R.id.time_current);
        final TextView timeTotal = (TextView) this.findViewById(R.id.time_total);

        // Register control views so we can auto hide them

        this.controlViews.add(this.findViewById(R.id.player_container_top));
        // Only views added to controlViews are faded by setControlsVisible. Anything not
        // registered here stays on screen when the controls hide.
        this.controlViews.add(this.findViewById(R.id.player_container_bottom));
        this.controlViews.add(this.findViewById(R.id.play_pause_toggle));
        this.findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is filled through onCreateOptionsMenu and answered through
                // onOptionsItemSelected, so each entry's enabled state is recomputed from the
                // current tracks on every click.
                PopupMenu popup = new PopupMenu(PlayerActivity.this, v);
                final Menu menu = popup.getMenu();
                onCreateOptionsMenu(menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return onOptionsItemSelected(item);
                    }
                });
                popup.show();
            }
        });

        // Register loading progress view
        final View loadingProgress = findViewById(R.id.loading_progress);

        playerView.getPlayerController().addPlayerListener(new AbstractPlayerListener() {

            @Override
            public void onStateChanged(PlayerController.State state) {
                // The spinner shows only while preparing or buffering; every other state hides it.
                if (state == PlayerController.State.Buffering || state == PlayerController.State.Preparing) {
                    loadingProgress.setVisibility(View.VISIBLE);
                } else {
                    loadingProgress.setVisibility(View.GONE);
                }
            }
        });

        // Handle player errors
        playerView.getPlayerController().addPlayerListener(new AbstractPlayerListener() {
            @Override
            public void onError(BranovexPlayerException error) {
              PlayerActivity r = PlayerActivity.this;
                // Only ReportActivity opens the report screen, passing the stack trace, message
                // and current path as extras. LogOnly and CustomHandler skip it.
                if (errorReporting == ErrorReporting.ReportActivity) {
                    Intent intent = new Intent(r, ErrorReportActivity.class);
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    error.printStackTrace(pw);
                    intent.putExtra("INTENT_ERROR", sw.toString());
                    intent.putExtra("INTENT_ERROR_MESSAGE", error.getMessage());
                    intent.putExtra("INTENT_URL", r.playerView.getPlayerController().getPath());
                    r.startActivity(intent);
                }
                // The activity finishes on every error, whatever the reporting mode.
                r.finish();
            }
        });

        /*
          First we connect the views to the player controller and register callback routines.
          This is the "controller" part of our MVC design where the playerview is the model
          and the views are the view.
         */

        // Toggle the state of the player on toggle click
        // Create the controller
        PlayPauseController playPauseController = new PlayPauseController(play);
        PlayerController playerController = this.playerView.getPlayerController();
        playPauseController.setPlayerController(playerController);

        // Update our seekbar
        // Hook a special listener when seeking so we can hold the controls open
        this.seekBarController = new SeekBarController(seekBar, this.chapterList) {
            @Override
            protected void setSeeking(boolean seeking) {
                super.setSeeking(seeking);
                // Dragging shows the controls and cancels any pending hide. Releasing hides them
                // again after 2000 ms.
                if (!seeking) {
                    hideControlsAfter(2000);
                } else {
                    setControlsVisible(true);
                }
            }
        };

        // Bind the player view to the seekbar
        this.seekBarController.setPlayerController(this.playerView.getPlayerController());

        // If we were created with a downloadId we bind the seekbar to the downloadservice
        if (intent != null && intent.getExtras() != null) {
            // The download binding is renewed on every creation, including recreation from saved
            // state. Opening the stream below happens only on a fresh start.
            String downloadId = intent.getExtras().getString("INTENT_PROGRESSIVE_DOWNLOAD_ID", null);
            this.seekBarController.updateDownloadBinding(downloadId, this);
        }

        // Attach chapter clicks to player controller
        ChapterListViewController chapterListViewController = new ChapterListViewController(this.chapterList) {
            @Override
            protected void onSeekingChanged(boolean seeking) {
                // A chapter seek hides the controls after 500 ms.
                if (seeking) {
                    hideControlsAfter(500);
                }
            }
        };
        chapterListViewController.setPlayerController(this.playerView.getPlayerController());

        // Update labels for current time and total time
        TimesController timesController = new TimesController(timeCurrent, timeTotal);
        timesController.setPlayerController(this.playerView.getPlayerController());

        final ToggleButton loopToggle = (ToggleButton) findViewById(R.id.loop_toggle);
        // Alpha 0.3 marks the unchecked state. Checking sets it to 1.0 and passes the flag to the
        // controller.
        loopToggle.setAlpha(0.3f);
        loopToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PlayerActivity.this.playerView.getPlayerController().dontBlockPostExit = isChecked;
                loopToggle.setAlpha(isChecked ? 1.0f : 0.3f);
            }
        });

        // Read manifest
        try {
            // Show hidden options
            // Read meta-data
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Both keys are optional. Without meta-data the loop toggle keeps its layout
            // visibility and errors stay LogOnly.
            if (ai != null && ai.metaData != null) {
                if(ai.metaData.getBoolean("player_sdk_loop_controls", false)) {
                    loopToggle.setVisibility(View.VISIBLE);
                }
                String eh = ai.metaData.getString("player_sdk_error_handling", null);
                if (eh != null) {
                    // The value is matched case-insensitively, so "report" also enables the report
                    // screen. Any other value keeps the default.
                    if ("REPORT".equals(eh.toUpperCase())) {
                        this.errorReporting = ErrorReporting.ReportActivity;
                    }
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            // meta-data is optional, keep the defaults
        }

        /**
         * Start playing a stream if we were called without a saved instance state
         */
        if (intent != null && savedInstanceState == null) {
            // Only a fresh start opens the stream. After recreation savedInstanceState is non-null
            // and nothing is reopened here.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String m = extras.getString("INTENT_URL");
                // -1 is used when no start position is passed.
                long ms = extras.getLong("INTENT_POSITION_TO_PLAY", -1);
                boolean startPlaying = extras.getBoolean("INTENT_START_PLAYING", true);
                String progressiveDownloadUid = extras.getString("INTENT_PROGRESSIVE_DOWNLOAD_ID", null);
                String downloadFolder = extras.getString("INTENT_DOWNLOAD_FOLDER", null);
                DrmConfiguration drmConfig = extras.getParcelable("INTENT_DRM_CONFIGURATION");

                if (progressiveDownloadUid != null) {
                    // A progressive download always starts from position 0, ignoring any passed
                    // position.
                    ms = 0;
                }
                // A missing or empty URL opens nothing, and the view stays idle.
                if (m != null && !m.isEmpty()) {
                    this.playerView.getPlayerController().open(new PlaybackState(m, ms, startPlaying, drmConfig, downloadFolder));
                }
            }
        }
    }

    /*
     Custom PlayerActivity logic to create menu options
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.branovex.sdk.R.menu.player_settings_menu_sdk, menu);
        // Languages need more than one audio track to offer a choice. Subtitles need at least one
        // track.
        menu.findItem(R.id.btn_languages).setEnabled(this.playerView.getPlayerController().getAudioTracks().size() > 1);
        menu.findItem(R.id.btn_subtitles).setEnabled(this.playerView.getPlayerController().getSubtitleTracks().size() > 0);

        // Chapters are hidden, not just disabled, when there is no chapter list or it is empty.
        boolean enabled = this.chapterList != null && this.chapterList.getChapters().size() > 0;
        menu.findItem(R.id.btn_chapters).setVisible(enabled);
        menu.findItem(R.id.btn_chapters).setEnabled(enabled);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // remove transfer/download controller bindings
        if (this.seekBarController.hasDownloadId()) {
            // Passing null unbinds from the download service if it is still bound.
            this.seekBarController.updateDownloadBinding(null, this);
        }

        playerView.getLifecycleDelegate().release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.btn_subtitles) {
            // Subtitle selection is refused while a download id is set; only a notice is shown.
            if (seekBarController.hasDownloadId()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.common_subtitles);
                builder.setMessage(R.string.dialog_fragm_feature_unavailable_while_downloading);
                builder.setCancelable(false);
                builder.create().show();
            } else {
                SubtitleSelectionDialogFragment.newInstance(this).show(getFragmentManager(), "subtitleSelection");
            }
            return true;
        } else if (item.getItemId() == R.id.btn_languages) {
            AudioTrackSelectionDialogFragment.newInstance(this).show(getFragmentManager(), "audioSelection");
            return true;
        } else if (item.getItemId() == R.id.btn_scaling_mode) {
            ScalingModeSelectionDialogFragment.newInstance(this).show(getFragmentManager(), "scalingSelection");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.playerView.getLifecycleDelegate().resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.playerView.getLifecycleDelegate().start(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.playerView.getLifecycleDelegate().release();
    }

    /**
     * Toggles the visibility of the controls when a touch is released.
     *
     * @param event the {@link MotionEvent}
     * @return true if the event was handled
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each released touch flips the controls and consumes the event. Other actions go to the
        // default handling.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setControlsVisible(!this.controlsVisible);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /* BUTTON ACTIONS */

    public void togglePlay(View v) {
        if (playerView.getPlayerController().isPlaying()) {
            playerView.getPlayerController().pause();
        } else {
            playerView.getPlayerController().play();
            // Controls hide shortly after playback starts. Pausing leaves them as they are.
            hideControlsAfter(500);
        }
    }

    /**
     * Timer for automated hiding of controls
     */
    private Timer hideTimer;
    /**
     * Flag indicating whether controls are currently visible
     */
    private boolean controlsVisible = true;

    /**
     * These views will be hidden if the control state changes.
     */
    private List<View> controlViews = new ArrayList<View>();

    /**
     * Hides the controls after the specified amount of time
     *
     * @param millis the milliseconds to wait before hiding them or 0 for immediate hide
     */
    public final void hideControlsAfter(int millis) {
        // 0 hides at once. setControlsVisible also cancels any pending timer.
        if (millis == 0) {
            setControlsVisible(false);
        } else {
            // Only the latest request counts, so the previous deadline is dropped.
            if (this.hideTimer != null) {
                this.hideTimer.cancel();
            }
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    // A TimerTask runs on the Timer's own thread, so the views are changed back on
                    // the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setControlsVisible(false);
                        }
                    });
                }
            };
            // A cancelled java.util.Timer cannot schedule again, so every request gets a new one.
            this.hideTimer = new Timer();
            this.hideTimer.schedule(tt, millis);
        }
    }

    /**
     * Explicitly sets the visible state of controls.
     *
     * @param visible true if the controls should be shown, otherwise false.
     */
    public final void setControlsVisible(boolean visible) {
        // Any explicit call, even one for the current state, drops a pending auto-hide. Showing
        // the controls therefore keeps them open until the next hide request.
        if (this.hideTimer != null) {
            this.hideTimer.cancel();
        }
        // Nothing changes when the requested state equals the stored flag. The flag starts true.
        if (visible != this.controlsVisible) {
            this.controlsVisible = visible;
            if (visible) {
                Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein_sdk);
                for (View view : this.controlViews) {
                    // Only views whose visibility actually changes get the shared animation.
                    if (view.getVisibility() == View.GONE) {
                        view.setVisibility(View.VISIBLE);
                        view.startAnimation(fadeIn);
                    }
                }
            } else {
                Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout_sdk);
                for (View view : this.controlViews) {
                    if (view.getVisibility() == View.VISIBLE) {
                        view.setVisibility(View.GONE);
                        view.startAnimation(fadeOut);
                    }
                }
            }

            // Toggling the action bar
            ActionBar actionBar = getActionBar();
            // There may be no action bar, depending on the theme.
            if (actionBar != null) {
                if (visible) {
                    actionBar.show();
                } else {
                    actionBar.hide();
                }
            }
        }
    }
}
