/*
 * Shows a screen offering an alternative option for the order whose refId arrives in the intent
 * extras that createIntent builds. onCreate fills labels from the order's alterEstimCostInfo and
 * estimCostInfo, hides each view whose text is empty, and finishes at once when no alternative
 * exists. The waiting button's OK asks the order session to change option at the cost that was
 * displayed, while the submit button resumes the session state and closes. Main-thread event
 * callbacks put the waiting button into wait mode or close the screen as the session state
 * changes, and each resume schedules one delayed resumeState call.
 */
package lime.taxi.key.lib.ngui.orderprogress

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import app.manager.ApplicationManager.OrderRefWrapper
import app.ui.binding.ScrollFormBinding
import events.ActiveState
import events.OrderStateChangedEvent as RefIdEvent
import events.RunningEvent
import events.StepEvent
import java.math.BigDecimal
import lime.taxi.key.lib.ngui.AbstractBaseActivityKt
import lime.taxi.key.lib.ngui.utils.debounce.setDebouncedClickListener
import lime.taxi.taxiclient.webAPIv2.ParamEstimCostInfoCheckOrder
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo
import app.geocoder.OrderManager
import resources.StringRes

class frmAlternateOption : AbstractBaseActivityKt<ScrollFormBinding>(ScrollFormBinding::inflate) {
    val orderManager: OrderManager = OrderManager.getInstance()

    private lateinit var orderRefId: String
    private var showedAutomatically = false
    /**
     * Main-looper handler for the delayed poll; its pending callbacks are cleared in onDestroy.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val refreshDelayMs = 3000L
    /**
     * Set only when an alternative exists. It is the cost sent with changeOption, so the accepted
     * price is the one shown even if the live order info changes later.
     */
    private lateinit var lastShowedCost: BigDecimal


    /**
     * The inner val event shadows the parameter, so the when examines the session's stateEvent,
     * not the incoming notification. A RunningEvent in ActiveState turns on wait mode, a StepEvent
     * closes the screen, and other events are ignored.
     */
    fun onEventMainThread(event: RefIdEvent) {
        if (event.refId == orderRefId) {
            val session = orderManager.getOrderListener(orderRefId)
            session?.apply {
                when (val event = stateEvent) {
                    is RunningEvent -> {
                        if (event.state is ActiveState) {
                            applyWaitMode(true)
                        }
                    }
                    is StepEvent -> finish()
                }
            }
        }
    }

    private fun applyWaitMode(value: Boolean) {
        binding.waitingButton.setWaitMode(value)
    }

    /**
     * The wrapper argument is not examined; any such event re-reads the order info and closes the
     * screen when its state is not 1, and the getter throws if the order is no longer known.
     */
    fun onEventMainThread(event: OrderRefWrapper?) {
        if (orderInfo.state != 1) {
            this.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both keys match those written by createIntent; checkNotNull and !! throw if the activity
        // is started without them.
        orderRefId = checkNotNull(intent.extras).getString("param_order_ref_id")!!

        showedAutomatically = checkNotNull(intent.extras).getBoolean("param_showed_automatically")
        val optinInfo: ParamEstimCostInfoCheckOrder? = orderInfo.alterEstimCostInfo
        if (optinInfo == null) {
            finish()
        } else {
            lastShowedCost = optinInfo.cost
            var finalPrice = ""
            var costLable = ""
            // The price difference is shown only for orders with more than one address; otherwise
            // costLable and finalPrice stay empty and sectionThird is hidden below.
            if (orderInfo.addressList.size > 1) {
                costLable = if (orderInfo.estimCostInfo.isFixedCost) {
                    getString(StringRes.fixedCostLabel)
                } else {
                    getString(StringRes.estimatedCostLabel)
                }
                // Example: an option cost of 550 against a current estimate of 500 gives a
                // difference of 50, which is formatted and then prefixed with +; a zero difference
                // gets no sign.
                finalPrice =
                    serviceLocator.settings.formatters.configProvider.format(optinInfo.cost.subtract(orderInfo.estimCostInfo.cost))
                // a price increase is shown with an explicit plus sign
                finalPrice = (if (BigDecimal.ZERO < optinInfo.cost.subtract(
                        orderInfo.estimCostInfo.cost
                    )
                ) "+" else "") + finalPrice
            }
            binding.labelFive.apply {
                text = optinInfo.optionname
            }
            if (TextUtils.isEmpty(orderInfo.estimCostInfo.alterOptionUserInfo).not()) {
                binding.hintView.apply {
                    text = orderInfo.estimCostInfo.alterOptionUserInfo
                }
            } else {
                binding.hintView.visibility = View.GONE
            }
            if (TextUtils.isEmpty(optinInfo.optiondescruser).not()) {
                binding.labelOne.apply {
                    text = optinInfo.optiondescruser
                }
            } else {
                binding.labelOne.visibility = View.GONE
            }
            if (TextUtils.isEmpty(costLable).not() && TextUtils.isEmpty(finalPrice).not()) {
                binding.labelThree.apply {
                    text = costLable
                }
                binding.labelTwo.apply {
                    text = finalPrice
                }
            } else {
                binding.sectionThird.visibility = View.GONE
            }
            if (TextUtils.isEmpty(optinInfo.tariffname).not()) {
                binding.labelFour.apply {
                    text = optinInfo.tariffname
                }
            } else {
                binding.labelFour.visibility = View.GONE
            }
        }

        binding.apply {
            // Only sectionFirst is visible at first; tapping it swaps in sectionSecond.
            sectionSecond.visibility = View.GONE
            sectionFirst.setDebouncedClickListener {
                binding.sectionSecond.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the layout space of sectionFirst.
                binding.sectionFirst.visibility = View.INVISIBLE
            }

            // The screen is not closed here; it stays open until a state event or another button
            // finishes it, and nothing happens when the session is gone.
            waitingButton.binding.btnOk.setDebouncedClickListener {
                val currentSession = orderManager.getOrderListener(
                    orderRefId
                )
                currentSession?.apply {
                    changeOption(lastShowedCost)
                }
            }

            // Resumes the session when one exists, but closes the screen either way.
            submitButton.setDebouncedClickListener {
                val currentSession = orderManager.getOrderListener(
                    orderRefId
                )
                currentSession?.apply {
                    resumeState()
                }
                finish()
            }
        }
        tracker.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any poll still pending, so none runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // Each resume queues one poll 3 s later that does not reschedule itself; a poll from an
        // earlier resume may still be pending alongside it.
        handler.postDelayed({ pollOrderState() }, refreshDelayMs)
    }

    private fun pollOrderState() {
        val state = orderManager.getOrderListener(orderRefId)
        state?.apply {
            resumeState()
        }
    }

    /**
     * Looked up on every access rather than cached, so each read sees the latest order info; the
     * !! throws once the application manager no longer knows orderRefId.
     */
    private val orderInfo: ParamRespOrderInfo
        get() = serviceLocator.applicationManager.getOrderInfo(orderRefId)!!


    companion object {
        fun createIntent(
            context: Context,
            orderRefId: String,
            showedAutomatically: Boolean
        ): Intent {
            return Intent(context, frmAlternateOption::class.java).apply {
                putExtra("param_order_ref_id", orderRefId)
                putExtra("param_showed_automatically", showedAutomatically)
            }
        }
    }
}
