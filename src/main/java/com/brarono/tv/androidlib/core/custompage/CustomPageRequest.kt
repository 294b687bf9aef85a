/*
 * Fetches a custom page from the CMS service. The setters store the parameters, and execute checks
 * the required ones before building the call. If no call can be built, execute returns null and
 * nothing is enqueued. The result is passed to successListener unchanged, and errors go to
 * failureListener.
 */
package com.brarono.tv.androidlib.core.custompage

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.custompage.backend.CustomPageResponse
import com.brarono.tv.androidlib.data.librarysettings.DeviceType
import com.brarono.tv.androidlib.data.page.ActionFilter
import com.brarono.tv.androidlib.data.page.Adult
import com.brarono.tv.androidlib.services.util.ServiceSupplier

class CustomPageRequest : NetworkRequest<CustomPageResponse>() {
    private var pageId: String? = null
    /**
     * The field defaults to FALSE, but it is nullable, so execute falls back to FALSE again when
     * building the call.
     */
    private var adult: Adult? = Adult.FALSE
    private var deviceType: DeviceType? = null
    private var entitlementId: String? = null
    private var catalogId: String? = null
    private var actionFilter: ActionFilter? = null

    fun pageId(pageId: String?): CustomPageRequest {
        this.pageId = pageId
        return this
    }

    fun deviceType(deviceType: DeviceType?): CustomPageRequest {
        this.deviceType = deviceType
        return this
    }

    fun entitlementId(entitlementId: String?): CustomPageRequest {
        this.entitlementId = entitlementId
        return this
    }

    fun actionFilter(actionFilter: ActionFilter?): CustomPageRequest {
        this.actionFilter = actionFilter
        return this
    }

    fun catalogId(catalogId: String?): CustomPageRequest {
        this.catalogId = catalogId
        return this
    }

    fun adult(adult: Adult): CustomPageRequest {
        this.adult = adult
        return this
    }

    override fun execute(): NetworkRequest<CustomPageResponse>? {
        super.execute()
        // A missing page id, entitlement id, device type or action filter makes execute return
        // null without sending anything, even though super.execute() has already run.
        val pageId = this.pageId ?: return null
        // An entitlement id set on this request takes priority over the stored one. For example,
        // entitlementId("e1") sends "e1" even when UserPreferences holds another id, and if both
        // are null the request is dropped.
        val finalEntitlementId = entitlementId ?: UserPreferences.entitlementId ?: return null
        val deviceType = this.deviceType ?: return null
        val actionFilter = this.actionFilter ?: return null
        val call = ServiceSupplier.cmsService.getCustomPage(
            pageId,
            finalEntitlementId,
            deviceType,
            actionFilter,
            catalogId,
            adult ?: Adult.FALSE
        )
        this.call = call
        NetworkManager.enqueue(call, object : DefaultCallback<CustomPageResponse?>() {
            public override fun onSuccess(response: CustomPageResponse?) {
                // The listener is optional, and the response may be null.
                if (successListener != null) successListener!!.onSuccess(response)
            }

            public override fun onError(error: ErrorResponse) {
                failureListener.onError(error)
            }
        })
        return this
    }
}
