package com.brarono.tv.androidlib.event.boot

/**
 * Posted when the push topics of the session changed.
 */
class PushTopicsChangedEvent
