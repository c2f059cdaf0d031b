/*
 * Edits the cargo order fields. Five text inputs are filled from the stored form data, and each
 * input then writes its text back under its own key as the user types. validate reports and shows
 * a missing description, the only field it checks. The companion gives FormDataManager the cargo
 * key list for filtering, the title and a validity flag that is always true.
 */
package lime.taxi.key.lib.ngui.formdata

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.ui.binding.SearchFormBinding
import lime.taxi.key.lib.ngui.ClientApplication
import res.StringRes

/** Форма заказа грузового такси. */
class frmFormData_Cargo : frmFormDataBase<SearchFormBinding>(SearchFormBinding::inflate) {

  /**
   * Saves on every text change, so the stored value follows the input as it is typed; a null
   * sequence is passed on as null.
   */
  private fun createWatcher(fieldKey: String): TextWatcher {
    return object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        saveField(fieldKey, s?.toString())
      }

      override fun afterTextChanged(s: Editable?) {}
    }
  }


  /**
   * Runs before the watchers are attached, so these setText calls do not trigger saveField. The
   * inputs do not map to keys in order: thirdInput is length, fifthInput width, secondInput
   * height, fourthInput weight and firstInput description.
   */
  private fun fillFields() {
    formData["cargo_length"]?.let { binding.thirdInput.setText(it as String) }
    formData["cargo_width"]?.let { binding.fifthInput.setText(it as String) }
    formData["cargo_height"]?.let { binding.secondInput.setText(it as String) }
    formData["cargo_weight"]?.let { binding.fourthInput.setText(it as String) }
    formData["cargo_descr"]?.let { binding.firstInput.setText(it as String) }
  }

  private fun showDescriptionError() {
    val error = getString(StringRes.field_required)
    val blank = isDescriptionBlank(formData)
    binding.firstInput.error = if (blank) error else null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    fillFields()
    binding.thirdInput.addTextChangedListener(createWatcher("cargo_length"))
    binding.fifthInput.addTextChangedListener(createWatcher("cargo_width"))
    binding.secondInput.addTextChangedListener(createWatcher("cargo_height"))
    binding.fourthInput.addTextChangedListener(createWatcher("cargo_weight"))
    binding.firstInput.addTextChangedListener(createWatcher("cargo_descr"))
  }

  /**
   * Returns true when there is an error, that is, when the description is missing or only
   * whitespace; only in that case is the message shown on the description input.
   */
  override fun validate(): Boolean {
    val hasError = checkDescriptionBlank(formData)
    if (hasError) {
      showDescriptionError()
    }
    return hasError
  }

  companion object {
    private val cargoFieldKeys = listOf(
      "cargo_descr",
      "cargo_width",
      "cargo_height",
      "cargo_length",
      "cargo_weight",
    )

    private fun checkDescriptionBlank(formData: Map<String, Any?>?): Boolean {
      return isDescriptionBlank(formData)
    }

    private fun isDescriptionBlank(formData: Map<String, Any?>?): Boolean {
      // A missing map, a missing key or a null value counts as blank, and so does a value like "
      // ".
      val descr = formData?.get("cargo_descr") as String? ?: return true
      return descr.trim().isEmpty()
    }

    /**
     * Yields every pair whose key is not a cargo key; FormDataManager removes these, so only cargo
     * fields reach order creation.
     */
    fun filterNonCargoFields(formDataList: Map<String, Any?>): List<Pair<String, Any?>> {
      return formDataList.filterKeys { it !in cargoFieldKeys }.toList()
    }

    /**
     * Always true; FormDataManager.validateFormData returns it for cargo orders.
     */
    fun isAlwaysValid(): Boolean = true

    fun getFormTitle(): String = ClientApplication.getInstance().getString(StringRes.form_title_cargo)
  }
}
