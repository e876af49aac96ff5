/*
 * Room DAO marker interface that declares no query methods.
 */
package device.db;

import androidx.room.Dao;

@Dao
public interface KscInfoDao {
}
