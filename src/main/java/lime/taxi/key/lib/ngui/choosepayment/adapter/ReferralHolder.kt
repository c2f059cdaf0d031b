package lime.taxi.key.lib.ngui.choosepayment.adapter

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import app.ui.binding.OvalButtonsBinding
import lime.taxi.key.lib.ngui.adapter.other.ViewHolder
import lime.taxi.key.lib.ngui.choosepayment.adapter.ReferralHolder.Companion.RefferalHolderData
import lime.taxi.key.lib.ngui.frmInputPromoCode
import lime.taxi.key.lib.ngui.frmInviteFriends
import lime.taxi.key.lib.ngui.utils.debounce.setDebouncedClickListener
import res.StringRes

/**
 * The referral row under the coupons of the payment list (shown when the config has referral
 * bonuses): "register a promo code" opens the promo code screen and then runs selectListener (the
 * sheet rebuilds its list, the code may bring a coupon); "how to get a coupon" opens the invite
 * screen and then runs closeListener (the sheet closes).
 */
class ReferralHolder(
    view: View,
    root: ViewGroup,
    private val selectListener: () -> Unit,
    private val closeListener: () -> Unit
) : ViewHolder<RefferalHolderData>(view, root) {

    private val binding by lazy { viewBinding as OvalButtonsBinding }

    init {
        // The buttons show their own touch feedback.
        setSelectable(false)
    }

    override fun performBind(data: RefferalHolderData) {
        val context = binding.root.context
        binding.firstButton.text = context.getString(StringRes.lnk_register_promocode)
        binding.firstButton.setDebouncedClickListener {
            context.startActivity(Intent(context, frmInputPromoCode::class.java))
            selectListener()
        }
        binding.secondButton.text = context.getString(StringRes.lnk_how_to_get_coupon)
        binding.secondButton.setDebouncedClickListener {
            context.startActivity(Intent(context, frmInviteFriends::class.java))
            closeListener()
        }
    }

    companion object {
        object RefferalHolderData
    }
}
