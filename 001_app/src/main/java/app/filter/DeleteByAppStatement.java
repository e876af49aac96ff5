/*
 * Room shared statement that deletes every PluginFilterInfo row whose appId equals the value bound
 * at index 1.
 */
package app.filter;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteByAppStatement extends SharedSQLiteStatement {

    public DeleteByAppStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM PluginFilterInfo WHERE appId= ?";
    }
}
