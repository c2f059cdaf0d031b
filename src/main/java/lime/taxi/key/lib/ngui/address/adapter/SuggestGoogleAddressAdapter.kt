/*
 * Drives address search and selection through tasks started by the parent. Typed text is debounced
 * by 500 ms and then sent out as an AddressSearchTask, whose results are shown only when the task
 * id matches the latest request. Choosing a suggestion starts a GoogleAddressTask. The resolved
 * address either asks for more input, goes to selectAddress, or is accepted. selectAddress starts
 * a ManualSuggestTask, whose results are shown with a ManualSuggest appended.
 * addressProvider.lastSelectedAddress carries the chosen address between these steps, and a later
 * CommentSuggest accepts it along with its comment.
 */
package lime.taxi.key.lib.ngui.address.adapter

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.geocoder.OrderManager
import lime.taxi.key.lib.ngui.ListItemWidget
import lime.taxi.key.lib.ngui.address.Address
import lime.taxi.key.lib.ngui.address.IAddressListItem
import lime.taxi.key.lib.ngui.address.LimeAddress
import lime.taxi.key.lib.ngui.address.MapAddress
import lime.taxi.key.lib.ngui.address.YandexAddress
import lime.taxi.key.lib.ngui.address.suggest.CommentSuggest
import lime.taxi.key.lib.ngui.address.suggest.CustomSuggestGoogle
import lime.taxi.key.lib.ngui.address.suggest.ManualSuggest
import lime.taxi.key.lib.ngui.suggest.StateSuggest
import lime.taxi.key.lib.ngui.utils.debounce.setOnClickListenerDebounce
import resources.DrawableRes
import resources.LayoutIds
import resources.StringRes
import app.district.AddressSearchTask
import app.district.GoogleAddressTask
import app.district.ManualSuggestTask

public class SuggestGoogleAddressAdapter(
  parent: IParentToSuggestAdapter
) : ISuggestAddressAdapter(parent) {

  companion object {
  }

  private val appInstance = OrderManager.getInstance()
  private val addressProvider = appInstance.settings.addressProvider
  /**
   * Used only for the search debounce, on the main thread.
   */
  private val handler = Handler(Looper.getMainLooper())

  /**
   * Ids returned by parent.startTask. They are used to ignore stale search results and to hold
   * back searches while an address is being resolved.
   */
  private var pendingSearchTaskId: Int? = null
  private var pendingAddressTaskId: Int? = null

  private var suggestions = mutableListOf<IAddressListItem>()
  override val isMapSelectionAllowed: Boolean
    get() = false

  private fun getSuggestion(position: Int): IAddressListItem {
    return suggestions[position]
  }

  private fun setSuggestions(suggest: MutableList<IAddressListItem>) {
    this.suggestions = suggest
    notifyDataSetChanged()
  }

  override fun getItemCount(): Int = suggestions.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val v = LayoutInflater.from(parent.context).inflate(LayoutIds.item_address_container, parent, false) as FrameLayout
    return SuggestAddrHolder(v)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is SuggestAddrHolder) {
      holder.bind(getSuggestion(position))
    }
  }

  override fun setIsFrom(value: Boolean) {}

  override fun onLimeAddressSelected(addr: LimeAddress?, isFrom: Boolean) {
    setIsFrom(isFrom)
  }

  override fun updateSuggestions(list: MutableList<IAddressListItem>) {
    setSuggestions(list)
  }

  override fun onSearchTextChanged(value: String, addr: Address?) {
    // Returning here does not cancel a search already queued for longer text, so that search still
    // runs.
    if (value.length < minSearchLength) {
      return
    }
    // Removes any queued search, so fast typing triggers one search for the last text after 500 ms
    // without changes.
    handler.removeCallbacksAndMessages(null)

    handler.postDelayed( {
      // Both conditions are checked when the delay expires, not when the search is queued.
      if (parent.isSearchAllowed() && pendingAddressTaskId == null) {
        requestSearch(value)
      }
    }, 500)
  }

  /**
   * A null address is ignored. A map address finishes selection at once. A Yandex address with an
   * empty uri, while the pickup field is active, is sent for further suggestions. Any other
   * address is accepted.
   */
  override fun onAddressPicked(addr: Address?) {
    if (addr != null) {
      if (addr is MapAddress) {
        addressProvider.lastSelectedAddress = addr
        parent.finishSelection()
      } else if (addr is YandexAddress && parent.isFromEnabled && TextUtils.isEmpty(addr.uri)) {
        selectAddress(addr)
      } else {
        parent.acceptAddress(addr)
      }
    }
  }

  override fun onItemSelected(item: IAddressListItem?, address: Address?) {
    if (address != null) {
      addressProvider.lastSelectedAddress = address
      // Joined and trimmed, so an empty house leaves just the street with no trailing space.
      parent.setSearchText((addressProvider.lastSelectedAddress.displayAddress.street + " " + addressProvider.lastSelectedAddress.displayAddress.house).trim())
      selectAddress(addressProvider.lastSelectedAddress)
    } else if (item is CommentSuggest) {
      addressProvider.comment = (item).comment
      parent.acceptAddress(addressProvider.lastSelectedAddress)
    } else if (item is ManualSuggest) {
      parent.finishSelection()
    } else {
      // Any item that is neither a comment nor a manual suggestion must be a CustomSuggestGoogle,
      // or the cast throws.
      item as CustomSuggestGoogle
      val text = item.text
      parent.setSearchText(text, false)

      parent.setProgressState(View.VISIBLE)
      // Keeping this id stops debounced searches until the GoogleAddressTask finishes.
      pendingAddressTaskId = parent.startTask(GoogleAddressTask(item.address))
    }
  }

  override fun onTaskFinished(taskId: Int, task: Runnable) {
    if (task is AddressSearchTask) {
      val taskIdLocal: Int? = pendingSearchTaskId

      // Results from a search superseded by a newer requestSearch are dropped, and the progress
      // indicator is left for the newer one.
      if (taskIdLocal != null && taskId == taskIdLocal) {
        parent.setProgressState(View.GONE)
        val results = task.results
        if (results != null) {
          setSuggestions(results)
        }
      }
    }

    // Not matched by id. Any finished GoogleAddressTask clears the pending id and applies its
    // result.
    if (task is GoogleAddressTask) {
      parent.setProgressState(View.GONE)
      pendingAddressTaskId = null
      val addr = task.googleAddress
      if (addr != null) {
        // A street-level result refills the search text as street, house and a trailing comma, so
        // the user can add detail. An incomplete address while the pickup field is active, or any
        // address while the destination field is active, goes to further suggestions. The rest is
        // accepted directly.
        if (addr.getType() == "street") {
          parent.setSearchText(addr.getStreet() + ", " + addr.getHouse() + ", ", false)
          parent.showMessage(StringRes.specify_address)
        } else if ((!addr.isComplete() && parent.isFromEnabled) || parent.isToEnabled) {
          selectAddress(addr)
        } else {
          addressProvider.setLastSelectedAddress(addr)
          parent.acceptAddress(addressProvider.lastSelectedAddress)
        }
      } else {
        parent.showMessage(StringRes.specify_address)
      }
    }

    if (task is ManualSuggestTask) {
      parent.setProgressState(View.GONE)
      // The manual-entry item always ends up last in the list.
      val suggestList = ArrayList(task.result)
      addManualSuggest(suggestList)
    }
  }

  private fun addManualSuggest(suggestList: MutableList<IAddressListItem>) {
    val suggest = suggestList.toMutableList()
    suggest.add(ManualSuggest())
    setSuggestions(suggest)
  }

  private fun requestSearch(text: String) {
    parent.setProgressState(View.VISIBLE)
    pendingSearchTaskId = parent.startTask(AddressSearchTask(text))
  }

  inner class SuggestAddrHolder(private val v: ViewGroup) : RecyclerView.ViewHolder(v) {
    fun bind(suggestItem: IAddressListItem) {
      v.removeAllViews()

      val listItemWidget: ListItemWidget = ListItemWidget.create(v.context, suggestItem)

      // Comment suggestions get no chevron
      if (suggestItem !is ManualSuggest && suggestItem is CommentSuggest) {

      } else if (!parent.isFromEnabled) {
        if (suggestItem is CustomSuggestGoogle && suggestItem.getType() == "street") {
          listItemWidget.setChevronIcon(ContextCompat.getDrawable(v.context, DrawableRes.ic_chevron))
        }
      } else {
        listItemWidget.setChevronIcon(ContextCompat.getDrawable(v.context, DrawableRes.ic_chevron))
      }

      v.addView(listItemWidget)

      // Passing a null address sends the tap through the item-type branches of onItemSelected.
      v.setOnClickListenerDebounce { onItemSelected(suggestItem, null) }
    }
  }

  /**
   * The task id is not stored. The result is handled by the ManualSuggestTask branch of
   * onTaskFinished whenever it arrives.
   */
  private fun selectAddress(adr: Address) {
    addressProvider.lastSelectedAddress = adr
    parent.setProgressState(View.VISIBLE)
    parent.setStateSuggest(StateSuggest.LOADING)
    parent.startTask(ManualSuggestTask(adr, false))
  }
}
