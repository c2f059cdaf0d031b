package lime.taxi.key.lib.ngui.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Runtime permission checks and requests. The answers come back to the requesting activity's or
 * fragment's onRequestPermissionsResult with the given request code.
 */
class RuntimePermissionUtils private constructor() {

    /** False without a context. */
    fun hasPermission(context: Context?, permission: String): Boolean {
        if (context == null) {
            return false
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    fun requestPermission(activity: Activity, permission: String, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
    }

    @Suppress("DEPRECATION")
    fun requestPermission(fragment: Fragment, permission: String, requestCode: Int) {
        fragment.requestPermissions(arrayOf(permission), requestCode)
    }

    fun requestPermissions(fragment: Fragment, permission: String, requestCode: Int) {
        requestPermission(fragment, permission, requestCode)
    }

    /**
     * For a permission the system no longer asks for: opens this app's page in the system
     * settings, where the user can grant it. A negative request code expects no result.
     */
    @Suppress("DEPRECATION")
    fun requestPermission(fragment: Fragment, requestCode: Int) {
        val context = fragment.context ?: return
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", context.packageName, null)
        )
        try {
            if (requestCode < 0) {
                fragment.startActivity(intent)
            } else {
                fragment.startActivityForResult(intent, requestCode)
            }
        } catch (e: ActivityNotFoundException) {
            // No settings screen to open; the permission stays denied.
        }
    }

    companion object {
        private val INSTANCE = RuntimePermissionUtils()

        @JvmStatic
        fun getInstance(): RuntimePermissionUtils = INSTANCE

        @JvmStatic
        fun instance(): RuntimePermissionUtils = INSTANCE
    }
}
