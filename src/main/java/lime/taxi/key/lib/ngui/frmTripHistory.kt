/*
 * Shows the user's past orders as a list of cards, each with a map of the recorded route and its
 * address markers. onViewCreated creates the shared Job, attaches TripListAdapter and starts
 * loadOrdersHistory. That call fetches orders on the IO dispatcher and passes them to updateList
 * on the main thread. Each MapHolder loads its track on a background thread and posts it back
 * through a main-looper Handler, which drops results meant for an order the holder no longer
 * shows. The adapter keeps every MapHolder so their map views get lifecycle calls on attach,
 * detach, low memory and destroy. In feedback mode the list gets a leading header row and a
 * different title.
 */
package lime.taxi.key.lib.ngui

import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.binding.MapCardBinding
import app.ui.binding.RecyclerBindingLayout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import lime.taxi.key.lib.ngui.utils.MapWithMarkersHelper
import lime.taxi.key.lib.ngui.utils.debounce.setOnClickListenerDebounce
import lime.taxi.key.lib.ngui.utils.toPoint
import lime.taxi.taxiclient.webAPIv2.ParamPoint
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo

import app.log.MapCompat

import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style

import res.R

import tasks.TrackTask

class frmTripHistory : AbstractBaseFragmentKt<RecyclerBindingLayout>(RecyclerBindingLayout::inflate) {
    /**
     * Pairs an order with its loaded track, which is null when TrackTask returns no data. The
     * handler matches results to a holder by the identity of orderInfo.
     */
    inner class OrderInfoWithTrack(val orderInfo: ParamRespOrderInfo, val track: List<ParamPoint>?)

    companion object {

        /** Create fragment with params
         * @param modeFeedback : Boolean, true- the feedback title is shown and the list starts with a header row
         * */
        fun newInstance(modeFeedback: Boolean): frmTripHistory {
            val args = Bundle()
            // This key must match the one read in onCreateView, or feedback mode silently falls
            // back to false.
            args.putBoolean("param_mode_feedback", modeFeedback)

            return frmTripHistory().apply {
                arguments = args
            }
        }
    }

    /**
     * Set in onCreateView, before onViewCreated builds the title and the list. It shifts item
     * count, view types and the bind index by one header row.
     */
    private var feedbackMode = false

    private lateinit var progressBar: ProgressBar
    /**
     * Created in onViewCreated and cancelled in onDestroy. Every scope from createCoroutineScope
     * shares it, so cancelling it stops history loads and repeat-order launches alike.
     */
    private lateinit var job: Job
    private fun createCoroutineScope(): CoroutineScope {
        // A new scope on each call, but all of them run on the main thread under the same job, so
        // UI updates after withContext need no thread switch.
        return CoroutineScope(Dispatchers.Main + job)
    }

    private var tripAdapter = TripListAdapter()

    private fun loadOrdersHistory() {
        createCoroutineScope().launch {
            try {
                setProgressVisible(true)
                // A null response and a null orders field both reach updateList as null, which
                // shows the empty text.
                val result = withContext(Dispatchers.IO) { serviceLocator.getOrderHistory2()?.orders }
                updateList(result)
            } finally {
                // The finally block hides the progress bar whether the load finishes, throws or is
                // cancelled.
                setProgressVisible(false)
            }
        }
    }

    private fun setProgressVisible(value: Boolean) {
        progressBar.visibility = if (value) View.VISIBLE else View.GONE
    }

    private fun openFeedback(orderInfo: ParamRespOrderInfo) {
        addFragment(frmFeedback.newInstance(orderInfo))
    }

    private fun openTripHistoryRec(orderInfo: ParamRespOrderInfo) {
        addFragment(frmTripHistoryRec.newInstance(orderInfo))
    }

    private fun updateList(orderInfoList: List<ParamRespOrderInfo>?) {
        // Both null and an empty list show the empty message instead of the list.
        if(orderInfoList.isNullOrEmpty()){
            binding.recyclerView.visibility = View.GONE
            binding.emptyText.visibility = View.VISIBLE
        } else {
            binding.recyclerView.visibility = View.VISIBLE
            binding.emptyText.visibility = View.GONE

            // The adapter receives its own ArrayList copy of the result.
            tripAdapter.updateOrders(ArrayList(orderInfoList))
        }
    }

    fun getTitleText(): String {
        // feedbackMode is only read from arguments in onCreateView, so this gives the history
        // title if called earlier.
        return if(feedbackMode) {
            getString(R.string.tripFeedbackTitle)
        }
        else {
            getString(R.string.tripHistoryTitle)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Read after super.onCreateView and before onViewCreated, where the title and adapter
        // first use it.
        feedbackMode = requireArguments().getBoolean("param_mode_feedback", false)

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pauses, stops and destroys every map view the adapter ever created, then cancels pending
        // coroutines.
        tripAdapter.destroyMaps()
        job.cancel()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        tripAdapter.releaseMaps()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fresh Job per view creation. loadOrdersHistory below needs it to be initialised
        // already.
        job = Job()

        // Throws if the inflated layout has no view with this id.
        progressBar = view.findViewById<ProgressBar>(R.id.progressBar)!!
        binding.recyclerView.adapter = tripAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(view.context)

        binding.headerContent.textView.text = getTitleText()
        binding.headerContent.firstLayout.setOnClickListenerDebounce { leaveScreen() }

        loadOrdersHistory()
    }

    inner class TripListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Every row except the feedback-mode header uses this type.
         */
        private var mapViewType = 0
        private val headerViewType = 1
        private var orders : ArrayList<ParamRespOrderInfo> = ArrayList()
        private val holders = ArrayList<MapHolder>()

        /**
         * Holds the header row. Nothing is bound to it; its content comes from the trip_text_item
         * layout.
         */
        inner class TextHolder(v: View) : RecyclerView.ViewHolder(v) {
            private val view: View
            init {
                view = v
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val holder: RecyclerView.ViewHolder

            if(viewType == mapViewType) {
                val binding = MapCardBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
                holder = MapHolder(binding)
                // Every map holder ever created is kept so that destroyMaps and releaseMaps reach
                // all map views, attached or not. Holders are never removed.
                holders.add(holder)
            }
            else {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.trip_text_item, parent, false)
                holder = TextHolder(view)
            }

            return holder
        }

        override fun getItemViewType(position: Int): Int {
            // Example: feedback mode with 3 orders gives 4 rows. Row 0 is the header, and rows 1
            // to 3 are map cards.
            return if(position == 0 && feedbackMode) headerViewType else mapViewType
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is MapHolder) {
                var index = position
                // in feedback mode the first row is the header
                if(feedbackMode) --index
                // When true, the card shows the feedback panel.
                val hasfb = orders[index].run {
                    isHasFeedback && refId == orders[index].refId
                }
                val style = requireContext().resources.getString(R.string.mapStyle)
                holder.bind(orders[index], style, hasfb)
            }
        }

        fun updateOrders(list: ArrayList<ParamRespOrderInfo>) {
            // Replaces the whole list and rebinds every visible row. Each rebind starts a new
            // track load.
            orders = list
            notifyDataSetChanged()
        }

        fun destroyMaps() {
            for(holder in holders) {
                holder.binding.mapView.run {
                    onPause()
                    onStop()
                    onDestroy()
                }
            }
        }

        /**
         * Map views are started and resumed only while on screen, and paused and stopped again on
         * detach.
         */
        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            super.onViewAttachedToWindow(holder)
            if (holder is MapHolder) {
                holder.binding.mapView.run {
                    onStart()
                    onResume()
                }
            }
        }

        override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
            super.onViewDetachedFromWindow(holder)
            if (holder is MapHolder) {
                holder.binding.mapView.run {
                    onPause()
                    onStop()
                }
            }
        }

        override fun getItemCount(): Int {
            // One extra row for the header.
            if (feedbackMode) return orders.size + 1
            return orders.size
        }

        fun releaseMaps() {
            for (holder in holders) {
                holder.binding.mapView.onLowMemory()
            }
        }

        private fun loadMapStyle(mapView: MapView, mapHlp : MapWithMarkersHelper, orderInfoWithTrack: OrderInfoWithTrack, style: String) {
            // Drawing waits for the style to load, because annotations and lines need a ready
            // style.
            mapView.getMapAsync{ map ->
                map.setStyle(style){ style ->
                    drawOrderTrack(map, orderInfoWithTrack, mapHlp, style)
                }
            }
        }

        private fun drawOrderTrack(map: MapLibreMap, orderInfoWithTrack: OrderInfoWithTrack, mapHlp: MapWithMarkersHelper, style: Style) {
            // Clears lines and markers left by the order this recycled map showed before.
            map.removeAnnotations()

            orderInfoWithTrack.run {
                track?.let {
                    // A non-empty track is drawn as a polyline. If there are addresses, a separate
                    // line also joins the first track point to the first address.
                    if (it.size > 0) {
                        val gPoints = it.map { value ->
                            LatLng(value.lat, value.lon)
                        }
                        if(orderInfo.addressList.size > 0) {
                            mapHlp.showLineBetween(it.first().toPoint(), orderInfo.addressList.first().coord.toPoint())
                        }
                        mapHlp.drawTrackLine(gPoints)
                    }
                }

                // markers only for the first and the last address; the last one sits at the track end if there is a track
                mapHlp.setAddressPoints(orderInfo.addressList.mapNotNull {
                    // Addresses without coordinates get no marker, even if they are the last one
                    // and a track exists.
                    val coord = it.coord ?: return@mapNotNull null
                    // Example: for addresses A, B, C with a track, markers go at A's coordinate
                    // and at the last track point, and B gets none. With a single address, the
                    // first branch wins and one marker sits at its coordinate.
                    if (it == orderInfo.addressList.first()) {
                        coord.toPoint()
                    }
                    else if (it == orderInfo.addressList.last()) {
                        if (track?.isNotEmpty() == true) {
                            track.last().toPoint()
                        } else {
                            coord.toPoint()
                        }
                    }
                    else {
                        null
                    }
                })
                // Runs after the markers and lines are set, so the camera covers all of them.
                mapHlp.fitCameraToContent()
                MapCompat.disableUiControls(map.uiSettings)
            }
        }

        inner class MapHolder(val binding: MapCardBinding) : RecyclerView.ViewHolder(binding.root) {
            val zoomLevel = 3
            // receives the loaded track on the main thread and draws it
            private val handler : Handler = object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    val data = msg.obj as OrderInfoWithTrack
                    // Identity check: if the holder was rebound from order X to Y while X's track
                    // was loading, X's result arrives here and is ignored.
                    if (data.orderInfo !== currentOrder) return
                    loadMapStyle(binding.mapView, mapHlp, data, style)
                }
            }

            init {
                // Called once per holder, since each holder keeps its map view for its whole life.
                // Start, resume, pause and stop come from the adapter's attach and detach
                // callbacks.
                binding.mapView.onCreate(null)
                // A quarter of the screen height, e.g. 2400 px gives 600 px.
                val mapHeight = resources.displayMetrics.heightPixels/4
                binding.mapView.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mapHeight)
            }

            private fun loadTrackData(orderInfo: ParamRespOrderInfo) {
                Thread(Runnable {
                    // TrackTask runs synchronously on this background thread, so its result is
                    // ready when trackData is read.
                    val track = TrackTask(orderInfo.refId).apply { run() }.trackData()?.coords
                    postTrackToHandler(OrderInfoWithTrack(orderInfo, track))
                }).start()
            }

            private fun postTrackToHandler(orderInfo: OrderInfoWithTrack) {
                // The Handler's main looper makes handleMessage run on the UI thread, where the
                // map may be touched.
                val message = Message()
                message.obj = orderInfo
                handler.sendMessage(message)
            }

            lateinit var mapHlp : MapWithMarkersHelper
            var index = 0

            lateinit var style: String

            private var currentOrder: ParamRespOrderInfo? = null

            fun bind(orderInfo: ParamRespOrderInfo, style: String, isHaveDialog: Boolean) {
                // Set first, so a result still pending from an earlier bind no longer matches and
                // is dropped.
                currentOrder = orderInfo
                // A new helper is created on every bind, all working on the same map view.
                mapHlp = MapWithMarkersHelper(binding.mapView)

                // Only completed orders get the menu with repeat and return actions.
                if(orderInfo.isCompleted) {
                    binding.rightPanel.visibility = View.VISIBLE

                    binding.rightPanel.setOnClickListenerDebounce {
                        val bld = MenuBuilder(requireContext())
                        bld.add(getString(R.string.menuItemOne)).setOnMenuItemClickListener {
                            createCoroutineScope().launch {
                                // Launched on the fragment's job, so leaving the screen cancels a
                                // repeat request still in progress.
                                serviceLocator.repeatOrder(orderInfo)
                            }
                            return@setOnMenuItemClickListener true
                        }

                        bld.add(getString(R.string.menuItemTwo))
                            .setOnMenuItemClickListener {
                                serviceLocator.createReturnOrder(orderInfo)
                                true
                            }

                        MenuPopupHelper(requireActivity(), bld, binding.rightPanel).apply {
                            setGravity(Gravity.END)
                            show()
                        }
                    }
                }
                else {
                    binding.rightPanel.visibility = View.GONE
                }

                // Must be set before loadTrackData, because the handler reads style when the track
                // arrives.
                this.style = style
                loadTrackData(orderInfo)

                binding.footerPanel.setOnClickListenerDebounce{
                    openTripHistoryRec(orderInfo)
                }

                // The flag comes from the adapter's isHasFeedback check for this order.
                if(isHaveDialog) {
                    binding.leftPanel.visibility = View.VISIBLE
                    binding.leftPanel.setOnClickListenerDebounce {
                        openFeedback(orderInfo)
                    }
                }
                else {
                    binding.leftPanel.visibility = View.GONE
                }

                val title = StringBuilder()
                // The title is the formatted end time, plus the cost only when tripInfo is
                // present.
                title.append(formatters.dateTimeFormat.format(orderInfo.endtime))
                orderInfo.tripInfo?.let { trip ->
                    title.append(", ")
                    title.append(getString(R.string.costFormat, formatters.configProvider.formatPrice(trip.cost)))
                }
                binding.titleText.text = title
                binding.subtitleText.text = serviceLocator.getOrderStateText(orderInfo.state)

                val description = StringBuilder()
                // Joins the addresses with arrows, e.g. A, B, C gives "A → B → C". An empty list
                // gives empty text.
                for ((i, addr) in orderInfo.addressList.withIndex()) {
                    description.append(
                        "${addr.address}${if (i != orderInfo.addressList.size - 1) " → " else ""}"
                    )
                }
                binding.includedHeader.icon.apply {
                    // Tints the header icon with the app's icon colour, replacing its own colours.
                    setColorFilter(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.iconTint
                        ),
                        PorterDuff.Mode.SRC_IN
                    )
                }
                binding.includedHeader.label.apply {
                    // Caps long routes with many stops at six lines.
                    maxLines = 6
                    text = description
                }
            }
        }
    }
}
