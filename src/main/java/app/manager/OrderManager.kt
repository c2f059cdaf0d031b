/*
 * Tracks the order being composed (activeFlow) and the saved orders, each an OrderStateContext
 * keyed by refId in orderMap, plus which refId is current. startNewOrder creates a composing flow;
 * when the server confirms creation, onOrderCreated moves the order into the map, saves it and
 * clears the flow. Map changes run inside runWithWriteLock on mapLock, and saving or restoring
 * holds the lock monitor. Background threads save orders, look up cards and unbind cards, then
 * report back by emitting events on the order's state. Changes of the current order go out on
 * EventBus and to registered AppListeners, and flow changes signal stateNotifier on the main
 * thread.
 */
package app.manager

import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import app.alert.AlertMessageRepository
import de.greenrobot.event.EventBus
import app.info.OrderInfoProvider
import app.log.AppLog
import app.order.BaseOrderState
import app.order.ComposingOrderState as ComposingOrderFlow
import app.order.EmptyCheckResult
import app.order.OrderCheckResult
import app.order.OrderStateAddress as OrderOutputStateAddress
import app.order.OrderState2
import app.order.OrderStateContext
import app.order.event.CardSearchRunning
import events.RunningEvent
import events.RunningType
import events.StepEvent
import app.order.event.UnbindCardRunning
import app.order.state.AlternativeOfferState
import app.order.state.CompletedOrderState
import app.order.state.ConfirmableOrderState
import app.order.state.WaitingForDriverState
import app.order.state.WaitingOrderState
import states.PaidState
import app.order.step.BindCardFailed
import app.order.step.BindCardSucceeded
import app.order.step.CardFound
import app.order.step.CardNotFound
import app.order.step.NoCardBinds
import app.order.step.OrderStateRunningEvent
import app.order2.OrderFormState
import app.order2.OrderNotification
import app.order2.RemovableOrderState
import app.res.StringRes
import app.geocoder.OrderManager as Session
import app.ui.BaseFragment
import app.log.ViewUtils
import lime.taxi.key.lib.dao.ComposingOrderData
import lime.taxi.key.lib.ngui.ClientApplication
import lime.taxi.key.lib.ngui.address.Address
import lime.taxi.key.lib.ngui.address.CustomAddress
import lime.taxi.key.lib.ngui.formdata.FormDataManager
import lime.taxi.taxiclient.webAPIv2.ParamDistrictInfo
import lime.taxi.taxiclient.webAPIv2.ParamEstimCostInfoCheckOrder
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock

//класс- обертка для работы с заказами
class OrderManager(appStateManager: ApplicationManager) : AppState(appStateManager) {

    /**
     * The composing flow. It is null between onOrderCreated and the next startNewOrder, and
     * getComposingState reads it under flowLock.
     */
    private var activeFlow: ComposingOrderFlow? = null
    /**
     * Saved orders keyed by refId. Each value owns the state machine of one order.
     */
    private val orderMap = ConcurrentHashMap<String, OrderStateContext>()
    /**
     * A copy-on-write list, so notifyOrderChanged can iterate while listeners are being added.
     */
    private val listeners = CopyOnWriteArrayList<AppListener>()
    private var restoring = false
    /**
     * Starts empty. startNewOrder, selectOrder, switchToOrder, restoreOrders and removeOrder2 set
     * it.
     */
    private var currentRefId: String = ""
    /**
     * Serialises writing orders to settings and restoring them.
     */
    private val lock = Any()
    private val flowLock = Any()
    /**
     * Held for writing by addOrderToMap, replaceOrder and removeOrder2. getOrderMap takes it for
     * reading.
     */
    private val mapLock: ReadWriteLock = ReentrantReadWriteLock()
    /**
     * Resolved from getInstance on every access rather than cached.
     */
    private val session: Session get() = Session.getInstance()

    //создание пустого заказа или же используем существующий
    fun startNewOrder(data: ComposingOrderData? = null) {
        // Any supplied data gets a fresh UUID, overwriting what it carried. A copied order
        // therefore never reuses the id of the order it came from, for example the blank
        // ComposingOrderData("") passed by replaceOrder.
        data?.let { composingOrderData ->
            composingOrderData.setRefId(newRefId())
        }
        // The flow's init starts its price check; that thread reads the flow through
        // getComposingState(), which waits until the flow is registered here.
        synchronized(flowLock) {
            // Without data, a new ComposingOrderData is built with its own UUID.
            val flow = ComposingOrderFlow(stateDelegate, data ?: ComposingOrderData(newRefId()))
            // Taking currentRefId from the flow's order makes isStartedOrder true right after this
            // call.
            currentRefId = flow.composingOrder!!.refid
            changeOrderState(flow)
        }
        // Listeners receive restoring = true on this path, outside flowLock.
        notifyOrderChanged(true)
    }

    //--------------------- Восстановление заказа
    //флаг для определения процесса восстановления
    fun setRestoring(b: Boolean) {
        // A plain field, set by replaceOrder, tryStartOrder and deep-link handling.
        restoring = b
    }

    fun isRestoring(): Boolean {
        return restoring
    }

    override fun districtChanged(districtInfo: ParamDistrictInfo) {
        context.submitDistrict(districtInfo)
    }

    /**
     * Passing null clears the composing order. Either way the notifier is signalled later on the
     * main thread, not synchronously.
     */
    private fun changeOrderState(flow: ComposingOrderFlow?) {
        activeFlow = flow
        session.postToMain { signalStateNotifier() }
    }

    // записывает в базу данные по заказу
    fun saveOrderAsync(orderInfo: ParamRespOrderInfo? = null) {
        // Each call starts its own thread. The lock in saveOrdersToSettings serialises concurrent
        // saves.
        Thread {
            saveOrdersToSettings(orderInfo)
        }.start()
    }

    private fun saveOrdersToSettings(orderInfo: ParamRespOrderInfo?) {
        synchronized(lock) {
            if (orderInfo != null) {
                // Only an order already in the map is updated. An unknown refId is skipped, but
                // the full save still runs.
                getOrderInfoHolder(orderInfo.refId)?.updateOrderInfo(orderInfo)
            }
            // Writes a snapshot of every map entry's currentOrder, so the stored data always
            // mirrors the whole map, not just the order that changed.
            session.settings.saveLastOrdersData(ArrayList(getOrderMap().values.map { it.currentOrder }))
        }
    }

    //получение состояния заказа по id заказа
    fun getStateForRefId(refId: String): BaseOrderState? {
        // The composing flow wins over a map entry that has the same refId.
        return if (isActiveOrder(refId)) {
            activeFlow
        } else {
            getOrderInfoHolder(refId)
        }
    }

    fun getCurrentRefId(): String {
        return currentRefId
    }

    // The order being composed, or null while there is none (app.geocoder.OrderManager.getOrderData).
    fun getComposingState(): app.order.ComposingStateManager? = synchronized(flowLock) { activeFlow }

    //проверяет, относится ли id к заказу, который сейчас оформляется
    fun isActiveOrder(orderRefId: String): Boolean {
        // False when no flow is being composed.
        return activeFlow?.refId == orderRefId
    }

    //получение заказа по RefId; если заказа нет, возвращается пустой
    fun getOrderInfo(refId: String): ParamRespOrderInfo {
        // A missing order yields a default-built ParamRespOrderInfo instead of null.
        return getOrderInfoHolder(refId)?.currentOrder ?: ParamRespOrderInfo()
    }

    fun isStartedOrder(): Boolean {
        // True only while the current order is the composing one.
        return activeFlow?.refId == currentRefId
    }

    //удаляет заказы в состоянии RemovableOrderState и переключается на текущий заказ
    private fun removeAllOrdersExcept(refId: String) {
        // First pass: every saved order in RemovableOrderState goes through removeOrder2, which
        // may move currentRefId and notify each time. Removing during iteration is allowed on a
        // ConcurrentHashMap.
        for ((_, value) in getOrderMap()) {
            if (value.isInState(RemovableOrderState::class.java)) {
                removeOrder2(value.currentOrder.refId)
            }
        }
        // Persists the map once all removals are done.
        saveOrderAsync()
        // Second pass: the current order, if it is in OrderInfoProvider state, is switched to, and
        // every other order stops waiting. The refId argument is only forwarded to the posted
        // wrapper; state alone decides what is removed.
        for ((key, _) in getOrderMap()) {
            if (key == currentRefId) {
                getOrderInfoHolder(currentRefId)?.takeIf { it.isInState(OrderInfoProvider::class.java) }?.let { holder ->
                    switchToOrder(holder, refId)
                }
            } else {
                getOrderInfoHolder(key)?.stopWaiting()
            }
        }
    }

    private fun switchToOrder(orderContext: OrderStateContext, refId: String) {
        // currentRefId comes from the context's own order, not from the refId argument.
        currentRefId = orderContext.currentOrder.refId
        orderContext.stopWaiting()
        postRefWrapper(refId)
    }

    private fun postRefWrapper(orderRefId: String) {
        EventBus.getDefault().post(ApplicationManager.OrderRefWrapper(orderRefId))
    }

    fun onOrderCreated(orderInfo: ParamRespOrderInfo?) {
        // A local copy keeps the same flow for the whole method, even though changeOrderState
        // below replaces activeFlow.
        val flow = activeFlow
        var handled = false
        if (flow != null) {
            if (orderInfo == null) {
                // With no server reply, the order info is built from the composing data, and its
                // estimated cost, option id and name are logged before the order is stored.
                val info = flow.composingOrder!!.asParamRespOrderInfo(1)
                session.paymentFlow.logEstimate(info.estimCostInfo.cost.toLong(),
                        info.estimCostInfo.optionid, info.estimCostInfo.optionname)
                addOrderToMap(info)
                saveOrderAsync(info)
            } else {
                addOrderToMap(orderInfo)
                saveOrderAsync(orderInfo)
            }
            // After the flow is cleared, getStateForRefId for this refId resolves to the new map
            // entry.
            changeOrderState(null)
            notifyOrderChanged()
            handled = true
        }
        if (!handled) {
            // Only reached when no flow was being composed. The context's current state is
            // reported.
            reportInvalidTransition("creatingOrderOnServerSuccess not handled by state " + context.currentState)
        }
    }

    //удаление заказа на сервере
    private fun removeOrderFromServer(oldRefId: String) {
        session.removeOrderService(oldRefId)
    }

    private fun notifyOrderChanged(restoring: Boolean = false) {
        // Subscribers and listeners get the same currentRefId, in that order.
        EventBus.getDefault().post(ApplicationManager.OrderRef(currentRefId))

        for (listener in listeners) {
            listener.onRedirect(currentRefId, restoring)
        }
    }

    fun replaceOrder(oldRefId: String, restore: Boolean = false) {
        setRestoring(restore)
        // With restore set, the composing flow's data is reused when it is current. Otherwise a
        // saved order in OrderInfoProvider state is copied, and anything else gives blank data.
        val newData = if (restore) {
            val flow = activeFlow
            if (flow != null && flow.refId == currentRefId) {
                flow.composingOrder
            } else {
                getOrderInfoHolder(oldRefId)
                    ?.takeIf { it.isInState(OrderInfoProvider::class.java) }
                    ?.let { orderContext ->
                        val copy = ComposingOrderData("")
                        // The boolean result of copyOrderData is ignored here; the copy is used
                        // either way.
                        ViewUtils.copyOrderData(copy, orderContext.currentOrder)
                        copy
                    } ?: ComposingOrderData("")
            }
        } else {
            ComposingOrderData("")
        }

        // The old order is removed and the new flow started in one write section. The read lock
        // taken inside by getOrderMap is allowed, because a ReentrantReadWriteLock writer may also
        // take its read lock.
        runWithWriteLock(mapLock) {
            cancelOrderNotification(oldRefId)
            startNewOrder(newData)
        }
    }

    fun tryStartOrder(orderInfo: ParamRespOrderInfo): Boolean {
        val oc = ComposingOrderData("")
        // The copy result decides everything: only on success are restoring set and a flow
        // started. The result is returned to the caller.
        val res = ViewUtils.copyOrderData(oc, orderInfo)
        if (res) {
            setRestoring(true)
            startNewOrder(oc)
        }
        return res
    }

    private fun addOrderToMap(res: ParamRespOrderInfo) {
        runWithWriteLock(mapLock) {
            // Replaces any context already stored under the same refId. All contexts share the one
            // callbacks object.
            getOrderMap()[res.refId] = OrderStateContext(callbacks, res.refId, res)
        }
        // A running order keeps its foreground notification up to date through an order service.
        if (ParamRespOrderInfo.executableStatesList.contains(res.state)) {
            session.startOrderService(res.refId)
        }
    }

    fun notifyOrderCreatedAsync(orderRefId: String) {
        Thread {
            // Runs off the main thread. The running step is emitted only when refreshConfig
            // returns true; otherwise nothing is emitted.
            if (Session.getInstance().refreshConfig()) {
                getStateForRefId(orderRefId)?.emitEvent(
                    StepEvent(
                        OrderStateRunningEvent()
                    )
                )
            }
        }.start()
    }

    fun resetState() {
        startNewOrder()
    }

    fun unbindCard(orderRefId: String, bindingId: String) {
        // The running event is emitted on the caller's thread before the network call. The outcome
        // arrives later from the worker thread.
        getStateForRefId(orderRefId)?.emitEvent(RunningEvent(UnbindCardRunning()))
        Thread { unbindCardTask(bindingId, orderRefId) }.start()
    }

    private fun unbindCardTask(bindingId: String, orderRefId: String) {
        val info = session.deleteBindCard2(bindingId)
        // A null response counts as failure.
        if (info != null && info.isSuccess) {
            getStateForRefId(orderRefId)?.emitEvent(StepEvent(BindCardSucceeded()))
        } else {
            getStateForRefId(orderRefId)?.emitEvent(StepEvent(BindCardFailed()))
        }
    }

    //поиск новой привязанной карты, которой ещё нет в сохранённом списке
    fun checkNewCard(orderRefId: String, notify: Boolean) {
        // With notify false the search still runs and can still set the card, but no events are
        // emitted.
        if (notify) {
            getStateForRefId(orderRefId)?.emitEvent(RunningEvent(CardSearchRunning()))
        }
        Thread { findNewCardTask(notify, orderRefId) }.start()
    }

    private fun findNewCardTask(notify: Boolean, orderRefId: String) {
        val listCardBinds = Session.getInstance().settings.listCardBinds
        val cardBinds = Session.getInstance().readCardBindList()
        if (cardBinds != null) {
            // The first server bind whose bindingId is not in the saved list is treated as new.
            // For example, saved [A, B] and server [A, B, C] pick C.
            val newCard = cardBinds.firstOrNull {
                session.settings.getCardByBindingId(listCardBinds, it.bindingId) == null
            }
            if (newCard != null) {
                val userInfo = session.settings.userInfo
                // The new card becomes the last one used, is saved to user info, and is set on the
                // composing order if there is one.
                userInfo.setLastCardUsed(newCard)
                session.settings.setAndSaveUserInfo(userInfo)
                activeFlow?.composingOrder?.setCard(newCard)
                if (notify) {
                    getStateForRefId(orderRefId)?.emitEvent(StepEvent(CardFound()))
                }
                return
            }
            if (notify) {
                getStateForRefId(orderRefId)?.emitEvent(StepEvent(CardNotFound()))
            }
            return
        }
        // A null server list, as opposed to an empty one, is reported as NoCardBinds.
        if (notify) {
            getStateForRefId(orderRefId)?.emitEvent(StepEvent(NoCardBinds()))
        }
    }

    fun isOrderCancellable(orderRefId: String): Boolean {
        val orderContext = getOrderInfoHolder(orderRefId)
        // && binds tighter than ||, so a started composing order makes any refId cancellable.
        // Otherwise the saved order must be in one of the four listed states.
        return isStartedOrder() || orderContext != null
                && (orderContext.isInState(WaitingOrderState::class.java)
                || orderContext.isInState(WaitingForDriverState::class.java)
                || orderContext.isInState(ConfirmableOrderState::class.java)
                || orderContext.isInState(AlternativeOfferState::class.java))
    }

    /**
     * Handed to every flow at creation. Each method forwards to the current activeFlow and falls
     * back to an address state, an EmptyCheckResult or blank data when there is none.
     */
    val stateDelegate: OrderStateDelegate = object : OrderStateDelegate {
        override fun start() {
            activate()
        }

        override fun stateForFragment(fragment: BaseFragment): OrderState2? {
            return activeFlow?.stateForFragment(fragment)
        }

        override fun clearCurrent(orderInfo: ParamRespOrderInfo?) {
            // The orderInfo argument is unused; only the map is re-saved.
            saveOrderAsync()
        }

        override fun startOrderCreation() {
            activeFlow?.startOrderCreation()
        }

        override fun updateFragment(fragment: BaseFragment) {
            activeFlow?.updateFragment(fragment)
        }

        override fun getProgress(): AlertMessageRepository? {
            return activeFlow?.progress
        }

        override fun cloneEstimCost() {
            activeFlow?.cloneEstimCost()
        }

        override fun applyCouponAutomatically(): ParamEstimCostInfoCheckOrder? {
            return activeFlow?.applyCouponAutomatically()
        }

        override fun getOrderState(): OrderState2 {
            return activeFlow?.orderState ?: OrderOutputStateAddress()
        }

        override fun computeNextState(b: Boolean): OrderCheckResult {
            return activeFlow?.computeNextState(b) ?: EmptyCheckResult()
        }

        override fun getComposingOrder(): ComposingOrderData {
            return activeFlow?.composingOrder ?: ComposingOrderData("")
        }

        override fun setAutoId(id: Int) {
            activeFlow?.setAutoId(id)
        }

        override fun startRunning(runningType: RunningType) {
            activeFlow?.startRunning(runningType)
        }
    }

    private fun newRefId(): String {
        // Random UUIDs keep refIds unique across flows and saved orders.
        return UUID.randomUUID().toString()
    }

    /**
     * One shared instance, created on first use by addOrderToMap.
     */
    private val callbacks: SessionCallbacks by lazy { SessionCallbacks() }

    /**
     * Built fresh on each access from a pass over the map.
     */
    val orderListItems: List<OrderInfo>
        get() {
            val items = ArrayList<OrderInfo>()
            for ((key, orderContext) in getOrderMap()) {
                // The first matching case wins: notification state gives the cancel reason or
                // empty, completed or paid gives the completed text, form state gives the
                // formulation count or a default, raw state 8 gives otherCount or a default, and
                // anything else gives the context's own statusText.
                val status = when {
                    orderContext.isInState(OrderNotification::class.java) ->
                        orderContext.currentOrder.cancel_reason ?: ""
                    orderContext.isInState(CompletedOrderState::class.java)
                            || orderContext.isInState(PaidState::class.java) ->
                        getStringRes(StringRes.STATUS_COMPLETED)
                    orderContext.isInState(OrderFormState::class.java) ->
                        getStringRes(
                            FormDataManager.getFormulations(
                                orderContext.currentOrder.estimCostInfo.formId
                            ).let {
                                it?.count ?: StringRes.STATUS_FORM_DEFAULT
                            }
                        )
                    orderContext.currentOrder.state == 8 ->
                        getStringRes(
                            FormDataManager.getFormulations(
                                orderContext.currentOrder.estimCostInfo.formId
                            ).let {
                                it?.otherCount ?: StringRes.STATUS_STATE_8_DEFAULT
                            }
                        )
                    else -> orderContext.statusText
                }
                val info = OrderInfo(key, orderContext.currentOrder.state, status,
                    orderContext.currentOrder.createtime, orderContext.displayInfo)
                items.add(info)
            }
            // A single item needs no sort.
            if (items.size > 1) {
                items.sortWith(OrderListComparator())
            }
            return items
        }

    /**
     * Selecting a saved order also cancels its order service. An unknown id falls back to the
     * composing flow whatever id was asked; with neither, nothing changes. Without notify the
     * redirect listeners are not told, so the calling screen stays.
     */
    @JvmOverloads
    fun selectOrder(orderRefId: String, notify: Boolean = true) {
        for ((key, _) in getOrderMap()) {
            if (key == orderRefId) {
                currentRefId = key
                session.removeOrderService(key)
                if (notify) notifyOrderChanged(false)
                return
            }
        }
        activeFlow?.let { flow ->
            currentRefId = flow.refId
            if (notify) notifyOrderChanged(false)
        }
    }

    fun getOrderInfoHolder(orderRefId: String): OrderStateContext? {
        return getOrderMap()[orderRefId]
    }

    private fun getStringRes(resId: Int): String {
        return ClientApplication.getInstance().getString(resId)
    }

    fun reset() {
        // Activates this app state before starting a blank order.
        activate()
        startNewOrder()
    }

    //восстановление сохранённых заказов
    fun restoreOrders() {
        activate()
        synchronized(lock) {
            // All saved orders are loaded into the map before choosing which one is current.
            val savedOrders = session.settings.readLastSavedOrdersData().value.values.toMutableList()
            if (savedOrders.isNotEmpty()) {
                var firstOrder: ParamRespOrderInfo? = null
                // Sorted by createtime, so firstOrder ends up as the oldest saved order.
                for (orderInfo in savedOrders.sortedWith(compareBy { it.createtime })) {
                    addOrderToMap(orderInfo)
                    if (firstOrder == null) {
                        firstOrder = orderInfo
                    }
                }
                // An active deep link always starts a new composing order, even when saved orders
                // were restored.
                if (deepLinkState.isActive()) {
                    startNewOrder()
                } else if (getOrderMap().isEmpty()) {
                    startNewOrder()
                } else if (firstOrder != null) {
                    // Otherwise the oldest saved order becomes current, and listeners are told
                    // with restoring false.
                    currentRefId = firstOrder.refId
                    notifyOrderChanged(false)
                }
            } else {
                startNewOrder()
            }
        }
    }

    private fun cancelOrderNotification(orderRefId: String) {
        // The state is exited before removal, then settings, the server and the system
        // notification are cleared. The notification id is refId.hashCode().
        getOrderMap()[orderRefId]?.exitState()
        getOrderMap().remove(orderRefId)
        session.settings.removeSavedOrderData(orderRefId)
        removeOrderFromServer(orderRefId)
        (ClientApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .cancel(orderRefId.hashCode())
    }

    private fun getOrderMap(): ConcurrentHashMap<String, OrderStateContext> {
        // The read lock covers only returning the reference. Callers iterate the concurrent map
        // after it is released.
        mapLock.readLock().lock()
        try {
            return orderMap
        } finally {
            mapLock.readLock().unlock()
        }
    }

    /**
     * Holds the pickup and destination parsed from an incoming URI until clearAddresses.
     */
    inner class DeepLinkState {
        private var isActive: Boolean
        private val _addresses: MutableList<Address>
        val addresses: MutableList<Address>
            get() = _addresses

        fun isActive(): Boolean {
            return isActive
        }

        fun handleUri(data: Uri) {
            val from = parseAddressFromUri(data, "from_address", "start_latitude", "start_longitude")
            val to = parseAddressFromUri(data, "to_address", "end_latitude", "end_longitude")

            // Both addresses are added once either one parses. From-parameters alone give [from,
            // NULL_ADDRESS].
            if (from !== Address.NULL_ADDRESS || to !== Address.NULL_ADDRESS) {
                _addresses.addAll(ArrayList(listOf(from, to)))
                isActive = true
                // The restoring flag is set through session.orderController rather than directly
                // on this instance.
                session.orderController.orderController.setRestoring(true)
            }

            // A new order is started only when that controller's current state is an OrderManager.
            if (session.orderController.currentState is OrderManager) {
                startNewOrder()
            }
        }

        private fun parseAddressFromUri(uri: Uri, nameKey: String, latKey: String, lonKey: String): Address {
            return try {
                val lat = uri.getQueryParameter(latKey)!!.toDouble()
                val lon = uri.getQueryParameter(lonKey)!!.toDouble()
                CustomAddress(lat, lon,
                    uri.getQueryParameter(nameKey).let {
                        // A null or empty name falls back to the default deep-link address string.
                        if (TextUtils.isEmpty(it)) {
                            ClientApplication.getInstance().getString(StringRes.DEEP_LINK_ADDRESS_DEFAULT)
                        } else {
                            it!!
                        }
                    }, 1)
            } catch (e: Exception) {
                Address.NULL_ADDRESS
            }
        }

        fun clearAddresses() {
            isActive = false
            _addresses.clear()
        }

        init {
            isActive = false
            _addresses = ArrayList()
        }
    }

    fun getStateNotifier(): AlertMessageRepository {
        return stateNotifier
    }

    /**
     * Created at construction; restoreOrders reads it to decide whether to start a new order.
     */
    val deepLinkState = DeepLinkState()
    fun addListener(listener: AppListener) {
        listeners.add(listener)
    }

    private fun removeOrder(refId: String) {
        removeAllOrdersExcept(refId)
    }

    private fun removeOrder2(refId: String) {
        // Logs the map size before and after, so debug output shows how many orders one removal
        // took.
        AppLog.debug("order remove start count = " + getOrderMap().size)
        runWithWriteLock(mapLock) {
            cancelOrderNotification(refId)
            // An emptied map starts a new composing order. Otherwise the first entry in iteration
            // order becomes current, which ConcurrentHashMap does not order by age.
            if (getOrderMap().isEmpty()) {
                startNewOrder()
            } else {
                val entry = getOrderMap().toList()[0]
                currentRefId = entry.first
                notifyOrderChanged(false)
            }
        }

        AppLog.debug("order remove end count = " + getOrderMap().size)
    }

    private fun signalStateNotifier() {
        stateNotifier.setValue(true)
    }

    private val stateNotifier = AlertMessageRepository()

    /**
     * Adapts MainStateManager calls from order contexts onto this manager. closeOrder runs the
     * two-pass removal, and setOrderFlag runs replaceOrder.
     */
    private inner class SessionCallbacks : MainStateManager {
        override fun getOrderManager(): Session {
            return this@OrderManager.session
        }

        override fun openOrder(refId: String) {
            this@OrderManager.removeOrderFromServer(refId)
        }

        override fun closeOrder(refId: String) {
            this@OrderManager.removeOrder(refId)
        }

        override fun updateOrder(orderInfo: ParamRespOrderInfo?) {
            this@OrderManager.saveOrderAsync(orderInfo)
        }

        override fun setOrderFlag(oldRefId: String, restore: Boolean) {
            this@OrderManager.replaceOrder(oldRefId, restore)
        }
    }

    companion object
}
