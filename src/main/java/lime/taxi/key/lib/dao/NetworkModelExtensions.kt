/*
 * Returns the server reply's message when it is non-null and non-empty; otherwise it returns the
 * app's localized unknown-error string, so callers always get text to show.
 */
package lime.taxi.key.lib.dao

import lime.taxi.key.lib.ngui.ClientApplication
import lime.taxi.taxiclient.webAPIv2.ParamRespSucces
import res.StringRes

val ParamRespSucces.notNullErrorMessage: String
    get() {
        val m = msg
        return if (m != null && m.isNotEmpty()) m else ClientApplication.getInstance().getString(StringRes.unknownError)
    }
