package com.brarono.tv.androidlib.core.boot.bootstrap

/** Told when a new bootstrap configuration has been stored (e.g. to re-read cache timeouts). */
interface BootstrapUpdate {
    fun bootstrapUpdated()
}
