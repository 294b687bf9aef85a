package com.brarono.andrometv.player.surface.base

/**
 * Handler that a player surface keeps for continuous playback (see
 * PlayerSurfaceFragment.setContinuousPlaybackHandler).
 */
interface ContinuousPlaybackInterface
