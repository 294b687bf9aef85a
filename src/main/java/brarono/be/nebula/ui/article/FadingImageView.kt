package brarono.be.nebula.ui.article

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view whose bottom edge fades out into whatever lies behind it, so the article poster
 * blends into the page below. The fade uses the standard vertical fading edge of a view; only its
 * bottom edge is drawn.
 */
class FadingImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        isVerticalFadingEdgeEnabled = true
        setEdgeLength(DEFAULT_EDGE_LENGTH)
    }

    /**
     * Sets the height of the fade in dp. For example, 50 at density 2 fades the lowest 100 px.
     */
    fun setEdgeLength(length: Int) {
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, length.toFloat(), resources.displayMetrics).toInt()
        setFadingEdgeLength(px)
        invalidate()
    }

    override fun getTopFadingEdgeStrength(): Float = 0f

    override fun getBottomFadingEdgeStrength(): Float = 1f

    companion object {
        private const val DEFAULT_EDGE_LENGTH = 100
    }
}
