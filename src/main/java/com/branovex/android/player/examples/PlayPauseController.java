package com.branovex.android.player.examples;

import android.view.View;
import android.widget.CompoundButton;

import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerListener;

/**
 * Controller for play/pause button.
 */
public class PlayPauseController{
    /**
     * Must be assigned before the listener receives a state change.
     */
    PlayerController playerController;
    PlayerListener playerListener;
    private CompoundButton playButton;

    /**
     * If set to true, the playButton will be hidden when "Buffering" state is reached.
     */
    private boolean hideOnBuffering;

    /**
     * Create a controller for the given playButton.
     * @param playButton the button that shows the play/pause state
     */
    public PlayPauseController(CompoundButton playButton) {
        this.playButton = playButton;
        this.hideOnBuffering=true;
        this.playerListener=new AbstractPlayerListener(){

            @Override
            public void onStateChanged(PlayerController.State state) {
                // Checked state follows isPlaying() on every state change, not the state value
                // itself.
                PlayPauseController.this.playButton.setChecked(playerController.isPlaying());
                // The button is made visible again once another state is reached.
                if(hideOnBuffering && state == PlayerController.State.Buffering){
                    PlayPauseController.this.playButton.setVisibility(View.GONE);
                } else if(hideOnBuffering){
                    PlayPauseController.this.playButton.setVisibility(View.VISIBLE);
                }
            }
        };
    }
}
