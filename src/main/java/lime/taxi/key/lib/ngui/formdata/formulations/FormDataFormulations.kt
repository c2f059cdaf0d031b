package lime.taxi.key.lib.ngui.formdata.formulations

/**
 * The wordings (string resource ids) of an order form such as the loaders form: those of the form
 * screen, and those the order screens, the order list and the notifications use for an order made
 * with the form. Every one may be null; a caller then uses its usual text.
 */
abstract class FormDataFormulations {

    // The form screen

    open fun getIconResId(): Int? = null
    open fun getButtonTextResId(): Int? = null
    open fun getEmptyHintResId(): Int? = null
    open fun getErrorResId(): Int? = null
    open fun getSubtitleResId(): Int? = null
    open fun getTitleResId(): Int? = null
    open fun getTooltipResId(): Int? = null
    open fun getDescriptionResId(): Int? = null
    open fun getPlaceholderResId(): Int? = null
    open fun getSuccessMessageResId(): Int? = null
    open fun getHelpTextResId(): Int? = null
    open fun getLabelResId(): Int? = null
    open fun getHeaderResId(): Int? = null

    // An order made with the form

    /** The title of the order's sheets: the form's title. */
    open val titleRes: Int?
        get() = getTitleResId()

    /** The footer of the trip check sheet. */
    open val footerRes: Int?
        get() = null

    /** The order list's status of an order still at the form step. */
    open val count: Int?
        get() = null

    /** The order list's status of an order in server state 8. */
    open val otherCount: Int?
        get() = null

    /** The status line of a booked (pre-ordered) order. */
    open fun bookedStatusRes(): Int? = null

    /** Formatted with the car's colour, model and number. */
    open fun getAssignedTitleRes(): Int? = null
    open fun getArrivedTitleRes(): Int? = null
    open fun getWaitingTitleRes(): Int? = null

    /** Formatted with the minutes of waiting. */
    open fun getWaitingCountTitleRes(): Int? = null
    open fun getWaitingForDriverTitleRes(): Int? = null
    open fun getAlternativeTitleRes(): Int? = null
    open fun getDefaultTitleRes(): Int? = null
}
