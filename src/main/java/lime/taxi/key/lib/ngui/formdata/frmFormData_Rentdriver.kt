/*
 * Edits the renter's surname, name and patronymic in three text inputs and requires each to be
 * non-blank. On view creation, empty fields are filled from the check-order defaults and the
 * values are copied into the inputs. Only then are text watchers attached, and they report each
 * edit through onFieldChanged. On validate, the defaults are applied again, the three keys are
 * checked, and empty inputs get an error and focus.
 */
package lime.taxi.key.lib.ngui.formdata

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import app.ui.binding.TextInputFormBinding

import app.geocoder.OrderManager

import strings.StringRes

class frmFormData_Rentdriver : frmFormDataBase<TextInputFormBinding>(TextInputFormBinding::inflate) {
    companion object {
        /**
         * Order matters: index 0 is the name, 1 the surname and 2 the patronymic, and the helpers
         * below address the keys by these indexes.
         */
        private val rentUserKeys: List<String> = listOf(
            "rent_user_name", "rent_user_surname", "rent_user_patronymic"
        )

        /**
         * Besides checking, this writes any available defaults into the current order, so calling
         * it has a side effect.
         */
        fun hasMissingUserFields(formDataList : Map<String, Any?>) : Boolean = isAnyUserFieldMissing(formDataList)

        /**
         * Copies every entry whose key is not a renter key, keeping the map order; for example
         * {rent_user_name=A, x=1} becomes [(x, 1)].
         */
        fun excludeUserFields(formDataList : Map<String, Any?>) : List<Pair<String, Any?>> {
            val list = mutableMapOf<String, Any?>()
            formDataList.forEach {
                if (!rentUserKeys.contains(it.key))
                    list[it.key] = it.value
            }
            return list.toList()
        }

        private fun isAnyUserFieldMissing(formData: Map<String, Any?>?): Boolean {
            fillDefaults(formData)
            return isNameMissing(formData)
                    || isSurnameMissing(formData)
                    || isPatronymicMissing(formData)
        }

        private fun fillDefaults(formData: Map<String, Any?>?) {
            if (formData == null) return
            fillDefaultIfAbsent(formData, rentUserKeys[0], "rent_default_user_name")
            fillDefaultIfAbsent(formData, rentUserKeys[1], "rent_default_user_surname")
            fillDefaultIfAbsent(formData, rentUserKeys[2], "rent_default_user_patronymic")
        }
        private fun fillDefaultIfAbsent(
            formData: Map<String, Any?>,
            key: String,
            defaultKey: String,
        ) {
            // A null value and an absent key both count as empty. The default goes into the
            // current order's formDataList, and the passed map is only read.
            if (formData[key] == null) {
                getFormDefault(defaultKey)?.let { value ->
                    OrderManager.getInstance().orderData.currentOrder.formDataList[key] = value
                }
            }
        }
        /**
         * Yields null when there is no check-order data or no such parameter; a non-String value
         * fails the cast with ClassCastException.
         */
        private fun getFormDefault(paramId: String): String? =
            FormDataManager.getCheckOrderFormData()?.get(paramId) as String?


        private fun isNameMissing(formData: Map<String, Any?>?): Boolean =
            !((formData?.get(rentUserKeys[0]) as String?)?.isNotBlank() == true)

        /**
         * Each of these checks counts a key as missing when the map or value is null or the text
         * is blank, so "  " is missing and " A" is not.
         */
        private fun isSurnameMissing(formData: Map<String, Any?>?): Boolean =
            !((formData?.get(rentUserKeys[1]) as String?)?.isNotBlank() == true)

        private fun isPatronymicMissing(formData: Map<String, Any?>?): Boolean=
            !((formData?.get(rentUserKeys[2]) as String?)?.isNotBlank() == true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fields are restored before the watchers exist, so the setText calls do not echo back
        // through onFieldChanged.
        restoreFields()
        addTextWatchers()
    }

    private fun addTextWatchers() {
        //Фамилия, имя, отчество
        binding.thirdInput.addTextChangedListener(createTextWatcher("rent_user_surname"))
        // firstInput holds the name, secondInput the patronymic and thirdInput the surname; only
        // the name and patronymic get the cursor-to-end focus handler.
        binding.firstInput.let {
            it.setOnFocusChangeListener { v, hasFocus -> selectEndOnFocusName(it, v, hasFocus) }
            it.addTextChangedListener(createTextWatcher("rent_user_name"))
        }
        binding.secondInput.let {
            it.setOnFocusChangeListener { v, hasFocus -> selectEndOnFocusPatronymic(it, v, hasFocus) }
            it.addTextChangedListener(createTextWatcher("rent_user_patronymic"))
        }
    }

    /**
     * Returns true when at least one field is missing, after showing the errors.
     */
    override fun validate(): Boolean {
        val cont = isAnyUserFieldMissing(formData)
        if (cont) showErrorsAndFocus()
        return cont
    }

    private fun createTextWatcher(fieldName: String): TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            onFieldChanged(fieldName, s?.toString(), true)
        }
        override fun afterTextChanged(s: Editable?) {}
    }

    private fun selectEndOnFocusName(editText: EditText, view: View, hasFocus: Boolean) {
        if (hasFocus) {
            editText.setSelection(editText.text?.length ?: 0)
        }
    }

    private fun selectEndOnFocusPatronymic(editText: EditText, view: View, hasFocus: Boolean) {
        if (hasFocus) {
            editText.setSelection(editText.text?.length ?: 0)
        }
    }

    /**
     * Чтение данных из formData
     */
    private fun restoreFields() {
        fillDefaults(formData)
        (formData[rentUserKeys[0]] as String?)?.let{binding.firstInput.setText(it)}
        (formData[rentUserKeys[1]] as String?)?.let{binding.thirdInput.setText(it)}
        (formData[rentUserKeys[2]] as String?)?.let{binding.secondInput.setText(it)}
    }

    private fun showErrorsAndFocus() {
        val error = getString(StringRes.requiredError)
        // Each error is set or cleared by its own check, so a field corrected since the last
        // attempt loses its old message.
        binding.firstInput.error  = if (isNameMissing(formData)) error else null
        binding.thirdInput.error = if (isSurnameMissing(formData)) error else null
        binding.secondInput.error = if (isPatronymicMissing(formData)) error else null

        // Focus goes to the first input with an error, in surname, name, patronymic order.
        val firstError = listOf(
            binding.thirdInput,  // Фамилия
            binding.firstInput,  // Имя
            binding.secondInput  // Отчество
        ).firstOrNull { it.getError() != null }
        firstError?.requestFocus()
    }
}
