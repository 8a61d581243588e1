/*
 * Builds a bottom-sheet dialog of the app languages offered for the configured market and passes a
 * tapped language back to the caller. The language list and preselected language are fixed at
 * construction from the config and locale. onCreate measures one row and the title to size the
 * sheet, then hands both values to LanguageOptionAdapter.
 */
package app.bottomsheet.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.library.model.MenuAction
import com.galraro.application.config.AppConfig
import com.galraro.common.util.dpToPx
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.getWindowHeight
import io.deedo.deedomusic.R

class LanguageBottomSheet(
    context: Context,
    configuration: AppConfig,
    currentLocale: String,
    val onItemClickListener: ((LanguageBottomSheet, MenuAction) -> Unit)
) : ExpandableBottomSheetDialog(context) {

    /**
     * The first matching market check wins, so order matters if a config matches several. An
     * unmatched config falls back to English alone, and list order is row order.
     */
    private val languages: List<MenuAction> = when {
        configuration.isEnglishOnly() -> listOf(
            MenuAction.LANGUAGE_ENGLISH
        )
        configuration.isCaribbean() -> listOf(
            MenuAction.LANGUAGE_ENGLISH,
            MenuAction.LANGUAGE_DUTCH,
            MenuAction.LANGUAGE_SPANISH,
            MenuAction.LANGUAGE_PAPIAMENTO
        )
        configuration.isWestAfrica() -> listOf(
            MenuAction.LANGUAGE_ENGLISH,
            MenuAction.LANGUAGE_FRENCH,
            MenuAction.LANGUAGE_PULAAR
        )
        configuration.isGermanMarket() -> listOf(
            MenuAction.LANGUAGE_GERMAN,
            MenuAction.LANGUAGE_ENGLISH
        )
        configuration.isThaiMarket() -> listOf(
            MenuAction.LANGUAGE_THAI,
            MenuAction.LANGUAGE_ENGLISH
        )
        configuration.isSpanishMarket() -> listOf(
            MenuAction.LANGUAGE_SPANISH,
            MenuAction.LANGUAGE_ENGLISH
        )
        else -> {
            listOf(
                MenuAction.LANGUAGE_ENGLISH
            )
        }
    }

    /**
     * Matched by prefix, so "es-MX" and "es" both select Spanish, and an unknown or empty locale
     * selects English. The result may be missing from languages, for example French under an
     * English-only config, and then no row is highlighted.
     */
    private val defaultLanguage = when {
        currentLocale.startsWith("fr") -> MenuAction.LANGUAGE_FRENCH
        currentLocale.startsWith("nl") -> MenuAction.LANGUAGE_DUTCH
        currentLocale.startsWith("es") -> MenuAction.LANGUAGE_SPANISH
        currentLocale.startsWith("ff") -> MenuAction.LANGUAGE_PULAAR
        currentLocale.startsWith("qx") -> MenuAction.LANGUAGE_PAPIAMENTO
        currentLocale.startsWith("de") -> MenuAction.LANGUAGE_GERMAN
        currentLocale.startsWith("th") -> MenuAction.LANGUAGE_THAI
        else -> MenuAction.LANGUAGE_ENGLISH
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_bottom_sheet_option_title)

        //--------------SIZE CALCULATION----------------------

        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.item_bottom_sheet_option_tick, null)
        // A detached row is inflated without a parent and measured unconstrained only to learn its
        // natural height.
        itemView.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED)
        val actualItemHeight = itemView.measuredHeight

        val mTitle = findViewById<TextView>(R.id.tvTitle)!!
        mTitle.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED)

        //-------------SHEET HEIGHT CALCULATION---------------
        val sheetHeight : Int = (actualItemHeight * languages.size) +
                mTitle.measuredHeight + dpToPx(context.resources, 48)

        // Rows times row height, plus the title, plus 48dp: 4 rows of 56px, a 60px title and 96px
        // at density 2 give 380px. If that plus the status bar reaches the window height, no
        // height is passed.
        if (sheetHeight + getStatusBarHeight(context)>= getWindowHeight(context)){
            initBottomSheet()
        } else {
            initBottomSheet(sheetHeight)
        }

        mTitle.setText(R.string.set_language_title)

        val mRvOptions: RecyclerView = findViewById(R.id.rvOptions)!!
        mRvOptions.setHasFixedSize(true)
        mRvOptions.layoutManager = LinearLayoutManager(context, LinearLayout.VERTICAL, false)
        // The adapter reports only the item, and this lambda adds the dialog so the listener can
        // act on the sheet.
        mRvOptions.adapter = LanguageOptionAdapter(defaultLanguage) { menuItem ->
            onItemClickListener(this@LanguageBottomSheet, menuItem)
        }

        // Scrolls inside the list are not dispatched to the enclosing sheet.
        mRvOptions.isNestedScrollingEnabled = false

        (mRvOptions.adapter as LanguageOptionAdapter).options = languages
    }
}
