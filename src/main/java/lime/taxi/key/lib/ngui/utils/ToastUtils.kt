/*
 * Every toast is LENGTH_SHORT and made in show, which returns at once for a null context;
 * showMessage resolves the string id with that same context before passing it on.
 */
package lime.taxi.key.lib.ngui.utils

import android.content.Context
import android.widget.Toast

/**
 * Short toasts. A null context shows nothing.
 */
object ToastUtils {

    @JvmStatic
    fun show(context: Context?, text: String?) {
        if (context == null) {
            return
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showText(context: Context?, text: String?) {
        show(context, text)
    }

    @JvmStatic
    fun showMessage(context: Context?, resId: Int) {
        if (context == null) {
            return
        }
        show(context, context.getString(resId))
    }
}
