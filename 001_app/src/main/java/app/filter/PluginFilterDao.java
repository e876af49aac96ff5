/*
 * Room data access interface for the PluginFilterInfo table. Room generates the implementation,
 * which inserts and updates rows, deletes them by app or by filter and app, and queries by filter
 * and app or by plugin package name.
 */
package app.filter;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.ArrayList;

@Dao
public interface PluginFilterDao {

    /**
     * A row that conflicts on a unique key is replaced, and the returned long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(FilterInfo filterInfo);

    /**
     * Returns the number of rows changed, matched by primary key.
     */
    @Update
    int update(FilterInfo filterInfo);

    @Query("DELETE FROM PluginFilterInfo WHERE appId= :appId")
    int deleteByAppId(String appId);

    @Query("DELETE FROM PluginFilterInfo WHERE filterId= :filterId AND appId= :appId")
    int deleteByFilterAndApp(String filterId, String appId);

    @Query("SELECT * FROM PluginFilterInfo WHERE filterId= :filterId AND appId= :appId")
    FilterInfo findOneByFilterAndApp(String filterId, String appId);

    @Query("SELECT * FROM PluginFilterInfo WHERE filterId= :filterId AND appId= :appId")
    ArrayList<FilterInfo> findByFilterAndApp(String filterId, String appId);

    @Query("SELECT * FROM PluginFilterInfo WHERE pluginPackageName= :pluginPackageName")
    ArrayList<FilterInfo> findByPluginPackageName(String pluginPackageName);

}
