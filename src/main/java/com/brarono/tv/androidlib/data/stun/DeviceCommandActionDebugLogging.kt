package com.brarono.tv.androidlib.data.stun

/**
 * Payload of a debug logging command. The command carries no fields the client reads.
 */
class DeviceCommandActionDebugLogging : DeviceCommandAction()
