/*
 * Holds one page of VodResponse assets with a page count and a total count; the counts are ints
 * that read 0 until set, and assets is null until set.
 */
package brarono.be.nebula.data.responses.vod;

import java.util.ArrayList;

public class VodFilterResponse {
    ArrayList<VodResponse> assets;
    int pageCount;
    int totalCount;

    public ArrayList<VodResponse> getAssets() {
        return assets;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setAssets(ArrayList<VodResponse> assets) {
        this.assets = assets;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
