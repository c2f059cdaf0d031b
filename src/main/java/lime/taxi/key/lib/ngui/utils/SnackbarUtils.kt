/*
 * Every snackbar is built by make, reached through showPlain, showErrorText or showAction
 * directly, and make's null result is how a missing view or text ends the call without showing
 * anything. Resource ids are turned into text with the view's own context, and the activity forms
 * take the activity's content view as the anchor. The many public names are interchangeable entry
 * points onto these few paths, and the object keeps no state between calls.
 */
package lime.taxi.key.lib.ngui.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import res.ColorRes

/**
 * Snackbars shown under a screen's view. Callers often pass Fragment.getView(), so a null view
 * shows nothing. Errors get the destructive color; every other kind is a plain snackbar.
 */
object SnackbarUtils {

    /**
     * Every snackbar defaults to LENGTH_LONG; a null result lets callers stop with a safe call
     * instead of checking both arguments themselves.
     */
    private fun make(view: View?, text: CharSequence?, duration: Int = Snackbar.LENGTH_LONG): Snackbar? {
        if (view == null || text == null) {
            return null
        }
        return Snackbar.make(view, text, duration)
    }

    private fun showPlain(view: View?, text: CharSequence?) {
        make(view, text)?.show()
    }

    /**
     * The view is checked first because its context is needed to read the string.
     */
    private fun showPlain(view: View?, resId: Int) {
        if (view == null) {
            return
        }
        showPlain(view, view.context.getString(resId))
    }

    private fun showErrorText(view: View?, text: CharSequence?) {
        val snackbar = make(view, text) ?: return
        // The tint is read through the snackbar's own context.
        snackbar.setBackgroundTint(ContextCompat.getColor(snackbar.context, ColorRes.destructive_button))
        snackbar.show()
    }

    /** The activity's content view, which every screen's layout sits in. */
    private fun contentView(activity: Activity?): View? =
        activity?.findViewById(android.R.id.content)

    /**
     * The public overloads from here on only pick plain or error styling, so showInfo, showWarning
     * and showSuccess look the same as any plain message.
     */
    @JvmStatic
    fun show(view: View?, resId: Int) {
        showPlain(view, resId)
    }

    @JvmStatic
    fun show(view: View?, text: String?) {
        showPlain(view, text)
    }

    @JvmStatic
    fun show(activity: Activity?, resId: Int) {
        showPlain(contentView(activity), resId)
    }

    @JvmStatic
    fun showSnackbar(activity: View?, message: Int) {
        showPlain(activity, message)
    }

    @JvmStatic
    fun showSnackbarRes(view: View?, resId: Int) {
        showPlain(view, resId)
    }

    @JvmStatic
    fun showSnackbarText(view: View?, text: String?) {
        showPlain(view, text)
    }

    @JvmStatic
    fun showText(view: View?, text: String?) {
        showPlain(view, text)
    }

    @JvmStatic
    fun showMessage(view: View?, text: String?) {
        showPlain(view, text)
    }

    @JvmStatic
    fun showMessage(view: View?, resId: Int) {
        showPlain(view, resId)
    }

    @JvmStatic
    fun showMessageResource(view: View?, resId: Int) {
        showPlain(view, resId)
    }

    /**
     * Without a view: the snackbar goes under the activity's content when the context is an
     * activity, otherwise a toast shows the text.
     */
    @JvmStatic
    fun showMessageResource(context: Context?, resId: Int) {
        if (context == null) {
            return
        }
        // A context that is not an activity, such as the application context, gives null here and
        // falls through to the toast.
        val content = contentView(context as? Activity)
        if (content != null) {
            showPlain(content, resId)
        } else {
            // The toast resolves the resource id itself and stays LENGTH_LONG like the snackbars.
            Toast.makeText(context, resId, Toast.LENGTH_LONG).show()
        }
    }

    @JvmStatic
    fun showInfo(view: View?, text: String?) {
        showPlain(view, text)
    }

    @JvmStatic
    fun showWarning(view: View?, text: String?) {
        showPlain(view, text)
    }

    @JvmStatic
    fun showSuccess(view: View?, resId: Int) {
        showPlain(view, resId)
    }

    @JvmStatic
    fun showError(view: View?, resId: Int) {
        if (view == null) {
            return
        }
        // Same lookup as showPlain, but the text goes to the destructive-tinted snackbar.
        showErrorText(view, view.context.getString(resId))
    }

    @JvmStatic
    fun showErrorSnackbar(view: View?, resId: Int) {
        showError(view, resId)
    }

    @JvmStatic
    fun showErrorResource(view: View?, resId: Int) {
        showError(view, resId)
    }

    /**
     * A snackbar with one action button. The action gets the button's view.
     */
    @JvmStatic
    fun showAction(
        view: View?,
        text: String?,
        duration: Int,
        actionText: String?,
        action: (View) -> Unit
    ) {
        // Only this entry point passes the caller's duration instead of LENGTH_LONG; without a
        // view or text no button is set either.
        val snackbar = make(view, text, duration) ?: return
        // The wrapper turns the Kotlin function into the click listener that setAction takes.
        snackbar.setAction(actionText) { action(it) }
        snackbar.show()
    }
}
