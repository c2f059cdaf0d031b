package lime.taxi.key.lib.ngui.address.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import lime.taxi.key.lib.ngui.ListItemWidget
import lime.taxi.key.lib.ngui.address.Address
import lime.taxi.key.lib.ngui.address.HistoryAddressRec
import lime.taxi.key.lib.ngui.utils.debounce.setOnClickListenerDebounce

/**
 * The favourites list (a ListView, so its rows get a context menu). The screen fills getItems()
 * and calls notifyDataSetChanged; tapping a row reports its address and the row's view.
 */
class FavoriteAddressListAdapter(
    private val context: Context,
    private val onClick: (Address, View) -> Unit
) : BaseAdapter() {

    private val items: MutableList<HistoryAddressRec> = ArrayList()

    /**
     * The list shown, to be changed in place.
     */
    fun getItems(): MutableList<HistoryAddressRec> = items

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): HistoryAddressRec = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val rec = items[position]
        val row = ListItemWidget.obtain(context, rec.listItem, convertView)
        row.setOnClickListenerDebounce { onClick(rec.address, row) }
        return row
    }
}
