package com.brarono.tv.androidlib.event.profile

/**
 * Posted after the active profile or catalog was switched.
 */
class ProfileSwitchedEvent
