package com.brarono.tv.androidlib.data.stun

/**
 * Payload of an analytics command. The command carries no fields the client reads.
 */
class DeviceCommandActionAnalytics : DeviceCommandAction()
