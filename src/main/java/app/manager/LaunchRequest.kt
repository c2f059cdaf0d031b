package app.manager

import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * What ApplicationManager.createNavigation tells the host activity to do for an order: start an
 * activity (intent), show a fragment, finish, or nothing when both are null.
 *
 * Two requests are equal when they lead to the same screen: intents are compared with
 * Intent.filterEquals and fragments by class, so a request built again for the screen already
 * shown equals the last one even though it holds a new fragment instance.
 */
class LaunchRequest(
    val refId: String,
    val intent: Intent? = null,
    val fragment: Fragment? = null,
    @get:JvmName("shouldFinish")
    val shouldFinish: Boolean = false,
    @get:JvmName("clearsBackStack")
    val clearsBackStack: Boolean = false
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is LaunchRequest) {
            return false
        }
        return refId == other.refId &&
                shouldFinish == other.shouldFinish &&
                clearsBackStack == other.clearsBackStack &&
                sameIntent(intent, other.intent) &&
                fragment?.javaClass == other.fragment?.javaClass
    }

    override fun hashCode(): Int {
        var result = refId.hashCode()
        result = 31 * result + (intent?.filterHashCode() ?: 0)
        result = 31 * result + (fragment?.javaClass?.hashCode() ?: 0)
        result = 31 * result + shouldFinish.hashCode()
        result = 31 * result + clearsBackStack.hashCode()
        return result
    }

    override fun toString(): String =
        "LaunchRequest(refId=$refId, intent=$intent, fragment=$fragment, " +
                "shouldFinish=$shouldFinish, clearsBackStack=$clearsBackStack)"

    private fun sameIntent(a: Intent?, b: Intent?): Boolean =
        if (a == null || b == null) a == b else a.filterEquals(b)
}
