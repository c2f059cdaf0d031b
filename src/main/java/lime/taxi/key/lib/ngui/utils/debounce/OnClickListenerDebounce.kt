package lime.taxi.key.lib.ngui.utils.debounce

import android.os.SystemClock
import android.view.MenuItem
import android.view.View

/**
 * Click listener that runs its action once per burst of taps: a click that comes less than
 * intervalMillis after the last accepted one is dropped, so a double tap does not open a screen or
 * send a request twice.
 */
class OnClickListenerDebounce(
    private val intervalMillis: Long = DEFAULT_INTERVAL_MILLIS,
    private val action: (View) -> Unit
) : View.OnClickListener {

    private val gate = DebounceGate(intervalMillis)

    override fun onClick(v: View) {
        if (gate.accept()) {
            action(v)
        }
    }

    companion object {
        const val DEFAULT_INTERVAL_MILLIS = 600L
    }
}

/** Accepts the first event and then those at least intervalMillis after the last accepted one. */
private class DebounceGate(private val intervalMillis: Long) {
    private var lastAccepted = -1L

    fun accept(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastAccepted >= 0 && now - lastAccepted < intervalMillis) {
            return false
        }
        lastAccepted = now
        return true
    }
}

/** Debounced View.setOnClickListener; the action gets the clicked view. */
fun View.setOnClickListenerDebounce(action: (View) -> Unit) {
    setOnClickListener(OnClickListenerDebounce(action = action))
}

/** Java: OnClickListenerDebounceKt.setDebouncedClickListener(view, () -> { ...; return null; }). */
fun View.setDebouncedClickListener(action: () -> Unit) {
    setOnClickListenerDebounce { action() }
}

fun View.setDebouncedOnClickListener(action: () -> Unit) {
    setDebouncedClickListener(action)
}

/** Top-level form: setDebounceClickListener(view) { ... }. */
fun setDebounceClickListener(view: View, action: () -> Unit) {
    view.setDebouncedClickListener(action)
}

/** Debounced menu item click; the click counts as handled. */
fun debounceMenuItemClick(action: (MenuItem) -> Unit): MenuItem.OnMenuItemClickListener {
    val gate = DebounceGate(OnClickListenerDebounce.DEFAULT_INTERVAL_MILLIS)
    return MenuItem.OnMenuItemClickListener { item ->
        if (gate.accept()) {
            action(item)
        }
        true
    }
}
