/*
 * Event object that carries the ErrorResponse from a failed playback info request.
 */
package brarono.be.nebula.ui.events

import com.brarono.tv.androidlib.core.util.ErrorResponse

class PlaybackInfoRequestFailureEvent(var error: ErrorResponse)
