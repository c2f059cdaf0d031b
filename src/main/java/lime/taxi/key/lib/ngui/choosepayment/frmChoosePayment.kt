/*
 * Lets the user pick how an order being composed will be paid (cash, a company contract or a bound
 * card) and which coupon to apply, and writes each choice into the shared composing order data and
 * the saved user info. Cash, contract and card rows are rebuilt into bottomLayout, and coupon and
 * link rows into topLayout, every time the data changes. Row clicks go through common listeners
 * that ignore input unless the composing state manager's current refid equals this screen's
 * orderRefId. Order state events for that refid are dispatched by step type to rebuild rows, show
 * snackbars or open the coupon error screen. onCreateView must run first because it fills the
 * lateinit fields that the listeners and row builders read.
 */
package lime.taxi.key.lib.ngui.choosepayment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.geocoder.OrderManager
import app.ui.binding.ScrollContentBinding2 as ScrollContentBinding
import events.EstimateCostEvent
import events.OrderStateChangedEvent
import events.RunningEvent
import events.StepEvent
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import lime.taxi.key.lib.comm.payment.PaymentTypeCard
import lime.taxi.key.lib.comm.payment.PaymentTypeCash
import lime.taxi.key.lib.comm.payment.PaymentTypeContract
import lime.taxi.key.lib.dao.ComposingOrderData
import lime.taxi.key.lib.dao.Settings
import lime.taxi.key.lib.dao.UserInfo
import lime.taxi.key.lib.ngui.AbstractBaseFragmentKt
import lime.taxi.key.lib.ngui.ListItemWidget
import lime.taxi.key.lib.ngui.RegisterCardFragment
import lime.taxi.key.lib.ngui.frmErrorChooseCoupon
import lime.taxi.key.lib.ngui.frmInputPromoCode
import lime.taxi.key.lib.ngui.frmInviteFriends
import lime.taxi.key.lib.ngui.utils.AlertUtils
import lime.taxi.key.lib.ngui.utils.DialogBtnData
import lime.taxi.key.lib.ngui.utils.PayTypeHelper
import lime.taxi.key.lib.ngui.utils.SnackbarUtils
import lime.taxi.key.lib.ngui.utils.debounce.setDebouncedClickListener
import lime.taxi.taxiclient.webAPIv2.ParamCardBindInfo
import lime.taxi.taxiclient.webAPIv2.ParamCouponInfo
import lime.taxi.taxiclient.webAPIv2.ParamRespCheckOrder
import lime.taxi.taxiclient.webAPIv2.ParamRespConfig
import app.log.Logger
import res.ColorRes
import res.DrawableRes
import res.IntegerRes
import res.StringRes
import app.order.ComposingStateManager
import steps.CardBindFailedStep
import steps.CardBindStep
import steps.CardBindSuccessStep
import steps.CardListStep
import steps.CouponErrorStep
import steps.CouponListChangedStep
import steps.CouponStep
import steps.PaymentStep
import steps.StepBase
import steps.TimeoutStep

class frmChoosePayment : AbstractBaseFragmentKt<ScrollContentBinding>(ScrollContentBinding::inflate) {

    /**
     * Holds the add-card dialog so that onDestroyView can dismiss it; it stays null until the
     * add-card row is used.
     */
    private var dialog: AlertDialog? = null
    /**
     * Read from the fragment arguments in onCreateView. Every click handler compares it with the
     * composing state's refid, so rows of another order cannot change the composing data.
     */
    private lateinit var orderRefId: String

    /**
     * userInfo and config are loaded once in onCreateView. userInfo is modified in place and saved
     * back through settings after each payment or coupon change.
     */
    private lateinit var userInfo: UserInfo
    private lateinit var config: ParamRespConfig

    /**
     * Request code used by handleOrderResult when it opens the coupon error screen, and checked
     * again in onActivityResult.
     */
    private val couponRequestCode = 1
    /**
     * Rebuilt from scratch by updateCouponList on each call. It is sorted by nominal and, when not
     * empty, starts with a synthetic entry whose idx is null.
     */
    private val couponList = mutableListOf<ParamCouponInfo>()

    /**
     * The long press asks for confirmation, then unbinds the card whose ParamCardBindInfo is
     * stored in the row tag. Returning true consumes the long press, so the row's click does not
     * also fire.
     */
    private val cardLongClickListener = View.OnLongClickListener { view: View ->
        val title = getString(StringRes.title_remove_card)
        val yesButton = DialogBtnData(getString(StringRes.yes), action = {
            serviceLocator.orderController.orderController.unbindCard(orderRefId, (view.tag as ParamCardBindInfo).bindingId)
        })
        val noButton = DialogBtnData(getString(StringRes.no), null)
        val dialog = AlertUtils.createDialog(title, null, yesButton, noButton)
        dialog.show(childFragmentManager, null)
        true
    }

    /**
     * The selected variant is chosen from the row tag. A null tag (cash row) stores variant 1, an
     * Int tag (contract row) stores 2, and a ParamCardBindInfo tag (card row) stores 3. Cash and
     * card payment types carry over withbonus and couponId, while the contract type is created
     * without them. The row builders read the stored variant to place the check mark, so both
     * lists are rebuilt afterwards.
     */
    private val paymentClickListener = View.OnClickListener { target: View ->
        target.let {
            val composingData = getComposingOrderData()

            val settings = serviceLocator.settings
            // Ignores the click while another order is the current composing state.
            if (getComposingStateManager().currentState.refid != orderRefId) {
                return@OnClickListener
            }
            val tag = target.tag
            when {
                tag == null -> {
                    userInfo.lastPaymentVariant = 1
                    composingData.paymentType = PaymentTypeCash(composingData.withbonus, composingData.couponId)
                }
                tag is Int -> {
                    userInfo.lastPaymentVariant = 2
                    composingData.paymentType = PaymentTypeContract()
                }
                tag is ParamCardBindInfo -> {
                    userInfo.lastPaymentVariant = 3
                    composingData.paymentType = PaymentTypeCard(composingData.withbonus, composingData.couponId, target.tag as ParamCardBindInfo)
                }
            }
            // The user info is saved before updateLastCardUsed, which saves again after copying
            // the composing card into lastCardUsed.
            settings.setAndSaveUserInfo(userInfo)
            updateLastCardUsed()
            updateCardViews()

            this.updateCouponList()

            // A cost estimate is requested only when none exists yet. An existing estimate is not
            // refreshed here.
            if (composingData.estimCostInfo == null) {
                getComposingStateManager().handleEvent(EstimateCostEvent())
            }
        }
    }

    /**
     * A coupon cannot be combined with the contract variant (2), so a message is shown instead.
     * Choosing the synthetic entry copies its null idx into couponId, which clears the coupon.
     */
    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    private val couponClickListener = View.OnClickListener { v: View ->
        val composingData = getComposingOrderData()

        if (getComposingStateManager().currentState.refid != orderRefId) return@OnClickListener
        v.let {
            if (userInfo.lastPaymentVariant == 2) {
                AlertUtils.showMessageResource(StringRes.Coupon_conflict_contract).show(childFragmentManager, null)
                return@OnClickListener
            }
            composingData.couponId = (v.tag as ParamCouponInfo).idx
            this.updateCouponList()
            if (composingData.estimCostInfo == null) {
                getComposingStateManager().handleEvent(EstimateCostEvent())
            }
        }
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    private val addCardClickListener = View.OnClickListener {
        // Kept so that onDestroyView can dismiss the dialog if it is still open.
        dialog = RegisterCardFragment.buildAddCardDialog(this, null, orderRefId)
    }

    /**
     * A coupon request finishing with result 2 opens the add-card dialog. Any other request code
     * finishing with result 3 leaves this screen. All other combinations fall through to the
     * superclass only.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == couponRequestCode) {
            if (resultCode == 2) {
                addCardClickListener.onClick(this.view)
            }
        } else if (resultCode == 3) {
            this.leaveScreen()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Card order used by updateCardViews. Cards with skipPayBonus set come first, then registered
     * cards, then cards by formattedPan text. Example: A has skipPayBonus true and is
     * unregistered, B has skipPayBonus false and is registered, so A sorts before B because the
     * first rule decides.
     */
    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    private val updateCardViewsComparator: (ParamCardBindInfo, ParamCardBindInfo) -> Int = compare@{ response1: ParamCardBindInfo, response2: ParamCardBindInfo ->
        response1.let {
            response2.let {
                if (response1.skipPayBonus && !response2.skipPayBonus) {
                    return@compare -1
                } else if (!response1.skipPayBonus && response2.skipPayBonus) {
                    return@compare 1
                }
                if (response1.isRegisteredCard && !response2.isRegisteredCard) {
                    return@compare -1
                } else if (!response1.isRegisteredCard && response2.isRegisteredCard) {
                    return@compare 1
                }
                return@compare response1.formattedPan().compareTo(response2.formattedPan())
            }
        }
    }

    /**
     * Sorts coupons by nominal, largest first; with nominals 100, 300 and 200 the order becomes
     * 300, 200, 100. It throws if either nominal is null, so it is only applied to config coupons,
     * before the synthetic entry is inserted.
     */
    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    private val updateCouponListComparator: (ParamCouponInfo, ParamCouponInfo) -> Int = { first: ParamCouponInfo, second: ParamCouponInfo ->
        first.let {
            second.let { other: ParamCouponInfo ->
                other.nominal!! - first.nominal!!
            }
        }
    }

    companion object {
        private const val PARAM_ORDER_REF_ID = "param_order_ref_id"

        @JvmStatic
        fun newInstance(orderRefId: String) = frmChoosePayment().apply {
            arguments = Bundle().apply { putString(PARAM_ORDER_REF_ID, orderRefId) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = super.onCreateView(inflater, container, savedInstanceState)

        // The non-null assertions make a missing argument fail here rather than later in a click
        // handler.
        orderRefId = arguments!!.getString(PARAM_ORDER_REF_ID)!!
        userInfo = serviceLocator.settings.userInfo
        config = serviceLocator.settings.currentConfig
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super so that an add-card dialog still open when the view goes away is closed
        // with it.
        dialog?.dismiss()
    }

    /**
     * Called with card bind list change events; any change simply rebuilds all payment rows.
     */
    @Suppress("unused")
    fun onEventMainThread(@Suppress("UNUSED_PARAMETER") response: Settings.CardBindListChangedEvent) {
        updateCardViews()
    }

    /**
     * Both lists are rebuilt on each resume so that changes made on other screens appear, before
     * the order controller is pointed at orderRefId.
     */
    override fun onResume() {
        super.onResume()

        updateCardViews()
        updateCouponList()

        val orderController = serviceLocator.orderController
        orderController.orderController.apply {
            selectOrder(orderRefId, false)
            notifyOrderCreatedAsync(orderRefId)
        }
    }

    /**
     * Shows or hides binding.container; handleOrderResult shows it while the order is running and
     * hides it once a step arrives.
     */
    fun setLoadingVisible(visible: Boolean) {
        binding.container.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Reacts only while resumed and only if the controller has a state for orderRefId. Each step
     * is tested against several independent type checks, so one step can trigger more than one
     * branch and can be marked handled more than once.
     */
    private fun handleOrderResult() {
        if (!isResumed) {
            return
        }
        val state = serviceLocator.orderController.orderController.getStateForRefId(orderRefId) ?: return
        val stateEvent = state.currentEvent
        when (stateEvent) {
            is RunningEvent -> {
                setLoadingVisible(true)
            }
            is StepEvent -> {
                setLoadingVisible(false)
                val step = stateEvent.step
                step?.let {
                    if (it is StepBase && isResumed) {
                        state.markHandled()
                        if (it !is PaymentStep) {
                            // Timeout steps show an error snackbar. Coupon error steps look at the
                            // check-order response, which is asserted non-null here.
                            if (it is TimeoutStep) {
                                SnackbarUtils.showError(view, StringRes.problems_with_order_processing)
                            } else if (it is CouponErrorStep) {
                                val respCheckOrder = getComposingOrderData().respCheckOrder!!
                                for (respError in respCheckOrder.responseErrorInfoList) {
                                    // Only the first error with one of these two codes is handled.
                                    // It opens the error screen for a result, clears couponId,
                                    // saves the user info and rebuilds the coupons. The loop then
                                    // stops.
                                    if (respError.code == "01" || respError.code == "02") {
                                        val intent = Intent(context, frmErrorChooseCoupon::class.java).apply {
                                            putExtra("title", respError.title ?: "")
                                            putExtra("message", respError.message.replace("\n", ""))
                                        }
                                        startActivityForResult(intent, couponRequestCode)
                                        getComposingOrderData().couponId = null
                                        val settings = serviceLocator.settings
                                        settings.setAndSaveUserInfo(userInfo)
                                        this.updateCouponList()
                                        break
                                    }
                                }
                            }
                        }
                    }
                    // Coupon steps are marked handled, but only a coupon list change rebuilds the
                    // coupon rows.
                    if (it is CouponStep) {
                        state.markHandled()
                        if (it is CouponListChangedStep) {
                            this.updateCouponList()
                        }
                    }
                    if (it is CardListStep) {
                        state.markHandled()

                        updateCardViews()
                    }
                    // Successful binding shows a success snackbar and rebuilds the card rows. A
                    // failed binding shows an error snackbar only. Other card bind steps are left
                    // unhandled.
                    if (it is CardBindStep) {
                        if (it is CardBindSuccessStep) {
                            state.markHandled()
                            SnackbarUtils.showSuccess(view, StringRes.card_binded)
                            updateCardViews()
                        } else if (it is CardBindFailedStep) {
                            state.markHandled()
                            SnackbarUtils.showError(view, StringRes.card_binding_failed)
                        }
                    }
                }
            }
        }
    }

    /**
     * Events for other orders are ignored, so a state change of another order never touches this
     * screen.
     */
    fun onEventMainThread(response: OrderStateChangedEvent) {
        if(response.refId == orderRefId) {
            handleOrderResult()
        }
    }

    /**
     * Rebuilds bottomLayout in a fixed order. The payment type is normalised first so that the
     * check marks reflect it. The cash row always comes first, the contract row appears only when
     * the check-order response has predlagdogovorid, then the sorted cards follow, and the
     * add-card link appears only when the current config has payByCardInfo.
     */
    protected fun updateCardViews() {
        binding.bottomLayout.removeAllViews()
        PayTypeHelper.normalizePaymentType(getComposingOrderData())
        binding.bottomLayout.addView(createItemPayCash())

        val respCheckOrder = getComposingOrderData().respCheckOrder
        if (respCheckOrder?.predlagdogovorid != null) {
            binding.bottomLayout.addView(createItemPayContract(getComposingOrderData().respCheckOrder!!))
        }

        val listCards = serviceLocator.settings.listCardBinds
        // Sorts the list returned by settings in place with the card comparator before the rows
        // are created.
        Collections.sort(listCards, updateCardViewsComparator)
        for (cardBindInfo in listCards) {
            binding.bottomLayout.addView(createItemPayCard(cardBindInfo))
        }
        if (serviceLocator.settings.currentConfig.payByCardInfo != null) {
            binding.bottomLayout.addView(createItemAddCard())
        }
    }

    /**
     * When coupons are disabled, the coupon area and its heading are hidden once here, and
     * updateCouponList never fills that area.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!config.isCouponEnabled) {
            binding.topLayout.visibility = View.GONE
            binding.firstText.visibility = View.GONE
        }

        binding.include.textView.text = getString(StringRes.title_toolbar_choose_payment)
        binding.include.firstLayout.setDebouncedClickListener {
            leaveScreen()
        }
    }

    /**
     * Invalid coupons are dropped from the order before the rows are rebuilt. The coupon list
     * comes from the current config at each call, but the enabled flag and bonusInfoRef come from
     * the config cached in onCreateView. The synthetic no-coupon entry is added only when at least
     * one real coupon exists, so an empty list shows no coupon rows.
     */
    private fun updateCouponList() {
        PayTypeHelper.dropInvalidCoupon(getComposingOrderData())
        couponList.clear()
        couponList.addAll(serviceLocator.settings.getCurrentConfig().couponList)

        if (config.isCouponEnabled) {
            Collections.sort(couponList, updateCouponListComparator)
            if (couponList.size > 0) {
                couponList.add(0, createNoCouponInfo())
            }

            binding.topLayout.removeAllViews()
            for (couponInfo in couponList) {
                binding.topLayout.addView(createItemCoupon(couponInfo))
            }

            // The promo code and how-to-get-coupon links are added after the coupons only when
            // bonusInfoRef is set.
            if (config.bonusInfoRef != null) {
                binding.topLayout.addView(createItemRegisterPromo())
                binding.topLayout.addView(createItemHowGetCoupon())
            }
        }
    }

    /**
     * Stores the composing order's card as lastCardUsed; createItemPayCard compares its bindingId
     * to decide which card row gets the check mark.
     */
    private fun updateLastCardUsed() {
        userInfo.lastCardUsed = getComposingOrderData().card
        val settings = serviceLocator.settings
        settings.setAndSaveUserInfo(userInfo)
    }

    /**
     * The check mark appears only when the composing order has a card, the variant is 3,
     * lastCardUsed has the same bindingId and this order is current. If the composing order has no
     * card, the chevron is left as the widget created it. The card info is stored in the tag for
     * the click and long-press listeners.
     */
    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    private fun createItemPayCard(cardBindInfo: ParamCardBindInfo?): ListItemWidget {
        val item: ListItemWidget = ListItemWidget(activity, null)
        item.setFirstLine(cardBindInfo!!.formattedPan())
        item.setOnLongClickListener(cardLongClickListener)
        item.setDebouncedClickListener { this.paymentClickListener.onClick(item) }
        if (getComposingOrderData().card != null) {
            if (userInfo.lastPaymentVariant == 3) {
                if (userInfo.lastCardUsed != null) {
                    if (userInfo.lastCardUsed.bindingId == cardBindInfo.bindingId) {
                        if (getComposingStateManager().currentState.refid == orderRefId) {
                            item.setChevronIcon(ContextCompat.getDrawable(requireContext(), DrawableRes.ic_check))
                            item.setIvChevronColorFilter(ContextCompat.getColor(requireContext(), ColorRes.accent));
                        } else {
                            item.setChevronIcon(null)
                        }
                    } else item.setChevronIcon(null)
                } else item.setChevronIcon(null)
            } else item.setChevronIcon(null)
        }
        item.setIcon(ContextCompat.getDrawable(requireContext(), DrawableRes.ic_card))
        item.tag = cardBindInfo
        return item
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    private fun createItemAddCard(): ListItemWidget {
        val title = resources.getString(StringRes.add_payment_card)
        val item = createLinkItem(title)
        item.setDebouncedClickListener { addCardClickListener.onClick(item) }
        return item
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    private fun createItemPayCash(): ListItemWidget {
        val item = ListItemWidget(activity, null)
        if (userInfo.lastPaymentVariant == 1 || userInfo.lastPaymentVariant == 0) {
            if (getComposingStateManager().currentState.refid == orderRefId) {
                item.setChevronIcon(ContextCompat.getDrawable(requireContext(), DrawableRes.ic_check))
                item.setIvChevronColorFilter(ContextCompat.getColor(requireContext(), ColorRes.accent));
            } else {
                item.setChevronIcon(null)
            }
        } else {
            item.setChevronIcon(null)
        }
        item.setFirstLine(resources.getString(StringRes.payment_cash))
        item.setDebouncedClickListener { this.paymentClickListener.onClick(item) }
        item.setIcon(ContextCompat.getDrawable(requireContext(), DrawableRes.ic_cash))
        return item
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    private fun createItemPayContract(respCheckOrder: ParamRespCheckOrder): ListItemWidget {
        val item = ListItemWidget(activity, null)
        if (userInfo.lastPaymentVariant == 2) {
            if (getComposingStateManager().currentState.refid == orderRefId) {
                item.setChevronIcon(ContextCompat.getDrawable(requireContext(), DrawableRes.ic_check))
                item.setIvChevronColorFilter(ContextCompat.getColor(requireContext(), ColorRes.accent));
            } else {
                item.setChevronIcon(null)
            }
        } else {
            item.setChevronIcon(null)
        }
        item.setFirstLine(respCheckOrder.predlagdogovorname)
        item.setSecondLine(resources.getString(StringRes.payed_by_company))
        item.setDebouncedClickListener { paymentClickListener.onClick(item) }
        item.tag = respCheckOrder.predlagdogovorid
        item.setIcon(ContextCompat.getDrawable(requireContext(), DrawableRes.ic_contract))
        return item
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    private fun createItemCoupon(couponInfo: ParamCouponInfo): ListItemWidget {
        val now = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        val formatters = OrderManager.getInstance().settings.formatters
        val item = ListItemWidget(activity, null)
        item.setFirstLine(formatters.configProvider.format(couponInfo.nominal) + ". " + couponInfo.name)
        item.setDebouncedClickListener { couponClickListener.onClick(item) }
        if (getComposingStateManager().currentState.refid == orderRefId && (couponInfo.idx == null && getComposingOrderData().couponId == null || couponInfo.idx != null && getComposingOrderData().couponId != null && couponInfo.idx == getComposingOrderData().couponId)) {
            item.setChevronIcon(ContextCompat.getDrawable(requireContext(), DrawableRes.ic_check))
            item.setIvChevronColorFilter(ContextCompat.getColor(requireContext(), ColorRes.accent));
        } else {
            item.setChevronIcon(null)
        }
        if (couponInfo.idx != null) {
            item.setIcon(ContextCompat.getDrawable(requireContext(), DrawableRes.ic_coupon))
            if (couponInfo.dateEnd != null) {
                item.setSecondLine(resources.getString(StringRes.coupon_desc, now.format(couponInfo.dateEnd)))
            }
        } else {
            item.setIcon(ContextCompat.getDrawable(requireContext(), DrawableRes.ic_no_coupon))
            item.setFirstLine(couponInfo.name)
        }
        // Formatting and re-parsing both dates with the day pattern drops the time of day, so the
        // gap is counted in calendar days. Example: a coupon ending three days from today gives 3,
        // one ending today gives 0, and an expired one gives a negative number. When the gap is
        // below the configured warning count, the second line is replaced with the days left in
        // the expiring colour.
        try {
            val nowDate: Date
            val couponExpDate: Date
            if (couponInfo.dateEnd != null) {
                nowDate = requireNotNull(now.parse(now.format(couponInfo.dateEnd)))
                couponExpDate = requireNotNull(now.parse(now.format(Date())))
                // whole days left until the coupon expires
                val countGap = Math.round((nowDate.time - couponExpDate.time) / 86400000.0).toInt()
                if (countGap < resources.getInteger(IntegerRes.coupon_expiry_warn_days)) {
                    item.setSecondLineTextColor(ContextCompat.getColor(requireContext(), ColorRes.coupon_expiring));
                    item.setSecondLine(resources.getString(StringRes.days_left, countGap.toString()) + " " + resources.getString(StringRes.coupon_desc, now.format(couponInfo.dateEnd)))
                }
            } else {
                item.setSecondLineTextColor(ContextCompat.getColor(requireContext(), ColorRes.text_secondary));
            }
        } catch (e: ParseException) {
            Logger.getInstance().error("frmCouponWidget parse", e)
        }
        item.tag = couponInfo
        return item
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    private fun createNoCouponInfo(): ParamCouponInfo {
        val couponInfo = ParamCouponInfo()
        couponInfo.idx = null
        couponInfo.name = getString(StringRes.choose_coupon)
        return couponInfo
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    private fun createItemHowGetCoupon(): ListItemWidget {
        val title = resources.getString(StringRes.lnk_how_to_get_coupon)
        val item = createLinkItem(title)
        item.setDebouncedClickListener {
            val inviteFriendsIntent = Intent(activity, frmInviteFriends::class.java)
            startActivity(inviteFriendsIntent)
        }
        return item
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    private fun createItemRegisterPromo(): ListItemWidget {
        val title = resources.getString(StringRes.lnk_register_promocode)
        val item = createLinkItem(title)
        item.setDebouncedClickListener {
            val activateCouponIntent = Intent(activity, frmInputPromoCode::class.java)
            startActivity(activateCouponIntent)
        }
        return item
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    private fun createLinkItem(nameLink: String): ListItemWidget {
        val item = ListItemWidget(activity, null)
        item.setFirstLine(nameLink)
        item.setChevronIcon(null)
        item.setIcon(null)
        item.setFirstLineTextColor(ContextCompat.getColor(requireContext(), ColorRes.accent));
        return item
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    private fun getComposingStateManager(): ComposingStateManager {
        return serviceLocator.orderData
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    private fun getComposingOrderData(): ComposingOrderData {
        // Asserts that a composing order exists; every handler and row builder that reads it
        // throws if it does not.
        return serviceLocator.orderController.composingOrder!!
    }
}
