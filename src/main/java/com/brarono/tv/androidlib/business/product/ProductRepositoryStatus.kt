/*
 * Product list load state: LOADING during each request, then LOADED or ERROR.
 */
package com.brarono.tv.androidlib.business.product

enum class ProductRepositoryStatus {
    LOADING,
    LOADED,
    ERROR
}
