/*
 * Builds one ArticlePageFragment per ArticleElement, passing the element under the "ELEMENT"
 * argument key. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page. The count is
 * zero until setData runs.
 */
package brarono.be.nebula.ui.article

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.brarono.tv.androidlib.data.article.ArticleElement

/**
 * Paging adapter for article view.
 */
class ArticlePageAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var mData: List<ArticleElement>? = null
    override fun getItem(position: Int): Fragment {
        val fragment = ArticlePageFragment()
        val args = Bundle()
        // The pager only asks for positions below getCount, which is 0 while mData is null.
        args.putSerializable("ELEMENT", mData!![position])
        fragment.arguments = args
        return fragment
    }

    override fun getCount(): Int {
        return mData?.size ?: 0
    }

    fun setData(data: List<ArticleElement>) {
        mData = data
        notifyDataSetChanged()
    }
}
