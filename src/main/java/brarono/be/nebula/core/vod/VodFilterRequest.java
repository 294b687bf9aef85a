package brarono.be.nebula.core.vod;

import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.data.responses.vod.VodFilterResponse;

import android.net.Uri;

import com.android.volley.Request;

import java.util.ArrayList;

/**
 * The type Vod filter request.
 */
public class VodFilterRequest extends NetworkRequest {

    /**
     * The Tag.
     */
    private String TAG = getClass().getCanonicalName();

    private ArrayList<String> mTags = new ArrayList<String>();
    private String mGenre = null;

    /**
     * In the int fields here, -1 means the filter is not set.
     */
    private int mPage = -1;
    private int mYear = -1;
    private int mMinimumScore = -1;

    @Override
    public Request execute() {
        Request request = null;

        // adult=false is always sent, so every later parameter starts with '&'.
        String url = Discover.location + "/vod/v1/vod?adult=false";
        // Queues nothing and returns null unless at least one tag and a page are set. The tag list
        // must not be null.
        if (mTags.size() != 0 && mPage != -1) {

            // Each tag becomes its own tag parameter, e.g. two tags give "&tag=a&tag=b".
            for (String tag : mTags) {
                url += "&tag=" + Uri.encode(tag);
            }

            if (mGenre != null) {
                url += "&genre=" + Uri.encode(mGenre);
            }

            if (mYear != -1) {
                url += "&productionYear=" + mYear;
            }

            // Maps a score step n to a minimum operator score: 1 gives 0, and any other n gives (n
            // - 1) * 25 + 1, so 2 gives 26, 3 gives 51 and 5 gives 101.
            if (mMinimumScore != -1) {
                int minimumScore = mMinimumScore;
                if (minimumScore == 1) {
                    minimumScore = 0;
                } else {
                    minimumScore = minimumScore - 1;
                    minimumScore = minimumScore * 25;
                    minimumScore = minimumScore + 1;
                }
                url += "&minimumOperatorScore=" + minimumScore;
            }

            url += "&page=" + mPage;

            GsonRequest<VodFilterResponse> req = new GsonRequest<VodFilterResponse>(url, VodFilterResponse.class, null, mSuccessListener, mFailureListener);
            request = NetworkQueue.getInstance().add(req);

        }

        return request;
    }

    /**
     * Genre vod filter request.
     *
     * @param mGenre the m genre
     * @return the vod filter request
     */
    public VodFilterRequest genre(String mGenre) {
        this.mGenre = mGenre;
        return this;
    }

    /**
     * Minimum score vod filter request.
     *
     * @param mMinimumScore the m minimum score
     * @return the vod filter request
     */
    public VodFilterRequest minimumScore(int mMinimumScore) {
        this.mMinimumScore = mMinimumScore;
        return this;
    }

    /**
     * Page vod filter request.
     *
     * @param mPage the m page
     * @return the vod filter request
     */
    public VodFilterRequest page(int mPage) {
        this.mPage = mPage;
        return this;
    }

    /**
     * Tags vod filter request.
     *
     * @param mTags the m tags
     * @return the vod filter request
     */
    public VodFilterRequest tags(ArrayList<String> mTags) {
        // The given list is stored by reference, so later changes to it show up in the next
        // execute.
        this.mTags = mTags;
        return this;
    }

    /**
     * Year vod filter request.
     *
     * @param mYear the m year
     * @return the vod filter request
     */
    public VodFilterRequest year(int mYear) {
        this.mYear = mYear;
        return this;
    }
}
