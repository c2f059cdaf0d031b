/*
 * Shows the autos nearest to an order being composed and lets the user either pick one of them or
 * start a general search. onViewCreated and each ComposingOrderChangedEvent copy the nearest autos
 * from the last order check into NearestAutosListAdapter, which frames them with two info rows and
 * a trailing search row. Tapping an auto row hands the ref id and that auto to the host activity's
 * confirm screen, while the search row goes through tryCreateOrderOnServer. While resumed, the
 * fragment re-runs the order check every 6 seconds on mainHandler, and state events for orderRefId
 * drive the progress bar and the error dialogs.
 */
package lime.taxi.key.lib.ngui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.binding.ListWithProgressBinding
import app.order.ComposingStateManager
import app.geocoder.OrderManager
import app.district.PositionUpdateTask
import app.log.ViewUtils

import java.math.BigDecimal

import lime.taxi.key.lib.dao.ComposingOrderData
import lime.taxi.key.lib.ngui.infomessage.frmAlertMessage
import lime.taxi.key.lib.ngui.utils.AlertUtils
import lime.taxi.key.lib.ngui.utils.SnackbarUtils
import lime.taxi.key.lib.ngui.utils.debounce.setDebouncedClickListener
import lime.taxi.taxiclient.webAPIv2.ParamAutoInfo
import lime.taxi.taxiclient.webAPIv2.ParamRespAlertMessages

import res.ColorRes
import res.DrawableRes
import res.LayoutIds
import res.StringRes
import res.ViewIds

import steps.ErrorListAltStep
import steps.NoCheckStep
import steps.Step

import events.OrderStateChangedEvent as RefIdEvent
import events.RunningEvent
import events.RunningTypeB
import events.StepEvent

class frmSearchingForAutoChoose : AbstractBaseComposingFragment<ListWithProgressBinding>(ListWithProgressBinding::inflate) {
    private val nearestAutosAdapter: NearestAutosListAdapter
    private lateinit var orderRefId: String
    /**
     * Bound to the main looper, so the polled order checks run on the UI thread; it carries only
     * the polling callbacks, which is why scheduleOrderCheck can clear all of its messages at
     * once.
     */
    private val mainHandler: Handler

    private val composingStateManager: ComposingStateManager
        get() = serviceLocator.orderData

    /**
     * True while the progress bar is shown, which handleOrderState does for RunningTypeB;
     * onBackPressed uses it to swallow the back key during that time.
     */
    private val autoListVisible: Boolean
        get() = binding.progressBar.visibility == View.VISIBLE


    /**
     * Base for the three row holders; each subclass wires a debounced click to its own onClick and
     * stores itself in the view tag.
     */
    abstract inner class AutoInfoHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener

    inner class InformationHolder(itemView: View) :
        AutoInfoHolder(itemView) {
        private val infoView: TextView

        init {
            infoView = itemView.findViewById<View>(ViewIds.infoView) as TextView
            itemView.setDebouncedClickListener { onClick(itemView) }
            itemView.tag = this
        }

        fun setInfo(info: String?) {
            infoView.text = info
        }

        /**
         * Info rows ignore taps.
         */
        override fun onClick(view: View) {}
    }


    inner class AutoSearchHolder(itemView: View) :
        AutoInfoHolder(itemView) {

        init {

            itemView.setDebouncedClickListener { onClick(itemView) }
            itemView.tag = this
        }

        /**
         * Starts an order without a chosen auto; tryCreateOrderOnServer may open an alert screen
         * instead.
         */
        override fun onClick(view: View) {
            tryCreateOrderOnServer()
        }
    }

    inner class AutoHolder(itemView: View) :
        AutoInfoHolder(itemView) {

        private val nameView: TextView
        private val distanceView: TextView
        private val photoView: ImageView
        private lateinit var autoInfo: ParamAutoInfo

        init {
            nameView = itemView.findViewById<View>(ViewIds.nameView) as TextView
            distanceView = itemView.findViewById<View>(ViewIds.distanceView) as TextView
            photoView = itemView.findViewById<View>(ViewIds.photoView) as ImageView
            itemView.setDebouncedClickListener { onClick(itemView) }
            itemView.tag = this
        }

        /**
         * Fills one auto row; the adapter passes items[i - 1], shifted past the leading info row.
         */
        fun bind(autoInfo: ParamAutoInfo) {
            this.autoInfo = autoInfo

            nameView.setTextColor(
                ContextCompat.getColor(
                    requireContext(), ColorRes.accent
                )
            )
            nameView.text = AutoDisplayUtils.formatAutoShort(autoInfo)
            AutoDisplayUtils.bindRating(itemView, autoInfo)

            distanceView.text = getString(StringRes.distanceFormat, autoInfo.distance)
            // Photos are cached as raw bytes keyed by the auto index; the same key is given to
            // PositionUpdateTask and read back in onTaskUpdate.
            val pic = serviceLocator.pictureCache[autoInfo.idx] as ByteArray?
            if (pic == null) {
                // The photo is not cached yet: request it and show the placeholder meanwhile
                runTask(PositionUpdateTask(autoInfo.idx, photoView, 1))
            } else {
                // A failed decode falls through to the placeholder just like a cache miss.
                val decodeBitmap = OrderManager.decodeBitmap(pic)
                if (decodeBitmap != null) {
                    photoView.setImageBitmap(decodeBitmap)
                    return
                }
            }
            // Reached on a cache miss or a failed decode; the placeholder stays until onTaskUpdate
            // sets the fetched photo.
            photoView.setImageDrawable(ContextCompat.getDrawable(requireContext(), DrawableRes.placeholder))
        }

        /**
         * The host activity must be frmRedirect; any other host makes the cast throw.
         */
        override fun onClick(view: View) {
            logger.start()
            logger.log("frmSearchForAutoChoose tryCreateOrderOnServerToAuto - " + autoInfo.idx)
            (activity as frmRedirect).openSearchingConfirm(orderRefId, autoInfo)
        }

    }

    inner class NearestAutosListAdapter :
        RecyclerView.Adapter<AutoInfoHolder>() {
        /**
         * The type values also serve as offsets for the fixed rows' stable ids in getItemId.
         */
        private var TYPE_AUTO = 0
        private val TYPE_SEARCH = 1
        private val TYPE_INFO = 2
        /**
         * Replaced wholesale by updateNearestAutos; the adapter never edits the list itself.
         */
        var items: List<ParamAutoInfo> = ArrayList()

        init {
            // Stable ids let RecyclerView match rows across notifyDataSetChanged; getItemId
            // supplies them.
            setHasStableIds(true)
        }

        /**
         * The branch is chosen by holder type, so i is used only to pick the text or the entry:
         * row 0 is the header, other info rows show the hint, and auto rows map to items[i - 1].
         */
        override fun onBindViewHolder(autoInfoHolder: AutoInfoHolder, i: Int) {
            val fragment = this@frmSearchingForAutoChoose
            synchronized(this) {
                if (autoInfoHolder is InformationHolder) {
                    // Row 0 reports whether any autos were found; with an empty list it shows the
                    // no-autos text.
                    if (i == 0) {
                        if (items.size > 0) {
                            autoInfoHolder.setInfo(fragment.resources.getString(StringRes.nearestAutosFound))
                        } else {
                            autoInfoHolder.setInfo(fragment.resources.getString(StringRes.noNearestAutos))
                        }
                    } else {
                        autoInfoHolder.setInfo(fragment.resources.getString(StringRes.nearestAutosHint))
                    }
                }

                if (autoInfoHolder is AutoHolder) {
                    autoInfoHolder.bind(getAutoInfo(i - 1))
                }
            }
        }

        // Two info rows and the search row surround the autos
        override fun getItemCount(): Int {
            return items.size + 3
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): AutoInfoHolder {
            if (i == TYPE_SEARCH) {
                return AutoSearchHolder(
                    LayoutInflater.from(viewGroup.context).inflate(LayoutIds.autoSearchItem, viewGroup, false)
                )
            }
            if (i == TYPE_INFO) {
                return InformationHolder(
                    LayoutInflater.from(viewGroup.context).inflate(LayoutIds.infoItem, viewGroup, false)
                )
            }
            return AutoHolder(LayoutInflater.from(viewGroup.context).inflate(LayoutIds.autoItem, viewGroup, false))
        }

        // Auto rows use the auto index, the other rows get fixed negative ids
        override fun getItemId(i: Int): Long {
            return when {
                getItemViewType(i) == TYPE_AUTO -> {
                    // Auto rows use idx, so a row keeps its id when the list is reordered.
                    getAutoInfo(i - 1).idx.toLong()
                }
                // Fixed ids: the search row gets -99, the header row -98 and the hint row -97, all
                // below zero.
                i == itemCount - 1 -> TYPE_SEARCH - 100L
                i == 0 -> TYPE_INFO - 100L
                else -> TYPE_INFO - 99L
            }
        }

        // The last row is the search row, the first and the second-to-last rows are info rows
        override fun getItemViewType(i: Int): Int {
            return when {
                i == itemCount - 1 -> {
                    TYPE_SEARCH
                }
                // With an empty list itemCount is 3, so rows 0 and 1 are both info rows and row 2
                // is search; with 2 autos, rows 0 and 3 are info, rows 1 and 2 are autos and row 4
                // is search.
                i == 0 || i == itemCount - 1 - 1 -> {
                    TYPE_INFO
                }
                else -> {
                    TYPE_AUTO
                }
            }
        }

        /**
         * Indexes the auto list directly; callers subtract the header row first.
         */
        fun getAutoInfo(i: Int): ParamAutoInfo {
            return items[i]
        }
    }


    /**
     * Read on every access; the !! throws if the order controller holds no composing order.
     */
    private val composingOrderData: ComposingOrderData
        get() = serviceLocator.orderController.composingOrder!!

    /**
     * The adapter is built with the fragment, not the view, so it keeps its items when the view is
     * recreated.
     */
    init {
        this.mainHandler = Handler(Looper.getMainLooper())
        nearestAutosAdapter = NearestAutosListAdapter()
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        val onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle)
        // The ref id comes from the argument newInstance writes; missing arguments or a null id
        // make this throw.
        orderRefId = requireArguments().getString("param_order_ref_id")!!
        return onCreateView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.visibility = View.VISIBLE
        binding.recyclerView.adapter = nearestAutosAdapter
        binding.recyclerView.layoutManager =
            LinearLayoutManager(context)
        // Shows whatever the last order check already returned; later results arrive through
        // onEventMainThread.
        val respCheckOrder = composingOrderData.respCheckOrder
        if (respCheckOrder != null) {
            respCheckOrder.nearestAutos?.let { updateNearestAutos(it) }
        }
        binding.header.textView.text = getString(StringRes.searchingAuto)

        // The header tap goes through onBackPressed, so it is blocked while the progress bar is
        // shown.
        binding.header.firstLayout.setDebouncedClickListener {
            onBackPressed()
        }
    }

    private fun tryCreateOrderOnServer() {
        logger.start()
        logger.log("frmSearchForAutoChoose tryCreateOrderOnServer")
        // Clears toAutoId before creation, so a value set earlier does not carry over into this
        // order.
        composingOrderData.toAutoId = null
        val lastResponse: ParamRespAlertMessages? =
            serviceLocator.alertMessagesManager.alertMessages.value

        lastResponse?.let {
            // If the last alert response holds a single message, that alert screen opens instead
            // of starting the order creation. No response and no message both start it.
            val message = ViewUtils.singleMessage(it)
            if (message != null) {
                addFragment(frmAlertMessage.newInstance(message))
            } else {
                composingStateManager.startOrderCreation()
            }
        } ?: run {
            composingStateManager.startOrderCreation()
        }
    }

    private fun handleOrderState() {
        // Skipped while not resumed; onResume calls it again, so a state reached in the background
        // is handled then.
        if (!isResumed) {
            return
        }
        // A null handler means there is no state for this order and nothing changes.
        val stateHandler = serviceLocator.orderController.orderController.getStateForRefId(orderRefId)

        if (stateHandler != null) {
            when (val state = stateHandler.state) {
                is RunningEvent -> {
                    // Only RunningTypeB shows the progress bar; other running types leave the view
                    // unchanged.
                    when (state.type) {
                        is RunningTypeB -> setSearchViewVisible(true)
                    }
                }
                is StepEvent -> {
                    when (val step = state.step) {
                        is Step -> {
                            // Any Step ends the search: the bar is hidden and the handler
                            // completed before the step's own message is shown.
                            setSearchViewVisible(false)
                            stateHandler.complete()

                            when (step) {
                                is ErrorListAltStep -> {
                                    // Only the first error of the list is shown.
                                    val error = step.errors.first()
                                    // "04": the cost of the order has changed
                                    if (error.code == "04") {
                                        showAlertChangesCost()
                                    } else {
                                        AlertUtils.showMessageWithTitle(error.title, error.message)
                                            .show(childFragmentManager, null)
                                    }
                                }
                                is NoCheckStep -> {
                                    SnackbarUtils.show(
                                        view, StringRes.networkError
                                    )
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    private fun showAlertChangesCost() {
        // Reads the composing order through OrderManager's instance rather than serviceLocator;
        // the !! throws if there is none.
        val composingOrderData = OrderManager.getInstance().orderController.composingOrder!!
        // With no last shown cost data the method returns and no dialog appears.
        val lastShowedCostData: Pair<BigDecimal, String?> =
            composingOrderData.getLastShowedCostData(context, formatters.configProvider)
                ?: return
        // The dialog gets the formatted cost text; confirming it runs tryCreateOrderOnServer
        // again.
        AlertUtils.showCostDialog(composingOrderData, lastShowedCostData.second) {
            tryCreateOrderOnServer()
        }.show(childFragmentManager, null)
    }

    private fun setSearchViewVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space; autoListVisible
        // reads this same visibility.
        binding.progressBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @Suppress("unused")
    fun onEventMainThread(event: ComposingOrderData.ComposingOrderChangedEvent) {
        val respCheckOrder = composingOrderData.respCheckOrder
        if (respCheckOrder != null) {
            respCheckOrder.nearestAutos?.let { updateNearestAutos(it) }
        }
    }

    @Suppress("unused")
    fun onEventMainThread(event: RefIdEvent) {
        // Events for other orders are ignored.
        if (event.refId == orderRefId) {
            handleOrderState()
        }
    }

    override fun onResume() {
        super.onResume()
        // State is re-read first, since events that arrived while paused were skipped, then
        // polling restarts.
        handleOrderState()
        scheduleOrderCheck()
    }

    // Re-checks the order parameters every 6 seconds
    private fun scheduleOrderCheck() {
        logger.start()

        if (!isResumed) {
            return
        }
        // Drops any pending poll first. Calling this again, as every onResume does, restarts the
        // 6-second cycle instead of starting a second loop.
        mainHandler.removeCallbacksAndMessages(null)
        // Runs one check now; the next one follows 6 seconds later through pollOrderCheck.
        composingOrderData.checkOrderParamsAsync()
        mainHandler.postDelayed(Runnable { pollOrderCheck() }, 6000)
    }

    /**
     * The loop keeps going only while isResumed holds. Once it is false, no further check is posted.
     */
    private fun pollOrderCheck() {
        if (isResumed) {
            scheduleOrderCheck()
        }
    }

    private fun updateNearestAutos(nearestAutos: List<ParamAutoInfo>) {
        // Until a cost estimate exists the incoming list is dropped and the adapter keeps its
        // previous items.
        if (composingOrderData.estimCostInfo == null) {
            return
        }
        nearestAutosAdapter.items = nearestAutos
        // Rebinds every row, including the header, whose text depends on whether the list is
        // empty.
        nearestAutosAdapter.notifyDataSetChanged()
    }

    override fun onTaskUpdate(taskId: Int, runningTask: Runnable) {
        if (runningTask is PositionUpdateTask) {
            // position holds the auto index the task was created with in AutoHolder.bind, which is
            // also the cache key.
            val position: Int = runningTask.position
            val viewRef = runningTask.viewRef
            // The view is held weakly; if it is gone, or the cache still lacks the bytes, the
            // placeholder stays.
            if (viewRef != null && viewRef.get() != null) {
                val photoView: ImageView = viewRef.get() as ImageView
                val pic = serviceLocator.pictureCache[position] as ByteArray?
                if (pic != null) {
                    val decodeBitmap = OrderManager.decodeBitmap(pic)
                    photoView.setImageBitmap(decodeBitmap)
                }
            }
        }
        super.onTaskUpdate(taskId, runningTask)
    }

    override fun onBackPressed(): Boolean {
        // Returning true consumes the back press while the progress bar is visible, so the user
        // stays on this screen during the search.
        if (autoListVisible) {
            return true
        }
        return super.onBackPressed()
    }

    companion object {
        /**
         * Stores the ref id under the key onCreateView reads back.
         */
        fun newInstance(orderRefId: String?): frmSearchingForAutoChoose {
            val frm = frmSearchingForAutoChoose()
            val args = Bundle()
            args.putString("param_order_ref_id", orderRefId)
            frm.arguments = args
            return frm
        }
    }
}
