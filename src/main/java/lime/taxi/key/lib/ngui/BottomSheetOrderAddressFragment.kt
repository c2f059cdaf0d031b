/*
 * onViewCreated hides the progress bar and adds a vertical list to contentFrame. The list holds a
 * title row, then one tappable row per address of the composing order, showing its full address or
 * the not-selected text. Without a composing order, only the title appears. row builds each line
 * in code with a 48 dp minimum height and 16 dp side padding.
 */
package lime.taxi.key.lib.ngui

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.geocoder.OrderManager
import app.ui.binding.ScrollProgressBinding
import lime.taxi.key.lib.ngui.utils.debounce.setOnClickListenerDebounce
import res.StringRes

/**
 * Sheet listing the composing order's route points. Tapping a point closes the sheet and hands its
 * position (1 = pickup, 2 = first destination, ...) to the target fragment as the result code of
 * onActivityResult, with the target's request code.
 */
class BottomSheetOrderAddressFragment :
    BottomSheetDialogFragmentBase<ScrollProgressBinding>(ScrollProgressBinding::inflate) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.progressBar.visibility = View.GONE
        val context = requireContext()
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        binding.contentFrame.addView(
            list,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        list.addView(row(getString(StringRes.address_title)).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        })
        // Addresses are read once, when the view is created; the rows do not follow later changes
        // while the sheet is open.
        val addresses = OrderManager.getInstance().orderController.composingOrder?.addressList ?: emptyList()
        addresses.forEachIndexed { index, address ->
            val text = if (address == null || address.isNull) {
                getString(StringRes.address_not_selected)
            } else {
                address.fullAddress
            }
            list.addView(row(text).apply {
                isClickable = true
                // index counts from 0, so the third row (index 2) reports position 3.
                setOnClickListenerDebounce { onAddressChosen(index + 1) }
            })
        }
    }

    private fun row(text: String?): TextView = TextView(requireContext()).apply {
        this.text = text
        gravity = Gravity.CENTER_VERTICAL
        // dp is converted to pixels by the screen density: at density 2.0, the 48 dp height
        // becomes 96 px and the padding becomes 32 px.
        minHeight = (48 * resources.displayMetrics.density).toInt()
        val pad = (16 * resources.displayMetrics.density).toInt()
        setPadding(pad, 0, pad, 0)
    }

    @Suppress("DEPRECATION")
    private fun onAddressChosen(position: Int) {
        // With no target fragment, nothing is reported, but the sheet still closes.
        targetFragment?.onActivityResult(targetRequestCode, position, null)
        dismiss()
    }
}
