/*
 * Room insertion adapter that writes one FilterInfo as a PluginFilterInfo row. createQuery
 * supplies an INSERT OR REPLACE statement with sixteen placeholders. bind fills them from the
 * entity's fields in the same column order, using 1-based indexes.
 */
package app.filter;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class PluginFilterInsertAdapter extends EntityInsertionAdapter {

    public PluginFilterInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new entity is inserted without a key value
        // of its own, while a nonzero id such as 7 is written as 7. OR REPLACE removes any row
        // that clashes on a unique or primary key before the new row goes in.
        return "INSERT OR REPLACE INTO `PluginFilterInfo` (`_id`,`encAddress`,`serviceUuid`,`uuidMask`,`serviceData`,`companyId`,`companyData`,`companyDataMask`,`filterId`,`appId`,`pluginPackageName`,`isDisabled`,`extraData`,`iv`,`addressType`,`irk`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        // The entity is cast without a check, so passing any other type throws ClassCastException.
        FilterInfo info = (FilterInfo) entity;
        statement.bindLong(1, info.id);

        // Each nullable field is bound as SQL NULL when it is null; otherwise strings use
        // bindString and byte arrays use bindBlob.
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

        // companyId, isDisabled and addressType are bound as numbers without any null check.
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

        // 转换 boolean 到 long 位: 如果是true 则置为1，否则置为零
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
    }
}
