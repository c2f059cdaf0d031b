/*
 * Drives the end-of-trip bottom sheet on the order progress map screen, switching it between three
 * panels (waiting for payment, payment succeeded, and trip check with rating) according to the
 * order state read in updateDisplayState. Each panel object is created lazily, and before showing
 * its own views it hides whichever other panels have already been created, so only one panel is
 * visible at a time. The rating panel collects stars and topic chips, sends them through
 * AppComponent and then replaces the finished order. The payment panel loads bound cards in a
 * background coroutine, lets the user pick a card and a tip, starts card or cash payment, and gets
 * the outcome back through onPaymentResult. After each state update the sheet is expanded and held
 * expanded.
 */
package lime.taxi.key.lib.ngui

import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RatingBar

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior

import app.district.CardBindingsLoaded

import core.AppComponent

import java.math.BigDecimal
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import lime.taxi.key.lib.ngui.formdata.FormDataManager
import lime.taxi.key.lib.ngui.orderprogress.frmOrderProgressOnMap
import lime.taxi.key.lib.ngui.utils.AlertUtils
import lime.taxi.key.lib.ngui.utils.DialogBtnData
import lime.taxi.key.lib.ngui.utils.PayTypeHelper
import lime.taxi.key.lib.ngui.utils.SnackbarUtils
import lime.taxi.key.lib.ngui.utils.debounce.setDebouncedClickListener
import lime.taxi.key.lib.ngui.widgets.ChipWidget
import lime.taxi.taxiclient.webAPIv2.ParamCardBindInfo
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo

import payment.PaymentCancelEvent
import payment.PaymentErrorEvent
import payment.PaymentEvent
import payment.PaymentSuccessEvent

import res.R

import util.isVisible as isViewVisible
import util.setVisible as visibleIf

/**
 * Controller for the "check trip" bottom sheet states.
 */
class BottomSheetCheckTrip(parent: frmOrderProgressOnMap) {

    /**
     * Host fragment; every view is reached through its binding, so the panel methods expect that
     * binding to be live when they run.
     */
    var orderProgressScreen = parent
        private set
    private val appComponent = AppComponent.getInstance()
    /**
     * Last callback added in updateDisplayState, kept so it can be removed before a new one is
     * added; without this, each update would stack another callback that forces the sheet open.
     */
    private var sheetCallback: BottomSheetBehavior.BottomSheetCallback? = null

    /**
     * The isInitialized checks on these lazies let one panel hide the others' views without
     * creating panels that were never shown.
     */
    private val checkTripUiLazy = lazy { ProvideUICheckTrip() }
    private val paymentSuccessUiLazy = lazy { ProvideUIPaymentSuccess() }
    /**
     * The block runs once, on first use: it loads cards right away only if the screen is started,
     * and reloads them on every order-state notification for as long as the fragment's view
     * lifecycle lasts.
     */
    private val waitForPaymentUiLazy = lazy {
        ProvideUIWaitForPayment().also { ui ->
            if (orderProgressScreen.isStarted) ui.loadCardList()
            appComponent.orderController.orderController.getStateNotifier().observe(orderProgressScreen.viewLifecycleOwner) { ui.loadCardList() }
        }
    }

    /**
     * Open so the payment-success panel can reuse the rating and trip-info views and add its own
     * banner.
     */
    internal open inner class ProvideUICheckTrip {

        /**
         * Tags of the currently checked topic chips, passed to rateOrder; it is emptied whenever
         * the star level changes, because the chips are rebuilt.
         */
        private val selectedTopics: MutableList<Int> = mutableListOf()
        /**
         * The chip's tag must be an Int topic id; a missing or non-Int tag makes the cast throw.
         */
        private val checkedChangeListener = CompoundButton.OnCheckedChangeListener { view, isChecked ->
            val topic = view.tag as Int
            if (isChecked) {
                selectedTopics.add(topic)
            } else {
                selectedTopics.remove(topic)
            }
        }

        /**
         * One or two stars (the 0.99..2.01 window absorbs float error) show the low-rating block,
         * and the level is then shown for the truncated value, e.g. 2.0 shows the block and level
         * 2, while 3.0 hides the block and shows level 3; fromUser is ignored, so changes made
         * from code react too.
         */
        private fun ratingChangeListener(oi: ParamRespOrderInfo): RatingBar.OnRatingBarChangeListener {
            return RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
                if (rating > 0.99 && rating < 2.01) {
                    orderProgressScreen.binding.bottomSheetCheckTrip.llLowRating.visibility = View.VISIBLE
                } else {
                    orderProgressScreen.binding.bottomSheetCheckTrip.llLowRating.visibility = View.GONE
                }
                showRateLevel(rating.toInt(), oi)
            }
        }

        /**
         * Hides the whole check-trip layout; the subclass also hides its success banner.
         */
        open fun hideRating() {
            orderProgressScreen.binding.bottomSheetCheckTrip.llCheckTrip.visibility = View.GONE
        }

        open fun update(oi: ParamRespOrderInfo) {
            if (paymentSuccessUiLazy.isInitialized()) getPaymentSuccessUiInstance().hideRating()
            if (waitForPaymentUiLazy.isInitialized()) getWaitForPaymentUiInstance().hideWaitForPayment()
            showTripInfo(oi)
            val s = orderProgressScreen.binding.bottomSheetCheckTrip
            val config = appComponent.settings.currentConfig
            val context = s.root.context
            // A form-specific title is used when formulations exist for the order's form,
            // otherwise the default title.
            s.tvTitle.text = context.getString(getFormulations(oi)?.titleRes ?: R.string.check_trip_title)
            s.btnOK.setDebouncedClickListener { submitRating(oi) }
            val hasRate = config.rateConfig != null
            // The rating row is shown only when the config has a rateConfig, and the star listener
            // is attached only in that case.
            val layout_t = s.llRating.visibleIf(hasRate)
            if (layout_t.isViewVisible()) {
                s.ratingBar.setOnRatingBarChangeListener(ratingChangeListener(oi))
            }
            s.llCheckTrip.visibility = View.VISIBLE
            // Because && binds tighter than ||, the invite row is hidden when neither bonus nor
            // coupon is enabled, or when the inviter text is missing.
            if (!config.isBonusEnabled && !config.isCouponEnabled ||
                config.bonusInfoRef == null ||
                config.bonusInfoRef.refBonusInviterInfoShort == null) {
                s.tvInviteFriends.visibility = View.GONE
                s.ivInviteFriends.visibility = View.GONE
            } else {
                // Appends an anchor with an empty href so the link text is styled as a link; flag
                // 0 is the legacy HTML mode.
                s.tvInviteFriends.text = HtmlCompat.fromHtml(
                    config.bonusInfoRef.refBonusInviterInfoShort + " <a href=\"\">" + context.getString(R.string.invite_friends_link) + "</a>",
                    0
                )
                // Reads theme attributes; only index 1, textColorSecondary, is used to tint the
                // icon, with a color resource as fallback, and the TypedArray must be recycled
                // after reading.
                val a = context.obtainStyledAttributes(
                    null,
                    intArrayOf(
                        android.R.attr.textColorPrimary,
                        android.R.attr.textColorSecondary,
                        android.R.attr.selectableItemBackground
                    ),
                    0,
                    0
                )
                // index 1 is textColorSecondary
                val tint = a.getColor(1, ContextCompat.getColor(context, R.color.text_secondary))
                a.recycle()
                s.ivInviteFriends.setColorFilter(tint, PorterDuff.Mode.SRC_IN)
                val animation = AnimationUtils.loadAnimation(context, R.anim.invite_friends_icon)
                s.ivInviteFriends.startAnimation(animation)
            }
            s.llInviteFriends.setDebouncedClickListener {
                orderProgressScreen.startActivity(android.content.Intent(context, frmInviteFriends::class.java))
            }
            s.tvFooter.text = context.getString(getFormulations(oi)?.footerRes ?: R.string.check_trip_footer)
        }

        /**
         * Rebuilds the topic chips for a star count: it first clears chips, selections, the hint
         * and the chip group, and if there is no rateConfig or no level for that count it stops
         * there, leaving the caption text as it was.
         */
        private fun showRateLevel(rate: Int, oi: ParamRespOrderInfo) {
            val config = appComponent.settings.currentConfig
            val s = orderProgressScreen.binding.bottomSheetCheckTrip
            s.chipGroupTopics.removeAllViews()
            selectedTopics.clear()
            s.tvRateHint.visibility = View.GONE
            s.chipGroupTopics.visibility = View.GONE
            val level = config.rateConfig?.getRateLevel(rate) ?: return
            s.chipGroupTopics.visibility = View.VISIBLE
            s.tvRateCaption.text = level.caption
            if (!TextUtils.isEmpty(level.hint)) {
                s.tvRateHint.visibility = View.VISIBLE
                s.tvRateHint.text = level.hint
            }
            for (topic in level.topics) {
                val view = ChipWidget(s.root.context)
                view.setCheckedChangeListener(checkedChangeListener)
                view.rateTopic = topic
                s.chipGroupTopics.addView(view)
            }
            // The extra "other" chip is added only for levels that allow free feedback.
            if (level.isFeedbackAllowed) {
                addOtherChip(oi)
            }
        }

        /**
         * This chip gets a click listener instead of the checked listener, so it opens feedback
         * and never enters selectedTopics.
         */
        private fun addOtherChip(oi: ParamRespOrderInfo) {
            val ctx = orderProgressScreen.requireContext()
            val view = ChipWidget(ctx)
            view.setStyle(R.style.ChipOther)
            view.binding.chip.setDebouncedClickListener { openFeedback(oi) }
            orderProgressScreen.binding.bottomSheetCheckTrip.chipGroupTopics.addView(view)
        }

        private fun submitRating(oi: ParamRespOrderInfo) {
            // The float rating is truncated. Zero means no star was chosen, so nothing is sent,
            // but the order is still closed below.
            val rating = orderProgressScreen.binding.bottomSheetCheckTrip.ratingBar.rating.toInt()
            if (rating > 0) {
                appComponent.rateOrder(rating, oi.refId, selectedTopics)
                SnackbarUtils.showSnackbar(orderProgressScreen.binding.bottomSheetCheckTrip.bottomSheet, R.string.rating_sent)
                // Hides the rating row once the rating is sent.
                orderProgressScreen.binding.bottomSheetCheckTrip.llRating.visibility = View.GONE
            }
            // Runs with or without a rating, so pressing OK always closes out the order.
            bindRefId(oi)
        }

        /**
         * Expects the order controller to still hold info for this refId; the !! throws otherwise.
         */
        private fun openFeedback(oi: ParamRespOrderInfo) {
            val info = appComponent.orderController.getOrderInfo(oi.refId)!!
            orderProgressScreen.addFragment(frmFeedback.newInstance(info))
        }
    }

    /**
     * Rating panel plus a payment-success banner, used for the paid state.
     */
    private inner class ProvideUIPaymentSuccess : ProvideUICheckTrip() {

        override fun hideRating() {
            super.hideRating()
            orderProgressScreen.binding.bottomSheetCheckTrip.llPaymentSuccess.visibility = View.GONE
        }

        /**
         * Order matters: super.update hides this panel's own banner (its lazy is initialized by
         * now), so the banner has to be made visible after super returns.
         */
        override fun update(oi: ParamRespOrderInfo) {
            if (checkTripUiLazy.isInitialized()) getCheckTripUiInstance().hideRating()
            if (waitForPaymentUiLazy.isInitialized()) getWaitForPaymentUiInstance().hideWaitForPayment()
            super.update(oi)
            val s = orderProgressScreen.binding.bottomSheetCheckTrip
            val context = s.root.context
            s.tvTitle.text = context.getString(getFormulations(oi)?.titleRes ?: R.string.check_trip_title)
            s.llPaymentSuccess.visibility = View.VISIBLE
            // The banner text is filled with the order's idx.
            s.tvPaymentSuccess.text = context.getString(R.string.payment_success_order, oi.idx)
        }
    }

    /**
     * Payment panel for the waiting-for-payment state: card choice, tips, card or cash payment and
     * result handling.
     */
    inner class ProvideUIWaitForPayment {

        /**
         * Card to pay with; it is taken from the order's bindingid only while still null, and
         * cleared by updatePayType when that card is no longer bound.
         */
        private var boundCard: ParamCardBindInfo? = null
        /**
         * Kept so hideWaitForPayment can dismiss the add-card dialog if it is still open.
         */
        private var registerCardDialog: AlertDialog? = null
        /**
         * 1-based position of the chosen tip button, passed as the tip argument to payOrderByCard;
         * 1 selects the first button by default.
         */
        private var selectedTipIndex = 1
        /**
         * This is the parent of every scope built by createScope, so cancelling its children in
         * hideWaitForPayment cancels a card load still in flight; the Job itself stays active for later loads.
         */
        private val coroutineScope = Job()

        /**
         * Clears the selected and pressed state on every tip button, then marks the clicked one
         * and stores its 1-based tag.
         */
        private val tipClickListener: View.OnClickListener = View.OnClickListener { v ->
            for (i in 0 until orderProgressScreen.binding.bottomSheetCheckTrip.llTipButtons.childCount) {
                val button = orderProgressScreen.binding.bottomSheetCheckTrip.llTipButtons.getChildAt(i) as TipButton
                button.setIsButtonSelected(false)
                button.isPressed = false
            }
            val tipButton = v as TipButton
            tipButton.setIsButtonSelected(true)
            tipButton.isPressed = true
            selectedTipIndex = tipButton.tag as Int
        }

        /**
         * Linear search over the bound cards; returns the first card whose bindingId equals the
         * given one, or null when none does.
         */
        private fun findCardByBindingId(bindingId: String?): ParamCardBindInfo? {
            for (info in appComponent.settings.listCardBinds) {
                if (info.bindingId == bindingId) {
                    return info
                }
            }
            return null
        }

        /**
         * Each call builds a new scope on the Default dispatcher whose parent is the shared Job,
         * so all card loads can be cancelled together.
         */
        private fun createScope(): CoroutineScope = CoroutineScope(Dispatchers.Default + coroutineScope)

        /**
         * Choosing a card stores it, saves it as last used and refreshes the pay row; the new-card
         * item opens the add-card dialog and returns true to consume the click.
         */
        private fun openPayTypeMenu(oi: ParamRespOrderInfo) {
            val builder = PayTypeHelper.PayTypeMenuBuilder(orderProgressScreen.requireContext())
            builder.addCardItems(appComponent.settings.listCardBinds) { card ->
                boundCard = card
                saveLastCardUsed(card)
                updatePayType()
            }
            builder.addNewCardItem { item ->
                registerCardDialog = RegisterCardFragment.buildAddCardDialog(orderProgressScreen, null, oi.refId)
                true
            }
            val popup = MenuPopupHelper(
                orderProgressScreen.requireContext(),
                builder.getMenu(),
                orderProgressScreen.binding.bottomSheetCheckTrip.liPayType
            )
            popup.setGravity(Gravity.END)
            popup.setForceShowIcon(true)
            popup.show()
        }

        /**
         * With a card, asks for confirmation and only on OK turns on wait mode and starts card
         * payment with the chosen tip index; without one, it only refreshes the row, which then
         * shows the no-card hint.
         */
        private fun payByCard(oi: ParamRespOrderInfo) {
            val card = boundCard
            if (card != null) {
                val okText = orderProgressScreen.getString(R.string.pay_by_card_ok)
                val data = DialogBtnData(okText) {
                    setWaitMode(true)
                    appComponent.payOrderByCard(oi.refId, card, selectedTipIndex)
                }
                val cancelText = orderProgressScreen.getString(R.string.dialog_cancel)
                AlertUtils.showDialogResources(
                    R.string.pay_by_card_title,
                    R.string.pay_by_card_message,
                    data,
                    DialogBtnData(cancelText, null)
                ).show(orderProgressScreen.childFragmentManager, null)
            } else {
                updatePayType()
            }
        }

        /**
         * Reads, changes and saves user info; null clears the last-used card.
         */
        private fun saveLastCardUsed(card: ParamCardBindInfo?) {
            val settings = appComponent.settings
            val userInfo = settings.userInfo
            userInfo.setLastCardUsed(card)
            settings.setAndSaveUserInfo(userInfo)
        }

        /**
         * Ends wait mode, finishes the pending payment request if one exists, shows the outcome
         * and refreshes the pay row. The when is used as an expression and so must be exhaustive:
         * a new PaymentEvent subtype needs a branch here.
         */
        fun onPaymentResult(event: PaymentEvent, refId: String) {
            setWaitMode(false)
            appComponent.getPaymentRequest(refId)?.finish()
            val message = when (event) {
                is PaymentSuccessEvent -> orderProgressScreen.getString(R.string.payment_completed)
                is PaymentErrorEvent -> event.message
                is PaymentCancelEvent -> orderProgressScreen.getString(R.string.payment_canceled)
            }
            AlertUtils.showMessage(message).show(orderProgressScreen.childFragmentManager, null)
            updatePayType()
        }

        /**
         * Loads card bindings off the main thread, then switches to Main to refresh the pay row; a
         * load still running is cancelled by hideWaitForPayment.
         */
        fun loadCardList() {
            createScope().launch {
                CardBindingsLoaded().run()
                withContext(Dispatchers.Main) {
                    updatePayType()
                }
            }
        }

        /**
         * Dismisses the add-card dialog, cancels pending card loads and hides the payment and tip
         * views.
         */
        fun hideWaitForPayment() {
            registerCardDialog?.dismiss()
            coroutineScope.cancelChildren()
            val s = orderProgressScreen.binding.bottomSheetCheckTrip
            s.llWaitForPayment.visibility = View.GONE
            s.llTips.visibility = View.GONE
        }

        fun showWaitForPaymentInfo(oi: ParamRespOrderInfo) {
            if (checkTripUiLazy.isInitialized()) getCheckTripUiInstance().hideRating()
            if (paymentSuccessUiLazy.isInitialized()) getPaymentSuccessUiInstance().hideRating()
            showTripInfo(oi)
            val s = orderProgressScreen.binding.bottomSheetCheckTrip
            val context = s.root.context
            s.tvTitle.text = context.getString(R.string.wait_for_payment_title)
            s.llWaitForPayment.visibility = View.VISIBLE
            // Expects order info for refId to exist; the !! throws otherwise.
            val info = appComponent.orderController.getOrderInfo(oi.refId)!!
            s.liPayType.setSecondLineTextColor(ContextCompat.getColor(context, R.color.pay_type_second_line))
            s.liPayType.setDebouncedClickListener {
                openPayTypeMenu(oi)
            }
            s.payButton.binding.btnOk.setDebouncedClickListener {
                payByCard(oi)
            }
            s.btnPayCash.setDebouncedClickListener {
                val okText = context.getString(R.string.dialog_yes)
                val data = DialogBtnData(okText) {
                    appComponent.payOrderByCash(oi.refId)
                }
                val cancelText = context.getString(R.string.dialog_no)
                AlertUtils.showDialogResources(
                    R.string.pay_cash_title,
                    R.string.pay_cash_message,
                    data,
                    DialogBtnData(cancelText, null)
                ).show(orderProgressScreen.childFragmentManager, null)
            }
            val payInfo = appComponent.settings.currentConfig.payByCardInfo
            // Tips are shown only when pay-by-card info exists and tipMode is nonzero.
            if (payInfo != null && payInfo.tipMode != 0) {
                try {
                    s.llTips.visibility = View.VISIBLE
                    val formatters = appComponent.settings.formatters
                    // tip mode 1 means the variants are percents
                    val is100 = payInfo.tipMode == 1
                    s.llTipButtons.removeAllViews()
                    // Variants are comma separated, e.g. "5,10,15" gives three buttons styled
                    // first, middle and last; in percent mode their captions are the percent
                    // format of 0.05, 0.10 and 0.15, otherwise each value is shown as money. A
                    // single variant gets the first-button style, since i == 0 is checked first.
                    val values = payInfo.tipVariants.split(",")
                    val layoutDirection = java.util.ArrayList(java.util.Arrays.asList(*values.toTypedArray()))
                    for (i in layoutDirection.indices) {
                        val style = if (i == 0) {
                            R.style.TipButtonFirst
                        } else if (i == layoutDirection.size - 1) {
                            R.style.TipButtonLast
                        } else {
                            R.style.TipButtonMiddle
                        }
                        val v: View = TipButton(ContextThemeWrapper(context, style), null, 0)
                        val layout = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, 1.0f
                        )
                        v.layoutParams = layout
                        s.llTipButtons.addView(v, s.llTipButtons.childCount, layout)
                    }
                    // The order's tip is matched against the raw variant values within 0.0001,
                    // e.g. a tip of 10.00 matches "10" in "5,10,15" and selects index 2; indexOf
                    // returns the first equal string.
                    val selectedTip = info.tip
                    for (i in 0 until s.llTipButtons.childCount) {
                        val button = s.llTipButtons.getChildAt(i) as TipButton
                        val value = layoutDirection[i]
                        // A non-numeric variant, such as an empty piece left by a trailing comma,
                        // throws NumberFormatException here, and the catch below hides the tip
                        // row.
                        val curVal = value.toBigDecimal()
                        val caption = if (is100) formatters.percentFormat.format(curVal.divide(100.toBigDecimal()))
                                      else formatters.configProvider.formatMoney(curVal)
                        button.setText(caption)
                        button.tag = i + 1
                        button.setDebouncedClickListener {
                            tipClickListener.onClick(button)
                        }
                        if (selectedTip != null) {
                            if (selectedTip.subtract(curVal).abs() < BigDecimal("0.0001")) {
                                selectedTipIndex = layoutDirection.indexOf(value) + 1
                            }
                        }
                    }
                    // Marks the button for the chosen 1-based index as selected and pressed.
                    val activeButton = s.llTipButtons.getChildAt(selectedTipIndex - 1) as TipButton
                    activeButton.setIsButtonSelected(true)
                    activeButton.isPressed = true
                } catch (e: NumberFormatException) {
                    orderProgressScreen.logger.error("tipsFormat", e)
                    s.llTips.visibility = View.GONE
                }
            } else {
                s.llTips.visibility = View.GONE
            }
            s.tvFooter.text = context.getString(getFormulations(oi)?.footerRes ?: R.string.check_trip_footer)
            // Only fills in a card when none has been chosen; the pay row itself is redrawn by
            // updatePayType once cards load.
            if (boundCard == null) boundCard = findCardByBindingId(info.bindingid)
        }

        /**
         * Drops boundCard and clears the saved last-used card when that card is no longer among
         * the bound cards, then shows either the card or the no-card text and hint.
         */
        protected fun updatePayType() {
            if (boundCard != null) {
                var found = false
                for (card in appComponent.settings.listCardBinds) {
                    if (boundCard!!.bindingId == card.bindingId) found = true
                }
                if (!found) {
                    saveLastCardUsed(null)
                    boundCard = null
                }
            }
            val liPayType = orderProgressScreen.binding.bottomSheetCheckTrip.liPayType
            if (boundCard != null) {
                PayTypeHelper.bindCardItem(liPayType, boundCard!!, null)
                liPayType.setSecondLine("")
            } else {
                liPayType.setFirstLine(orderProgressScreen.getString(R.string.pay_type_no_card))
                liPayType.setSecondLine(orderProgressScreen.getString(R.string.pay_type_no_card_hint))
            }
        }

        fun setWaitMode(value: Boolean) {
            orderProgressScreen.binding.bottomSheetCheckTrip.payButton.setWaitMode(value)
        }
    }

    /**
     * Looks up form-specific texts by the order's form id; the !! expects order info for refId to
     * exist.
     */
    private fun getFormulations(oi: ParamRespOrderInfo) =
        FormDataManager.getFormulations(
            appComponent.orderController.getOrderInfo(oi.refId)!!.estimCostInfo.formId
        )

    private fun getCheckTripUiInstance() = checkTripUiLazy.value

    private fun getPaymentSuccessUiInstance() = paymentSuccessUiLazy.value

    private fun getWaitForPaymentUiInstance() = waitForPaymentUiLazy.value

    /**
     * Hides the three bonus lines first, so they stay hidden when tripInfo is null or when neither
     * coupon nor bonus is enabled.
     */
    private fun showTripInfo(oi: ParamRespOrderInfo) {
        val s = orderProgressScreen.binding.bottomSheetCheckTrip
        s.tvBonusPay.visibility = View.GONE
        s.tvBonusAcc.visibility = View.GONE
        s.tvBonusBalance.visibility = View.GONE
        oi.tripInfo?.let {
            val formatters = appComponent.settings.formatters
            val context = s.root.context
            s.tvDistance.text = context.getString(
                R.string.trip_distance,
                formatters.configProvider.formatDistance(it.distance.toDouble())
            )
            // time is taken as minutes and turned into milliseconds for a Date, e.g. 25 becomes
            // 1,500,000 ms, which timeFormat then formats.
            val date = Date((it.time * 60 * 1000).toLong())
            s.tvTime.text = formatters.timeFormat.format(date)
            s.tvCost.text = context.getString(R.string.trip_cost, formatters.configProvider.formatMoney(it.costWithoutBonus))
            val stdConfig = appComponent.settings.currentConfig
            // Coupon display takes precedence over bonus; when coupons are enabled, the bonus
            // accrued and balance lines stay hidden.
            if (stdConfig.isCouponEnabled) {
                if (it.couponValue > BigDecimal.ZERO) {
                    s.tvBonusPay.visibility = View.VISIBLE
                    s.tvBonusPay.text = context.getString(R.string.trip_coupon, formatters.configProvider.formatMoney(it.couponValue))
                } else {
                    s.tvBonusPay.visibility = View.GONE
                }
                s.tvBonusAcc.visibility = View.GONE
                s.tvBonusBalance.visibility = View.GONE
            } else if (stdConfig.isBonusEnabled) {
                if (it.bonusPaySum > BigDecimal.ZERO) {
                    s.tvBonusPay.visibility = View.VISIBLE
                    s.tvBonusPay.text = context.getString(R.string.trip_bonus_paid, formatters.configProvider.format(it.bonusPaySum))
                } else {
                    s.tvBonusPay.visibility = View.GONE
                }
                if (it.bonusAccSum > BigDecimal.ZERO) {
                    s.tvBonusAcc.visibility = View.VISIBLE
                    s.tvBonusAcc.text = context.getString(R.string.trip_bonus_accrued, formatters.configProvider.format(it.bonusAccSum))
                } else {
                    s.tvBonusAcc.visibility = View.GONE
                }
                s.tvBonusBalance.visibility = View.VISIBLE
                s.tvBonusBalance.text = context.getString(R.string.trip_bonus_balance, formatters.configProvider.format(it.balanceBonus))
            }
        }
    }

    // The trip is over: the order leaves the list and a new one is composed.
    private fun bindRefId(oi: ParamRespOrderInfo) {
        appComponent.orderController.orderController.replaceOrder(oi.refId)
    }

    /**
     * Forwards a payment result only if the payment panel exists; otherwise the event is dropped.
     */
    fun onPaymentResult(event: PaymentEvent, refId: String) {
        if (waitForPaymentUiLazy.isInitialized()) {
            getWaitForPaymentUiInstance().onPaymentResult(event, refId)
        }
    }

    /**
     * Shows the pay button's wait state only if the payment panel has been created.
     */
    fun onPaymentStarted() {
        if (waitForPaymentUiLazy.isInitialized()) {
            getWaitForPaymentUiInstance().setWaitMode(true)
        }
    }

    /**
     * Hides every panel that has been created, without creating new ones.
     */
    fun hideAll() {
        if (checkTripUiLazy.isInitialized()) {
            getCheckTripUiInstance().hideRating()
        }
        if (paymentSuccessUiLazy.isInitialized()) {
            getPaymentSuccessUiInstance().hideRating()
        }
        if (waitForPaymentUiLazy.isInitialized()) {
            getWaitForPaymentUiInstance().hideWaitForPayment()
        }
    }

    fun updateDisplayState() {
        val progress = orderProgressScreen.orderProgress
        // With no progress, or no stored info, an empty ParamRespOrderInfo is used; if its state
        // matches none of the branches, no panel is updated but the sheet is still expanded.
        val info = progress?.let { appComponent.orderController.getOrderInfo(it.refId) } ?: ParamRespOrderInfo()
        // 61: waiting for payment, 63: paid, 6: trip to check and rate
        when (info.state) {
            61 -> getWaitForPaymentUiInstance().showWaitForPaymentInfo(info)
            63 -> getPaymentSuccessUiInstance().update(info)
            6 -> getCheckTripUiInstance().update(info)
        }
        // Posted so it runs after layout; the binding check skips the work if the view was torn
        // down before the post ran.
        orderProgressScreen.view?.post {
            if (!orderProgressScreen.isBindingReady()) return@post
            val behavior = BottomSheetBehavior.from(orderProgressScreen.binding.bottomSheetCheckTrip.bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // Replaces the earlier callback; the new one pushes the sheet back to expanded
            // whenever it collapses, so the user cannot collapse it.
            sheetCallback?.let { behavior.removeBottomSheetCallback(it) }
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            }.also { sheetCallback = it })
        }
    }
}
