/*
 * Builds an article detail page from an ArticleElement passed in the fragment arguments under
 * ELEMENT. All work happens in onCreateView: it inflates the layout and caches its views in the
 * fields, then loads the element's image twice, once as the poster and once as the background.
 * Next it picks the button list's orientation, width and bottom margin from the screen
 * orientation, the number of actions and the display width. Finally it fills in the title, the
 * synopsis and the button adapter. The view fields stay null until onCreateView has run.
 */
package brarono.be.nebula.ui.article

import android.content.res.Configuration
import android.graphics.Point
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import brarono.be.nebula.R
import brarono.be.nebula.ui.util.ScreenUtil

import com.brarono.tv.androidlib.data.article.ArticleElement
import com.brarono.tv.androidlib.ui.display.DisplaySize
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe

class ArticlePageFragment : Fragment() {
    /**
     * Views from the inflated layout, found once in onCreateView; they are nullable because they
     * are unset before inflation.
     */
    private var mView: View? = null
    private var mTitle: TextView? = null
    private var mSynopsis: TextView? = null
    private var mPosterImage: FadingImageView? = null
    private var mBackground: ImageView? = null
    private var mArticleConstraintLayout: ConstraintLayout? = null
    private var mButtonRecyclerview: RecyclerView? = null
    private var mScrollView: ScrollView? = null
    private var mButtonRecyclerAdapter: ArticleButtonGridAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.article_page_fragment, container, false)
        mPosterImage = mView?.findViewById(R.id.article_poster_image)
        mScrollView = mView?.findViewById(R.id.article_scrollview)
        mTitle = mView?.findViewById(R.id.article_title)
        mSynopsis = mView?.findViewById(R.id.article_synopsis)
        mBackground = mView?.findViewById(R.id.article_background)
        mArticleConstraintLayout = mView?.findViewById(R.id.article_fragment)
        mButtonRecyclerview = mView?.findViewById(R.id.buttonGrid)
        mButtonRecyclerAdapter = ArticleButtonGridAdapter()
        mButtonRecyclerview?.adapter = mButtonRecyclerAdapter
        mButtonRecyclerview?.isFocusable = false
        // Asks the scroll view to start at the top of the page.
        mScrollView?.fullScroll(View.FOCUS_UP)

        arguments?.let {
            // The cast throws if the ELEMENT entry is missing or is not an ArticleElement, so
            // callers must always put a serializable ArticleElement under ELEMENT.
            val element =  (it.getSerializable(ELEMENT) as ArticleElement)
            val outMetrics = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(outMetrics)
            // The poster is at least a third of the window width tall, for example 640 px on a
            // 1920 px wide display.
            mPosterImage?.minimumHeight = (outMetrics.widthPixels / 3)
            // load the usual image
            ImageManager.createRequest()
                .load(element.image)
                .recipe(ImageRecipe.ARTICLE_WALLPAPER)
                .into(mPosterImage)

            // load the background image
            ImageManager.createRequest()
                .load(element.image)
                .recipe(ImageRecipe.DETAILBACKGROUND)
                .into(mBackground)

            val displaySize = DisplaySize.create()
            // Falls back to 0 when DisplaySize.create gives null, so the available width below
            // becomes negative and multiple buttons are stacked vertically.
            val displayWidth = displaySize?.width ?: 0

            mButtonRecyclerview?.context?.let { recyclerContext ->
                val navigationBarSize: Point = ScreenUtil.getNavigationBarSize(recyclerContext)
                // This assumes the button list's parent is a ConstraintLayout; any other parent
                // makes the cast throw.
                val layoutParam = mButtonRecyclerview?.layoutParams as ConstraintLayout.LayoutParams
                var actionButtonWidth = 0

                // Outside landscape with actions present, the poster edge is 50 and the bottom
                // margin adds half the navigation bar height.
                if (element.actions != null && resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    mPosterImage?.setEdgeLength(50)
                    layoutParam.bottomMargin = resources.getDimensionPixelSize(R.dimen.article_button_grid_bottom_margin) + (navigationBarSize.y / 2)
                    // A single action is laid out as a vertical list that wraps its content.
                    if (element.actions?.size == 1) {
                        mButtonRecyclerview?.layoutParams = mButtonRecyclerview?.layoutParams.also{ buttonGridLayoutParams ->
                            buttonGridLayoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                        mButtonRecyclerview?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    } else {
                        // Total row width is (button width + 2 × start/end margin) × action count.
                        // For example, 200 px buttons with 10 px margins and 3 actions give 660
                        // px.
                        actionButtonWidth = (resources.getDimensionPixelSize(R.dimen.button_width) + resources.getDimensionPixelSize(R.dimen.button_margin_start_end) + resources.getDimensionPixelSize(R.dimen.button_margin_start_end))* (element.actions?.size!!)
                        // The row is compared with the display width minus both detail margins.
                        // For example, 1080 − 2 × 40 = 1000, so 660 fits and the buttons go in a
                        // horizontal row that matches the parent's width.
                        if (actionButtonWidth > displayWidth - resources.getDimensionPixelSize(R.dimen.detail_fragment_margin_start_end) * 2) {
                            mButtonRecyclerview?.layoutParams = mButtonRecyclerview?.layoutParams.also{ buttonGridLayoutParams ->
                                buttonGridLayoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
                            }
                            mButtonRecyclerview?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                        } else {
                            // buttons fit next to each other
                            mButtonRecyclerview?.layoutParams = mButtonRecyclerview?.layoutParams.also{ buttonGridLayoutParams ->
                                buttonGridLayoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                            }
                            mButtonRecyclerview?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                        }
                    }
                } else {
                    // In landscape, or when there are no actions, the poster edge is 100, the
                    // margin ignores the navigation bar, and buttons stack vertically.
                    mPosterImage?.setEdgeLength(100)
                    layoutParam.bottomMargin = resources.getDimensionPixelSize(R.dimen.article_button_grid_bottom_margin)
                    mButtonRecyclerview?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                    mButtonRecyclerview?.layoutParams = mButtonRecyclerview?.layoutParams.also{ buttonGridLayoutParams ->
                        buttonGridLayoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
                // Assigning the params again makes the view pick up the changed margin and width.
                // The also blocks edit the same params object.
                mButtonRecyclerview?.layoutParams = layoutParam
            }

            // details - article title and synopsis
            mTitle?.text = element.title
            mSynopsis?.text = element.synopsis
            // article button links
            mButtonRecyclerAdapter?.setData(element.actions)
        }
        return mView
    }

    companion object {
        /**
         * Bundle key under which callers store the ArticleElement for this page.
         */
        const val ELEMENT = "ELEMENT"
    }
}
