/*
 * Shows the saved history of address records as a list, rebuilding each row's widget into a reused
 * container. Each row forwards a tap to clickItem. A long press builds a context menu from the
 * record at the holder's current position and routes the chosen action to clickMenu. Whether a
 * row's widget comes from ListItemWidget.obtain or ListItemWidget.create depends on the address
 * type and on parent.isFromEnabled, so the same record can render differently as that flag
 * changes.
 */
package lime.taxi.key.lib.ngui.address.adapter

import android.text.TextUtils
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import lime.taxi.key.lib.ngui.ListItemWidget
import lime.taxi.key.lib.ngui.address.HistoryAddressRec
import lime.taxi.key.lib.ngui.address.LimeAddress
import lime.taxi.key.lib.ngui.address.NullAddress
import lime.taxi.key.lib.ngui.suggest.OnClickHistoryAddressContextMenu
import lime.taxi.key.lib.ngui.suggest.OnClickHistoryAddressItem
import lime.taxi.key.lib.ngui.utils.debounce.setOnClickListenerDebounce
import resources.DrawableRes
import resources.LayoutIds
import resources.StringRes
import resources.ViewIds

public class HistoryAddressAdapter(
  val parent: IParentToHistotyAdapter,
  val clickMenu: OnClickHistoryAddressContextMenu,
  val clickItem: OnClickHistoryAddressItem
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  /**
   * Can only be replaced through setAddresses, so every change to the list is followed by a full
   * redraw.
   */
  var addresses: List<HistoryAddressRec> = mutableListOf()
    private set

  override fun getItemCount(): Int = addresses.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val v = LayoutInflater.from(parent.context).inflate(LayoutIds.item_address_container, parent, false) as FrameLayout
    return HistoryAddrHolder(v)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is HistoryAddrHolder) {
      holder.bind(getAddress(position))
    }
  }

  fun setAddresses(list: List<HistoryAddressRec>) {
    this.addresses = list
    // Rebinds every row rather than the changed ones, since the new list is not compared with the
    // old one.
    notifyDataSetChanged()
  }

  fun getAddress(position: Int): HistoryAddressRec {
    return addresses[position]
  }

  inner class HistoryAddrHolder(private val v: ViewGroup) : RecyclerView.ViewHolder(v),
    View.OnCreateContextMenuListener {

    init {
      // Registered once per holder. The menu itself is built at long-press time, so it reflects
      // whatever record is bound then.
      v.setOnCreateContextMenuListener(this)
    }

    /**
     * Building and city addresses count only when parent.isFromEnabled is set and the comment is
     * empty. A place also needs info.hasDetail, so a place with hasDetail false is never
     * selectable. Every other type counts.
     */
    private fun isSelectable(addr: LimeAddress): Boolean {
      val type = addr.info.type
      return if (type == "building") {
        parent.isFromEnabled && TextUtils.isEmpty(addr.comment)
      } else if (type == "place") {
        val allowedToGet = parent.isFromEnabled && TextUtils.isEmpty(addr.comment)
        addr.info.hasDetail && allowedToGet
      } else if (type == "city") {
        parent.isFromEnabled && TextUtils.isEmpty(addr.comment)
      } else {
        true
      }
    }

    fun bind(addr: HistoryAddressRec) {
      val address = addr.address

      // The container is recycled between positions, so the previous widget must be dropped or
      // rows would stack.
      v.removeAllViews()

      val itemWidget = if (address is NullAddress) {
        ListItemWidget.obtain(v.context, addr.listItem, null)
      } else if (address is LimeAddress && isSelectable(address)) {
        ListItemWidget.obtain(v.context, addr.listItem, null)
      } else {
        ListItemWidget.create(v.context, addr.listItem)
      }

      itemWidget.setIcon(ContextCompat.getDrawable(v.context, DrawableRes.ic_history))

      v.addView(itemWidget)

      // Reset on each bind so the tap reports the record now shown, not one from an earlier
      // position.
      v.setOnClickListenerDebounce { clickItem.onClick(addr) }
    }

    override fun onCreateContextMenu(
      menu: ContextMenu,
      view: View?,
      menuInfo: ContextMenu.ContextMenuInfo?
    ) {
      val addrRec = this@HistoryAddressAdapter.addresses[adapterPosition]
      val addr = addrRec.address

      // Pinned entries and NullAddress entries share the edit-only menu.
      val isPinnedOrNull = addrRec.isPinned || addr is NullAddress

      // The last pinned or empty entry gets no context menu
      if (isPinnedOrNull && adapterPosition == this@HistoryAddressAdapter.addresses.size - 1) {
        return
      }

      // For example, a pinned entry at index 0 of three gets only Edit, while an ordinary entry
      // gets Remove and Show.
      if (isPinnedOrNull) {
        val itemEdit = menu.add(Menu.NONE, ViewIds.menu_history_edit, Menu.NONE, v.resources.getString(StringRes.history_menu_edit))
        itemEdit.setOnMenuItemClickListener {
          clickMenu.onContextEdit(addrRec)
          true
        }

      } else {
        // Each listener returns true, which marks the menu click as consumed.
        val itemDelete = menu.add(Menu.NONE, ViewIds.menu_history_remove, Menu.NONE, v.resources.getString(StringRes.history_menu_remove))
        itemDelete.setOnMenuItemClickListener {
          clickMenu.onContextRemove(addrRec)
          true
        }

        val itemPin = menu.add(Menu.NONE, ViewIds.menu_history_show, Menu.NONE, v.resources.getString(StringRes.history_menu_show))
        itemPin.setOnMenuItemClickListener {
          clickMenu.onContextShow(addrRec)
          true
        }
      }
    }
  }
}
