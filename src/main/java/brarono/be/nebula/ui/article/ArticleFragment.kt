/*
 * Shows one article, identified by an id taken from the fragment arguments, as swipeable pages.
 * onCreateView inflates the binding, puts the UI into a loading state and starts an
 * ArticleRequest. On success, the article's elements go into an ArticlePageAdapter in the
 * ViewPager, with a TabLayout as page indicator. A null or adult article, or a failed request,
 * hides the data container and shows a translated error text instead. Logging records one
 * detail-loaded event per successful load and one page-view event per selected page, including the
 * first page.
 */
package brarono.be.nebula.ui.article

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import brarono.be.nebula.R
import brarono.be.nebula.databinding.FragmentArticlePageBinding
import brarono.be.nebula.ui.util.ActionMethodClickHandler
import brarono.be.nebula.ui.util.ScreenUtil
import com.brarono.andrometv.view.common.util.autocleared.autoCleared
import com.brarono.tv.androidlib.core.article.ArticleRequest
import com.brarono.tv.androidlib.core.log.LogManager
import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.article.Article
import com.brarono.tv.androidlib.data.article.ArticleElement
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategoryType
import com.brarono.tv.androidlib.data.log.LogEvent
import com.google.android.material.tabs.TabLayout

class ArticleFragment : Fragment() {

    /**
     * Binding tied to the view lifecycle by autoCleared; the getters below reach views only
     * through it.
     */
    private var binding by autoCleared<FragmentArticlePageBinding>()

    companion object {
        private enum class Argument {
            ARTICLE_ID
        }

        /**
         * Creates new Instance and passes id
         *
         * @param articleId Id of shown article
         * @return the new [ArticleFragment]
         */
        fun newInstance(articleId: String?): ArticleFragment {
            return ArticleFragment().apply {
                arguments = Bundle().apply {
                    // Stored as a Serializable but read back with getString in onCreateView, which
                    // yields the same String; a null id stays null.
                    putSerializable(Argument.ARTICLE_ID.name, articleId)
                }
            }
        }
    }

    private fun getProgressBar(): ProgressBar? {
        return binding?.progressBar
    }

    private fun getViewPager(): ViewPager? {
        return binding?.viewPager
    }

    private fun getTabLayout(): TabLayout? {
        return binding?.tabLayout
    }

    private fun getErrorView(): View? {
        return binding?.errorFragmentView?.root
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_article_page, container, false)
        setupUi()
        // The request is started from onCreateView, so each time the view is recreated the article
        // is fetched again.
        requestArticle(arguments?.getString(Argument.ARTICLE_ID.name))
        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        ActionMethodClickHandler.actionAfterLogin = false
    }

    private fun setupUi() {
        binding?.lifecycleOwner = this
        val container: ConstraintLayout? = binding?.dataContainer
        container?.visibility = View.VISIBLE
        getErrorView()?.visibility = View.GONE
        getProgressBar()?.visibility = View.VISIBLE
        // Connected before any adapter exists; autoRefresh true makes the tabs follow the adapter
        // once setupViewPager sets it.
        getTabLayout()?.setupWithViewPager(getViewPager(), true)
        adjustMarginTabLayout()
    }

    private fun adjustMarginTabLayout() {
        val context: Context? = getTabLayout()?.context
        if (context != null) {
            val navigationBarSize = ScreenUtil.getNavigationBarSize(context)
            val params = getTabLayout()?.layoutParams
            // The tab layout's parent must be a ConstraintLayout; the cast throws otherwise.
            val layoutParams: ConstraintLayout.LayoutParams = params as ConstraintLayout.LayoutParams
            if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                // In portrait, half the navigation bar height is used: a bar 96 px tall gives a 48
                // px bottom margin. Landscape uses 0.
                layoutParams.bottomMargin = navigationBarSize.y / 2
            } else {
                layoutParams.bottomMargin = 0
            }
            getTabLayout()?.layoutParams = layoutParams
        }
    }

    /**
     * Requests content for this fragment from server.
     */
    private fun requestArticle(id: String?) {
        ArticleRequest()
            .id(id)
            .onSuccess { article: Article? ->
                getProgressBar()?.visibility = View.GONE
                // A missing article is treated like an adult one and gets the same adult warning
                // text.
                if (article == null || article.adult) {
                    displayError("detail_adult_warning")
                } else {
                    getViewPager()?.visibility = View.VISIBLE
                    // A null element list becomes empty, which leaves no pages, hides the tabs and
                    // logs no page view.
                    val elements: List<ArticleElement> = article.elements ?: emptyList()
                    setupViewPager(id, elements)
                }
            }
            .onFailure(object : ErrorListener() {
                override fun onError(error: ErrorResponse) {
                    displayError("error_load_details")
                }
            })
            .execute()
    }

    private fun setupViewPager(id: String?, elements: List<ArticleElement>) {
        val adapter = ArticlePageAdapter(
            childFragmentManager
        )
        adapter.setData(elements)
        getViewPager()?.setAdapter(adapter)
        getViewPager()?.addOnPageChangeListener(createPageChangeListener(id, elements))
        // Tabs appear only when there are at least two pages.
        getTabLayout()?.visibility = if (elements.size > 1) View.VISIBLE else View.GONE

        logArticleDetailLoaded(id)
        // The page-change listener does not report the initial page, so page 0 is logged here by
        // hand.
        logPageSelected(id, elements, 0)
    }

    private fun createPageChangeListener(id: String?, elements: List<ArticleElement>): ViewPager.OnPageChangeListener {
        return object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Nothing to do here.
            }

            override fun onPageSelected(position: Int) {
                logPageSelected(id, elements, position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Nothing to do here.
            }
        }
    }

    private fun logArticleDetailLoaded(articleId: String?) {
        LogManager
            .addEvent(
                LogEvent()
                    .type(CategoryType.TRACK)
                    .subType(CategorySubType.LOAD_DETAIL)
                    .pageUrl("article_detail")
                    .property("id", articleId)
                    .property("type", AssetType.ARTICLE)
            )
    }

    private fun logPageSelected(articleId: String?, articleElements: List<ArticleElement>, pageIndex: Int) {
        // Guards against an index with no element; with an empty list, page 0 is skipped.
        if (pageIndex < articleElements.size) {
            val element = articleElements[pageIndex]
            LogManager
                .addEvent(
                    LogEvent()
                        .type(CategoryType.ARTICLE)
                        .subType(CategorySubType.PAGE_VIEW)
                        .pageUrl("article_detail")
                        .property("articleId", articleId)
                        .property("title", element.title)
                        .property("curPage", pageIndex)
                        .property("numPages", articleElements.size)
                )
        }
    }

    /**
     * The id is a translation key, not a view id; it is resolved through TranslationManager for
     * the error text.
     */
    private fun displayError(id: String) {
        val container: ConstraintLayout? = binding?.dataContainer
        container?.visibility = View.GONE
        getErrorView()?.visibility = View.VISIBLE
        val errorTextView: TextView? = getErrorView()?.findViewById(R.id.error)
        errorTextView?.text = TranslationManager.getTranslation(id)
    }
}
