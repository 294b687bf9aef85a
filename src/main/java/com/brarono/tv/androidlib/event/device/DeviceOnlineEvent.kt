package com.brarono.tv.androidlib.event.device

/**
 * Posted when the device has a network connection again.
 */
class DeviceOnlineEvent
