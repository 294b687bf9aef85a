/*
 * Builds translated price strings from integer amounts, optionally showing an original price
 * struck through beside the customer price.
 */
package com.brarono.tv.androidlib.util

import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.TranslationManager
import java.text.DecimalFormat

object StringFormatting {
    private val priceFormatter: DecimalFormat by lazy { DecimalFormat("0.00") }

    fun formatPrice(undividedPriceInteger: Int) : String {
        // For example, 1299 with a divider of 100 gives 12.99, which is formatted with two
        // decimals before translation.
        val dividedPrice = undividedPriceInteger.toFloat() / GlobalSettingsManager.decimalDivider
        return TranslationManager.getTranslation("detail_price", priceFormatter.format(dividedPrice))
    }

    fun formatDiscountedPrice(undividedOriginalPriceInteger: Int, undividedCustomerPriceInteger: Int) : String {
        val priceText = formatPrice(undividedOriginalPriceInteger)
        var discountedPriceText = formatPrice(undividedCustomerPriceInteger)
        // An original price of 0 always shows the free text. Differing prices put the original
        // inside <s> tags before the customer price or the free text, and equal nonzero prices
        // show the plain price.
        when {
            undividedOriginalPriceInteger == 0 -> {
                discountedPriceText = TranslationManager.getTranslation("detail_gratis")
            }
            undividedOriginalPriceInteger != undividedCustomerPriceInteger -> {
                if (undividedCustomerPriceInteger == 0) {
                    discountedPriceText = TranslationManager.getTranslation("detail_gratis")
                }
                discountedPriceText = "<s>$priceText</s> $discountedPriceText"
            }
        }
        return discountedPriceText
    }
}
