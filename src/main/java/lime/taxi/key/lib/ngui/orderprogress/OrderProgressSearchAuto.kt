/*
 * Runs the map screen for an order in progress: a footer with cancel and "wait another" buttons, a
 * pulsing ring image, nearby cars, and a blinking speed-search button when the order carries an
 * alternative cost option. Construction clears the footer, adds both buttons and calls start with
 * the stored order info. start shows the footer and applies the info, then moves the camera to the
 * first address; only when that animation finishes does it set speedSearchActive. Later updates
 * check that flag before starting route threads, showing the speed-search button or drawing the
 * route. onReset hides the views again, restores the saved image margins and stops the blinking
 * animator.
 */
package lime.taxi.key.lib.ngui.orderprogress

import android.animation.ValueAnimator
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import app.geocoder.OrderManager
import app.order.OrderStateContext
import app.order.state.AlternativeOfferState
import lime.taxi.key.lib.ngui.utils.debounce.setDebouncedClickListener
import lime.taxi.key.lib.ngui.widgets.FabWithTextWidget
import lime.taxi.taxiclient.webAPIv2.ParamAutoInfo
import lime.taxi.taxiclient.webAPIv2.ParamPoint
import lime.taxi.taxiclient.webAPIv2.ParamRespOrderInfo
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import res.AnimRes
import res.DrawableRes
import res.StringRes

/**
 * Bound to one order by refId; every lookup of order info or listener goes through that id.
 */
class OrderProgressSearchAuto(parentFragment: frmOrderProgressOnMap, refId: String)
    : OrderProgress(parentFragment, refId) {
    private val dataManager: OrderManager = OrderManager.getInstance()

    /**
     * Volatile because it is written in the camera-finish callback and read in loops on background
     * threads started by startAutoRouteThread.
     */
    @Volatile
    private var speedSearchActive: Boolean = false

    /**
     * Lazy, so the widget is built on first use, which happens in init. A click asks the fragment
     * to cancel this order.
     */
    private val cancelFabButton = lazy {
        FabWithTextWidget(parentFragment.requireContext(), null).apply {
            setBtnName(name = context.getString(StringRes.cancelButtonText))
            setIcon(DrawableRes.cancelIcon, null)
            binding.llContainer
                .setDebouncedClickListener { parentFragment.cancelOrder(refId) }
        }
    }
    private fun getCancelFab(): FabWithTextWidget {
        return cancelFabButton.value
    }

    /**
     * A click calls resumeState on this order's listener, and does nothing when the manager has no
     * listener for refId.
     */
    private val addOrderButton = lazy {
        FabWithTextWidget(parentFragment.requireContext(), null).apply {
            setBtnName(
                parentFragment
                    .resources
                    .getString(StringRes.waitAnotherBtnName)
            )
            setIcon(DrawableRes.updateIcon, null)
            binding.llContainer
                .setDebouncedClickListener {
                    dataManager.getOrderListener(refId)?.resumeState()
                }
        }
    }

    /**
     * The current image's original margins, captured once in adjustLayoutMargins before they are
     * overwritten and put back in onReset.
     */
    private var savedTopMargin: Int? = null
    private var savedBottomMargin: Int? = null

    // Blinks the speed search button text while an alternative option is offered
    private val animDelegate = lazy {
        // Alpha goes 255 to 0 to 255 over 1500 ms and repeats forever, while the colour stays 255,
        // 192, 0; only the transparency of the button text changes.
        ValueAnimator.ofInt(255, 0, 255).apply {
            duration = 1500
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener {
                parentFragment.binding()
                    .btnSpeedSearch
                    .setTextColor(Color.argb(
                        it.animatedValue as Int,
                        255, 192, 0)
                    )
            }
        }
    }

    /**
     * The footer is cleared before the buttons are added, so earlier content does not stay beside
     * them. start uses !!, so it throws if no order info is stored for refId.
     */
    init {

        parentFragment.binding().footerSection.footerContainer.removeAllViews()
        parentFragment.binding().footerSection.footerContainer.addView(getCancelFab())
        parentFragment.binding().footerSection.footerContainer.addView(getAddOrderFab())
        this.start(
            orderInfo = dataManager.getOrderController().getOrderInfo(refId)!!
        )
    }

    /**
     * Left empty; map work is done through getMapAsync in start.
     */
    override fun onMapReady(map: MapLibreMap) {

    }

    private fun showSearchWidget() {
        fragment().getRingImage().visibility = View.VISIBLE
        val animation = AnimationUtils.loadAnimation(fragment().context,
            AnimRes.ringImageAnimation)
        fragment().getRingImage().startAnimation(animation)
    }

    private fun hideSearchWidget() {
        fragment().getRingImage().clearAnimation()
        fragment().getRingImage().visibility = View.GONE
    }

    private fun getAutoSession(): OrderStateContext? {
        return dataManager.getOrderListener(refId)
    }

    private fun getAddOrderFab(): FabWithTextWidget {
        return addOrderButton.value
    }

    private fun getAnimator(): ValueAnimator {
        return animDelegate.value
    }

    /**
     * Reverses what start and onOrderInfoUpdated made visible and resets the map's top offset to
     * 0.
     */
    override fun onReset() {
        super.onReset()
        hideSearchWidget()
        fragment().getMapHelper()?.setTopOffset(0)
        fragment().binding().footerSection.footerLayout.visibility = View.GONE
        fragment().binding().footerSection.footerDivider.visibility = View.GONE
        fragment().getCurrentImage().visibility = View.GONE
        fragment().binding().btnSpeedSearch.visibility = View.GONE
        val layoutParams = fragment().getCurrentImage().layoutParams as FrameLayout.LayoutParams

        // Only margins that adjustLayoutMargins actually captured are restored; otherwise the
        // current values stay.
        savedBottomMargin?.let { layoutParams.bottomMargin = it }
        savedTopMargin?.let { layoutParams.topMargin = it }
        fragment().getViewOrNull()?.requestLayout()
        // Checking isInitialized first avoids creating the animator just to stop it.
        if (animDelegate.isInitialized()) {
            if (getAnimator().isStarted) {
                getAnimator().end()
            }
        }
    }

    override fun start(orderInfo: ParamRespOrderInfo) {
        super.start(orderInfo)

        fragment().binding().footerSection.footerLayout.visibility = View.VISIBLE
        fragment().binding().footerSection.footerDivider.visibility = View.VISIBLE
        fragment().getCurrentImage().visibility = View.VISIBLE

        fragment().setTouchBlock(false)
        // On the first start speedSearchActive is still false, so this pass starts no route
        // thread, hides the speed-search button and draws no route.
        onOrderInfoUpdated(orderInfo)
        // The camera moves only when the first address has a coordinate and the map is ready;
        // otherwise this path never sets speedSearchActive.
        fragment().mapView.getMapAsync { map: MapLibreMap ->
            if (orderInfo.addressList != null
                && orderInfo.addressList.size > 0
                && orderInfo.addressList[0].coord != null
            ) {
                if (fragment().isMapReady()) {
                    updateMapPadding()
                    val lng = LatLng(
                        orderInfo.addressList[0].coord!!.lat,
                        orderInfo.addressList[0].coord!!.lon
                    )
                    fragment().getMapHelper()?.animateCamera(map, lng, object : MapLibreMap.CancelableCallback {
                        override fun onCancel() {}
                        override fun onFinish() {
                        // Setting this flag lets later updates start sendAutoRoute threads,
                        // and show the speed search button and the route.
                        speedSearchActive = true
                        showSearchWidget()
                        startAutoRouteThread(orderInfo)
                        }
                    })
                }
            }
        }
        fragment()
            .binding()
            .btnSpeedSearch
            .setDebouncedClickListener {
                showAlternateOption()
            }
    }

    /**
     * Top offset is a fixed 62 dp. The footer content is measured with at most the screen width
     * and unlimited height to get its height before layout. For example, 200 px content plus a
     * peekHeightOffset of 40 gives a bottom offset of 240.
     */
    private fun updateMapPadding() {
        fragment().getMapHelper()?.setTopOffset(
            dataManager.dpToPx(62f)
        )
        val content = fragment().binding().footerSection.footerContent
        content.measure(
            View.MeasureSpec.makeMeasureSpec(content.resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        fragment().getMapHelper()?.run {
            val bottomPadding = content.measuredHeight + fragment().peekHeightOffset
            setBottomOffset(bottomPadding)
        }
    }

    /**
     * Any update for another refId, or a session that exists but is not in AlternativeOfferState,
     * hands control back through selectOrder. A missing session gives null, and null == false is
     * false, so processing continues.
     */
    override fun onOrderInfoUpdated(orderInfo: ParamRespOrderInfo) {
        if (refId != orderInfo.refId
            || (getAutoSession()?.isInState(AlternativeOfferState::class.java)) == false) {
            fragment().selectOrder(refId)
            return
        }

        if (orderInfo.autoOnMap != null) {
            // Uses !!, so this throws if the fragment has no map helper.
            fragment().getMapHelper()!!.updateAutos(buildAutoList(orderInfo))
        }

        // The button needs a non-empty option name and an active speed search; otherwise it is
        // hidden and its blinking stops.
        if (orderInfo.alterEstimCostInfo != null
            && !TextUtils.isEmpty(orderInfo.alterEstimCostInfo!!.optionname) && speedSearchActive) {
            fragment().binding().btnSpeedSearch.also {
                // stopUpdates runs only on the change from hidden to shown, not on every update
                // while the button is visible.
                if (it.visibility == View.GONE) {
                    fragment().stopUpdates()
                }
                fragment().updateTopMargin()
                it.text = String.format(
                    fragment()
                        .resources
                        .getString(StringRes.alternateCostFormat),
                    orderInfo.alterEstimCostInfo?.optionname ?: ""
                )
                it.visibility = View.VISIBLE
                // start is called only when the animator is not running, so repeated updates do
                // not restart the blink.
                if (getAnimator().isStarted.not())
                    getAnimator().start()
            }
        } else {
            fragment().binding().btnSpeedSearch.visibility = View.GONE
            if (animDelegate.isInitialized())
                if (getAnimator().isStarted) {
                    getAnimator().end()
                }
        }
        fragment().updateAlarmView()
        startAutoRouteThread(orderInfo)
        adjustLayoutMargins()
        // When the session has timed out and an alternative cost exists, the alternative screen
        // opens without a click.
        getAutoSession()?.run {
            if (isTimedOut() && orderInfo.alterEstimCostInfo != null) {
                showAlternateOption(true)
            }
        }
        fragment().updatePeekHeight()
        if (speedSearchActive)
            showRouteOnMap()
    }

    private fun startAutoRouteThread(orderInfo: ParamRespOrderInfo) {
        // No thread is started before the camera has settled, when the order has no car info or
        // the car has no coordinate.
        if (!speedSearchActive) return
        val autoinfo = orderInfo.autoinfo ?: return
        val autoPoint = autoinfo.coord ?: return
        // Each accepted update starts a new thread, so frequent updates mean several track
        // requests.
        Thread {
            sendAutoRoute(
                autoPoint = autoPoint,
                orderInfo = orderInfo,
                autoInfo = autoinfo
            )
        }.start()
    }

    private fun sendAutoRoute(autoPoint: ParamPoint, orderInfo: ParamRespOrderInfo, autoInfo: ParamAutoInfo) {
        // Polls every 50 ms until speed search is active.
        while (!speedSearchActive) {
            Thread.sleep(50)
        }
        // The track runs from the car's position to the first address; that address list must not
        // be empty.
        val pointList = listOf<ParamPoint>(
            autoPoint,
            orderInfo.addressList[0].coord
        )
        val autoSession = getAutoSession()
        autoSession?.updateTrack(autoInfo.idx, pointList)
    }

    /**
     * Draws the session's stored track and animates it from the first address of the session's
     * current order; does nothing when no session exists.
     */
    fun showRouteOnMap() {
        val autoSession = getAutoSession()
        if (autoSession != null) {
            val track = autoSession.getAutoTrack()
            val coord = autoSession.currentOrder.addressList[0].coord
            val sourcePoint = LatLng(coord.lat, coord.lon)

            fragment().getMapHelper()?.setPredlagTrack(track)
            fragment().getMapHelper()?.animatePredlagAuto(sourcePoint, track)
        }
    }

    /**
     * Switches only the cancel button between its normal and wait states.
     */
    fun setCancelWaitMode(enabled: Boolean) {
        getCancelFab().setWaitMode(enabled)
    }

    /**
     * Each margin of the ring and current image becomes half of the map padding. For example, a
     * top padding of 124 gives a top margin of 62. Without a map helper, the current margin is
     * halved instead.
     */
    private fun adjustLayoutMargins() {
        updateMapPadding()
        val layoutParams = fragment().getRingImage().layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin =
            ( (fragment().getMapHelper()?.getTopPadding()
                ?: layoutParams.topMargin) / 2f).toInt()
        layoutParams.bottomMargin =
            ( (fragment().getMapHelper()?.getBottomPadding()
                ?: layoutParams.bottomMargin) / 2f).toInt()

        val currentImageLayoutParams = fragment().getCurrentImage().layoutParams as FrameLayout.LayoutParams
        // Runs only on the first call, so the margins onReset restores are the ones from before
        // any halving.
        if (savedBottomMargin == null && savedTopMargin == null) {
            savedBottomMargin = currentImageLayoutParams.bottomMargin
            savedTopMargin = currentImageLayoutParams.topMargin
        }
        currentImageLayoutParams.topMargin =
            ( (fragment().getMapHelper()?.getTopPadding()
                ?: currentImageLayoutParams.topMargin) / 2f).toInt()
        currentImageLayoutParams.bottomMargin =
            ( (fragment().getMapHelper()?.getBottomPadding()
                ?: currentImageLayoutParams.bottomMargin) / 2f).toInt()
        fragment().getViewOrNull()?.requestLayout()
    }

    /**
     * Opens the alternative screen only if the session is in AlternativeOfferState and the
     * controller's current refId matches this order. A missing order info throws on !!.
     */
    private fun showAlternateOption(showedAutomatically: Boolean = false) {
        val orderInfo = dataManager.getOrderController().getOrderInfo(refId)!!
        val autoSession = getAutoSession()

        if (autoSession != null
            && autoSession.isInState(AlternativeOfferState::class.java)
            && dataManager.getOrderController().orderController.getCurrentRefId() == orderInfo.refId
        ) {
            fragment().startActivity(
                frmAlternateOption.createIntent(
                    fragment().requireContext(),
                    refId,
                    showedAutomatically
                )
            )
        }
    }

    /**
     * Copies the nearby cars, keeping only idx, coord and azimuth, and leaves out the car whose
     * idx matches autoinfo. With cars 1, 2, 3 and autoinfo idx 2, the result holds 1 and 3.
     */
    private fun buildAutoList(orderInfo: ParamRespOrderInfo): MutableList<ParamAutoInfo> {
        val autoList = mutableListOf<ParamAutoInfo>()
        orderInfo.autoOnMap?.forEach {
            if (orderInfo.autoinfo != null && it.idx == orderInfo.autoinfo!!.idx) {
                return@forEach
            }
            autoList.add(
                ParamAutoInfo().apply {
                    idx = it.idx
                    coord = it.coord
                    azimuth = it.azimuth
                }
            )
        }
        return autoList
    }

    companion object
}
