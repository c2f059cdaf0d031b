package lime.taxi.key.lib.ngui.address.provider;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.util.List;

import app.geocoder.OrderManager;

import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.address.CustomAddress;
import lime.taxi.key.lib.ngui.address.GoogleAddress;
import lime.taxi.key.lib.ngui.address.LimeAddress;
import lime.taxi.key.lib.ngui.address.MapAddress;
import lime.taxi.key.lib.ngui.address.YandexAddress;
import lime.taxi.key.lib.ngui.address.adapter.IParentToSuggestAdapter;
import lime.taxi.key.lib.ngui.address.adapter.ISuggestAddressAdapter;
import lime.taxi.key.lib.ngui.suggest.SearchMode;
import lime.taxi.key.lib.ngui.suggest.SearchModeOne;
import lime.taxi.key.lib.ngui.suggest.comment.frmAddressComment;
import lime.taxi.key.lib.ngui.suggest.frmSuggest;
import lime.taxi.taxiclient.webAPIv2.ParamAddressInfo;
import lime.taxi.taxiclient.webAPIv2.ParamPoint;
import lime.taxi.taxiclient.webAPIv2.ParamReqNearestAdr;
import lime.taxi.taxiclient.webAPIv2.SerializedAddress;
import lime.taxi.taxiclient.webAPIv2.SerializedCustomAddress;
import lime.taxi.taxiclient.webAPIv2.SerializedLimeAddress;
import lime.taxi.taxiclient.webAPIv2.SerializedMapAddress;

/**
 * The address source of the district's build (Settings.getAddressProvider: Lime, Yandex or Google)
 * and the state of the address being picked: the search screens open through it, the suggest list
 * it gives shows its source's results, and the picked address, its comment and a favourite's name
 * are kept here between the search sheet, the comment sheet, the map and the description screen.
 * One instance lives for the whole app, so every screen sees the same pick.
 */
public abstract class AddressProvider {

    /**
     * The address being picked (null: none yet). The comment sheet reads it as getAddress().
     */
    private Address lastSelectedAddress;
    /**
     * The name typed for a favourite (null until the description screen sets it).
     */
    private String description;
    /**
     * Text the favourites screen puts in its search field when it reopens.
     */
    private String searchText;

    /**
     * The suggestion list of this source for the address sheet.
     */
    public abstract ISuggestAddressAdapter getSuggestAdapter(IParentToSuggestAdapter parent);

    /**
     * The address at point, at most rangeKm away, or NULL_ADDRESS; it asks a server, so it runs
     * on a worker thread. Here the taxi server's addresses nearest to the user: the nearest of
     * them in range.
     */
    public Address findAddressAt(ParamPoint point, double rangeKm) {
        OrderManager manager = OrderManager.getInstance();
        List<?> list = manager.getNearestAddresses(new ParamReqNearestAdr(manager.getSettings().getAuthRec()));
        Address found = Address.NULL_ADDRESS;
        double best = rangeKm;
        if (list != null) {
            for (Object item : list) {
                ParamAddressInfo info = (ParamAddressInfo) item;
                ParamPoint coord = info.getCoord();
                if (coord == null || !(info.getSerAddress() instanceof SerializedLimeAddress)) {
                    continue;
                }
                double distance = OrderManager.distanceKm(point.getLat(), point.getLon(), coord.getLat(), coord.getLon());
                if (distance <= best) {
                    best = distance;
                    found = new LimeAddress(new LimeAddress.Info(info));
                }
            }
        }
        return found;
    }

    // The search screens

    /**
     * The address search screen for mode; a pick pops the back stack to backStackTag.
     */
    public Fragment searchAddress(String backStackTag, SearchMode mode) {
        return frmSuggest.newInstance(backStackTag, mode);
    }

    public Fragment createSearchFragment(String backStackTag, SearchModeOne mode) {
        return searchAddress(backStackTag, mode);
    }

    /**
     * The next screen for the pick of one ident: the comment sheet when commentOnly and an address
     * is already picked, else the search screen. closeOnReturn makes the search screen close without
     * a result when the user comes back to it from another screen.
     */
    public Fragment openSearch(String backStackTag, SearchModeOne mode, boolean closeOnReturn, boolean commentOnly) {
        if (commentOnly && lastSelectedAddress != null && !lastSelectedAddress.isNull()) {
            return new frmAddressComment();
        }
        frmSuggest fragment = frmSuggest.newInstance(backStackTag, mode);
        fragment.setCloseOnResume(closeOnReturn);
        return fragment;
    }

    // The address being picked

    public Address getLastSelectedAddress() {
        return lastSelectedAddress;
    }

    public void setLastSelectedAddress(Address address) {
        this.lastSelectedAddress = address;
    }

    public void clearLastSelectedAddress() {
        this.lastSelectedAddress = null;
    }

    /**
     * The address being picked: the one the comment sheet is for.
     */
    public Address getAddress() {
        return lastSelectedAddress;
    }

    public void setAddress(Address address) {
        setLastSelectedAddress(address);
    }

    /**
     * The address a screen falls back to: the one being picked, or NULL_ADDRESS.
     */
    public Address defaultAddress() {
        return lastSelectedAddress != null ? lastSelectedAddress : Address.NULL_ADDRESS;
    }

    public String getFullAddress() {
        return lastSelectedAddress != null ? lastSelectedAddress.getFullAddress() : null;
    }

    /**
     * The comment (entrance, landmark) of the address being picked, or null.
     */
    public String getComment() {
        return lastSelectedAddress != null ? lastSelectedAddress.getFlat() : null;
    }

    /**
     * Stores the comment with the address being picked. A map address takes it as a new address
     * (its comment is fixed); a coordinate-only address has none.
     */
    public void setComment(String comment) {
        Address address = lastSelectedAddress;
        if (address instanceof LimeAddress) {
            ((LimeAddress) address).setComment(comment);
        } else if (address instanceof YandexAddress) {
            ((YandexAddress) address).setComment(comment);
        } else if (address instanceof GoogleAddress) {
            ((GoogleAddress) address).setComment(comment);
        } else if (address instanceof MapAddress) {
            MapAddress map = (MapAddress) address;
            lastSelectedAddress = new MapAddress(map.getLatitude(), map.getLongitude(), comment,
                    map.getAccuracy(), map.getSkipComment());
        }
    }

    /**
     * Takes address as the one being picked and tells whether it still needs a comment: only when
     * needComment (the pickup or a favourite, with the district's comment setting on), and then a
     * map point without a comment (unless skipped) or any other address without one.
     */
    public boolean isCommentRequired(Address address, boolean needComment) {
        lastSelectedAddress = address;
        if (!needComment || address == null || address.isNull() || address instanceof CustomAddress) {
            return false;
        }
        if (address instanceof MapAddress) {
            return !address.isValid();
        }
        return TextUtils.isEmpty(address.getFlat());
    }

    /**
     * Takes address as the one being picked; true when it cannot go into the order as it is: it
     * is not valid or still needs its comment.
     */
    public boolean checkAddress(Address address, boolean needComment) {
        boolean required = isCommentRequired(address, needComment);
        return address == null || !address.isValid() || required;
    }

    /**
     * Ends the pick: no address, comment, name or search text is kept.
     */
    public void clear() {
        lastSelectedAddress = null;
        description = null;
        searchText = null;
    }

    /**
     * Same as clear: a new search starts from nothing.
     */
    public void clearCache() {
        clear();
    }

    // A favourite's name

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPendingFavoriteName() {
        return description;
    }

    /**
     * The map screen keeps the picked address while the description screen asks for its name.
     */
    public void setPendingFavoriteAddress(Address address) {
        lastSelectedAddress = address;
        description = null;
    }

    public void clearPendingFavorite() {
        lastSelectedAddress = null;
        description = null;
    }

    // The favourites screen's search text

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void clearSearchText() {
        searchText = null;
    }

    /**
     * The address of a stored or received wire form: a coordinate address, a map point, a server
     * address (known by its idx only) or NULL_ADDRESS.
     */
    public Address createAddress(SerializedAddress serialized) {
        if (serialized instanceof SerializedCustomAddress) {
            return new CustomAddress((SerializedCustomAddress) serialized);
        }
        if (serialized instanceof SerializedMapAddress) {
            return new MapAddress((SerializedMapAddress) serialized);
        }
        if (serialized instanceof SerializedLimeAddress) {
            return new LimeAddress(new LimeAddress.Info(((SerializedLimeAddress) serialized).getIdx(),
                    LimeAddress.TYPE_BUILDING, null, null, null, false, null));
        }
        return Address.NULL_ADDRESS;
    }
}
