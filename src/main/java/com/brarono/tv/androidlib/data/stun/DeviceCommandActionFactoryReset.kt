package com.brarono.tv.androidlib.data.stun

/**
 * Payload of a factory reset command. The command carries no fields the client reads.
 */
class DeviceCommandActionFactoryReset : DeviceCommandAction()
