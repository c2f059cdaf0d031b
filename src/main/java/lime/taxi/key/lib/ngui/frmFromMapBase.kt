/*
 * Base map fragment that lets the user pick an address by moving the map under a fixed centre
 * marker. Releasing a touch and then camera changes lead to a 300 ms debounced lookup. The lookup
 * reads the camera target and runs a GeocodeTask. If that finds nothing it runs an
 * AddressResolveTask, and if that also fails it shows a not-supported placeholder. Location
 * detection runs a DetectingTask, retries every 3 seconds until detectionFinished is set, and
 * moves the camera to the address or fix it finds. Every result reaches the screen through
 * showAddress, which sets currentAddress, the info widget, the progress bar and the marker fade,
 * then calls the open hooks that subclasses override.
 */
package lime.taxi.key.lib.ngui

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import kotlin.math.max
import lime.taxi.key.lib.dao.ComposingOrderData
import lime.taxi.key.lib.dao.Settings
import lime.taxi.key.lib.ngui.address.Address
import lime.taxi.key.lib.ngui.address.DisplayAddress
import lime.taxi.key.lib.ngui.address.IAddressListItem
import lime.taxi.key.lib.ngui.address.LimeAddress
import lime.taxi.key.lib.ngui.address.MapAddress
import lime.taxi.key.lib.ngui.address.provider.AddressHistoryProvider
import lime.taxi.key.lib.ngui.address.provider.AddressProvider
import lime.taxi.key.lib.ngui.utils.LocationSettings
import lime.taxi.key.lib.ngui.utils.MapWithMarkersHelper
import lime.taxi.key.lib.ngui.utils.RuntimePermissionUtils
import lime.taxi.key.lib.ngui.widgets.AddressInfoFrmFromMapWidget
import lime.taxi.taxiclient.webAPIv2.SerializedEmptyAddress
import app.log.MapCompat
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import app.manager.OrderManager
import res.Drawables
import res.Strings
import tasks.AddressResolveTask
import tasks.DetectingTask
import tasks.GeocodeTask

/**
 * Subclasses pass their binding inflater and may override onPermissionsGranted, onAddressSet,
 * onAddressSelected, onAfterCenterLookup and defaultAddressMarkerAndPosition to react to
 * permission, address and lookup events.
 */
abstract class frmFromMapBase<BINDING : ViewBinding>(
    bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> BINDING
) : AbstractBaseMapFragment<BINDING>(bindingInflater) {

    /**
     * Resolved from settings on first access, not at construction, so serviceLocator only has to
     * be ready by the time a subclass first reads it.
     */
    protected val addressProvider: AddressProvider
        by lazy {
            serviceLocator
                .settings
                .addressProvider
        }

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var llAddressInfoWidget: AddressInfoFrmFromMapWidget
    private lateinit var ivCurrentFromMap: ImageView

    /**
     * Null until getMapAsync delivers the map and again after onDestroyView, which is why every
     * use goes through map?.let or a null check.
     */
    protected var map: MapLibreMap? = null
        private set
    protected var markersHelper: MapWithMarkersHelper? = null
        private set
    /**
     * Lazy because requireActivity throws while the fragment is not attached.
     */
    private val locationSettings: LocationSettings by lazy { LocationSettings(requireActivity(), this) }

    /**
     * Set only when the user lifts a finger off the map, and cleared before each programmatic
     * camera move. scheduleAddressLookup and onCenterLookup do nothing while it is false, so only
     * user-driven movement is geocoded.
     */
    protected var cameraMovePending = false
    /**
     * Once true, onLocationDetected ignores further DetectingTask results and the 3 s retry stops.
     * A touch, a shown real address, a found address or a missing provider sets it.
     */
    protected var detectionFinished = false

    /**
     * Runs after each camera change. When the user did not start the move, cameraMovePending is
     * false and scheduleAddressLookup only cancels without scheduling.
     */
    private val cameraMoveListener = MapView.OnCameraDidChangeListener {
        scheduleAddressLookup()
    }

    /**
     * Runs while the camera is still moving and drops any pending lookup, so no geocoding starts
     * in the middle of a gesture or animation.
     */
    private val cameraIdleListener = MapView.OnCameraIsChangingListener {
        cancelAddressLookup()
    }

    private var locationManager: LocationManager? = null

    /**
     * Compared with equals in showAddress, so showing the same address twice in a row does nothing
     * the second time.
     */
    protected var lastAddress: Address? = null
    private var currentAnimator: ValueAnimator? = null
    /**
     * Stays Address.NULL_ADDRESS while searching and for not-found or not-supported results; only
     * a real address is stored here.
     */
    protected var currentAddress: Address = Address.NULL_ADDRESS
        private set
    /**
     * Task ids start at -999 so no finished task matches before one is started. onTaskUpdate
     * only acts on the id of the latest task of each kind, so results from superseded tasks are
     * dropped.
     */
    private var detectingTaskId = -999
    private var geocodeTaskId = -999
    private var addressTaskId = -999

    /**
     * Holds the 3 s detection retries posted by onLocationDetected; cleared in onPause and onStop
     * so no retry fires in the background.
     */
    private val retryHandler = Handler(Looper.getMainLooper())
    /**
     * The !! throws NullPointerException when the order controller has no composing order.
     */
    protected val composingOrderData: ComposingOrderData
        get() = serviceLocator.orderController.composingOrder!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shown for this screen and hidden again in onDestroyView unless the next map screen is
        // also a frmFromMapBase.
        llAddressInfoWidget = mapHolder.addressInfo.apply {
            visibility = View.VISIBLE
        }
        ivCurrentFromMap = mapHolder.currentImage
        ivCurrentFromMap.visibility = View.VISIBLE
        mapHolder.markerImage.visibility = View.VISIBLE
        mapView.apply {
            setOnTouchListener { _, event ->

                detectionFinished = true

                when (event.action) {
                    // Only a release marks the camera move as user-driven and schedules the
                    // lookup. During a drag, pending lookups are cancelled and the searching state
                    // is shown.
                    MotionEvent.ACTION_UP -> {
                        cameraMovePending = true
                        scheduleAddressLookup()
                    }

                    MotionEvent.ACTION_MOVE -> {
                        cancelAddressLookup()
                        showAddress(null)
                    }
                }
                // Returning false leaves the event to the map view, so panning and zooming keep
                // working.
                false
            }

            addOnCameraDidChangeListener(cameraMoveListener)
            addOnCameraIsChangingListener(cameraIdleListener)


            markersHelper = MapWithMarkersHelper(this)

            getMapAsync { readyMap ->
                try {

                    map = readyMap
                    // The style is loaded only when none is set; isInitStyle true then makes the
                    // first centring an instant move instead of an animation.
                    if (readyMap.style == null) {
                        readyMap.setStyle(resources.getString(Strings.mapStyle)) {
                            setupMap(readyMap, true)
                        }
                    } else
                        setupMap(readyMap, false)
                } catch (e: IllegalStateException) {
                }

            }

        }
    }

    /**
     * Runs once the style is ready, centring on currentAddress, capping zoom at 17 and turning off
     * the map's built-in UI controls.
     */
    private fun setupMap(map: MapLibreMap, isInitStyle: Boolean) {
        defaultAddressMarkerAndPosition(isInitStyle)
        map.setMaxZoomPreference(17.0)
        MapCompat.disableUiControls(map.uiSettings)
    }

    private val addressHandler = Handler(Looper.getMainLooper())
    private val orderHandler = Handler(Looper.getMainLooper())

    override fun onDestroyView() {
        super.onDestroyView()

        // Both the helper and the map are released here; later map?.let calls become no-ops.
        markersHelper?.destroy()
        markersHelper = null

        map = null

        mapView.apply {
            // The touch listener stays in place when another map screen follows, since that screen
            // shares this mapView.
            if (nextMapScreen == null) setOnTouchListener(null)
            removeOnCameraDidChangeListener(cameraMoveListener)
            removeOnCameraIsChangingListener(cameraIdleListener)
        }
        // Ending the running fade applies its final alpha and visibility at once, before the views
        // are hidden or handed on.
        currentAnimator?.end()
        // When the next screen is another frmFromMapBase, the widget, current-location image and
        // marker stay visible for it.
        if (nextMapScreen is frmFromMapBase<*>) return
        llAddressInfoWidget.visibility = View.GONE
        ivCurrentFromMap.visibility = View.GONE

        // The marker is reset to full opacity so the next screen does not inherit a half-faded
        // marker.
        mapHolder.markerImage.apply {
            this.alpha = 1f
            visibility = View.GONE
        }
        mapHolder.progressBar.visibility = View.GONE
    }

    override fun onPause() {
        super.onPause()
        retryHandler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // startLocationUpdates returns false when locationManager is null (no permission yet) or
        // when neither network nor GPS provider is enabled.
        if (!startLocationUpdates()) {
            val currentTimeMillis = System.currentTimeMillis()
            // remind about disabled geolocation at most once every 6 hours
            if (currentTimeMillis - serviceLocator.settings.lastShowGeoWarningTime > 21600000L) {
                serviceLocator.settings.lastShowGeoWarningTime = currentTimeMillis
                locationSettings.showSettingsDialog()
            }
        }
        // Starts the order-parameter polling, which keeps running only while the fragment is
        // resumed.
        orderCheck()
    }

    override fun onStart() {
        super.onStart()
        // Without the permission locationManager stays null until onRequestPermissionsResult sets
        // it.
        if (checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            locationManager =
                ClientApplication.getInstance().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            onPermissionsGranted()
            return
        }
        requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_CODE_ACCESS_FINE_LOCATION)
    }

    override fun onStop() {
        super.onStop()
        retryHandler.removeCallbacksAndMessages(null)
        stopLocationUpdates()
    }

    /**
     * For this request code onPermissionsGranted runs whether or not the grant succeeded; only the
     * location manager setup and updates depend on the grant. Other request codes are ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) =
        when (requestCode) {
            REQUEST_CODE_ACCESS_FINE_LOCATION -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val locationManager =
                        ClientApplication.getInstance().getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    this.locationManager = locationManager
                    startLocationUpdates()
                }
                onPermissionsGranted()
            }
            else -> {

            }
        }

    private fun requestPermission(permissionName: String, requestCode: Int) {
        RuntimePermissionUtils.getInstance().requestPermission(this, permissionName, requestCode)
    }

    private fun checkPermission(permissionName: String): Boolean {
        return RuntimePermissionUtils.getInstance().hasPermission(context, permissionName)
    }

    protected open fun onPermissionsGranted() {
    }

    protected open fun onAddressSet() {
    }

    /**
     * If the permission is missing, it requests it and still goes on to the provider check. With
     * location enabled, it resets detectionFinished, shows the searching state and starts
     * detection; otherwise it shows the location settings dialog.
     */
    protected fun checkLocationAndDetect() {
        if (!checkPermission(Manifest.permission.ACCESS_FINE_LOCATION))
            requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, REQUEST_CODE_ACCESS_FINE_LOCATION)

        MainThread.check()

        if (DetectingTask.isLocationEnabled()) {
            detectionFinished = false
            showAddress(null)
            startLocationDetection()
        } else {
            locationSettings.showSettingsDialog()
        }
    }

    /**
     * A pending map lookup is cancelled so it cannot overwrite the detected address. The new task
     * id supersedes any earlier detection still running.
     */
    protected fun startLocationDetection() {
        MainThread.check()

        cancelAddressLookup()
        startLocationUpdates()

        detectingTaskId = runTask(DetectingTask())
    }

    /**
     * Registers serviceLocator's location listener on each enabled provider with 0 ms and 0 m
     * thresholds. A non-null GPS last fix replaces the network one. For example, network fix A and
     * GPS null stores A, and both null stores null. Returns true if at least one provider is
     * enabled.
     */
    protected fun startLocationUpdates(): Boolean {
        MainThread.check()

        locationManager?.let {
            var hasProvider = false
            var location: Location? = null
            if (it.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                hasProvider = true
                it.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, serviceLocator.getLocationListener())

                location = it.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            }
            if (it.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                hasProvider = true
                it.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, serviceLocator.getLocationListener())

                val gpsLocation = it.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                if (gpsLocation != null) {
                    location = gpsLocation
                }
            }

            serviceLocator.updateLastKnownLocation(location)
            return hasProvider
        }
        return false
    }

    /**
     * Unregisters the listener returned by serviceLocator.getLocationListener; nothing happens
     * while locationManager is null.
     */
    private fun stopLocationUpdates() {
        locationManager?.run {
            removeUpdates(serviceLocator.getLocationListener())
        }
    }

    /**
     * Centres on currentAddress at zoom 16: instantly right after the style is first set,
     * otherwise with a 1500 ms animation. cameraMovePending is cleared so the move is not
     * geocoded. Without a point the helper's camera is cleared instead.
     */
    protected open fun defaultAddressMarkerAndPosition(isInitStyle: Boolean = false) {
        val point = currentAddress.getPoint()
        if (point != null) {
            mapView.getMapAsync {
                cameraMovePending = false
                if (isInitStyle)
                    it.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(point.lat, point.lon),
                            defaultZoomLevel.toDouble()
                        )
                    )
                else {
                    val position = CameraUpdateFactory.newLatLngZoom(
                        LatLng(point.lat, point.lon),
                        defaultZoomLevel.toDouble()
                    )
                    it.animateCamera(position, cameraDurationMillis)
                }
            }
        } else {
            cameraMovePending = false
            markersHelper?.clearCamera()
        }
    }

    /**
     * Hook run after each debounced lookup fires, whether or not a geocode was started.
     */
    protected open fun onAfterCenterLookup() {

    }

    /**
     * Called from onResume and after each real address in showAddress; each call restarts the 6000
     * ms cycle.
     */
    private fun orderCheck() {
        MainThread.check()
        if (isResumed) {
            if (serviceLocator.orderController.currentState is OrderManager) {
                // Removing earlier callbacks keeps a single pending poll. While isResumed holds and the
                // current order state is an OrderManager, order params are rechecked every 6000
                // ms.
                orderHandler.removeCallbacksAndMessages(null)
                composingOrderData.checkOrderParamsAsync()

                orderHandler.postDelayed(
                    {
                        if (isResumed)
                            orderCheck()
                    }, 6000
                )
            }
        }
    }

    /**
     * Removes the pending lookup first, then returns unless a user move is pending. Otherwise it
     * shows the searching state, so the marker fades out before the delayed lookup runs.
     */
    private fun scheduleAddressLookup() {
        cancelAddressLookup()

        if (!cameraMovePending)
            return

        showAddress(null)

        // This is a 300 ms debounce. Each new move or touch cancels the pending lookup through
        // cancelAddressLookup. onAfterCenterLookup runs even when isResumed is false.
        addressHandler.postDelayed({
            if (isResumed) {
                onCenterLookup()
            }
            onAfterCenterLookup()
        }, 300)
    }

    private fun cancelAddressLookup() {
        addressHandler.removeCallbacksAndMessages(null)
    }

    /**
     * cameraMovePending is cleared before the task starts, so later camera events do not start a
     * second geocode for the same position.
     */
    private fun onCenterLookup() {
        if (cameraMovePending && map != null) {
            MainThread.check()
            cameraMovePending = false

            map?.let {
                val pos = it.cameraPosition.target
                if (pos != null) {
                    val mapViewWidth = mapView.width
                    val accuracy = it.projection.getMetersPerPixelAtLatitude(pos.latitude)
                    // The search radius scales with the visible map width. For example, a 1080 px
                    // wide view at 2.0 m per pixel gives 1080 * 2.0 / 4000 = 0.54, and max then
                    // raises it to Settings.CLOSEST_RANGE_SEARCH_KM if that is larger.
                    val taskAccuracy = mapViewWidth * accuracy / 4000
                    val farValue = max(taskAccuracy, Settings.CLOSEST_RANGE_SEARCH_KM.toDouble())
                    geocodeTaskId = runTask(GeocodeTask(pos, farValue))
                } else {
                    showAddress(Address.NULL_ADDRESS)
                }
            }
        }
    }

    /**
     * On success the camera eases onto the geocoded point; cameraMovePending is cleared first so
     * this movement does not start another lookup.
     */
    private fun onGeocodeResult(task: GeocodeTask) {
        if (task.address !== Address.NULL_ADDRESS) {
            showAddress(task.address)
            val point = task.address.getPoint()
            map?.let {
                if (point != null) {
                    cameraMovePending = false
                    it.easeCamera(
                        CameraUpdateFactory.newLatLng(
                            LatLng(
                                point.lat,
                                point.lon
                            )
                        )
                    )
                }
            }

        } else {
            onAddressResolveError(task)
        }
    }

    /**
     * Second step of the fallback chain; its result is handled in onTaskUpdate, where a failure
     * shows notSupportedAddress.
     */
    private fun onAddressResolveError(task: GeocodeTask) {
        addressTaskId = runTask(AddressResolveTask(task.getSearchPoint()))
    }

    /**
     * null means searching, notSupportedAddress and Address.NULL_ADDRESS show their placeholder
     * items, and any other value becomes currentAddress. Every case passes the new currentAddress
     * to onAddressSelected.
     */
    protected fun showAddress(newAddressParam: Address?) {
        val newAddr = newAddressParam

        if (newAddr != lastAddress) {
            lastAddress = newAddr
            // Ending the previous fade first avoids two animators writing the marker alpha at
            // once.
            currentAnimator?.end()

            var secondLineOrgs: String? = null
            if (newAddr is LimeAddress) {
                secondLineOrgs = newAddr.getData().secondLineOrgs
            }

            if (newAddr != null) {
                mapHolder.progressBar.visibility = View.GONE
                currentAnimator = animSearchAdrEnd
                animSearchAdrEnd.start()
                // Identity checks: the sentinels are matched as objects, not by equals.
                if (newAddr === notSupportedAddress) {
                    currentAddress = Address.NULL_ADDRESS
                    onAddressSelected(currentAddress)
                    setAddressItem(notSupportedItem)
                    return
                }

                if (newAddr === Address.NULL_ADDRESS) {
                    currentAddress = Address.NULL_ADDRESS
                    onAddressSelected(currentAddress)
                    setAddressItem(notFoundItem)
                    return
                }
                // A real address ends detection, stops the retries and refreshes the order
                // parameters.
                detectionFinished = true
                currentAddress = newAddr
                onAddressSelected(newAddr)
                onAddressSet()
                orderCheck()

                // A MapAddress with an empty title is shown through a DisplayAddress built only
                // from its icon, subtitle and details.
                if (newAddr is MapAddress &&
                    TextUtils.isEmpty(currentAddress.toDisplayAddress().getTitle())
                ) {
                    setAddressItem(
                        DisplayAddress(
                            currentAddress.toDisplayAddress().getIcon(),
                            "", currentAddress.toDisplayAddress().getSubtitle(),
                            "", currentAddress.toDisplayAddress().getDetails()
                        )
                    )
                } else {
                    setAddressItem(currentAddress.toDisplayAddress())
                    // Overrides the lines setAddressItem just set: the second line becomes
                    // secondLineOrgs when it is non-empty and differs from secondLine. The cast
                    // holds because secondLineOrgs is only non-empty for a LimeAddress.
                    if (TextUtils.isEmpty(secondLineOrgs) ||
                        secondLineOrgs == (newAddr as LimeAddress).getData().secondLine
                    ) {
                        llAddressInfoWidget.setLines(
                            currentAddress.toDisplayAddress().getTitle() ?: "",
                            currentAddress.toDisplayAddress().getSubtitle() ?: ""
                        )
                    } else {
                        llAddressInfoWidget.setLines(
                            currentAddress.toDisplayAddress().getTitle() ?: "",
                            requireNotNull(secondLineOrgs)
                        )
                    }
                }
            } else {
                // Searching state: the progress bar shows and the marker fades out until the next
                // non-null address.
                currentAddress = Address.NULL_ADDRESS
                onAddressSelected(currentAddress)
                setAddressItem(searchingItem)
                mapHolder.progressBar.visibility = View.VISIBLE
                currentAnimator = animSearchAdrStart
                animSearchAdrStart.start()
            }
        }
    }

    /**
     * Hook that receives Address.NULL_ADDRESS for the searching, not-found and not-supported
     * states, and the address itself otherwise.
     */
    open protected fun onAddressSelected(address: Address) {
    }

    /**
     * These items are lazy because getString needs an attached context; each is built once per
     * fragment instance.
     */
    private val searchingItem: IAddressListItem by lazy {
        getIAddressListItemImpl(Drawables.icSearching, "", "")
    }
    protected val notFoundItem: IAddressListItem by lazy {
        val string1 = getString(Strings.addressUnavailable)
        val string2 = getString(Strings.addressNotFoundHint)

        getIAddressListItemImpl(Drawables.icAddressNotFound, string1, string2)
    }

    private val notSupportedItem: IAddressListItem by lazy {
        val string1 = getString(Strings.addressUnavailable)
        val string2 = getString(Strings.addressNotSupportedHint)
        getIAddressListItemImpl(Drawables.icAddressNotFound, string1, string2)
    }

    /**
     * Sentinel matched by identity in showAddress. clone returns the same object so identity
     * survives, and toStoreSerialized throws IllegalStateException, so it must never be stored.
     */
    private val notSupportedAddress = object : Address {
        override fun toDisplayAddress(): DisplayAddress {
            return DisplayAddress(
                Drawables.icAddressNotSupported,
                "",
                getString(Strings.addressUnavailable),
                getString(Strings.addressNotSupportedHint),
                ""
            )
        }

        override fun getPoint(): Nothing? = null

        override fun isValid() = true

        override fun toStoreSerialized(): Nothing {
            throw IllegalStateException()
        }

        override fun toSerialized(): SerializedEmptyAddress {
            return SerializedEmptyAddress()
        }

        override fun clone() = this

        override fun toString(): String {
            return "NotSupportedAddress: []"
        }
    }


    /**
     * Null title or subtitle shows as an empty line.
     */
    protected fun setAddressItem(item: IAddressListItem) {
        llAddressInfoWidget.setLines(
            item.getTitle() ?: "",
            item.getSubtitle() ?: ""
        )
    }

    /**
     * Builds a fixed display-only list item: given icon and text, colour 0x000000, timestamp 0 and
     * no addresses or organization.
     */
    private fun getIAddressListItemImpl(
        icon: Int,
        line1: String,
        line2: String,
        introLine: String = ""
    ): IAddressListItem {
        return object : IAddressListItem {
            override fun newInstance(): Int {
                return 0
            }

            override fun getIcon(): Int {
                return icon
            }

            override fun getDate(): String {
                return ""
            }

            override fun getOrganization(): String? {
                return null
            }

            override fun getIntroLine(): String? {
                return introLine
            }

            override fun getTitle(): String? {
                return line1
            }

            override fun getSubtitle(): String? {
                return line2
            }

            override fun getTypeString(): String? {
                return null
            }

            override fun isValid(): Boolean {
                return true
            }

            override fun getColor(): Int {
                return 0x000000
            }

            override fun getAddresses(): List<String>? {
                return null
            }

            override fun getTimestamp(): Long {
                return 0
            }
        }
    }

    /**
     * Precondition: activity must be a frmRedirect, otherwise the cast throws.
     */
    protected fun navigateToBackStack(backStackTag: String) {
        (activity as frmRedirect).popBackTo(backStackTag)
    }


    /**
     * A RESULT_OK for request code 1000 restarts detection; other codes and results change nothing
     * here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                checkLocationAndDetect()
            }
        }
    }

    /**
     * Each task type is handled only when its id matches the latest one started, so results of
     * superseded tasks still reach super.onTaskUpdate but change nothing here.
     */
    override fun onTaskUpdate(taskId: Int, task: Runnable) {
        // When isAdded is false, the result is dropped and super.onTaskUpdate is not called either.
        if (!isAdded)
            return
        if (task is DetectingTask) {
            if (taskId == detectingTaskId) {
                onLocationDetected(task)
            }
        }
        if (task is GeocodeTask) {
            if (taskId == geocodeTaskId) {
                onGeocodeResult(task)
            }
        }
        if (task is AddressResolveTask) {
            if (taskId == addressTaskId) {
                // Same camera recentring as onGeocodeResult; a failure here ends the chain with
                // the not-supported placeholder.
                if (task.address !== Address.NULL_ADDRESS) {
                    showAddress(task.address)
                    val point = task.address.getPoint()
                    map?.let {
                        if (point != null) {
                            cameraMovePending = false
                            it.easeCamera(
                                CameraUpdateFactory.newLatLng(
                                    LatLng(
                                        point.lat, point
                                            .lon
                                    )
                                )
                            )
                        }
                    }

                } else {
                    showAddress(notSupportedAddress)
                }
            }
        }
        super.onTaskUpdate(taskId, task)
    }

    /**
     * Runs for the latest DetectingTask. It returns at once if detection is already finished, and
     * otherwise shows the result and schedules a retry while it is still unfinished.
     */
    private fun onLocationDetected(detectingTask: DetectingTask) {
        MainThread.check()

        cancelAddressLookup()
        if (detectionFinished) {
            return
        }

        when (detectingTask.status) {
            DetectingTask.Status.FOUND_ADDRESS_EXACT, DetectingTask.Status.FOUND_ADDRESS_NEAREST -> {
                detectionFinished = true
                showAddress(detectingTask.address)
                val point = detectingTask.address.getPoint()
                map?.let {
                    if (point != null) {
                        cameraMovePending = false
                        it.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                LatLng(
                                    point.lat,
                                    point.lon
                                ), defaultZoomLevel.toDouble()
                            ), cameraDurationMillis
                        )
                    }
                }
            }
            // Only a raw fix was found. The not-found item is shown and the camera zooms to the
            // fix at a level from MapWithMarkersHelper.calcZoomLevel, based on its accuracy.
            // detectionFinished stays false, so a retry follows.
            DetectingTask.Status.FOUND_LOCATION -> {
                val location = serviceLocator.getLastLocation()
                if (map != null && location != null) {
                    showAddress(Address.NULL_ADDRESS)
                    cameraMovePending = false
                    val zoom =
                        MapWithMarkersHelper.calcZoomLevel(
                            mapView,
                            defaultZoomLevel,
                            location.accuracy.toDouble(),
                            location.latitude
                        )

                    map?.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(
                                location.latitude,
                                location.longitude
                            ), zoom.toDouble()
                        ), cameraDurationMillis
                    )
                }
            }
            // showAddress with NULL_ADDRESS does not set detectionFinished, so detection is
            // retried after 3 s.
            DetectingTask.Status.FAIL_NO_COORD -> {
                showAddress(Address.NULL_ADDRESS)
            }
            DetectingTask.Status.FAIL_NO_PROVIDER -> {
                detectionFinished = true

                // fall back to the most recent address from history
                Thread {
                    // History is read off the main thread, and the result goes back to it through
                    // runOnUiThread. If the fragment has no activity by then, the result is
                    // dropped.
                    val address = if (AddressHistoryProvider.getInstance().getHistory().size > 0) {
                        AddressHistoryProvider.getInstance().getHistory()
                            .first()
                            .address
                    } else Address.NULL_ADDRESS

                    activity?.runOnUiThread {
                        showAddress(address)
                    }
                }.start()

            }
            else -> {

            }
        }
        // Retry check: it runs again at fire time, so a touch or a found address within the 3 s
        // cancels the restart, and so does a paused fragment.
        if (!detectionFinished)
            retryHandler.postDelayed({
                if (!detectionFinished)
                    if (isResumed)
                        startLocationDetection()
            }, 3000)
    }


    /**
     * 250 ms fade-out from alpha 1 to 0; the marker is hidden when it ends or is cancelled.
     */
    private val animSearchAdrStart: ValueAnimator by lazy {
        ValueAnimator.ofFloat(1f, 0f).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    mapHolder.markerImage.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                    mapHolder.markerImage.visibility = View.GONE

                }

                override fun onAnimationStart(animation: Animator) {
                }

            })
            duration = 250
            addUpdateListener {
                mapHolder.markerImage.alpha = it.animatedValue as Float
            }
        }
    }

    /**
     * 500 ms fade-in from 0 to 1; the marker is made visible when it starts and when it is
     * cancelled.
     */
    private val animSearchAdrEnd: ValueAnimator by lazy {
        ValueAnimator.ofFloat(0f, 1f).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                    mapHolder.markerImage.visibility = View.VISIBLE
                }

                override fun onAnimationStart(animation: Animator) {
                    mapHolder.markerImage.visibility = View.VISIBLE
                }

            })
            duration = 500
            addUpdateListener {

                mapHolder.markerImage.alpha = it.animatedValue as Float
            }
        }
    }

    companion object {
        /**
         * Matched in onRequestPermissionsResult. The zoom level 16 and 1500 ms duration are shared
         * by all camera animations here.
         */
        private const val REQUEST_CODE_ACCESS_FINE_LOCATION = 201
        protected val defaultZoomLevel = 16f
        protected val cameraDurationMillis = 1500
    }
}
