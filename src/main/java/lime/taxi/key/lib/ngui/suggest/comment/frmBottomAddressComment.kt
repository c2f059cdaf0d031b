/*
 * Shows a bottom sheet where the user types a comment for the current address and stores it
 * through the address provider. The keyboard's Done action, an Enter key press and the action
 * button all lead to submitComment, which either saves the trimmed text or shows a snackbar.
 * Saving switches off the parent frmAddressComment's watcher around setComment and then switches
 * it back on. If the view is destroyed before any save, the watcher is left switched off.
 */
package lime.taxi.key.lib.ngui.suggest.comment

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import app.ui.binding.EditTextBinding
import app.geocoder.OrderManager
import lime.taxi.key.lib.ngui.BottomSheetDialogFragmentBase
import lime.taxi.key.lib.ngui.address.LimeCityAddress
import lime.taxi.key.lib.ngui.address.MapAddress
import lime.taxi.key.lib.ngui.address.provider.AddressProvider
import lime.taxi.key.lib.ngui.utils.SnackbarUtils
import lime.taxi.key.lib.ngui.utils.debounce.setOnClickListenerDebounce
import res.StringRes

class frmBottomAddressComment : BottomSheetDialogFragmentBase<EditTextBinding>(EditTextBinding::inflate) {

    /**
     * The cast runs on first use, in a save or in onDestroyView, and throws ClassCastException if
     * the parent fragment is not a frmAddressComment.
     */
    private val addressCommentLazy = lazy {
        parentFragment as frmAddressComment
    }

    private val addressCommentFragment get() = addressCommentLazy.value

    private lateinit var addressProvider: AddressProvider
    /**
     * Stays true until a comment is saved. While it is true, onDestroyView disables the comment fragment's
     * watcher.
     */
    private var resetPending = true

    override fun onPause() {
        super.onPause()
        val edComment = binding.editText
        // The keyboard is hidden on every pause and shown again on every resume, so it follows the
        // sheet in and out of the foreground.
        hideKeyboard(edComment)
    }

    override fun onResume() {
        super.onResume()
        val edComment = binding.editText
        showKeyboard(edComment)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (resetPending) {
            addressCommentFragment.disableWatcher()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyWindowInsets()
        binding.editText.setParent(this)
        binding.editText.imeOptions = EditorInfo.IME_ACTION_DONE
        binding.editText.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitComment()
                true
            } else {
                false
            }
        }
        // Enter is consumed on both key down and key up so neither reaches the field, but only key
        // down submits, so one press submits once.
        binding.editText.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.action == KeyEvent.ACTION_DOWN) submitComment()
                true
            } else false
        }

        // The hint depends on the address type; any other type keeps whatever text the layout
        // gives messageText.
        addressProvider = OrderManager.getInstance().settings.addressProvider
        if (addressProvider.address is LimeCityAddress)
            binding.messageText.setText(StringRes.cityHint)
        if (addressProvider.address is MapAddress)
            binding.messageText.setText(StringRes.mapHint)

        binding.actionButton.setOnClickListenerDebounce {
            submitComment()
        }

    }

    private fun saveComment() {
        resetPending = false
        // The watcher is off only while setComment runs and is turned back on right after, so this
        // change does not go through it.
        addressCommentFragment.disableWatcher()
        addressProvider.setComment(binding.editText.text.toString().trim())
        addressCommentFragment.enableWatcher()
    }

    /**
     * Проверяет поле на пустоту: если адрес — отметка на карте,
     * даем сохранить пустой комментарий, пометив адрес,
     * иначе показываем сообщение.
     */
    fun submitComment() {
        // Trimming makes a blank entry count as empty: "   " becomes "", which goes to the empty
        // branch.
        val editTextData = binding.editText.text.toString().trim()
        if (TextUtils.isEmpty(editTextData)) {
            val address = addressProvider.address
            if (address is MapAddress) {
                address.skipComment = true
                saveComment()
            } else {
                SnackbarUtils.showSnackbar(
                    activity = view,
                    message = StringRes.emptyComment
                )
            }
        } else {
            saveComment()
        }
    }

}
