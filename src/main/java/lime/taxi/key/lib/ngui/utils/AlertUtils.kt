/*
 * Builds the app's alert dialogs. Most methods turn string resources or plain strings into a
 * title, a message and up to two DialogBtnData buttons and pass them to createDialog, which
 * returns a DialogFragmentInfo that is not yet shown. showAlertDialog instead builds and shows a
 * plain AlertDialog at once. Strings are read through the ClientApplication instance.
 */
package lime.taxi.key.lib.ngui.utils

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import app.geocoder.OrderManager
import androidx.fragment.app.DialogFragment
import lime.taxi.key.lib.dao.ComposingOrderData
import lime.taxi.key.lib.ngui.ClientApplication
import res.StringRes

object AlertUtils {

    /**
     * Returns the dialog without showing it. The caller must show it, as with every method here
     * that returns DialogFragment.
     */
    fun showCostDialog(
        orderData: ComposingOrderData,
        cost: String?,
        action: () -> Unit
    ): DialogFragment {
        // cleanLastTimeIncrCost runs on every call, before the dialog exists, whether or not the
        // caller later shows the dialog.
        orderData.cleanLastTimeIncrCost()
        val app = ClientApplication.getInstance()
        // Confirm runs action; Cancel has no action and only closes the dialog. Both buttons have
        // null color and keep the default look.
        return createDialog(
            title = app.getString(StringRes.costTitle),
            message = String.format(
                app.getString(StringRes.costMessage),
                cost
            ),
            positiveBtn = DialogBtnData(
                name = app.getString(StringRes.costConfirm),
                color = null,
                action = action
            ),
            negativeBtn = DialogBtnData(
                name = app.getString(StringRes.costCancel),
                color = null
            )
        )
    }


    @JvmStatic
    fun showAlertDialog(
        ctx: Context?,
        title: String?,
        message: String?,
        onDismissListener: DialogInterface.OnDismissListener?
    ): AlertDialog {
        // message and ctx must both be non-null, because !! throws before anything is shown. The
        // message is logged through paymentFlow before the dialog is built.
        OrderManager.getInstance().paymentFlow.logMessage(message!!)
        // Unlike the DialogFragment builders, this dialog is shown at once, with a plain OK button.
        return AlertDialog.Builder(ctx!!)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(StringRes.ok, null)
            .setOnDismissListener(onDismissListener)
            .show()
    }

    @JvmStatic
    fun showMessage(message: String?): DialogFragment {
        // A null title makes showMessageWithTitle put in the default title.
        return showMessageWithTitle(null, message)
    }

    @JvmStatic
    fun showMessageResource(messageResId: Int): DialogFragment {
        val application = ClientApplication.getInstance()
        val message = application.getString(messageResId)
        return showMessage(message)
    }

    @JvmStatic
    fun showDialogResources(
        titleResId: Int,
        messageResId: Int,
        positiveBtn: DialogBtnData?,
        negativeBtn: DialogBtnData?
    ): DialogFragment {
        val application = ClientApplication.getInstance()

        return createDialog(
            title = application.getString(titleResId),
            message = application.getString(messageResId),
            positiveBtn = positiveBtn,
            negativeBtn = negativeBtn
        )
    }

    @JvmStatic
    fun createDialog(
        title: String?,
        message: CharSequence?,
        positiveBtn: DialogBtnData?,
        negativeBtn: DialogBtnData?
    ): DialogFragment {
        // Only the button names, the texts and whether a button has an action go into the Bundle.
        // Button actions and colors are kept only in this instance's fields.
        val fragmentInfo = DialogFragmentInfo()

        val arguments = Bundle()
        arguments.putString(DialogFragmentInfo.KEY_TITLE, title)
        arguments.putCharSequence(DialogFragmentInfo.KEY_MESSAGE, message)
        arguments.putString(DialogFragmentInfo.KEY_POSITIVE_BTN, positiveBtn?.name)
        arguments.putString(DialogFragmentInfo.KEY_NEGATIVE_BTN, negativeBtn?.name)
        // For example, a positive button with an action and a negative button without one give
        // true, and two null buttons give false. DialogFragmentInfo.onCreate reads this flag after
        // recreation.
        arguments.putBoolean(DialogFragmentInfo.KEY_HAS_ACTION, positiveBtn?.action != null || negativeBtn?.action != null)
        fragmentInfo.arguments = arguments

        // The buttons are set on the instance after the arguments, and must be in place before it
        // is shown, because onCreateDialog and onStart read them.
        fragmentInfo.setPositiveBtn(positiveBtn)
        fragmentInfo.setNegativeBtn(negativeBtn)

        return fragmentInfo
    }

    @JvmStatic
    fun showMessageWithTitle(
        title: String?,
        message: CharSequence?
    ): DialogFragment {
        return createDialog(
            if (TextUtils.isEmpty(title)) {
                val app = ClientApplication.getInstance()
                app.getString(StringRes.defaultTitle)
            } else title,
            message,
            null,
            null
        )
    }

}
