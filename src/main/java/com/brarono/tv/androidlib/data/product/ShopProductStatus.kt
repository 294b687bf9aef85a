/*
 * Shop product states, each carrying its wire string, with a lookup of the display text.
 */
package com.brarono.tv.androidlib.data.product

import com.brarono.tv.androidlib.core.util.TranslationManager

enum class ShopProductStatus(val value: String) {
    AVAILABLE("AVAILABLE"),
    PENDING("PENDING"),
    SUBSCRIBED("SUBSCRIBED"),
    UNKNOWN("UNKNOWN");

    /**
     * Returns the wire string, which matches the constant name, e.g. PENDING gives "PENDING".
     */
    override fun toString(): String {
        return value;
    }

    /**
     * UNKNOWN maps to an empty string; the other states each look up their own translation key.
     */
    fun humanReadableString(): String {
        return when (this) {
            AVAILABLE -> TranslationManager.getTranslation("subscriptions_product_status_available");
            UNKNOWN -> "";
            PENDING -> TranslationManager.getTranslation("subscriptions_product_status_pending");
            SUBSCRIBED -> TranslationManager.getTranslation("subscriptions_product_status_subscribed");
        }
    }
}
