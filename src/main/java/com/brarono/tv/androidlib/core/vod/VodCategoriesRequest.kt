package com.brarono.tv.androidlib.core.vod

import com.brarono.tv.androidlib.core.net.DefaultCallback
import com.brarono.tv.androidlib.core.net.NetworkManager
import com.brarono.tv.androidlib.core.net.NetworkRequest
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.vod.CategoriesResponse
import com.brarono.tv.androidlib.services.util.ServiceSupplier

/**
 * Get categories for VOD that have Vod assets associated with them.
 */
class VodCategoriesRequest : NetworkRequest<List<CategoriesResponse>>() {
    /**
     * The response object after it has been filtered.
     */
    private var mResponse: MutableList<CategoriesResponse> = ArrayList()

    public override fun execute(): NetworkRequest<List<CategoriesResponse>> {
        super.execute()
        this.call = ServiceSupplier.vodService.getVodCategories()
        NetworkManager.enqueue(
            this.call,
            object : DefaultCallback<List<CategoriesResponse>>() {
                override fun onSuccess(response: List<CategoriesResponse>?) {
                    // A null response is treated as an empty list. Top-level categories with a
                    // count of zero are dropped, and the rest have their subtrees pruned before
                    // being kept.
                    for (cat in response ?: ArrayList()) {
                        if (cat.count != 0 && cat.tag.equals(cat.tag, ignoreCase = true)) {
                            // Remove any empty categories in the tree.
                            cat.subcategories = removeEmptyCategories(cat.subcategories)?.toMutableList()
                            mResponse.add(cat)
                        }
                    }
                    if (successListener != null) {
                        successListener!!.onSuccess(mResponse)
                    }
                }

                public override fun onError(error: ErrorResponse) {
                    failureListener!!.onErrorResponse(error)
                }
            }
        )

        return this
    }

    /**
     * Recursively remove all empty categories (leaves & branches) from a response. A leaf is a
     * category with no children & branch is a category whose children have all been removed.
     *
     * @param original The original tree to clean.
     * @return The filtered tree.
     */
    private fun removeEmptyCategories(original: List<CategoriesResponse>?): List<CategoriesResponse>? {
        // Null and empty lists are returned unchanged, so a null subcategory list stays null
        // rather than becoming empty.
        if (original == null || original.isEmpty()) {
            // Base case.
            return original
        }

        val children = ArrayList<CategoriesResponse>()
        for (child in original) {
            // A child with count 0 is dropped together with its whole subtree. A child with a
            // nonzero count is kept even if all of its own subcategories are removed, leaving it
            // an empty list.
            if (child.count != 0) {
                // clean branch at this level.
                child.subcategories = removeEmptyCategories(child.subcategories)?.toMutableList()
                children.add(child)
            }
        }

        return children
    }
}
