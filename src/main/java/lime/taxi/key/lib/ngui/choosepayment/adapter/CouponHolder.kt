/*
 * Binds one coupon into a radio-button row. performBind sets the title, prefixing the formatted
 * nominal when the coupon has an idx, and an expiry line that switches to a warning color when
 * fewer days remain than a configured limit. The radio is checked only when the composing order
 * matches orderRefId and the coupon is its selected one. The companion's selectedCoupon is shared
 * by every holder: it keeps the last bound checked coupon and is passed as the previous coupon to
 * clickListener when another coupon becomes checked.
 */
package lime.taxi.key.lib.ngui.choosepayment.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.geocoder.OrderManager
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import lime.taxi.key.lib.dao.ComposingOrderData
import app.ui.binding.RadioImageBinding as RbCouponItemBinding
import lime.taxi.key.lib.ngui.adapter.other.ViewHolder
import lime.taxi.key.lib.ngui.utils.debounce.setOnClickListenerDebounce
import lime.taxi.taxiclient.webAPIv2.ParamCouponInfo
import app.log.Logger as AppLogger
import resources.ColorIds
import resources.IntegerIds
import resources.StringIds

class CouponHolder(
    view: View,
    root: ViewGroup,
    private val orderRefId: String,
    private val clickListener: (current: ParamCouponInfo, previous: ParamCouponInfo?) -> Unit
) : ViewHolder<ParamCouponInfo>(view, root) {

    private val binding by lazy { viewBinding as RbCouponItemBinding }
    private val context: Context by lazy { view.context }
    private val appContainer: OrderManager = OrderManager.getInstance()

    /**
     * The format keeps only the day, so a format-then-parse round trip strips the time of day.
     */
    private val dateFormat: DateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())

    override fun performBind(coupon: ParamCouponInfo) {
        with(binding) {
            iconView.visibility = View.GONE
            secondaryText.visibility = View.GONE
            // Restores the layout's own color, because a recycled row may still carry the warning
            // color.
            secondaryText.setTextColor(defaultSecondaryColors)

            // A tap anywhere on the row clicks the radio, which fires the checked listener set
            // below.
            root.setOnClickListenerDebounce { radioButton.performClick() }
            primaryText.text = when {
                coupon.idx == null -> coupon.name
                else -> "${appContainer.getSettings().getFormatters().configProvider.format(coupon.nominal)}. ${coupon.name}"
            }

            try {
                coupon.dateEnd?.let { dateEnd ->
                    secondaryText.visibility = View.VISIBLE

                    // Both dates become midnight. A dateEnd late in the evening two days ahead and
                    // "now" in the morning give exactly 2, and rounding absorbs 23-hour or 25-hour
                    // days.
                    val end = requireNotNull(dateFormat.parse(dateFormat.format(dateEnd)))
                    val now = requireNotNull(dateFormat.parse(dateFormat.format(Date())))
                    val daysBetween = Math.round((end.time - now.time) / DateUtils.DAY_IN_MILLIS.toDouble()).toInt()
                    // An expired coupon gives a negative count, which is also below the limit and
                    // so gets the warning text.
                    if (daysBetween < context.resources.getInteger(IntegerIds.couponTextColorMaxDays)) {
                        secondaryText.setTextColor(ContextCompat.getColor(context, ColorIds.return_coupon))
                        secondaryText.text = "${context.resources.getString(StringIds.til_null_days, daysBetween.toString())} ${context.resources.getString(StringIds.before_format, dateFormat.format(dateEnd))}"
                    } else {
                        secondaryText.text = context.resources.getString(StringIds.before_format, dateFormat.format(dateEnd))
                    }
                }
            } catch (e: ParseException) {
                AppLogger.getLogger().error("frmCouponWidget parse", e)
            }
            // The listener is cleared first so that setting isChecked from data does not call
            // clickListener.
            radioButton.setOnCheckedChangeListener { _, _ -> }
            radioButton.isChecked = getComposingStateManager().currentOrder.refid == orderRefId && coupon.isChecked(getComposingOrderData().couponId)
            if (radioButton.isChecked) {
                // Only ever set, never cleared, so it keeps the last checked coupon bound by any
                // holder.
                selectedCoupon = coupon
            }
            // Fires only when the radio becomes checked, and passes along the coupon recorded
            // before this tap.
            radioButton.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) clickListener(coupon, selectedCoupon)
            }
            radioButton.buttonTintList = if (radioButton.isChecked) checkedColors else uncheckedColors
        }
    }

    private fun getComposingStateManager() = appContainer.getOrderData()

    /**
     * A composing order must exist while rows are bound.
     */
    private fun getComposingOrderData(): ComposingOrderData =
        appContainer.getOrderController().composingOrder!!

    private val checkedColors by lazy {
        ColorStateList(
            arrayOf(intArrayOf(ContextCompat.getColor(context, ColorIds.coupon_checked))),
            intArrayOf(
                ContextCompat.getColor(context, ColorIds.coupon_checked)
            )
        )
    }

    /**
     * First read during the first bind, before any color change, so it keeps the original colors.
     */
    private val defaultSecondaryColors: ColorStateList by lazy { binding.secondaryText.textColors }

    private val uncheckedColors by lazy {
        ColorStateList(
            arrayOf(intArrayOf(ContextCompat.getColor(context, ColorIds.coupon_unchecked))),
            intArrayOf(ContextCompat.getColor(context, ColorIds.coupon_unchecked))
        )
    }

    init {
        setSelectable(false)
    }

    companion object {
        /**
         * A single value for the whole process, shared by all holders and lists.
         */
        private var selectedCoupon: ParamCouponInfo? = null

        fun getSelected(): ParamCouponInfo? = selectedCoupon
    }
}
