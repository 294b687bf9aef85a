package com.brarono.tv.androidlib.event.boot

/**
 * Posted when logging in again with the stored credentials failed.
 */
class RetryLoginFailedEvent
