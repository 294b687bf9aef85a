/*
 * Builds a VodDetail in two chained requests: it fetches the core detail for the set id, stores
 * it, and only then fetches the device prices for the same id. If a price entry matches this
 * device and platform, that entry's price drives the displayed-icon check before the result is
 * delivered. A failed detail request goes to the error listener, but a failed price request still
 * delivers the detail. id() must be called before get().
 */
package com.brarono.tv.androidlib.business.vod

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.price.DeviceVodPricesRequest
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.DeviceUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.vod.VodPriceResponse

class VodMiniDetailRequest : BusinessRequest<VodDetail>() {
    private var id: String? = null

    /**
     * Filled in stages: the detail step sets detail and the price step sets prices, so it is
     * complete only when finish() runs.
     */
    private var vodDetail: VodDetail = VodDetail()
    fun id(id: String): VodMiniDetailRequest {
        this.id = id
        return this
    }

    override fun get() {
        if (id == null) {
            mErrorListener.onErrorResponse(ErrorResponse("No id provided"))
            return
        }

        val request = com.brarono.tv.androidlib.core.vod.VodDetailRequest()
        request.id(id!!)
            .onFailure(mErrorListener)
            .onSuccess {
                vodDetail.detail = it
                getPrices()
            }
            .execute()
    }

    private fun getPrices() {
        val request = DeviceVodPricesRequest()
        request.id(id!!)
        request.onSuccess {
            // A null price list becomes an empty list, so the loop below runs zero times and no
            // icon check happens.
            vodDetail.prices = it ?: ArrayList()

            var vodPrice: VodPriceResponse? = null
            // Every entry is checked and the last match wins: if entries two and four both match,
            // entry four's vodPrice is used.
            for (price in vodDetail.prices) {
                if (DeviceUtil.isThisDevice(price.box) && price.platform == LibrarySettings.platform) {
                    vodPrice = price.vodPrice
                }
            }

            vodPrice?.let { VodDetailRequest.checkDisplayedIcons(vodDetail, it) }
            finish()
        }.onFailure(object : ErrorListener() {
            // A price failure is not reported; the detail fetched earlier is still delivered.
            override fun onError(error: ErrorResponse) {
                finish()
            }
        })
        request.execute()
    }

    private fun finish() {
        // With no success listener set, the assembled result is dropped.
        if (mListener != null) {
            mListener!!.onSuccess(vodDetail)
        }
    }

}
