package lime.taxi.key.lib.ngui.suggest

/**
 * What the address search sheet's list shows.
 */
sealed class ViewState

/**
 * History or favourites.
 */
object StateNormal : ViewState()
