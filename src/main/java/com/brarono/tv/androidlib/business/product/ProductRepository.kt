package com.brarono.tv.androidlib.business.product

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.product.ProductsForChannelRequest
import com.brarono.tv.androidlib.core.product.ProductsRequest
import com.brarono.tv.androidlib.core.product.SubscribeToProductRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.product.ShopProduct
import com.brarono.tv.androidlib.data.product.ShopProductStatus
import com.brarono.tv.androidlib.data.product.SubscriptionRequestInfo
import com.brarono.tv.androidlib.data.product.backend.ProductConverter

object ProductRepository {
    /**
     * The same map instance is mutated in place and then re-posted, so every mapped LiveData built
     * on it sees each update.
     */
    private val mProductCache = MutableLiveData<MutableMap<String, ShopProduct>>(mutableMapOf())
    private val mRequestsInProgress =
        MutableLiveData<MutableMap<String, SubscriptionRequestInfo>>(mutableMapOf())

    internal val mRepositoryStatus = MutableLiveData(ProductRepositoryStatus.LOADING)


    /**
     * Set or update the product list.
     *
     * @param newProducts Array of products.
     * @param clearOld Delete old products from the storage or not.
     */
    private fun addProducts(newProducts: List<ShopProduct>, clearOld: Boolean = true) {
        val productCache = mProductCache.value ?: return

        if (clearOld) {
            val cachedIds = productCache.keys
            val newProductsIds = newProducts.map { it.id }
            // Keeps only ids absent from the new list: cached {a, b, c} with new [b, d] removes a
            // and c.
            val idsToDelete = cachedIds.minus(newProductsIds)

            for (id in idsToDelete) {
                productCache.remove(id)
            }
        }

        for (newProduct in newProducts) {
            // Products with blank ids are never cached, so they never appear in any returned list.
            if (newProduct.id.isNotBlank()) { // blank IDs are not cached
                productCache.put(newProduct.id, newProduct)
            }
        }

        mProductCache.postValue(productCache)
    }

    /**
     * Set the product's status as [ShopProductStatus.PENDING].
     *
     * @param productId The id of the product to change the status to pending
     */
    private fun markSubscriptionAsPending(productId: String) {
        val productCache = mProductCache.value ?: return
        val product = productCache[productId] ?: return
        // Only AVAILABLE products change; the cached entry is replaced by a PENDING copy and other
        // statuses stay untouched.
        if (product.status == ShopProductStatus.AVAILABLE) {
            val duplicatedProduct = product.duplicate()
            duplicatedProduct.status = ShopProductStatus.PENDING

            productCache[duplicatedProduct.id] = duplicatedProduct
            mProductCache.postValue(productCache)
        }
    }

    /**
     * Saves the latest requests status for the product's id.
     *
     * @param productId The id to save the status for.
     * @param status The status to save, or null to remove it.
     */
    internal fun setSubscriptionRequestStatusForId(
        productId: String,
        status: SubscriptionRequestInfo.Status?
    ) {
        val requestsInProgress = mRequestsInProgress.value ?: return

        if (status == null) {
            requestsInProgress.remove(productId)
        } else {
            val newRequestInfo = SubscriptionRequestInfo(status)
            requestsInProgress[productId] = newRequestInfo
        }

        mRequestsInProgress.postValue(requestsInProgress)
    }

    /**
     * Converts errors from the server to subscription status for the viewer.
     *
     * @param error The error response from the server.
     * @return The handler of an error data type.
     */
    internal fun statusForErrorResponse(error: ErrorResponse): SubscriptionRequestInfo.Status {
        // Only 403 responses map to specific statuses; every other HTTP code becomes ERROR.
        return if (error.httpStatusCode == 403) {
            when ((error.errorCode)) {
                "AA_INVALID_PINCODE" -> SubscriptionRequestInfo.Status.WRONG_PIN
                "NOWO_OTHER_SUBSCRIBE_PENDING" -> SubscriptionRequestInfo.Status.SUBSCRIPTION_ALREADY_PENDING
                else -> SubscriptionRequestInfo.Status.ERROR
            }
        } else {
            SubscriptionRequestInfo.Status.ERROR
        }
    }


    /**
     * Get all available products as a [LiveData].
     *
     * @param clearCache Clear cached products from the storage or not.
     *
     * @return [LiveData] instance of the list of [ShopProduct]s
     */
    fun getAllProducts(clearCache: Boolean = false): LiveData<ArrayList<ShopProduct>> {
        // The old map is emptied in place before being replaced, so holders of the old instance
        // see it empty. Assigning value must happen on the main thread.
        if (clearCache) {
            mProductCache.value?.clear()
            mProductCache.value = mutableMapOf()
        }

        mRepositoryStatus.postValue(ProductRepositoryStatus.LOADING)
        ProductsRequest().onSuccess {
            val products = ProductConverter.convert(it)
            addProducts(products)
            mRepositoryStatus.postValue(ProductRepositoryStatus.LOADED)
        }.onFailure(object : ErrorListener() {
            override fun onError(error: ErrorResponse) {
                mRepositoryStatus.postValue(ProductRepositoryStatus.ERROR)
            }
        }).execute()

        // Each call returns a new mapped LiveData over the shared cache, emitting in the map's
        // insertion order.
        return Transformations.map(mProductCache) { productsMap -> ArrayList(productsMap.values) }
    }

    /**
     * Get all available products for the specific channel as a [LiveData].
     *
     * @param channelId The id of the channel to request products.
     *
     * @return [LiveData] instance of the list of [ShopProduct]s
     */
    fun getProductsForChannel(channelId: String): LiveData<ArrayList<ShopProduct>> {
        // Stays empty until the channel request succeeds, so the list returned below emits nothing
        // before then.
        var newProducts: List<ShopProduct> = listOf()

        mRepositoryStatus.postValue(ProductRepositoryStatus.LOADING)
        ProductsForChannelRequest().channelId(channelId).onSuccess {
            newProducts = ProductConverter.convert(it)
            // The full reload updates the cache, which re-runs the filter below with these ids; it
            // also posts LOADED.
            getAllProducts()
        }.onFailure(object : ErrorListener() {
            override fun onError(error: ErrorResponse) {
                mRepositoryStatus.postValue(ProductRepositoryStatus.ERROR)
            }
        }).execute()

        return Transformations.map(mProductCache) { productsMap ->
            val result = mutableMapOf<String, ShopProduct>()
            for (newProduct in productsMap) {
                // Keeps only products that are both cached and in the channel response.
                if (newProducts.any { it.id == newProduct.key }) {
                    result[newProduct.key] = newProduct.value
                }
            }
            ArrayList(result.values)
        }
    }

    /**
     * Get a product from the storage by it's id.
     *
     * @param id The id of the [ShopProduct] to get from the storage.
     *
     * @return [LiveData] instance of the [ShopProduct]
     */
    fun getProductWithId(id: String): LiveData<ShopProduct?> =
        Transformations.map(mProductCache) { productsMap -> productsMap[id] }

    val repositoryStatus: LiveData<ProductRepositoryStatus>
        get() = mRepositoryStatus

    /**
     * Get the subscription request status for the product's id as a [LiveData].
     *
     * @param productId The id of the [ShopProduct] to get the status for.
     *
     * @return [LiveData] instance of request status
     */
    fun getSubscriptionStatusForId(productId: String): LiveData<SubscriptionRequestInfo.Status?> {
        return Transformations.map(mRequestsInProgress) {
            val requestInfo = it[productId]

            // Expired entries are removed when the mapping runs; that removal posts again, and the
            // next run finds no entry and emits null.
            if (requestInfo?.isOutDated == true) {
                // Set status back to null on expiry
                setSubscriptionRequestStatusForId(productId, null)
                null
            } else {
                requestInfo?.status
            }
        }
    }

    /**
     * Set the latest error subscription request status for the product's id to null.
     *
     * @param productId The id of the [ShopProduct] to set the status to null.
     */
    fun clearSubscriptionErrorStatusForId(productId: String) {
        val requestsInProgress = mRequestsInProgress.value ?: return
        val lastRequestInfo = requestsInProgress[productId]?.status ?: return
        // A request still IN_PROGRESS is kept so its running status is not lost.
        if (lastRequestInfo != SubscriptionRequestInfo.Status.IN_PROGRESS) {
            requestsInProgress.remove(productId)
            mRequestsInProgress.postValue(requestsInProgress)
        }
    }

    /**
     * Try a subscription request for product by its id.
     *
     * @param productId The id of the [ShopProduct] to subscribe to.
     * @param pinCode The PIN-code to send to the server.
     */
    fun subscribeToProduct(productId: String, pinCode: String) {
        // Set before sending so observers see the request as running at once.
        setSubscriptionRequestStatusForId(productId, SubscriptionRequestInfo.Status.IN_PROGRESS)
        SubscribeToProductRequest().productId(productId).pinCode(pinCode).onSuccess {
            // Success
            setSubscriptionRequestStatusForId(productId, null)
            // Marks the product PENDING locally until the full reload below replaces it with the
            // server's version.
            markSubscriptionAsPending(productId)
            getAllProducts()
        }.onFailure(object : ErrorListener() {
            override fun onError(error: ErrorResponse) {
                val status = statusForErrorResponse(error)
                setSubscriptionRequestStatusForId(productId, status)
            }
        }).execute()
    }
}
