package com.oplus.peldato.pluginmgr.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.filter.FilterInfoDaoImpl;
import app.filter.PluginFilterDao;

/**
 * What Room's annotation processor makes for PluginDatabase (the build runs none): the table, its
 * check on open, and the DAO.
 */
public final class PluginDatabase_Impl extends PluginDatabase {
    private static final String IDENTITY_HASH = "5c0e7a51d1d1b3e0c4f1a8b2d9e6f3a7";
    private volatile FilterInfoDaoImpl filterInfoDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `PluginFilterInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `encAddress` TEXT, `serviceUuid` TEXT, `uuidMask` TEXT, `serviceData` BLOB, `companyId` INTEGER NOT NULL, `companyData` BLOB, `companyDataMask` BLOB, `filterId` TEXT, `appId` TEXT, `pluginPackageName` TEXT, `isDisabled` INTEGER NOT NULL, `extraData` BLOB, `iv` TEXT, `addressType` INTEGER NOT NULL DEFAULT 0, `irk` BLOB)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `PluginFilterInfo`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap<String, TableInfo.Column> columns = new HashMap<>();
                String[][] spec = {
                        {"_id", "INTEGER", "1"}, {"encAddress", "TEXT", "0"}, {"serviceUuid", "TEXT", "0"},
                        {"uuidMask", "TEXT", "0"}, {"serviceData", "BLOB", "0"}, {"companyId", "INTEGER", "0"},
                        {"companyData", "BLOB", "0"}, {"companyDataMask", "BLOB", "0"}, {"filterId", "TEXT", "0"},
                        {"appId", "TEXT", "0"}, {"pluginPackageName", "TEXT", "0"}, {"isDisabled", "INTEGER", "0"},
                        {"extraData", "BLOB", "0"}, {"iv", "TEXT", "0"}, {"addressType", "INTEGER", "0"}, {"irk", "BLOB", "0"}};
                for (String[] column : spec) {
                    // Primitive fields (INTEGER here) are NOT NULL; the primary key is _id.
                    boolean notNull = "INTEGER".equals(column[1]);
                    columns.put(column[0], new TableInfo.Column(column[0], column[1], notNull, Integer.parseInt(column[2]), null, TableInfo.CREATED_FROM_ENTITY));
                }
                TableInfo expected = new TableInfo("PluginFilterInfo", columns, new HashSet<>(), new HashSet<>());
                TableInfo existing = TableInfo.read(db, "PluginFilterInfo");
                if (!expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "PluginFilterInfo(app.filter.FilterInfo).\n Expected:\n" + expected + "\n Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(callback).build();
        return configuration.sqliteOpenHelperFactory.create(config);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "PluginFilterInfo");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `PluginFilterInfo`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> specs) {
        return Collections.emptyList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> converters = new HashMap<>();
        converters.put(PluginFilterDao.class, Collections.emptyList());
        return converters;
    }

    @Override
    public PluginFilterDao getFilterInfoDao() {
        if (filterInfoDao == null) {
            synchronized (this) {
                if (filterInfoDao == null) {
                    filterInfoDao = new FilterInfoDaoImpl(this);
                }
            }
        }
        return filterInfoDao;
    }
}
