/*
 * Hosts a stack of detail screens inside one activity. Each launching or new intent is turned into
 * an asset (type and id) plus a back-stack key, and the matching article, page or generic detail
 * fragment is pushed onto a DetailStack and added over the container while the previous top is
 * marked inactive. Back presses pop and remove the top fragment, reactivate the one beneath and
 * finish the activity once the stack is empty. Filter calls go to the top fragment when it is a
 * page, and failed loads swap the container for an error view.
 */
package brarono.be.nebula.ui.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import brarono.be.nebula.R
import brarono.be.nebula.databinding.ActivityDetailBinding
import brarono.be.nebula.ui.BraronoTvActivity
import brarono.be.nebula.ui.article.ArticleFragment
import com.brarono.andrometv.view.common.dialogs.filterdialog.FilterContainer
import com.brarono.andrometv.view.common.util.DetailStack
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.Recording

class DetailActivity : BraronoTvActivity(), FilterContainer {

    companion object {
        /**
         * Intent extra keys; getAsset reads the id keys in a fixed order and the first one present
         * picks the asset type.
         */
        const val PAGE_ID = "PAGE_ID"
        const val PAGE_TYPE = "PAGE_TYPE"
        const val PAGE_PROPERTIES = "PAGE_PROPERTIES"
        const val SHOW_SCHEDULE_ID = "SHOW_SCHEDULE_ID"
        const val SHOW_DETAIL_ID = "SHOW_DETAIL_ID"
        const val VOD_DETAIL_ID = "VOD_DETAIL_ID"
        const val EPG_SERIES_ID = "EPG_SERIES_ID"
        const val ARTICLE_ID = "ARTICLE_ID"
        const val BUNDLE_ID = "BUNDLE_ID"

        /**
         * RECORDING holds a Serializable Recording and RECORDING_DEVICE a string, both passed
         * unchanged to DetailFragment.
         */
        const val RECORDING = "RECORDING"
        const val RECORDING_DEVICE = "RECORDING_DEVICE"

        /**
         * Boolean extras read by getOriginFromIntent; when both are true the player origin wins.
         */
        const val FROM_PLAYER = "FROM_PLAYER"
        const val FROM_RECORDINGS = "FROM_RECORDINGS"
    }

    private var binding: ActivityDetailBinding? = null

    /**
     * Keyed by the back-stack pair, which lets attachFragment detect a repeat of the current top.
     */
    private var fragments = DetailStack<Fragment>()

    private val detailContainerView get() = binding?.detailContainerView
    private val errorView get() = binding?.errorFragmentView?.root


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Paired with the exit transition set in onPause so the screen slides in and out.
        overridePendingTransition(R.anim.slidein, R.anim.none)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_detail)
        binding?.lifecycleOwner = this

        attachFragment(intent)
    }

    override fun onPause() {
        super.onPause()

        overridePendingTransition(R.anim.none, R.anim.slideout)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the views; the getters below then return null and the error helpers do nothing.
        binding = null
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // A null intent is ignored; otherwise the new detail is pushed on the existing stack.
        intent ?: return

        attachFragment(intent)
    }

    override fun onBackPressed() {
        // With the error showing and nothing stacked (for example the first intent failed) the
        // activity closes; otherwise the error is hidden and the current fragment reappears.
        if (isErrorShown()) {
            if (fragments.isEmpty()) {
                super.onBackPressed()
            } else {
                hideError()
            }
            return
        }

        // When the popped fragment was the last one, the activity handles the back press instead
        // of removing the fragment.
        val fragment = fragments.pop()
        if (fragments.isEmpty()) {
            super.onBackPressed()
        } else if (fragment != null) {
            removeFragmentFromViewStack(fragment)
        }
    }

    override fun setFilterFragment(filterFragment: Fragment) {
        // Filters only reach the top fragment and only when it is a PageDetailFragment; in every
        // other case the call is ignored.
        val fragment = fragments.peek()
        if (fragment is PageDetailFragment) {
            fragment.setFilterFragment(filterFragment)
        }
    }

    override fun clearFilterFragment(alterVisibility: Boolean) {
        val fragment = fragments.peek()
        if (fragment is PageDetailFragment) {
            fragment.clearFilterFragment(alterVisibility)
        }
    }

    private fun attachFragment(intent: Intent) {
        val asset = getAsset(intent)
        val backstackPair = getBackstackPair(intent)

        // The back-stack key is derived from getAsset too, so it is null only when no usable id
        // extra exists.
        if (asset == null || backstackPair == null) {
            displayError("error_load_details")
            return
        }

        // prevent reopening the same asset
        if (fragments.hasTop(backstackPair.first, backstackPair.second)) {
            reopenDetail()
            return
        }

        attachFragment(asset, backstackPair, intent)
    }

    private fun reopenDetail() {
        val fragment = fragments.peek() ?: return
        if (fragment is DetailFragment) {
            fragment.scrollToTop()
        }
    }

    private fun attachFragment(asset: Pair<AssetType, String>, backstackEntry: Pair<AssetType, String>, intent: Intent) {
        // A page without a PAGE_TYPE extra yields null, and the intent is dropped without showing
        // an error.
        val fragment = createFragment(asset, intent) ?: return

        // deactivate the current fragment
        (fragments.peek() as? DetailFragment)?.isActive = false

        fragments.push(backstackEntry.first, backstackEntry.second, fragment)

        hideError()

        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(R.anim.slidein, R.anim.none)
            add(R.id.detail_container_view, fragment)
            // The new fragment becomes active only once the add has been committed.
            runOnCommit { (fragment as? DetailFragment)?.isActive = true }
            commitAllowingStateLoss()
        }

        // Runs after the push so that an entry the stack gives back is removed without animation.
        updateBackStack()
    }

    private fun updateBackStack() {
        val fragment = fragments.removeIfOverflows() ?: return
        removeFragmentFromViewStack(fragment, false)
    }

    private fun removeFragmentFromViewStack(fragment: Fragment, animated: Boolean = true) {
        supportFragmentManager.beginTransaction().apply {
            if (animated) {
                setCustomAnimations(R.anim.none, R.anim.slideout)
            }
            remove(fragment)
            // After removal the old fragment is deactivated and whatever is now on top of the
            // stack is activated.
            runOnCommit {
                (fragment as? DetailFragment)?.isActive = false

                // (re)activate new top level fragment
                (fragments.peek() as? DetailFragment)?.isActive = true
            }
            commitAllowingStateLoss()
        }
    }

    private fun createFragment(asset: Pair<AssetType, String>, intent: Intent): Fragment? {
        return when (asset.first) {
            AssetType.ARTICLE -> {
                return createArticleFragment(asset.second)
            }
            AssetType.PAGE -> {
                return createPageFragment(intent, asset.second)
            }
            else -> {
                // PROGRAM, VOD, SERIES and BUNDLE assets all use the generic DetailFragment.
                return createDetailFragment(intent, asset)
            }
        }
    }

    private fun createArticleFragment(id: String): ArticleFragment {
        return ArticleFragment.newInstance(id)
    }

    private fun createDetailFragment(intent: Intent, asset: Pair<AssetType, String>): DetailFragment {
        return DetailFragment.newInstance(
            asset.first,
            asset.second,
            getOriginFromIntent(intent),
            getRecordingFromIntent(intent),
            intent.getStringExtra(RECORDING_DEVICE),
            intent.getStringExtra(SHOW_SCHEDULE_ID)
        )
    }

    private fun createPageFragment(intent: Intent, id: String): PageDetailFragment? {
        val type = intent.getSerializableExtra(PAGE_TYPE) as? PageType ?: return null
        // Missing or non-list properties fall back to an empty list.
        val properties = (intent.getSerializableExtra(PAGE_PROPERTIES) as? List<SortItem>) ?: emptyList()
        return PageDetailFragment.newInstance(id, type, properties)
    }

    /**
     * A schedule id takes over the key, so one program opened from two schedule entries gives two
     * entries: SHOW_DETAIL_ID "p1" with SHOW_SCHEDULE_ID "s9" loads (PROGRAM, "p1") but is keyed
     * (SCHEDULE, "s9").
     */
    private fun getBackstackPair(intent: Intent): Pair<AssetType, String>? {
        val id = intent.getStringExtra(SHOW_SCHEDULE_ID)

        if (id != null) {
            return Pair(AssetType.SCHEDULE, id)
        }

        return getAsset(intent)
    }

    private fun getAsset(intent: Intent): Pair<AssetType, String>? {
        // Checks keys in the order below and returns on the first one present, even if its value
        // is null; an intent with both VOD_DETAIL_ID and BUNDLE_ID opens the VOD.
        when {
            intent.hasExtra(SHOW_DETAIL_ID) -> {
                val programId = intent.getStringExtra(SHOW_DETAIL_ID)
                return programId?.run {
                    Pair(AssetType.PROGRAM, this)
                }
            }
            intent.hasExtra(VOD_DETAIL_ID) -> {
                val vodId = intent.getStringExtra(VOD_DETAIL_ID)
                return vodId?.run {
                    Pair(AssetType.VOD, this)
                }
            }
            intent.hasExtra(EPG_SERIES_ID) -> {
                val seriesId = intent.getStringExtra(EPG_SERIES_ID)
                return seriesId?.run {
                    Pair(AssetType.SERIES, this)
                }
            }
            intent.hasExtra(ARTICLE_ID) -> {
                val articleId = intent.getStringExtra(ARTICLE_ID)
                return articleId?.run {
                    Pair(AssetType.ARTICLE, this)
                }
            }
            intent.hasExtra(BUNDLE_ID) -> {
                val bundleId = intent.getStringExtra(BUNDLE_ID)
                return bundleId?.run {
                    Pair(AssetType.BUNDLE, this)
                }
            }
            intent.hasExtra(PAGE_ID) -> {
                val pageId = intent.getStringExtra(PAGE_ID)
                return pageId?.run {
                    Pair(AssetType.PAGE, this)
                }
            }
        }

        return null
    }

    private fun getRecordingFromIntent(intent: Intent): Recording? {
        if (!intent.hasExtra(RECORDING)) {
            return null
        }

        // An extra of another type also gives null.
        return intent.getSerializableExtra(RECORDING) as? Recording
    }

    private fun getOriginFromIntent(intent: Intent): DetailOrigin {
        val fromPlayer = intent.getBooleanExtra(FROM_PLAYER, false)
        val fromRecordings = intent.getBooleanExtra(FROM_RECORDINGS, false)

        return when {
            fromPlayer -> DetailOrigin.PLAYER
            fromRecordings -> DetailOrigin.RECORDING
            else -> DetailOrigin.GENERAL
        }
    }

    /**
     * The id is a translation key, not display text.
     */
    private fun displayError(id: String) {
        detailContainerView?.visibility = View.GONE
        errorView?.visibility = View.VISIBLE
        errorView?.findViewById<TextView>(R.id.error)?.text = TranslationManager.getTranslation(id)
    }

    /**
     * False once the binding has been released.
     */
    private fun isErrorShown(): Boolean {
        return errorView?.visibility == View.VISIBLE
    }

    private fun hideError() {
        detailContainerView?.visibility = View.VISIBLE
        errorView?.visibility = View.GONE
    }
}
