package lime.taxi.key.lib.ngui.utils

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import k0.c_2
import res.StringRes

/**
 * Dialog fragment filled by AlertUtils.createDialog. Text comes from the Bundle keys below, and
 * actions and colors from the fields.
 */
class DialogFragmentInfo : c_2() {

    companion object {
        const val KEY_TITLE = "title"
        const val KEY_MESSAGE = "message"
        const val KEY_POSITIVE_BTN = "positive_btn_name"
        const val KEY_NEGATIVE_BTN = "negative_btn_name"
    }

    private var positiveBtn: DialogBtnData? = null

    private var negativeBtn: DialogBtnData? = null

    fun setPositiveBtn(positiveBtn: DialogBtnData?) {
        this.positiveBtn = positiveBtn
    }

    fun setNegativeBtn(negativeBtn: DialogBtnData?) {
        this.negativeBtn = negativeBtn
    }

    override fun y1(savedInstanceState: Bundle?): Dialog {
        // A fragment built without arguments fails here.
        val arguments = a()
            ?: throw IllegalArgumentException("no valid arguments found")

        val title = arguments.getString(KEY_TITLE)
        val message = arguments.getCharSequence(KEY_MESSAGE)
        // Without a name, the positive button falls back to StringRes.ok, so it is added even when
        // no positiveBtn was set.
        val positiveBtn = arguments.getString(KEY_POSITIVE_BTN) ?: c()?.getString(StringRes.ok)
        val negativeBtn = arguments.getString(KEY_NEGATIVE_BTN)

        val builder = AlertDialog.Builder(X0())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveBtn)
            { dialog, _ ->
                this.positiveBtn?.let {
                    it.action?.invoke()
                }
            }

        // The negative button appears only if a name was stored.
        negativeBtn?.let {
            builder.setNegativeButton(it)
            { dialog, _ ->
                this.negativeBtn?.let { btn ->
                    btn.action?.invoke()
                }
            }
        }
        return builder
            .show()
    }

    override fun s0() {
        super.s0()
        // AlertDialog.getButton returns null until the dialog is created. The safe calls skip
        // coloring in that case.
        positiveBtn?.let {
            it.color?.let { color ->
                (z1() as? AlertDialog)
                    ?.getButton(DialogInterface.BUTTON_POSITIVE)
                    ?.setTextColor(ContextCompat.getColor(X0(), color))
            }
        }
        negativeBtn?.let {
            it.color?.let { color ->
                (z1() as? AlertDialog)
                    ?.getButton(DialogInterface.BUTTON_NEGATIVE)
                    ?.setTextColor(ContextCompat.getColor(X0(), color))
            }
        }
    }
}
