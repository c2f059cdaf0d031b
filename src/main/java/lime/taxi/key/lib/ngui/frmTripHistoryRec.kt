/*
 * Shows one past trip on screen. The order arrives as JSON in the fragment arguments.
 * onViewCreated prepares the map, restores the order, fills the detail rows through setOrderInfo
 * and starts a TrackTask. The TrackTask result comes back through onTaskUpdate, and showRoute then
 * draws the route and markers on the map. For completed orders, a header menu offers to repeat the
 * order or create a return order. These menu actions run as coroutines under a Job, which
 * onDestroyView cancels along with tearing down the map view, the helper and the pending handler
 * messages.
 */
package lime.taxi.key.lib.ngui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper

import app.geocoder.OrderManager

import app.ui.binding.ImageGridBinding
import app.ui.binding.ProfileFormBinding

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import lime.taxi.key.lib.ngui.utils.MapWithMarkersHelper
import lime.taxi.key.lib.ngui.utils.debounce.setDebouncedClickListener
import lime.taxi.key.lib.ngui.utils.toMapPoint
import lime.taxi.taxiclient.webAPIv2.ParamAddressInfo
import lime.taxi.taxiclient.webAPIv2.ParamCardBindInfo
import lime.taxi.taxiclient.webAPIv2.ParamCouponInfo
import lime.taxi.taxiclient.webAPIv2.ParamPoint
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo

import app.log.MapCompat

import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.OnMapReadyCallback
import org.maplibre.geojson.Point

import res.R

import tasks.TrackTask

import java.io.IOException

/**
 * Screen class built on the base fragment with ProfileFormBinding inflate. The base class supplies
 * binding(), serviceLocator, logger, runTask, addFragment and leaveScreen.
 */
class frmTripHistoryRec : AbstractBaseFragmentKt<ProfileFormBinding>(ProfileFormBinding::inflate) { 

    /**
     * Null until onViewCreated has a restored order, and set back to null in onDestroyView. Until
     * then, the ?. calls in showRoute draw nothing.
     */
    private var mapHelper: MapWithMarkersHelper? = null

    /**
     * Set only by restoreOrderInfo. Every method that reads this field assumes onViewCreated got
     * past its isInitialized check.
     */
    private lateinit var orderInfo: ParamRespOrderInfo

    /**
     * Created fresh in each onViewCreated and used as parent of every scope from createScope.
     * Cancelling it in onDestroyView stops those coroutines.
     */
    private lateinit var job: Job

    /**
     * Bound to the main looper. onDestroyView removes all its callbacks and messages.
     */
    private val handler = Handler(Looper.getMainLooper())

    private lateinit var progressBar: ProgressBar

    /**
     * Shows the header's second layout only for completed orders. Each tap builds a new
     * MenuBuilder with two items, repeat order and return order, anchored to that layout at the
     * END gravity.
     */
    private fun changeMenuSettings() {
        if (orderInfo.isCompleted) {
            binding().headerContent.secondLayout.visibility = View.VISIBLE
            binding().headerContent.secondLayout.setDebouncedClickListener {
                val bld = MenuBuilder(requireContext())
                bld.add(getString(R.string.t2)).setOnMenuItemClickListener {
                    // Runs on the main dispatcher under job. The progress bar is shown around the
                    // suspending serviceLocator call and hidden when it returns.
                    createScope().launch {
                        setProgressBarVisible(true)
                        serviceLocator.repeatOrder(orderInfo)
                        setProgressBarVisible(false)
                    }
                    // Returning true marks the menu click as handled.
                    true
                }
                bld.add(getString(R.string.u2)).setOnMenuItemClickListener {
                    createScope().launch {
                        setProgressBarVisible(true)
                        serviceLocator.createReturnOrder(orderInfo)
                        setProgressBarVisible(false)
                    }
                    true
                }

                // Меню привязано к secondLayout (меню заголовка)
                val popupMenu = MenuPopupHelper(requireActivity(), bld, binding().headerContent.secondLayout)

                // Отображаем меню
                popupMenu.setGravity(Gravity.END)
                popupMenu.show()
            }
        } else {
            binding().headerContent.secondLayout.visibility = View.GONE
        }
    }

    /**
     * Reads the order from the arguments whenever the field is unset, so also after recreation.
     * With no arguments string it leaves via leaveScreen.
     */
    private fun restoreOrderInfo(savedInstanceState: Bundle?) {
        // Parses only when the field is still unset, so a fragment instance that already holds an
        // order keeps it.
        if (!::orderInfo.isInitialized) {
            val recvData = arguments?.getString("param_orderInfo")
            if (recvData != null) {
                val mapper = ObjectMapper()
                try {
                    // Jackson maps the JSON back into ParamRespOrderInfo. On IOException the error
                    // is logged and the field stays unset.
                    this.orderInfo = mapper.readValue(recvData, ParamRespOrderInfo::class.java)
                } catch (e: IOException) {
                    logger.error("error frmTripHistoryRec param: $e")
                    e.printStackTrace()
                }
            }
            else {
                this.leaveScreen()
            }
        }
    }

    /**
     * Delegates car text formatting to AutoDisplayUtils for the order's autoinfo.
     */
    private fun formatAutoInfo(orderInfo: ParamRespOrderInfo): String {
        return AutoDisplayUtils.formatAutoDescription(orderInfo.autoinfo)
    }

    /**
     * Joins the bonus-trip text and the coupon text with no separator. The result is empty when
     * neither applies, and setOrderInfo then clears the second line.
     */
    private fun formatSecondLine(orderInfo: ParamRespOrderInfo): String {
        val builder = StringBuilder()
        if (orderInfo.isbonustrip) {
            builder.append(getString(R.string.O2))
        }
        // Coupon text appears only when the order has a couponid that is also in the current
        // config's coupon list. For example, couponid 7 missing from the list gives no coupon
        // text. The coupon nominal is formatted through the shared price formatter.
        if (orderInfo.couponid != null && findCoupon(orderInfo) != null) {
            builder.append(getString(R.string.Q2,
                    OrderManager.getInstance().settings.formatters.configProvider.formatPrice(findCoupon(orderInfo)!!.nominal)
            ))
        }
        return builder.toString()
    }

    /**
     * Linear search over saved card binds that returns the first bind with an equal bindingId, or
     * null if none matches.
     */
    private fun findCardBind(bindingId: String?): ParamCardBindInfo? {
        for (info in serviceLocator.settings.listCardBinds) {
            if (info.bindingId == bindingId) {
                return info
            }
        }
        return null
    }

    /**
     * Returns the first config coupon whose idx equals the order's couponid. When either idx is
     * null the entry is skipped, so an order without a coupon always gets null.
     */
    private fun findCoupon(orderInfo: ParamRespOrderInfo): ParamCouponInfo? {
        for (couponInfo in serviceLocator.settings.currentConfig.couponList) {
            if (couponInfo.idx != null && orderInfo.couponid != null) {
                if (couponInfo.idx == orderInfo.couponid) {
                    return couponInfo
                }
            }
        }
        return null
    }

    /**
     * Output order follows choosedFeatures, not the feature list. For example, chosen [3, 1] with
     * list {1: "A", 3: "B"} gives "B, A". Null chosen ids are skipped, and a repeated chosen id
     * repeats its name.
     */
    private fun formatFeatures(orderInfo: ParamRespOrderInfo): String {
        val builder = StringBuilder()
        var first = true
        for (choosedFeature in orderInfo.choosedFeatures) {
            for (feature in orderInfo.estimCostInfo.featureInfoList) {
                if (choosedFeature == null || feature.idx != choosedFeature) {
                    continue
                }
                // The first flag puts ", " before every name except the first one written.
                if (!first) {
                    builder.append(", ")
                }
                builder.append(feature.name)
                first = false
            }
        }
        return builder.toString()
    }

    /**
     * Precedence is contract name first, then card payment, then the default text. A card shows
     * its formatted masked PAN only when a matching bind with a maskedPan exists; otherwise it
     * shows a generic card string.
     */
    private fun formatPayment(orderInfo: ParamRespOrderInfo): String {
        val builder = StringBuilder()
        if (orderInfo.dogovorname != null) {
            builder.append(orderInfo.dogovorname)
        } else if (orderInfo.isWithcardpayment) {
            val maskedPan = findCardBind(orderInfo.bindingid)
            if (maskedPan != null && maskedPan.maskedPan != null) {
                builder.append(maskedPan.formattedPan())
            } else {
                builder.append(getString(R.string.P2))
            }
        } else {
            builder.append(getString(R.string.R2))
        }
        return builder.toString()
    }

    /**
     * For a preliminary order (predvar) this returns a prefix plus endtime, formatted with the
     * settings' dateTimeFormat. Any other order gets a fixed string.
     */
    private fun formatTime(orderInfo: ParamRespOrderInfo): String {
        val format = serviceLocator.settings.formatters.dateTimeFormat
        if (orderInfo.predvar) {
            return getString(R.string.N2) + format.format(orderInfo.endtime)
        }
        return getString(R.string.M2)
    }

    /**
     * Builds a new scope on each call, with job as parent, so cancelling job cancels every
     * coroutine launched from any of these scopes.
     */
    private fun createScope(): CoroutineScope {
        return CoroutineScope(Dispatchers.Main.plus(job))
    }

    /**
     * The map takes a quarter of the screen height, e.g. 2400 px gives 600 px. This happens for
     * every freshly created view.
     */
    private fun adjustMapHeight() {
        val displayMetrics = resources.displayMetrics
        val height = displayMetrics.heightPixels / 4
        binding().mapView.layoutParams = FrameLayout.LayoutParams(
            /*width=*/ FrameLayout.LayoutParams.MATCH_PARENT,
            /*height=*/ height)
    }

    /**
     * Called from the menu coroutines on the main dispatcher, so the view is changed on the UI
     * thread.
     */
    private fun setProgressBarVisible(value: Boolean) {
        progressBar.visibility = if (value) View.VISIBLE else View.GONE
    }

    /**
     * Rebuilds the address list from scratch, one row per address. The first row hides imageSecond
     * and the last row hides imageThird. For 3 addresses, row 0 and row 1 get the tinted icon and
     * row 2 gets the last-address icon. A single address keeps the tinted icon with both images
     * hidden, and an empty list leaves the section empty.
     */
    private fun showAddresses(adrList: List<ParamAddressInfo>) {
        binding().sectionOne.removeAllViews()
        // requireNotNull throws if the drawable is missing. The one tinted instance, colored with
        // SRC_IN, is shared by every regular row.
        val drawableRegular = requireNotNull(ContextCompat.getDrawable(requireContext(), R.drawable.d)).apply {
            colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                ContextCompat.getColor(requireContext(), R.color.super_),
                BlendModeCompat.SRC_IN)
        }

        val drawableLast = ContextCompat.getDrawable(requireContext(), R.drawable.e)

        for (i in adrList.indices) {
            val inflater = LayoutInflater.from(context)
            // Each row is inflated without a parent and then attached by addView below.
            val address = ImageGridBinding.inflate(inflater, null, false)
            if (i == adrList.size - 1 && adrList.size != 1) {
                address.imageFirst.setBackground(drawableLast)
            } else {
                address.imageFirst.setBackground(drawableRegular)
            }
            address.titleText.setText(adrList[i].address)
            if (i == 0) {
                address.imageSecond.visibility = View.INVISIBLE
            }
            if (i == adrList.size - 1) {
                address.imageThird.visibility = View.INVISIBLE
            }
            binding().sectionOne.addView(address.root)
        }
    }

    /**
     * The map loads asynchronously, and all drawing waits until the style has loaded. Each call
     * first clears old annotations, then draws the track when there are coords, places the markers
     * and fits the camera. Null or empty coords still give address markers.
     */
    private fun showRoute(coords: List<ParamPoint>?) {

        val mapCallback = OnMapReadyCallback { map ->

            val styleUrl = resources.getString(R.string.p2)
            // The style is set again on every call, and the drawing runs inside its loaded
            // callback, so it always targets a loaded style.
            map.setStyle(styleUrl) { _ ->

                map.removeAnnotations()

                if (coords != null && coords.isNotEmpty()) {

                    val tracePoints = coords.map { LatLng(it.lat, it.lon) }

                    // Joins the first track point to the first address's coordinate, when that
                    // address has one.
                    if (orderInfo.addressList.size > 0) {
                        orderInfo.addressList.first().coord?.let { firstCoord ->
                            mapHelper?.showLineBetween(coords.first().toMapPoint(), firstCoord.toMapPoint())
                        }
                    }

                    mapHelper?.drawTrackLine(tracePoints)
                }

                // Holds at most the start and end markers. Addresses without coordinates and
                // middle addresses add nothing.
                val targets: MutableList<Point> = mutableListOf()

                for (addressInfo in orderInfo.addressList) {

                    if (addressInfo.coord == null) {
                        continue
                    }

                    // With only one address, only this branch runs, so a single marker is placed.
                    if (addressInfo == orderInfo.addressList.first()) {
                        targets.add(addressInfo.coord.toMapPoint())
                    } else if (addressInfo == orderInfo.addressList.last()) {
                        // конец маршрута берём из трека, если он есть
                        if (coords?.isNotEmpty() == true) {
                            targets.add(coords.last().toMapPoint())
                        } else {
                            targets.add(addressInfo.coord.toMapPoint())
                        }
                    }
                }

                mapHelper?.setAddressPoints(targets)
                mapHelper?.fitCameraToContent()
                // Turns off the map's UI controls once the content is placed.
                MapCompat.disableUiControls(map.uiSettings)
            }
        }
        binding().mapView.getMapAsync(mapCallback)
    }

    /**
     * Only a TrackTask result redraws the map. A null trackData passes null coords, which still
     * refreshes the markers. Every task, including TrackTask, is then handed to super.
     */
    override fun onTaskUpdate(taskId: Int, task: Runnable) {
        if (task is TrackTask) {
            val trackData = task.trackData()
            showRoute(trackData?.coords)
        }
        super.onTaskUpdate(taskId, task)
    }

    /**
     * Tears down the map view first, then drops the helper so late map callbacks draw nothing.
     * Finally it clears handler messages and cancels job to stop any running menu coroutine.
     */
    override fun onDestroyView() {
        MapCompat.applyDeviceWorkaround(binding().mapView)
        binding().mapView.onDestroy()
        super.onDestroyView()
        mapHelper = null
        handler.removeCallbacksAndMessages(null)
        job.cancel()
    }

    /**
     * Fills every detail row from the given order. changeMenuSettings reads the orderInfo field
     * rather than this parameter, so the field must already be set. The view must be bound.
     */
    fun setOrderInfo(orderInfo: ParamRespOrderInfo) {

        changeMenuSettings()

        showAddresses(orderInfo.addressList)

        binding().fourthItem.setFirstLine(serviceLocator.getOrderStateText(orderInfo.state))
        binding().sectionSeven.visibility = View.VISIBLE

        // The payment row's icon follows the same precedence as formatPayment: contract, then
        // card, then the default.
        binding().firstItem.setFirstLine(formatPayment(orderInfo))
        val str = formatSecondLine(orderInfo)
        if (!TextUtils.isEmpty(str)) {
            binding().firstItem.setSecondLine(str)
        } else {
            // An empty string is set explicitly so that no earlier second line remains.
            binding().firstItem.setSecondLine("")
        }
        if (orderInfo.dogovorname != null) {
            binding().firstItem.setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.d0))
        } else if (orderInfo.isWithcardpayment) {
            binding().firstItem.setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.class_))
        } else {
            binding().firstItem.setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.goto_))
        }

        binding().thirdItem.setFirstLine(formatTime(orderInfo))
        binding().secondItem.setFirstLine(orderInfo.estimCostInfo.optionname)
        binding().secondItem.setSecondLine(orderInfo.estimCostInfo.tariffname)
        // The final cost is added next to the tariff only when the trip info exists.
        val tripInfo = orderInfo.tripInfo
        if (tripInfo != null) {
            val costString = OrderManager.getInstance().settings.formatters.configProvider.formatPrice(tripInfo.cost)
            binding().secondItem.setFirstLineAdd(
                "= ${getString(R.string.O, costString)}"
            )
        }

        val features = formatFeatures(orderInfo)
        if (!TextUtils.isEmpty(features)) {
            binding().sectionFour.visibility = View.VISIBLE
            binding().emailText.text = features
        } else {
            binding().sectionFour.visibility = View.GONE
        }
        val autoInfo = formatAutoInfo(orderInfo)
        // The car section needs a non-zero autoinfo idx and non-empty text. The transfer company
        // row can show only inside a visible car section.
        if (orderInfo.autoinfo.idx != 0 && !TextUtils.isEmpty(autoInfo)) {
            binding().sectionTwo.visibility = View.VISIBLE
            binding().titleText.text = autoInfo
            if (!TextUtils.isEmpty(orderInfo.autoinfo.transferCompanyDescrUser)) {
                binding().sectionSix.visibility = View.VISIBLE
                binding().footerText.text = resources.getString(R.string.s3, orderInfo.autoinfo.transferCompanyDescrUser)
            } else {
                binding().sectionSix.visibility = View.GONE
            }
        } else {
            binding().sectionTwo.visibility = View.GONE
            binding().sectionSix.visibility = View.GONE
        }

        // The order comment wins over formComment. The section hides when the chosen value is null
        // or empty.
        val showCarComment = orderInfo.comment ?: orderInfo.formComment

        if (!TextUtils.isEmpty(showCarComment)) {
            binding().sectionThree.visibility = View.VISIBLE
            binding().nameText.text = showCarComment
        } else {
            binding().sectionThree.visibility = View.GONE
        }
    }

    /**
     * MapView needs each fragment lifecycle event forwarded to it. These overrides pass pause, low
     * memory, resume, start and stop straight through.
     */
    override fun onPause() {
        super.onPause()
        binding().mapView.onPause()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding().mapView.onLowMemory()
    }

    override fun onResume() {
        super.onResume()
        binding().mapView.onResume()
    }

    override fun onStart(): Unit {
        super.onStart()
        binding().mapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        binding().mapView.onStop()
    }

    /**
     * Setup order matters. The map view must get onCreate before use. The order must be restored
     * before the helper, the buttons and setOrderInfo can use it. The TrackTask starts last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        job = Job()
        // The !! throws if the layout has no view with this id.
        progressBar = view.findViewById<ProgressBar>(R.id.N3)!!;
        binding().headerContent.textView.text = getString(R.string.a2)
        binding().headerContent.firstLayout.setDebouncedClickListener {
            leaveScreen()
        }

        // The map view is created with a null bundle, so it does not restore its own saved state.
        binding().mapView.onCreate(null)
        // пока палец на карте, прокрутка не перехватывает жесты
        binding().mapView.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> binding().scrollView.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_UP -> binding().scrollView.requestDisallowInterceptTouchEvent(false)
            }
            // Returning false lets the map still handle the touch itself.
            false
        }
        adjustMapHeight()

        restoreOrderInfo(savedInstanceState)
        // No order read (no arguments string, or one that did not parse): nothing to show.
        if (!::orderInfo.isInitialized) {
            return
        }

        this@frmTripHistoryRec.mapHelper = MapWithMarkersHelper(binding().mapView)

        val feedbackButton = binding().submitButton
        // The button text depends on whether feedback already exists. The click opens frmFeedback
        // for this order either way.
        if (orderInfo.isHasFeedback) {
            feedbackButton.setText(feedbackButton.resources.getString(R.string.b2))
        } else {
            feedbackButton.setText(feedbackButton.resources.getString(R.string.c2))
        }
        feedbackButton.setDebouncedClickListener {
            this.addFragment(frmFeedback.newInstance(orderInfo))
        }

        val sectionFiscal = binding().sectionFive
        // The fiscal section shows only for a non-empty fiscalUrl. Tapping it opens that URL with
        // ACTION_VIEW.
        if (!TextUtils.isEmpty(orderInfo.fiscalUrl)) {
            sectionFiscal.visibility = View.VISIBLE;
            sectionFiscal.setDebouncedClickListener {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(orderInfo.fiscalUrl))
                view.context.startActivity(intent)
            }
        } else {
            sectionFiscal.visibility = View.GONE;
        }

        setOrderInfo(orderInfo)
        // The track loads asynchronously and arrives in onTaskUpdate.
        runTask(TrackTask(orderInfo.refId))
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @param orderInfo order to show
         * @return A new instance of fragment frmTripHistoryRec.
         */
        fun newInstance(orderInfo: ParamRespOrderInfo): frmTripHistoryRec {
            // The order travels as JSON under "param_orderInfo", which restoreOrderInfo reads
            // back. If serialization fails the key holds null, and the new fragment calls leaveScreen.
            val f: frmTripHistoryRec = frmTripHistoryRec()
            val args = Bundle()
            var json: String? = null
            val mapper = ObjectMapper()
            try {
                json = mapper.writeValueAsString(orderInfo)
            } catch (e: JsonProcessingException) {
                e.printStackTrace()
            }
            args.putString("param_orderInfo", json)
            f.arguments = args
            return f
        }

    }

}
