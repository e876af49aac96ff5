/*
 * Room DAO for ServiceDescription rows, filtered by agentId, deviceId, profileId, appName and role
 * in several combinations. Inserts use REPLACE (strategy 1), so a row that conflicts on a unique
 * key replaces the old one instead of failing.
 */
package device.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.ArrayList;

@Dao
public interface ServiceDescriptionDao {
   @Query("DELETE FROM ServiceDescription WHERE agentId = :agentId AND deviceId = :deviceId")
   int deleteByAgentId(int agentId, int deviceId);

   /**
    * All five conditions must match, so only rows for that profile, app and role on that agent and
    * device are removed.
    */
   @Query("DELETE FROM ServiceDescription WHERE agentId = :agentId AND profileId = :profileId AND deviceId = :deviceId AND appName = :appName AND role = :role")
   int deleteByProfile(int agentId, int deviceId, long profileId, String appName, String role);

   /**
    * There is no DISTINCT, so an agent with several rows appears once per row.
    */
   @Query("SELECT agentId FROM ServiceDescription")
   ArrayList getAgentIds();

   @Query("SELECT _id FROM ServiceDescription WHERE profileId = :profileId AND deviceId = :deviceId AND appName = :appName AND role = :role")
   ArrayList getIdByProfile(long profileId, int deviceId, String appName, String role);

   /**
    * Returns the new row id; a replaced row is deleted and reinserted.
    */
   @Insert(onConflict = 1)
   long insert(ServiceDescriptionEntity service);

   @Query("SELECT appName FROM ServiceDescription WHERE agentId = :agentId")
   ArrayList getAppNamesByAgentId(int agentId);

   @Query("DELETE FROM ServiceDescription WHERE deviceId = :deviceId")
   int deleteByDeviceId(int deviceId);

   @Insert(onConflict = 1)
   void insertAll(ArrayList services);

   @Query("SELECT * FROM ServiceDescription WHERE deviceId = :deviceId")
   ArrayList getByDeviceId(int deviceId);
}
