/*
 * Routes the composing order's form data by the current estimate's form id, which is one of
 * rentdriver, cargo, loaders or minivan. Each member that needs the id re-reads it from the order
 * controller on every access, so results follow the latest estimate. buildRequest sends the data
 * through prepareFormData. For order creation, the pairs returned by collectFormExtras are removed
 * from a copy and the agreement flag is added. Other requests instead get default people counts
 * for each form id in the cached estimate list. The same id also picks which form fragment to
 * build, the order button label, and whether the form must be shown.
 */
package lime.taxi.key.lib.ngui.formdata

import app.geocoder.OrderManager as AppContext
import app.log.ViewUtils
import lime.taxi.key.lib.ngui.ClientApplication
import lime.taxi.key.lib.ngui.formdata.formulations.FormDataFormulations
import lime.taxi.key.lib.ngui.formdata.formulations.FormData_Loaders_Formulations
import lime.taxi.taxiclient.webAPIv2.ParamEstimCostInfoCheckOrder
import lime.taxi.taxiclient.webAPIv2.ParamReqFormData
import res.StringRes

/**
 * Управление данными формы заказа и маршрутизация к нужным формам.
 */
object FormDataManager {
    /**
     * Null when no estimate is set or when it carries no form id; the when-based methods below
     * then fall to their else branch.
     */
    private val currentFormId: String?
        get() = AppContext.getInstance().orderController.estimCostInfo?.formId

    private val cachedEstimCostList: List<ParamEstimCostInfoCheckOrder>
        get() = AppContext.getInstance().settings.getCacheEstimCostInfoList()

    /**
     * True only when the composing order's form data holds a non-empty value under the agreement
     * key; a missing order, a missing key or a null value each give false.
     */
    private fun hasAgreementText(): Boolean {
        val formData = getCheckOrderFormData()
        return formData?.get("order_agreement_text_html")
            ?.let { text -> (text as String).isNotEmpty() } ?: false
    }

    private val orderButtonText: String?
        get() = getCheckOrderFormData()?.get("order_button_text") as String?

    private fun addAgreementAccepted(formDataList: HashMap<String, Any?>) {
        if (hasAgreementText()) {
            formDataList["order_agreement_accepted"] = "yes"
        }
    }

    /**
     * Mutates and returns the same map. Each cached estimate whose form id is minivan or loaders
     * adds that form's default count only when the key is absent, so duplicate ids change nothing;
     * e.g. ids [loaders, minivan] on an empty map give loaders_count_people=1 and
     * minivan_count_people=5.
     */
    private fun applyFormDefaults(formDataList: HashMap<String, Any?>): Map<String, Any?> {
        for (order in cachedEstimCostList) {
            val id = order.formId
            if (id == null) continue
            when (id) {
                "minivan" -> frmFormData_Minivan.defaultPeopleCount(formDataList)
                "loaders" -> frmFormData_Loaders.defaultPeopleCount(formDataList)
            }
        }
        return formDataList
    }

    /**
     * Returns the pairs that prepareFormData removes. For cargo, loaders and minivan these are the
     * pairs whose key is not one of that form's keys. For a null or unknown id every pair is
     * returned, so the create-order map ends up empty apart from the agreement flag.
     */
    private fun collectFormExtras(formDataList: Map<String, Any?>): List<Pair<String, Any?>> {
        return when (currentFormId) {
            "rentdriver" -> frmFormData_Rentdriver.excludeUserFields(formDataList)
            "cargo" -> frmFormData_Cargo.filterNonCargoFields(formDataList)
            "loaders" -> frmFormData_Loaders.filterNonLoaderFields(formDataList)
            "minivan" -> frmFormData_Minivan.filterNonMinivanFields(formDataList)
            else -> formDataList.toList()
        }
    }

    /**
     * Готовит данные формы для запроса: для createOrder оставляет только поля текущей формы
     * и отметку о согласии, для остальных запросов подставляет значения по умолчанию.
     */
    private fun prepareFormData(
        formDataList: Map<String, Any?>,
        forCreateOrder: Boolean,
    ): Map<String, Any?> {
        // Works on a copy, so the caller's map is left untouched; e.g. for cargo, {cargo_descr=x,
        // comment=y} becomes {cargo_descr=x}, plus order_agreement_accepted=yes when agreement
        // text exists.
        if (forCreateOrder) {
            val copy = HashMap(formDataList)
            for ((key) in collectFormExtras(copy)) {
                copy.remove(key)
            }
            // Added after the filtering, so the flag survives even though it is not one of the
            // form's keys.
            addAgreementAccepted(copy)
            return copy
        }
        return applyFormDefaults(HashMap(formDataList))
    }

    /**
     * Only the loaders form has formulations; every other id, including null, gets null.
     */
    fun getFormulations(formId: String?): FormDataFormulations? {
        return if ("loaders" == formId) FormData_Loaders_Formulations else null
    }

    fun buildRequest(formDataList: Map<String, Any?>, forCreateOrder: Boolean): ParamReqFormData {
        return ParamReqFormData(
            "1",
            prepareFormData(formDataList, forCreateOrder),
        )
    }

    /**
     * Null when no order is being composed; otherwise whatever ViewUtils extracts from that order.
     */
    fun getCheckOrderFormData(): Map<String, Any?>? {
        val checkOrder = AppContext.getInstance().orderController.composingOrder
        return if (checkOrder != null) ViewUtils.getFormData(checkOrder) else null
    }

    fun createFormForCurrentOrder(): frmFormDataBase<*>? {
        return when (currentFormId) {
            "rentdriver" -> frmFormData_Rentdriver()
            "cargo" -> frmFormData_Cargo()
            "loaders" -> frmFormData_Loaders()
            "minivan" -> frmFormData_Minivan()
            else -> null
        }
    }

    /**
     * True for a null id, for rentdriver, and for any other id outside cargo, loaders and minivan.
     */
    val isRentdriverOrder: Boolean
        get() {
            val formId = currentFormId
            return formId == null || !(formId == "cargo" || formId == "loaders" || formId == "minivan")
        }

    val isNoExtraFormOrder: Boolean
        get() {
            val formId = currentFormId
            return formId == null || !(formId == "cargo" || formId == "loaders" || formId == "minivan")
        }

    /**
     * Unlike the two properties above, a null or unrecognised id gives false here.
     */
    val isKnownForm: Boolean
        get() {
            val formId = currentFormId
            return formId != null &&
                (
                    formId == "rentdriver" ||
                        formId == "cargo" ||
                        formId == "loaders" ||
                        formId == "minivan"
                    )
        }

    fun getOrderButtonLabel(): String {
        val formId = currentFormId

        // Rentdriver and unknown ids get an empty title.
        val title: String = when (formId) {
            "minivan" -> frmFormData_Minivan.getFormTitle()
            "loaders" -> frmFormData_Loaders.getFormTitle()
            "cargo" -> frmFormData_Cargo.getFormTitle()
            else -> ""
        }
        // A non-empty order_button_text from the composing order's form data overrides the
        // formatted label; an empty string counts as absent.
        val customButtonText = orderButtonText
            ?.takeIf { it.isNotEmpty() }

        if (customButtonText != null) {
            return customButtonText
        }

        // trim strips surrounding whitespace, which matters when the title is empty.
        return ClientApplication.getInstance().getString(StringRes.order_button_format, title).trim()
    }

    /**
     * True when the order's form has to be shown before the order is created: always for cargo,
     * loaders and minivan, for rentdriver while a renter's name is missing; never for missing or
     * unknown form ids.
     */
    fun validateFormData(formDataList: Map<String, Any?>): Boolean {
        return when (currentFormId) {
            "rentdriver" -> frmFormData_Rentdriver.hasMissingUserFields(formDataList)
            "cargo" -> frmFormData_Cargo.isAlwaysValid()
            "loaders" -> frmFormData_Loaders.isAlwaysValid()
            "minivan" -> frmFormData_Minivan.isAlwaysValid()
            else -> false
        }
    }
}
