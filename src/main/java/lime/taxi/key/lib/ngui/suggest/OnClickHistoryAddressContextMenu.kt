package lime.taxi.key.lib.ngui.suggest

import lime.taxi.key.lib.ngui.address.HistoryAddressRec

/**
 * The long-press menu of an address history row: edit (name the record), remove (after a
 * confirmation) and show (move it to the top of the history).
 */
interface OnClickHistoryAddressContextMenu {

    /** Opens the description screen for the record. */
    fun setPendingHistory(historyAddressRec: HistoryAddressRec)

    fun confirmDeleteFromHistory(historyAddressRec: HistoryAddressRec)

    /** Stores the record again as the newest one. */
    fun onHistoryAdded(historyAddressRec: HistoryAddressRec)

    fun onContextEdit(rec: HistoryAddressRec) = setPendingHistory(rec)

    fun onContextRemove(rec: HistoryAddressRec) = confirmDeleteFromHistory(rec)

    fun onContextShow(rec: HistoryAddressRec) = onHistoryAdded(rec)
}
