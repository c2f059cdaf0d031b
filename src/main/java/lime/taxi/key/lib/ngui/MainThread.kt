package lime.taxi.key.lib.ngui

import android.os.Looper

/**
 * Guards code that touches views or map state: it must run on the main thread.
 */
object MainThread {

    @JvmStatic
    fun check() {
        check(Looper.myLooper() == Looper.getMainLooper()) { "must be called on the main thread" }
    }
}
