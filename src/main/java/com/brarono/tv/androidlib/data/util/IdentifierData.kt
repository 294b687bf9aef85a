package com.brarono.tv.androidlib.data.util

/**
 * Data that is identified by a string id.
 */
interface IdentifierData {
    var id: String
}
