/*
 * Fills a detail card for a VOD bundle from the row data. setViewData hides the views a bundle
 * does not use, binds the bundle's title, banner, synopsis, age rating, resolution icon and price
 * or subscription text, then calls showContent. The playback, sharing, recording and cache hooks
 * inherited from DetailCard are left empty.
 */
package brarono.be.nebula.ui.detail

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import com.brarono.tv.androidlib.business.vod.VodBundleDetail
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe

class BundleDetailCard(v: View, data: DetailRow) : DetailCard(v, data) {

    /**
     * Read once at construction and may be null; the null-safe calls below then pass null on or
     * skip their step.
     */
    private var mBundle: VodBundleDetail? = data.bundle


    override fun setViewData() {

        // hide the views not used for bundles
        mReminderButton.visibility = View.GONE
        mReminderButtonLayout.visibility = View.GONE
        mReminderProgress.visibility = View.GONE
        mShareButton.visibility = View.GONE
        mMediaRouteButton.visibility = View.GONE
        mTable.visibility = View.GONE
        mFavoriteLayout.visibility = View.GONE
        mProgress?.visibility = View.GONE
        mSubscriptionView?.visibility = View.GONE
        mPriceView?.visibility = View.GONE

        // set a 10dp top margin on the meta info
        val params = mMetaInfo?.layoutParams as ConstraintLayout.LayoutParams
        // Converts 10dp to pixels with the screen density and truncates: density 2.0 gives 20px,
        // 1.5 gives 15px. The application context must already be set here.
        params.topMargin = (10 * ApplicationContextProvider.context!!.resources.displayMetrics.density).toInt()
        mMetaInfo?.layoutParams = params

        // set correct buttons
        mButtonGridAdapter.removeButton(ButtonGridRecyclerViewAdapter.Button.SERIES)

        setTitle(mBundle?.title)

        // load the bundle image into the top banner
        ImageManager.createRequest()
                .load(mBundle?.image)
                .recipe(ImageRecipe.VODDETAIL)
                .into(mTopBanner)

        // set synopsis if available
        if (mBundle?.synopsis.isNullOrEmpty()) {
            mDescription?.visibility = View.GONE
        } else {
            setSynopsis(mBundle?.synopsis, null, null)
        }

        // set rating info
        mBundle?.minAge?.let { setAgeRating(it) }

        // Set the resolution icon
        setResolutionIcon(mBundle?.highestStreamResolution)

        mBundle?.priceMessage?.let {
            // Renders the message's HTML markup into styled text; whether the view is shown is
            // decided further down.
            mPriceView.text = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT)
        }

        // Any non-null message, even an empty one, makes the subscription view visible.
        if (mBundle?.subscriptionMessage != null) {
            mSubscriptionView.text = mBundle?.subscriptionMessage
            mSubscriptionView?.visibility = View.VISIBLE
        }

        // Visibility follows the text actually in the view rather than priceMessage, so markup
        // that renders to nothing keeps it hidden.
        if (mPriceView.text.toString().isNotEmpty()) {
            mPriceView.visibility = View.VISIBLE
        } else {
            mPriceView.visibility = View.GONE
        }

        // reset scores
        setImdbScore(null)
        setOperatorScore(null)

        showContent()
    }

    /**
     * This and the overrides below are empty, so these actions do nothing on a bundle card.
     */
    override fun watch() {
    }

    override fun watchTrailer() {
    }

    override fun openSeries() {}

    override fun share() {}

    override fun openCreateRecordingDialog(mBoxes: ArrayList<String>) {}

    override fun updateWatchButton() {}

    override fun updateCachedData() {}
}
