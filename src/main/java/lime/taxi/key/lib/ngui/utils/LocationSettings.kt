package lime.taxi.key.lib.ngui.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.provider.Settings
import androidx.fragment.app.Fragment

/**
 * Sends the user to the system location settings when location is off. The fragment gets the
 * return in onActivityResult with REQUEST_CODE.
 */
class LocationSettings(private val activity: Activity, private val fragment: Fragment) {

    @Suppress("DEPRECATION")
    fun showSettingsDialog() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        try {
            if (fragment.isAdded) {
                fragment.startActivityForResult(intent, REQUEST_CODE)
            } else {
                activity.startActivityForResult(intent, REQUEST_CODE)
            }
        } catch (e: ActivityNotFoundException) {
            // No location settings screen on this device; detection stays off.
        }
    }

    companion object {
        const val REQUEST_CODE = 1000
    }
}
