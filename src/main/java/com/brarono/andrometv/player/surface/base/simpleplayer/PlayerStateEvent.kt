package com.brarono.andrometv.player.surface.base.simpleplayer

/**
 * @brief: Provides a list of different possible states that the player can be in
 */
enum class PlayerStateEvent {
    /**
     * These reach playerStateListener, which may also receive null.
     */
    IDLE,
    PREPARING,
    BUFFERING,
    PAUSING,
    PLAYING,
    FINISHED
}
