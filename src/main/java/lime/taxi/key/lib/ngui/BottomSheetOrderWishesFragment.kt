/*
 * Shows a bottom sheet where the user reviews the order being composed before placing it: its cost
 * and discount, its time, its comment, its option, its features and an agreement text.
 * onViewCreated sets up the click listeners and icons, then reads createDisplay. createDisplay
 * fills the texts and then takes one of two paths. If FormDataManager gives a form for the current
 * order, the form goes into a child container and the OK button places the order. Otherwise the
 * comment row and the feature list are shown. All data comes from OrderManager's composing order
 * and its estimate, and changes to the time go back into that same orderData.
 */
package lime.taxi.key.lib.ngui

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.text.HtmlCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior

import java.util.Date

import app.geocoder.OrderManager
import app.ui.binding.ListItemBinding2
import app.log.ViewUtils

import lime.taxi.key.lib.dao.ComposingOrderData
import lime.taxi.key.lib.ngui.formdata.FormDataManager
import lime.taxi.key.lib.ngui.utils.debounce.debounceMenuItemClick
import lime.taxi.key.lib.ngui.utils.debounce.setDebounceClickListener
import lime.taxi.key.lib.ngui.widgets.ListItemFeatureWidget
import lime.taxi.key.lib.ngui.widgets.OrderOptionsWidget

import res.ColorRes
import res.DrawableRes
import res.StringRes
import res.ViewIds

class BottomSheetOrderWishesFragment :
    BottomSheetDialogFragmentBase<ListItemBinding2>(ListItemBinding2::inflate) {
    /**
     * Taken once from the OrderManager singleton when the fragment is constructed; every later
     * read of order data goes through its orderController.
     */
    private val state: OrderManager = OrderManager.getInstance()

    /**
     * The cast runs on first access and is null when the parent is not a frmMainWithMap, in which
     * case every call made through it with ?. is skipped.
     */
    private val mapScreen by lazy { parentFragment as? frmMainWithMap }

    private val datePickerTag = "fragment_date_picker_name"

    /**
     * A Unit property with a side effect, so each read (even a bare "closeSheet" in a lambda)
     * tells the map screen that the sheet is hidden and then dismisses it.
     */
    private val closeSheet: Unit
        get() {
            val map = mapScreen
            map?.setWishesSheetShown(false)
            dismiss()
        }

    /**
     * Its body runs on every read, and it is read only at the end of onViewCreated; when the
     * fragment is not added, nothing happens.
     */
    private val createDisplay: Unit
        get() {

            if (isAdded) {
                updateDisplay()
                val formDataManager = FormDataManager
                // A null result means the order has no extra form, and the else branch then shows
                // both rows and builds the features.
                val formFragment1 = formDataManager.createFormForCurrentOrder()
                if (formFragment1 != null) {
                    binding.frameContainer.visibility = View.VISIBLE
                    // With a form present, the comment row is shown only for isRentdriverOrder and
                    // the feature row only for isNoExtraFormOrder.
                    ViewUtils.setVisible(
                        binding.itemSecond,
                        formDataManager.isRentdriverOrder
                    )
                    // The result of setVisible is cast to LinearLayout and checked again, so
                    // features are built only when the row ended up visible.
                    val rowSecond = ViewUtils.setVisible(
                        binding.rowSecond,
                        formDataManager.isNoExtraFormOrder
                    ) as LinearLayout
                    if (ViewUtils.isVisible(rowSecond)) {
                        updateFeatures()
                    }

                    childFragmentManager.beginTransaction()
                        .replace(ViewIds.formContainer, formFragment1)
                        .commit()
                    // Runs the replace right away instead of on a later main-loop pass, so the
                    // form fragment is attached by the time this getter returns.
                    childFragmentManager.executePendingTransactions()
                    // This replaces the OK listener set in onViewCreated, because this property is
                    // read after it. With a form, the button orders (its label says so) once
                    // checkValues passes: the sheet closes and the order is created with the form.
                    setDebounceClickListener(binding.actionButton, {
                        if (formFragment1.checkValues()) {
                            // The map reference is taken before the sheet is dismissed;
                            // createOrder(false) runs only after the sheet has closed.
                            val map = mapScreen
                            closeSheet
                            map?.createOrder(false)
                        }
                    })
                } else {
                    // Without a form, the container is hidden and both rows are shown
                    // unconditionally.
                    binding.frameContainer.visibility = View.GONE
                    binding.itemSecond.visibility = View.VISIBLE
                    binding.rowSecond.visibility = View.VISIBLE
                    updateFeatures()
                }
            }
        }

    /**
     * Each read fetches the composing order again from the controller; the !! throws
     * NullPointerException when no order is being composed.
     */
    private val orderData: ComposingOrderData
        get() = state.orderController.composingOrder!!

    companion object {
        /**
         * The fully qualified class name, for use as the fragment tag.
         */
        val tag: String
            get() = BottomSheetOrderWishesFragment::class.java.getName()!!
    }

    private fun updateDisplay() {
        if (isAdded) {
            val context = getContext()
            if (context != null) {
                // Cost texts come from the order's own estimCostInfo; when it is null, textFirst
                // and textSecond keep whatever they showed before.
                val estimCostInfo = orderData.estimCostInfo
                if (estimCostInfo != null) {
                    binding.textFirst.text =
                        OrderOptionsWidget.formatCostText(context, estimCostInfo)
                    val subtitle =
                        OrderOptionsWidget.formatDiscountText(context, estimCostInfo)
                    if (subtitle != null) {
                        binding.textSecond.visibility = View.VISIBLE
                        binding.textSecond.text = subtitle
                    } else {
                        binding.textSecond.visibility = View.GONE
                    }
                }
            }

            // A preliminary order shows its formatted endTime; any other order shows the "now"
            // label.
            if (orderData.isPredvar) {
                val dateTime = state.settings.formatters.dateTimeFormat.format(
                    orderData.endTime
                )
                binding.itemFirst.setFirstLine(dateTime)
            } else {
                binding.itemFirst.setFirstLine(getString(StringRes.orderTimeNow))
            }

            // TextUtils.isEmpty treats null and "" the same, so both show the hint.
            if (!TextUtils.isEmpty(orderData.comment)) {
                binding.itemSecond.setFirstLine(orderData.comment)
            } else {
                binding.itemSecond.setFirstLine(getString(StringRes.orderCommentHint))
            }

            // The option row depends on the controller's estimate, not the order's; each call
            // replaces the listener, so it always opens the current optionid.
            val checkOrder = state.orderController.estimCostInfo
            if (checkOrder != null) {
                binding.rowFirst.visibility = View.VISIBLE
                setDebounceClickListener(binding.rowFirst, {
                    val mapScreen2 = mapScreen
                    mapScreen2?.showOptionItem(checkOrder.optionid)
                })
            } else {
                binding.rowFirst.visibility = View.GONE
            }

            updateOfferText()
        }
    }

    /**
     * Both blocks are posted to rowSecond's queue and run in order after the current work
     * finishes. The sheet is therefore expanded only after the feature widgets have been added.
     */
    private fun updateFeatures() {
        val checkOrder = state.orderController.estimCostInfo
        if (checkOrder != null) {
            val featureInfoList = checkOrder.featureInfoList
            binding.rowSecond.post {
                binding.rowSecond.removeAllViews()
                // featureInfoList must be non-null here; the whole row is rebuilt on each call, so
                // repeated calls do not duplicate widgets.
                for (featureInfo in featureInfoList!!) {
                    val activity = getContext() as Activity
                    val featureWidget = ListItemFeatureWidget(activity, null)
                    // Each widget starts checked or unchecked according to whether orderData
                    // already has that feature idx selected.
                    featureWidget.bind(featureInfo, orderData.isFeatureSelected(featureInfo.idx))
                    binding.rowSecond.addView(featureWidget)
                }
            }
            // expand the sheet once the feature list has been laid out
            binding.rowSecond.post {
                val dialog = dialog
                if (dialog != null) {
                    // design_bottom_sheet is the Material bottom sheet dialog's container view;
                    // BottomSheetBehavior.from returns the behavior attached to it.
                    val behavior = BottomSheetBehavior.from(
                        dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)!!
                    )
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }

    /**
     * Only refreshes the texts when the composing order changes; the form and the feature list are
     * not rebuilt here.
     */
    fun onEventMainThread(event: ComposingOrderData.ComposingOrderChangedEvent) {
        updateDisplay()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Draws the discount subtitle struck through.
        binding.textSecond.setPaintFlags(binding.textSecond.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
        setDebounceClickListener(binding.itemFirst, { showTimeForm() })
        setDebounceClickListener(binding.itemSecond, {
            val mapScreen = mapScreen
            mapScreen?.showOrderComment()
        })

        binding.actionButton.setText(FormDataManager.getOrderButtonLabel())
        // By default, OK only closes the sheet; createDisplay may replace this listener when a
        // form exists.
        setDebounceClickListener(binding.actionButton, { closeSheet })
        applyIcons()
        // Must come after the OK listener above, because createDisplay may overwrite it with the
        // ordering listener.
        createDisplay
    }

    /**
     * Tints both row icons with the theme's textColorSecondary (index 1 of the requested
     * attributes), falling back to ColorRes.defaultText when the theme does not define it.
     */
    fun applyIcons() {
        var color: Int
        val context = getContext()
            ?: throw IllegalArgumentException("Required value was null.")

        val ta = context.obtainStyledAttributes(
            null,
            intArrayOf(
                android.R.attr.textColorPrimary,
                android.R.attr.textColorSecondary,
                android.R.attr.selectableItemBackground
            ),
            0,
            0
        )
        color = ta.getColor(1, ContextCompat.getColor(requireContext(), ColorRes.defaultText))
        // The TypedArray is released right after the color is read and must not be touched
        // afterwards.
        ta.recycle()
        val startIcon = ContextCompat.getDrawable(requireContext(), DrawableRes.startIcon)
        if (startIcon != null) {
            // SRC_IN keeps the drawable's alpha and replaces its colors with the tint.
            startIcon.colorFilter =
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN)
        }
        binding.itemFirst.setIcon(startIcon)
        val endIcon = ContextCompat.getDrawable(requireContext(), DrawableRes.endIcon)
        if (endIcon != null) {
            endIcon.colorFilter =
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN)
        }
        binding.itemSecond.setIcon(endIcon)
    }

    /**
     * Looks up "order_agreement_text_html" in the check-order form data and shows it as clickable
     * HTML. When there is no text, textThird is hidden and the button gets a bottom margin of 20
     * instead of 0.
     */
    fun updateOfferText() {
        val html =
            FormDataManager.getCheckOrderFormData()?.get("order_agreement_text_html") as String?
        if (html != null) {
            val spanned: Spanned
            spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
            // Copies the Spanned into a SpannableString so that ViewUtils.addWebLinks can add link
            // spans to it; LinkMovementMethod then makes those links respond to taps.
            val autoLinkText = SpannableString(spanned)
            ViewUtils.addWebLinks(autoLinkText)

            binding.textThird.text = autoLinkText
            binding.textThird.movementMethod = LinkMovementMethod.getInstance()
        }
        ViewUtils.setVisible(binding.textThird, html != null)
        ViewUtils.setMargins(
            binding.actionButton,
            bottom = if (!ViewUtils.isVisible(binding.textThird)) 20 else 0
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches setTargetFragment(this, 1) in showTimeForm; if the date extra is
        // missing, the current time is used.
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            val d =
                Date(data.getLongExtra("result_selected_date", Date().time))
            orderData.setEndTime(d)
        }
    }

    /**
     * Opens a popup menu anchored at the time row. "Now" clears endTime to null. "Choose" opens
     * the picker with the current endTime, and its result comes back through onActivityResult.
     */
    fun showTimeForm() {
        val menu = MenuBuilder(requireActivity())
        menu.add(getString(StringRes.menuOrderTimeNow)).setOnMenuItemClickListener(
            debounceMenuItemClick({ item -> orderData.setEndTime(null) })
        )
        menu.add(getString(StringRes.menuOrderTimeChoose)).setOnMenuItemClickListener(
            debounceMenuItemClick({ item ->
                val timeFragment = OrderTimePickerFragment.newInstance(orderData.endTime)
                timeFragment.setTargetFragment(this, 1)
                timeFragment.show(parentFragmentManager, datePickerTag)
            })
        )

        val popup = MenuPopupHelper(
            requireActivity(),
            menu,
            binding.itemFirst
        )
        popup.setGravity(Gravity.END)
        popup.show()
    }
}
