/*
 * Shows a bottom sheet for naming the address held by the settings' address provider and saving it
 * as a favourite. The confirm button, the keyboard Done action and Enter all call
 * submitDescription. submitDescription rejects blank text, and saveAddress then rejects an address
 * already in the history before it writes the description and posts EventAddFavoriteAddress.
 * needsRefresh links the two ends: it stays true unless a save succeeds, and in that case
 * onDestroy tells parent that naming was cancelled.
 */
package lime.taxi.key.lib.ngui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.view.inputmethod.EditorInfo

import app.geocoder.OrderManager

import de.greenrobot.event.EventBus

import lime.taxi.key.lib.ngui.address.HistoryAddressRec
import lime.taxi.key.lib.ngui.address.provider.AddressHistoryProvider
import lime.taxi.key.lib.ngui.address.provider.AddressProvider
import lime.taxi.key.lib.ngui.utils.SnackbarUtils
import lime.taxi.key.lib.ngui.utils.debounce.setDebouncedClickListener

import res.StringRes

import app.ui.binding.CoordinatorFormBinding

import app.log.AddressStringChecks

class frmAddressDescriptionBottom: BottomSheetDialogFragmentBase<CoordinatorFormBinding>(CoordinatorFormBinding::inflate) {

    private val appComponent : OrderManager = OrderManager.getInstance()
    /**
     * Must be assigned before the sheet is destroyed, since onDestroy may call it.
     */
    lateinit var parent : frmAddressDescription
    /**
     * Cleared only after a successful save, so closing the sheet without saving, including after a
     * duplicate was rejected, reports a cancel.
     */
    private var needsRefresh = true
    /**
     * Set in onViewCreated, and saveAddress dereferences it with !!, so a submission relies on the
     * view having been created.
     */
    private var addressProvider : AddressProvider? = null

    override fun onDestroy() {
        super.onDestroy()
        if (needsRefresh) {
            parent.onDescriptionCancelled()
        }
    }

    /**
     * Compares the provider's full address with each history entry that has a non-null address.
     * The first match shows a snackbar and returns before anything is saved, leaving the sheet
     * open.
     */
    private fun saveAddress(list : List<HistoryAddressRec>) {
        for (alias in list) {
            if (alias.getAddress().getFullAddress() != null) {
                if (AddressStringChecks.isSame(addressProvider!!.getFullAddress(), alias.getAddress().getFullAddress())) {
                    SnackbarUtils.showText(getView(), getString(StringRes.favoriteAddressExists))
                    return
                }
            }
        }
        addressProvider!!.setDescription(binding.inputField.text.toString())
        needsRefresh = false
        EventBus.getDefault().post(EventAddFavoriteAddress())
    }

    /**
     * The confirm button is enabled only while the name is not blank.
     */
    private val descriptionWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            binding.confirmButton.isEnabled = !s.isNullOrBlank()
        }
    }

    private fun addTextWatcher(field: EditText) {
        field.addTextChangedListener(descriptionWatcher)
        // Runs the watcher once by hand so the button state matches any text already in the field
        // when the sheet resumes.
        descriptionWatcher.afterTextChanged(field.text)
    }

    private fun removeTextWatcher(field: EditText) {
        field.removeTextChangedListener(descriptionWatcher)
    }

    /**
     * Shows the address being named.
     */
    private fun initViews() {
        binding.messageText.text = appComponent.getSettings().getAddressProvider().getFullAddress()
    }

    override fun onResume() {
        super.onResume()
        addTextWatcher(binding.inputField)
    }

    override fun onPause() {
        super.onPause()
        // Detached while paused so the next onResume does not add the watcher a second time.
        removeTextWatcher(binding.inputField)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        binding.inputField.setParent(this)
        binding.inputField.setImeOptions(EditorInfo.IME_ACTION_DONE)
        binding.inputField.setOnEditorActionListener { view, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_DONE) {
                submitDescription()
                true
            } else {
                false
            }
        }

        // Enter is consumed on both key down and key up but submits only on down, so one press
        // saves once.
        binding.inputField.setOnKeyListener { view, i, keyEvent ->
            if (i == KeyEvent.KEYCODE_ENTER) {
                if (keyEvent.action == KeyEvent.ACTION_DOWN) submitDescription()
                true
            } else {
                false
            }
        }

        addressProvider = appComponent.getSettings().getAddressProvider()

        binding.confirmButton.setDebouncedClickListener {
            submitDescription()
        }
    }

    private fun submitDescription() {
        // Trimming every character up to the space code drops control characters as well as
        // spaces, so such input counts as empty.
        if (binding.inputField.text.toString().trim { it <= ' ' }.isEmpty()) {
            SnackbarUtils.showText(getView(), getString(StringRes.emptyAddressDescription))
            return
        }
        val list = AddressHistoryProvider.getInstance().getHistory()
        saveAddress(list)
    }
}
