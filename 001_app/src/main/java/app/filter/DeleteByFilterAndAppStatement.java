/*
 * Room shared statement that deletes PluginFilterInfo rows matching both filterId, bound at index
 * 1, and appId, bound at index 2.
 */
package app.filter;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteByFilterAndAppStatement extends SharedSQLiteStatement {

    public DeleteByFilterAndAppStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM PluginFilterInfo WHERE filterId= ? AND appId= ?";
    }
}
