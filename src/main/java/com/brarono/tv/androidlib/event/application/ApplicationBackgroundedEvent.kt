package com.brarono.tv.androidlib.event.application

/**
 * Posted when the application goes to the background.
 */
class ApplicationBackgroundedEvent
