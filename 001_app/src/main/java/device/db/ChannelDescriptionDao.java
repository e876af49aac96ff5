/*
 * Room DAO for ChannelDescription rows keyed by agent. It offers a batch insert with the IGNORE
 * strategy (5), a delete by agent and a select by agent.
 */
package device.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.ArrayList;
import java.util.List;

@Dao
public interface ChannelDescriptionDao {
   @Insert(onConflict = 5)
   List insert(ArrayList channels);

   @Query("DELETE FROM ChannelDescription WHERE agentId = :agentId")
   int deleteByAgentId(int agentId);

   @Query("SELECT * FROM ChannelDescription WHERE agentId = :agentId")
   ArrayList getByAgentId(long agentId);
}
