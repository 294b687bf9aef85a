package com.brarono.andrometv.player.surface.base.simpleplayer

/**
 * @brief: Indicates how serious the error is
 */
enum class PlayerErrorSeverity {
    /**
     * Listed from least to most serious, so ordinal order follows severity.
     */
    INFO,
    WARNING,
    ERROR
}
