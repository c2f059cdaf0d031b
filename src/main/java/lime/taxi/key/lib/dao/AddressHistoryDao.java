package lime.taxi.key.lib.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import lime.taxi.key.lib.dao.addressbase.AddressHistory;

/**
 * The address history table, kept per district config (configId). All calls are synchronous, so
 * they belong on a worker thread. insert fails on an idx already stored for the config: a changed
 * entry is deleted first.
 */
@Dao
public interface AddressHistoryDao {

  @Insert
  void insert(AddressHistory addressHistory);

  @Query("DELETE FROM addresshistory where idx = :idx and configId = :configId")
  void delete(String idx, Integer configId);

  @Query("DELETE FROM addresshistory")
  void deleteAll();

  /** Newest first (createtime compared as text). */
  @Query("SELECT * FROM addresshistory where configId = :configId order by createtime desc")
  List<AddressHistory> getAll(Integer configId);

  /** null when the config has no entry with this idx. */
  @Query("SELECT * FROM addresshistory where idx = :idx and configId = :configId")
  AddressHistory getFromIdx(String idx, Integer configId);
}
