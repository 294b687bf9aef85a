/*
 * Gathers bundle prices for several boxes at once by starting one DeviceBundlePriceRequest per
 * eligible STB. It adds one more request for the user's own entitlement unless it is limited to
 * STBs. Every success or failure callback lowers a shared count of outstanding requests, and
 * checkResponse reports once that count reaches zero. The collected prices are sorted into
 * STBManager's box order and delivered together. Failed sub-requests are dropped, and the whole
 * request fails only if none succeeded.
 */
package com.brarono.tv.androidlib.core.price

import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.librarysettings.DeviceType
import com.brarono.tv.androidlib.data.price.DeviceBundlePrice
import com.brarono.tv.androidlib.data.stb.STB
import com.brarono.tv.androidlib.data.stb.STBManager

class DeviceBundlePricesRequest : NetworkRequest<ArrayList<DeviceBundlePrice>>() {
    private var mId: String? = null
    private var mOnlySTB: Boolean = false
    private var mRequests = ArrayList<NetworkRequest<*>>()
    private var mOutstandingRequests: Int = 0
    private val mResponse = ArrayList<DeviceBundlePrice>()

    fun id(id: String): DeviceBundlePricesRequest {
        mId = id
        return this
    }

    private fun getBundlePrice(entitlementId: String?, box: STB?): DeviceBundlePriceRequest {
        val request = DeviceBundlePriceRequest()
                .id(mId)
                .entitlements(entitlementId)
                .platform(box?.platform ?: LibrarySettings.platform)

        request.onSuccess { response ->
            synchronized(mOutstandingRequests) {
                mOutstandingRequests--
            }

            val price = DeviceBundlePrice()
            price.box = box
            price.bundlePrice = response
            mResponse.add(price)
            checkResponse()
        }.onFailure(object : ErrorListener() {
            override fun onError(error: ErrorResponse) {
                synchronized(mOutstandingRequests) {
                    mOutstandingRequests--
                }
                checkResponse()
            }
        })

        return request
    }

    private fun checkResponse() {
        synchronized(mOutstandingRequests) {
            // With three sub-requests of which one fails, the count falls from 3 to 2 to 1 to 0,
            // and the last callback delivers the two collected prices. If all three fail, the
            // failure listener gets a bare ErrorResponse. If there are prices but no success
            // listener, nothing is reported.
            if (mOutstandingRequests <= 0) {
                if (mResponse.size > 0) {
                    if (successListener != null) {
                        sort()
                        successListener?.onSuccess(mResponse)
                    }
                } else {
                    failureListener.onErrorResponse(ErrorResponse())
                }
            }
        }
    }

    // Orders the prices by the position of their box in the list of all STBs
    private fun sort() {
        // For all STBs [A, B, C] and prices for C and A, the indices are 2 and 0, so A's price
        // comes first. A price with no box, or whose box is not in the list, keeps index -1 and
        // sorts ahead of every listed box.
        mResponse.sortWith(Comparator { o1, o2 ->
            var o1index = -1
            var o2index = -1
            for ((index, stb) in STBManager.allSTBs.withIndex()) {
                if (stb.id == null) {
                    continue
                }

                if (o1.box != null && stb.id == o1.box!!.id) {
                    o1index = index
                }

                if (o2.box != null && stb.id == o2.box!!.id) {
                    o2index = index
                }
            }

            o1index - o2index
        })
    }

    fun onlySTB(): DeviceBundlePricesRequest {
        mOnlySTB = true
        return this
    }

    override fun execute(): NetworkRequest<*>? {
        super.execute()

        var specificStb: STB? = null
        // An Android TV STB asks only for its own box, found by this device's id, and never for
        // the user-level entitlement. If no box matches that id, every non-NPVR box is still
        // priced.
        if (LibrarySettings.deviceType == DeviceType.ANDROID_TV_STB) {
            specificStb = STBManager.getSTB(UserPreferences.deviceId)
            mOnlySTB = true
        }

        val nonNPVRSTBs = STBManager.nonNPVRSTBs
        if (nonNPVRSTBs != null) {
            for (stb in nonNPVRSTBs) {
                if (!stb.isNpvr && (specificStb == null || specificStb.id == stb.id)) {
                    mRequests.add(getBundlePrice(stb.entitlementId, stb))
                }
            }
        }

        if (!mOnlySTB) {
            mRequests.add(getBundlePrice(UserPreferences.entitlementId, null))
        }

        // The count is set before any sub-request is executed, so callbacks count down from the
        // full total.
        mOutstandingRequests = mRequests.size
        for (request in mRequests) {
            request.execute()
        }

        // With no sub-requests the count is already zero, so this call reports failure at once.
        // While requests are still outstanding, it reports nothing.
        checkResponse()

        return null
    }
}
