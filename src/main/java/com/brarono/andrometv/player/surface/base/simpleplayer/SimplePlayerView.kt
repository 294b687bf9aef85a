package com.brarono.andrometv.player.surface.base.simpleplayer

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver

/**
 *  @brief:  Abstract base of common player functions and setup
 *
 *  @param:  context -> Context
 *  @param:  attrs -> AttributeSet? Default = null
 */
abstract class SimplePlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : ConstraintLayout(context, attrs), DefaultLifecycleObserver, SimplePlayerInterface {

    /**
     * Defaults to a no-op, so subclasses can call it before any listener is set.
     */
    protected var playerStateListener: (PlayerStateEvent?) -> Unit = {}

    /**
     * Defaults to a no-op. The severity passed to it may be null.
     */
    protected var errorListener: (PlayerErrorSeverity?) -> Unit = {}


}
