/*
 * Runs a bottom-sheet address picker inside a frmSuggest parent. One or two SearchView fields send
 * typed text to a suggestion adapter, and a single list view switches between suggestions, recent
 * history and favorites. Picking an address stores it as the provider's last selected address. The
 * sheet then asks for a comment, asks for a favorite description, or writes the address into the
 * composing order under the current ident and closes. History loads as a LoadHistoryTask run by
 * the parent, and its result comes back through onTaskResult. The adapters must be built in
 * onViewCreated before setupSearchViews wires the fields.
 */
package lime.taxi.key.lib.ngui.suggest

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import appres.ColorRes
import appres.DrawableRes
import appres.StringRes
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.geocoder.OrderManager as App
import app.ui.binding.SearchPageBinding
import de.greenrobot.event.EventBus
import libres.ViewIds
import lime.taxi.key.lib.dao.ComposingOrderData
import lime.taxi.key.lib.ngui.BottomSheetDialogFragmentBase
import lime.taxi.key.lib.ngui.DividerItemDecorator
import lime.taxi.key.lib.ngui.EventAddFavoriteAddress
import lime.taxi.key.lib.ngui.EventUpdateDisplay
import lime.taxi.key.lib.ngui.address.Address
import lime.taxi.key.lib.ngui.address.DisplayAddress
import lime.taxi.key.lib.ngui.address.HistoryAddressRec
import lime.taxi.key.lib.ngui.address.LimeAddress
import lime.taxi.key.lib.ngui.address.NullAddress
import lime.taxi.key.lib.ngui.address.adapter.HistoryAddressAdapter
import lime.taxi.key.lib.ngui.address.adapter.IParentToHistotyAdapter
import lime.taxi.key.lib.ngui.address.adapter.IParentToSuggestAdapter
import lime.taxi.key.lib.ngui.address.adapter.ISuggestAddressAdapter
import lime.taxi.key.lib.ngui.address.provider.AddressHistoryProvider
import lime.taxi.key.lib.ngui.frmAddressDescription
import lime.taxi.key.lib.ngui.frmChooseOnMap
import lime.taxi.key.lib.ngui.frmFavoriteAddress
import lime.taxi.key.lib.ngui.frmRedirect
import lime.taxi.key.lib.ngui.suggest.comment.frmAddressComment
import lime.taxi.key.lib.ngui.utils.AlertUtils
import lime.taxi.key.lib.ngui.utils.DialogBtnData
import lime.taxi.key.lib.ngui.utils.SnackbarUtils
import lime.taxi.key.lib.ngui.utils.debounce.setDebouncedClickListener
import tasks.LoadHistoryTask
import app.log.ViewUtils
import java.util.ArrayList

/**
 * Serves as the parent for both the suggest adapter and the history adapters through the
 * implemented interfaces, so those adapters call back into it for selection, comments, tasks and
 * display text.
 */
class frmBottomSuggest : BottomSheetDialogFragmentBase<SearchPageBinding>(SearchPageBinding::inflate),
    OnClickHistoryAddressContextMenu,
    OnClickHistoryAddressItem,
    IParentToSuggestAdapter,
    IParentToHistotyAdapter {

    /**
     * Resolved lazily because the parent fragment exists only once this fragment is attached; the
     * cast throws if the parent is not a frmSuggest.
     */
    private val suggestFragment: frmSuggest by lazy {
        parentFragment as frmSuggest
    }

    private val app = App.getInstance()
    private val addressProvider = app.settings.addressProvider
    /**
     * Read in onCreateView from the PARAM_SEARCH_MODE argument. SearchModeOne carries a single
     * ident, while SearchModeTwo shows both the from and to fields.
     */
    private lateinit var searchMode: SearchMode

    private lateinit var suggestAdapter: ISuggestAddressAdapter
    private lateinit var historyAddressListAdapter: HistoryAddressAdapter
    private lateinit var favoriteAddressListAdapter: HistoryAddressAdapter
    /**
     * Set by setPendingHistory while a description is entered for a history record. While
     * non-null, handleFavoriteSelection takes the description route, and a finished description
     * updates history instead of closing the sheet.
     */
    private var pendingHistoryAddress: HistoryAddressRec? = null

    /**
     * The field from the latest focus change, whether gained or lost. It decides the current ident
     * in two-field mode, which title view gets display text, and where outside queries go. First
     * assigned in setupSearchViews.
     */
    private lateinit var lastSelectedEdtSearh: SearchView

    private var cachedDrawable: Drawable? = null

    private var viewState: ViewState = StateNormal

    /**
     * Guards finishSelection so the back stack is popped and EventUpdateDisplay is posted at most
     * once per sheet instance, even if onResume and a selection both try to finish.
     */
    private var isResultSent = false

    private var focusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        lastSelectedEdtSearh = v as SearchView
        // Tells the adapter whether the from field is the one being edited, so its results go to
        // the first or the second address.
        suggestAdapter.isFirstSelected = lastSelectedEdtSearh == binding.edtSearchFrom
        refreshCloseButtons()
        if (hasFocus) {
            // Re-set the query so that the search runs again for the focused field
            val txt = lastSelectedEdtSearh.query
            // Clearing first makes the next call a real text change, so onQueryTextChange fires
            // even when the text is unchanged.
            lastSelectedEdtSearh.setQuery("", false)
            lastSelectedEdtSearh.setQuery(txt, true)
        }
    }

    private val defaultSearchColor by lazy {
        ContextCompat.getColor(requireContext(), ColorRes.searchDefault)
    }
    private val accentSearchColor by lazy {
        ContextCompat.getColor(requireContext(), ColorRes.searchAccent)
    }

    /**
     * The clear buttons are looked up inside each SearchView by the same id; the !! throws if the
     * layout lacks one.
     */
    private val closeButtonFrom by lazy {
        binding.edtSearchFrom.findViewById<ImageView>(ViewIds.clearButton)!!
    }

    private val closeButtonTo by lazy {
        binding.edtSearchTo.findViewById<ImageView>(ViewIds.clearButton)!!
    }

    /**
     * Shared by both fields. Every text change resets the suggestions and the provider's last
     * selected address, then passes the text and the address already stored for this ident to the
     * adapter.
     */
    private var queryListener: SearchView.OnQueryTextListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(s: String): Boolean {
            // Non-empty text always shows suggestions. Empty text falls back to history only when
            // the adapter holds no items, so clearing a field while results are still listed keeps
            // the suggestion view.
            if (s.length > 0) {
                setViewState(StateSuggest)
            } else {
                if (!suggestAdapter.hasItems()) {
                    setViewState(StateNormal)
                } else {
                    setViewState(StateSuggest)
                }
            }

            // Cleared only after the state change, so the hasItems check above still sees the
            // previous results.
            suggestAdapter.setItems(ArrayList<Address>())
            addressProvider.setLastSelectedAddress(null)

            val currentIdentText = currentIdentText
            var addr: Address? = null
            // The favorites ident has no slot in the order, so no current address is passed for
            // it.
            if (currentIdentText != "ident_favorite") {
                val orderAr = composingOrderData.getAddressByIdent(currentIdentText)
                if (orderAr != null)
                    addr = orderAr.address
            }
            suggestAdapter.onAddressSelected(s, addr)
            return false
        }

        override fun onQueryTextSubmit(arg0: String): Boolean {
            return false
        }
    }

    /**
     * A placeholder address with the empty icon and the favorite description text, used only as
     * the payload of editFavoritesAddress.
     */
    private var addFavoriteAddress: Address = object : NullAddress() {
        private fun getIconRes(): Int {
            return DrawableRes.emptyIcon
        }

        override fun getDisplayAddress(): DisplayAddress {
            return DisplayAddress(getIconRes(),"",
                getString(StringRes.favoriteDescription), "", "")
        }
    }

    // Last item of the favorites list, opens the favorites editor
    private var editFavoritesAddress: HistoryAddressRec = object : HistoryAddressRec(addFavoriteAddress) {}

    /**
     * The comment screen opened by openAddComment reports back with REQUEST_COMMENT. Whatever the
     * result code, selection resumes with the stored last selected address.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_COMMENT -> {
                chooseLastSelectedAddress()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState).apply {
            // Read here, before onViewCreated, because setupSearchViews and currentIdentText
            // depend on it; a missing argument throws.
            searchMode = requireArguments().getSerializable(PARAM_SEARCH_MODE)!! as SearchMode
        }
    }

    override fun showSnackbar(resId: Int) {
        SnackbarUtils.show(requireActivity(), resId)
    }

    override fun onResume() {
        super.onResume()
        // The base sheet registers in onStart; registering twice would throw.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // When the parent says to close on resume, the sheet finishes with no chosen address.
        // openChooseOnMap and the favorites row call setCloseOnResume(false) before leaving.
        if (suggestFragment.shouldCloseOnResume()) {
            finishSelection(false)
        }
    }

    override fun hasSelectedAddress(): Boolean {
        return addressProvider.lastSelectedAddress != null
    }

    override fun hideSearchIcons() {
        if (isAdded) {
            ViewUtils.hideView(binding.titleView)
            ViewUtils.hideView(binding.subtitleView)
        }
    }

    /**
     * Ignored once the fragment is detached. StateNormal goes through showFavoritesList and keeps
     * the favorites toggle as it is, while StateSuggest always shows the suggestion adapter.
     */
    override fun setViewState(newState: ViewState) {
        if (isAdded) {
            viewState = newState

            if (newState is StateNormal) {
                showFavoritesList(binding.secondButton.statePressed)
            } else if (newState is StateSuggest) {
                binding.listView.adapter = suggestAdapter
            }
        }
    }

    override fun setSearchTextFromOutside(searchText: String) {
        setSearchText(searchText, lastSelectedEdtSearh)
    }

    override fun canSearch(): Boolean {
        // Searches are allowed only while the view binding exists.
        return isBindingReady()
    }

    override fun needsComment(): Boolean {
        val ident = currentIdentText
        // A comment is wanted only when the config asks for one and the current ident is the first
        // order slot (getNthIdent(1)) or the favorites ident.
        return if (app.settings.currentConfig.isNeedRequestCommentToAddress)
            ident == composingOrderData.getNthIdent(1) || ident == "ident_favorite"
        else false
    }

    /**
     * Records the address, then either shows suggestions so the adapter can ask for a comment, or
     * moves on to the finish path. withoutComment set to true skips the comment step even when the
     * provider requires one.
     */
    override fun onAddressSelected(adr: Address, withoutComment: Boolean) {
        addressProvider.setLastSelectedAddress(adr)

        if (addressProvider.isCommentRequired(addressProvider.lastSelectedAddress, needsComment()) && !withoutComment) {
            setViewState(StateSuggest)
            suggestAdapter.requestComment(adr)
        } else {
            handleFavoriteSelection()
        }
    }

    /**
     * Removes a matching record and saves a fresh one built from the address alone, so any
     * description on the passed record is not carried over. Then both lists reload.
     */
    override fun onHistoryAdded(historyAddressRec: HistoryAddressRec) {
        AddressHistoryProvider.getInstance().remove(
            HistoryAddressRec(historyAddressRec.address))
        AddressHistoryProvider.getInstance().save(
            HistoryAddressRec(historyAddressRec.address))
        loadAddressHistory()
    }

    /**
     * Accepts either a raw Address or a HistoryAddressRec from the list adapters. Any other type
     * leaves the previous last selected address in place before the comment check.
     */
    private fun selectAddress(addr: Any) {
        if (addr is Address) {
            addressProvider.setLastSelectedAddress(addr)
        } else if (addr is HistoryAddressRec) {
            addressProvider.setLastSelectedAddress(addr.address)
        }

        if (addressProvider.isCommentRequired(addressProvider.lastSelectedAddress, needsComment())) {
            showCommentForLastAddress()
        } else {
            handleFavoriteSelection()
        }
    }

    private fun showCommentForLastAddress() {
        // Used for list selections in place of requestComment. The stored address goes to the
        // adapter with a null first argument.
        setViewState(StateSuggest)
        suggestAdapter.setLastSelectedAddress(null, addressProvider.lastSelectedAddress)
    }

    override fun postTask(task: Runnable): Int {
        // Tasks run on the parent's executor, and the returned int is the id that executeTask
        // gives back.
        return suggestFragment.executeTask(task)
    }

    public override fun runTask(task: Runnable): Int = postTask(task)

    /**
     * Delivered through EventBus, which is registered in onResume. It reuses the usual finish
     * path, so with a pending history record or the favorites ident it ends in
     * finishWithFavoriteDescription.
     */
    fun onEventMainThread(event: EventAddFavoriteAddress) {
        handleFavoriteSelection()
    }

    override fun setQuery(query: String, submit: Boolean) {
        lastSelectedEdtSearh.setQuery(query, submit)
    }

    override fun getQueryText(): String {
        return lastSelectedEdtSearh.query.toString()
    }

    override fun onItemClicked(addr: Any) {
        // Compared by identity, so only the synthetic last favorites row opens the editor.
        // Close-on-resume is turned off first so returning here does not finish the sheet.
        if (addr === editFavoritesAddress) {
            suggestFragment.setCloseOnResume(false)
            suggestFragment.openFragment(frmFavoriteAddress(),
                "favorite_address", true)
            return
        }
        selectAddress(addr)
    }

    override fun setDisplayText(text: String) {
        // The from field writes into titleView and the to field into subtitleView; hideSearchIcons
        // hides both again.
        val titleView = if (lastSelectedEdtSearh == binding.edtSearchFrom) binding.titleView else binding.subtitleView
        ViewUtils.showView(titleView)
        titleView.text = text
    }

    fun onTaskResult(taskId: Int, task: Runnable) {
        // History loads refresh both lists here, and every other task result goes to the suggest
        // adapter along with its id.
        if (task is LoadHistoryTask) {
            updateAddressLists(task.lastAddresses)
        } else {
            suggestAdapter.handleTaskResult(taskId, task)
        }
    }

    override fun setProgressVisibility(visibility: Int) {
        if (isAdded) binding.progressBar.setVisibility(visibility)
    }

    override fun setPendingHistory(historyAddressRec: HistoryAddressRec) {
        // Opens the description screen and keeps the record until finishWithFavoriteDescription
        // saves it with the entered description.
        suggestFragment.showFragment(frmAddressDescription.newInstance(suggestFragment.getBackStackTag()))
        pendingHistoryAddress = historyAddressRec
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.setWindowAnimations(-1)
    }

    override fun openAddComment() {
        val commentFragment = frmAddressComment()
        // Added through the parent fragment manager with this fragment as the target, so its
        // result arrives in onActivityResult under REQUEST_COMMENT.
        commentFragment.setTargetFragment(this, REQUEST_COMMENT)

        parentFragmentManager.beginTransaction()
            .add(commentFragment, "added")
            .addToBackStack("added")
            .commit()
    }

    override fun confirmDeleteFromHistory(historyAddressRec: HistoryAddressRec) {
        // Only the confirm button deletes; the cancel button has no action.
        AlertUtils.showDialogResources(StringRes.deleteTitle, StringRes.deleteDescription,
            DialogBtnData(getString(StringRes.deleteQuestion)) { deleteHistoryAddress(historyAddressRec.address) },
            DialogBtnData(getString(StringRes.cancel), null)
        ).show(childFragmentManager, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapters are built before setupSearchViews because the listeners and the focus
        // handler use suggestAdapter at once. History is the first list shown.
        suggestAdapter = addressProvider.getSuggestAdapter(this)
        historyAddressListAdapter = HistoryAddressAdapter(this@frmBottomSuggest, this@frmBottomSuggest, this@frmBottomSuggest)
        favoriteAddressListAdapter = HistoryAddressAdapter(this@frmBottomSuggest, this@frmBottomSuggest, this@frmBottomSuggest)
        binding.listView.adapter = historyAddressListAdapter

        val divider = ContextCompat.getDrawable(requireContext(), DrawableRes.divider)!!
        // Dividers are inset by 21 dp on the sides.
        val horizontalMargin = app.dpToPx(21f)
        val dividerDecorator = DividerItemDecorator(divider, horizontalMargin)
        binding.listView.addItemDecoration(dividerDecorator)

        registerRecyclerView(binding.listView)
        loadAddressHistory()

        // Posted so the sheet is resized after layout, once the dialog view exists.
        binding.iconView.post { expandBottomSheet(view) }
        // The two fields' inner text boxes share one id, so a restored view state would write one
        // saved text into both: each field takes its text from the order alone.
        binding.edtSearchFrom.isSaveFromParentEnabled = false
        binding.edtSearchTo.isSaveFromParentEnabled = false
        setupSearchViews()
    }

    private fun loadAddressHistory() {
        suggestFragment.executeTask(LoadHistoryTask())
    }

    /**
     * Prefers the pending history record over the last selected address, and with neither the
     * sheet closes with no result. Without a description yet, the description screen opens. With
     * one, the address is saved to history with it. A fresh selection then closes the sheet, while
     * a pending record pops the description screen and reloads the lists instead.
     */
    private fun finishWithFavoriteDescription() {
        val pendRec = pendingHistoryAddress
        val addressData = pendRec?.address ?: addressProvider.lastSelectedAddress
        if (addressData == null) {
            finishSelection(false)
        } else {
            val description = addressProvider.description
            if (description == null) {
                suggestFragment.showFragment(frmAddressDescription.newInstance(
                    "favorite_address"))
            } else {
                AddressHistoryProvider.getInstance().save(
                    HistoryAddressRec(addressData, description, true))
                addressProvider.clearLastSelectedAddress()

                if (pendingHistoryAddress == null) {
                    finishSelection(true)
                } else {
                    suggestFragment.popFragment()
                    pendingHistoryAddress = null
                    loadAddressHistory()
                }
            }
        }
    }

    // load input field search texts and configure views
    private fun setupSearchViews() {
        // The from field starts as current before any listener runs, so currentIdentText resolves
        // from this point on.
        lastSelectedEdtSearh = binding.edtSearchFrom
        suggestAdapter.isFirstSelected = true
        // The from switch icon gets the accent color and the to switch icon the default color.
        tintSwitchIcons()
        ViewUtils.hideView(binding.edtSearchTo)

        // Editing the first ident or favorites alone, with a real address already chosen, hands
        // that address straight to the adapter and leaves the field text empty.
        if (searchMode is SearchModeOne &&
            (currentIdentText == composingOrderData.getNthIdent(1) ||
                    currentIdentText == "ident_favorite") &&
            addressProvider.lastSelectedAddress != null &&
            addressProvider.lastSelectedAddress !is NullAddress) {
            suggestAdapter.setLastSelectedAddress(null, addressProvider.lastSelectedAddress)
            setupListeners()
        } else {

            setupListeners()
            // A local copy lets the smart cast to SearchModeTwo work on the lateinit property.
            val searchMode = searchMode
            if (searchMode is SearchModeTwo) {
                ViewUtils.showView(binding.edtSearchTo)
                binding.edtSearchTo.setOnQueryTextFocusChangeListener(focusChangeListener)

                // Text is set through setSearchText so no search starts. Only a LimeAddress is
                // also given to the adapter, as the from (true) or to (false) address.
                val adrFrom = composingOrderData.addressFrom
                if (adrFrom !is NullAddress) {
                    if (adrFrom is LimeAddress)
                        suggestAdapter.setLastSelectedAddressFrom(adrFrom, true)
                    setSearchText(getAddressFirstLine(adrFrom!!), binding.edtSearchFrom)
                }

                // The to field reads index 1 of the order's address list.
                val addrTo = composingOrderData.addressList[1]
                if (addrTo !is NullAddress) {
                    if (addrTo is LimeAddress)
                        suggestAdapter.setLastSelectedAddressFrom(addrTo, false)
                    setSearchText(getAddressFirstLine(addrTo!!), binding.edtSearchTo)
                }

                binding.edtSearchTo.setOnQueryTextListener(queryListener)

                // isFocusFirst picks the starting field, and the focus change runs
                // focusChangeListener, which re-runs the query for it.
                if (searchMode.isFocusFirst) {
                    binding.edtSearchFrom.requestFocus()
                } else {
                    binding.edtSearchTo.requestFocus()
                }
            } else {
                // The search hint replaces the default only for idents other than the first slot.
                if (currentIdentText != composingOrderData.getNthIdent(1)) {
                    binding.edtSearchFrom.queryHint = resources.getString(StringRes.searchHint)
                }

                if (currentIdentText != "ident_favorite") {
                    // Filled through setSearchTextFromOutside, which writes into
                    // lastSelectedEdtSearh, here the from field.
                    val tmpAddrIdent = composingOrderData.getAddressByIdent(currentIdentText)?.address
                    if (tmpAddrIdent != null && tmpAddrIdent !is NullAddress) {
                        if (tmpAddrIdent is LimeAddress)
                            suggestAdapter.setLastSelectedAddressFrom(tmpAddrIdent, true)
                        setSearchTextFromOutside(getAddressFirstLine(tmpAddrIdent))
                    }
                }

                binding.edtSearchFrom.requestFocus()
            }
        }
    }

    private fun getAddressFirstLine(adr: Address): String {
        return adr.displayAddress.firstLine
    }

    private fun handleFavoriteSelection() {
        val identText = currentIdentText
        // A normal ident with no pending history record writes the address into the order. The
        // favorites ident or a pending record goes through the description step.
        if (identText != "ident_favorite" && pendingHistoryAddress == null) {
            finishWithLastAddress()
        } else {
            finishWithFavoriteDescription()
        }
    }

    private fun setSearchText(searchText: String, searchView: SearchView) {
        // The listener is detached while the text is set, so filling a field programmatically
        // neither starts a search nor clears the last selected address.
        searchView.setOnQueryTextListener(null)
        searchView.setQuery(searchText, false)
        searchView.setOnQueryTextListener(queryListener)
        suggestAdapter.setItems(ArrayList<Address>())
    }

    private fun chooseLastSelectedAddress() {
        onAddressSelected(addressProvider.lastSelectedAddress)
    }

    private fun finishWithLastAddress() {
        // Does nothing when no address is stored. Address.EMPTY is written into the order but not
        // into history.
        if (addressProvider.lastSelectedAddress != null) {
            composingOrderData.setAddressByIdent(addressProvider.lastSelectedAddress,
                currentIdentText)

            if (addressProvider.lastSelectedAddress != Address.EMPTY) {
                AddressHistoryProvider.getInstance().save(HistoryAddressRec(
                    addressProvider.lastSelectedAddress))
            }
            addressProvider.clearLastSelectedAddress()

            finishSelection(true)
        }
    }

    private fun showFavoritesList(isStatePressed: Boolean) {
        // A pressed toggle shows favorites. Otherwise a field with text shows suggestions and an
        // empty field shows history. The state is stored last so the button handler in
        // setupListeners flips it next time.
        if (isStatePressed) {
            binding.listView.adapter = favoriteAddressListAdapter
        } else if (lastSelectedEdtSearh.query.length > 0) {
            binding.listView.adapter = suggestAdapter
        } else {
            binding.listView.adapter = historyAddressListAdapter
        }
        binding.secondButton.statePressed = isStatePressed
    }

    /**
     * Both lists come from one history load: history gets every record, and favorites gets only
     * favorite records followed by editFavoritesAddress as its last row.
     */
    private fun updateAddressLists(lastAddresses: List<HistoryAddressRec>) {
        historyAddressListAdapter.setAddresses(lastAddresses)

        val list = ArrayList<HistoryAddressRec>()
        for (rec in lastAddresses) {
            if (rec.type.isFavorite) {
                list.add(rec)
            }
        }
        list.add(editFavoritesAddress)

        favoriteAddressListAdapter.setAddresses(list)

        historyAddressListAdapter.notifyDataSetChanged()
        favoriteAddressListAdapter.notifyDataSetChanged()
    }

    private fun finishSelection(isChoosedAddres: Boolean) {
        if (isResultSent) {
            return
        }
        isResultSent = true

        // Clears frmRedirect's static references and pops back to the parent's back stack tag,
        // then posts whether an address was chosen.
        frmRedirect.clearStaticRefs()
        (activity as frmRedirect).popBackTo(suggestFragment.getBackStackTag())

        EventBus.getDefault().post(EventUpdateDisplay(isChoosedAddres))
    }

    /**
     * Read fresh on each use; the !! throws if no order is being composed.
     */
    private val composingOrderData: ComposingOrderData
        get() = App.getInstance().getOrderController().composingOrder!!

    private val currentIdentText: String
        get() {
            // Single mode uses its own ident. Two-field mode maps the from field to getNthIdent(1)
            // and the to field to getNthIdent(2), so focus on edtSearchTo gives the second ident.
            val sMode = searchMode
            if (sMode is SearchModeOne) {
                return sMode.ident
            } else {
                val isFirstSearch = binding.edtSearchFrom == lastSelectedEdtSearh
                return (if (isFirstSearch) composingOrderData.getNthIdent(1) else composingOrderData.getNthIdent(2))!!
            }
        }

    private fun refreshCloseButtons() {
        // Only the current field's clear button is enabled and shows an icon.
        setCloseIconEnabled(closeButtonFrom, binding.edtSearchFrom == lastSelectedEdtSearh)
        setCloseIconEnabled(closeButtonTo, binding.edtSearchTo == lastSelectedEdtSearh)
    }

    /**
     * Captures the drawable from the first button passed in while it still has one. Both buttons
     * reuse it, so a button cleared to null can show it again.
     */
    private fun getCachedDrawable(imageView: ImageView): Drawable {
        if (cachedDrawable == null) {
            cachedDrawable = imageView.drawable
        }
        return cachedDrawable!!
    }

    private fun tintSwitchIcons() {
        tintSwitchFrom()
        tintSwitchTo()
    }

    private fun tintSwitchFrom() {
        binding.edtSearchFrom.findViewById<ImageView>(ViewIds.switchIcon)!!
            .setColorFilter(accentSearchColor, PorterDuff.Mode.SRC_ATOP)
    }

    private fun tintSwitchTo() {
        binding.edtSearchTo.findViewById<ImageView>(ViewIds.switchIcon)!!
            .setColorFilter(defaultSearchColor, PorterDuff.Mode.SRC_ATOP)
    }

    private fun setCloseIconEnabled(imageView: ImageView, enabled: Boolean) {
        // Disabled buttons get a null image, so they stay invisible until their field becomes
        // current.
        imageView.isEnabled = enabled
        if (imageView.isEnabled) {
            imageView.setImageDrawable(getCachedDrawable(imageView))
        } else {
            imageView.setImageDrawable(null)
        }
    }

    private fun setupListeners() {
        // Wires the list touch handler, the map and favorites buttons, the from field's query and
        // focus listeners, and both clear buttons. Each clear button resets the adapter's from or
        // to address and submits an empty query.
        binding.listView.setOnTouchListener(::onContentTouched)

        binding.firstButton.getBinding().content.setDebouncedClickListener {
            openChooseOnMap()
        }

        binding.secondButton.getBinding().content.setDebouncedClickListener {
            showFavoritesList(!binding.secondButton.statePressed)
        }

        binding.edtSearchFrom.setOnQueryTextListener(queryListener)
        binding.edtSearchFrom.setOnQueryTextFocusChangeListener(focusChangeListener)
        binding.edtSearchFrom.findViewById<View>(ViewIds.clearButton)!!.setDebouncedClickListener {
            suggestAdapter.setLastSelectedAddressFrom(null, true)
            binding.edtSearchFrom.setQuery("", true)
        }

        binding.edtSearchTo.findViewById<View>(ViewIds.clearButton)!!.setDebouncedClickListener {
            suggestAdapter.setLastSelectedAddressFrom(null, false)
            binding.edtSearchTo.setQuery("", true)
        }
    }

    private fun openChooseOnMap() {
        // Passes the parent's back stack tag, the current ident and whether a comment is needed to
        // the map screen, after turning close-on-resume off.
        suggestFragment.setCloseOnResume(false)
        suggestFragment.replaceFragment(frmChooseOnMap.newInstance(
            suggestFragment.getBackStackTag(), currentIdentText, needsComment()))
    }

    private fun onContentTouched(v: View, event: MotionEvent): Boolean {
        // Touching the list takes the focus away from the search field
        lastSelectedEdtSearh.clearFocus()
        val suggest = suggestFragment
        suggest.onContentTouched(lastSelectedEdtSearh)
        // Returns false so the list still handles the touch for scrolling and clicks.
        return false
    }

    private fun expandBottomSheet(view: View) {
        // Sets both the sheet height and the peek height to the parent's maximum, so the sheet
        // opens at full size.
        dialog?.let {
            val bottomSheet = it.findViewById<View>(ViewIds.bottomSheet)!!
            val sheetBehavior = BottomSheetBehavior.from(bottomSheet)
            val heightExpand = suggestFragment.getMaxHeight()
            val params = bottomSheet.layoutParams
            params.height = heightExpand
            sheetBehavior.peekHeight = heightExpand
            view.requestLayout()
        }
    }

    private fun deleteHistoryAddress(address: Address) {
        // Deletes by a record built from the address alone, then reloads both lists.
        AddressHistoryProvider.getInstance().remove(HistoryAddressRec(address))
        loadAddressHistory()
    }

    companion object {
        private const val PARAM_SEARCH_MODE = "param_search_mode"
        /**
         * Matched in onActivityResult when the comment screen returns.
         */
        private const val REQUEST_COMMENT: Int = 3002
    }
}
