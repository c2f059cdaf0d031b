package util

import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import kotlin.math.roundToInt

/**
 * Shows the view when visible is true, else hides it (GONE, so it takes no room), and returns it,
 * e.g. `val button = binding.submitButton.setVisible(canRetry)`.
 */
infix fun <T : View> T.setVisible(visible: Boolean): T {
    visibility = if (visible) View.VISIBLE else View.GONE
    return this
}

/** True while the view's own visibility is VISIBLE (whatever its parents'). */
fun View.isVisible(): Boolean = visibility == View.VISIBLE

/** isVisible() as a property, e.g. `if (icon.isVisible)`. */
@get:JvmName("isVisibleProperty")
val View.isVisible: Boolean
    get() = isVisible()

/** Hides the view (GONE). */
fun View.hide() {
    visibility = View.GONE
}

/**
 * Shows the view and returns it as a T; a ViewGroup that is not a T gives its first child instead
 * (the text of a row that wraps it in a layout).
 */
inline fun <reified T : View> View.child(): T {
    visibility = View.VISIBLE
    return this as? T ?: (this as ViewGroup).getChildAt(0) as T
}

/** Enables or disables the view and every view inside it, e.g. a form's controls while it waits. */
fun View.setChildrenEnabled(enabled: Boolean) {
    isEnabled = enabled
    if (this is ViewGroup) {
        for (i in 0 until childCount) {
            getChildAt(i).setChildrenEnabled(enabled)
        }
    }
}

/** The colour with its alpha replaced: 0 transparent .. 1 opaque. */
fun Int.withAlpha(alpha: Float): Int = ColorUtils.setAlphaComponent(this, (alpha.coerceIn(0f, 1f) * 255).roundToInt())
