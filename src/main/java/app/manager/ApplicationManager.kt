/*
 * Tracks which app-level state is current and turns that state into the screen to show for an
 * order. It builds one instance of each state at construction, and each state gets this manager.
 * User actions go through `currentState` (`registerPin`, `districtChanged`, `restoreState`) and
 * then call `notifyListeners`, which sends every listener the controller's current order ref.
 * `changeState` switches states with the exit and enter hooks. `createNavigation` returns an
 * activity intent for the first-run, registration and wrong-version states, and otherwise may
 * return an order fragment that depends on the order's progress.
 */
package app.manager

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import app.district.RegisterPinFlow
import app.geocoder.OrderManager
import app.log.Logger
import app.manager.OrderManager as OrderController
import app.order.OrderStateAddress
import app.order.OrderStateConfirmSearch
import app.order.OrderStateMap
import app.order.OrderStateSearching
import app.ui.BaseFragment
import java.util.concurrent.CopyOnWriteArrayList
import lime.taxi.key.lib.dao.ComposingOrderData
import lime.taxi.key.lib.ngui.FirstRunActivity
import lime.taxi.key.lib.ngui.WrongApiVersionActivity
import lime.taxi.key.lib.ngui.frmFromMap
import lime.taxi.key.lib.ngui.frmMainWithMap
import lime.taxi.key.lib.ngui.frmRegister
import lime.taxi.key.lib.ngui.frmSearchingForAutoChoose
import lime.taxi.key.lib.ngui.frmSearchingForAutoChooseConfirm
import lime.taxi.key.lib.ngui.orderprogress.frmOrderProgressOnMap
import lime.taxi.taxiclient.webAPIv2.ParamDistrictInfo
import lime.taxi.taxiclient.webAPIv2.ParamEstimCostInfoCheckOrder
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo

/**
 * `session` is used only inside `createNavigation`, to find order listeners, check whether an
 * order is active and read the order's screen state.
 */
class ApplicationManager(private val session: OrderManager) {
    private val firstRunState: FirstRunState
    @JvmField
    val registrationState: PinRegistrationState
    @JvmField
    val orderController: OrderController
    private val waitingState: ActiveOrderState
    private val wrongVersionState: WrongVersionState
    var currentState: AppState
        private set
    /**
     * Listeners can be added while `notifyListeners` is iterating, and `CopyOnWriteArrayList`
     * allows this. A listener added during a pass is not seen by that pass.
     */
    private val listeners: CopyOnWriteArrayList<AppListener>
    private var logger: Logger

    /**
     * Every state is built with this manager before it can be used. `currentState` is set to
     * `waitingState` directly and not through `changeState`, so no `onEnter` runs at startup.
     */
    init {
        firstRunState = FirstRunState(this)
        registrationState = PinRegistrationState(this)
        orderController = OrderController(this)
        waitingState = ActiveOrderState(this)
        wrongVersionState = WrongVersionState(this)
        currentState = waitingState
        listeners = CopyOnWriteArrayList<AppListener>()
        logger = Logger.create()
    }

    /**
     * Only these four classes count as order map screens. `createNavigation` replaces a fragment
     * of another class only when it is one of them.
     */
    private fun isMapScreen(frg: Fragment): Boolean {
        return (frg is frmFromMap ||
                frg is frmMainWithMap ||
                frg is frmSearchingForAutoChoose ||
                frg is frmSearchingForAutoChooseConfirm)
    }

    class OrderRef(val orderRefId: String)

    class OrderRefWrapper(val orderRefId: String)

    class OrderRefFlag(val orderRefId: String, val enabled: Boolean)

    fun submitDistrict(district: ParamDistrictInfo) {
        registrationState.updateDistrict(district)
    }

    fun getOrderInfo(refId: String): ParamRespOrderInfo? {
        return orderController.getOrderInfo(refId)
    }

    /**
     * The state checks run in a fixed order, and each of the four checked state types returns
     * early. Fragment selection happens only when `currentState` is none of those four types.
     */
    fun createNavigation(
        context: Context,
        orderRefId: String,
        fragment: Fragment?
    ): LaunchRequest {
        // The property is copied into a local so that each `is` check works on the same value.
        val currentState = this.currentState
        if (currentState is FirstRunState) {
            val intent = Intent(context, FirstRunActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            return LaunchRequest(orderRefId, intent, null)
        }
        if (currentState is PinRegistrationState) {
            val intent = Intent(context, frmRegister::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            return LaunchRequest(orderRefId, intent, null)
        }
        if (currentState is WrongVersionState) {
            val intent = Intent(context, WrongApiVersionActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            return LaunchRequest(orderRefId, intent)
        }
        // In `ActiveOrderState`, the request carries no intent and no fragment, only the flag.
        if (currentState is ActiveOrderState) {
            return LaunchRequest(orderRefId, null, null, true)
        }
        var systemFragment: BaseFragment? = null
        // An order that has a listener goes to the progress screen. If that screen is already
        // shown, no new fragment is built.
        val orderUpdater = session.getOrderListener(orderRefId)
        if (orderUpdater != null) {
            if (fragment == null || fragment.javaClass != frmOrderProgressOnMap::class.java) {
                systemFragment = frmOrderProgressOnMap.newInstance(orderRefId)
            }
        } else if (session.orderController.orderController.isActiveOrder(orderRefId)) {
            val state = session.orderData.orderState
            val needCreateNew: Boolean
            val to: FragmentSpec
            if (state is OrderStateAddress) {
                // While restoring, an order in the address state opens the main map and not the
                // from-map screen.
                if (session.orderController.orderController.isRestoring()) {
                    to = FragmentSpec(frmMainWithMap::class.java) { frmMainWithMap.newInstance(orderRefId) }
                } else {
                    to = FragmentSpec(frmFromMap::class.java) { frmFromMap.newInstance(orderRefId) }
                }
                // Example: state `OrderStateMap` with `frmFromMap` shown gives a different class,
                // and since `frmFromMap` is a map screen a new `frmMainWithMap` is built. With a
                // non-map fragment shown, nothing is built. With the same class, nothing is built.
                if (fragment == null) {
                    needCreateNew = true
                } else if (fragment.javaClass != to.fragmentClass) {
                    needCreateNew = isMapScreen(fragment)
                } else {
                    needCreateNew = false
                }
            } else if (state is OrderStateMap) {
                to = FragmentSpec(frmMainWithMap::class.java) { frmMainWithMap.newInstance(orderRefId) }
                if (fragment == null) {
                    needCreateNew = true
                } else if (fragment.javaClass != to.fragmentClass) {
                    needCreateNew = isMapScreen(fragment)
                } else {
                    needCreateNew = false
                }
            } else if (state is OrderStateSearching) {
                to = FragmentSpec(frmSearchingForAutoChoose::class.java) { frmSearchingForAutoChoose.newInstance(orderRefId) }
                if (fragment == null) {
                    needCreateNew = true
                } else if (fragment.javaClass != to.fragmentClass) {
                    needCreateNew = isMapScreen(fragment)
                } else {
                    needCreateNew = false
                }
            } else {
                // A state outside the four known types, null included, ends with this exception.
                if (state !is OrderStateConfirmSearch) {
                    throw NoWhenBranchMatchedException()
                }
                to = FragmentSpec(frmSearchingForAutoChooseConfirm::class.java) {
                    frmSearchingForAutoChooseConfirm.newInstance(state.autoInfo, orderRefId)
                }
                if (fragment == null) {
                    needCreateNew = true
                } else if (fragment.javaClass != to.fragmentClass) {
                    needCreateNew = isMapScreen(fragment)
                } else {
                    needCreateNew = false
                }
            }

            // The factory runs only here, so a fragment is created only when it will really
            // replace the current one.
            if (needCreateNew) {
                systemFragment = to.factory()
            }
        }
        // `systemFragment` stays null when the current screen is kept, and also when the order has
        // neither a listener nor an active composing state.
        return LaunchRequest(orderRefId, null, systemFragment, false, true)
    }

    /**
     * Pairs a class, used in the equality check against the shown fragment, with a deferred
     * constructor for that screen.
     */
    private class FragmentSpec(val fragmentClass: Class<*>, val factory: () -> BaseFragment)

    val registrationProcess: RegisterPinFlow
        get() = registrationState.getSession()

    fun moveToWaiting() {
        waitingState.start()
        notifyListeners()
    }

    /**
     * The listener is registered both here and on the order controller, so it hears notifications
     * from both.
     */
    fun addListener(listener: AppListener) {
        listeners.add(listener)
        orderController.addListener(listener)
    }

    val estimCostInfo: ParamEstimCostInfoCheckOrder?
        get() = orderController.stateDelegate.applyCouponAutomatically()

    /**
     * The current state undoes its own progress, and then listeners are told where to redirect.
     */
    fun abortCurrent() {
        currentState.restoreState()
        notifyListeners()
    }

    val composingOrder: ComposingOrderData?
        get() = orderController.stateDelegate.composingOrder

    /**
     * The ref is read anew for each listener, so a listener sees whatever the controller reports
     * at the moment of its call.
     */
    fun notifyListeners() {
        for (listener: AppListener in listeners) {
            val currentRefId = orderController.getCurrentRefId()
            listener.onRedirect(currentRefId, false)
        }
    }

    override fun toString(): String {
        return String.format(
            "ApplicationManager currentState=(%s)", currentState.toString()
        )
    }

    fun startFirstRun() {
        firstRunState.start()
    }

    fun login(phone: String, pincode: String) {
        currentState.registerPin(phone, pincode)
        notifyListeners()
    }

    /**
     * The check makes repeated calls harmless: the wrong-version state starts and notifies only
     * once while it stays current.
     */
    fun ensureWrongVersion() {
        if (currentState !is WrongVersionState) {
            wrongVersionState.start()
            notifyListeners()
        }
    }

    fun applyDistrict(district: ParamDistrictInfo) {
        currentState.districtChanged(district)
        notifyListeners()
    }

    /**
     * The old state's `onExit` runs before the switch and the new state's `onEnter` after it. A
     * transition to the state that is already current is ignored, and neither hook runs.
     */
    fun changeState(newState: AppState) {
        if (newState != currentState) {
            logger.log("Transition from line state: $currentState to: $newState")
            currentState.onExit()
            currentState = newState
            newState.onEnter()
        }
    }
}
