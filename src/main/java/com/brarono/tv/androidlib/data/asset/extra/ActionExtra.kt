package com.brarono.tv.androidlib.data.asset.extra

import java.io.Serializable

/**
 * Base of the extra information an action carries, such as ActionExtraPage and
 * ActionExtraRecording.
 */
abstract class ActionExtra : Serializable
