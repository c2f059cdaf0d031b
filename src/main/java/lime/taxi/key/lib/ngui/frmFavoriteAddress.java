/*
 * Shows the user's favourite addresses, with the primary and secondary favourite always in the
 * first two rows, and opens the address search screen or a context menu to edit them. Data comes
 * from LoadFavoritesTask, which starts on resume, on display-update events and after edits, and
 * flows into updateList, which refills the adapter's items and orders them with sortFavorites.
 * Empty favourite slots are NullAddress placeholders: tapping one opens search, while tapping a
 * real entry opens the context menu. The static suggestState outlives view recreation, so an open
 * search can be restored in onViewCreated unless onDestroyView clears it.
 */
package lime.taxi.key.lib.ngui;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.district.LoadFavoritesTask;
import app.log.AddressStringChecks;
import app.ui.binding.ListPanelBinding;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.address.DisplayAddress;
import lime.taxi.key.lib.ngui.address.HistoryAddressRec;
import lime.taxi.key.lib.ngui.address.NullAddress;
import lime.taxi.key.lib.ngui.address.adapter.FavoriteAddressListAdapter;
import lime.taxi.key.lib.ngui.address.provider.AddressHistoryProvider;
import lime.taxi.key.lib.ngui.address.provider.AddressProvider;
import lime.taxi.key.lib.ngui.suggest.SearchModeOne;
import lime.taxi.key.lib.ngui.utils.debounce.OnClickListenerDebounceKt;

import res.DrawableRes;
import res.IncludedContentBinding;
import res.StringRes;
import res.ViewIds;

public class frmFavoriteAddress extends AbstractBaseFragment {
    /**
     * Static, so it outlives this fragment's view; a non-null value means search was shown, and
     * onViewCreated reopens it.
     */
    @Nullable
    public static StateSuggestShowed suggestState;
    /**
     * Read and reset in onDestroyView; while it is true there, suggestState is kept.
     */
    public static boolean keepSuggestState;
    private ListPanelBinding binding;

    /**
     * Taken from the service locator in onCreateView; it holds the search text that showSearch
     * sets or clears.
     */
    private AddressProvider addressProvider;
    private FavoriteAddressListAdapter addressAdapter;

    /**
     * Builds the placeholder for an empty favourite slot: a NullAddress that displays the given
     * title and hint, with an icon picked from the title. The secondary check runs first, and
     * titles matching neither check get the plain address icon.
     */
    private Address buildFavoriteAddress(String title, String address) {
        return new NullAddress() {
            private Integer getIconRes() {
                if (AddressStringChecks.isSecondaryFavorite(title)) {
                    return DrawableRes.icSecondaryFavorite;
                } else if (AddressStringChecks.isPrimaryFavorite(title)) {
                    return DrawableRes.icPrimaryFavorite;
                }
                return DrawableRes.icAddress;
            }

            @Override
            public DisplayAddress getDisplayAddress() {
                return new DisplayAddress(getIconRes(), title, address, "", "");
            }
        };
    }

    /**
     * Removes the history record built from this address, saves a fresh one in its place, then
     * reloads the list from history.
     */
    private void saveAddress(Address address) {
        AddressHistoryProvider.getInstance().remove(new HistoryAddressRec(address));
        AddressHistoryProvider.getInstance().save(new HistoryAddressRec(address));
        reloadList();
    }

    /**
     * Opens search prefilled with the address name; for a placeholder, that name is the slot
     * title.
     */
    private void selectAddress(Address address) {
        address.getDisplayAddress().getName();
        showSearch(address.getDisplayAddress().getName());
    }

    private void clearAddress() {
        showSearch(null);
    }

    private void reloadList() {
        runTask(new LoadFavoritesTask());
    }

    private void setupClickListeners(View container) {
        OnClickListenerDebounceKt.setDebouncedClickListener(container.findViewById(ViewIds.btnAction), () -> {
            this.clearAddress();
            return null;
        });
        OnClickListenerDebounceKt.setDebouncedClickListener(container.findViewById(ViewIds.btnBack), () -> {
            this.leaveScreen();
            return null;
        });
    }

    /**
     * Marks search as shown before attaching it, so a view recreated while search is open brings
     * it back through onViewCreated. A null prefetch clears the provider's text instead of setting
     * it.
     */
    private void showSearch(@Nullable String prefetchText) {
        suggestState = new StateSuggestShowed(-1);
        if (prefetchText == null) {
            addressProvider.clearSearchText();
        } else {
            addressProvider.setSearchText(prefetchText);
        }
        this.attachFragment(
                addressProvider.createSearchFragment("favorite_address", new SearchModeOne("ident_favorite")));
    }

    /**
     * Puts the primary favourite at index 0 and the secondary at index 1, using a placeholder when
     * no entry matches. If several entries match, the last one wins. The list is changed in place
     * and also returned.
     */
    private List<HistoryAddressRec> sortFavorites(List<HistoryAddressRec> data) {
        final HistoryAddressRec[] favoriteEmpty = new HistoryAddressRec[]{null};
        final HistoryAddressRec[] favoriteHAddress = new HistoryAddressRec[]{null};

        favoriteEmpty[0] = new HistoryAddressRec(buildFavoriteAddress(getString(StringRes.primaryFavoriteTitle),
                getString(StringRes.primaryFavoriteHint))) {
            @Override
            public DisplayAddress getDisplayAddress() {
                return new DisplayAddress(getAddress().getDisplayAddress(), false, false,
                        getString(StringRes.primaryFavoriteTitle));
            }
        };

        favoriteHAddress[0] = new HistoryAddressRec(buildFavoriteAddress(getString(StringRes.secondaryFavoriteTitle),
                getString(StringRes.secondaryFavoriteHint))) {
            @Override
            public DisplayAddress getDisplayAddress() {
                return new DisplayAddress(getAddress().getDisplayAddress(), false, false,
                        getString(StringRes.secondaryFavoriteTitle));
            }
        };

        for (HistoryAddressRec item : data) {
            if (AddressStringChecks.isPrimaryFavorite(item.getDisplayAddress().getName())) {
                favoriteEmpty[0] = item;
            }
            if (AddressStringChecks.isSecondaryFavorite(item.getDisplayAddress().getName())) {
                favoriteHAddress[0] = item;
            }
        }

        // Remove-then-add moves a matched entry; for a placeholder, remove changes nothing and add
        // inserts it. Example: [A, P, S] becomes [P, A, S], then [P, S, A].
        data.remove(favoriteEmpty[0]);
        data.add(0, favoriteEmpty[0]);

        data.remove(favoriteHAddress[0]);
        data.add(1, favoriteHAddress[0]);
        return data;
    }

    /**
     * Refills the adapter's item list in place with new records for favourite entries only, each
     * built from the address and its text with both flags false, then sorts the list and notifies
     * the adapter.
     */
    private void updateList(List<HistoryAddressRec> data) {
        List<HistoryAddressRec> addressData = this.addressAdapter.getItems();
        addressData.clear();

        for (HistoryAddressRec item : data) {
            final DisplayAddress displayAddress = item.getDisplayAddress();
            if (displayAddress.isFavorite()) {
                addressData.add(new HistoryAddressRec(item.getAddress(), item.getAddressText(), false, false));
            }
        }

        addressData = this.sortFavorites(addressData);
        this.addressAdapter.notifyDataSetChanged();
        if (addressData.size() > 0) {
            binding.textView.setVisibility(View.GONE);
        } else {
            binding.textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onTaskUpdate(int pKey, Runnable task) {
        // Only the favourites load is handled here; every task still reaches the base class.
        if (task instanceof LoadFavoritesTask) {
            LoadFavoritesTask loadFavoritesTask = (LoadFavoritesTask) task;
            this.updateList(loadFavoritesTask.addresses);
        }

        super.onTaskUpdate(pKey, task);
    }

    public String getEmptyHint() {
        return getString(StringRes.favoriteAddressesTitle);
    }

    /**
     * Placeholders start search for their slot, and real entries open the context menu that
     * onCreateContextMenu fills.
     */
    public void onAddressClick(Address address, View view) {
        if (address instanceof NullAddress) {
            this.selectAddress(address);
        } else {
            Activity activity = this.getActivity();
            activity.openContextMenu(view);
        }
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Without adapter menu info there is no row position, so the base class handles the item.
        if (menuInfo == null) {
            return super.onContextItemSelected(item);
        }
        int position = menuInfo.position;
        // position indexes the adapter's sorted list, which is the order shown on screen.
        HistoryAddressRec historyAddressRec = (HistoryAddressRec) addressAdapter.getItems().get(position);
        if (item.getItemId() == ViewIds.menuAddressRemove) {
            // The remove item goes through saveAddress, which replaces the history record and
            // reloads.
            this.saveAddress(historyAddressRec.getAddress());
        }
        // Change opens search with the name, then overwrites the search text with the record's
        // address text and drops the record from history.
        if (item.getItemId() == ViewIds.menuAddressChange) {
            this.selectAddress(historyAddressRec.getAddress());
            this.addressProvider.setSearchText(historyAddressRec.getAddressText());
            AddressHistoryProvider.getInstance().remove(historyAddressRec);
        }
        return super.onContextItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = ListPanelBinding.inflate(inflater, container, false);
        View rootView = binding.getRoot();

        this.setupClickListeners(rootView);
        this.addressProvider = this.getServiceLocator().getSettings().getAddressProvider();
        //noinspection ConstantConditions
        this.addressAdapter = new FavoriteAddressListAdapter(this.getContext(),
                (Function2<Address, View, Unit>) (address, view) -> {
                    onAddressClick(address, view);
                    return null;
                });
        this.binding.listView.setAdapter(this.addressAdapter);
        this.registerForContextMenu(binding.listView);
        this.binding.contentBinding.textView.setText(this.getEmptyHint());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The flag keeps suggestState through exactly one view teardown.
        if (!keepSuggestState) {
            suggestState = null;
        }
        keepSuggestState = false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);

        // The cast relies on the menu being registered on the list view, which onCreateView does.
        AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = contextMenuInfo.position;
        HistoryAddressRec historyAddressRec = (HistoryAddressRec) addressAdapter.getItems().get(position);

        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(IncludedContentBinding.addressContextMenu, menu);

        // The favourite item is always hidden. Change appears only for real primary or secondary
        // favourites, and remove only for real entries shown in a ListItemWidget row, so
        // placeholder rows get neither.
        menu.findItem(ViewIds.menuAddressFavorite).setVisible(false);
        if ((AddressStringChecks.isPrimaryFavorite(historyAddressRec.getDisplayAddress().getName()) || AddressStringChecks.isSecondaryFavorite(historyAddressRec.getDisplayAddress().getName())) && !(historyAddressRec.getAddress() instanceof NullAddress)) {
            menu.findItem(ViewIds.menuAddressChange).setVisible(true);
        }
        if (!(historyAddressRec.getAddress() instanceof NullAddress) && contextMenuInfo.targetView instanceof ListItemWidget) {
            menu.findItem(ViewIds.menuAddressRemove).setVisible(true);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(EventUpdateDisplay message) {
        this.reloadList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up favourites that changed while the screen was away.
        this.reloadList();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Clear old display
        frmFromMap.EventUpdateDisplayFromMap msg = (frmFromMap.EventUpdateDisplayFromMap) EventBus.getDefault()
                .getStickyEvent(frmFromMap.EventUpdateDisplayFromMap.class);
        if (msg != null) {
            // Removing the sticky map-display event stops EventBus from delivering it to
            // subscribers that register later.
            EventBus.getDefault().removeStickyEvent(msg);
        }
        //Prefetch text if needed
        if (suggestState != null) {
            // Search was open when the old view went away, so it reopens with the text the
            // provider now holds.
            this.showSearch(addressProvider.getSearchText());
        }
    }
}
