/*
 * Holds one page of search results with the page size and total hit count; elements is
 * package-private and null until set, while pageSize and total are private ints that read 0.
 */
package brarono.be.nebula.data.responses.search;

import java.util.ArrayList;

public class SearchResponse {
    ArrayList<SearchResult> elements;
    private int pageSize;
    private int total;

    public ArrayList<SearchResult> getElements() {
        return elements;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }

    public void setElements(ArrayList<SearchResult> elements) {
        this.elements = elements;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
