/*
 * Binds a fixed header row for the payment list: it takes no data, and each bind styles the shared
 * icon-and-text layout in code, setting padding, icon and tint, and bold text in the secondary
 * colour.
 */
package lime.taxi.key.lib.ngui.choosepayment.adapter

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.ui.binding.ImageTextBinding
import lime.taxi.key.lib.ngui.adapter.other.ViewHolder
import lime.taxi.key.lib.ngui.choosepayment.adapter.PaymentHeaderHolder.Companion.PaymentHeaderHolderData
import res.ColorRes
import res.DrawableRes
import res.StringRes

/**
 * The title over the coupon rows of the payment list: the coupon icon and "choose a coupon".
 */
class PaymentHeaderHolder(
    view: View,
    root: ViewGroup
) : ViewHolder<PaymentHeaderHolderData>(view, root) {

    private val binding by lazy { viewBinding as ImageTextBinding }

    init {
        setSelectable(false)
    }

    override fun performBind(data: PaymentHeaderHolderData) {
        val context = binding.root.context
        val density = context.resources.displayMetrics.density
        binding.root.gravity = Gravity.CENTER_VERTICAL
        val padding = Math.round(16 * density)
        // Bottom padding is half the others (8dp against 16dp), so the header sits closer to the
        // rows below it; at density 3 that is 48 px and 24 px.
        binding.root.setPadding(padding, padding, padding, Math.round(8 * density))

        binding.icon.setImageDrawable(ContextCompat.getDrawable(context, DrawableRes.ic_coupon))
        // A colour filter set from a single colour uses SRC_ATOP, so the tint replaces the icon's
        // own colours.
        binding.icon.setColorFilter(ContextCompat.getColor(context, ColorRes.payment_icon_tint))

        binding.text.text = context.getString(StringRes.choose_coupon)
        // Passing the current typeface keeps the font family and only adds bold.
        binding.text.setTypeface(binding.text.typeface, Typeface.BOLD)
        binding.text.setTextColor(ContextCompat.getColor(context, ColorRes.text_secondary))
        // Start padding rather than left padding keeps the icon-to-text gap on the correct side in
        // right-to-left layouts.
        binding.text.setPaddingRelative(Math.round(16 * density), 0, 0, 0)
    }

    companion object {
        object PaymentHeaderHolderData
    }
}
