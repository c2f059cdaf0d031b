/*
 * Shows the progress of one taxi order over a map, with a draggable bottom sheet, floating action
 * buttons and dialogs for tips and card choice. selectOrderProgress picks an OrderProgress stage
 * object from the order listener's current state. Map readiness and fresh order info are handed to
 * that stage, while the fragment rebuilds its button containers, tip button and info sheet around
 * it. Lifecycle hooks and EventBus onEventMainThread handlers drive every refresh. handleUiState
 * turns the listener's pending uiState into wait modes, snackbars and alerts. Tip and card changes
 * leave through sendOrderChange as ParamReqOrderChange requests. onViewCreated must build the card
 * chooser, map and bottom sheet before it selects the first stage.
 */
package lime.taxi.key.lib.ngui.orderprogress

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.math.BigDecimal
import java.util.Collections
import databinding.OrderProgressOnMapBinding
import de.greenrobot.event.EventBus
import app.district.CardBindingsLoaded
import finalstates.CheckTripOrderState
import finalstates.CheckTripOrderStateAlt
import app.order2.OrderNotification
import app.log.MapCompat
import app.log.NotificationHelper
import app.log.ViewUtils
import lime.taxi.key.lib.dao.UserInfo
import lime.taxi.key.lib.ngui.AbstractBaseMapOrderFragment
import lime.taxi.key.lib.ngui.AutoDisplayUtils
import lime.taxi.key.lib.ngui.BottomSheetOrderChat
import lime.taxi.key.lib.ngui.ClientApplication
import lime.taxi.key.lib.ngui.ListItemWidget
import lime.taxi.key.lib.ngui.RegisterCardFragment
import lime.taxi.key.lib.ngui.frmRedirect
import lime.taxi.key.lib.ngui.utils.AlertUtils
import lime.taxi.key.lib.ngui.utils.MapWithMarkersHelper
import lime.taxi.key.lib.ngui.utils.OrderChatManager
import lime.taxi.key.lib.ngui.utils.SnackbarUtils
import lime.taxi.key.lib.ngui.utils.debounce.setDebounceClickListener
import lime.taxi.key.lib.ngui.widgets.AutoInfoWidget
import lime.taxi.key.lib.ngui.widgets.FabWithTextWidget
import lime.taxi.taxiclient.webAPIv2.ParamAutoInfo
import lime.taxi.taxiclient.webAPIv2.ParamCardBindInfo
import lime.taxi.taxiclient.webAPIv2.ParamReqOrderChange
import lime.taxi.taxiclient.webAPIv2.ParamRespAlertMessages
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo
import app.manager.ApplicationManager
import org.maplibre.android.maps.MapLibreMap
import app.order.state.AlternativeOfferState
import app.order.state.ArrivedOrderState
import app.order.state.AssignedOrderState
import app.order.state.CompletedOrderState
import app.order.state.ConfirmableOrderState
import app.order.state.SimpleOrderState
import app.order.state.WaitingForDriverState
import app.order.state.WaitingOrderState
import res.ColorRes
import res.DimenRes
import res.DrawableRes
import res.LayoutIds
import res.StringRes
import res.ViewIds
import uievents.StepBind
import uievents.StepBindAlert
import uievents.StepBindDone
import uievents.StepBindError
import uievents.StepMessage
import uievents.StepMessageAlert
import uievents.StepMessageSnack
import uievents.StepNotify
import uievents.StepNotifySnack
import uievents.StepPayByCard
import uievents.StepRoute
import uievents.StepWaitEnd
import uievents.StepWaitEndAlert
import uievents.StepWaitEndSnack
import events.OrderStateChangedEvent as OrderStateEvent
import events.RunningEvent
import events.RunningType
import uistates.RunningTypeAutoWait
import uistates.RunningTypeCardChange
import uistates.RunningTypeHeaderWait
import uistates.RunningTypeTip
import uistates.RunningTypeTrip
import events.StepEvent
import events.UiState

// This fragment 1. builds the order GUI based on info received from server 2. shows data from
// different order lifecycle stages
class frmOrderProgressOnMap
    : AbstractBaseMapOrderFragment<OrderProgressOnMapBinding>(
    OrderProgressOnMapBinding::inflate
) {
    // Assigned in setupBottomSheet, so toggleBottomSheet, isBackEnabled and the rating widget's
    // click only work after onViewCreated has run.
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    // Created in initMap and destroyed and nulled in onDestroy. updatePeekHeight gives it the
    // sheet height as its bottom offset.
    var mapMarkersHelper: MapWithMarkersHelper? = null
        private set
    // Starts at 0 and is only moved forward by map touches while the touch block is enabled;
    // isRefreshDue measures from it.
    private var lastRefreshTime: Long = 0
    // The active stage object. selectOrderProgress replaces it and onDestroy clears it, and most
    // refresh paths reach the order through it.
    var orderProgress: OrderProgress? = null
        private set
    // Built in onCreateView, right after the view is inflated.
    private lateinit var bottomSheetDialogOrderInfo: BottomSheetDialogOrderInfo
    // Kept only so onDestroyView can dismiss a tip dialog that is still open.
    private var tipDialog: AlertDialog? = null
    private var registerCardDialog: AlertDialog? = null
    // The fade that is running now. Each sheet state change ends it before starting another, and
    // onDestroy cancels it.
    private var blackoutAnimator: AnimatorSet? = null
    // Stays null until the async map callback in initMap runs while the fragment is added.
    private var mapLibreMap: MapLibreMap? = null
    // The confirm button. It is rebuilt on every updateFabContainers call, and applyUiState
    // switches its wait mode.
    private var fabWaitWidget: FabWithTextWidget? = null
    // Built in onViewCreated. Holds the card list that updateCardViews refills each time the
    // chooser opens.
    lateinit var bottomSheetDialogCardChoose: BottomSheetDialog
    // Read once when the fragment is constructed. handleUiState writes to this same object and
    // saves it, and createItemPayCard reads lastCardUsed and lastPaymentVariant from it.
    private val userInfo: UserInfo = serviceLocator.settings.userInfo
    private val formatters = serviceLocator.settings.formatters
    // Lazy because requireContext only works once the fragment is attached. The sheet callback is
    // the only place that reads these drawables.
    private val chevronUpDrawable by lazy {
        ContextCompat.getDrawable(requireContext(), DrawableRes.iconChevronUp)
    }
    private val chevronDownDrawable by lazy {
        ContextCompat.getDrawable(requireContext(), DrawableRes.iconChevronDown)
    }
    // Tags for the two chat buttons, so updateEventCounts can find them with findViewWithTag and
    // change their counts without rebuilding the containers.
    private val chatTag1 = "createOpenChat1"
    private val chatTag2 = "createOpenChat2"

    companion object {
        /**
         * Held in the companion, so there is one value shared by every instance. Whichever
         * instance started or stopped last decides it.
         */
        private var resumed: Boolean = false

        /**
         * The ref id is stored under "param_order_ref_id". onViewCreated reads it back with a
         * non-null assertion, and findOrderChatFragment matches chat sheets on the same key.
         */
        fun newInstance(orderRefId: String): frmOrderProgressOnMap {
            val fragment = frmOrderProgressOnMap()
            val args = Bundle()
            args.putString("param_order_ref_id", orderRefId)
            fragment.arguments = args
            return fragment
        }

        // True between onStart() and onStop()
        val isForegroundState: Boolean
            get() = resumed
    }

    // Looks the order up by the stage's refId on each read. With no stage, or no info for it, a
    // freshly built empty ParamRespOrderInfo comes back, so callers never see null but may see
    // empty fields.
    val currentOrderInfo: ParamRespOrderInfo
        get() {
            orderProgress?.let {
                serviceLocator.orderController.getOrderInfo(it.refId)?.let { orderInfo ->
                    return orderInfo
                }
            }
            return ParamRespOrderInfo()
        }

    fun getRingImage(): ImageView = ivRing

    fun getCurrentImage(): ImageView = ivCurrent

    fun getMapHelper(): MapWithMarkersHelper? = mapMarkersHelper

    // True once initMap's async callback has stored the map.
    fun isMapReady(): Boolean = mapLibreMap != null

    fun getViewOrNull(): View? = view

    /** The order sheet fills in the arrived-time and order-number lines whenever it shows them. */
    fun showHints(): Boolean = true

    // Calls the inherited method unchanged but makes it public.
    public override fun cancelOrder(refId: String) = super.cancelOrder(refId)

    // Read from a dimension resource and truncated to whole pixels; updatePeekHeight adds it to
    // the peek area's height.
    val peekHeightOffset: Int
        get() = resources.getDimension(DimenRes.dimenPeekOffset).toInt()

    // True when more than 10000 ms have passed since the last blocked-map touch. Example: a touch
    // at t makes a fit at t+5 s get skipped, while at t+11 s it runs. Because lastRefreshTime
    // starts at 0, it is true until the first such touch.
    val isRefreshDue: Boolean
        get() = (System.currentTimeMillis() - lastRefreshTime > 10000)

    // The tip button shows only when all four hold: the order is in ConfirmableOrderState, it pays
    // by card, the config has payByCardInfo, and tipMode is nonzero. Otherwise the button is
    // hidden. updateAlarmView runs at the end in every case, even with no stage.
    private fun updateTipView() {
        orderProgress?.let { progress ->
            serviceLocator.getOrderListener(progress.refId)?.let { orderListener ->
                val payByCardInfo = serviceLocator.settings.currentConfig.payByCardInfo
                val orderInfo = orderListener.currentOrder
                if (orderListener.isInState(ConfirmableOrderState::class.java) &&
                    orderInfo.isWithcardpayment &&
                    payByCardInfo != null &&
                    payByCardInfo.tipMode != 0
                ) {
                    binding.tipsButton.visibility = View.VISIBLE
                    // Recomputes the top margin of secondLayout now that the tip button is
                    // visible.
                    updateTopMargin()
                    val tip = orderInfo.tip
                    var tipText: String? = null
                    // A null or zero tip shows the no-tip label. Otherwise tipMode decides whether
                    // the tip is formatted as a percent or as money.
                    if (tip != null && !tip.equals("") && tip.toFloat() != 0F) {
                        if (serviceLocator.settings.currentConfig.payByCardInfo.tipMode == 1) {
                            val format: String = getString(StringRes.tipAmountFormat)
                            // With mode 1 the stored tip is a whole percent. For example, 15 is
                            // divided by 100 to give 0.15, which percentFormat then renders.
                            tipText = String.format(
                                format, formatters.percentFormat.format(tip.divide(BigDecimal(100)))
                            )
                        } else {
                            val format: String = getString(StringRes.tipAmountFormat)
                            // Any other nonzero mode treats the tip as an amount of money and
                            // formats it through configProvider.
                            tipText = String.format(format, formatters.configProvider.formatMoney(tip))
                        }
                    } else {
                        tipText = getString(StringRes.noTip)
                    }
                    binding.tipsButton.binding.btnOk.text = tipText!!
                } else {
                    binding.tipsButton.visibility = View.GONE
                }
            }
        }
        updateAlarmView()
    }

    // Clears the chooser and rebuilds it on every open. The card list returned by settings is
    // sorted in place by formatted PAN, so the rows come out in that order. The "add card" row is
    // appended only when the config has payByCardInfo.
    private fun updateCardViews(orderInfo: ParamRespOrderInfo) {
        val cardBindsLlt = bottomSheetDialogCardChoose.findViewById<View>(ViewIds.cardBindsContainer) as LinearLayout
        cardBindsLlt.removeAllViews()
        // Sort binds
        val cardBinds: MutableList<ParamCardBindInfo> = serviceLocator.settings.listCardBinds
        Collections.sort(cardBinds) { first, second ->
            first.formattedPan().compareTo(second.formattedPan())
        }

        for (cb in cardBinds) {
            cardBindsLlt.addView(createItemPayCard(cb!!, orderInfo))
        }
        if (serviceLocator.settings.currentConfig.payByCardInfo != null) {
            cardBindsLlt.addView(createItemAddCard())
        }
    }

    private fun addPaymentLayout() {
        // Needs the content view set first so that findViewById can locate the container;
        // onViewCreated calls it right after setContentView.
        val container = bottomSheetDialogCardChoose.findViewById<View>(ViewIds.paymentContainer) as LinearLayout
        container.addView(layoutInflater.inflate(LayoutIds.layoutPaymentChange, null))
    }

    private fun setupBottomSheet() {
        // Four separate views toggle the sheet, so a tap on the chevron, the peek row, the car
        // image or the expanded search info all behave the same.
        bottomSheetBehavior = BottomSheetBehavior.from(binding.footerSection.bottomSheet)
        setDebounceClickListener(binding.footerSection.frTopChevron) { toggleBottomSheet() }
        setDebounceClickListener(binding.footerSection.llPeek) { toggleBottomSheet() }
        setDebounceClickListener(binding.footerSection.ivAuto) { toggleBottomSheet() }
        setDebounceClickListener(binding.footerSection.llSearchInfoExpanded) { toggleBottomSheet() }

        binding.footerSection.tvStrikeThrough.paintFlags = (
                binding.footerSection.tvStrikeThrough.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)

        // The sheet always starts collapsed, and the callback below keeps the blackout, peek alpha
        // and chevron in step with later states.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            // Fades the blackout and the peek area in or out depending on the sheet state
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Ending the previous fade jumps it to its final values, so two animators never
                // fight over the same alpha.
                blackoutAnimator?.end()

                // Dragging or expanded fades the blackout up to 0.3 and the peek row down to 0
                // over 300 ms. The blackout is made visible when the fade starts so the fade-in
                // can be seen. The chevron turns down only once the sheet is fully expanded, not
                // while it is being dragged.
                if (BottomSheetBehavior.STATE_DRAGGING == newState || BottomSheetBehavior.STATE_EXPANDED == newState) {
                    val animator = AnimatorSet()
                    animator.duration = 300
                    animator.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            binding.llBlackout.visibility = View.VISIBLE
                        }
                    })
                    animator.play(
                        ObjectAnimator.ofFloat(binding.llBlackout, View.ALPHA, 0.3f)
                    )
                        .with(ObjectAnimator.ofFloat(binding.footerSection.llPeek, View.ALPHA, 0f))
                    blackoutAnimator = animator
                    blackoutAnimator?.start()
                    if (BottomSheetBehavior.STATE_EXPANDED == newState) {
                        binding.footerSection.ivChevron.setImageDrawable(
                            chevronDownDrawable
                        )
                    }
                } else if (BottomSheetBehavior.STATE_COLLAPSED == newState) {
                    val animator = AnimatorSet()
                    animator.duration = 300
                    animator.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            binding.llBlackout.visibility = View.GONE
                        }
                    })
                    animator
                        .play(ObjectAnimator.ofFloat(binding.llBlackout, View.ALPHA, 0f))
                        .with(ObjectAnimator.ofFloat(binding.footerSection.llPeek, View.ALPHA, 1f))
                    blackoutAnimator = animator
                    blackoutAnimator?.start()

                    binding.footerSection.ivChevron.setImageDrawable(
                        chevronUpDrawable
                    )

                    // Scrolls the content back to the top, so the next expand starts from the top.
                    binding.footerSection.scrollView.fullScroll(View.FOCUS_UP)
                }
            }
        })
        // Sets the first peek height once the sheet is configured.
        updatePeekHeight()
    }


    // Each chat button is looked up by its tag. When a container has no chat button, the cast
    // yields null and nothing happens. Both buttons get the same unread count.
    private fun updateEventCounts(refId: String?) {
        (binding.footerSection.containerLeft
            .findViewWithTag<View?>(chatTag1) as FabWithTextWidget?)
            ?.setEventCount(serviceLocator.orderChatManager.getUnreadCount(refId))

        (binding.footerSection.containerRight
            .findViewWithTag<View?>(chatTag2) as FabWithTextWidget?)
            ?.setEventCount(serviceLocator.orderChatManager.getUnreadCount(refId))
    }

    // Empties both containers and refills them from the listener's current state. A notification
    // state gets a single OK button and returns early. Outside ConfirmableOrderState, the left
    // side gets confirm and add-order. The right side is filled only when the order is not an
    // alternative offer and has car info. Locking on the fragment keeps two rebuilds from mixing
    // their buttons.
    private fun updateFabContainers(orderInfo: ParamRespOrderInfo) {
        synchronized(this) {
            binding.footerSection.containerLeft.removeAllViews()
            binding.footerSection.containerRight.removeAllViews()
            serviceLocator.getOrderListener(orderInfo.refId)?.let { orderListener ->
                if (orderListener.isInState(OrderNotification::class.java)) {
                    binding.footerSection.containerLeft.addView(createCanceledOrderOk(orderListener.refId))
                    return
                }

                if (!orderListener.isInState(ConfirmableOrderState::class.java)) {
                    fabWaitWidget = FabWithTextWidget(requireContext(), null).apply {
                        setBtnName(context.getString(StringRes.btnConfirm))
                        setIcon(DrawableRes.iconPay, null)
                        setDebounceClickListener(binding.llContainer) {
                            // The listener is looked up again at click time, so the click confirms
                            // through whatever listener exists then.
                            serviceLocator.getOrderListener(orderInfo.refId)?.onConfirm()
                        }
                    }
                    binding.footerSection.containerLeft.addView(fabWaitWidget)
                    binding.footerSection.containerLeft.addView(createAddOrderButton())
                }
                if (!orderListener.isInState(AlternativeOfferState::class.java) && orderInfo.autoinfo != null) {
                    binding.footerSection.containerRight.addView(
                        AutoInfoWidget(requireContext(), null).apply {
                            setRating(orderInfo.autoinfo.rating)
                            setDebounceClickListener(binding.llContainer) {
                                // Tapping the rating widget expands the sheet, which shows the car
                                // details.
                                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                            }
                            bottomSheetDialogOrderInfo.loadAutoPhotoInto(ivAuto, orderInfo)
                        }
                    )

                    binding.footerSection.containerRight.addView(
                        FabWithTextWidget(requireContext(), null).apply {
                            setBtnName(context.getString(StringRes.btnCallDriver))
                            setIcon(DrawableRes.iconCall, null)
                            setBtnBackgroundTintList(
                                ContextCompat.getColorStateList(
                                    requireContext(),
                                    ColorRes.colorAccent
                                )
                            )
                            setDebounceClickListener(binding.llContainer) {
                                // With direct driver calls enabled in the config, the driver's
                                // phone is dialled; otherwise the taxi service's phone is.
                                // ACTION_DIAL only opens the dialler with the number filled in.
                                val phone = if (serviceLocator.settings.currentConfig.isDirectDriverCall)
                                    orderInfo.autoinfo.voditel_phone else serviceLocator.settings.currentConfig.taxiphone
                                val taxiPhone =
                                    Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                                startActivity(taxiPhone)
                                serviceLocator.paymentFlow.startFlow()
                            }
                        }
                    )
                    // Uses the same two checks as cancelChatIfUnavailable, so a chat button exists
                    // exactly when an open chat is allowed to stay. One button goes in each
                    // container, each with its own tag.
                    if (orderInfo.isChatAvailable && serviceLocator.orderChatManager
                            .observedStates.contains(orderInfo.state)
                    ) {
                        binding.footerSection.containerLeft.addView(
                            createOpenChat(orderInfo.refId, chatTag1)
                        )
                        binding.footerSection.containerRight.addView(
                            createOpenChat(orderInfo.refId, chatTag2)
                        )
                    }
                    // While the order is assigned and canRetry allows it, a complete button
                    // replaces the second add-order button. Its click confirms arrival
                    // asynchronously, calls onConfirm, and then rebuilds the buttons and peek
                    // height straight away from the orderInfo captured at build time.
                    if (orderListener.isInState(AssignedOrderState::class.java) && orderListener.canRetry()) {
                        binding.footerSection.containerRight.addView(
                            FabWithTextWidget(requireContext(), null).apply {
                                setBtnName(context.getString(StringRes.btnCompleteOrder))
                                setIcon(DrawableRes.iconComplete, null)
                                setBtnBackgroundTintList(
                                    ContextCompat.getColorStateList(
                                        requireContext(),
                                        ColorRes.colorAccent
                                    )
                                )
                                setDebounceClickListener(binding.llContainer) {
                                    serviceLocator.confirmAutoArrivedAsync(orderInfo.refId)
                                    orderListener.onConfirm()
                                    updateFabContainers(orderInfo)
                                    updatePeekHeight()
                                }
                            }
                        )
                    } else {
                        binding.footerSection.containerRight.addView(createAddOrderButtonSecond())
                    }
                }
            }
            return
        }
    }

    // Closes the order chat when the chat isn't available in the current order state
    private fun cancelChatIfUnavailable() {
        // Both branches close the chat sheet: one when the order's state is not among the chat
        // manager's observed states, the other when the order reports chat as unavailable. Each
        // read of currentOrderInfo repeats the lookup.
        val observed = serviceLocator.orderChatManager.observedStates
        if (!observed.contains(currentOrderInfo.state)) {
            dismissChatSheet()
        } else if (!currentOrderInfo.isChatAvailable) {
            dismissChatSheet()
        }
    }

    // Does nothing before onStart. A RunningEvent only switches wait modes through applyUiState. A
    // StepEvent is applied first, and then each step family it matches acknowledges the event and
    // shows its own feedback. The checks are separate ifs, so every family that matches runs.
    private fun handleUiState() {
        if (!isStarted) return

        orderProgress?.let { progress ->
            serviceLocator.getOrderListener(progress.refId)?.let { orderListener ->
                val uiState = orderListener.uiState

                if (uiState is RunningEvent) {
                    applyUiState(uiState)
                } else if (uiState is StepEvent) {
                    applyUiState(uiState)
                    val stepEvent = uiState.step

                    if (stepEvent is StepWaitEnd) {
                        orderListener.acknowledgeUiEvent()
                        if (stepEvent is StepWaitEndSnack) {
                            SnackbarUtils.showSnackbar(view, StringRes.msgRouteFailed)
                        } else if (stepEvent is StepWaitEndAlert) {
                            AlertUtils.showMessageResource(StringRes.msgUnknownError)
                                .show(childFragmentManager, null)
                        }
                    }

                    if (stepEvent is StepMessage) {
                        orderListener.acknowledgeUiEvent()
                        if (stepEvent is StepMessageSnack) {
                            SnackbarUtils.showSnackbarText(view, stepEvent.message)
                        } else if (stepEvent is StepMessageAlert) {
                            AlertUtils.showMessage(stepEvent.message)
                                .show(childFragmentManager, null)
                            // After the alert, the listener's time is updated with 0, as onResume
                            // also does.
                            orderListener.updateTime(0)
                        }
                    }

                    if (stepEvent is StepNotify) {
                        orderListener.acknowledgeUiEvent()
                        if (stepEvent is StepNotifySnack) {
                            SnackbarUtils.showSnackbarRes(view, StringRes.msgUnknownError)
                        }
                    }

                    if (stepEvent is StepBind) {
                        orderListener.acknowledgeUiEvent()
                        // Stores the card whose bindingId equals the current order's bindingid as
                        // lastCardUsed; if several match, the last one wins. It also stores
                        // lastPaymentVariant 3, the same value createItemPayCard tests when
                        // marking the chosen card, and saves the user info.
                        if (stepEvent is StepBindDone) {
                            val binds = serviceLocator.settings.listCardBinds
                            for (bind in binds) {
                                if (bind.bindingId == currentOrderInfo.bindingid) {
                                    userInfo.lastCardUsed = bind
                                }
                            }
                            userInfo.lastPaymentVariant = 3
                            serviceLocator.settings.setAndSaveUserInfo(userInfo)
                        } else if (stepEvent is StepBindError) {
                            // This snackbar is anchored to the footer's anchor view rather than
                            // the fragment root.
                            SnackbarUtils.showSnackbarRes(
                                binding.footerSection.anchorView,
                                StringRes.msgUnknownError
                            )
                        } else if (stepEvent is StepBindAlert) {
                            AlertUtils.showMessage(stepEvent.message)
                                .show(childFragmentManager, null)
                        }
                    }

                    // Only the search-auto stage draws a route; any other stage acknowledges the
                    // step and shows nothing.
                    if (stepEvent is StepRoute) {
                        orderListener.acknowledgeUiEvent()
                        (progress as? OrderProgressSearchAuto)?.showRouteOnMap()
                    }
                }
            }
        }
    }

    private fun dismissChatSheet() {
        // With no stage there is no ref id to match, so no chat sheet is closed.
        val key = orderProgress?.refId ?: return
        val existing = findOrderChatFragment(key)
        existing?.dismiss()
    }

    private fun observeAlarmMessages() {
        // With a non-empty list, the first message chosen by ViewUtils goes into the alert widget,
        // and the visibility check runs again. If no message is chosen, the widget is left as it
        // was. A null or empty list hides the alert.
        serviceLocator.alertMessagesManager.alertMessages.observe(viewLifecycleOwner) { alertMessages: ParamRespAlertMessages? ->
            if (alertMessages != null && alertMessages.messages.isNotEmpty()) {
                val message = ViewUtils.firstAlertMessage(alertMessages)
                if (message != null) {
                    binding.alertWidget.setData(message)
                    updateAlarmView()
                }
            } else {
                binding.alertWidget.hideAlert()
            }
        }
    }

    private fun createAddOrderButton(): FabWithTextWidget {
        // The click asks the hosting activity for its clear-order dialog; if the host is not an
        // frmRedirect, nothing happens.
        return FabWithTextWidget(requireContext(), null).apply {
            setBtnName(context.getString(StringRes.btnAddOrder))
            setIcon(DrawableRes.iconAdd, null)
            setBtnBackgroundTintList(ContextCompat.getColorStateList(context, ColorRes.colorAccent))
            setDebounceClickListener(binding.llContainer) {
                (activity as? frmRedirect)?.showClearOrderDialog()
            }
        }
    }

    private fun createAddOrderButtonSecond(): FabWithTextWidget {
        // Used in the right container when the complete button is not shown. It is built the same
        // way as createAddOrderButton.
        return FabWithTextWidget(requireContext(), null).apply {
            setBtnName(context.getString(StringRes.btnAddOrder))
            setIcon(DrawableRes.iconAdd, null)
            setBtnBackgroundTintList(ContextCompat.getColorStateList(context, ColorRes.colorAccent))
            setDebounceClickListener(binding.llContainer) {
                (activity as? frmRedirect)?.showClearOrderDialog()
            }
        }
    }

    private fun createCanceledOrderOk(orderRefId: String): FabWithTextWidget {
        // Shown only in the notification state. Its click goes through cancelOrder2, which acts
        // only while that state still holds.
        return FabWithTextWidget(requireContext(), null).apply {
            setBtnName(context.getString(StringRes.btnOkCanceled))
            setIcon(DrawableRes.iconOk, null)
            setBtnBackgroundTintList(ContextCompat.getColorStateList(context, ColorRes.colorCancel))
            setDebounceClickListener(binding.llContainer) {
                cancelOrder2(orderRefId)
            }
        }
    }

    private fun createItemAddCard(): ListItemWidget {
        val string = resources.getString(StringRes.addCardTitle)
        val item = createLinkItem(string)
        // Opens card registration for the current order and hides the chooser; with no stage, the
        // tap does nothing.
        setDebounceClickListener(item) {
            orderProgress?.let { progress ->
                showRegisterCard(progress.refId)
                bottomSheetDialogCardChoose.hide()
            }
        }
        item.setIcon(ContextCompat.getDrawable(item.context, DrawableRes.iconAdd))
        item.setFirstLineTextColor(
            ContextCompat.getColor(item.context, ColorRes.colorLink)
        )
        return item
    }

    private fun createItemPayCard(
        cardBindInfo: ParamCardBindInfo,
        orderInfo: ParamRespOrderInfo
    ): ListItemWidget {
        // The row carries its card in its tag, which is set at the end of this method, before any
        // click can read it back.
        val item = ListItemWidget(requireContext(), null)
        item.setFirstLine(cardBindInfo.formattedPan())


        setDebounceClickListener(item) {
            // The change asks the server to switch the order to the chosen binding id.
            // RunningTypeCardChange makes applyUiState show the info panel's wait state until a
            // bind step arrives.
            val orderChange = ParamReqOrderChange(serviceLocator.settings.authRec).apply {
                refid = orderInfo.refId
                mapParams["paramCardBindingId"] = (item.tag as ParamCardBindInfo).bindingId
            }
            sendOrderChange(orderChange, RunningTypeCardChange())

            bottomSheetDialogCardChoose.hide()
        }

        // The chevron marks the row only when the order has a binding, the last payment variant is
        // 3, and the last used card has this row's binding id. Every other row has no chevron.
        if (orderInfo.bindingid != null && userInfo.lastPaymentVariant == 3 &&
            userInfo.lastCardUsed != null && userInfo.lastCardUsed!!.bindingId ==
            cardBindInfo.bindingId
        ) {
            item.setChevronIcon(
                ContextCompat.getDrawable(item.context, DrawableRes.iconChevronRight)
            )
            item.setIvChevronColorFilter(
                ContextCompat.getColor(item.context, ColorRes.colorSecondary)
            )
        } else {
            item.setChevronIcon(null)
        }

        item.setIcon(ContextCompat.getDrawable(item.context, DrawableRes.iconCard))
        item.tag = cardBindInfo
        return item
    }

    private fun createLinkItem(nameLink: String): ListItemWidget {
        // Built on activity rather than requireContext.
        val addCard = ListItemWidget(activity, null)
        addCard.setFirstLine(nameLink)
        addCard.setChevronIcon(null)
        addCard.setIcon(null)
        return addCard
    }

    private fun createOpenChat(refId: String, name: String): FabWithTextWidget {
        return FabWithTextWidget(
            requireContext(), null
        ).apply {
            // The tag lets updateEventCounts find this button later. The unread count is filled in
            // once here, when the button is built.
            tag = name
            setBtnName(context.getString(StringRes.btnOpenChat))
            setIcon(
                DrawableRes.iconChat,
                ContextCompat.getColorStateList(
                    context, ColorRes.colorSecondary
                )
            )
            setBtnBackgroundTintList(
                ContextCompat.getColorStateList(context, ColorRes.colorAccent)
            )
            setDebounceClickListener(binding.llContainer) {
                openOrderChat(refId)
            }
            setEventCount(serviceLocator.orderChatManager.getUnreadCount(refId))
        }
    }

    // Resets the old stage, clears the car line, and then picks the first matching state in the
    // order written. For example, a listener in both AssignedOrderState and ConfirmableOrderState
    // gets OrderProgressAutoArrive, because that check comes first. The trip branch closes the old
    // stage's dialogs before replacing it. If the listener is missing, no new stage is built.
    private fun selectOrderProgress(orderRefId: String) {
        orderProgress?.onReset()
        // Each stage that shows a car sets it again.
        setAutoInfo(null)

        serviceLocator.getOrderListener(orderRefId)?.let { orderListener ->
            if (orderListener.isInState(AlternativeOfferState::class.java)) {
                orderProgress = OrderProgressSearchAuto(this, orderListener.currentOrder.refId)
            } else if (orderListener.isInState(ArrivedOrderState::class.java)) {
                orderProgress = OrderProgressAutoConfirm(this, orderListener.currentOrder.refId)
            } else if (orderListener.isInState(WaitingForDriverState::class.java)) {
                orderProgress = OrderProgressPredvarBooked(this, orderListener.currentOrder.refId)
            } else if (orderListener.isInState(WaitingOrderState::class.java) || orderListener.isInState(AssignedOrderState::class.java)) {
                orderProgress = OrderProgressAutoArrive(this, orderListener.currentOrder.refId)
            } else if (orderListener.isInState(ConfirmableOrderState::class.java)) {
                stopOrderProgressAuto()
                orderProgress = OrderProgressTrip(this, orderListener.currentOrder.refId)
            } else if (orderListener.isInState(OrderNotification::class.java)) {
                orderProgress = OrderProgressCanceled(this, orderListener.currentOrder.refId)
            } else if (orderListener.isInState(CompletedOrderState::class.java) || orderListener.isInState(
                    CheckTripOrderState::class.java
                ) ||
                orderListener.isInState(CheckTripOrderStateAlt::class.java)
            ) {
                orderProgress = OrderProgressCheckTrip(this, orderListener.currentOrder.refId)
            } else if (orderListener.isInState(SimpleOrderState::class.java)) {
                orderProgress = OrderProgressWaitAutoPayment(this, orderListener.currentOrder.refId)
            }
            updateTipView()
        }
    }

    private fun requestMapFit() {
        // The map arrives asynchronously, so the fit runs only if the fragment is still visible by
        // then.
        mapView.getMapAsync { map ->
            if (isVisible) {
                fitMapToOrder(map)
            }
        }
    }

    private fun findOrderChatFragment(orderRefId: String): BottomSheetOrderChat? {
        // Scans child fragments for chat sheets whose "param_order_ref_id" argument equals the
        // given ref id, and returns the first one or null.
        return childFragmentManager.fragments
            .filterIsInstance<BottomSheetOrderChat>()
            .filter { it.arguments?.get("param_order_ref_id") == orderRefId }
            .firstOrNull() as? BottomSheetOrderChat
    }

    private fun parseTipVariants(): Array<String> {
        // Splits the config's comma list and drops trailing empty entries. For example, "0,5,10,"
        // becomes ["0","5","10"]. It is parsed again on every call.
        val tipVariants = serviceLocator.settings.currentConfig.payByCardInfo.tipVariants
        return tipVariants.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    }

    private fun initMap() {
        // The helper is created at once, while the map itself arrives later. A map without a style
        // is given the style from mapStyleUrl and centred once that style loads; a map that
        // already has one is centred immediately.
        mapMarkersHelper = MapWithMarkersHelper(mapView)
        mapView.getMapAsync { map ->
            if (isAdded) {
                mapLibreMap = map
                if (map.style == null) {
                    map.setStyle(resources.getString(StringRes.mapStyleUrl)) {
                        centerMapOnOrder(map)
                    }
                } else {
                    centerMapOnOrder(map)
                }
            }
        }
    }

    private fun centerMapOnOrder(map: MapLibreMap) {
        // Caps zoom at 17 and turns off the map's UI controls, then hands the current order info
        // to the stage. With no stage, or no info, only the map settings change.
        map.setMaxZoomPreference(17.0)
        MapCompat.disableUiControls(map.uiSettings)
        orderProgress?.let { progress ->
            progress.onOrderInfoUpdated(serviceLocator.orderController.getOrderInfo(progress.refId) ?: return@let)
        }
    }

    private fun fitMapToOrder(map: MapLibreMap) {
        // Hides the align button before the stage repositions the map for the order.
        fbAlignMap.hide()
        orderProgress?.onMapReady(map)
    }

    // ===============================================================================================================================================================
    // Actions
    // ===============================================================================================================================================================
    private fun toggleBottomSheet() {
        // Only switches between collapsed and expanded; while dragging or settling, a toggle is
        // ignored.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        } else if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    fun showTipDialog() {
        // Does nothing while a tip change is pending, since RunningTypeTip puts the tip button
        // into wait mode until a bind step clears it.
        if (binding.tipsButton.isWaitMode()) return

        val dialogView =
            layoutInflater.inflate(LayoutIds.layoutTipDialog, LinearLayout(context), false)

        val radioGroup = dialogView.findViewById<RadioGroup>(ViewIds.tipRadioGroup)!!
        val tips: Array<String> = parseTipVariants()
        val orderInfo = currentOrderInfo
        var selectedTip = 0

        // One radio button per variant. "0" shows the no-tip label, mode 1 shows the variant as a
        // percent (5 becomes 0.05 for percentFormat), and other modes show it as money. The
        // variant equal to the order's current tip is preselected; for example, variants "0,5,10"
        // with tip 5 select index 1.
        tips.forEach { variant ->
            val radioButton = layoutInflater.inflate(LayoutIds.layoutRadioButton, radioGroup, false) as RadioButton

            val btnTitle: String = when {
                variant.toFloat() == 0f -> {
                    getString(StringRes.noTip)
                }
                serviceLocator.settings.currentConfig.payByCardInfo.tipMode == 1 -> {
                    formatters.percentFormat.format(BigDecimal(variant).divide(BigDecimal(100)))
                }
                else -> {
                    formatters.configProvider.formatMoney(BigDecimal(variant))
                }
            }

            radioButton.text = btnTitle
            radioGroup.addView(radioButton)

            val tip = orderInfo.tip
            if (tip != null && variant.toFloat() == tip.toFloat()) {
                selectedTip = tips.indexOf(variant)
            }
        }

        // getChildAt relies on the buttons having been added in the same order as tips, so the
        // child index equals the tip index. Index 0 is checked when no variant matched the tip.
        radioGroup.clearCheck()
        (radioGroup.getChildAt(selectedTip) as RadioButton).isChecked = true

        tipDialog = AlertDialog.Builder(requireActivity())
            .setView(dialogView)
            .setTitle(StringRes.dialogTitleTip)
            .setPositiveButton(StringRes.btnConfirmTip) { _, _ ->
                val selectedIndex = getSelectedTipIndex(radioGroup)
                val tipValue = tips[selectedIndex]
                val orderChange = ParamReqOrderChange(
                    serviceLocator.settings.authRec
                ).apply {
                    refid = orderInfo.refId
                    // Sends the raw variant string, not the formatted label, as paramTip.
                    mapParams["paramTip"] = tipValue
                }

                sendOrderChange(orderChange, RunningTypeTip())
            }
            .setNegativeButton(StringRes.btnCancel, null)
            .create()

        tipDialog?.show()
    }

    fun getSelectedTipIndex(radioGroup: RadioGroup): Int {
        // Returns the index of the first checked button, or 0 when none is checked. The loop bound
        // comes from parsing the config again.
        for (i in 0..parseTipVariants().size - 1) {
            if ((radioGroup.getChildAt(i) as RadioButton).isChecked) {
                return i
            }
        }
        return 0
    }

    fun updatePeekHeight(onPeekHeightUpdated: (() -> Unit)? = null) {
        // Posted so the heights are read after layout. Example: llPeek 120 px plus a 16 px offset
        // gives 136. The sheet peeks that high, and the align button then sits that height plus
        // dimenBottomMargin above the bottom.
        binding.footerSection.llPeek.post {
            if (isAdded) {
                val progress = orderProgress
                // The check-trip and wait-payment screens take their height from the body or
                // action section instead of the peek area, so the sheet lies under that section.
                val height: Int = if (progress is OrderProgressCheckTrip) {
                    binding.bodySection.root.height
                } else if (progress is OrderProgressWaitAutoPayment) {
                    binding.actionSection.root.height
                } else {
                    binding.footerSection.llPeek.height + peekHeightOffset
                }
                bottomSheetBehavior.peekHeight = height

                // The marker helper gets the same height as its bottom offset, so fitted markers
                // stay above the sheet.
                mapMarkersHelper?.setBottomOffset(height)

                val p = fbAlignMap.layoutParams as FrameLayout.LayoutParams
                p.bottomMargin =
                    height + resources.getDimension(DimenRes.dimenBottomMargin).toInt()
                fbAlignMap.requestLayout()

                // The callback runs only while the fragment is still added, after every height has
                // been applied.
                if (onPeekHeightUpdated != null) {
                    onPeekHeightUpdated()
                }
            }
        }
    }

    fun fitMapIfNeed(force: Boolean = false) {
        // The align button forces a fit; other calls fit only when isRefreshDue holds.
        if (!isRefreshDue && !force) return
        requestMapFit()
    }

    fun updateAlarmView() {
        // Visibility follows the alert manager rather than the widget's own data.
        if (serviceLocator.alertMessagesManager.isAlertMessageVisible()) {
            binding.alertWidget.showAlert()
        } else {
            binding.alertWidget.hideAlert()
        }
    }

    fun updateTopMargin() {
        // A visible overlay is measured, and the layout's top margin becomes its height minus
        // dimenTopMargin. For example, 200 - 24 = 176. A hidden overlay gives 0.
        val overlay = mapHolder.topOverlay
        val topMargin = if (overlay.visibility == View.VISIBLE) {
            overlay.measure(-1, -2)
            overlay.measuredHeight - overlay.resources.getDimension(DimenRes.dimenTopMargin).toInt()
        } else 0
        val params = binding.secondLayout.layoutParams as RelativeLayout.LayoutParams
        params.setMargins(params.leftMargin, topMargin, params.rightMargin, params.bottomMargin)
        binding.secondLayout.requestLayout()
    }

    fun stopOrderProgressAuto() {
        // Only the auto-arrive and trip stages have dialogs to close; other stages are left alone.
        if (orderProgress is OrderProgressAutoArrive) {
            (orderProgress as OrderProgressAutoArrive).dismissDialog()
        }
        if (orderProgress is OrderProgressTrip) {
            (orderProgress as OrderProgressTrip).dismissDialog()
        }
    }

    // ===============================================================================================================================================================
    // Overrides
    // ===============================================================================================================================================================
    override fun isBackEnabled(): Boolean {
        // An expanded sheet collapses. Otherwise the task moves to the background instead of
        // finishing. The method always returns true, so the back press is always consumed here.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            requireActivity().moveTaskToBack(true)
        }
        return true
    }

    override fun onTaskUpdate(taskId: Int, task: Runnable) {
        super.onTaskUpdate(taskId, task)
    }

    override fun handleOrderEvent(eventOrderRefId: String?) {
        (activity as? frmRedirect)?.onRedirectHandled()
        // Acts only for a null ref id or the controller's current order. In the arrived state the
        // sheet is collapsed and only the stage is updated. Other states also refresh the tip
        // button, the info sheet and, if due, the map fit. The buttons are rebuilt in both cases.
        if (eventOrderRefId == null || serviceLocator.orderController.orderController.getCurrentRefId() == eventOrderRefId) {
            cancelChatIfUnavailable()
            handleUiState()
            orderProgress?.let { progress ->
                serviceLocator.getOrderListener(progress.refId)?.let { orderListener ->
                    val orderInfo = orderListener.currentOrder
                    if (orderListener.isInState(ArrivedOrderState::class.java)) {
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                        progress.onOrderInfoUpdated(orderInfo)
                    } else {
                        updateTipView()
                        progress.onOrderInfoUpdated(orderInfo)
                        bottomSheetDialogOrderInfo.bind(orderInfo)
                        fitMapIfNeed()
                    }
                    updateFabContainers(orderInfo)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The alert observer is registered before the view is inflated, and the info sheet is
        // built after.
        observeAlarmMessages()
        val view = super.onCreateView(inflater, container, savedInstanceState)
        bottomSheetDialogOrderInfo = BottomSheetDialogOrderInfo(this)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The tip dialog is tied to this view, so it closes with it.
        tipDialog?.dismiss()
        // The align button is the activity's: it leaves with this screen.
        fbAlignMap.hide()
    }

    override fun onDestroy() {
        // The stage is reset before super.onDestroy. The rest of the teardown releases the map
        // helper, the dialogs, the animator and the stage, and hides the action bar.
        orderProgress?.onReset()
        super.onDestroy()
        mapMarkersHelper?.destroy()
        mapMarkersHelper = null
        stopOrderProgressAuto()
        bottomSheetDialogCardChoose.dismiss()
        orderProgress = null
        actionBarHolder?.setActionBarVisibility(View.GONE)
        registerCardDialog?.dismiss()
        blackoutAnimator?.cancel()
        dismissChatSheet()
    }

    override fun onResume() {
        super.onResume()
        // Replays any pending UI event missed while paused, then updates the listener's time and
        // pushes fresh order info to the stage, the info sheet and the buttons.
        handleUiState()
        orderProgress?.let { progress ->
            serviceLocator.getOrderListener(progress.refId)?.updateTime(0)
        }
        val orderInfo = currentOrderInfo
        orderProgress?.onOrderInfoUpdated(orderInfo)
        bottomSheetDialogOrderInfo.bind(orderInfo)
        updateFabContainers(orderInfo)
        // An order placed before this screen showed joins the strip now.
        mapHolder.updateActiveOrders()
        // A fit is requested on every resume, whatever isRefreshDue says.
        requestMapFit()
        cancelChatIfUnavailable()
    }

    public override fun onStart() {
        super.onStart()
        // Sets the shared flag read through isForegroundState.
        resumed = true
    }

    public override fun onStop() {
        super.onStop()
        resumed = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        actionBarHolder?.setActionBarVisibility(View.VISIBLE)

        // The chooser dialog must exist before addPaymentLayout and the payment click listener can
        // use it.
        bottomSheetDialogCardChoose = BottomSheetDialog(requireActivity())
        val bottomSheetView: View = requireActivity().layoutInflater.inflate(LayoutIds.layoutCardChoose, null)
        bottomSheetDialogCardChoose.setContentView(bottomSheetView)

        addPaymentLayout()

        setDebounceClickListener(binding.footerSection.llPaymentChange) {
            updateCardViews(currentOrderInfo)
            bottomSheetDialogCardChoose.show()
        }
        // The pay-by-card button simply repeats the payment-change click.
        setDebounceClickListener(binding.footerSection.payByCardButton) { binding.footerSection.llPaymentChange.performClick() }

        runTask(CardBindingsLoaded())

        // Tapping the blackout collapses an expanded sheet.
        setDebounceClickListener(binding.llBlackout) {
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

        // The map and bottom sheet are set up before the first stage is chosen, because stages and
        // the tip view rely on them.
        initMap()
        setupBottomSheet()

        // newInstance supplies this argument; a fragment built without it fails here.
        selectOrderProgress(requireArguments().getString("param_order_ref_id")!!)

        setDebounceClickListener(binding.tipsButton.binding.btnOk) {
            showTipDialog()
        }

        updateTipView()

        // The trip stage centres on the order itself and hides the button only when centerOnOrder
        // returns true; other stages force a full fit.
        setDebounceClickListener(fbAlignMap) {
            orderProgress?.let { progress ->
                if (progress is OrderProgressTrip) {
                    if (progress.centerOnOrder()) {
                        fbAlignMap.hide()
                    }
                } else {
                    fitMapIfNeed(true)
                }
            }
        }
    }

    fun onEventMainThread(event: AssignedOrderState.AssignedEvent) {
        // Removing the sticky AssignedEvent stops EventBus from delivering it again to later
        // subscribers.
        EventBus.getDefault().removeStickyEvent(event)
    }

    fun onEventMainThread(event: ApplicationManager.OrderRef) {
        // Switching to a different order closes the chat sheet of the old one before the new stage
        // is chosen.
        if (orderProgress != null && event.orderRefId != orderProgress!!.refId) dismissChatSheet()

        selectOrderProgress(event.orderRefId)
        mapHolder.updateActiveOrders()

        val orderInfo = currentOrderInfo
        orderProgress?.onOrderInfoUpdated(orderInfo)
        bottomSheetDialogOrderInfo.bind(orderInfo)
        cancelChatIfUnavailable()
    }

    fun onEventMainThread(event: OrderStateEvent) {
        // State changes for other orders are ignored.
        orderProgress?.let { progress ->
            if (event.orderRefId == progress.refId) {
                handleUiState()
            }
        }
    }

    fun onEventMainThread(event: ApplicationManager.OrderRefFlag?) {
        // When that order's chat sheet is resumed and the app is in the foreground, only the
        // counts change, plus a sound if the event is enabled. Otherwise the buttons are rebuilt,
        // which refreshes their counts, and an enabled event raises a system notification with the
        // unread text.
        event?.orderRefId?.let { refId ->
            (activity as? frmRedirect)?.onRedirectHandled()
            val watched = findOrderChatFragment(refId)
            if (watched != null && watched.isResumed && ClientApplication.getInstance().isInForeground) {
                if (event.enabled) {
                    serviceLocator.playChatSound()
                }
                updateEventCounts(refId)
            } else {
                updateFabContainers(currentOrderInfo)

                if (event.enabled) {
                    NotificationHelper.showNotification(
                        refId, serviceLocator.orderChatManager.getUnreadText(refId)
                    )
                }
            }
        }
    }

    fun onEventMainThread(event: OrderChatManager.OrderChatNeedOpenEvent) {
        // Opens the chat only if no sheet for that order is already present, so repeated requests
        // don't stack sheets.
        val watched = findOrderChatFragment(event.orderRef)
        if (watched == null) {
            openOrderChat(event.orderRef)
        }
    }

    fun onEventMainThread(event: OrderChatManager.OrderChatLastReadedEvent?) {
        // Events for another order are ignored; an event with no order ref is still applied.
        if (event?.orderRef != null && orderProgress?.refId != event.orderRef) {
            return
        }
        updateEventCounts(event!!.orderRef)
    }

    // ===============================================================================================================================================================
    // Public methods
    // ===============================================================================================================================================================
    /** Without a car (null) the car's name and plate are cleared. */
    fun setAutoInfo(autoInfo: ParamAutoInfo?) {
        // AutoDisplayUtils builds the line from the car's model and colour.
        binding.footerSection.tvAutoModel.text = autoInfo?.let { AutoDisplayUtils.formatModelAndColor(it) }
        binding.footerSection.numberPlate.setNumber(autoInfo?.auto_number)
    }

    fun cancelOrder2(refId: String) {
        // Replaces the order only while it is still in the notification state; otherwise nothing
        // happens.
        serviceLocator.getOrderListener(refId)?.let { orderListener ->
            if (orderListener.isInState(OrderNotification::class.java)) {
                serviceLocator.orderController.orderController.replaceOrder(refId, true)
            }
        }
    }

    fun sendOrderChange(param: ParamReqOrderChange, runningType: RunningType) {
        // Routed to the listener of the request's own refid; the running type tells applyUiState
        // which widget waits.
        serviceLocator.getOrderListener(param.refid)?.changeOrder(param, runningType)
    }

    fun selectOrder(orderRefId: String) {
        // Public entry to the same stage selection that lifecycle and events use.
        selectOrderProgress(orderRefId)
    }

    fun setTouchBlock(isEnabled: Boolean) {
        // When enabled, a touch is logged, restarts the 10 s refresh window, shows the align
        // button and returns false, so the map still gets the touch. When disabled, the listener
        // returns true, consuming every touch so the map cannot move.
        mapView.setOnTouchListener { _, _ ->
            if (isEnabled) {
                logger.logBlackoutTouch()
                lastRefreshTime = System.currentTimeMillis()
                fbAlignMap.show()
                false
            } else {
                true
            }
        }
    }

    fun showRegisterCard(orderRefId: String) {
        // The dialog is kept so that onDestroy can dismiss it.
        registerCardDialog = RegisterCardFragment.buildAddCardDialog(
            this, null, orderRefId
        )
    }

    private fun openOrderChat(refId: String) {
        // Shown in the child fragment manager, where findOrderChatFragment looks for it.
        BottomSheetOrderChat
            .newInstance(refId)
            .show(childFragmentManager, null)
    }

    fun stopUpdates() {
        tracker.stopTracking()
    }

    fun scrollToTop() {
        binding.footerSection.scrollView.scrollTo(0, 0)
    }

    // Step events clear the wait modes that running events set. The pairs are: auto wait and wait
    // end; card change and bind, where bind also clears the tip wait; header wait and notify.
    // Pay-by-card steps and trip runs go to the check-trip stage only.
    private fun applyUiState(uiState: UiState) {
        if (uiState is StepEvent) {
            val stepEvent = uiState.step

            if (stepEvent is StepWaitEnd) {
                (orderProgress as? OrderProgressSearchAuto)?.setCancelWaitMode(false)
                (orderProgress as? OrderProgressAutoConfirm)?.setWaitMode(false)
                fabWaitWidget?.setWaitMode(false)

            } else if (stepEvent is StepBind) {
                bottomSheetDialogOrderInfo.setPanelVisible(false)
                binding.tipsButton.setWaitMode(false)

            } else if (stepEvent is StepNotify) {
                binding.headerSection.headerButton.setWaitMode(false)

            } else if (stepEvent is StepPayByCard) {
                (orderProgress as? OrderProgressCheckTrip)?.onPayByCard(stepEvent)
            }

        } else if (uiState is RunningEvent) {
            val runningType = uiState.runningType

            if (runningType is RunningTypeAutoWait) {
                (orderProgress as? OrderProgressAutoConfirm)?.setWaitMode(true)
                fabWaitWidget?.setWaitMode(true)
                (orderProgress as? OrderProgressSearchAuto)?.setCancelWaitMode(true)

            } else if (runningType is RunningTypeCardChange) {
                bottomSheetDialogOrderInfo.setPanelVisible(true)

            } else if (runningType is RunningTypeTip) {
                binding.tipsButton.setWaitMode(true)

            } else if (runningType is RunningTypeHeaderWait) {
                binding.headerSection.headerButton.setWaitMode(true)

            } else if (runningType is RunningTypeTrip) {
                (orderProgress as? OrderProgressCheckTrip)?.onPaymentFinished()
            }
        }
    }
}
