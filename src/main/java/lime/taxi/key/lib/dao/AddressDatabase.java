package lime.taxi.key.lib.dao;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import lime.taxi.key.lib.dao.addressbase.AddressHistory;

/**
 * The app's local database: the address history. One instance per process (getInstance). Its
 * queries are synchronous and the screens read and write the history as they go, so queries on
 * the main thread are allowed.
 */
@Database(entities = {AddressHistory.class}, version = 1, exportSchema = false)
public abstract class AddressDatabase extends RoomDatabase {

    private static final String DB_NAME = "address_history.db";

    private static volatile AddressDatabase instance;

    public abstract AddressHistoryDao addressHistoryDao();

    public static AddressDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AddressDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), AddressDatabase.class, DB_NAME)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }
}
