/*
 * String constants naming the subscription, anonymous-stream and adult-mode error codes.
 */
package com.brarono.tv.androidlib.core.util

object ErrorResponseCode {
    const val ERROR_CODE_SUBSCRIPTION_NEEDED = "error_subscription_needed"
    const val ERROR_CODE_ANONYMOUS_STREAM_NOT_ALLOWED = "error_anonymous_stream_not_allowed"
    const val ERROR_ADULT_MODE_REQUIRED = "error_adult_mode_required"
}
