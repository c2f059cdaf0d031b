package lime.taxi.key.lib.ngui.suggest

import java.io.Serializable

/**
 * What the address search sheet edits; it travels in the sheet's arguments.
 */
sealed class SearchMode : Serializable

/**
 * One field, for the route point named by ident (or "ident_favorite" for a favourite).
 */
class SearchModeOne(val ident: String) : SearchMode()

/**
 * The from and to fields together; isFocusFirst puts the cursor in the from field.
 */
class SearchModeTwo(val isFocusFirst: Boolean) : SearchMode()
