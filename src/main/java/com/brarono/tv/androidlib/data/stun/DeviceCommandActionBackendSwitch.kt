package com.brarono.tv.androidlib.data.stun

/**
 * Payload of a backend switch command. The command carries no fields the client reads.
 */
class DeviceCommandActionBackendSwitch : DeviceCommandAction()
