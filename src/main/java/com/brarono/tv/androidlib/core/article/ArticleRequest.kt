/*
 * Fetches a single article by id and removes disallowed actions from each of its elements before
 * handing it to the success listener. If no id was set, execute fails at once through the failure
 * listener and returns null without making a call. A null response body still reaches the listener
 * as an empty Article.
 */
package com.brarono.tv.androidlib.core.article

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.article.Article
import com.brarono.tv.androidlib.services.util.ServiceSupplier

/**
 * This request handles a article request.
 */
class ArticleRequest : NetworkRequest<Article>() {

    private var mId: String? = null

    /**
     * The ID of the article you want to retrieve
     */
    fun id(id: String?): ArticleRequest {
        mId = id
        return this
    }

    override fun execute(): NetworkRequest<Article>? {
        super.execute()

        // The error is an empty ErrorResponse, reported on the calling thread before call is
        // assigned.
        if (mId == null) {
            failureListener.onErrorResponse(ErrorResponse())
            return null
        }

        call = ServiceSupplier.cmsService.getArticle(mId!!)
        NetworkManager.enqueue(call, object : DefaultCallback<Article>() {
            override fun onSuccess(response: Article?) {
                filterOutInvalidActions(response)
                successListener?.onSuccess(response ?: Article())
            }

            override fun onError(error: ErrorResponse) {
                failureListener.onErrorResponse(error)
            }
        })
        return this
    }


    /**
     * Elements whose actions list is null are skipped. Disallowed actions are removed back to
     * front, so removals leave unchecked indices unshifted. An element left with no allowed
     * actions gets null instead of an empty list.
     */
    private fun filterOutInvalidActions(article: Article?) {
        val elements = article?.elements ?: return

        for (element in elements) {
            val actions = element.actions ?: continue

            var i = actions.size-1
            while (i >= 0) {
                if (!actions[i].isAllowed()) {
                    actions.removeAt(i)
                }
                i--
            }

            if (actions.isEmpty()) {
                element.actions = null
            }
        }
    }
}
