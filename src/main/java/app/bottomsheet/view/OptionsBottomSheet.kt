/*
 * Shows a titled bottom sheet listing string options, with `selectedIndex` highlighted. `onCreate`
 * estimates the content height from one measured option row times the option count, plus the title
 * and a dp offset. If that height plus the status bar fits in the window, the sheet is given that
 * height; otherwise the no-argument `initBottomSheet` is used. A tapped position is passed back
 * together with this dialog.
 */
package app.bottomsheet.view

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.galraro.common.util.dpToPx
import com.galraro.common.util.getStatusBarHeight
import com.galraro.common.util.getWindowHeight
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.dialog_bottom_sheet_option_title.*

class OptionsBottomSheet(
    context: Context,
    private val options: List<String>,
    private val selectedIndex: Int,
    val onItemClickListener: (bottomSheet: OptionsBottomSheet, pos: Int) -> Unit
) : ExpandableBottomSheetDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_bottom_sheet_option_title)
        super.onCreate(savedInstanceState)

        //FIXME it's only for making height calculation
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_bottom_sheet_option_tick, null)
        // Unspecified specs let the detached row and the title report their natural heights for
        // the estimate below.
        itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        tvTitle.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

        val parent = llBottomSheet.parent as View
        // Clears the container's background so only the sheet layout's own drawing shows.
        parent.setBackgroundColor(Color.TRANSPARENT)

        val offSetMagic = 48 // 48 is for offset

        // calculate bottom sheet height
        val itemsHeight: Int = itemView.measuredHeight * options.size
        val titleHeight = tvTitle.measuredHeight
        // Example: a 120px row × 5 options = 600, plus a 100px title and 48dp (144px at density
        // 3), gives 844px.
        val bottomSheetHeight = itemsHeight + titleHeight + context.resources.dpToPx(offSetMagic)

        // open expanded if needed
        val statusBarHeight = context.getStatusBarHeight()
        val horizontalSystemUiHeight = statusBarHeight

        // Continuing the example, 844 + a 72px status bar = 916, which is below a 2000px window,
        // so `initBottomSheet(844)` is called.
        if (bottomSheetHeight + horizontalSystemUiHeight < context.getWindowHeight()) {
            initBottomSheet(bottomSheetHeight)
        } else {
            // show expand
            initBottomSheet()
        }

        tvTitle.setText(R.string.country_selector_title)

        // The adapter is attached before `items` is assigned, and that assignment calls the
        // setter, which notifies the list to draw the options.
        with(rvOptions) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@OptionsBottomSheet.context, LinearLayoutManager.VERTICAL, false)
            // The listener is wrapped so that the caller receives this dialog along with the
            // tapped position.
            adapter = OptionListAdapter(selectedIndex, { onItemClickListener(this@OptionsBottomSheet, it) })
            isNestedScrollingEnabled = false
            (rvOptions.adapter as OptionListAdapter).items = options
        }
    }
}
