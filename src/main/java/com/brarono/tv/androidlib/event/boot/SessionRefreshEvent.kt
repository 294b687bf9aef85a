package com.brarono.tv.androidlib.event.boot

/**
 * Posted after the session was refreshed.
 */
class SessionRefreshEvent
