package com.brarono.tv.androidlib.data.custompage.cms

import com.brarono.tv.androidlib.data.custompage.backend.CustomCmsRibbonProperty
import com.brarono.tv.androidlib.data.custompage.common.PageProperty

/** Enum values for "focus" tag */
enum class CmsFocus(val value: String) {
    FUTURE("FUTURE"),
    PAST("PAST"),
    ANY("ANY");

    /**
     * Each value string equals the constant's name, so toString gives the name.
     */
    override fun toString(): String {
        return value
    }

    companion object {
        /**
         * Calculates the result focus for the given page and ribbon focus parameters.
         *
         * Rules:
         * - a ribbon focus of FUTURE or PAST overrides the page focus
         * - a ribbon focus of ANY keeps the page focus
         *
         * @param  pageFocus as set in [PageProperty]
         * @param  ribbonFocus as set in [CustomCmsRibbonProperty]
         */
        fun getResultingFocus(pageFocus: CmsFocus, ribbonFocus: CmsFocus): CmsFocus {
            // Page PAST with ribbon FUTURE gives FUTURE; page PAST with ribbon ANY stays PAST.
            var result = pageFocus
            when (ribbonFocus) {
                FUTURE -> result = FUTURE
                PAST -> result = PAST
                else -> {}
            }
            return result
        }

        /**
         * Determine focus for given parameters
         */
        private fun getFocus(focusPast: Boolean, focusFuture: Boolean): CmsFocus =
                when (focusFuture xor focusPast) {
                    // Only one flag set picks that direction; both set or neither set gives ANY.
                    true -> if (focusPast) PAST else FUTURE
                    else -> ANY
                }

        /**
         * Get page focus
         */
        fun getFocusPageProperties(pageProperties: List<PageProperty>): CmsFocus =
                getFocus(pageProperties.contains(PageProperty.FOCUS_PAST),
                         pageProperties.contains(PageProperty.FOCUS_FUTURE))

        /**
         * Get ribbon focus
         */
        internal fun getFocusRibbonProperties(properties: List<CustomCmsRibbonProperty>?): CmsFocus {
            // A null property list counts as neither flag, so the result is ANY and the page focus
            // is kept.
            val focusPast = properties?.contains(CustomCmsRibbonProperty.FOCUS_PAST) ?: false
            val focusFuture = properties?.contains(CustomCmsRibbonProperty.FOCUS_FUTURE) ?: false
            return getFocus(focusPast, focusFuture)
        }
    }
}
