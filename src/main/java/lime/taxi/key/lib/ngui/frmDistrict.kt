/*
 * Lets the user pick a district from a list that arrives as JSON in the launching intent. onCreate
 * decodes the list and asks for fine location permission if needed. It then fills a radio group,
 * or selects at once when there is exactly one district. Once permission is held, location updates
 * start and a DistrictTracker runs; its best district, reported through onTaskUpdate, rebuilds the
 * list with that entry bold and checked. Confirming runs a DistrictUpdater with the form disabled:
 * success hands the district to the application manager, and failure re-enables the form with a
 * toast. Back switches the manager to waiting and closes.
 */
package lime.taxi.key.lib.ngui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.RadioButton

import androidx.core.content.ContextCompat

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper

import app.district.DistrictTracker
import app.district.DistrictUpdater

import app.ui.binding.LinearFormBinding

import app.log.ViewUtils

import res.ColorRes
import res.LayoutIds
import res.StringRes
import res.ViewIds

import lime.taxi.key.lib.ngui.utils.RuntimePermissionUtils
import lime.taxi.key.lib.ngui.utils.ToastUtils
import lime.taxi.key.lib.ngui.utils.debounce.setDebouncedClickListener
import lime.taxi.taxiclient.webAPIv2.ParamDistrictInfo

class frmDistrict : AbstractBaseActivityKt<LinearFormBinding>(LinearFormBinding::inflate) {

    /**
     * Filled in onCreate before anything reads it, and later read by onResume and the permission
     * callback.
     */
    private lateinit var districtInfoList: MutableList<ParamDistrictInfo>

    private fun hasPermission(name: String): Boolean {
        return RuntimePermissionUtils.getInstance().hasPermission(this, name)
    }

    private fun selectDistrict(districtInfo: ParamDistrictInfo) {
        logger.log(true, "choose districtid=${districtInfo.idx}")
        // The form stays disabled until onTaskUpdate sees the updater fail; the success path
        // leaves it disabled.
        this@frmDistrict.showLoading(true)
        runTask(DistrictUpdater(districtInfo))

    }

    private fun requestPermission(name: String, code: Int) {
        RuntimePermissionUtils.getInstance().requestPermission(this, name, code)
    }

    /**
     * The progress bar becomes INVISIBLE rather than GONE, so the layout keeps its space.
     */
    private fun showLoading(show: Boolean) {
        if (show) {
            (binding as LinearFormBinding).progressBar.visibility = View.VISIBLE
            (binding as LinearFormBinding).layout.let {
                ViewUtils.setEnabledState(it, false)
            }
        } else {
            (binding as LinearFormBinding).progressBar.visibility = View.INVISIBLE
            (binding as LinearFormBinding).layout.let {
                ViewUtils.setEnabledState(it, true)
            }
        }
    }

    /**
     * Returns true only when a single district was auto-selected. An empty list yields an empty
     * group and false. Any other size rebuilds every button, so a repeated tracker result replaces
     * the earlier one.
     */
    private fun populateDistricts(best: ParamDistrictInfo?): Boolean {
        if (this@frmDistrict.districtInfoList.size == 1) {
            this@frmDistrict.selectDistrict(this@frmDistrict.districtInfoList[0])
            return true
        }

        (binding as LinearFormBinding).radioGroup.removeAllViews()
        (binding as LinearFormBinding).radioGroup.clearCheck()

        this@frmDistrict.districtInfoList.forEach {
            val rb = this@frmDistrict.layoutInflater
                    .inflate(LayoutIds.item_district , (binding as LinearFormBinding).radioGroup, false) as RadioButton
            with(rb) {
                text = it.name
                this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

                tag = it
                // Matching is by idx, not by object identity, so the tracker's instance need not
                // be one of the decoded list.
                if (best != null && it.idx == best.idx) {
                    setTypeface(null, Typeface.BOLD)
                    isChecked = true
                }
            }

            (binding as LinearFormBinding).radioGroup.addView(rb)
            // The group is told of the checked button after addView, once the button is part of
            // the group.
            if (rb.isChecked)
                (binding as LinearFormBinding).radioGroup.check(rb.id)
        }

        return false
    }

    /**
     * Registers serviceLocator's listener with both enabled providers and seeds the last known
     * location.
     */
    private fun startLocationUpdates() {
        val locationManager = ClientApplication.getInstance().getSystemService(Context.LOCATION_SERVICE) as LocationManager

        var location: Location? = null
        // Network is read first, then GPS overwrites the location only when GPS has a fix. If
        // neither provider is enabled or neither has a fix, updateLastKnownLocation gets null. Intervals of
        // 0 ms and 0 m deliver every update.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    0L, 0.0f, serviceLocator.locationListener)
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        }
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    0L, 0.0f, serviceLocator.locationListener)

            locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    ?.let { location = it }
        }

        serviceLocator.updateLastKnownLocation(location)
    }

    override fun onTaskUpdate(taskId: Int, task: Runnable) {
        if (task is DistrictTracker) {
            // A null best district leaves the current list as it is.
            task.getBestDistrict()?.let {
                populateDistricts(it)
            }
        }

        if (task is DistrictUpdater) {
            // Success does not call showLoading(false) here.
            if (task.isSent) {
                serviceLocator.applicationManager.applyDistrict(task.district)
            } else {
                showLoading(false)
                ToastUtils.showMessage(this, StringRes.district_select_failed)
            }
        }

        super.onTaskUpdate(taskId, task)
    }

    fun chooseCheckedDistrict() {
        // -1 is the RadioGroup value for "nothing checked", which happens until the tracker checks
        // a district or the user taps one.
        if ((binding as LinearFormBinding).radioGroup.checkedRadioButtonId != -1) {
            // get selected radio button from radioGroup
            val selectedId = (binding as LinearFormBinding).radioGroup.checkedRadioButtonId

            // find the radiobutton by returned id
            val radioButton = (binding as LinearFormBinding).radioGroup.findViewById<View>(selectedId) as RadioButton

            // The tag was set to the district object in populateDistricts.
            val districtInfo = radioButton.tag as ParamDistrictInfo
            districtInfo?.let {
                selectDistrict(it)
            }
        } else {
            ToastUtils.showText(this@frmDistrict, this@frmDistrict.getString(StringRes.district_not_chosen))
        }
    }

    /**
     * Back does not return to the previous screen; it first moves the application to its waiting
     * state.
     */
    override fun onBackPressed() {
        serviceLocator.applicationManager.moveToWaiting()
        finish()
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)

        window.statusBarColor = ContextCompat.getColor(applicationContext, ColorRes.status_bar)
        // Decodes the JSON that createIntent wrote with the same shared ObjectMapper; a missing
        // extras bundle throws here.
        districtInfoList = objectMapper.readValue(intent.extras!!.getString(EXTRA_DISTRICT_LIST), object : TypeReference<MutableList<ParamDistrictInfo>>() {})

        findViewById<View>(ViewIds.btn_choose_district)!!.setDebouncedClickListener() {
            this@frmDistrict.chooseCheckedDistrict()
        }

        (binding as LinearFormBinding).radioGroup.removeAllViews()
        (binding as LinearFormBinding).radioGroup.clearCheck()
        // Request code 201 is the one onRequestPermissionsResult waits for.
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, 201)
        }
        // With no best district yet, every button starts unchecked unless the single-entry
        // shortcut applies.
        populateDistricts(null)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the first grant result is read, which matches the single permission requested.
        if (requestCode == 201 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates()
            if (districtInfoList.isNotEmpty()) {
                runTask(DistrictTracker())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            startLocationUpdates()
            if (districtInfoList.isNotEmpty()) {
                runTask(DistrictTracker(districtInfoList))
            }
        }
    }

    companion object {
        /**
         * One mapper is created lazily and shared by encoding in createIntent and decoding in
         * onCreate.
         */
        private val objectMapper: ObjectMapper by lazy { ObjectMapper() }

        private const val EXTRA_DISTRICT_LIST = "district_list"

        fun createIntent(context: Context, districtInfoList: List<ParamDistrictInfo>) =
               Intent(context, frmDistrict::class.java).also {
                it.putExtra("autoSelectIfOne", true)
                it.putExtra(EXTRA_DISTRICT_LIST, objectMapper.writeValueAsString(districtInfoList))
            }
    }

}
