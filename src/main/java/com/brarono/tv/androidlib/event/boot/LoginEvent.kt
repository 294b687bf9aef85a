package com.brarono.tv.androidlib.event.boot

/**
 * Posted after the user logged in.
 */
class LoginEvent
