package com.brarono.tv.androidlib.data.stun

import java.io.Serializable

/**
 * The kinds of command a device can receive. Each has its own DeviceCommandAction payload.
 */
enum class CommandType(val value: String) : Serializable {
    CMD_REBOOT("CMD_REBOOT"),
    CMD_PLAY("CMD_PLAY"),
    CMD_DEBUGLOG("CMD_DEBUGLOG"),
    CMD_FACTORYRESET("CMD_FACTORYRESET"),
    CMD_BACKENDSWITCH("CMD_BACKENDSWITCH"),
    CMD_ANALYTICS("CMD_ANALYTICS"),
    CMD_KEY("CMD_KEY"),
    CMD_REMOTE("CMD_REMOTE"),
    UNKNOWN("UNKNOWN");

    override fun toString(): String = value
}
