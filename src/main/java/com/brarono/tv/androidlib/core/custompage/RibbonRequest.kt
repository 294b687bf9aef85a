/*
 * Fetches the contents of a ribbon from a CMS URL template. execute needs a non-empty URL and
 * skips URLs that CmsCachedRibbonRequest.isCacheURL accepts. For any other URL it replaces the
 * ${...} placeholders and sends a GET with the NetworkUtil authorization value. Time, session,
 * profile and device values are read when execute runs, not when the setters are called, so the
 * same request object can produce different URLs on different runs. An error that arrives while
 * there is no session is delivered to the success listener as a null result.
 */
package com.brarono.tv.androidlib.core.custompage

import com.brarono.tv.androidlib.business.custompage.CmsCachedRibbonRequest
import com.brarono.tv.androidlib.business.profile.ProfileManager
import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.net.NetworkUtil
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.custompage.backend.Ribbon2Container
import com.brarono.tv.androidlib.data.custompage.cms.CmsFocus
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonExtraData
import com.brarono.tv.androidlib.data.page.ActionFilter
import com.brarono.tv.androidlib.data.page.Adult
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import com.brarono.tv.util.log.Log

import java.util.Calendar
import java.util.Date

/**
 * Request the contents of a ribbon.
 * Cache urls are not requested here.
 */
class RibbonRequest : NetworkRequest<Ribbon2Container?>() {

    /**
     * A null or empty URL makes execute log a message and return null.
     */
    private var url: String? = null

    private var adult: Adult = Adult.FALSE
    private var extraData: RibbonExtraData = RibbonExtraData.NONE
    private var focus: CmsFocus = CmsFocus.ANY
    /**
     * Page 0 is used unless page() is called, and it is substituted as "0".
     */
    private var page = 0


    companion object {
        private val TAG = RibbonRequest::class.java.simpleName
    }


    /**
     * @param url The CMS url to build GET request. May contain parameters to be replaced.
     */
    fun url(url: String): RibbonRequest {
        this.url = url
        return this
    }

    /**
     * @param adult The adult state substituted for the adult parameter
     */
    fun adult(adult: Adult): RibbonRequest {
        this.adult = adult
        return this
    }

    /**
     * @param page The page substituted for the page parameter
     */
    fun page(page: Int): RibbonRequest {
        this.page = page
        return this
    }

    /**
     * Return different sub objects of the ribbon
     */
    fun extraData(extraData: RibbonExtraData = RibbonExtraData.MINI): RibbonRequest {

        // Calling extraData() with no argument selects MINI, while a request that never calls it
        // sends NONE.
        this.extraData = extraData
        return this
    }

    /**
     * @param focus The focus type substituted for the focusType parameter
     */
    fun focus(focus: CmsFocus): RibbonRequest {
        this.focus = focus
        return this
    }

    override fun execute(): NetworkRequest<Ribbon2Container?>? {
        super.execute()

        val url = url?.takeIf { it.isNotEmpty() } ?: run {
            Log.d(TAG, "Need a url to request a ribbon..")
            return null
        }

        // Cache URLs return null without logging, which looks the same to the caller as a missing
        // URL.
        if (CmsCachedRibbonRequest.isCacheURL(url)) return null

        // All substitution happens here, once per execute call.
        val replacedUrl = replaceParameters(url)
        Log.d(TAG, "Replaced url: $replacedUrl")

        // The replaced string is passed to the service as the whole URL, together with the
        // authorization value.
        val call = ServiceSupplier.cmsService
            .getRibbons(NetworkUtil.authorization, replacedUrl)

        this.call = call
        NetworkManager.enqueue(call, object : DefaultCallback<Ribbon2Container>() {

            public override fun onSuccess(response: Ribbon2Container?) {
                if (successListener != null) successListener!!.onSuccess(response)
            }

            public override fun onError(error: ErrorResponse) {
                // The session is checked when the error arrives, not when the request was sent.
                if (UserPreferences.sessionId == null) {
                    // Without a session the error is reported as an empty result
                    if (successListener != null) successListener!!.onSuccess(null)
                } else failureListener.onErrorResponse(error)
            }
        })

        return this
    }

    // Rounds the time down to a multiple of the given minutes and formats it
    private fun getTruncatedUTCTimeString(date: Date, truncationInterval: Int): String {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val minute = calendar[Calendar.MINUTE]
        // Only the minute is moved back. Example with interval 5: at 10:37, 37 % 5 = 2, so 2
        // minutes are subtracted, giving 10:35. With interval 1 the remainder is always 0, so the
        // minute does not change.
        calendar.add(Calendar.MINUTE, -(minute % truncationInterval))
        return DateUtil.formatYearMonthDayHourMinute.format(calendar.time)
    }

    private fun replaceParameters(url: String): String {
        var replacedUrl = url
        // One Date is shared by the M1, M5 and M10 placeholders, so all three come from the same
        // instant.
        val now = Date()

        // The backslash escapes Kotlin string templates, so the literal text ${now:M1} in the URL
        // is matched.
        if (replacedUrl.contains("\${now:M1}")) replacedUrl =
            replacedUrl.replace("\${now:M1}", getTruncatedUTCTimeString(now, 1))
        if (replacedUrl.contains("\${now:M5}")) replacedUrl =
            replacedUrl.replace("\${now:M5}", getTruncatedUTCTimeString(now, 5))
        if (replacedUrl.contains("\${now:M10}")) replacedUrl =
            replacedUrl.replace("\${now:M10}", getTruncatedUTCTimeString(now, 10))

        if (replacedUrl.contains("\${adult}")) replacedUrl =
            replacedUrl.replace("\${adult}", adult.toString())

        if (replacedUrl.contains("\${page}")) replacedUrl =
            replacedUrl.replace("\${page}", page.toString())

        // A missing entitlement id, catalog id or profile id is replaced with an empty string,
        // which leaves, for example, "entitlementId=" in the URL.
        if (replacedUrl.contains("\${entitlementId}")) replacedUrl =
            replacedUrl.replace(
                "\${entitlementId}",
                UserPreferences.entitlementId ?: ""
            )

        if (replacedUrl.contains("\${catalogId}")) replacedUrl =
            replacedUrl.replace("\${catalogId}", ProfileManager.catalogId ?: "")

        if (replacedUrl.contains("\${profileId}")) replacedUrl =
            replacedUrl.replace("\${profileId}", ProfileManager.profileId ?: "")

        // The logged-in flag depends only on whether a session id is stored.
        if (replacedUrl.contains("\${loggedIn}")) replacedUrl =
            replacedUrl.replace(
                "\${loggedIn}", if (UserPreferences.sessionId != null) "true" else "false"
            )

        if (replacedUrl.contains("\${deviceType}")) replacedUrl =
            replacedUrl.replace("\${deviceType}", LibrarySettings.deviceType.toString())

        if (replacedUrl.contains("\${platformType}")) replacedUrl =
            replacedUrl.replace("\${platformType}", LibrarySettings.platform.toString())

        if (replacedUrl.contains("\${extraData}")) replacedUrl =
            replacedUrl.replace("\${extraData}", extraData.toString())

        // The action filter is not set on the request. A new ActionFilter with the current device
        // defaults is built each time.
        if (replacedUrl.contains("\${actionFilter}")) replacedUrl =
            replacedUrl.replace("\${actionFilter}", ActionFilter().addDefaultForCurrentDevice().toString())

        if (replacedUrl.contains("\${focusType}")) replacedUrl =
            replacedUrl.replace("\${focusType}", focus.toString())

        // Placeholders not listed above stay in the returned URL unchanged.
        return replacedUrl
    }
}
