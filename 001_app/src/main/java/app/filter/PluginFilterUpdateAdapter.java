/*
 * Room update adapter that rewrites every column of the PluginFilterInfo row whose _id equals the
 * entity's id. bind fills seventeen placeholders: the first sixteen follow the column order of the
 * SET list, and the seventeenth is the WHERE key.
 */
package app.filter;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class PluginFilterUpdateAdapter extends EntityDeletionOrUpdateAdapter {

    public PluginFilterUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // OR ABORT stops the statement and undoes its changes on a constraint violation, such as a
        // clash on a unique column. If no row has this _id, nothing changes.
        return "UPDATE OR ABORT `PluginFilterInfo` SET `_id` = ?,`encAddress` = ?,`serviceUuid` = ?,`uuidMask` = ?,`serviceData` = ?,`companyId` = ?,`companyData` = ?,`companyDataMask` = ?,`filterId` = ?,`appId` = ?,`pluginPackageName` = ?,`isDisabled` = ?,`extraData` = ?,`iv` = ?,`addressType` = ?,`irk` = ? WHERE `_id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        // Throws ClassCastException when given any type other than FilterInfo.
        FilterInfo info = (FilterInfo) entity;

        // _id is set to the same id it is matched by, so the row keeps its key.
        statement.bindLong(1, info.id);

        // A null field is stored as SQL NULL; otherwise strings use bindString and byte arrays use
        // bindBlob.
        if (info.encAddress == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, info.encAddress);
        }

        if (info.serviceUuid == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, info.serviceUuid);
        }

        if (info.uuidMask == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, info.uuidMask);
        }

        if (info.serviceData == null) {
            statement.bindNull(5);
        } else {
            statement.bindBlob(5, info.serviceData);
        }

        statement.bindLong(6, info.companyId);

        if (info.companyData == null) {
            statement.bindNull(7);
        } else {
            statement.bindBlob(7, info.companyData);
        }

        if (info.companyDataMask == null) {
            statement.bindNull(8);
        } else {
            statement.bindBlob(8, info.companyDataMask);
        }

        if (info.filterId == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, info.filterId);
        }

        if (info.appId == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, info.appId);
        }

        if (info.pluginPackageName == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, info.pluginPackageName);
        }

        // true is stored as 1 and false as 0, the same encoding the insert adapter uses.
        statement.bindLong(12, info.isDisabled ? 1 : 0);

        if (info.extraData == null) {
            statement.bindNull(13);
        } else {
            statement.bindBlob(13, info.extraData);
        }

        if (info.iv == null) {
            statement.bindNull(14);
        } else {
            statement.bindString(14, info.iv);
        }

        statement.bindLong(15, info.addressType);

        if (info.irk == null) {
            statement.bindNull(16);
        } else {
            statement.bindBlob(16, info.irk);
        }

        // This is the WHERE placeholder: an entity with id 7 updates only the row whose _id is 7.
        statement.bindLong(17, info.id);
    }
}
