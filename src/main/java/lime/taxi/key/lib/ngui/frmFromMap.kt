/*
 * Lets the user fix a pickup point on a map, then sends them on to address search, a comment form
 * or the main order screen. It reads and writes the shared ComposingOrderData, where
 * getNthIdent(1) is the "from" slot, getNthIdent(2) the destination, and later idents hold extra
 * stops. openSuggestSearch records which ident is being searched, and an EventUpdateDisplay event
 * later hands that slot's address to selectAddress, which either opens the main map through the
 * activity or reopens search. Background tasks report through onTaskUpdate to fill the
 * recent-address list and to offer a district change. The companion keeps suggest-search state
 * shared across instances, so a recreated view can reopen the search.
 */
package lime.taxi.key.lib.ngui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.google.android.material.snackbar.Snackbar
import androidx.core.text.HtmlCompat
import app.ui.binding.FrmFromMapBinding
import lime.taxi.key.lib.R
import lime.taxi.key.lib.dao.ComposingOrderData
import lime.taxi.key.lib.ngui.address.Address
import lime.taxi.key.lib.ngui.address.HistoryAddressRec
import lime.taxi.key.lib.ngui.address.IAddressDetails
import lime.taxi.key.lib.ngui.address.LimePlaceAddress
import lime.taxi.key.lib.ngui.address.NullAddress
import lime.taxi.key.lib.ngui.address.adapter.LastAddressToTipsListAdapter
import lime.taxi.key.lib.ngui.address.provider.AddressHistoryProvider
import lime.taxi.key.lib.ngui.suggest.SearchModeOne
import lime.taxi.key.lib.ngui.suggest.comment.frmAddressComment
import lime.taxi.key.lib.ngui.utils.AlertUtils
import lime.taxi.key.lib.ngui.utils.DialogBtnData
import lime.taxi.key.lib.ngui.utils.RuntimePermissionUtils
import lime.taxi.key.lib.ngui.utils.SnackbarUtils
import lime.taxi.key.lib.ngui.utils.debounce.setOnClickListenerDebounce
import lime.taxi.taxiclient.webAPIv2.ParamAutoInfo
import lime.taxi.taxiclient.webAPIv2.ParamDistrictInfo
import lime.taxi.taxiclient.webAPIv2.ParamEstimCostInfoCheckOrder
import lime.taxi.taxiclient.webAPIv2.ParamRespCheckOrder
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import orderevent.ConsumableOrderEvent
import orderevent.ResetActionBarOrderEvent
import events.StepEvent as EventOrderState
import events.RunningEvent as IdleOrderState
import events.OrderStateChangedEvent
import tasks.DefineDistrictTask
import tasks.LastAddressesTask

class frmFromMap : frmFromMapBase<FrmFromMapBinding>(FrmFromMapBinding::inflate) {

    /**
     * Lazy, so the ident is read from composingOrderData on first use rather than at construction.
     */
    private val IDENT_FROM: String by lazy { composingOrderData.getNthIdent(1) }
    private val IDENT_TO: String by lazy { composingOrderData.getNthIdent(2) }
    /**
     * Throws if the argument is missing; newInstance always puts it under this key.
     */
    private val orderRefId: String by lazy { requireArguments().getString("param_order_ref_id")!! }

    /**
     * Ident of the slot the open search is filling; the EventUpdateDisplay handler does nothing
     * while it is null.
     */
    private var currentSearchIdent: String? = null
    /**
     * Whether a destination is mandatory, read once from the estimate and reset to null in
     * onViewCreated; it stays null while no estimate exists, so it is re-read on the next call.
     */
    private var cachedRequiredAddressTo: Boolean? = null
    /**
     * Last nearest-autos list passed to the markers, compared by identity to skip redundant marker
     * updates.
     */
    private var lastNearestAutos: List<ParamAutoInfo>? = null
    /**
     * Tapping a recent address makes it the destination and leaves for the main screen via
     * setAddressAndRedirect.
     */
    private val lastAddrressAdapter = LastAddressToTipsListAdapter(::setAddressAndRedirect)

    companion object {
        // Static, so it outlives this fragment's view; onViewCreated reopens the search at its
        // saved position.
        private var suggestShowedState: StateSuggestShowed? = null
        // One-shot flag: onDestroyView keeps suggestShowedState only if this is set, then always
        // clears it.
        private var keepSuggestState: Boolean = false

        @JvmStatic
        fun newInstance(orderRefId: String): frmFromMap {
            val fragment = frmFromMap()
            val bundle = Bundle()
            bundle.putString("param_order_ref_id", orderRefId)
            fragment.arguments = bundle
            return fragment
        }

        fun setKeepSuggestState(keep: Boolean) {
            keepSuggestState = keep
        }

        fun setSuggestShowedState(state: StateSuggestShowed?) {
            suggestShowedState = state
        }
    }

    /**
     * Sticky subtype consumed once in onViewCreated; it is dispatched to the EventUpdateDisplay
     * overload.
     */
    class EventUpdateDisplayFromMap(isChoosedAddr: Boolean) : EventUpdateDisplay(isChoosedAddr)

    override fun onAddressSelected(address: Address) {
        /**
         * A place picked on the map becomes the order's "from" address.
         */
        composingOrderData.setAddressFrom(address)
    }

    override fun onAddressSet() {
        lastAddrressAdapter.refreshAddresses()
    }

    /**
     * Null or NullAddress input is ignored, and addressProvider is then left uncleared. The pickup
     * ident only follows up when the map-finished flag is set (chooseAddress sets it from its
     * first argument); any other ident is treated as the destination and redirects.
     */
    protected open fun selectAddress(address: Address?, searchAddressIdent: String) {
        if (address == null || address is NullAddress) {
            return
        }
        when (searchAddressIdent) {
            IDENT_FROM -> {
                showAddress(address)
                if (composingOrderData.isSelectFromAddressOnMapFinished()) {
                    val addressFrom = composingOrderData.getAddressFrom()
                    // Going to the next step needs three things: a non-null "from" address, place
                    // details if it is a LimePlaceAddress, and a comment the config asks for and
                    // the address lacks. Otherwise the map-finished flag is cleared and the main
                    // map opens.
                    if (!addressFrom.isNull &&
                        (addressFrom !is LimePlaceAddress ||
                                (addressFrom as LimePlaceAddress).getDetail().getHasDetail()) &&
                        addressProvider.isCommentRequired(addressFrom, needRequestComment())
                    ) {
                        proceedWithFromAddress()
                    } else {
                        composingOrderData.setSelectFromAddressOnMapFinished(false)
                        (activity as frmRedirect).openMainWithMap(orderRefId)
                        saveAddressHistory()
                    }
                }
                // Otherwise the pickup was picked (from the search or with its comment): this
                // screen shows it and the user goes on from here.
            }
            else -> {
                setAddressAndRedirect(address)
            }
        }
        // Runs after both branches, so the next search starts without a preloaded address.
        addressProvider.clear()
    }

    /**
     * Every non-empty slot is stored with an empty label and false flag; null and NULL_ADDRESS
     * entries are skipped.
     */
    private fun saveAddressHistory() {
        val addressList = composingOrderData.getAddressList()
        for (addr in addressList) {
            if (addr != null && addr != Address.NULL_ADDRESS) {
                AddressHistoryProvider.getInstance().save(
                    HistoryAddressRec(addr, "", false)
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 3002 is the request code openSuggestSearch sets when the search returns a
        // frmAddressComment.
        if (requestCode == 3002) {
            selectFromAddressFallback()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // When another frmFromMap follows, the shared action bar, map view and widget are left as
        // they are for it; otherwise they are hidden and their click handlers dropped.
        if (nextMapScreen !is frmFromMap) {
            actionBarHolder?.updateActionBar(View.GONE)
            actionBarHolder?.visibility = View.GONE
            mapHolder.view.setOnClickListener(null)
            mapHolder.view.visibility = View.GONE
            llAddressInfoWidget.setOnClickListenerDebounce { }
        }
        if (!keepSuggestState) {
            suggestShowedState = null
        }
        // Reset after each teardown, so a keep request covers only one destroy.
        keepSuggestState = false
    }

    /**
     * Any change to the composing order re-evaluates the "without destination" button, the car
     * markers and the map.
     */
    fun onEventMainThread(event: ComposingOrderData.ComposingOrderChangedEvent) {
        updateAddressVisibility()
        updateNearestAutoMarkers()
        mapHolder.refresh()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 301 is the code used in requestNotificationPermission.
        if (requestCode == 301) {
            // firstOrNull covers an empty result array, as when the request is cancelled.
            val grantResultFirst = grantResults.firstOrNull()
            if (grantResultFirst != null && grantResultFirst == PackageManager.PERMISSION_DENIED) {
                // A false rationale after a denial means the system will not show the prompt, so
                // the snackbar offers a way to allow it instead.
                val shouldShow = shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)
                if (!shouldShow && isAdded) {
                    SnackbarUtils.showAction(
                        binding.coordinator,
                        getString(R.string.txtNotificationDenied),
                        Snackbar.LENGTH_LONG,
                        getString(R.string.btnAllow)) { requestPermissionAgain(it) }
                }
            }
        }
    }

    private fun updateActionBar() {
        // Only a resumed fragment reacts; onResume calls this again so events that came while
        // paused are still handled.
        if (isResumed) {
            val orderState = serviceLocator.getOrderListener(orderRefId)
            if (orderState != null) {
                when (val state = orderState.state()) {
                    is EventOrderState -> {
                        // when takes the first matching branch, so a ResetActionBarOrderEvent gets
                        // the reset handling here even if it would also match the later
                        // ConsumableOrderEvent branch.
                        when (val event = state.event()) {
                            null -> {
                            }
                            is ResetActionBarOrderEvent -> {
                                // Marking the event handled first keeps a later state query from
                                // replaying the reset.
                                orderState.markHandled()

                                actionBarHolder?.setHomeEnabled(false)
                                actionBarHolder?.resetActionBar()
                            }
                            is ConsumableOrderEvent -> orderState.markHandled()
                            else -> {
                            }
                        }
                    }
                    is IdleOrderState -> {
                    }
                }
            }
        }
    }

    override fun onAfterCenterLookup() {
        updateImHereVisibility()
    }

    override fun onResume() {
        super.onResume()
        updateActionBar()
        actionBarHolder?.setHomeEnabled(false)
        // Whatever event is pending is marked handled after updateActionBar has had its chance to
        // act on it.
        serviceLocator.getOrderListener(orderRefId)?.markHandled()

        val address = composingOrderData.getAddressFrom()
        // The pickup is shown only when one has already been picked.
        if (address !is NullAddress) {
            showAddress(address)
        }

        // The email confirmation dialog appears at most once per settings flag; the flag is
        // cleared right after showing.
        if (!TextUtils.isEmpty(serviceLocator.settings.getUserInfo().getUserProfile().getEmail()) &&
            serviceLocator.settings.isNeedShowDialogConfirmEmail
        ) {
            showConfirmEmailDialog()
            serviceLocator.settings.isNeedShowDialogConfirmEmail = false
        }
        // Its result arrives in onTaskUpdate and goes to checkDistrictChange.
        runTask(DefineDistrictTask())

        showKeyboard(requireView())
    }


    override fun onPermissionsGranted() {
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestNotificationPermission()
        }
    }

    private fun requestNotificationPermission() {
        if (!RuntimePermissionUtils.instance().hasPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS)) {
            RuntimePermissionUtils.instance().requestPermissions(
                this,
                Manifest.permission.POST_NOTIFICATIONS,
                301
            )
        }
    }

    private fun requestPermissionAgain(v: View) {
        RuntimePermissionUtils.instance().requestPermission(this, -1)
    }

    override fun onStart() {
        super.onStart()
        // An existing pickup counts as finished detection: the camera flies to its point at the
        // default zoom, and getPoint() must not be null here.
        if (composingOrderData.getAddressFrom() != Address.NULL_ADDRESS) {
            detectionFinished = true
            val address: IAddressDetails = composingOrderData.getAddressFrom()
            map?.let {
                it.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(address.getPoint()!!.getLat(), address.getPoint()!!.getLon()),
                        defaultZoomLevel.toDouble()
                    ),
                    cameraDurationMillis
                )
            }
        }
        // Without a pickup the address line is cleared and location detection starts.
        if (!detectionFinished) {
            showAddress(null)
            startLocationDetection()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reset so a camera move left over from an earlier view does not carry into this one.
        cameraMovePending = false
        binding.fbCurrentLocation.setOnClickListenerDebounce {
            checkLocationAndDetect()
        }
        lastAddress = Address.NULL_ADDRESS
        setAddressItem(notFoundItem)
        mapHolder.view.visibility = View.VISIBLE
        mapHolder.view.setOnClickListenerDebounce { proceedWithFromAddress() }
        binding.layoutSecond.getBinding().content.setOnClickListenerDebounce { proceedWithToAddress() }
        llAddressInfoWidget.setOnClickListenerDebounce { proceedWithFromAddress() }
        cachedRequiredAddressTo = null
        // "Without destination" finishes with the map-finished flag set and the normal search
        // path.
        binding.btnWithOutTo.setOnClickListenerDebounce {
            finishSelectingAddresses(true, false)
        }
        binding.btnImHere.setOnClickListenerDebounce {
            finishSelectingAddresses(false, true)
        }
        binding.btnBack.setOnClickListenerDebounce { requireActivity().onBackPressed() }
        // A sticky update posted while this view did not exist is replayed once, then removed so
        // it is not delivered again.
        val event: EventUpdateDisplayFromMap? = de.greenrobot.event.EventBus.getDefault().getStickyEvent(EventUpdateDisplayFromMap::class.java)
        if (event != null) {
            onEventMainThread(event)
            de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event)
        }
        actionBarHolder?.updateActionBar(View.VISIBLE)
        actionBarHolder?.visibility = View.VISIBLE
        runTask(LastAddressesTask())
        // Local copy of the companion field so the null check carries over to the position read.
        val suggestShowedState = suggestShowedState
        if (suggestShowedState != null) {
            openSuggestSearch(suggestShowedState.position)
        }

        binding.recyclerView.adapter = lastAddrressAdapter
        updateAddressVisibility()
        updateImHereVisibility()
    }

    fun onEventMainThread(event: EventUpdateDisplay) {
        if (event.isChoosed) {
            currentSearchIdent?.let { ident ->
                val address: Address = when (ident) {
                    IDENT_FROM -> {
                        setImHereVisible(false)
                        composingOrderData.getAddressFrom()
                    }
                    else -> {
                        composingOrderData.getAddressList()[1]
                    }
                }
                selectAddress(address, ident)
            }
        }
    }

    fun onEventMainThread(event: OrderStateChangedEvent) {
        if (event.getIdent() == orderRefId) {
            updateActionBar()
        }
    }

    private fun showConfirmEmailDialog() {
        val title = getString(R.string.dlgComformMail_txtTitle)
        val messageTemplate = getString(R.string.dlgComformMail_txtTemplate)
        // The email is HTML-escaped before being wrapped in a link, so characters in it cannot
        // break the markup that HtmlCompat.fromHtml parses.
        val content = String.format(
            messageTemplate,
            " <a href=\"\">" + TextUtils.htmlEncode(serviceLocator.settings.getUserInfo().getUserProfile().getEmail()) + "</a>"
        )
        AlertUtils.showMessageWithTitle(title, HtmlCompat.fromHtml(content, 0)).show(childFragmentManager, null)
    }

    private fun showChangeDistrictDialog(newDistrict: ParamDistrictInfo) {
        val title = getString(R.string.offerChangeDistrict_txtTitle)
        val content = String.format(
            resources.getString(R.string.offerChangeDistrict_txtMessage),
            newDistrict.getName()
        )

        // Accepting stores the new district in the current config, saves it and redetects the
        // location.
        val okAction: () -> Unit = {
            val config = serviceLocator.settings.getCurrentConfig()
            config.setDistrictInfo(newDistrict)
            serviceLocator.settings.setAndSaveCurrentConfig(config)
            checkLocationAndDetect()
            println("showOfferChangeDistrict changed")
        }

        val positiveButton = DialogBtnData(
            getString(R.string.offerChangeDistrict_txtBtnContinue),
            action = okAction
        )

        // The cancel button has no action, so the current district stays.
        val negativeButton = DialogBtnData(getString(R.string.txtCancel), null)

        val dialogConstructor = AlertUtils.createDialog(
            title,
            content,
            positiveButton,
            negativeButton
        )

        dialogConstructor.show(childFragmentManager, null)

    }

    private fun checkDistrictChange(definedDistrict: ParamDistrictInfo?) {
        val districtInfo = serviceLocator.settings.getCurrentConfig().getDistrictInfo()
        // offer each newly detected district only once
        if (definedDistrict != null && districtInfo.getIdx() != definedDistrict.getIdx() &&
            serviceLocator.lastOfferedDistrictIdx != definedDistrict.getIdx()
        ) {
            // Recorded before showing, so the DefineDistrictTask rerun on each onResume won't
            // offer it again. Example: current idx 3, detected 5, last offered 5 gives no dialog.
            serviceLocator.lastOfferedDistrictIdx = definedDistrict.getIdx()
            showChangeDistrictDialog(definedDistrict)
        }
    }

    private fun updateAddressVisibility() {
        if (cachedRequiredAddressTo == null) {
            val estimCostInfo: ParamEstimCostInfoCheckOrder? = composingOrderData.getEstimCostInfo()
            if (estimCostInfo != null) {
                cachedRequiredAddressTo = estimCostInfo.isRequiredAddressTo()
            } else {
                cachedRequiredAddressTo = null
            }
        }
        // With no cached value, the first cached estimate decides; if that list is empty the
        // destination counts as optional and the button shows.
        val isRequired = cachedRequiredAddressTo ?: run {
            val cacheEstimCostInfoList = serviceLocator.settings.getCacheEstimCostInfoList()
            if (cacheEstimCostInfoList.size > 0) {
                cacheEstimCostInfoList[0].isRequiredAddressTo()
            } else {
                false
            }
        }
        if (isRequired) {
            binding.btnWithOutTo.visibility = View.GONE
        } else {
            binding.btnWithOutTo.visibility = View.VISIBLE
        }
    }

    private fun updateNearestAutoMarkers() {
        val respCheckOrder: ParamRespCheckOrder? = composingOrderData.getRespCheckOrder()
        if (respCheckOrder != null) {
            val nearestAutos = respCheckOrder.getNearestAutos()
            // !== compares references, so markers are redrawn only when the order response brings
            // a new list object; a null list leaves the markers as they are.
            if (nearestAutos != null && lastNearestAutos !== nearestAutos) {
                respCheckOrder.getNearestAutos()?.let {
                    markersHelper?.updateAutos(it)
                }
            }
            // Stored even when null, so a later non-null list always differs and gets drawn.
            lastNearestAutos = nearestAutos
        }
    }

    private fun proceedWithFromAddress() {
        // The search opens preloaded with the current pickup, at position 1 (the "from" slot).
        addressProvider.setAddress(composingOrderData.getAddressFrom())
        openSuggestSearch(1)
    }

    private fun proceedWithToAddress() {
        // The old destination is emptied and the provider cleared so the search for slot 2 starts
        // blank.
        composingOrderData.setAddressByIdent(Address.NULL_ADDRESS, composingOrderData.getNthIdent(2))
        addressProvider.clear()
        openSuggestSearch(2)
    }

    private fun selectFromAddressFallback() {
        // Runs when the comment form returns. If the default address passes the check it is
        // selected as the pickup and the "top" back stack entry is popped.
        if (!addressProvider.checkAddress(addressProvider.defaultAddress(), needRequestComment())) {
            selectAddress(addressProvider.defaultAddress(), composingOrderData.getNthIdent(1))
            navigateToBackStack("top")
        }
    }

    private fun updateImHereVisibility() {
        val isNeedRequestCommentToAddress = serviceLocator.settings.getCurrentConfig().isNeedRequestCommentToAddress()
        setImHereVisible(isNeedRequestCommentToAddress)
    }

    private fun setImHereVisible(isImHereVisible: Boolean) {
        // Skipped once detached, because binding is no longer available.
        if (isAdded) {
            // The two buttons are exclusive: one is shown and the other hidden.
            if (isImHereVisible) {
                binding.btnImHere.visibility = View.VISIBLE
                binding.btnBack.visibility = View.GONE
            } else {
                binding.btnImHere.visibility = View.GONE
                binding.btnBack.visibility = View.VISIBLE
            }
        }
    }

    override fun onTaskUpdate(taskId: Int, task: Runnable) {
        if (!isAdded) return
        if (task is LastAddressesTask) {
            // An empty result leaves the list and its visibility untouched.
            if (task.lastAddresses.size > 0) {
                val addrs = task.lastAddresses.map { it.address }
                lastAddrressAdapter.setAddresses(addrs)
                binding.recyclerView.visibility = View.VISIBLE
            }
        }
        if (task is DefineDistrictTask) {
            checkDistrictChange(task.getBestDistrict())
        }
        // super runs after both checks, for every task.
        super.onTaskUpdate(taskId, task)
    }

    private fun openSuggestSearch(position: Int, isChooseCommentWithOutSuggestForm: Boolean = false) {
        // Stored statically so a recreated view reopens the search at the same position.
        suggestShowedState = StateSuggestShowed(position)
        // Position maps to ident: 1 is "from", 2 is the destination.
        currentSearchIdent = composingOrderData.getNthIdent(position)
        val frag = addressProvider.openSearch(
            "top",
            SearchModeOne(currentSearchIdent!!),
            true,
            isChooseCommentWithOutSuggestForm
        )
        if (frag is frmAddressComment) {
            frag.setTargetFragment(this, 3002)
        }
        // Put over this screen, which stays registered for the search's EventUpdateDisplay.
        attachFragment(frag)
    }

    private fun needRequestComment(): Boolean {
        return serviceLocator.settings.getCurrentConfig().isNeedRequestCommentToAddress()
    }

    private fun setAddressAndRedirect(address: Address) {
        // Refuses while there is no current map address, showing a snackbar instead.
        if (currentAddress == Address.NULL_ADDRESS) {
            SnackbarUtils.showMessage(view, getString(R.string.address_not_going_to_take_from));
            return;
        }
        // Index i clears ident i+1. Example: with four entries (from, to, stop, stop), indices 2
        // and 3 clear idents 3 and 4.
        for (index in composingOrderData.getAddressList().indices) {
            // only the intermediate points after "from" and "to" are cleared
            if (index > 1) {
                composingOrderData.setAddressByIdent(
                    Address.NULL_ADDRESS, composingOrderData.getNthIdent(index + 1)
                )
            }
        }
        // Shrinking before setting the destination leaves only the "from" and "to" slots in the
        // map.
        composingOrderData.shrinkAddressMap()
        composingOrderData.setAddressByIdent(address, IDENT_TO)
        (activity as frmRedirect).openMainWithMap(orderRefId)
        saveAddressHistory()
    }

    private fun finishSelectingAddresses(showNextFragmentBeforeChoosedAddr: Boolean, isChooseCommentWithOutSuggestForm: Boolean) {
        // Same guard as setAddressAndRedirect: nothing changes without a current map address.
        if (currentAddress == Address.NULL_ADDRESS) {
            SnackbarUtils.showMessage(view, getString(R.string.address_not_going_to_take_from));
            return;
        }
        // Example: three entries give indices 1 and 2, which clear idents 2 and 3.
        for (index in composingOrderData.getAddressList().indices) {
            // Every entry after the first one is cleared, so only the "from" address
            // survives.
            if (index > 0) {
                composingOrderData.setAddressByIdent(
                    Address.NULL_ADDRESS, composingOrderData.getNthIdent(index + 1)
                )
            }
        }
        composingOrderData.shrinkAddressMap()
        chooseAddress(currentAddress, showNextFragmentBeforeChoosedAddr, isChooseCommentWithOutSuggestForm)
    }

    private fun chooseAddress(address: Address, showNextFragmentBeforeChoosedAddr: Boolean, isChooseCommentWithOutSuggestForm: Boolean) {
        // Set so onStart will not restart location detection for this pickup.
        detectionFinished = true
        setSelectFromFinished(showNextFragmentBeforeChoosedAddr)
        // Its result picks the path: when true the search or comment form opens for slot 1; when
        // false the address is used directly, unless only the comment form was wanted.
        val checkAddressResult = addressProvider.checkAddress(address, needRequestComment())
        currentSearchIdent = IDENT_FROM
        if (checkAddressResult) {
            openSuggestSearch(1, isChooseCommentWithOutSuggestForm)
        } else {
            setImHereVisible(false)
            if (!isChooseCommentWithOutSuggestForm) {
                // With the map-finished flag set this leads through selectAddress to the next step
                // or to the main map.
                selectAddress(address, currentSearchIdent!!)
            }
        }
    }

    private fun setSelectFromFinished(showNextFragmentBeforeChoosedAddr: Boolean) {
        // selectAddress reads this flag to decide whether to move on after the pickup is chosen.
        composingOrderData.setSelectFromAddressOnMapFinished(showNextFragmentBeforeChoosedAddr)
    }
}
