/*
 * Shows address suggestions for the typed query and turns the one the user picks into a full
 * address for the parent screen. onQueryChanged waits 500 ms, then starts a SuggestSearchTask
 * through parent.runTask. Choosing a non-street suggestion starts a StreetSearchTask, and
 * selectAddress starts a ManualSuggestTask. All three results come back through onTaskFinished,
 * which refreshes the list or hands an address to the parent. The two stored task ids drop suggest
 * results that are no longer current and hold back new suggest searches while a street search
 * runs. The address provider carries the last selected address between these steps.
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
import lime.taxi.key.lib.ngui.address.suggest.CustomSuggestYandex
import lime.taxi.key.lib.ngui.address.suggest.ManualSuggest
import lime.taxi.key.lib.ngui.suggest.StateSuggest
import lime.taxi.key.lib.ngui.utils.debounce.setOnClickListenerDebounce
import resources.DrawableIds
import resources.LayoutIds
import resources.StringIds
import app.district.ManualSuggestTask
import app.district.StreetSearchTask
import app.district.SuggestSearchTask

class SuggestYandexAddressAdapter(parent: IParentToSuggestAdapter) : ISuggestAddressAdapter(parent) {

    /**
     * Id of task for suggests list loading
     */
    private var suggestTaskId: Int? = null

    /**
     * Id of task for address search
     */
    private var searchTaskId: Int? = null

    /**
     * Compared with each street-search result's matchType, so a house is accepted only when it
     * matched the query exactly.
     */
    private val exactMatchType = "exact"
    private val appContainer: OrderManager = OrderManager.getInstance()
    /**
     * The last selected address is written here before parent.pickAddress or a ManualSuggestTask
     * runs, and the next step reads it back through getLastSelectedAddress.
     */
    private val addressProvider = appContainer.getSettings().getAddressProvider()
    /**
     * Posts to the main looper; clearing all its callbacks is how a newer query cancels the
     * pending search.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Always replaced as a whole list and never changed in place.
     */
    private var suggestions: List<IAddressListItem> = ArrayList()

    override fun updateItems(items: List<IAddressListItem>) {
        setSuggestions(items)
    }

    override fun shouldShowHeader(): Boolean = false

    override fun setFromFlag(isFrom: Boolean) {
        // nothing
    }

    /**
     * The address is ignored; only the flag reaches setFromFlag, which does nothing here.
     */
    override fun onLimeAddressChanged(address: LimeAddress?, isFrom: Boolean) {
        setFromFlag(isFrom)
    }

    /**
     * Each row is an empty FrameLayout that bind refills with a fresh widget.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val containerLayout = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.rcv_item_suggest_address, parent, false) as FrameLayout
        return SuggestAddrHolder(containerLayout)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SuggestAddrHolder) {
            holder.bind(getSuggestionAt(position))
        }
    }

    /**
     * A null address is ignored. A map address is stored and the list closes. A Yandex address
     * picked in lime mode without a house number goes to the details step. Any other address is
     * picked directly.
     */
    override fun onAddressPicked(address: Address?) {
        if (address != null) {
            if (address is MapAddress) {
                addressProvider.setLastSelectedAddress(address)
                parent.closeSuggestions()
            } else if (address is YandexAddress && parent.isLimeMode() && TextUtils.isEmpty(address.houseNumber)) {
                selectAddress(address)
            } else {
                parent.pickAddress(address)
            }
        }
    }

    /**
     * A non-null lastAddress takes precedence over customSuggest. The last branch requires a
     * CustomSuggestYandex.
     */
    override fun onSuggestionSelected(customSuggest: IAddressListItem?, lastAddress: Address?) {
        if (lastAddress != null) {
            addressProvider.setLastSelectedAddress(lastAddress)
            // With street "Lenina" and an empty house this gives "Lenina ", which is trimmed to
            // "Lenina".
            val fixAddress =
                addressProvider.getLastSelectedAddress().getComponents().street + " " +
                        addressProvider.getLastSelectedAddress().getComponents().house
            parent.setSearchText(fixAddress.trim())
            selectAddress(addressProvider.getLastSelectedAddress())
        } else if (customSuggest is CommentSuggest) {
            addressProvider.setComment((customSuggest as CommentSuggest).getComment())
            parent.pickAddress(addressProvider.getLastSelectedAddress())
        } else if (customSuggest is ManualSuggest) {
            parent.closeSuggestions()
        } else {
            customSuggest as CustomSuggestYandex
            val itemText = customSuggest.text
            // Street suggestions append ", " so the user can go on typing a house number instead
            // of starting a search.
            if (customSuggest.type == "street") {
                parent.setAddressText(itemText + ", ", false)
            } else {
                parent.setSearchText(itemText)
                parent.setLoadingVisibility(View.VISIBLE)
                // While this id is set, runDelayedSearch starts no new suggest searches.
                searchTaskId = parent.runTask(StreetSearchTask(itemText))
            }
        }
    }

    override fun getItemCount(): Int {
        return suggestions.size
    }

    override fun onTaskFinished(taskId: Int, task: Runnable) {
        if (task is SuggestSearchTask) {
            val suggestSearchTask = task
            // Only the latest suggest search is applied, because each new search overwrites
            // suggestTaskId. A null result leaves the current list on screen.
            if (suggestTaskId != null && taskId == suggestTaskId) {
                parent.setLoadingVisibility(View.GONE)
                val searchRes = suggestSearchTask.result
                if (searchRes != null) {
                    setSuggestions(searchRes)
                }
            }
        }
        if (task is StreetSearchTask) {
            parent.setLoadingVisibility(View.GONE)
            // Cleared without checking the task id, which lets suggest searches run again.
            searchTaskId = null
            val addresses = task.result
            if (addresses != null && addresses.size > 0) {
                for (addr in addresses) {
                    // The first exact house match, or the first airport or railway result, wins.
                    // Everything after it is ignored because of the return below.
                    if ((addr.type == "house"
                                && addr.matchType != null
                                && addr.matchType == exactMatchType) || addr.type == "airport"
                        || addr.type == "railway" || addr.type == "railway station"
                    ) {
                        // && binds tighter than ||. A full address in lime mode, or any match when
                        // the current address is empty, goes to details; for example, a partial
                        // address with an empty current address still goes there.
                        if (!addr.isPartial && parent.isLimeMode() || parent.isCurrentAddressEmpty()) {
                            selectAddress(addr)
                        } else {
                            addressProvider.setLastSelectedAddress(addr)
                            parent.pickAddress(addressProvider.getLastSelectedAddress())
                        }
                        return
                    }
                }
            }
            // Reached when the result is null, empty or has no accepted type. The message is shown
            // only while the network is available.
            if (!appContainer.isNetworkUnavailable()) {
                parent.showMessage(StringIds.e_address_not_found)
            }
        }
        if (task is ManualSuggestTask) {
            parent.setLoadingVisibility(View.GONE)
            // The manual results are shown with a ManualSuggest item added at the end.
            setSuggestionsWithManual(ArrayList(task.result))
        }
    }

    override fun onQueryChanged(query: String, lastAddress: Address?) {
        // A too-short query returns before the clear below, so a search already queued for an
        // earlier query still runs.
        if (query.length < minLength) {
            return
        }
        mainHandler.removeCallbacksAndMessages(null)
        // Typing "Len" and then "Leni" within 500 ms searches only "Leni".
        mainHandler.postDelayed({ runDelayedSearch(query) }, 500)
    }

    /**
     * Stores the address and switches to the DETAILS state. The ManualSuggestTask result arrives
     * in onTaskFinished; its id is not stored.
     */
    private fun selectAddress(address: Address) {
        addressProvider.setLastSelectedAddress(address)
        parent.setLoadingVisibility(View.VISIBLE)
        parent.setState(StateSuggest.DETAILS)
        parent.runTask(ManualSuggestTask(address, false))
    }

    private fun runDelayedSearch(query: String) {
        // Skipped while searching is disabled or a StreetSearchTask is pending.
        if (parent.isSearchEnabled() && searchTaskId == null) {
            searchAddresses(query)
        }
    }

    private fun searchAddresses(query: String) {
        parent.setLoadingVisibility(View.VISIBLE)
        suggestTaskId =
            parent.runTask(SuggestSearchTask(query))
    }

    private fun setSuggestions(newSuggestions: List<IAddressListItem>) {
        suggestions = newSuggestions
        notifyDataSetChanged()
    }

    private fun setSuggestionsWithManual(model: List<IAddressListItem>) {
        val arrayList: MutableList<IAddressListItem> = ArrayList<IAddressListItem>(model)
        arrayList.add(ManualSuggest())
        setSuggestions(arrayList)
    }

    private fun getSuggestionAt(position: Int): IAddressListItem {
        return suggestions[position]
    }

    inner class SuggestAddrHolder(private val itemContainer: ViewGroup) :
        RecyclerView.ViewHolder(itemContainer) {

        /**
         * Holders are recycled, so the old widget is removed first. Comment suggestions get no
         * chevron. In lime mode every other item gets one; otherwise only street-type Yandex
         * suggestions, which lead to further typing.
         */
        fun bind(suggest: IAddressListItem) {
            itemContainer.removeAllViews()
            val addressWidget = ListItemWidget.create(itemContainer.context, suggest)
            if (suggest is ManualSuggest || suggest !is CommentSuggest) {
                if (!parent.isLimeMode()) {
                    if (suggest is CustomSuggestYandex && (suggest as CustomSuggestYandex).type == "street") {
                        addressWidget.setChevronIcon(
                            ContextCompat.getDrawable(
                                itemContainer.context,
                                DrawableIds.ic_chevron_right
                            )
                        )
                    }
                } else {
                    addressWidget.setChevronIcon(
                        ContextCompat.getDrawable(
                            itemContainer.context,
                            DrawableIds.ic_chevron_right
                        )
                    )
                }
            }
            itemContainer.addView(addressWidget)
            // prevent double click
            itemContainer.setOnClickListenerDebounce { onSuggestionSelected(suggest, null) }
        }

    }

    companion object

}
