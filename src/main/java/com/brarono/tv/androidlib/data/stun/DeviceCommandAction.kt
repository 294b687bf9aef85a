package com.brarono.tv.androidlib.data.stun

/**
 * Base of the payloads of a DeviceCommand.
 */
abstract class DeviceCommandAction
