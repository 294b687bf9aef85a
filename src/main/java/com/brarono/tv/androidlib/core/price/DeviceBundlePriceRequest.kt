/*
 * Fetches the price of one bundle for a given entitlement and platform. The id, entitlement and
 * platform set through the chained setters are passed to the pricing service as they stand when
 * execute runs. The response goes to the success listener without being cached, and errors go to
 * the failure listener. DeviceBundlePricesRequest builds one of these per box.
 */
package com.brarono.tv.androidlib.core.price

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.brarono.tv.androidlib.data.vod.BundlePriceResponse
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import retrofit2.Call

class DeviceBundlePriceRequest : NetworkRequest<BundlePriceResponse>() {

    private var mId: String? = null
    private var mEntitlementId: String? = null
    /**
     * Defaults to LibrarySettings.platform as read when this request is constructed, and calling
     * platform overrides it.
     */
    private var mType = LibrarySettings.platform

    fun id(id: String?): DeviceBundlePriceRequest {
        mId = id
        return this
    }

    fun platform(platform: Platform): DeviceBundlePriceRequest {
        mType = platform
        return this
    }

    fun entitlements(entitlementId: String?): DeviceBundlePriceRequest {
        mEntitlementId = entitlementId
        return this
    }

    override fun execute(): NetworkRequest<BundlePriceResponse> {
        super.execute()

        call = ServiceSupplier.pricingService.getBundlePrice(mId, mEntitlementId, mType)
        NetworkManager.enqueue(call as? Call<BundlePriceResponse>, object : DefaultCallback<BundlePriceResponse>() {
            override fun onSuccess(response: BundlePriceResponse?) {
                successListener?.onSuccess(response)
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })

        return this
    }
}
