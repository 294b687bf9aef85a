/*
 * Fetches a VOD price for each of the user's set-top boxes and for the device itself. It does this
 * by sending one DeviceVodPriceRequest per target and merging the answers into one list. execute()
 * builds the sub-requests, sets mOutstandingRequests to their count and starts them. Each success
 * or failure callback decrements the counter and calls checkResponse(). At zero, the collected
 * prices are sorted into STBManager.allSTBs order and handed to the success listener; if no price
 * came back, the failure listener gets an empty ErrorResponse.
 */
package com.brarono.tv.androidlib.core.price

import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.net.ResponseListener
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.librarysettings.DeviceType
import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.brarono.tv.androidlib.data.price.DeviceVodPrice
import com.brarono.tv.androidlib.data.stb.STB
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.data.vod.VodPriceResponse

/**
 * This queries the VOD prices for the user's STBs and own device.
 */
class DeviceVodPricesRequest: NetworkRequest<ArrayList<DeviceVodPrice>>() {
    /**
     * Passed as the id of every sub-request; null is sent as an empty string.
     */
    private var mId: String? = null
    private var mRequests: ArrayList<NetworkRequest<*>>? = null
    /**
     * Number of sub-requests still unanswered; it is set before any of them starts, so an early
     * callback counts down from the full total.
     */
    private var mOutstandingRequests: Int = 0
    private val mResponse = ArrayList<DeviceVodPrice>()
    /**
     * When true the own device gets no price request; execute() forces it on for ANDROID_TV_STB
     * devices.
     */
    private var mOnlySTB = false

    fun id(id: String?): DeviceVodPricesRequest {
        mId = id
        return this
    }

    /**
     * The price of a VOD for a specific device
     * (if box == null, own device is assumed).
     */
    private fun getVodPrice(entitlementId: String?, box: STB?): DeviceVodPriceRequest {
        val r = DeviceVodPriceRequest()
        // A box is priced under its own platform; the own device (box == null) uses the library's
        // configured platform.
        val platform = box?.platform?:LibrarySettings.platform

        r
            .id(mId?:"")
            .entitlements(entitlementId)
            .platform(platform)
            .onSuccess(object: ResponseListener<VodPriceResponse> {
                override fun onSuccess(response: VodPriceResponse?) {

                    synchronized(mOutstandingRequests) {
                        mOutstandingRequests--
                    }
                    // A null response is still stored, while a failed sub-request adds nothing, so
                    // that device is simply missing from the result.
                    mResponse.add(DeviceVodPrice().apply {
                        this.platform = platform
                        this.box = box
                        vodPrice = response
                    })
                    checkResponse()
                }
            })
            .onFailure(object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    synchronized(mOutstandingRequests) {
                        mOutstandingRequests--
                    }
                    checkResponse()
                }
            })
        return r
    }

    private fun checkResponse() {
        synchronized(mOutstandingRequests) {
            // Also reached straight from execute(): with zero sub-requests the list is empty and
            // the failure path runs at once.
            if (mOutstandingRequests <= 0) {
                // Done
                if (mResponse.size > 0) {
                    // With no success listener set, nothing is delivered and the list is left
                    // unsorted.
                    successListener?.let {
                        sort()
                        it.onSuccess(mResponse)
                    }
                } else {
                    failureListener.onErrorResponse(ErrorResponse())
                }
            }
        }
    }

    /**
     * We sort the [DeviceVodPrice] by the order the boxes are listed in STBManager
     * (as the backend doesn't deliver the prices in a certain order).
     */
    private fun sort() {
        mResponse.sortWith(Comparator { o1, o2 ->
            var j1 = -1
            var j2 = -1
            var i = 0
            var p: STB?
            while (i < STBManager.allSTBs.size) {
                p = STBManager.allSTBs[i]
                if (p.id != null) {
                    if (o1.box != null && p.id == o1.box?.id) {
                        j1 = i
                    }
                    if (o2.box != null && p.id == o2.box?.id) {
                        j2 = i
                    }
                }
                i++
            }
            // j1 - j2 puts the lower index first. For example, index 0 sorts before index 2, and
            // -1 sorts first.
            j1 - j2
        })
    }

    fun onlySTB(): DeviceVodPricesRequest {
        mOnlySTB = true;
        return this
    }

    override fun execute(): NetworkRequest<*>? {
        super.execute()
        mRequests = ArrayList()
        // On ANDROID_TV_STB only the box matching UserPreferences.deviceId is requested and the
        // own-device request is skipped.
        val selectedStb: STB? = if(LibrarySettings.deviceType == DeviceType.ANDROID_TV_STB){
            mOnlySTB = true
            STBManager.getSTB(UserPreferences.deviceId)
        } else {
            null
        }
        addStbRequests(selectedStb)
        addCurrentDeviceRequest()

        mOutstandingRequests = mRequests?.size?:0
        mRequests?.forEach {
            it.execute()
        }
        checkResponse()

        // Returns null even though sub-requests are running; results arrive only through the
        // listeners.
        return null
    }

    /**
     * For each box the user has, a price needs to be requested.
     */
    private fun addStbRequests(selectedStb: STB?) {
        if (LibrarySettings.platform == Platform.ANDROIDTV) {
            return
        }

        val nonNPVRSTBs = STBManager.nonNPVRSTBs
        if (nonNPVRSTBs.isEmpty()) {
            return
        }

        nonNPVRSTBs.forEach {
            addStbRequest(it, selectedStb)
        }
    }

    private fun addStbRequest(stb: STB?, selectedStb: STB?) {
        stb?.let {

            // In NPVR we always take the own device
            if (it.isNpvr) {
                return
            }

            // With no selected box every box is priced; otherwise only the box with the same id
            // is, so three boxes with one matching the selected id yield one request.
            if (selectedStb == null || selectedStb.id == stb.id) {
                mRequests?.add(getVodPrice(it.entitlementId, it))
            }
        }
    }

    /**
     * The current device needs a price request
     */
    private fun addCurrentDeviceRequest() {
        if (mOnlySTB) {
            return
        }

        mRequests?.add(getVodPrice(UserPreferences.entitlementId, null))
    }



}
