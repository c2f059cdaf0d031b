/*
 * Supplies the loaders form with its icon and text resources: every overridden getter returns one
 * fixed constant from StringRes, so the form's labels, hints and messages all resolve to these
 * shared keys.
 */
package lime.taxi.key.lib.ngui.formdata.formulations

import strings.StringRes

/**
 * Объект FormData_Loaders_Formulations представляет собой синглтон, который содержит ID ресурсов строк,
 * используемых для различных полей формы.
 *
 * Этот объект расширяет родительский класс [FormDataFormulations].
 */
object FormData_Loaders_Formulations : FormDataFormulations() {
    /**
     * The return types stay Int? to match the overridden signatures, but none of these getters
     * returns null.
     */
    override fun getIconResId(): Int? = StringRes.icon
    override fun getButtonTextResId(): Int? = StringRes.buttonText
    override fun getEmptyHintResId(): Int? = StringRes.emptyHint
    override fun getErrorResId(): Int? = StringRes.error
    override fun getSubtitleResId(): Int? = StringRes.subtitle
    override fun getTitleResId(): Int? = StringRes.title
    override fun getTooltipResId(): Int? = StringRes.tooltip
    override fun getDescriptionResId(): Int? = StringRes.description
    override fun getPlaceholderResId(): Int? = StringRes.placeholder
    override fun getSuccessMessageResId(): Int? = StringRes.successMessage
    override fun getHelpTextResId(): Int? = StringRes.helpText
    override fun getLabelResId(): Int? = StringRes.label
    override fun getHeaderResId(): Int? = StringRes.header
}
