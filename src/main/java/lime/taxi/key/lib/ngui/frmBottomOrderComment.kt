/*
 * Edits one field of the order being composed: the sheet fills the field from composingOrder's
 * comment, and both the keyboard's Done action and the action button run saveComment, which writes
 * the text back and dismisses.
 */
package lime.taxi.key.lib.ngui

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import app.geocoder.OrderManager
import app.ui.binding.EditTextBinding
import lime.taxi.key.lib.ngui.utils.debounce.setOnClickListenerDebounce
import res.StringRes

/**
 * Sheet editing the composing order's comment for the driver. Done or OK stores the trimmed text
 * (empty clears the comment) and closes the sheet.
 */
class frmBottomOrderComment : BottomSheetDialogFragmentBase<EditTextBinding>(EditTextBinding::inflate) {

    companion object {
        val tag: String
            get() = frmBottomOrderComment::class.java.name
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyWindowInsets()
        binding.titleText.setText(StringRes.orderCommentHint)
        // With no composing order the field starts empty, since setText with null shows nothing.
        binding.editText.setText(OrderManager.getInstance().orderController.composingOrder?.comment)
        binding.editText.imeOptions = EditorInfo.IME_ACTION_DONE
        // Only IME_ACTION_DONE is consumed; other actions return false, so their default handling
        // still runs.
        binding.editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                saveComment()
                true
            } else {
                false
            }
        }
        binding.actionButton.setOnClickListenerDebounce {
            saveComment()
        }
        showKeyboard(binding.editText)
    }

    private fun saveComment() {
        val text = binding.editText.text.toString().trim()
        // Whitespace-only input becomes null. If composingOrder is null the text is dropped, but
        // the sheet still closes.
        OrderManager.getInstance().orderController.composingOrder?.comment = text.ifEmpty { null }
        // The keyboard is hidden before dismiss, while the edit view is still attached.
        hideKeyboard(binding.editText)
        dismiss()
    }
}
