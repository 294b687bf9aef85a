/*
 * Text view that applies the shared bold typeface when created, skipping it in the layout editor
 * so previews do not load font assets.
 */
package com.brarono.andrometv.view.common.typeface

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class BraronoBoldTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        if (!isInEditMode) {
            typeface = TypeFaceManager.getBoldTypeFace(context)
        }
    }
}
