/*
 * Fetches the channel rights for one entitlement and platform from the EPG service and hands them
 * to the success listener, or hands the error to the failure listener. Both values default to the
 * user's entitlement and the library platform when the request is constructed. They can be
 * replaced through the chained setters before execute.
 */
package com.brarono.tv.androidlib.core.epg

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.epg.ChannelRight
import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import retrofit2.Call

class ChannelRightsRequest : NetworkRequest<ArrayList<ChannelRight>>() {

    private var mEntitlementId: String? = UserPreferences.entitlementId
    private var mDeviceType: Platform? = LibrarySettings.platform

    fun entitlements(entitlementId: String?): ChannelRightsRequest {
        mEntitlementId = entitlementId
        return this
    }

    fun deviceType(deviceType: Platform?): ChannelRightsRequest {
        mDeviceType = deviceType
        return this
    }

    override fun execute(): NetworkRequest<*>? {
        super.execute()

        // A null platform sends a null device type value.
        call = ServiceSupplier.epgService
            .getChannelRights(mDeviceType?.value, mEntitlementId)

        NetworkManager.enqueue(call as? Call<ArrayList<ChannelRight>>, object : DefaultCallback<ArrayList<ChannelRight>>() {
            override fun onSuccess(response: ArrayList<ChannelRight>?) {
                // A null body is delivered as an empty list, so the listener always gets a list.
                successListener?.onSuccess(response ?: ArrayList<ChannelRight>())
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })

        return this
    }
}
