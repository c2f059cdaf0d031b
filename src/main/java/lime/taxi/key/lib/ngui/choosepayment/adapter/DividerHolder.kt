package lime.taxi.key.lib.ngui.choosepayment.adapter

import android.view.View
import android.view.ViewGroup
import appres.DrawableRes
import databinding.DividerBinding
import lime.taxi.key.lib.ngui.adapter.other.ViewHolder
import lime.taxi.key.lib.ngui.choosepayment.adapter.DividerHolder.Companion.DividerHolderData

/**
 * A thin line between rows of the payment list. Its insets come with the item, so a line between
 * two cards can start where the card text starts.
 */
class DividerHolder(
    view: View,
    root: ViewGroup
) : ViewHolder<DividerHolderData>(view, root) {

    private val binding by lazy { viewBinding as DividerBinding }

    init {
        setSelectable(false)
    }

    override fun performBind(data: DividerHolderData) {
        val line = binding.root
        line.setBackgroundResource(DrawableRes.divider)
        val params = line.layoutParams as ViewGroup.MarginLayoutParams
        val density = line.resources.displayMetrics.density
        params.height = Math.round(density).coerceAtLeast(1)
        params.marginStart = Math.round(data.startInset * density)
        params.marginEnd = Math.round(data.endInset * density)
        line.layoutParams = params
    }

    companion object {
        /** Insets from the row's start and end, in dp. */
        data class DividerHolderData(val startInset: Float, val endInset: Float)
    }
}
