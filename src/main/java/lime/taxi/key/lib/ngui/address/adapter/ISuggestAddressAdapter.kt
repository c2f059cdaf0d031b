package lime.taxi.key.lib.ngui.address.adapter

import androidx.recyclerview.widget.RecyclerView
import lime.taxi.key.lib.ngui.address.Address
import lime.taxi.key.lib.ngui.address.IAddressListItem
import lime.taxi.key.lib.ngui.address.LimeAddress

/**
 * The suggestion list of the address sheet for one address source. The sheet calls the non-open
 * members; each forwards to the open member of the Yandex adapter's name, whose default forwards to
 * the Google adapter's name, so each adapter overrides its own names only.
 */
abstract class ISuggestAddressAdapter(protected val parent: IParentToSuggestAdapter) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Shorter queries start no search. */
    open val minLength: Int
        get() = 3

    val minSearchLength: Int
        get() = minLength

    open val isMapSelectionAllowed: Boolean
        get() = true

    open fun shouldShowHeader(): Boolean = true

    /** True while the sheet's first (from) field is the one being edited. */
    var isFirstSelected: Boolean = false
        set(value) {
            field = value
            setFromFlag(value)
        }

    fun hasItems(): Boolean = itemCount > 0

    /** Only list rows are kept; the sheet passes an empty list to clear the suggestions. */
    fun setItems(items: List<Any>) = updateItems(items.filterIsInstance<IAddressListItem>())

    /** The search text changed; address is the one now set for the field, if any. */
    fun onAddressSelected(query: String, address: Address?) = onQueryChanged(query, address)

    /** Opens the picked address's details (a row is given as null) so its comment can be chosen. */
    fun setLastSelectedAddress(item: IAddressListItem?, address: Address?) = onSuggestionSelected(item, address)

    fun setLastSelectedAddressFrom(address: LimeAddress?, isFrom: Boolean) = onLimeAddressChanged(address, isFrom)

    fun requestComment(address: Address) = onAddressPicked(address)

    fun handleTaskResult(taskId: Int, task: Runnable) = onTaskFinished(taskId, task)

    abstract fun onAddressPicked(address: Address?)

    abstract fun onTaskFinished(taskId: Int, task: Runnable)

    // The Yandex adapter's names

    open fun updateItems(items: List<IAddressListItem>) = updateSuggestions(items.toMutableList())

    open fun onQueryChanged(query: String, lastAddress: Address?) = onSearchTextChanged(query, lastAddress)

    open fun onSuggestionSelected(customSuggest: IAddressListItem?, lastAddress: Address?) =
        onItemSelected(customSuggest, lastAddress)

    open fun onLimeAddressChanged(address: LimeAddress?, isFrom: Boolean) = onLimeAddressSelected(address, isFrom)

    open fun setFromFlag(isFrom: Boolean) = setIsFrom(isFrom)

    // The Google adapter's names

    open fun updateSuggestions(list: MutableList<IAddressListItem>) {}

    open fun onSearchTextChanged(value: String, addr: Address?) {}

    open fun onItemSelected(item: IAddressListItem?, address: Address?) {}

    open fun onLimeAddressSelected(addr: LimeAddress?, isFrom: Boolean) {}

    open fun setIsFrom(value: Boolean) {}
}
