/*
 * Fetches EPG lists through EpgListsRequest and turns the response into a ListPage with
 * ListPageFactory, passing failures straight to the inherited error listener.
 */
package com.brarono.tv.androidlib.business.epg

import com.brarono.tv.androidlib.business.BusinessRequest
import com.brarono.tv.androidlib.data.epg.ListPage
import com.brarono.tv.androidlib.data.epg.ListPageFactory
import com.brarono.tv.androidlib.util.AdultManager

class ListPageRequest : BusinessRequest<ListPage>() {

    private var pageId : String? = null
    private var replay : Boolean? = null

    private val factory = ListPageFactory()

    fun pageId(pageId : String?): ListPageRequest {
        this.pageId = pageId
        return this
    }

    fun replay(replay : Boolean?): ListPageRequest {
        this.replay = replay
        return this
    }

    override fun get() {
        EpgListsRequest()
                .includeAdultChannels(AdultManager.adultAllowedOnThisDevice)
                .replay(replay ?: false)
                .responseListener{listPageResponse ->
                    mListener?.onSuccess(factory.create(listPageResponse, replay ?: false))
                }
                .failureListener(mErrorListener)
                .get()
    }
}
