package com.brarono.andrometv.view.common.dialogs.filterdialog.model

/**
 * Filter for categories
 *
 * Categories can have subCategories and therefore be an hierarchy
 */
class CategoryFilter(
    /**
     * Id of category
     */
    var tag: String,

    /**
     * Type of filter
     */
    override val type: Type
) : Filter() {

    /**
     * Name of category
     */
    var title: String = tag

    /**
     * All subCategories
     */
    var subCategories: List<CategoryFilter> = listOf()

    /**
     * Parent category, null for a top level category
     */
    var parent: CategoryFilter? = null

    /**
     * Is this an adult category?
     */
    var adult: Boolean = false

    /**
     * Returns a hierarchical ordered list of the tags from the top level category down to this one
     */
    val tagList: List<String>
        get() = getMutableTagList()

    /**
     * Returns a mutable hierarchical ordered list of the tags from the top level category down to this one
     *
     * @return Mutable hierarchical order list of tags
     */
    private fun getMutableTagList(): MutableList<String> {
        // The parent's chain is built first, so this tag lands last; e.g. A > B > C gives [A, B,
        // C]. A cycle in parent links would recurse without end.
        val parentList = parent?.getMutableTagList()
        parentList?.add(tag)
        // A top level category starts a new single item list, so every call returns a fresh list
        // that callers may change.
        return parentList ?: mutableListOf(tag)
    }

    /**
     * Has a category subcategories?
     * @return True to have subcategories
     */
    val hasSubCategories: Boolean
        get() = subCategories.isNotEmpty()

    /**
     * Shows both tag and title, since title defaults to tag but may be changed later.
     */
    override fun toString(): String {
        return "[$tag: $title]"
    }
}
