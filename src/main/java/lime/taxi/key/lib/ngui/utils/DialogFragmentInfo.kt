/*
 * Shows an AlertDialog whose title, message and button names come from the arguments Bundle, and
 * whose button actions and colors come from fields set after construction by
 * AlertUtils.createDialog. onCreate closes a dialog rebuilt from saved state if it had actions.
 * onCreateDialog builds the dialog, and onStart colors the buttons once the dialog exists.
 */
package lime.taxi.key.lib.ngui.utils

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import res.StringRes

class DialogFragmentInfo : DialogFragment() {

    companion object {
        /**
         * These keys must match the ones AlertUtils.createDialog writes, since this class only
         * reads them.
         */
        const val KEY_TITLE = "title"
        const val KEY_MESSAGE = "message"
        const val KEY_POSITIVE_BTN = "positive_btn_name"
        const val KEY_NEGATIVE_BTN = "negative_btn_name"
        const val KEY_HAS_ACTION = "has_action"
    }

    /**
     * Null means the button runs no action and keeps its default color.
     */
    private var positiveBtn: DialogBtnData? = null

    private var negativeBtn: DialogBtnData? = null

    fun setPositiveBtn(positiveBtn: DialogBtnData?) {
        this.positiveBtn = positiveBtn
    }

    fun setNegativeBtn(negativeBtn: DialogBtnData?) {
        this.negativeBtn = negativeBtn
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt from saved state (the device turned, the process came back), the dialog no
        // longer has its buttons' actions, which only the fields held: it closes instead of
        // showing buttons that would do nothing.
        if (savedInstanceState != null && requireArguments().getBoolean(KEY_HAS_ACTION)) {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A DialogFragmentInfo made without arguments throws here when its dialog is created.
        val arguments = arguments
            ?: throw IllegalArgumentException("no valid arguments found")

        val title = arguments.getString(KEY_TITLE)
        val message = arguments.getCharSequence(KEY_MESSAGE)
        // With no stored name the positive button is labelled with StringRes.ok, so the dialog
        // always has a positive button. showMessage, for example, gives one OK button that only
        // closes.
        val positiveBtn = arguments.getString(KEY_POSITIVE_BTN) ?: context?.getString(StringRes.ok)
        val negativeBtn = arguments.getString(KEY_NEGATIVE_BTN)

        val builder = AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveBtn)
            { dialog, _ ->
                this.positiveBtn?.let {
                    it.action?.invoke()
                }
            }

        // The negative button is added only when a name was stored; its action is still looked up
        // in the field when it is clicked.
        negativeBtn?.let {
            builder.setNegativeButton(it)
            { dialog, _ ->
                this.negativeBtn?.let { btn ->
                    btn.action?.invoke()
                }
            }
        }
        return builder
            .create()
    }

    /**
     * Colors are applied after super.onStart because DialogFragment shows the dialog there, and
     * getButton returns the buttons only once the dialog is shown. color is a resource id that
     * ContextCompat resolves.
     */
    override fun onStart() {
        super.onStart()
        positiveBtn?.let {
            it.color?.let { color ->
                (requireDialog() as? AlertDialog)
                    ?.getButton(DialogInterface.BUTTON_POSITIVE)
                    ?.setTextColor(ContextCompat.getColor(requireContext(), color))
            }
        }
        negativeBtn?.let {
            it.color?.let { color ->
                (requireDialog() as? AlertDialog)
                    ?.getButton(DialogInterface.BUTTON_NEGATIVE)
                    ?.setTextColor(ContextCompat.getColor(requireContext(), color))
            }
        }
    }
}
