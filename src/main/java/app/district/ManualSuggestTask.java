package app.district;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.address.HistoryAddressRec;
import lime.taxi.key.lib.ngui.address.IAddressListItem;
import lime.taxi.key.lib.ngui.address.provider.AddressHistoryProvider;
import lime.taxi.key.lib.ngui.address.suggest.CommentSuggest;

/**
 * The comment rows for a picked address (its entrance, landmark): its own comment and, unless
 * onlyCurrent, the comments stored with the same address in the history. The suggest list adds
 * the row to type one by hand.
 */
public class ManualSuggestTask implements Runnable {

    private final Address address;
    private final boolean onlyCurrent;
    private List<IAddressListItem> result = new ArrayList<>();

    public ManualSuggestTask(Address address, boolean onlyCurrent) {
        this.address = address;
        this.onlyCurrent = onlyCurrent;
    }

    @Override
    public void run() {
        Set<String> comments = new LinkedHashSet<>();
        if (!TextUtils.isEmpty(address.getFlat())) {
            comments.add(address.getFlat());
        }
        if (!onlyCurrent) {
            String full = address.getFullAddress();
            for (HistoryAddressRec rec : AddressHistoryProvider.getInstance().getHistory()) {
                Address stored = rec.getAddress();
                if (!TextUtils.isEmpty(stored.getFlat()) && TextUtils.equals(full, stored.getFullAddress())) {
                    comments.add(stored.getFlat());
                }
            }
        }
        List<IAddressListItem> rows = new ArrayList<>();
        for (String comment : comments) {
            rows.add(new CommentSuggest(comment));
        }
        result = rows;
    }

    public List<IAddressListItem> getResult() {
        return result;
    }
}
