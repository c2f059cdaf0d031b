/*
 * Compound view with an order-wishes icon and caption that switches between a normal look and an
 * unknown-features warning. updateTitle reads the order being composed and its cost estimate, sets
 * the state and writes a wish count into the caption. A click opens the wishes screen, or in the
 * warning state an unknown-features dialog, whose remove callback returns to onRemove. setParams
 * must supply the hosting fragment before any click, dialog or onRemove, because fragment is
 * lateinit and would throw if unset.
 */
package lime.taxi.key.lib.ngui.widgets

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import app.geocoder.OrderManager

import lime.taxi.key.lib.ngui.DialogFragmentUnknownFeatures
import lime.taxi.key.lib.ngui.formdata.FormDataManager
import lime.taxi.key.lib.ngui.frmMainWithMap
import lime.taxi.key.lib.ngui.utils.debounce.setDebouncedClickListener

import res.ColorRes
import res.DrawableRes
import res.StringRes

import app.ui.binding.IconCaptionBinding

import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

class OrderWishesWidget : LinearLayout, DialogFragmentUnknownFeatures.ClickRemove {

    enum class STATE_WIDGET { NORMAL, UNKNOWN_FEATURES }

    /**
     * Inflated and attached when the view is built, so the icon and caption exist before the
     * constructor body runs.
     */
    val binding : IconCaptionBinding = IconCaptionBinding.inflate(LayoutInflater.from(context), this, true)

    private val title : String = context.resources.getString(StringRes.order_wishes)

    private val normalIcon = ContextCompat.getDrawable(context, DrawableRes.ic_order_wishes)

    private val unknownFeaturesIcon = ContextCompat.getDrawable(context, DrawableRes.ic_order_wishes_unknown)

    /**
     * Created on the first warning-state request and reused afterwards.
     */
    private var unknownFeaturesDialog: DialogFragmentUnknownFeatures? = null

    private var state = STATE_WIDGET.NORMAL

    private lateinit var fragment : frmMainWithMap

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyColors()
        // The click listener is not attached in the layout editor preview.
        if (!isInEditMode) {
            binding.body.setDebouncedClickListener {
                if (state == STATE_WIDGET.NORMAL) {
                    fragment.showOrderWishes()
                } else {
                    showUnknownFeaturesDialog(false)
                }
            }
        }
        setState(state)
    }

    // Switches icon and caption color; does nothing if the state is unchanged
    private fun setState(state: STATE_WIDGET) {
        if (this.state == state) {
            return
        }
        this.state = state
        when (state) {
            STATE_WIDGET.NORMAL -> {
                binding.icon.setImageDrawable(normalIcon)
                binding.caption.setTextColor(ContextCompat.getColor(context, ColorRes.text_secondary))
            }
            STATE_WIDGET.UNKNOWN_FEATURES -> {
                binding.icon.setImageDrawable(unknownFeaturesIcon)
                binding.caption.setTextColor(ContextCompat.getColor(context, ColorRes.unknown_features_text))
            }
        }
    }

    fun isUnknownFeatures(): Boolean {
        return state == STATE_WIDGET.UNKNOWN_FEATURES
    }

    // Tints both icons: the normal one with the theme's secondary text color
    fun applyColors() {
        // The TypedArray is read at index 1 only and recycled right after, falling back to
        // ColorRes.text_secondary when the theme lacks the attribute.
        val arr = context.obtainStyledAttributes(
                null,
                intArrayOf(android.R.attr.textColorPrimary, android.R.attr.textColorSecondary, android.R.attr.selectableItemBackground),
                0, 0)
        val defaultTextColor = arr.getColor(1, ContextCompat.getColor(context, ColorRes.text_secondary))
        arr.recycle()
        val unknownFeatureTextColor = ContextCompat.getColor(context, ColorRes.unknown_features_text)

        // SRC_IN keeps each drawable's shape and replaces its colors with the tint.
        normalIcon?.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(defaultTextColor, BlendModeCompat.SRC_IN))
        unknownFeaturesIcon?.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(unknownFeatureTextColor, BlendModeCompat.SRC_IN))
    }

    /**
     * Called back by the dialog after removal: in create-order mode the map is refreshed,
     * otherwise the wishes screen opens again.
     */
    override fun onRemove(modeCreateOrder: Boolean) {
        if (modeCreateOrder) {
            fragment.refreshMap()
        } else {
            fragment.showOrderWishes()
        }
    }

    /**
     * Returns true whenever the widget is in the warning state, even if the dialog is already
     * showing; false means nothing was done.
     */
    fun showUnknownFeaturesDialog(modeCreateOrder: Boolean): Boolean {
        if (isUnknownFeatures()) {
            if (unknownFeaturesDialog == null) {
                unknownFeaturesDialog = DialogFragmentUnknownFeatures().apply { setRemoveListener(this@OrderWishesWidget) }
            }
            unknownFeaturesDialog?.apply {
                // Skips show while the dialog is already attached, so repeated requests do not add
                // it twice.
                if (!isAdded) {
                    setCreateOrderMode(modeCreateOrder)
                    show(fragment.childFragmentManager, "DialogFragmentUnknownFeatures")
                }
            }
            return true
        }
        return false
    }

    fun setParams(fragment: frmMainWithMap) {
        this.fragment = fragment
    }

    // Caption shows the number of set wishes: comment, unknown and selected features, end time
    fun updateTitle() {
        // Throws if no order is being composed.
        val orderData = OrderManager.getInstance().orderController.composingOrder!!
        val checkOrder = OrderManager.getInstance().orderController.estimCostInfo
        // The comment counts as one wish only when the form is not known and the comment is
        // non-empty.
        var count = if (!FormDataManager.isKnownForm && !TextUtils.isEmpty(orderData.comment)) 1 else 0
        // Without an estimate the state stays as it was, and only the comment and end time are
        // counted.
        checkOrder?.let { checkOrder ->
            val unknowFeatures = orderData.getUnknownFeaturesList(checkOrder.featureInfoList)
            if (unknowFeatures.isNotEmpty()) {
                setState(STATE_WIDGET.UNKNOWN_FEATURES)
                count += unknowFeatures.size
            } else {
                setState(STATE_WIDGET.NORMAL)
            }

            // Each selected feature adds one; for example, with an unknown form, a comment, two
            // unknown features, one selected feature and an end time give a count of 5.
            checkOrder.featureInfoList.forEach {
                if (orderData.isFeatureSelected(it.idx)) count ++
            }
        }
        if (orderData.endTime != null) count++
        if (count == 0) {
            binding.caption.text = title
        } else {
            binding.caption.text = "$title($count)"
        }
    }
}
