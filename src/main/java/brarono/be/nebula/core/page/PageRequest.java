/*
 * Fetches one CMS page by name from the discovered service and parses it into a PageResponse; set
 * the name with page() before calling execute().
 */
package brarono.be.nebula.core.page;

import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.data.responses.page.PageResponse;

import com.android.volley.Request;
import com.android.volley.VolleyError;

public class PageRequest extends NetworkRequest
{
    private String mPage = null;

    @Override
    public Request execute()
    {
        // A missing page name is reported as an empty VolleyError, and nothing is queued.
        if (mPage == null && mFailureListener != null) {
            mFailureListener.onErrorResponse(new VolleyError());
            return null;
        }

        String url = Discover.location + "/cms/v1/page/";
        // The name is appended unencoded, so "home" gives <location>/cms/v1/page/home.
        url += mPage;
        GsonRequest<PageResponse> request = new GsonRequest<PageResponse>(url, PageResponse.class, null, mSuccessListener, mFailureListener);

        return NetworkQueue.getInstance().add(request);
    }

    public PageRequest page(String page)
    {
        mPage = page;
        return this;
    }
}
