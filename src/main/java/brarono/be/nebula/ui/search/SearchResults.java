/*
 * Holds the latest answer for each of the three search categories, as filled by the fragment's
 * response handlers. A list stays null until its category first answers, which is how the fragment
 * tells that all three have arrived. Each add replaces that list's contents with a single page.
 */
package brarono.be.nebula.ui.search;

import brarono.be.nebula.core.search.SearchRequest;
import brarono.be.nebula.data.responses.search.SearchResponse;
import brarono.be.nebula.data.responses.search.SearchResult;
import brarono.be.nebula.data.responses.vod.VodResponse;

import java.util.ArrayList;

public class SearchResults {
    public ArrayList<SearchResult> epg;
    public ArrayList<SearchResult> flashback;
    public ArrayList<SearchResult> vod;

    /**
     * A null response or a null element list is stored as an empty list, so a failed request still
     * marks its category as answered.
     */
    public void add(SearchResponse results, SearchRequest.Type type) {
        ArrayList<SearchResult> searchResults = new ArrayList<>();

        if (results != null && results.getElements() != null) {
            searchResults.addAll(results.getElements());
        }

        switch (type) {
            case EPG:
                if (epg == null) {
                    epg = new ArrayList<>();
                }
                // Clearing keeps only the newest page while the same list object is reused across
                // pages.
                epg.clear();
                epg.addAll(searchResults);
                break;

            case VOD:
                if (vod == null) {
                    vod = new ArrayList<>();
                }
                vod.clear();
                vod.addAll(searchResults);
                break;

            case FLASHBACK:
                if (flashback == null) {
                    flashback = new ArrayList<>();
                }
                flashback.clear();
                flashback.addAll(searchResults);
                break;
        }
    }

    /**
     * Returns the stored list itself, not a copy, so later add calls change what callers hold.
     */
    public ArrayList<SearchResult> getEpg() {
        return epg;
    }

    public ArrayList<SearchResult> getFlashback() {
        return flashback;
    }

    /**
     * Builds new VodResponse objects carrying only id, poster image, title and type from each VOD
     * result; returns an empty list when no VOD answer has been stored.
     */
    public ArrayList<VodResponse> getVods() {
        ArrayList<VodResponse> list = new ArrayList<>();

        if (vod != null) {
            for (SearchResult r : vod) {
                VodResponse v = new VodResponse();

                v.setId(r.getId());
                v.setPosterImage(r.getPosterImage());
                v.setTitle(r.getTitle());
                v.setType(r.getType());

                list.add(v);
            }
        }

        return list;
    }
}
