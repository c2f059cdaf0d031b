/*
 * Edits the minivan order, made up of a people count from 1 to 10 changed with two buttons, plus
 * an optional description. The count is held in peopleCounter, whose observer displays and saves
 * each value, so the buttons only change the counter. Stored values are restored when the view is
 * created, with 5 people when none is saved. Only the count is required. The companion gives
 * FormDataManager the minivan keys, the default of "5" and the title.
 */
package lime.taxi.key.lib.ngui.formdata

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import app.ui.binding.InputFabFormBinding
import lime.taxi.key.lib.ngui.ClientApplication
import state.AlertMessageRepository
import res.StringRes

/** Форма заказа микроавтобуса. */
class frmFormData_Minivan : frmFormDataBase<InputFabFormBinding>(InputFabFormBinding::inflate) {
  /**
   * Current passenger count; the view observes it.
   */
  private val peopleCounter = AlertMessageRepository()

  private fun bindClickListeners() {
    binding.firstButton.setOnClickListener { decrementPeople() }
    binding.secondButton.setOnClickListener { incrementPeople() }
    binding.firstInput.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        saveField("minivan_descr", s?.toString())
      }

      override fun afterTextChanged(s: Editable?) {}
    })
  }

  /**
   * The floor is 1: e.g. 2 becomes 1 and 1 stays 1; a null count becomes 1.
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
   * The ceiling is 10, higher than the loaders form's 6: 9 becomes 10 and 10 stays 10; a null
   * count becomes 2.
   */
  private fun incrementPeople() {
    val current = peopleCounter.value
    if (current != null) {
      if (current < 10) {
        peopleCounter.value = current + 1
      }
    } else {
      peopleCounter.value = 2
    }
  }

  /**
   * Clears the count error that showErrors may have set, then displays and saves the new count.
   */
  private fun showPeopleCount(count: Int?) {
    binding.secondInput.error = null
    binding.secondInput.setText(count.toString())
    saveField("minivan_count_people", count.toString())
  }

  private fun restoreFields() {
    // With nothing saved, the count starts at 5, the same default that defaultPeopleCount puts
    // into requests.
    val saved = formData["minivan_count_people"] as String?
    peopleCounter.value = saved?.toInt() ?: 5
    formData["minivan_descr"]?.let { binding.firstInput.setText(it as String) }
  }

  /**
   * Only the count input can get an error; the description is never required here.
   */
  private fun showErrors() {
    val error = getString(StringRes.field_required)
    val peopleMissing = isPeopleCountMissing(formData)
    binding.secondInput.error = if (peopleMissing) error else null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Attached before restoreFields, so the restored count also passes through showPeopleCount and
    // is saved.
    peopleCounter.observe(viewLifecycleOwner) { count -> showPeopleCount(count) }
    restoreFields()
    bindClickListeners()
  }

  /**
   * Returns true only when the count is missing; a blank description never fails.
   */
  override fun validate(): Boolean {
    val hasError = hasMissingField(formData)
    if (hasError) {
      showErrors()
    }
    return hasError
  }

  companion object {
    private val minivanFieldKeys = listOf(
      "minivan_descr",
      "minivan_count_people",
    )

    private fun isPeopleCountMissing(formData: Map<String, Any?>?): Boolean {
      return formData?.get("minivan_count_people") as String? == null
    }

    private fun hasMissingField(formData: Map<String, Any?>?): Boolean {
      return isPeopleCountMissing(formData)
    }

    fun getFormTitle(): String = ClientApplication.getInstance().getString(StringRes.form_title_minivan)

    /**
     * Returns every pair outside minivanFieldKeys, and FormDataManager then removes these.
     */
    fun filterNonMinivanFields(formDataList: Map<String, Any?>): List<Pair<String, Any?>> {
      return formDataList.filterKeys { it !in minivanFieldKeys }.toList()
    }

    /**
     * Always true; FormDataManager.validateFormData returns it for minivan orders.
     */
    fun isAlwaysValid(): Boolean = true

    /**
     * Writes "5" only when the key is absent, so repeated calls keep any earlier count.
     */
    fun defaultPeopleCount(formDataList: HashMap<String, Any?>) {
      if (!formDataList.containsKey("minivan_count_people")) {
        formDataList["minivan_count_people"] = "5"
      }
    }
  }
}
