package com.brarono.tv.androidlib.data.stun

/**
 * A command pushed to this device. DeviceCommandAdapter decodes data into the action class that
 * matches type.
 */
class DeviceCommand {
    var id: String? = null
    var type: CommandType? = null
    var initiator: String? = null
    var data: DeviceCommandAction? = null
}
