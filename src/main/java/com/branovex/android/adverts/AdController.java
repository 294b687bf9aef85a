/*
 * Builds a black player view that holds a full-size frame layout, and gets an ad session lazily
 * the first time getSession is called. The session comes from AdSessionProxy, which may hand back
 * one provider's session, a combined proxy, or null. The controller registers its own listener on
 * any non-null session.
 */
package com.branovex.android.adverts;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.branovex.android.PlayerSDK;
import com.branovex.android.player.IPlayerView;
import com.branovex.android.player.PlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the ad player view and the ad session.
 */
public class AdController {

    public IPlayerView player;
    public PlayerView playerView;
    public AdSession session;
    public boolean active;

    private FrameLayout container;
    private List<Object> listeners = new ArrayList<Object>(1);

    public AdController(IPlayerView player) {
        this.player = player;

        playerView = new PlayerView(PlayerSDK.getContext(), null, 0);
        playerView.setSurfaceType(1);
        playerView.setBackgroundColor(Color.BLACK);
        container = new FrameLayout(PlayerSDK.getContext());
        // MATCH_PARENT in both directions makes the container fill the player view that it is
        // added to on the next line.
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playerView.addView(container);
    }

    public final AdSession getSession() {
        // The session is cached after the first success, but while createSession returns null each
        // call tries again.
        if (session == null) {
            PlayerSDK.getContext();

            session = AdSessionProxy.createSession();
            if (session != null) {
                session.addListener(sessionListener);
            }
        }

        return session;
    }

    private final AdSession.Listener sessionListener = new AdSession.Listener() {
    };
}
