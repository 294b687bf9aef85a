package com.brarono.andrometv.player.surface.base.simpleplayer

/**
 * Every field has a default. SimplePlayerConfig() gives full volume, autoplay from position 0,
 * adaptive quality, no audio focus and no crop.
 */
data class SimplePlayerConfig(
    /** *
     * @brief: Volume of the player. Defaults to 1.0
     */
    val volume: Double = 1.0,
    /** *
     * @brief: Indicates if the player should automatically play when prepared.
     *         Defaults to true
     */
    val autoPlay: Boolean = true,
    /** *
     * @brief: Playback position in milliseconds. Defaults to 0
     */
    val positionMs: Long = 0L,
    /** *
     * @brief: Indicates if the player should be audio focus aware.
     *         Defaults to false
     */
    val takesAudioFocus: Boolean = false,
    /** *
     * @brief: Indicates if the video quality will be automatically adjusted.
     *         Defaults to true
     */
    val adaptiveQuality: Boolean = true,
    /** *
     * @brief: Indicates if video should be small and centered or fullscreen and cropped
     */
    val crop: Boolean = false
)
