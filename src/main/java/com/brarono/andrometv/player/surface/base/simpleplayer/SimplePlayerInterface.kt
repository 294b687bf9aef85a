package com.brarono.andrometv.player.surface.base.simpleplayer

/**
 * @brief: Common functions of a simple player, as used for short videos such as banner videos
 */
interface SimplePlayerInterface {

    /**
     * @brief: True while the video plays
     */
    val isPlaying: Boolean

    /**
     * @brief: Current playback position in milliseconds
     */
    val playbackPositionMs: Long

    /**
     * @brief: Opens the video at uri with the given config
     */
    fun open(uri: String, config: SimplePlayerConfig)

    fun play()

    fun pause()

    /**
     * @brief: Ends the playback session
     */
    fun release()

    /**
     * @brief: Sets the listener told of every player state change, replacing an earlier one
     */
    fun onPlayerStateEvent(listener: (PlayerStateEvent) -> Unit)

    /**
     * @brief: Sets the listener told of player errors with their severity, replacing an earlier
     *         one
     */
    fun onError(listener: (PlayerErrorSeverity) -> Unit)
}
