package lime.taxi.key.lib.ngui.utils

/**
 * One button of a dialog built by AlertUtils.createDialog: its text, an optional text color (a
 * color resource id; null keeps the theme color) and an optional action run on click. A null
 * action only closes the dialog.
 */
class DialogBtnData(
    val name: String?,
    val color: Int? = null,
    val action: (() -> Unit)? = null
)
