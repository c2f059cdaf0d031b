/*
 * Runs the order-composing screen: it draws the composing order's addresses, options, wishes,
 * payment and agreement text over a map with route and nearby-auto markers, and turns button taps
 * into order creation. Redraws come from onResume and from EventBus handlers. Each funnels into
 * onUpdateDisplayState, which rebinds every section from the composing order held by the service
 * locator. While the screen is resumed, a main-thread handler rechecks the order every 6 seconds.
 * Results arrive as OrderRefEvent and go through handleCheckOrderResult, which consumes the state
 * and shows dialogs or continues creation. createOrder asks the composing manager for the next
 * step and reacts to it, often calling itself again with createOrder(false).
 */
package lime.taxi.key.lib.ngui

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.order.AddressMissingStep
import app.order.AddressToStep
import app.order.BonusOfferStep
import app.order.CouponOfferStep
import app.order.EstimateMissingStep
import app.order.FeaturesStep
import app.order.FirstRunStep
import app.order.FormDataStep
import app.order.EmptyCheckResult as OrderOkStep
import app.order.PredlagDogovorStep
import app.order.ReadyStep
import app.order.TimeOutIncrStep
import app.ui.binding.OrderSummaryBinding
import de.greenrobot.event.EventBus
import app.log.AppLog as AppLogger
import app.log.MapCompat
import app.log.ViewUtils
import util.findSingle
import util.setChildrenEnabled
import util.setVisible
import lime.taxi.key.lib.dao.ComposingOrderData
import lime.taxi.key.lib.ngui.address.NullAddress
import lime.taxi.key.lib.ngui.address.provider.AddressProvider
import lime.taxi.key.lib.ngui.choosepayment.BottomSheetChoosePayment
import lime.taxi.key.lib.ngui.choosepayment.IParentBottomSheetChooseOnMap
import lime.taxi.key.lib.ngui.formdata.FormDataManager
import lime.taxi.key.lib.ngui.infomessage.frmAlertMessage
import lime.taxi.key.lib.ngui.suggest.SearchMode
import lime.taxi.key.lib.ngui.suggest.SearchModeOne
import lime.taxi.key.lib.ngui.suggest.SearchModeTwo
import lime.taxi.key.lib.ngui.utils.AlertUtils
import lime.taxi.key.lib.ngui.utils.DialogBtnData
import lime.taxi.key.lib.ngui.utils.MapWithMarkersHelper
import lime.taxi.key.lib.ngui.utils.PayTypeHelper
import lime.taxi.key.lib.ngui.utils.SnackbarUtils
import lime.taxi.key.lib.ngui.utils.debounce.setOnClickListenerDebounce
import lime.taxi.taxiclient.webAPIv2.ParamPoint
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style
import res.StringRes
import events.OrderStateChangedEvent as OrderRefEvent
import events.RunningEvent
import events.UiState as RunningStatus
import events.RunningType
import events.RunningTypeA
import events.RunningTypeB
import events.StepEvent
import steps.ErrorListAltStep
import steps.ErrorStep
import steps.FormStep
import steps.NoCheckStep
import steps.ResultStep
import steps.StepBase
import steps.SuccessStep
import steps.TimeoutStep

class frmMainWithMap : AbstractBaseMapFragment<OrderSummaryBinding>(OrderSummaryBinding::inflate),
    IParentBottomSheetChooseOnMap {
    /**
     * Read from the arguments in onCreateView. The state lookup, the payment sheet and the
     * searching-for-auto screen are all keyed by it, so reading it before onCreateView throws.
     */
    private lateinit var orderRefId: String
    /**
     * Deferred so the provider is read from settings on first use only; the addressProvider
     * property below delegates to it.
     */
    private val addressProviderLazy: Lazy<AddressProvider> = lazy {
        serviceLocator.settings.addressProvider
    }
    private var markersHelper: MapWithMarkersHelper? = null
    /**
     * Set by the two create buttons just before createOrder. It picks the running type passed to
     * start and decides whether tryCreateOrder opens auto search; every resume sets it back to
     * false.
     */
    private var chooseAutoMode: Boolean = false
    /**
     * Ident of the address slot whose suggest screen openSuggest last opened.
     */
    private var selectedIdent: String? = null
    private val composingStateManager
        get() = serviceLocator.orderData
    /**
     * Held so onDestroyView can dismiss it together with the view.
     */
    private var bonusDialog: AlertDialog? = null
    private var paymentSheet: BottomSheetChoosePayment? = null
    private var wishesSheet: BottomSheetOrderWishesFragment? = null
    /**
     * Set by restorePaymentSheetOnResume and cleared in onResume once the sheet is shown there.
     */
    private var paymentPendingOnResume: Boolean = false

    /**
     * Returns the cached sheet or creates one for this order and caches it, so repeated taps reuse
     * one instance and handleCheckOrderResult can forward state to it.
     */
    private fun ensurePaymentSheet(): BottomSheetChoosePayment {
        val existing = paymentSheet
        if (existing != null) return existing
        val sheet = BottomSheetChoosePayment.newInstance(orderRefId)
        paymentSheet = sheet
        return sheet
    }

    private val addressProvider: AddressProvider by addressProviderLazy

    /**
     * Non-null asserted, so this screen needs the controller to hold a composing order whenever it
     * reads order data.
     */
    private val orderData: ComposingOrderData get() = serviceLocator.orderController.composingOrder!!

    /**
     * StepEvent with an ErrorStep or StepBase re-enables the header and clears both wait flags.
     * RunningTypeB disables the header and sets the create-order wait flag, and RunningTypeA sets
     * the choose-auto one; anything else leaves the UI as it is. Example: btnChooseAuto sets
     * chooseAutoMode, createOrder starts with RunningTypeA, and the next event here puts the
     * choose-auto button into wait mode.
     */
    private fun updateWaitMode(status: RunningStatus) {
        when (status) {
            is StepEvent -> {
                when (val step = status.step) {
                    is ErrorStep, is StepBase -> {
                        binding.headerLayout.setChildrenEnabled(true)
                        binding.createOrderButton.waitModeBtnCreateOrder = false
                        binding.createOrderButton.waitModeBtnChooseAuto = false
                    }

                    else -> {}
                }
            }

            is RunningEvent -> {
                when (status.runningType) {
                    is RunningTypeB -> {
                        binding.headerLayout.setChildrenEnabled(false)
                        binding.createOrderButton.waitModeBtnCreateOrder = true
                    }

                    is RunningTypeA -> {
                        binding.headerLayout.setChildrenEnabled(false)
                        binding.createOrderButton.waitModeBtnChooseAuto = true
                    }

                    else -> {}
                }
            }

            else -> {}
        }
    }

    /**
     * The helper is created before the async map call so onMapReady and updateMapMarkers can use
     * it.
     */
    private fun initMap() {
        markersHelper = MapWithMarkersHelper(mapView)
        mapView.getMapAsync(::onMapReady)
        mapView.setOnTouchListener(::onMapTouch)
    }

    /**
     * Returns if the callback arrives after the fragment is detached. A map without a style loads
     * one from the resource URL and finishes in onMapStyleLoaded; a styled map only gets its
     * controls disabled. Padding is set either way from the measured header height.
     */
    private fun onMapReady(map: MapLibreMap) {
        if (!isAdded) {
            return
        }
        if (map.style == null) {
            map.setStyle(resources.getString(StringRes.map_style_url)) { style: Style ->
                onMapStyleLoaded(map, style)
            }
        } else {
            MapCompat.disableUiControls(map.uiSettings)
        }
        updateMapPadding()
    }

    /**
     * Markers are drawn only once the style exists, since the helper draws onto it.
     */
    private fun onMapStyleLoaded(map: MapLibreMap, style: Style) {
        updateMapMarkers()
        MapCompat.disableUiControls(map.uiSettings)
    }

    /**
     * On finger lift the align button is shown. Returning false lets the map still handle the
     * gesture.
     */
    private fun onMapTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) binding.fab.resetAnimation()
        return false
    }

    /**
     * Stops when getLastShowedCostData gives null. Otherwise the dialog shows pair.second, and
     * confirming stores pair.first as the last shown cost, then calls createOrder with the
     * form-data check off.
     */
    private fun showCostChangedAlert() {
        val pair = orderData.getLastShowedCostData(
            requireContext(),
            serviceLocator.settings.formatters.configProvider
        ) ?: return
        AlertUtils.showCostDialog(
            orderData,
            pair.second
        ) {
            orderData.setLastShowedCost(pair.first)
            createOrder(false)
        }
            .show(parentFragmentManager, null)
    }

    /**
     * Does nothing when detached or when the sheet is already added, so repeated taps cannot stack
     * it.
     */
    private fun showPaymentSheet() {
        if (!isAdded) return
        val sheet = ensurePaymentSheet()
        if (sheet.isAdded) return
        sheet.show(childFragmentManager, BottomSheetChoosePayment.getTag())
    }

    private fun onPaymentRequested() {
        showPaymentSheet()
    }

    private val handler = Handler(Looper.getMainLooper())

    /**
     * removeCallbacksAndMessages(null) clears everything pending on the handler, so only one timer
     * chain exists. It then starts an async check and schedules onCheckTimer 6000 ms later. When
     * not resumed it returns at once, and onResume restarts the loop.
     */
    private fun scheduleOrderCheck() {
        AppLogger.trace()
        if (!isResumed) return

        handler.removeCallbacksAndMessages(null)
        orderData.checkOrderParamsAsyncWithoutNullable()
        handler.postDelayed(this::onCheckTimer, 6000)
    }

    /**
     * Reschedules only while resumed; after a pause the chain ends at this tick.
     */
    private fun onCheckTimer() {
        if (isResumed) scheduleOrderCheck()
    }

    /**
     * Auto search opens only if a check response exists, choose-auto is enabled in config, the
     * response is not ispredvar and chooseAutoMode is set. Otherwise toAutoId is cleared, a
     * message found by findSingle is shown instead of creating, and without one finishCreate runs.
     */
    private fun tryCreateOrder() {
        AppLogger.trace()
        AppLogger.debug("frmMain tryCreateOrder")
        val respCheckOrder = orderData.respCheckOrder
        if (respCheckOrder != null && serviceLocator.settings.currentConfig.isChooseAutoEnabled && !respCheckOrder.ispredvar && chooseAutoMode) {
            AppLogger.debug("frmMain there are nearest autos")
            (activity as frmRedirect).openSearchingForAuto(orderRefId)
        } else {
            AppLogger.trace()
            AppLogger.debug("frmMain tryCreateOrderOnServer")
            orderData.toAutoId = null
            serviceLocator.alertMessagesManager.alertMessages.value?.findSingle()?.let {
                addFragment(frmAlertMessage.newInstance(it))
                return
            }
            composingStateManager.finishCreate()
        }
    }

    private fun updateAddresses() {
        AppLogger.debug("call updateAddreses")
        binding.addresses.bind(orderData)
        AppLogger.debug("end updateAddreses")
    }

    /**
     * Skips when not started, since views may not be ready. It rebinds addresses, markers, wishes,
     * options, home button, payment, create button and agreement text from orderData.
     */
    private fun onUpdateDisplayState() {
        if (!isStarted) {
            return
        }
        AppLogger.debug("call onUpdateDisplayState (this.isStarted()=$isStarted)")
        updateAddresses()
        updateMapMarkers()
        binding.wishes.updateTitle()
        binding.options.updateOptions(orderData.respCheckOrder?.estimCostList)
        actionBarHolder?.setHomeEnabled(true)
        updatePaymentType()
        AppLogger.debug("end onUpdateDisplayState")
        binding.createOrderButton.bind(orderData)
        updateAgreementText()
    }

    /**
     * Does nothing until the helper exists. Missing track coordinates become an empty list.
     * startOrderAnimation is evaluated before || changed, so it always runs even when
     * setAddressPoints already reported a change. Any change hides the align button.
     */
    private fun updateMapMarkers() {
        markersHelper?.let { helper ->
            val coordsLatLng = toLatLngList(orderData.respCheckOrder?.coords)
            val addresses = orderData.addressList
            val matchedPoints = helper.matchAddressesToTrack(addresses, coordsLatLng)
            var changed = helper.setAddressPoints(matchedPoints)
            changed = helper.startOrderAnimation(coordsLatLng, matchedPoints) || changed
            orderData.respCheckOrder?.nearestAutos?.let { autos ->
                helper.updateAutos(autos)
            }
            if (changed) {
                binding.fab.resetPosition()
            }
        }
    }

    /**
     * The bottom offset equals the header height measured at full screen width.
     */
    private fun updateMapPadding() {
        val helper = markersHelper ?: return
        helper.setBottomOffset(bottomContentHeight)
    }

    /**
     * Reads order_agreement_text_html from the check-order form data. When it is a String, the
     * parsed HTML gets web links and LinkMovementMethod so they can be tapped. If either lookup
     * gives null, the view is hidden and its old text stays.
     */
    private fun updateAgreementText() {
        val spanned: Spanned? = when (val params = FormDataManager.getCheckOrderFormData()) {
            null -> null
            else -> when (val html = params["order_agreement_text_html"] as? String) {
                null -> null
                else -> HtmlCompat.fromHtml(html, 0).apply {
                    val modified = SpannableString(this)
                    ViewUtils.addWebLinks(modified)
                    binding.totalText.text = modified
                    binding.totalText.movementMethod = LinkMovementMethod
                        .getInstance()
                }
            }
        }
        binding.totalText.setVisible(spanned != null)
    }

    /**
     * couponInfo is the last coupon in config whose idx equals orderData.couponId, and null when
     * no coupon id is set. lastPaymentVariant 2 with a predlagdogovorid binds contract payment.
     * Variant 3 binds the card, filling orderData.card from the last used card when empty.
     * Anything else binds the placeholder.
     */
    private fun updatePaymentType() {
        PayTypeHelper.normalizePaymentType(orderData)
        val userInfo = serviceLocator.settings.userInfo
        val couponList = serviceLocator.settings.currentConfig.couponList
        val couponInfo = orderData.couponId
            ?.let { couponList }
            ?.lastOrNull { it -> orderData.couponId != null && it.idx != null && orderData.couponId == it.idx }
        if (userInfo.lastPaymentVariant == 2 && orderData.respCheckOrder != null && orderData.respCheckOrder?.predlagdogovorid != null) {
            PayTypeHelper.bindContractPayment(
                binding.payItem,
                orderData.respCheckOrder
            )
            return
        }
        if (userInfo.lastPaymentVariant == 3) {
            if (orderData.card == null) orderData.card = userInfo.lastCardUsed
            PayTypeHelper.bindCardPayment(binding.payItem, orderData.card, couponInfo, orderData)
            return
        }
        PayTypeHelper.bindPaymentPlaceholder(binding.payItem, couponInfo, orderData)
    }

    /**
     * Fits the camera to route and markers, then hides the align button.
     */
    private fun alignMap() {
        markersHelper?.fitCameraToContent()
        binding.fab.resetPosition()
    }

    private fun setChooseAutoMode() {
        chooseAutoMode = true
        createOrder()
    }

    private fun setCreateOrderMode() {
        chooseAutoMode = false
        createOrder()
    }

    /**
     * Returns when not started or when no state exists for this order. While the payment sheet is
     * resumed it gets the state instead, and this screen neither consumes nor shows anything. The
     * three when blocks below each check one type and each consumes the state when it matches.
     * Example: a SuccessStep is consumed and triggers createOrder(false).
     */
    private fun handleCheckOrderResult() {
        if (!isStarted) return
        val caseManager = serviceLocator.orderController.orderController
        val state = caseManager.getStateForRefId(orderRefId) ?: return
        if (paymentSheet?.isResumed == true) {
            paymentSheet?.handleComposingState()
            return
        }
        when (val statusEvent = state.state) {
            is RunningEvent -> {
                updateWaitMode(statusEvent)
            }

            is StepEvent -> {
                updateWaitMode(statusEvent)
                val st = statusEvent.step ?: return
                when (st) {
                    is StepBase -> {
                        state.consume()
                        when (st) {
                            is SuccessStep -> {
                                createOrder(false)
                            }

                            is TimeoutStep -> {
                                SnackbarUtils.show(requireView(), StringRes.error_common)
                            }

                            else -> {}
                        }
                    }

                    else -> {}
                }
                when (st) {
                    is ErrorStep -> {
                        state.consume()
                        when (st) {
                            is ErrorListAltStep -> {
                                // Only the first error is shown. Code "04" opens the cost dialog;
                                // other codes show title and message, with the common error text
                                // when the message is null.
                                val error = st.errors.first()
                                if (error.code == "04") {
                                    showCostChangedAlert()
                                } else {
                                    val title = error.title
                                    val message = error.message ?: getString(StringRes.error_common)
                                    AlertUtils.showMessageWithTitle(title, message)
                                        .show(parentFragmentManager, null)
                                }
                            }

                            is NoCheckStep -> {
                                SnackbarUtils.show(requireView(), StringRes.error_common)
                            }

                            else -> {}
                        }
                    }

                    else -> {}
                }
                when (st) {
                    is ResultStep -> {
                        state.consume()
                        when (st) {
                            is FormStep -> {
                                actionBarHolder?.setHomeEnabled(true)
                                actionBarHolder?.clearState()
                            }

                            else -> {}
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Null input gives an empty list, so marker code never sees null.
     */
    private fun toLatLngList(pointList: List<ParamPoint>?): List<LatLng> =
        pointList?.map { LatLng(it.lat, it.lon) } ?: emptyList()

    /**
     * While the create button is in wait mode, back is consumed and the screen stays. Otherwise
     * the address cache is cleared before the base handling.
     */
    override fun onBackPressed(): Boolean {
        if (binding.createOrderButton.isWaitMode) {
            return true
        }
        addressProvider.clearCache()
        return super.onBackPressed()
    }

    /**
     * Measuring at exact screen width and unspecified height gives the header's full wanted height
     * even before layout. Each read runs a measure pass.
     */
    val bottomContentHeight: Int
        get() {
            binding.headerLayout.measure(
                View.MeasureSpec.makeMeasureSpec(resources.displayMetrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            return binding.headerLayout.measuredHeight
        }

    /**
     * The position is stored in the shared companion field, and onViewCreated reopens the suggest
     * from it after view recreation. Positions 1 and 2 use SearchModeTwo, flagged true for 1;
     * others use SearchModeOne with that slot's ident, which must be non-null. Example: llAdd with
     * two addresses adds one and calls openSuggest(3).
     */
    fun openSuggest(position: Int) {
        addressProvider.clearCache()
        suggestState = StateSuggestShowed(position).also { state ->
            val ident = orderData.getNthIdent(position)
            selectedIdent = ident
            val searchMode: SearchMode =
                if (position == 1 || position == 2) SearchModeTwo(position == 1) else SearchModeOne(
                    ident!!
                )
            addFragment(addressProvider.searchAddress("top", searchMode))
        }
    }

    fun showOptionItem(optionId: Int) {
        val fragment = BottomSheetOptionItemFragment.newInstance(optionId)
        if (!fragment.isAdded) {
            fragment.show(parentFragmentManager, BottomSheetOptionItemFragment.getTag())
        }
    }

    /**
     * Stored so dismissWishesSheet can close it; setWishesSheetShown(false) drops the reference.
     */
    fun showOrderWishes() {
        val fragment = BottomSheetOrderWishesFragment()
        if (!fragment.isAdded) {
            fragment.show(childFragmentManager, BottomSheetOrderWishesFragment.tag)
        }
        wishesSheet = fragment
    }

    fun showOrderComment() {
        frmBottomOrderComment().show(parentFragmentManager, frmBottomOrderComment.tag)
    }

    /**
     * 3001 is the request code given to the address list sheet at setTargetFragment. Its result
     * code carries the address position to open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3001) {
            openSuggest(resultCode)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base inflates the view first; a missing order id argument throws here.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        orderRefId = requireArguments().getString(PARAM_ORDER_REF_ID)!!
        return view
    }

    /**
     * Releases the helper and the touch listener and hides the action bar buttons. The shared
     * suggest state is dropped unless setKeepSuggest(true) was called, and that flag resets each
     * time, so it covers one destroy only.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        markersHelper?.destroy()
        markersHelper = null
        mapView.setOnTouchListener(null)
        actionBarHolder?.run {
            setRightButtonVisibility(View.GONE)
            setLeftButtonVisibility(View.GONE)
        }
        if (!keepSuggestState) {
            suggestState = null
        }
        keepSuggestState = false
        bonusDialog?.dismiss()
    }

    // Asks for the payment sheet to be shown again on the next resume.
    override fun restorePaymentSheetOnResume() {
        paymentPendingOnResume = true
    }

    /**
     * A result that arrived while paused is handled first. Then the mode resets, the screen
     * redraws, the controller is notified, the check loop restarts and a requested payment sheet
     * reopens unless already added.
     */
    override fun onResume() {
        super.onResume()
        handleCheckOrderResult()
        chooseAutoMode = false
        onUpdateDisplayState()
        serviceLocator.orderController.orderController.run {
            notifyOrderCreatedAsync(orderRefId)
        }
        scheduleOrderCheck()
        if (paymentPendingOnResume && paymentSheet?.isAdded != true) {
            paymentPendingOnResume = false
            showPaymentSheet()
        }
        binding.addresses.bind(orderData)
        checkUserAgreement()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restoring is switched off before any listener wiring.
        serviceLocator.orderController.orderController.setRestoring(false)
        actionBarHolder?.setRightButtonVisibility(View.VISIBLE)
        actionBarHolder?.setLeftButtonVisibility(View.VISIBLE)
        initMap()
        binding.addresses.binding.llFrom.setOnClickListenerDebounce {
            openSuggest(1)
        }
        // With more than two addresses the list sheet opens and returns a position through
        // onActivityResult; otherwise the destination suggest opens.
        binding.addresses.binding.llTo.setOnClickListenerDebounce {
            if (orderData.addressList.size > 2) {
                BottomSheetOrderAddressFragment().apply {
                    setTargetFragment(this@frmMainWithMap, 3001)
                }.show(
                    requireActivity().supportFragmentManager,
                    "bottomSheetOrderAddressFragment"
                )
            } else {
                openSuggest(2)
            }
        }
        // Looks at the slot with index equal to the address count and asserts it exists. A
        // NullAddress there acts as a tap on the destination. Otherwise a slot is added: a null
        // result shows an error, and a new slot opens suggest at the new size.
        binding.addresses.binding.llAdd.setOnClickListenerDebounce {
            val address = orderData.getAddressByIdent(
                orderData.getNthIdent(
                    orderData.addressList.size
                )
            )!!
            when (address.address) {
                is NullAddress -> {
                    binding.addresses.binding.llTo.callOnClick()
                }

                else -> {
                    val nth = orderData.addAddress()
                    if (nth != null) {
                        openSuggest(orderData.addressList.size)
                    } else {
                        SnackbarUtils.show(view, StringRes.error_add_address)
                    }
                }
            }
        }
        binding.options.setParams(this)
        binding.wishes.setParams(this)
        binding.payItem.setOnClickListenerDebounce {
            onPaymentRequested()
        }
        binding.createOrderButton.binding.btnCreateOrder.setOnClickListenerDebounce {
            setCreateOrderMode()
        }
        binding.createOrderButton.binding.btnChooseAuto.setOnClickListenerDebounce {
            setChooseAutoMode()
        }
        binding.fab.setOnClickListenerDebounce {
            alignMap()
        }
        // The sticky map event is removed so a later subscriber does not receive it again.
        EventBus.getDefault().getStickyEvent(frmFromMap.EventUpdateDisplayFromMap::class.java)?.let {
            EventBus.getDefault().removeStickyEvent(it)
        }
        // Reopens a suggest that survived view recreation.
        suggestState?.position?.let { openSuggest(it) }
    }

    /**
     * The running type is taken from chooseAutoMode before asking prepareCreate for the next step.
     * An EstimateMissingStep starts a run of that type, which drives wait mode later.
     * AddressMissingStep also flags the from-address before redrawing. The coupon and bonus
     * branches re-enter creation with createOrder(false).
     */
    fun createOrder(needCheckFormData: Boolean = true) {
        val runningType = if (chooseAutoMode) RunningTypeA() else RunningTypeB()
        when (val templateReqResult =
            composingStateManager.prepareCreate(needCheckFormData)) {
            is ReadyStep -> {
                tryCreateOrder()
            }

            is OrderOkStep -> {}

            is FeaturesStep -> {
                binding.wishes.showUnknownFeaturesDialog(true)
            }

            is FirstRunStep -> {
                SnackbarUtils.show(requireView(), StringRes.error_common)
            }

            is FormDataStep -> {
                binding.wishes.binding.body.callOnClick()
            }

            is EstimateMissingStep -> {
                composingStateManager.start(runningType)
            }

            is PredlagDogovorStep -> {
                // Asserts that a check response exists in order to read its comment.
                SnackbarUtils.showInfo(
                    requireView(),
                    getString(
                        StringRes.contract_offer_comment,
                        orderData.respCheckOrder!!.predlagdogovorcomment
                    )
                )
            }

            is AddressMissingStep -> {
                SnackbarUtils.showWarning(requireView(), getString(StringRes.address_from_check_failed))
                orderData.setAddressFromCheckFailed(true)
                onUpdateDisplayState()
            }

            is AddressToStep -> {
                SnackbarUtils.showWarning(requireView(), getString(StringRes.address_check_failed_to))
                onUpdateDisplayState()
            }

            is TimeOutIncrStep -> {
                showCostChangedAlert()
            }

            is CouponOfferStep -> {
                // Uses bonusPayInfo, or the common error text when bonusInfo is null.
                val bonusInfo = orderData.estimCostInfo.bonusInfo.let {
                    if (it == null) resources.getString(StringRes.error_common) else it.bonusPayInfo
                }
                AlertUtils.createDialog(
                    getString(StringRes.bonus_pay_title),
                    bonusInfo,
                    DialogBtnData(getString(StringRes.bonus_pay_continue)) {
                        createOrder(false)
                    },
                    DialogBtnData(getString(StringRes.bonus_pay_change_payment)) {
                        onPaymentRequested()
                    }
                )
                    .show(parentFragmentManager, null)
            }

            is BonusOfferStep -> {
                bonusDialog = frmUseBonusDialog.buildBonusDialog(requireContext()) { di, i ->
                    onBonusDialogAction(runningType, di, i)
                }
            }

            else -> {}
        }
    }

    fun dismissWishesSheet() {
        wishesSheet?.dismiss()
    }

    /** Called by the wishes sheet; once it closes, the screen no longer keeps it. */
    fun setWishesSheetShown(shown: Boolean) {
        if (!shown) wishesSheet = null
    }

    /** Redraws the screen after the order's wishes changed from the unknown-features dialog. */
    fun refreshMap() {
        onUpdateDisplayState()
    }

    /**
     * Any change to the composing order redraws the screen and the map holder.
     */
    fun onEventMainThread(event: ComposingOrderData.ComposingOrderChangedEvent) {
        onUpdateDisplayState()
        mapHolder.updateMapHolder()
    }

    fun onEventMainThread(event: EventUpdateDisplay) {
        binding.addresses.bind(orderData)
    }

    /**
     * Events for other orders are ignored.
     */
    fun onEventMainThread(event: OrderRefEvent) {
        if (event.orderRefId == orderRefId) {
            handleCheckOrderResult()
        }
    }

    /**
     * Companion fields are shared across instances, so suggest state outlives one fragment's view.
     */
    companion object {
        private const val PARAM_ORDER_REF_ID = "param_order_ref_id"

        fun newInstance(orderRefId: String): frmMainWithMap {
            val args = Bundle().apply {
                putString(PARAM_ORDER_REF_ID, orderRefId)
            }
            return frmMainWithMap().apply {
                arguments = args
            }
        }

        private var keepSuggestState: Boolean = false

        private var suggestState: StateSuggestShowed? = null

        fun setKeepSuggest(keep: Boolean) {
            keepSuggestState = keep
        }

        fun setSuggestState(state: StateSuggestShowed?) {
            suggestState = state
        }
    }

    /**
     * Without a cost estimate it starts a run of the type captured when the dialog was built;
     * otherwise it retries creation without the form-data check.
     */
    private fun onBonusDialogAction(
        runningType: RunningType,
        di: DialogInterface?,
        i: Int
    ) {
        if (orderData.estimCostInfo == null) {
            composingStateManager.start(runningType)
        } else {
            createOrder(false)
        }
    }
}

/** The align button shows once the user moves the map by hand. */
private fun FloatingActionButton.resetAnimation() = show()

/** The map is aligned again, so the align button hides. */
private fun FloatingActionButton.resetPosition() = hide()
