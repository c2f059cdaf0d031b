/*
 * A map-based address picker: it reads its back-stack tag, address ident and comment flag from the
 * serialized argument that newInstance puts in the bundle, then confirms the address currently
 * shown on the map. If the address provider requires a comment, it opens a search fragment and
 * continues only when request 3002 returns in onActivityResult. Otherwise it applies the
 * provider's last selected address at once. For "ident_favorite" that address becomes a named
 * favorite history record; for any other ident it is saved to history and stored in
 * composingOrderData under the ident. Both paths end in finishWithRedirect, and order-change
 * events refresh the nearby car markers.
 */
package lime.taxi.key.lib.ngui

import de.greenrobot.event.EventBus

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import java.io.Serializable

import lime.taxi.key.lib.dao.ComposingOrderData
import lime.taxi.key.lib.ngui.address.Address
import lime.taxi.key.lib.ngui.address.HistoryAddressRec
import lime.taxi.key.lib.ngui.address.IAddressDetails
import lime.taxi.key.lib.ngui.address.NullAddress
import lime.taxi.key.lib.ngui.address.provider.AddressHistoryProvider
import lime.taxi.key.lib.ngui.suggest.SearchModeOne
import lime.taxi.key.lib.ngui.suggest.comment.frmAddressComment
import lime.taxi.key.lib.ngui.utils.SnackbarUtils
import lime.taxi.key.lib.ngui.utils.debounce.setDebouncedClickListener
import lime.taxi.taxiclient.webAPIv2.ParamAutoInfo
import lime.taxi.taxiclient.webAPIv2.ParamPoint

import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng

import res.StringRes

import tasks.MapViewTask

import app.ui.binding.LinearFabBinding

class frmChooseOnMap : frmFromMapBase<LinearFabBinding> {
    private var addressIdent: String? = null
    private var needComment: Boolean = false
    private lateinit var backStackTag: String

    private var nearestAutos: List<ParamAutoInfo>? = null

    constructor() : super(LinearFabBinding::inflate)

    /**
     * Persists the choice twice: as a history record, and as the order's address for the ident
     * taken from the fragment arguments.
     */
    private fun rememberAddress(adr: Address) {
            AddressHistoryProvider.getInstance().save(HistoryAddressRec(adr))
            composingOrderData.setAddressByIdent(adr, addressIdent)
    }

    private fun updateNearestAutos() {
        // Without a check-order response there is nothing to draw, and the cached list is left
        // untouched.
        val ro = composingOrderData.respCheckOrder ?: return
        val autos = ro.nearestAutos
        // The identity test (!==) redraws markers only when the response carries a new list
        // object, so two change events that reuse the same instance draw once. A null list skips
        // the redraw but still resets the cache on the next line.
        if (autos != null && nearestAutos !== autos && ro.nearestAutos != null) {
            markersHelper?.updateAutos(ro.nearestAutos)
        }
        nearestAutos = autos
    }

    private fun proceedWithAddress(adr: Address) {
        if (addressProvider.isCommentRequired(adr, needComment)) {
            val provider = addressProvider
            // The opened fragment gets this fragment as target with request code 3002, so its
            // result comes back through onActivityResult and resumes in applySelectedAddress.
            val frm = provider.openSearch(backStackTag, SearchModeOne(addressIdent!!), false, true)
            (frm as? frmAddressComment)?.setTargetFragment(this, 3002)
            attachFragment(frm)
        } else {
            applySelectedAddress()
        }
    }

    /**
     * Works from the provider's lastSelectedAddress, not from the address passed to
     * proceedWithAddress.
     */
    private fun applySelectedAddress() {
            if (addressIdent == "ident_favorite") {
                val adr = addressProvider.lastSelectedAddress
                saveFavoriteAddress(adr)
                return
            }
        
            val adr: Address = addressProvider.lastSelectedAddress
            rememberAddress(adr)
            finishWithRedirect()
    }

    /**
     * There are three cases: with no address it just closes. With a pending favorite name it saves
     * a favorite record, clears the pending state and closes. Otherwise it stores the address as
     * pending and opens the description screen, whose EventAddFavoriteAddress calls this again
     * once a name exists.
     */
    private fun saveFavoriteAddress(adr: Address?) {
        val addressName: String? = addressProvider.pendingFavoriteName
        if (adr == null) {
            finishWithRedirect()
        } else if (addressName != null) {
            AddressHistoryProvider.getInstance().save(HistoryAddressRec(adr, addressName, true))
            addressProvider.clearPendingFavorite()
            finishWithRedirect()
        } else {
            addressProvider.setPendingFavoriteAddress(adr)
            attachFragment(frmAddressDescription.newInstance("favorite_address"))
        }
    }

    /**
     * Static references are cleared before popping back to the tag. The second event is posted
     * sticky, so a subscriber that registers after this post still receives it.
     */
    private fun finishWithRedirect() {
        frmRedirect.clearStaticRefs()
        (activity as frmRedirect?)!!.popBackTo(backStackTag)

        EventBus.getDefault().post(EventUpdateDisplay(true))
        EventBus.getDefault().postSticky(frmFromMap.EventUpdateDisplayFromMap(true))
    }

    private fun chooseAddress() {
        // Identity comparison with the EMPTY instance: only that exact object counts as "nothing
        // selected".
        if (currentAddress === Address.EMPTY)
            SnackbarUtils.show(view, getString(StringRes.address_not_selected))
        else
            proceedWithAddress(currentAddress)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Neither the result code nor the data is inspected; a return from request 3002 alone
        // continues with the selected address.
        if (requestCode == 3002) applySelectedAddress()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        val extras = arguments
        // Arguments are mandatory; a fragment not built through newInstance throws here instead of
        // running with an unset backStackTag.
        if (extras == null || !extras.containsKey("param")) throw IllegalStateException("params not found")
        val params = extras.get("param") as FragmentParam? ?: throw IllegalStateException("params is null")
        backStackTag = params.backStackTag
        addressIdent = params.searchAddressIdent
        needComment = params.isNeedComment
        return v
    }

    override fun onResume() {
        super.onResume()

        val adr: Address? = if (addressIdent != null && addressIdent != "ident_favorite")
            composingOrderData.getAddressByIdent(addressIdent)?.address
        else
            null
        // A null value passes this check, so for the favorite ident or a missing record
        // showAddress runs with null; only a NullAddress instance is skipped.
        if (adr !is NullAddress)
            showAddress(adr)
    }

    /**
     * Centers the camera at defaultZoomLevel on the ident's stored point, or else on the last
     * known location. If neither exists, it clears the camera through markersHelper.
     */
    override fun defaultAddressMarkerAndPosition(isInitStyle: Boolean) {
        val adr: IAddressDetails? = addressIdent?.takeIf { it != "ident_favorite" }?.let { composingOrderData.getAddressByIdent(addressIdent)?.address }
        // fall back to the last known location when the address has no point
        val point: ParamPoint? = adr?.point ?: serviceLocator.lastLocation?.let {
            ParamPoint(it.latitude, it.longitude)
        }
        if (point != null) {
            mapView.getMapAsync { map ->
                cameraMovePending = false
                // The callback runs once the map is ready, so the camera moves later than this
                // method returns.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(point.lat, point.lon), defaultZoomLevel.toDouble()))
            }
            return
        }
        cameraMovePending = false
        markersHelper?.clearCamera()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapHolder.setup()
        cameraMovePending = false
        // The FAB triggers location detection, and the main button confirms the address; both use
        // debounced listeners, which keep rapid taps from producing repeated selection.
        binding.fab.setDebouncedClickListener {
            this@frmChooseOnMap.checkLocationAndDetect()
        }
        val addressItem = currentAddress.toDisplayAddress()
        this@frmChooseOnMap.setAddressItem(addressItem)
        binding.button.setDebouncedClickListener {
            this@frmChooseOnMap.chooseAddress()
        }
        runTask(MapViewTask())
    }

        /**
         * On each order-change event delivered on the main thread, refreshes nearby car markers.
         */
        fun onEventMainThread(event: ComposingOrderData.ComposingOrderChangedEvent) {
            updateNearestAutos()
        }
    
        /**
         * Sent once a favorite name has been entered; it re-enters saveFavoriteAddress, which then
         * finds the pending name.
         */
        fun onEventMainThread(event: EventAddFavoriteAddress?) {
            saveFavoriteAddress(this@frmChooseOnMap.addressProvider.lastSelectedAddress)
        }
    
        companion object {
            /**
             * The only way to supply the "param" argument that onCreateView requires.
             */
            fun newInstance(backStackTag:String, searchAddressIdent: String, isNeedComment: Boolean): frmChooseOnMap {
                val fr = frmChooseOnMap()
                val bundle = Bundle()
                val params = FragmentParam(backStackTag, searchAddressIdent, isNeedComment)
                bundle.putSerializable("param", params)
                fr.arguments = bundle
                return fr
            }
    }

    /**
     * Serializable so it can be stored with putSerializable in the argument bundle.
     */
    private class FragmentParam(val backStackTag: String, val searchAddressIdent: String, val isNeedComment: Boolean) : Serializable
}
