package com.brarono.andrometv.view.common.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A FrameLayout whose content fades out towards its edges, so content scrolling under an edge
 * does not end in a hard cut. All four edges fade until [setFadeEdges] turns some off.
 */
class FadingEdgeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var fadeTop = true
    private var fadeLeft = true
    private var fadeBottom = true
    private var fadeRight = true

    /**
     * Length of each fade, 32 dp.
     */
    private val fadeLength: Int = (FADE_LENGTH_DP * resources.displayMetrics.density).toInt()

    private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    fun setFadeEdges(top: Boolean, left: Boolean, bottom: Boolean, right: Boolean) {
        fadeTop = top
        fadeLeft = left
        fadeBottom = bottom
        fadeRight = right
        invalidate()
    }

    private val fadesAnyEdge: Boolean
        get() = fadeTop || fadeLeft || fadeBottom || fadeRight

    override fun dispatchDraw(canvas: Canvas) {
        if (!fadesAnyEdge || width == 0 || height == 0) {
            super.dispatchDraw(canvas)
            return
        }
        val w = width.toFloat()
        val h = height.toFloat()
        // The children are drawn into a layer, which the edge gradients then mask.
        val layer = canvas.saveLayer(0f, 0f, w, h, null)
        super.dispatchDraw(canvas)

        // A fade never takes more than half the view, so opposite fades do not overlap.
        val vertical = minOf(fadeLength.toFloat(), h / 2)
        val horizontal = minOf(fadeLength.toFloat(), w / 2)
        if (fadeTop) drawFade(canvas, 0f, 0f, w, vertical, 0f, 0f, 0f, vertical)
        if (fadeBottom) drawFade(canvas, 0f, h - vertical, w, h, 0f, h, 0f, h - vertical)
        if (fadeLeft) drawFade(canvas, 0f, 0f, horizontal, h, 0f, 0f, horizontal, 0f)
        if (fadeRight) drawFade(canvas, w - horizontal, 0f, w, h, w, 0f, w - horizontal, 0f)

        canvas.restoreToCount(layer)
    }

    /**
     * Masks the rectangle with a gradient running from transparent at (x0, y0) to opaque at
     * (x1, y1).
     */
    private fun drawFade(
        canvas: Canvas,
        left: Float, top: Float, right: Float, bottom: Float,
        x0: Float, y0: Float, x1: Float, y1: Float
    ) {
        gradientPaint.shader = LinearGradient(x0, y0, x1, y1, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP)
        canvas.drawRect(left, top, right, bottom, gradientPaint)
    }

    companion object {
        private const val FADE_LENGTH_DP = 32
    }
}
