/*
 * Receives http or https links to the configured host and acts on two path prefixes. A promo link
 * saves a promo code to settings, and an app link goes to the order controller's deep link state.
 * Both checks are independent, so one link can trigger both. The activity then always opens frmTop
 * in a new task and finishes, even when the link matched nothing.
 */
package lime.taxi.key.lib.ngui

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import util.StringHelper

import res.StringRes

class frmExternalLinkReceiver : AbstractBaseActivity() {

        private fun handlePromoUri(uri: Uri) {
            // The taxipromo query parameter takes precedence; the path is consulted only when it
            // is empty.
            val promo: String? = uri.getQueryParameter("taxipromo")
            if (!StringHelper.isEmptyValue(promo)) {
                serviceLocator.settings.promoCode = promo
            } else {
                // The prefix is compiled as a regex and its first match removed, so a path of the
                // prefix followed by ABC yields ABC.
                val code = uri.path?.replaceFirst(getString(StringRes.promo_link_path).toRegex(), "")
                if (!StringHelper.isEmptyValue(code)) {
                    serviceLocator.settings.promoCode = code
                }
            }
        }

        private fun openMainScreen() {
            val intents = Intent(this@frmExternalLinkReceiver, frmTop::class.java)
            intents.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            this@frmExternalLinkReceiver.startActivity(intents)
        }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.data?.let { uri: Uri ->
            if ((uri.scheme == "http" || uri.scheme == "https") && uri.authority == this@frmExternalLinkReceiver.getString(StringRes.link_host) && uri.path?.startsWith(this@frmExternalLinkReceiver.getString(StringRes.promo_link_path)) == true) {
                handlePromoUri(uri)
            }

            // Unlike the promo check, this uses path!!, which throws if the link has no path.
            if ((uri.scheme == "http" || uri.scheme == "https") && uri.authority == this@frmExternalLinkReceiver.getString(StringRes.link_host) && uri.path!!.startsWith(this@frmExternalLinkReceiver.getString(StringRes.app_link_path))) {
                serviceLocator.orderController.orderController.deepLinkState.handleUri(uri)
            }
        }
        this@frmExternalLinkReceiver.openMainScreen()
        finish()
    }

}
