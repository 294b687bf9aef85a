package com.brarono.tv.androidlib.data.product.backend

/**
 * The backend product carries the same fields as the domain product; ProductConverter normalises
 * missing values.
 */
typealias ShopProduct = com.brarono.tv.androidlib.data.product.ShopProduct
