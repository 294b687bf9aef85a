package com.brarono.tv.androidlib.core.vod

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.page.Adult
import com.brarono.tv.androidlib.services.util.ServiceSupplier

/**
 * Get a list of years that have available Vods. This will filter by tags if specified, or restrict
 * results to an adult rating if specified.
 */
class VodYearsRequest : NetworkRequest<List<Int>>() {
    /**
     * The tags to filter by. Optional field.
     */
    private var mTags: List<String>? = null

    /**
     * Set this value if you only want results containing an adult rating returned.
     */
    private var mAdult = Adult.FALSE

    /**
     * Set a tag filter.
     *
     * @param tags The tags to use in the filter.
     * @return This request.
     */
    fun tag(tags: List<String>?): VodYearsRequest {
        mTags = tags
        return this
    }

    /**
     * Set a filter of Vod assets that have an adult rating.
     *
     * @return The request.
     * @see Adult for the available values for adult.
     */
    fun adult(adult: Adult): VodYearsRequest {
        mAdult = adult
        return this
    }

    /**
     * The filters are read only when execute() runs, so tag() and adult() must be called before
     * it.
     */
    public override fun execute(): NetworkRequest<List<Int>> {
        super.execute()
        // A null mTags means no tag filter. mAdult is Adult.FALSE unless adult() was called.
        this.call = ServiceSupplier.vodService.getVodYears(mTags, mAdult)
        NetworkManager.enqueue(
            this.call,
            object : DefaultCallback<List<Int>>() {
                override fun onSuccess(response: List<Int>?) {
                    if (successListener != null) {
                        // A null body becomes an empty list, so a registered success listener
                        // never receives null.
                        successListener!!.onSuccess(response ?: emptyList())
                    }
                }

                public override fun onError(error: ErrorResponse) {
                    failureListener!!.onErrorResponse(error)
                }
            }
        )

        return this
    }
}
