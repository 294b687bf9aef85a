/*
 * Forms a node in a category tree, holding a title, tag, image and source object plus optional
 * child nodes. findItem walks the tree along a path of tags.
 */
package brarono.be.nebula.ui.filter;

import java.util.ArrayList;

public class CategoryFilterItem {
    String title;
    String tag;
    String image;
    Object originalItem = null;

    public ArrayList<CategoryFilterItem> subcategories = null;

    public CategoryFilterItem(String title, String tag, String image, Object originalItem) {
        this.title = title;
        this.tag = tag;
        this.image = image;
        this.originalItem = originalItem;
    }

    /**
     * With null tags, returns this node. An empty-tag root prepends "" to the caller's list,
     * modifying it. For example, ["movies","drama"] becomes ["","movies","drama"]: the root
     * matches, the child tagged "movies" gets ["movies","drama"], and its children get ["drama"].
     * Each child gets its own copy minus the first tag. Once a child returns a match, the
     * remaining children are not searched.
     */
    public CategoryFilterItem findItem(ArrayList<String> tags) {
        if (tags != null) {
            if (tag.equalsIgnoreCase("") && !tags.get(0).equalsIgnoreCase("")) {
                tags.add(0, "");
            }

            if (tags.get(0).equals(tag)) {
                if (tags.size() == 1) return this;
                else {
                    CategoryFilterItem item = null;
                    if (subcategories != null) {
                        for (CategoryFilterItem subcategory : subcategories) {
                            ArrayList<String> copy = new ArrayList<String>();
                            copy.addAll(tags);
                            copy.remove(0);
                            item = (item == null) ? subcategory.findItem(copy) : item;
                        }
                    }
                    return item;
                }
            }
            return null;
        }
        return this;
    }

}
