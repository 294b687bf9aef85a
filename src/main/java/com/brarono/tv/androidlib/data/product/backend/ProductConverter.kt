/*
 * Turns backend product data into shop products, filling defaults for missing values and dropping
 * entries without an id.
 */
package com.brarono.tv.androidlib.data.product.backend

import com.brarono.tv.androidlib.data.product.ShopProduct
import com.brarono.tv.androidlib.data.product.ShopProductStatus

object ProductConverter {

    fun convert(productList: ShopProductList?): List<ShopProduct> {
        // A null list or null products field yields an empty list; entries whose conversion
        // returns null are left out.
        return productList?.products?.mapNotNull(::convert) ?: emptyList();
    }

    fun convert(product: com.brarono.tv.androidlib.data.product.ShopProduct): ShopProduct? {
        if (product.id.isNullOrEmpty()) {
            // Ignore products with null or empty ids.
            return null;
        }

        return ShopProduct().apply products@{
            this@products.id = product.id!!
            this@products.name = product.name ?: ""
            this@products.description = product.description ?: ""
            this@products.image = product.image ?: ""
            // A missing price becomes -1 rather than null, while a missing priceDisplay stays
            // null.
            this@products.price = product.price ?: -1
            this@products.priceDisplay = product.priceDisplay
            this@products.status = convert(product.status)
            // Only an explicit true stays true; null becomes false.
            this@products.selfSubscribe = product.selfSubscribe == true;
        }
    }

    /**
     * Any status other than the three known ones, including null, becomes UNKNOWN.
     */
    fun convert(productStatus: com.brarono.tv.androidlib.data.product.ShopProductStatus?): ShopProductStatus {
        return when (productStatus) {
            com.brarono.tv.androidlib.data.product.ShopProductStatus.AVAILABLE -> ShopProductStatus.AVAILABLE
            com.brarono.tv.androidlib.data.product.ShopProductStatus.PENDING -> ShopProductStatus.PENDING
            com.brarono.tv.androidlib.data.product.ShopProductStatus.SUBSCRIBED -> ShopProductStatus.SUBSCRIBED
            else -> ShopProductStatus.UNKNOWN
        }
    }
}
