/*
 * Builds a ribbon data request through chained setters; get() then picks one of two paths by URL:
 * a CMS cache request, or a core ribbon request whose result becomes RibbonData. Both paths report
 * to the listeners held by BusinessRequest, so set those and the fields before get(). A null url()
 * starts nothing.
 */
package com.brarono.tv.androidlib.business.custompage.ribbon

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.business.custompage.CmsCachedRibbonRequest
import com.brarono.tv.androidlib.data.custompage.backend.Ribbon2Container
import com.brarono.tv.androidlib.data.custompage.cms.CmsFocus
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonData
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDataFactory
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonExtraData
import com.brarono.tv.androidlib.data.page.Adult

open class RibbonRequest : BusinessRequest<RibbonData>() {

    private var page: Int = 0
    private var url: String? = null
    private var adult: Adult = Adult.FALSE
    private var extraData: RibbonExtraData = RibbonExtraData.NONE
    private var focus: CmsFocus = CmsFocus.ANY

    /**
     * Open so a subclass can supply the URL; get() reads it through this method, not from the
     * field.
     */
    open fun url(): String? = url

    fun url(url: String): RibbonRequest {
        this.url = url; return this
    }

    fun adult(adult: Adult): RibbonRequest {
        this.adult = adult; return this
    }

    fun page(page: Int): RibbonRequest {
        this.page = page; return this
    }

    /**
     * Calling with no argument sets MINI, while a request that never calls it keeps NONE.
     */
    fun extraData(extraData: RibbonExtraData = RibbonExtraData.MINI): RibbonRequest {
        this.extraData = extraData; return this
    }

    fun focus(focus: CmsFocus): RibbonRequest {
        this.focus = focus; return this
    }

    /**
     * Copies the fields onto the given request or a new one; url is set only when non-null, so in
     * that case a target keeps its own URL.
     */
    open fun copy(to: RibbonRequest? = null): RibbonRequest? {
        val request = (to ?: RibbonRequest()).adult(adult).extraData(extraData).focus(focus).page(page)
        return url?.let { request.url(it) } ?: request

    }

    override fun get() {
        url()?.also {
            if (CmsCachedRibbonRequest.isCacheURL(it)) {
                requestCache(it)
            } else {
                requestRibbon(it)
            }
        }
    }

    /**
     * Focus and extraData are not passed on this path.
     */
    private fun requestCache(url: String) {
        CmsCachedRibbonRequest()
            .url(url)
            .page(page)
            .adult(adult)
            .responseListener(mListener)
            .failureListener(mErrorListener)
            .get()
    }

    private fun requestRibbon(url: String) {
        // Fully qualified because it shares this class's name; its container result is converted
        // by RibbonDataFactory before reaching mListener.
        val request = com.brarono.tv.androidlib.core.custompage.RibbonRequest()
            .url(url)
            .page(page)
            .adult(adult)
            .focus(focus)
            .extraData(extraData)
            .onSuccess { container ->
                val data = RibbonDataFactory().create(container)
                mListener?.onSuccess(data)
            }
            .onFailure(mErrorListener)
        request.execute()
    }
}
