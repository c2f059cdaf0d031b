package lime.taxi.key.lib.ngui.suggest

import lime.taxi.key.lib.ngui.address.HistoryAddressRec

/**
 * Told when a row of the address history or favourites is tapped.
 */
interface OnClickHistoryAddressItem {

    /** The item is the row's record (or an address). */
    fun onItemClicked(addr: Any)

    fun onClick(rec: HistoryAddressRec) = onItemClicked(rec)
}
