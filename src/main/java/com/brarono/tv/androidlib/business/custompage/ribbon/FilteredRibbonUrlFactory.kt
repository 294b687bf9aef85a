/*
 * Produces a URL template for a filtered VOD ribbon. Filters are collected through fluent setters.
 * build() turns the star rating into a percentage range and lets the VOD service's Retrofit call
 * assemble the base URL and filter query. It then appends extra query parameters whose values are
 * literal placeholder text.
 */
package com.brarono.tv.androidlib.business.custompage.ribbon

import com.brarono.tv.androidlib.R
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.data.custompage.backend.Ribbon2Container
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import retrofit2.Call

class FilteredRibbonUrlFactory {
    private var tags: List<String>? = null
    private var productionYear: Int? = null
    private var rating: Int? = null
    private var adultRequired: Boolean = false

    fun tags(tags: List<String>?) = apply { this.tags = tags }
    fun productionYear(year: Int?) = apply { this.productionYear = year }
    fun rating(rating: Int?) = apply { this.rating = rating }
    fun adultRequired(required: Boolean) = apply { this.adultRequired = required }

    fun build() = generateURL()

    private fun generateURL(): String {
        val ratingMin: Int?
        val ratingMax: Int?
        val rating = this.rating
        if (rating != null) {
            val context = ApplicationContextProvider.context
            val numStars = context?.resources?.getInteger(R.integer.num_rating_stars) ?: 1
            // Integer division: with 5 stars the range is 20, so rating 3 gives 41..60. With 3
            // stars it is 33, so rating 3 gives 67..99. Without a context one star is assumed, so
            // rating 1 gives 1..100.
            val range = 100 / numStars
            ratingMin = 1 + range * (rating - 1)
            ratingMax = range * rating
        } else {
            ratingMin = null
            ratingMax = null
        }

        // request() builds the HTTP request without sending it; only its URL is used.
        val filteredRibbonCall: Call<Ribbon2Container> = ServiceSupplier.vodService
                .getVodFilter(tags, productionYear, ratingMin, ratingMax)
        // The backslash keeps ${adult} as literal text, and addEncodedQueryParameter appends it
        // without percent-encoding; adultRequired replaces it with true.
        val adult = if (adultRequired) "true" else "\${adult}"
        return filteredRibbonCall.request().url().newBuilder()
                .addEncodedQueryParameter("page", "\${page}")
                .addEncodedQueryParameter("catalogId", "\${catalogId}")
                .addEncodedQueryParameter("platform", "\${platformType}")
                .addEncodedQueryParameter("adult", adult)
                .addEncodedQueryParameter("extraData", "\${extraData}")
                .build()
                .toString()
    }
}
