package lime.taxi.key.lib.ngui.choosepayment.adapter

import android.view.View
import android.view.ViewGroup
import app.ui.binding.OvalButtonBinding
import lime.taxi.key.lib.ngui.adapter.other.ViewHolder
import lime.taxi.key.lib.ngui.choosepayment.adapter.AddCardHolder.Companion.AddCardHolderData
import lime.taxi.key.lib.ngui.utils.debounce.setDebouncedClickListener
import res.StringRes

/**
 * The "bind a card" button under the saved cards of the payment list; a tap runs addCardListener
 * (the sheet opens the card registration).
 */
class AddCardHolder(
    view: View,
    root: ViewGroup,
    private val addCardListener: () -> Unit
) : ViewHolder<AddCardHolderData>(view, root) {

    private val binding by lazy { viewBinding as OvalButtonBinding }

    init {
        // The button shows its own touch feedback.
        setSelectable(false)
    }

    override fun performBind(data: AddCardHolderData) {
        val density = binding.root.resources.displayMetrics.density
        val padding = Math.round(16 * density)
        binding.root.setPadding(padding, Math.round(8 * density), padding, Math.round(8 * density))
        binding.button.text = binding.root.context.getString(StringRes.add_payment_card)
        binding.button.setDebouncedClickListener { addCardListener() }
    }

    companion object {
        object AddCardHolderData
    }
}
