/*
 * A payment list row that draws a fixed 2dp divider: the holder takes no data of its own, and each
 * bind restyles the shared divider layout's height and margins in code.
 */
package lime.taxi.key.lib.ngui.choosepayment.adapter

import android.view.View
import android.view.ViewGroup
import appres.DrawableRes
import databinding.DividerBinding
import lime.taxi.key.lib.ngui.adapter.other.ViewHolder
import lime.taxi.key.lib.ngui.choosepayment.adapter.Divider2dpHolder.Companion.Divider2dpHolderData

/**
 * The thicker (2dp) full-width line that sets the coupon section apart from the payment types.
 */
class Divider2dpHolder(
    view: View,
    root: ViewGroup
) : ViewHolder<Divider2dpHolderData>(view, root) {

    private val binding by lazy { viewBinding as DividerBinding }

    init {
        setSelectable(false)
    }

    override fun performBind(data: Divider2dpHolderData) {
        val line = binding.root
        line.setBackgroundResource(DrawableRes.divider)
        // Margins are set to zero on every bind so the line spans the full row; at density 2.75
        // the height is round(5.5) = 6 px, and the params must be assigned back to take effect.
        val params = line.layoutParams as ViewGroup.MarginLayoutParams
        params.height = Math.round(2 * line.resources.displayMetrics.density)
        params.marginStart = 0
        params.marginEnd = 0
        line.layoutParams = params
    }

    companion object {
        object Divider2dpHolderData
    }
}
