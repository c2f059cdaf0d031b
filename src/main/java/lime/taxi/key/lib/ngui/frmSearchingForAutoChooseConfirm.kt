/*
 * Shows one offered car with its distance, picture and a confirmation prompt, and lets the user
 * choose it for the order named by a ref id. newInstance packs the car as JSON, together with the
 * ref id, into the arguments. onCreateView unpacks them, and onViewCreated binds the views and
 * starts a PositionUpdateTask whose updates reload the picture. Confirming sets the car id on the
 * composing state unless an alert message is pending. Order events for the same ref id, and each
 * resume, run checkOrderUIState, which turns waiting on while an order is being created and turns
 * it off with a dialog when a step fails.
 */
package lime.taxi.key.lib.ngui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fasterxml.jackson.databind.ObjectMapper
import app.ui.binding.ScrollPageBinding
import app.district.PositionUpdateTask
import events.CreateEvent
import events.OrderStateChangedEvent as OrderEvent
import events.RunningEvent
import events.StepEvent
import app.geocoder.OrderManager
import app.log.Logger
import app.log.ViewUtils
import app.order.ComposingStateManager
import lime.taxi.key.lib.dao.ComposingOrderData
import lime.taxi.key.lib.ngui.infomessage.frmAlertMessage
import lime.taxi.key.lib.ngui.utils.AlertUtils
import lime.taxi.key.lib.ngui.utils.DialogBtnData
import lime.taxi.key.lib.ngui.utils.debounce.setOnClickListenerDebounce
import lime.taxi.taxiclient.webAPIv2.ParamAutoInfo
import res.StringRes
import steps.EmptyErrorStep
import steps.ErrorListStep
import steps.ErrorStep

class frmSearchingForAutoChooseConfirm :
    AbstractBaseComposingFragment<ScrollPageBinding>(ScrollPageBinding::inflate) {

    /**
     * Set once the icon-cache bitmap has been shown, so later task updates do not set it again.
     */
    private var imageLoaded: Boolean = false

    /**
     * Stays uninitialized when the JSON argument is missing or fails to parse; onViewCreated
     * checks this before any use.
     */
    lateinit var auto: ParamAutoInfo
        private set

    private lateinit var orderRefId: String
    val defaultMessage: String
        get() = getString(StringRes.chooseConfirmTitle)

    private val composingStateManager: ComposingStateManager
        get() = serviceLocator.orderData

    private val composingOrderData: ComposingOrderData
        get() = serviceLocator.orderController.composingOrder!!

    override fun onBackPressed(): Boolean {
        // While the button waits, back is consumed, so the screen stays put during the request.
        if (binding.waitingButton.isWaitMode) {
            return true
        }

        return super.onBackPressed()
    }

    fun setWaiting(isOn: Boolean) {
        binding.waitingButton.setWaitMode(isOn)
    }

    private fun checkOrderUIState() {
        // Events can arrive when the fragment is not added; then its views and fragment manager
        // are not used.
        if (!isAdded()) {
            return
        }

        val orderManager = serviceLocator.orderController.orderController
        // With no state for this ref id there is nothing to show yet.
        val state = orderManager.getStateForRefId(orderRefId) ?: return

        val event = state.getEvent()
        if (event is StepEvent) {
            val stepData = event.getData()
            // Only error steps change the UI; other step data leaves the waiting mode as it is.
            if (stepData == null || stepData !is ErrorStep) {
                return
            }

            setWaiting(false)
            state.activate()
            if (stepData is ErrorListStep) {
                // Only the first error in the list is shown.
                val info = stepData.getData().first()
                // code "04": the cost has changed
                if (info.code == "04") {
                    showAlertChangesCost()
                } else {
                    AlertUtils.showMessageWithTitle(
                        info.title,
                        info.message
                    ).show(parentFragmentManager, null)
                }
            } else if (stepData is EmptyErrorStep) {
                // With no error detail, a generic dialog is shown whose OK goes through
                // onBackPressed, which is no longer consumed because waiting was turned off above.
                AlertUtils.showDialogResources(StringRes.errorTitle, StringRes.errorMessage,
                    DialogBtnData(getString(StringRes.buttonOk)) { onBackPressed() }, null)
                    .show(parentFragmentManager, null)
            }
        } else if (event is RunningEvent) {
            val runningData = event.getData()
            // Only a create in progress turns waiting on; a later error step turns it off again.
            if (runningData is CreateEvent) {
                setWaiting(true)
            }
        }
    }

    private fun showAlertChangesCost() {
        // Returns without a dialog when there is no cost data; the first part of the pair is the
        // cost to record and the second is passed to the dialog.
        val costData = composingOrderData.getLastShowedCostData(
            context,
            formatters.configProvider
        ) ?: return

        AlertUtils.showCostDialog(
            composingOrderData,
            costData.second, {
                // The accepted cost is recorded before the waiting button's click is triggered
                // again.
                composingOrderData.setLastShowedCost(costData.first)
                binding.waitingButton.callOnClick()
            }
        ).show(parentFragmentManager, null)
    }

    fun showAutoBitmap() {
        // load image if exists
        val bmp = OrderManager.decodeBitmap(serviceLocator.getIconCache()[auto.idx] as ByteArray?)
        if (bmp == null) {
            // fall back to the picture cache
            val picture = OrderManager.decodeBitmap(serviceLocator.getPictureCache()[auto.idx] as ByteArray?)
            if (picture != null) {
                binding.headerBinding.imageView.setImageBitmap(picture)
            }
            return
        }
        if (!imageLoaded) {
            binding.headerBinding.imageView.setImageBitmap(bmp)
        }
        imageLoaded = true
    }

    override fun onTaskUpdate(id: Int, task: Runnable) {
        // A position update may have filled the caches, so the picture is looked up again.
        if (task is PositionUpdateTask) {
            showAutoBitmap()
        }
        super.onTaskUpdate(id, task)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Both the arguments and the ref id must be present, as newInstance sets them; otherwise
        // this throws.
        val args = arguments!!
        orderRefId = args.getString("param_order_ref_id")!!
        // infoJson is null when serialization in newInstance failed, and auto then stays
        // uninitialized.
        val infoJson = args.getString("autoinfo")
        if (infoJson != null) {
            try {
                auto = ObjectMapper()
                    .readValue(infoJson, ParamAutoInfo::class.java)
            } catch (t: Exception) {
                logger.error("error parsing json", t)
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a parsed auto there is nothing to confirm, so the screen is left.
        if (!::auto.isInitialized) {
            leaveScreen()
            return
        }
        // The task is started for this car's idx and the header image view.
        val task = PositionUpdateTask(auto.idx, binding.headerBinding.imageView, 2)

        runTask(task)

        AutoDisplayUtils.bindAutoInfo(auto, view)
        binding.messageView.setText(
            getString(
                StringRes.distanceText,
                auto.distance.toDouble()
            )
        )
        showAutoBitmap()

        binding.bodyBinding.textView.text = (defaultMessage)
        // Tapping the first body layout acts as back, so it is also blocked while waiting.
        binding.bodyBinding.firstLayout.setOnClickListenerDebounce({ this.onBackPressed() } )
        binding.waitingButton.binding.btnOk.setOnClickListenerDebounce({
            // check alert messages
            val alertMessages = serviceLocator.alertMessagesManager.messages.value
            // A pending alert message is shown first and the click ends there, without creating the
            // order.
            if (alertMessages != null) {
                // When toSingle yields no message, the click falls through to choosing the car.
                val alertMessage = ViewUtils.toSingle(alertMessages)
                if (alertMessage != null) {
                    addFragment(
                        frmAlertMessage.newInstance(alertMessage)
                    )
                    return@setOnClickListenerDebounce
                }
            }

            // no alert messages
            composingStateManager.setAutoId(auto.idx)
        })
    }

    fun onEventMainThread(event: OrderEvent) {
        // Only events for this screen's order are handled.
        if (event.getRefId() == orderRefId) {
            checkOrderUIState()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resume re-reads the current order state, so the UI matches it even without a new event.
        checkOrderUIState()
    }

    companion object {
        fun newInstance(
            info: ParamAutoInfo,
            orderRefId: String
        ): frmSearchingForAutoChooseConfirm {
            val args = Bundle()
            var infoJson: String? = null
            try {
                // If serialization fails, the error is logged and a null JSON string is stored,
                // which later makes onViewCreated leave the screen.
                infoJson = ObjectMapper()
                    .writeValueAsString(info)
            } catch (t: Exception) {
                Logger.getInstance().error("error searialization to json", t)
            }

            args.putString("autoinfo", infoJson)
            // These keys must match the ones read in onCreateView.
            args.putString("param_order_ref_id", orderRefId)
            val fragment = frmSearchingForAutoChooseConfirm()
            fragment.setArguments(args)
            return fragment
        }
    }
}
