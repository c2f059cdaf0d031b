/*
 * Tracks one order on the client by holding a replaceable OrderState wrapper and sending user
 * actions to whichever concrete state it wraps. The constructor picks the first state from the
 * server's order status. After that, StateCallbacks, passed to every state created here, swaps in
 * notification states on reset, update or payment. Most actions check the inner state's type, emit
 * a RunningEvent, then run a companion task on a new thread that calls the server and reports the
 * outcome as a StepEvent. The car's route is cached with the car index it was loaded for, so
 * getAutoTrack returns it only while that car is still on the order.
 */
package app.order

import app.geocoder.OrderManager
import java.math.BigDecimal
import app.manager.MainStateManager
import lime.taxi.key.lib.dao.notNullErrorMessage
import lime.taxi.key.lib.ngui.ClientApplication
import lime.taxi.key.lib.ngui.utils.OrderChatManager
import lime.taxi.key.lib.ngui.utils.toMarkerLatLng
import lime.taxi.taxiclient.webAPIv2.ParamPoint
import lime.taxi.taxiclient.webAPIv2.ParamReqOrderChange
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo
import m8.OrderInfoProvider
import m8.RefIdProvider
import n8.OrderStateSearching
import app.order.state.AlternativeOfferState
import app.order.state.ArrivedOrderState
import app.order.state.AssignedOrderState
import app.order.state.CompletedOrderState
import app.order.state.ConfirmableOrderState
import app.order.state.EditableOrderState
import org.maplibre.android.geometry.LatLng
import org.maplibre.geojson.Point
import org.maplibre.geojson.utils.PolylineUtils
import app.order2.OrderNotification
import app.order2.OrderPaidByCardNotification
import app.order2.OrderPaidByCashNotification
import app.order2.OrderResetNotification
import app.order2.OrderStateWithNotification
import q7.StringRes
import q8.AlternativeFailed
import q8.AlternativeSucceeded
import q8.ApproveFailed
import q8.ApproveSucceeded
import q8.CancelFailed
import q8.CancelSucceeded
import q8.CardBindFailed
import q8.CardBindNoResponse
import q8.CardBindSucceeded
import q8.OrderChangeError
import q8.OrderChangeFailed
import q8.OrderChangeSucceeded
import q8.RouteLoaded
import r8.ApproveRunning
import r8.CancelRunning
import r8.ChangeAlternateRunning
import r8.PayCardRunning
import statemachine.StateManager as OrderCallbacks
import events.RunningEvent
import events.RunningType
import events.StepEvent
import app.log.Logger

/**
 * The refId passed to BaseOrderState is the key for every server call and MainStateManager call
 * made here, while getRefId2 is delegated to the inner state.
 */
class OrderStateContext(mainStateManager: MainStateManager, refId: String, orderInfo: ParamRespOrderInfo) :
    BaseOrderState(refId), RefIdProvider {

    private val stateManager: MainStateManager = mainStateManager
    /**
     * The one callback object given to every state this context creates, so that state transitions
     * always flow back through replaceState.
     */
    private val listener = StateCallbacks()
    private val logger = Logger.getInstance()

    /**
     * A wrapper whose state property holds the concrete state. Type checks for concrete states
     * look at currentState.state, while OrderStateSearching is checked on the wrapper itself.
     */
    private var currentState: OrderState? = null
    /**
     * Written by loadTrack on a background thread and read by getAutoTrack and updateTrack.
     */
    private var cachedTrack: CachedTrackToAuto? = null
    private val orderChatManager: OrderChatManager = mainStateManager.orderManager.orderChatManager

    /**
     * Status values in neither list, and terminal statuses other than 6, 7 and 63, leave
     * currentState null, so every query then returns its default and every action logs an invalid
     * transition.
     */
    init {
        when {
            ParamRespOrderInfo.executableStatesList.contains(orderInfo.state) ->
                replaceState(OrderStateSearching(listener, orderInfo))
            ParamRespOrderInfo.terminalStatesList.contains(orderInfo.state) -> {
                when (orderInfo.state) {
                    6 ->
                        replaceState(OrderStateWithNotification(OrderPaidByCashNotification(listener, orderInfo)))
                    7 ->
                        replaceState(OrderStateWithNotification(OrderNotification(listener, orderInfo)))
                    63 ->
                        replaceState(OrderStateWithNotification(OrderPaidByCardNotification(listener, orderInfo)))
                }

            }
        }
    }

    /**
     * Each state creation goes through here. The old state is exited before the new one replaces
     * it.
     */
    private fun replaceState(newState: OrderState?) {
        // This is false only for the first state set from init, so building the context neither
        // closes the order nor emits an event.
        val shouldUpdate = currentState != null
        currentState?.exit()
        currentState = newState
        // For every later swap, the order is closed in MainStateManager under this context's
        // refId, and a StepEvent with a null payload is emitted so observers re-read the new
        // state.
        if(shouldUpdate){
            saveRefId(refId)
            emitEvent(StepEvent(null))
        }
    }

    /**
     * Pairs a decoded route with the car index it was loaded for. idx is the cache key that both
     * getAutoTrack and updateTrack compare.
     */
    private data class CachedTrackToAuto(val idx: Int, val track: List<LatLng>) {
        override fun toString(): String {
            return "CashedTrackToAuto(idx=$idx, track=$track)"
        }
    }

    /**
     * Only an AlternativeOfferState reacts; with any other state, resuming does nothing.
     */
    override fun resumeState() {
        (currentState?.state as? AlternativeOfferState)?.dismiss()
    }

    /**
     * Uses Class.isInstance on the inner state. A null wrapper or null inner state gives false.
     */
    fun isInState(clazz: Class<*>): Boolean = currentState?.state?.let {
        it.isInstanceOf(clazz)
    } ?: false

    /**
     * Never returns null. Without an inner state that provides order info, a fresh, default
     * ParamRespOrderInfo is built on each read, so changes to it are lost.
     */
    val currentOrder: ParamRespOrderInfo get() = (currentState?.state as? OrderInfoProvider)?.orderInfo
        ?: ParamRespOrderInfo()

    /**
     * Approval is only accepted once the car has arrived. The RunningEvent is emitted on the
     * caller's thread before the server call starts.
     */
    fun approveOrder() {
        if (currentState?.state is ArrivedOrderState) {
            emitEvent(RunningEvent(ApproveRunning()))
            Thread {
                approveOrderTask(this)
            }.start()
        } else {
            logInvalidTransition("approveOrder not handled by state", currentState?.state)
        }
    }

    /**
     * The cache is served only while its idx equals the current car's autoinfo idx. For example, a
     * track cached for idx 3 becomes invisible once the order reports idx 4, even before a new
     * track is loaded.
     */
    fun getAutoTrack(): List<LatLng> = cachedTrack.let {
        // If both idx values are null (no cache and no car info), the branch is taken but yields
        // an empty list.
        if (it?.idx == currentOrder.autoinfo?.idx) {
            it?.track ?: emptyList()
        } else {
            emptyList()
        }
    }

    /**
     * Uses status 0 when no order info is available, and 0 is not in the fixed set.
     */
    fun canShowChat(): Boolean {
        val orderState = (currentState?.state as? OrderInfoProvider)?.orderInfo?.state ?: 0
        if (orderState == 2 ||
            orderState == 4 ||
            orderState == 7 ||
            orderState == 61
        ) {
            return true
        }
        // Outside the four fixed statuses, chat is shown only if the chat manager observes this
        // status and has at least one unread message for this refId.
        return orderChatManager.observedStates.contains(orderState) &&
                orderChatManager.getUnreadCount(this.refId) > 0
    }

    fun exitState() = currentState?.exit()

    /**
     * Falls back to an empty string when the inner state does not provide a reference.
     */
    override fun getRefId2(): String = (currentState?.state as? RefIdProvider)?.getRefId2() ?: ""

    /**
     * The status line of the order (the order list's row title).
     */
    val statusText: String
        get() = getRefId2()

    /**
     * Whether the order waits for the client: an alternative offer, the assigned car or the
     * started trip to confirm (the order list's row is highlighted).
     */
    val displayInfo: Boolean
        get() = isTimedOut() || canRetry() || isActive()

    // The track is only reloaded when the car has changed
    fun updateTrack(idx: Int?, pointList: List<ParamPoint>) {
        // A null idx never starts a load. It and an unchanged idx both emit RouteLoaded at once,
        // so listeners get the same event in either case.
        if (cachedTrack?.idx != idx && idx != null) {
            Thread {
                loadTrack(pointList, this, idx)
            }.start()
        } else
            emitEvent(StepEvent(RouteLoaded()))

    }

    /**
     * Deactivating the assigned state also makes canRetry false, since canRetry reads that state's
     * isActive.
     */
    override fun onConfirm() {
        (currentState?.state as? AssignedOrderState)?.deactivate()
    }

    /**
     * canRetry, isTimedOut and isActive each ask a different concrete state and return false for
     * any other state; displayInfo combines all three with OR.
     */
    override fun canRetry() = (currentState?.state as? AssignedOrderState)?.isActive() ?: false

    override fun isTimedOut() = (currentState?.state as? AlternativeOfferState)?.hasAlternativeOffer() ?: false
    override fun isActive() = (currentState?.state as? ConfirmableOrderState)?.isReady() ?: false

    /**
     * Stops waiting only in an editable state; elsewhere nothing happens.
     */
    override fun stopWaiting() {
        (currentState?.state as? EditableOrderState)?.abort()
    }

    /**
     * Cancellation and changeOrder share the same precondition: the inner state must be editable.
     */
    fun cancelOrder() {
        if (currentState?.state is EditableOrderState) {
            emitEvent(RunningEvent(CancelRunning()))
            Thread {
                cancelOrderTask(this)
            }.start()
        } else {
            logInvalidTransition("orderCanceledByUser not handled by state", currentState?.state)
        }
    }

    /**
     * The chosen alternative state is captured here, so the background task uses its refId even if
     * currentState is replaced meanwhile.
     */
    fun changeOption(lastShowedCost: BigDecimal) {
        val alternateState = currentState?.state as? AlternativeOfferState
        if (alternateState != null) {
            emitEvent(RunningEvent(ChangeAlternateRunning()))
            Thread {
                changeAlternateTask(this, alternateState, lastShowedCost)
            }.start()
        } else {
            logInvalidTransition("changeOrderOptionToAlternate not handled by state", currentState?.state)
        }
    }

    /**
     * Card payment is accepted only once the order is completed. The outcome arrives later as a
     * card-bind StepEvent.
     */
    fun payByCard(bindingId: String, cardId: Int) {
        val completedState = currentState?.state as? CompletedOrderState
        if (completedState != null) {
            emitEvent(RunningEvent(PayCardRunning()))
            Thread {
                payByCardTask(completedState, bindingId, cardId, this)
            }.start()
        } else {
            logInvalidTransition("payByCard not handled by state", currentState?.state)
        }
    }

    /**
     * Marks the completed order as paid by card locally and swaps to the paid-by-card notification
     * through the callbacks.
     */
    fun onCardPaid() {
        val completedState = currentState?.state as? CompletedOrderState
        if (completedState != null) {
            val orderInfo = completedState.orderInfo
            // 63 is the same status that init maps to the paid-by-card notification, so a
            // recreated context shows the same state.
            orderInfo.state = 63
            listener.onPaidByCard(orderInfo)
        } else {
            logInvalidTransition("payByCardOnServerSuccess not handled by state", currentState?.state)
        }
    }

    /**
     * Requires an arrived order. The arrived state's info is copied into the wrapper only when the
     * wrapper is an OrderStateSearching, but the payment flow starts in either case.
     */
    fun confirmAuto() {
        val serverState = currentState?.state as? ArrivedOrderState
        if (serverState != null) {
            val searchingState = currentState as? OrderStateSearching
            searchingState?.setOrderInfo(serverState.orderInfo)
            stateManager.orderManager.paymentFlow.start()
        } else {
            logInvalidTransition("confirmAuto not handled by state", currentState?.state)
        }
    }

    /**
     * Unlike card payment, the local switch to the paid-by-cash state does not wait for the
     * server: the request thread starts and the state is replaced right away.
     */
    fun payByCash() {
        val completedState = currentState?.state as? CompletedOrderState
        if (completedState != null) {
            Thread {
                payByCashTask(this)
            }.start()
            val orderInfo = completedState.orderInfo
            // Status 6 matches the init branch for the paid-by-cash notification.
            orderInfo.state = 6
            listener.onPaidByCash(orderInfo)
        } else {
            logInvalidTransition("payByCash not handled by state", currentState?.state)
        }
    }

    /**
     * Only a searching wrapper takes new server info; notification states ignore it.
     */
    fun updateOrderInfo(orderInfo: ParamRespOrderInfo) {
        (currentState as? OrderStateSearching)?.applyOrderInfo(orderInfo)
    }

    /**
     * The caller chooses which RunningType to emit, so different edits can show different
     * progress, while the server call is the same.
     */
    fun changeOrder(param: ParamReqOrderChange, runningType: RunningType) {
        if (currentState?.state is EditableOrderState) {
            emitEvent(RunningEvent(runningType))
            Thread {
                changeOrderTask(param, this)
            }.start()
        } else {
            logInvalidTransition("changeOrder not handled by state", currentState?.state)
        }
    }

    /**
     * A timeout confirms a confirmable state automatically; other states ignore it.
     */
    override fun notifyTimeout() {
        (currentState?.state as? ConfirmableOrderState)?.confirm()
    }

    /**
     * Like updateOrderInfo, only a searching wrapper accepts the time value.
     */
    fun updateTime(l: Long) {
        val currentState = this.currentState
        (currentState as? OrderStateSearching)?.setTime(l)
    }

    /**
     * Converts decoded GeoJSON points to MapLibre LatLng, keeping their order.
     */
    private fun toLatLngList(list: List<Point>) = mutableListOf<LatLng>().apply {
        list.forEach {
            add(LatLng(it.latitude(), it.longitude()))
        }
    }

    private inline fun Any?.isInstanceOf(c: Class<*>): Boolean = c.isInstance(this)

    /**
     * Used by every guarded action when the current state does not allow it; nothing is thrown and
     * no event is emitted.
     */
    private fun logInvalidTransition(s: String, o: Any?) {
        logger.error("Invalid Transition in state $o message: $s")
    }

    /**
     * Despite the name, this closes the order in MainStateManager for the given refId.
     */
    private fun saveRefId(refId: String) {
        stateManager.closeOrder(refId)
    }

    /**
     * Bridges state objects to MainStateManager and to replaceState. Every state here gets this
     * one instance as its callbacks.
     */
    private inner class StateCallbacks: OrderCallbacks {

        override fun closeOrder(refId: String) {
            stateManager.closeOrder(refId)
        }

        override fun openOrder(refId: String) {
            stateManager.openOrder(refId)
        }

        /**
         * The refId comes from the enclosing context, so states cannot set the flag for another
         * order.
         */
        override fun setOrderFlag(flag: Boolean) {
            stateManager.setOrderFlag(refId, flag)
        }

        /**
         * The status is set to 0 before the reset notification is built, so canShowChat and the
         * notification see status 0.
         */
        override fun onOrderReset(orderInfo: ParamRespOrderInfo) {
            orderInfo.state = 0
            replaceState(OrderStateWithNotification(OrderResetNotification(listener, orderInfo)))
        }

        override fun onOrderUpdated(orderInfo: ParamRespOrderInfo) {
            replaceState(OrderStateWithNotification(OrderNotification(listener, orderInfo)))
        }

        override fun onPaidByCard(orderInfo: ParamRespOrderInfo) {
            replaceState(OrderStateWithNotification(OrderPaidByCardNotification(listener, orderInfo)))
        }

        override fun onPaidByCash(orderInfo: ParamRespOrderInfo) {
            replaceState(OrderStateWithNotification(OrderPaidByCashNotification(this, orderInfo)))
        }

        /**
         * Passes the info through to MainStateManager unchanged, including null.
         */
        override fun updateOrder(info: ParamRespOrderInfo?) {
            stateManager.updateOrder(info)
        }

    }

    companion object {

        /**
         * Runs on a worker thread. No response emits CardBindNoResponse; otherwise an error
         * message means CardBindFailed and none means CardBindSucceeded.
         */
        private fun payByCardTask(
            completedState: CompletedOrderState,
            bindingId: String,
            cardId: Int,
            context: OrderStateContext
        ) {
            val response = OrderManager.getInstance().payBindCard(
                completedState.orderInfo.refId,
                bindingId,
                cardId
            )
            when {
                response == null -> context.emitEvent(StepEvent(CardBindNoResponse()))
                // When success is 0, the task returns at once: no step event is emitted and the
                // payment flow is not finished.
                response.success == 0 -> return
                else -> {
                    response.errorMessage?.let {
                        context.emitEvent(StepEvent(CardBindFailed(it)))
                    } ?: context.emitEvent(StepEvent(CardBindSucceeded()))
                }
            }
            // Reached after no response and after either outcome of a response with nonzero
            // success.
            context.stateManager.orderManager.paymentFlow.finish()
        }

        /**
         * The server result is not read; the local state switch to paid-by-cash is already done by
         * payByCash.
         */
        private fun payByCashTask(context: OrderStateContext) {
            context.stateManager.orderManager.payBindCash(context.refId)
        }

        /**
         * The boolean from the server call alone decides between ApproveSucceeded and
         * ApproveFailed; the state is not changed here.
         */
        private fun approveOrderTask(context: OrderStateContext) {
            if (OrderManager.getInstance().approveOrderAndNotify(context.refId)) {
                context.emitEvent(StepEvent(ApproveSucceeded()))
            } else {
                context.emitEvent(StepEvent(ApproveFailed()))
            }
        }

        private fun cancelOrderTask(context: OrderStateContext) {
            if (context.stateManager.orderManager.cancelOrder(context.refId)) {
                // The order flag is set before the success event, so listeners reacting to
                // CancelSucceeded already see the flag.
                context.stateManager.setOrderFlag(context.refId, true)
                context.emitEvent(StepEvent(CancelSucceeded()))
            } else {
                context.emitEvent(StepEvent(CancelFailed()))
            }
        }

        /**
         * Three outcomes: no response, a rejected response, or success followed by a refresh of
         * the order info.
         */
        private fun changeAlternateTask(context: OrderStateContext, alternate: AlternativeOfferState, lastShowedCost: BigDecimal) {
            val response = context.stateManager.orderManager.changeOrderOptionToAlternate(alternate.orderInfo.refId, lastShowedCost)
            // With no response there is no server message, so a localized failure text is used
            // both for the event and for the payment flow's error display.
            if (response == null){
                val errorMessage = ClientApplication.getInstance().getString(StringRes.change_option_failed)
                context.emitEvent(StepEvent(AlternativeFailed(errorMessage)))
                context.stateManager.orderManager.paymentFlow.showError(errorMessage)
            } else if (!response.isSuccess){
                val errorMessage = response.notNullErrorMessage
                context.emitEvent(StepEvent(AlternativeFailed(errorMessage)))
                context.stateManager.orderManager.paymentFlow.showError(response.notNullErrorMessage)
            } else {
                // The payment flow is reset before the refresh, so it is reset even if fetching
                // the new order info fails.
                context.stateManager.orderManager.paymentFlow.reset()
                var orderInfo: ParamRespOrderInfo? = null
                // A failed fetch is only logged and leaves orderInfo null, which leads to the
                // plain StepEvent below.
                try {
                    orderInfo = context.stateManager.orderManager.fetchCurrentOrderInfo(
                        alternate.orderInfo.refId
                    )
                } catch (e: Exception) {
                    context.logger.error("Error while updating order info ", e)
                }
                if (orderInfo != null) {
                    context.updateOrderInfo(orderInfo)
                    // The success text is the localized option_changed template filled with the
                    // new option name from the refreshed info.
                    val executionTime = String.format(
                        ClientApplication.getInstance().getString(StringRes.option_changed),
                        orderInfo.estimCostInfo.optionname
                    )
                    context.emitEvent(StepEvent(AlternativeSucceeded(executionTime)))
                } else {
                    // The change succeeded on the server but no fresh info is available, so only a
                    // payload-free step is emitted.
                    context.emitEvent(StepEvent(null))
                }
            }
        }

        /**
         * No response gives OrderChangeError, a rejected one gives OrderChangeFailed with the
         * server message, and an accepted one gives OrderChangeSucceeded.
         */
        private fun changeOrderTask(param: ParamReqOrderChange, context: OrderStateContext) {
            val response = OrderManager.getInstance().changeOrder(param)
            when {
                response == null -> context.emitEvent(StepEvent(OrderChangeError()))
                response.isSuccess -> {
                    // Refreshing the order info is best effort. A null result or an exception
                    // leaves the local info unchanged, but success is still emitted.
                    try {
                        val orderInfo =
                            context.stateManager.orderManager.fetchCurrentOrderInfo(param.refid)
                        if (orderInfo != null)
                            context.updateOrderInfo(orderInfo)
                    } catch (e: Exception) {
                        context.logger.error("Error while updating order info ", e)
                    }
                    context.emitEvent(StepEvent(OrderChangeSucceeded()))
                }
                else -> context.emitEvent(StepEvent(OrderChangeFailed(response.notNullErrorMessage)))
            }

        }

        /**
         * Runs on a worker thread. Uses only the first routing segment and caches nothing when
         * there is no routing or no segment.
         */
        private fun loadTrack(pointList: List<ParamPoint>, context: OrderStateContext, idx: Int) {
            val mapRouting = OrderManager.getInstance().getMapRouting(pointList)
            mapRouting?.segments?.let {
                if (it.isNotEmpty()) {
                    val geometry = context.toLatLngList(
                        PolylineUtils.decode(
                            it[0].geometry?: "",
                            5
                        )
                    )
                    // The first route point is put at the start and the second at the end. When a
                    // segment exists, pointList must therefore have at least two entries.
                    geometry.add(0, pointList[0].toMarkerLatLng())
                    geometry.add(pointList[1].toMarkerLatLng())
                    // The list is stored reversed, so the cached track runs from the second route
                    // point back to the first.
                    context.cachedTrack = CachedTrackToAuto(
                        idx,
                        geometry.reversed()
                    )
                }
            }
            // Emitted whether or not a track was cached, so listeners must call getAutoTrack and
            // handle an empty list.
            context.emitEvent(StepEvent(RouteLoaded()))
        }
    }


}
