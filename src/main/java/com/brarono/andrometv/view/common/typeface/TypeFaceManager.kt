/*
 * Lazily loads the regular and bold fonts from assets and caches each in a process-wide field,
 * returning the same Typeface on later calls.
 */
package com.brarono.andrometv.view.common.typeface

import android.content.Context
import android.graphics.Typeface

object TypeFaceManager {

    private var abelPro: Typeface? = null
    private var abelProBold: Typeface? = null

    fun getTypeFace(c: Context): Typeface {
        // Only the first caller's context is used to load the font.
        if (abelPro == null) {
            abelPro = Typeface.createFromAsset(c.assets, "fonts/AbelPro.otf")
        }
        return abelPro!!
    }

    fun getBoldTypeFace(c: Context): Typeface {
        if (abelProBold == null) {
            abelProBold =
                Typeface.createFromAsset(c.assets, "fonts/AbelPro-Bold.otf")
        }
        return abelProBold!!
    }
}
