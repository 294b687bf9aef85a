package com.brarono.tv.androidlib.data.search

enum class SearchType {
    VOD, REPLAY, LINEAR, BUNDLE, ARTICLE, RECORDING, UNKNOWN
    ;

    companion object {
        /**
         * @return ALL SearchTypes except the "UNKNOWN" type
         */
        fun all(): List<SearchType> {
            // Keeps declaration order.
            return values().filter { it != UNKNOWN }
        }
    }
}
