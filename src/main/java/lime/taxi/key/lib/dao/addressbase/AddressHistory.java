package lime.taxi.key.lib.dao.addressbase;

import androidx.room.Entity;

/**
 * A row of the address history (AddressHistoryDao). An address is stored once per district
 * config, keyed by its idx; inserting an idx that is already there fails, so a changed entry is
 * deleted first. json holds the stored address, createtime orders the list (as text, newest
 * first). isFavorited is stored as 1 or 0.
 */
@Entity(tableName = "AddressHistory", primaryKeys = {"idx", "configId"})
public class AddressHistory {
    private final String idx;
    private final String description;
    private final boolean isFavorited;
    private final String json;
    private final String createtime;
    private final int configId;

    public AddressHistory(String idx, String description, boolean isFavorited, String json,
                          String createtime, int configId) {
        this.idx = idx;
        this.description = description;
        this.isFavorited = isFavorited;
        this.json = json;
        this.createtime = createtime;
        this.configId = configId;
    }

    public String getIdx() {
        return idx;
    }

    public String getDescription() {
        return description;
    }

    public boolean isFavorited() {
        return isFavorited;
    }

    public String getJson() {
        return json;
    }

    public String getCreatetime() {
        return createtime;
    }

    public int getConfigId() {
        return configId;
    }
}
