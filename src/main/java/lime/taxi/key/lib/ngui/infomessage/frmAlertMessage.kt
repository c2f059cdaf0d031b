package lime.taxi.key.lib.ngui.infomessage

import android.os.Bundle
import android.view.View
import app.ui.binding.MaterialCardBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lime.taxi.key.lib.ngui.AbstractBaseFragmentKt
import lime.taxi.key.lib.ngui.utils.debounce.setOnClickListenerDebounce
import lime.taxi.taxiclient.webAPIv2.ParamRespAlertMessageSingle

/**
 * Screen showing one server alert (title and text) before the user goes on; tapping the card or
 * back leaves it.
 */
class frmAlertMessage : AbstractBaseFragmentKt<MaterialCardBinding>(MaterialCardBinding::inflate) {

    companion object {
        private const val PARAM_ALERT = "param_alert_message"

        fun newInstance(alert: ParamRespAlertMessageSingle): frmAlertMessage =
            frmAlertMessage().apply {
                arguments = Bundle().apply { putSerializable(PARAM_ALERT, alert) }
            }
    }

    @Suppress("DEPRECATION")
    private val alert get() = arguments?.getSerializable(PARAM_ALERT) as ParamRespAlertMessageSingle?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.titleView.text = alert?.title
        binding.subtitleView.text = alert?.subtitle
        binding.card.setOnClickListenerDebounce {
            alert?.let { markRead(it) { if (isAdded) leaveScreen() } } ?: leaveScreen()
        }
    }

    /** Back leaves the alert as a tap on its card does; the screen under it comes back. */
    override fun onBackPressed(): Boolean {
        alert?.let { markRead(it) }
        return false
    }

    /**
     * The alert seen and left is marked read on the server; the alerts are read again without it.
     * A tap leaves the screen only then, so the screen under it reads them after the mark (a load
     * asked for while another runs is dropped).
     */
    private fun markRead(alert: ParamRespAlertMessageSingle, then: () -> Unit = {}) {
        CoroutineScope(Dispatchers.IO).launch {
            serviceLocator.markAlertMessageRead(alert.id)
            serviceLocator.alertMessagesManager.loadData()
            withContext(Dispatchers.Main) { then() }
        }
    }
}
