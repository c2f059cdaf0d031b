package lime.taxi.key.lib.ngui.address.provider;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.geocoder.OrderManager;
import lime.taxi.key.lib.dao.AddressDatabase;
import lime.taxi.key.lib.dao.AddressHistoryDao;
import lime.taxi.key.lib.dao.Settings;
import lime.taxi.key.lib.dao.addressbase.AddressHistory;
import lime.taxi.key.lib.ngui.ClientApplication;
import lime.taxi.key.lib.ngui.address.Address;
import lime.taxi.key.lib.ngui.address.HistoryAddressRec;
import lime.taxi.key.lib.ngui.address.LimeAddress;
import lime.taxi.key.lib.ngui.address.storeserialized.StoreSerializedAddress;
import lime.taxi.key.lib.ngui.address.storeserialized.StoreSerializedCustomAddress;
import lime.taxi.taxiclient.webAPIv2.ParamRespConfig;

/**
 * The addresses the user went to and the favourites, kept per district config in the local
 * database (AddressHistoryDao), newest first. An address is stored once: saving it again moves it
 * to the top. Its row holds the address in its store form (Address.toStoreSerialized as JSON),
 * which the district's address provider turns back into an address.
 */
public class AddressHistoryProvider {

    private static final String TAG = "AddressHistoryProvider";

    private static AddressHistoryProvider instance;

    private final ObjectMapper jsonMapper = new ObjectMapper();

    public static synchronized AddressHistoryProvider getInstance() {
        if (instance == null) {
            instance = new AddressHistoryProvider();
        }
        return instance;
    }

    private AddressHistoryDao dao() {
        return AddressDatabase.getInstance(ClientApplication.getInstance()).addressHistoryDao();
    }

    private Settings settings() {
        return OrderManager.getInstance().getSettings();
    }

    /**
     * The district the history belongs to (0 before a district config is loaded).
     */
    private int configId() {
        ParamRespConfig config = settings().getCurrentConfig();
        return config != null && config.getDistrictInfo() != null ? config.getDistrictInfo().getIdx() : 0;
    }

    /**
     * The key of an address in its district: a server address by its idx, any other by its
     * stored form.
     */
    private String idxOf(Address address, String json) {
        if (address instanceof LimeAddress) {
            return String.valueOf(((LimeAddress) address).getAddressInfo().getIdx());
        }
        return json;
    }

    private String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    /**
     * All records of the district, newest first; a row that cannot be read back is left out.
     */
    public List<HistoryAddressRec> getHistory() {
        List<HistoryAddressRec> result = new ArrayList<>();
        AddressProvider provider = settings().getAddressProvider();
        for (AddressHistory row : dao().getAll(configId())) {
            try {
                StoreSerializedAddress stored = jsonMapper.readValue(row.getJson(), StoreSerializedAddress.class);
                Address address = provider.createAddress(((StoreSerializedCustomAddress) stored).getAddress());
                String description = row.getDescription() != null ? row.getDescription() : "";
                result.add(new HistoryAddressRec(address, description, row.isFavorited()));
            } catch (Exception e) {
                Log.e(TAG, "unreadable history row " + row.getIdx(), e);
            }
        }
        return result;
    }

    /**
     * Stores rec as the newest record of its address. A plain record of an address that is already
     * a favourite keeps the favourite's name and mark.
     */
    public void save(HistoryAddressRec rec) {
        Address address = rec.getAddress();
        if (address == null || address.isNull()) {
            return;
        }
        try {
            String json = jsonMapper.writeValueAsString(address.toStoreSerialized());
            String idx = idxOf(address, json);
            int configId = configId();
            String description = rec.getDescription();
            boolean favorite = rec.isFavorite();
            AddressHistory existing = dao().getFromIdx(idx, configId);
            if (existing != null) {
                if (!favorite && existing.isFavorited()) {
                    favorite = true;
                    description = existing.getDescription();
                }
                dao().delete(idx, configId);
            }
            dao().insert(new AddressHistory(idx, description, favorite, json, now(), configId));
        } catch (Exception e) {
            Log.e(TAG, "save history error", e);
        }
    }

    /**
     * Removes the record of rec's address, if stored.
     */
    public void remove(HistoryAddressRec rec) {
        Address address = rec.getAddress();
        if (address == null) {
            return;
        }
        try {
            String json = jsonMapper.writeValueAsString(address.toStoreSerialized());
            dao().delete(idxOf(address, json), configId());
        } catch (Exception e) {
            Log.e(TAG, "remove history error", e);
        }
    }
}
