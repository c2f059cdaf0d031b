/*
 * Edits the loaders order, made up of a people count changed with two buttons and a description
 * typed into a text input. The count lives in peopleCounter, and its observer shows each new value
 * and saves it as a string, so the buttons only change peopleCounter. restoreFields seeds the
 * count and the description from the stored form data, and validate requires both. The companion
 * supplies FormDataManager with the loader keys, the default count of 1 and the title.
 */
package lime.taxi.key.lib.ngui.formdata

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.ui.binding.EditFabFormBinding
import lime.taxi.key.lib.ngui.ClientApplication
import state.AlertMessageRepository
import res.StringRes

/** Форма заказа услуги грузчиков. */
class frmFormData_Loaders : frmFormDataBase<EditFabFormBinding>(EditFabFormBinding::inflate) {
  /**
   * Holds the current number of loaders; it is read and written through its value.
   */
  private val peopleCounter = AlertMessageRepository()

  private fun bindClickListeners() {
    binding.firstButton.setOnClickListener { decrementPeople() }
    binding.secondButton.setOnClickListener { incrementPeople() }
    binding.firstInput.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        saveField("loaders_descr", s?.toString())
      }

      override fun afterTextChanged(s: Editable?) {}
    })
  }

  /**
   * The floor is 1: a count of 1 stays 1, and a null count becomes 1.
   */
  private fun decrementPeople() {
    val current = peopleCounter.value
    if (current != null) {
      if (current > 1) {
        peopleCounter.value = current - 1
      }
    } else {
      peopleCounter.value = 1
    }
  }

  /**
   * The ceiling is 6: e.g. 5 becomes 6 and 6 stays 6; a null count becomes 2.
   */
  private fun incrementPeople() {
    val current = peopleCounter.value
    if (current != null) {
      if (current < 6) {
        peopleCounter.value = current + 1
      }
    } else {
      peopleCounter.value = 2
    }
  }

  /**
   * Clears any earlier required-field error, then shows and saves the count.
   */
  private fun showPeopleCount(count: Int?) {
    binding.secondInput.error = null
    binding.secondInput.setText(count.toString())
    saveField("loaders_count_people", count.toString())
  }

  private fun restoreFields() {
    // With nothing saved, the count starts at 1, the same default that defaultPeopleCount fills in
    // for requests.
    val saved = formData["loaders_count_people"] as String?
    peopleCounter.value = saved?.toInt() ?: 1
    formData["loaders_descr"]?.let { binding.firstInput.setText(it as String) }
  }

  /**
   * Each input's error is set or cleared separately, from the same checks that validate used.
   */
  private fun showErrors() {
    val error = getString(StringRes.field_required)
    val peopleMissing = isPeopleCountMissing(formData)
    val descrBlank = isDescriptionBlank(formData)
    binding.secondInput.error = if (peopleMissing) error else null
    binding.firstInput.error = if (descrBlank) error else null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Registered before restoreFields sets the counter, so the restored count also goes through
    // showPeopleCount.
    peopleCounter.observe(viewLifecycleOwner) { count -> showPeopleCount(count) }
    restoreFields()
    bindClickListeners()
  }

  /**
   * True when either the count or the description is missing; a description that is only
   * whitespace also counts as missing.
   */
  override fun validate(): Boolean {
    val hasError = hasMissingField(formData)
    if (hasError) {
      showErrors()
    }
    return hasError
  }

  companion object {
    private val loaderFieldKeys = listOf(
      "loaders_descr",
      "loaders_count_people",
    )

    private fun isDescriptionBlank(formData: Map<String, Any?>?): Boolean {
      val descr = formData?.get("loaders_descr") as String? ?: return true
      return descr.trim().isEmpty()
    }

    private fun isPeopleCountMissing(formData: Map<String, Any?>?): Boolean {
      // Only presence is checked; any string, numeric or not, counts as present.
      return formData?.get("loaders_count_people") as String? == null
    }

    private fun hasMissingField(formData: Map<String, Any?>?): Boolean {
      return isPeopleCountMissing(formData) || isDescriptionBlank(formData)
    }

    fun isAlwaysValid(): Boolean = true

    /**
     * Leaves an existing count alone, so calling this more than once is harmless.
     */
    fun defaultPeopleCount(formDataList: HashMap<String, Any?>) {
      if (!formDataList.containsKey("loaders_count_people")) {
        formDataList["loaders_count_people"] = "1"
      }
    }

    fun getFormTitle(): String = ClientApplication.getInstance().getString(StringRes.form_title_loaders)

    /**
     * Returns the pairs to drop, which are those with any key outside loaderFieldKeys.
     */
    fun filterNonLoaderFields(formDataList: Map<String, Any?>): List<Pair<String, Any?>> {
      return formDataList.filterKeys { it !in loaderFieldKeys }.toList()
    }
  }
}
