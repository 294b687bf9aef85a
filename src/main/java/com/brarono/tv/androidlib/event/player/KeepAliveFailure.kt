package com.brarono.tv.androidlib.event.player

import com.brarono.tv.androidlib.core.util.ErrorResponse

/**
 * Posted when the keep-alive request of the current stream failed, with the error it gave.
 */
class KeepAliveFailure(val error: ErrorResponse)
