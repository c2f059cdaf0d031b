/*
 * Base for screens drawn over the activity's shared map. On view creation it takes the map, the
 * current-location image and the map layout from the activity, which must be an IMapHolder, then
 * shows the layout and initializes the map. It also drives the user-agreement flow.
 * checkUserAgreement either sends a locally accepted version to the server or shows the agreement
 * dialog. Accepting stores an unsent record, and a successful UpdateUserPrefsRequest result marks
 * it sent. Declining selects the first listed order or closes the activity.
 */
package lime.taxi.key.lib.ngui

import android.os.Bundle
import android.content.DialogInterface
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.viewbinding.ViewBinding
import lime.taxi.key.lib.comm.ClientAgreeLicense
import lime.taxi.taxiclient.webAPIv2.ParamReqUpdateUserPrefs
import lime.taxi.taxiclient.webAPIv2.ParamRespConfig
import org.maplibre.android.maps.MapView
import app.district.UpdateUserPrefsRequest
import res.ColorRes
import res.StringRes
import res.ViewIds

/**
 * Class provide service for function for work with map
 */
abstract class AbstractBaseMapFragment<BINDING : ViewBinding> : AbstractBaseComposingFragment<BINDING> {

    /**
     * The hosting activity, assigned in onViewCreated; reading this or the other lateinit views
     * earlier throws.
     */
    lateinit var mapHolder: IMapHolder
    /**
     * Stays null when the activity does not implement IActionBarHolder.
     */
    var actionBarHolder: IActionBarHolder? = null
        private set
    lateinit var mapView: MapView
    lateinit var ivCurrent: ImageView
    lateinit var flMap: FrameLayout
    /**
     * Kept so the guard in showUserAgreement can see an open dialog and onDestroyView can dismiss
     * it.
     */
    private var agreementDialog: AlertDialog? = null

    companion object {
        /**
         * Stores the current config's agreement version, marked as not yet sent, so the next
         * checkUserAgreement sends it to the server.
         */
        private fun onAgreementAccepted(fragment: AbstractBaseMapFragment<*>, di: DialogInterface, i: Int) {
            fragment.saveAgreedLicense()
        }

        private fun onAgreementDeclined(fragment: AbstractBaseMapFragment<*>, di: DialogInterface, i: Int) {
            // Nothing is recorded on decline. If any order exists, the first listed one is
            // selected instead of closing; with none, the activity finishes.
            val orderInfo = fragment.serviceLocator.applicationManager.orderController.orderListItems.firstOrNull()
            if (orderInfo != null) {
                fragment.serviceLocator.applicationManager.orderController.selectOrder(orderInfo.refId)
            } else {
                fragment.activity?.finish()
            }
        }
    }

    constructor(
        bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> BINDING
    ) : super(bindingInflater)

    private fun saveAgreedLicense() {
        val settings = serviceLocator.settings
        settings.clientAgreedLicense = ClientAgreeLicense(false, settings.currentConfig.userAgreementVer)
    }

    private fun showUserAgreement(config: ParamRespConfig) {
        // Repeated checks do not stack a second dialog while one is visible.
        if (agreementDialog?.isShowing == true) {
            return
        }
        val userAgreementTextHtml = config.userAgreementTextHtml
        // With empty agreement text, no dialog is shown and nothing is recorded.
        if (!TextUtils.isEmpty(userAgreementTextHtml)) {
            val spanned = HtmlCompat.fromHtml(userAgreementTextHtml, HtmlCompat.FROM_HTML_MODE_LEGACY)
            val s = SpannableString(spanned)
            Linkify.addLinks(s, Linkify.WEB_URLS)
            val view = TextView(context)
            view.text = s
            view.movementMethod = LinkMovementMethod.getInstance()
            val spToPx = { sp: Int ->
                (sp * resources.displayMetrics.density).toInt()
            }
            // 20 is multiplied by the display density: at density 2.0 the padding is 40 px on the
            // left and right, 20 px on top and 0 at the bottom.
            val i = spToPx(20)
            view.setPadding(i, i / 2, i, 0)
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            view.setTextColor(ContextCompat.getColor(requireContext(), ColorRes.link))
            view.visibility = View.VISIBLE
            val fragment = this
            agreementDialog = AlertDialog.Builder(requireActivity())
                .setTitle(StringRes.agreementTitle)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(StringRes.agreeButton, { dialog, which ->
                    onAgreementAccepted(fragment, dialog, which)
                })
                .setNegativeButton(StringRes.declineButton, { dialog, which ->
                    onAgreementDeclined(fragment, dialog, which)
                })
                .show()
        }
    }

    /** The result of checkUserAgreement's request reaches the screen that ran it. */
    override fun onTaskUpdate(taskId: Int, task: Runnable) {
        if (task is UpdateUserPrefsRequest && task.response?.isSuccess() == true) {
            // Keeps the stored version and only flips the record to sent.
            serviceLocator.settings.setClientAgreedLicense(ClientAgreeLicense(true, serviceLocator.settings.getClientAgreedLicense().getAgreementVer()))
        }
        super.onTaskUpdate(taskId, task)
    }

    protected fun checkUserAgreement() {
        val clientAgreedLicense = serviceLocator.settings.clientAgreedLicense
        val currentConfig = serviceLocator.settings.currentConfig
        if (clientAgreedLicense != null) {
            // False means the record was accepted locally but not yet confirmed by the server; the
            // request is sent again on each check until onTaskUpdate sees success.
            if (!clientAgreedLicense.sendingToServ) {
                val prefs = ParamReqUpdateUserPrefs(serviceLocator.settings.authRec)
                prefs.userPreferencesMap["user_agreement_ver"] = clientAgreedLicense.agreementVer
                runTask(UpdateUserPrefsRequest(prefs))
            } else if (clientAgreedLicense.agreementVer != currentConfig.userAgreementVer) {
                showUserAgreement(currentConfig)
            }
        } else {
            // No record at all means the agreement was never accepted, so the dialog is shown.
            showUserAgreement(currentConfig)
        }
    }


    /**
     * The map screen that replaced this one, or null. A replaced screen's view is destroyed after
     * its exit animation, when the next screen has already set the shared map views up.
     */
    protected val nextMapScreen: AbstractBaseMapFragment<*>?
        get() = parentFragmentManager.findFragmentById(ViewIds.containerId).takeIf { it !== this } as? AbstractBaseMapFragment<*>

    /**
     * Hides the shared map views (unless a next map screen shows them) and dismisses any open
     * agreement dialog.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (nextMapScreen == null) {
            flMap.visibility = View.GONE
            mapHolder.getMapOverlay().visibility = View.GONE
        }
        // Dismissing here keeps the dialog from outliving the view that created it.
        agreementDialog?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // All map fields come from this interface, so any other activity fails at once.
        if (activity is IMapHolder) {
            mapHolder = activity as IMapHolder
        } else {
            throw IllegalArgumentException("Activity not implement IMapHolder interface")
        }
        if (activity is IActionBarHolder) {
            actionBarHolder = activity as IActionBarHolder
        }
        // These are the activity's shared views, not this fragment's own, so every map screen
        // points at the same instances.
        mapView = mapHolder.map
        ivCurrent = mapHolder.currentImage
        flMap = mapHolder.mapLayout
        flMap.visibility = View.VISIBLE

        mapHolder.initMap()

        // The map is set up before the parent's onViewCreated runs, so subclasses that call super
        // first find all map fields assigned.
        super.onViewCreated(view, savedInstanceState)
    }
}
