package com.brarono.tv.androidlib.data.player

/**
 * The player states (PLAYING, ERROR, PAUSED with their lower-case value) are declared once, in
 * the app's player package; the library logs the same constants.
 */
typealias PlayerState = brarono.be.nebula.ui.player.PlayerState
