/*
 * Binds one row of a payment-method list (cash, contract or a saved card) to a radio-option
 * layout, choosing icon, text, margins and listeners by the sealed PaymentData kind. A row starts
 * checked only when the stored last payment choice in UserInfo matches it and the order being
 * composed has the refid this holder was built with. Each branch of bind detaches the radio
 * listener before setting the checked state and reattaches it afterwards, so only user taps reach
 * clickListener. A companion field shared by every holder keeps the most recently bound checked
 * row and passes it to clickListener as the previous choice.
 */
package lime.taxi.key.lib.ngui.choosepayment.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.geocoder.OrderManager
import lime.taxi.key.lib.dao.UserInfo
import app.ui.binding.RadioOptionBinding as RbPaymentTypeItemBinding
import lime.taxi.key.lib.ngui.adapter.other.ViewHolder
import lime.taxi.key.lib.ngui.choosepayment.adapter.PaymentTypeHolder.Companion.PaymentTypeCard
import lime.taxi.key.lib.ngui.choosepayment.adapter.PaymentTypeHolder.Companion.PaymentTypeCash
import lime.taxi.key.lib.ngui.choosepayment.adapter.PaymentTypeHolder.Companion.PaymentTypeContract
import lime.taxi.key.lib.ngui.choosepayment.adapter.PaymentTypeHolder.Companion.PaymentTypeHolderData
import lime.taxi.key.lib.ngui.utils.debounce.setOnClickListenerDebounce
import lime.taxi.taxiclient.webAPIv2.ParamCardBindInfo
import lime.taxi.taxiclient.webAPIv2.ParamRespCheckOrder
import app.order.ComposingStateManager
import res.ColorRes
import res.DrawableRes
import res.StringRes
import util.child
import util.hide
import util.setVisible as setVisibleIf

/**
 * clickListener receives the newly chosen row and the previously selected one, which may be null;
 * cardLongClickListener receives the card behind a long-pressed card row.
 */
class PaymentTypeHolder(
    view: View,
    root: ViewGroup,
    private val orderRefId: String,
    private val clickListener: (PaymentTypeHolderData, PaymentTypeHolderData?) -> Unit,
    private val cardLongClickListener: (ParamCardBindInfo) -> Unit
) : ViewHolder<PaymentTypeHolderData>(view, root) {

    /* представление */
    private val binding: RbPaymentTypeItemBinding by lazy { viewBinding as RbPaymentTypeItemBinding }
    private val context: Context by lazy { view.context }

    /**
     * Looked up once per holder; it supplies settings, dpToPx and the composing order.
     */
    private val appComponent: OrderManager = OrderManager.getInstance()
    /**
     * The reference is taken at construction, so this holder does not see a later replacement of
     * settings.userInfo.
     */
    private val userInfo: UserInfo = appComponent.settings.userInfo

    /**
     * A getter, not a stored value, so each bind reads the current orderData.
     */
    private val composingStateManager: ComposingStateManager
        get() = appComponent.orderData

    /**
     * Single-colour tint for the radio button of a checked row, built lazily because it needs the
     * view's context.
     */
    private val checkedColors: ColorStateList by lazy {
        val states = arrayOf(
            intArrayOf(ContextCompat.getColor(context, ColorRes.payment_checked))
        )

        val colors = intArrayOf(
            ContextCompat.getColor(context, ColorRes.payment_checked)
        )

        ColorStateList(states, colors)
    }
    private val uncheckedColors: ColorStateList by lazy {
        val states = arrayOf(
            intArrayOf(ContextCompat.getColor(context, ColorRes.payment_unchecked))
        )

        val colors = intArrayOf(
            ContextCompat.getColor(context, ColorRes.payment_unchecked)
        )

        ColorStateList(states, colors)
    }
    /**
     * Loaded once per holder, while card icons are loaded on every bind because they depend on the
     * card type.
     */
    private val cashImageDrawable: Drawable? by lazy {
        ContextCompat.getDrawable(context, DrawableRes.ic_payment_cash)
    }
    private val dogovorImageDrawable: Drawable? by lazy {
        ContextCompat.getDrawable(context, DrawableRes.ic_payment_contract)
    }


    init {
        applyMarginCompensation(
            needMarginCompensation = false
        )
    }


    override fun bind(data: PaymentTypeHolderData) {
        if (data.paymentData is PaymentTypeCash) {
            // Hidden explicitly because a rebound holder may still show them from an earlier card
            // or contract binding.
            binding.firstLayout.hide()
            binding.secondaryText.hide()

            val secondLayout = binding.secondLayout
            val layoutParams = secondLayout.layoutParams as LinearLayout.LayoutParams
            // Cash and contract rows sit flush left, while card rows get a 36 dp indent.
            layoutParams.leftMargin = appComponent.dpToPx(0f)
            secondLayout.layoutParams = layoutParams


            binding.iconView.setImageDrawable(cashImageDrawable)
            binding.iconView.setColorFilter(ContextCompat.getColor(context, ColorRes.payment_icon_tint))
            // Taps on the row body go to the radio button, so they take the same checked-change
            // path as a direct tap.
            binding.secondLayout.setOnClickListenerDebounce { binding.radioButton.performClick() }
            binding.primaryText.text = context.resources.getString(StringRes.payment_cash)
            // Cleared so a long-click action from an earlier card binding does not stay on this
            // row.
            binding.root.setOnLongClickListener(null)


            // Detached first so setting isChecked below does not call clickListener for a choice
            // the user did not make.
            binding.radioButton.setOnCheckedChangeListener(null)
            // Variants 0 and 1 both check the cash row. For example, lastPaymentVariant 1 with a
            // matching refid checks it, but the same value with another current order leaves it
            // unchecked.
            binding.radioButton.isChecked = (userInfo.lastPaymentVariant == 1 || userInfo.lastPaymentVariant == 0) && composingStateManager.currentOrder.refid == orderRefId

            if (binding.radioButton.isChecked) {
                // Stored in the shared companion field so the next user choice can report this row
                // as the previous one.
                selectedData = data
            }
            binding.radioButton.buttonTintList = if (binding.radioButton.isChecked) checkedColors else uncheckedColors
            // selectedData is read when the listener fires, not when it is attached, so it
            // reflects the latest checked bind of any holder.
            binding.radioButton.setOnCheckedChangeListener { _, isChecked -> if (isChecked) clickListener.invoke(data, selectedData) }
        } else if (data.paymentData is PaymentTypeContract) {
            binding.firstLayout.hide()

            val secondLayout = binding.secondLayout
            val layoutParams = secondLayout.layoutParams as LinearLayout.LayoutParams
            layoutParams.leftMargin = appComponent.dpToPx(0f)
            secondLayout.layoutParams = layoutParams


            binding.iconView.setImageDrawable(dogovorImageDrawable)
            binding.iconView.setColorFilter(ContextCompat.getColor(context, ColorRes.payment_icon_tint))
            binding.secondLayout.setOnClickListenerDebounce { binding.radioButton.performClick() }
            binding.primaryText.text = (data.paymentData as PaymentTypeContract).respCheckOrder.predlagdogovorname
            binding.root.setOnLongClickListener(null)
            binding.secondaryText.setVisibleIf(true)
            // The caption goes into the TextView child of the secondaryText container.
            binding.secondaryText.child<TextView>().apply { text = resources.getString(StringRes.payment_contract_secondary) }


            binding.radioButton.setOnCheckedChangeListener(null)
            // Only variant 2 checks the contract row.
            binding.radioButton.isChecked = userInfo.lastPaymentVariant == 2 && composingStateManager.currentOrder.refid == orderRefId

            if (binding.radioButton.isChecked) {
                selectedData = data
            }
            binding.radioButton.buttonTintList = if (binding.radioButton.isChecked) checkedColors else uncheckedColors
            binding.radioButton.setOnCheckedChangeListener { _, isChecked -> if (isChecked) clickListener.invoke(data, selectedData) }
        } else if (data.paymentData is PaymentTypeCard) {
            binding.secondaryText.hide()
            // The header is shown only for a card whose isFirst is true.
            binding.firstLayout.setVisibleIf((data.paymentData as PaymentTypeCard).isFirst)

            val secondLayout = binding.secondLayout
            val layoutParams = secondLayout.layoutParams as LinearLayout.LayoutParams
            layoutParams.leftMargin = appComponent.dpToPx(36f)
            secondLayout.layoutParams = layoutParams


            binding.iconView.setImageDrawable(ContextCompat.getDrawable(context, drawableForType((data.paymentData as PaymentTypeCard).cardBindInfo.cardTypeByPan())))
            // The tint is removed so card icons keep their own colours after a cash or contract
            // binding.
            binding.iconView.setColorFilter(null)
            binding.secondLayout.setOnClickListenerDebounce { binding.radioButton.performClick() }
            // Returns true to consume the long press.
            binding.root.setOnLongClickListener { cardLongClickListener.invoke((data.paymentData as PaymentTypeCard).cardBindInfo); true }
            binding.primaryText.text = (data.paymentData as PaymentTypeCard).cardBindInfo.formattedPan()



            binding.radioButton.setOnCheckedChangeListener(null)
            // Needs variant 3 and a last-used card with the same bindingId. With two cards saved,
            // only the matching one is checked.
            binding.radioButton.isChecked = userInfo.lastPaymentVariant == 3 && userInfo.lastCardUsed != null && userInfo.lastCardUsed.bindingId == (data.paymentData as PaymentTypeCard).cardBindInfo.bindingId && composingStateManager.currentOrder.refid == orderRefId

            if (binding.radioButton.isChecked) {
                selectedData = data
            }
            binding.radioButton.buttonTintList = if (binding.radioButton.isChecked) checkedColors else uncheckedColors
            binding.radioButton.setOnCheckedChangeListener { _, isChecked -> if (isChecked) clickListener.invoke(data, selectedData) }
        }
    }


    companion object {
        /**
         * Shared by all holders of this class. It is set only in bind when a row comes out
         * checked, and otherwise keeps its last value.
         */
        private var selectedData: PaymentTypeHolderData? = null

        /**
         * For example, type 4 gives ic_card_type_4, while an unlisted type such as 7 gives
         * defaultDrawableResId, which is ic_card_default unless the caller passes another.
         */
        fun drawableForType(type: Int, defaultDrawableResId: Int = DrawableRes.ic_card_default): Int {
            return when (type) {
                1 -> { DrawableRes.ic_card_type_1 }
                4 -> { DrawableRes.ic_card_type_4 }
                3 -> { DrawableRes.ic_card_type_3 }
                2 -> { DrawableRes.ic_card_type_2 }
                else -> { defaultDrawableResId }
            }
        }


        /* holder data */
        sealed class PaymentData
        object PaymentTypeCash : PaymentData()
        /**
         * isFirst marks the card row that shows the header layout.
         */
        data class PaymentTypeCard(val cardBindInfo: ParamCardBindInfo, val isFirst: Boolean) : PaymentData()
        /**
         * Carries the check response whose predlagdogovorname becomes the row title.
         */
        data class PaymentTypeContract(val respCheckOrder: ParamRespCheckOrder) : PaymentData()
        /**
         * Wraps a single PaymentData. bind branches on its concrete kind and binds nothing for an
         * unmatched kind.
         */
        data class PaymentTypeHolderData(val paymentData: PaymentData)
    }
}
