/*
 * Runs the district choice on first start. onCreate starts a DistrictListLoader, and onTaskUpdate
 * handles the finished tasks. With a single district, it is applied automatically through a
 * DistrictUpdater. With several, the frmDistrict picker opens. With none, or when sending fails,
 * an error alert appears, and its dismissal leads to onBackPressed, which moves the app to waiting
 * and closes this screen.
 */
package lime.taxi.key.lib.ngui

import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import app.district.DistrictListLoader
import app.district.DistrictUpdater

import lime.taxi.key.lib.ngui.utils.AlertUtils
import lime.taxi.taxiclient.webAPIv2.ParamDistrictInfo

import res.LayoutIds
import res.StringRes

class FirstRunActivity : AbstractBaseActivity() {
    private var alertDialog: AlertDialog? = null

    /**
     * Called for each finished task; the subclass handling runs first and super is called last.
     */
    override fun onTaskUpdate(taskId: Int, task: Runnable) {
        if (task is DistrictListLoader) {
            val districtList = (task as DistrictListLoader).districtList

            // A null or empty list counts as an error.
            if (districtList != null && districtList.size > 0) {
                // Если район единственный, минуем выбор и назначаем его автоматически

                if (districtList.size == 1) {
                    chooseDistrictAutomatically(districtList[0] as ParamDistrictInfo)
                } else {
                    showDistrictPicker(districtList as List<ParamDistrictInfo>)
                }

            } else {
                showErrorAlert()
            }
        }

        if (task is DistrictUpdater) {
            // Only a sent update applies the district; otherwise the error alert is shown.
            if ((task as DistrictUpdater).isSent) {
                serviceLocator.applicationManager.applyDistrict((task as DistrictUpdater).district)
            } else {
                showErrorAlert()
            }
        }

        super.onTaskUpdate(taskId, task)
    }

    override fun onBackPressed() {
        // Leaving this screen moves the app to the waiting state before the activity finishes.
        serviceLocator.applicationManager.moveToWaiting()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityFirstRun)
        runTask(DistrictListLoader())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the error alert so it does not outlive the activity; only the user's dismissal
        // leaves the app, so its listener goes first.
        alertDialog?.setOnDismissListener(null)
        alertDialog?.dismiss()
    }

    private fun chooseDistrictAutomatically(district: ParamDistrictInfo) {
        logger.log(
            true, "choose district automatically districtId=" +
                    district.idx
        )
        runTask(DistrictUpdater(district))
    }

    private fun showDistrictPicker(districtInfoList: List<ParamDistrictInfo>) {
        // Flushes the log before handing over to the picker activity.
        logger.flush()
        val intent = frmDistrict.createIntent(baseContext, districtInfoList)
        startActivity(intent)
    }

    private fun showErrorAlert() {
        // Kept in a field so that onDestroy can dismiss it; the callback calls onBackPressed,
        // which leaves the screen.
        alertDialog = AlertUtils.showAlertDialog(
            this,
            getString(StringRes.districtErrorTitle),
            getString(StringRes.districtErrorMessage)
        ) { dialog -> onBackPressed() }
    }
}
