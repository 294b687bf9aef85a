/*
 * Fetches the VOD price of one item for a given entitlement and platform. id, entitlement and
 * platform are passed to the pricing service as they stand when execute runs. A successful
 * response goes to the success listener without being cached, and errors go to the failure
 * listener.
 */
package com.brarono.tv.androidlib.core.price

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.brarono.tv.androidlib.data.vod.VodPriceResponse
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import retrofit2.Call

class DeviceVodPriceRequest : NetworkRequest<VodPriceResponse>() {

    private var mId: String? = null
    private var mEntitlementId: String? = null
    /**
     * Starts as null, unlike the bundle price request, which falls back to
     * LibrarySettings.platform. Unless platform is called, the service receives null.
     */
    private var mPlatform: Platform? = null

    fun id(id: String): DeviceVodPriceRequest {
        mId = id
        return this
    }

    fun platform(platform: Platform?): DeviceVodPriceRequest {
        mPlatform = platform
        return this
    }

    fun entitlements(entitlementId: String?): DeviceVodPriceRequest {
        mEntitlementId = entitlementId
        return this
    }

    override fun execute(): NetworkRequest<VodPriceResponse> {
        super.execute()

        call = ServiceSupplier.pricingService.getVodPrice(mId, mEntitlementId, mPlatform)
        NetworkManager.enqueue(call as? Call<VodPriceResponse>, object : DefaultCallback<VodPriceResponse>() {
            override fun onSuccess(response: VodPriceResponse?) {
                successListener?.onSuccess(response)
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })

        return this
    }
}
