package com.galraro.common

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import io.deedo.deedomusic.R

/**
 * The typefaces of the app's text (titles, body, buttons). The application picks the brand's font
 * variant at start; until then, and for brands without one, the system font is used.
 */
class FontManager private constructor() {

    private var regularFont: Typeface = Typeface.DEFAULT
    private var boldFont: Typeface = Typeface.DEFAULT_BOLD

    fun useDefault(context: Context) = use(Typeface.DEFAULT, Typeface.DEFAULT_BOLD)

    fun useLatinOption(context: Context) =
            use(ResourcesCompat.getFont(context, R.font.latin_regular), ResourcesCompat.getFont(context, R.font.latin_bold))

    fun useGermanOption(context: Context) =
            use(ResourcesCompat.getFont(context, R.font.german_regular), ResourcesCompat.getFont(context, R.font.german_bold))

    /** Thai script comes from the system's sans-serif family, which falls back to a Thai font. */
    fun useThaiFont(context: Context) =
            use(Typeface.create("sans-serif", Typeface.NORMAL), Typeface.create("sans-serif", Typeface.BOLD))

    private fun use(regular: Typeface?, bold: Typeface?) {
        regularFont = regular ?: Typeface.DEFAULT
        boldFont = bold ?: Typeface.DEFAULT_BOLD
    }

    companion object {
        @JvmStatic
        val instance = FontManager()

        val regular: Typeface
            get() = instance.regularFont

        fun getRegularTypeface(): Typeface = instance.regularFont

        fun getBoldTypeface(): Typeface = instance.boldFont

        fun typeface(): Typeface = instance.regularFont

        fun defaultTypeface(): Typeface = instance.regularFont

        fun bodyTypeface(): Typeface = instance.regularFont

        fun titleTypeface(): Typeface = instance.boldFont

        fun buttonTypeface(): Typeface = instance.boldFont

        fun emphasisTypeface(): Typeface = instance.boldFont
    }
}
