/*
 * A list item added after the manual suggestion results. Its title comes from a string resource,
 * its subtitle and details are empty, and it shows an add icon; choosing it closes the suggestion
 * list.
 */
package lime.taxi.key.lib.ngui.address.suggest

import lime.taxi.key.lib.ngui.ClientApplication
import lime.taxi.key.lib.ngui.address.IAddressListItem
import resources.DrawableIds
import resources.StringIds

class ManualSuggest : IAddressListItem {

    override fun getTitle(): String {
        return ClientApplication.getInstance().getResources().getString(StringIds.empty)
    }

    override fun getSubtitle(): String {
        return ""
    }

    override fun getDetails(): String {
        return ""
    }

    override fun getIcon(): Int? = DrawableIds.ic_add

}
