package com.brarono.tv.androidlib.event.device

/**
 * Posted when the device lost its network connection.
 */
class DeviceOfflineEvent
