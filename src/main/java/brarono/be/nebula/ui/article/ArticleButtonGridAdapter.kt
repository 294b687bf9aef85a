/*
 * Feeds a RecyclerView with one styled button per ArticleElementAction. onBindViewHolder sets the
 * button's background, text colour and label, then hands the button and the element's converted
 * action to ActionMethodClickHandler, tagged with the ARTICLE category and ACTION subtype. setData
 * swaps the whole list and redraws every row.
 */
package brarono.be.nebula.ui.article

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import brarono.be.nebula.R
import brarono.be.nebula.ui.util.ActionMethodClickHandler
import com.brarono.andrometv.view.common.resources.ResourceHelper
import com.brarono.tv.androidlib.data.article.ArticleElementAction
import com.brarono.tv.androidlib.data.log.CategorySubType
import com.brarono.tv.androidlib.data.log.CategoryType

/**
 * Adapter for the article action grid. Displays a button per action.
 */
class ArticleButtonGridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mData: List<ArticleElementAction> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.article_button, parent, false)
        return ButtonViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(view: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates ButtonViewHolder, so this check holds for every row.
        if (view is ButtonViewHolder) {
            view.button.setBackgroundDrawable(view.itemView.context.resources.getDrawable(R.drawable.detail_button_selector))
            ResourceHelper.setTextColor(view.button, R.color.white)
            view.button.text = mData[position].label
            // Holders are recycled for other positions, so the click wiring is redone on every
            // bind to match the current action.
            ActionMethodClickHandler.actionMethodClickListener(
                null,
                view.button,
                mData[position].toAction(),
                CategoryType.ARTICLE,
                CategorySubType.ACTION
            )
        }
    }

    fun setData(actions: List<ArticleElementAction>?) {
        // A null list is ignored and the previous buttons stay, while an empty list clears the
        // grid.
        if (actions != null) {
            mData = actions
            notifyDataSetChanged()
        }
    }

    class ButtonViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var button: AppCompatButton =
            v.findViewById(R.id.button)
    }
}
