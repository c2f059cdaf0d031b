package lime.taxi.key.lib.ngui.address.adapter

import lime.taxi.key.lib.ngui.address.Address
import lime.taxi.key.lib.ngui.suggest.ViewState

/**
 * The address sheet, as a suggest adapter sees it. The sheet implements the abstract members; the
 * others are the names the Yandex and the Google adapters call them by.
 */
interface IParentToSuggestAdapter : IParentToHistotyAdapter {

    fun showSnackbar(resId: Int)

    fun hasSelectedAddress(): Boolean

    fun hideSearchIcons()

    fun setViewState(newState: ViewState)

    /** Puts text in the search field without starting a search. */
    fun setSearchTextFromOutside(searchText: String)

    fun canSearch(): Boolean

    /**
     * Takes the address for the field being edited; withoutComment skips the comment step even
     * when one is needed.
     */
    fun onAddressSelected(adr: Address, withoutComment: Boolean = false)

    /** Runs the task through the sheet's host; the result comes back to the adapter's onTaskFinished. */
    fun postTask(task: Runnable): Int

    /** Puts text in the search field as if typed, so a search runs for it. */
    fun setQuery(query: String, submit: Boolean)

    fun getQueryText(): String

    fun setDisplayText(text: String)

    fun setProgressVisibility(visibility: Int)

    /** Opens the screen to type the address (or its comment) by hand. */
    fun openAddComment()

    // The Yandex adapter's names

    fun showMessage(resId: Int) = showSnackbar(resId)

    fun isCurrentAddressEmpty(): Boolean = hasSelectedAddress()

    fun setState(state: ViewState) = setViewState(state)

    fun setSearchText(text: String) = setSearchTextFromOutside(text)

    fun isSearchEnabled(): Boolean = canSearch()

    /** An address picked from the suggestions or their details needs no further comment step. */
    fun pickAddress(address: Address) = onAddressSelected(address, true)

    fun runTask(task: Runnable): Int = postTask(task)

    fun setAddressText(text: String, submit: Boolean) = setQuery(text, submit)

    fun setLoadingVisibility(visibility: Int) = setProgressVisibility(visibility)

    fun closeSuggestions() = openAddComment()

    fun isLimeMode(): Boolean = isFromEnabled

    // The Google adapter's names

    val isToEnabled: Boolean
        get() = hasSelectedAddress()

    fun setStateSuggest(state: ViewState) = setViewState(state)

    fun setSearchText(text: String, submit: Boolean) = setQuery(text, submit)

    fun isSearchAllowed(): Boolean = canSearch()

    fun acceptAddress(address: Address) = pickAddress(address)

    fun startTask(task: Runnable): Int = postTask(task)

    fun setProgressState(visibility: Int) = setProgressVisibility(visibility)

    fun finishSelection() = openAddComment()
}
