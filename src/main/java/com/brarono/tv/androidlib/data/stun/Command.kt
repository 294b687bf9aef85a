package com.brarono.tv.androidlib.data.stun

/**
 * State of a command sent to a device: status is PENDING, SUCCESS or FAILED, with errorCode set
 * when it failed.
 */
class Command {
    var status: String? = null
    var errorCode: String? = null
}
