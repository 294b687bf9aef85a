package com.brarono.tv.androidlib.data.product.backend

/**
 * The backend sends the same status constants the domain enum declares.
 */
typealias ShopProductStatus = com.brarono.tv.androidlib.data.product.ShopProductStatus
