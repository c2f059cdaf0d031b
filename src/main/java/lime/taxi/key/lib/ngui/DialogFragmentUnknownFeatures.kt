/*
 * Asks the user to confirm removing saved order features that the current estimate does not
 * recognise. onCreateDialog reads the composing order and the estimate from OrderManager, lists
 * the unknown feature names, and builds an alert. Confirming removes those features, then passes
 * createOrderMode to the ClickRemove listener. Both setters take effect only if called before the
 * user confirms. Cancel changes nothing.
 */
package lime.taxi.key.lib.ngui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import app.geocoder.OrderManager

import lime.taxi.key.lib.dao.ComposingOrderData
import lime.taxi.taxiclient.webAPIv2.ParamEstimCostInfoCheckOrder
import lime.taxi.taxiclient.webAPIv2.ParamFeatureInfo

import res.StringRes

class DialogFragmentUnknownFeatures : DialogFragment() {

    //region Fields

    private var createOrderMode: Boolean = false
    /**
     * May stay null; in that case the removal still happens but nobody is notified.
     */
    private var removeListener: ClickRemove? = null

    //endregion

    //region onCreateDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val orderData = OrderManager.getInstance().orderController.composingOrder!!
        val order: ParamEstimCostInfoCheckOrder? = OrderManager.getInstance().orderController.estimCostInfo
        // The saved features are checked against the estimate's feature list, which is null when
        // there is no estimate.
        val unknownFeaturesList = orderData.getUnknownFeaturesList(order?.featureInfoList)


        val stringBuilder = StringBuilder()
        // Requires a non-null list. Names are joined with ", " by comparing each item to the last
        // one, so [A, B, C] becomes "A, B, C", each formatted through unknownFeatureItem.
        for (unknownFeatureSaved in unknownFeaturesList!!) {
            stringBuilder.append(getString(StringRes.unknownFeatureItem, unknownFeatureSaved.name))
            if (unknownFeatureSaved != unknownFeaturesList.last())
                stringBuilder.append(", ")
        }


        // The message combines the joined names with the option name, which is an empty string
        // when there is no estimate.
        return AlertDialog.Builder(requireContext())

            .setTitle(StringRes.unknownFeaturesTitle)
            .setMessage( getString(
                StringRes.unknownFeaturesMessage,
                stringBuilder, order?.getOptionname() ?: ""
            ))
            .setPositiveButton(StringRes.unknownFeaturesRemove,
                onRemoveConfirmed(orderData, order)
            )
            .setNegativeButton(StringRes.dialogCancel,
                 onNegativeClick()
            )
            .create()
    }

    //endregion

    private fun onRemoveConfirmed(
        orderData: ComposingOrderData,
        order: ParamEstimCostInfoCheckOrder?): DialogInterface.OnClickListener {
        return  object :  DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // Passes the estimate's current feature list, or an empty list when there is no
                // estimate.
                val features: List<ParamFeatureInfo> = order?.getFeatureInfoList()?: emptyList()
                orderData.removeUnknownFeaturesSaved(features)
                if (removeListener != null) {
                    // Forwards the mode that was set through setCreateOrderMode.
                    removeListener!!.onRemove(createOrderMode)
                }
            }
        }
    }


    private fun onNegativeClick(): DialogInterface.OnClickListener {
        return object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // the dialog just closes, nothing is changed
            }
        }
    }
    //region Methods

    interface ClickRemove {
        fun onRemove(createOrderMode: Boolean)
    }

    fun setRemoveListener(removeListener: ClickRemove?) {
        this.removeListener = removeListener
    }

    fun setCreateOrderMode(createOrderMode: Boolean) {
        this.createOrderMode = createOrderMode
    }

    //endregion
}
