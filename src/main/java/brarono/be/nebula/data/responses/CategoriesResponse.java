/*
 * Holds one node of a category tree as parsed from a response: title, tag, image, item count,
 * adult flag and nested subcategories. toFilterListItem walks that tree recursively and mirrors it
 * as CategoryFilterItem objects for filtering.
 */
package brarono.be.nebula.data.responses;

import brarono.be.nebula.ui.filter.CategoryFilterItem;

import java.util.ArrayList;

@SuppressWarnings("UnusedDeclaration")
public class CategoriesResponse {
    int count;
    String title;
    String defaultImage;
    boolean adult;
    String tag;
    ArrayList<CategoriesResponse> subcategories;

    public int getCount() {
        return this.count;
    }

    public String getDefaultImage() {
        return this.defaultImage;
    }

    public ArrayList<CategoriesResponse> getSubcategories() {
        return this.subcategories;
    }

    public String getTag() {
        return this.tag;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isAdult() {
        return this.adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
    }

    public void setSubcategories(ArrayList<CategoriesResponse> subcategories) {
        this.subcategories = subcategories;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Converts the given item, not this instance, and recurses into its subcategories; each filter
     * item keeps a reference to its source response. A null subcategory list leaves the filter
     * item's list untouched, while an empty one gives an empty list.
     */
    public CategoryFilterItem toFilterListItem(CategoriesResponse item, boolean allowEmpty) {
        CategoryFilterItem listItem = new CategoryFilterItem(item.title, item.tag, item.defaultImage, item);

        if (item.subcategories != null) {
            listItem.subcategories = new ArrayList<>();
            for (CategoriesResponse subItem : item.subcategories) {
                // With allowEmpty false, a subcategory whose count is zero or less is dropped
                // along with its whole subtree; the top item is converted whatever its count.
                if (subItem.getCount() > 0 || allowEmpty) {
                    listItem.subcategories.add(toFilterListItem(subItem, allowEmpty));
                }
            }
        }

        return listItem;
    }
}
