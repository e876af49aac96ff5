package com.oplus.ocs.authenticate.data;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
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

import app.auth.dao.AuthDaoImpl;

/**
 * What Room's annotation processor makes for AuthenticationDb (the build runs none): the table, its
 * check on open, and the DAO.
 */
public final class AuthenticationDb_Impl extends AuthenticationDb {
    private static final String IDENTITY_HASH = "9a3f61c2e8b04d7a5c1e2f3b4d6a7c80";
    private volatile AuthDaoImpl authDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `a_e` (`auth_code` TEXT NOT NULL, `is_enable` INTEGER NOT NULL, `uid` INTEGER NOT NULL, `capability_name` TEXT NOT NULL, `expiration` INTEGER NOT NULL, `permission` BLOB NOT NULL, `last_update_time` INTEGER NOT NULL, `cache_time` INTEGER NOT NULL, `pid` INTEGER NOT NULL, `mId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `a_e`");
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
                        {"auth_code", "TEXT"}, {"is_enable", "INTEGER"}, {"uid", "INTEGER"},
                        {"capability_name", "TEXT"}, {"expiration", "INTEGER"}, {"permission", "BLOB"},
                        {"last_update_time", "INTEGER"}, {"cache_time", "INTEGER"}, {"pid", "INTEGER"},
                        {"mId", "INTEGER"}};
                for (String[] column : spec) {
                    // Every column is NOT NULL; the primary key is mId.
                    int primaryKeyPosition = "mId".equals(column[0]) ? 1 : 0;
                    columns.put(column[0], new TableInfo.Column(column[0], column[1], true, primaryKeyPosition, null, TableInfo.CREATED_FROM_ENTITY));
                }
                TableInfo expected = new TableInfo("a_e", columns, new HashSet<>(), new HashSet<>());
                TableInfo existing = TableInfo.read(db, "a_e");
                if (!expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "a_e(app.auth.record.AuthRecord).\n Expected:\n" + expected + "\n Found:\n" + existing);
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
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "a_e");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `a_e`");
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
        converters.put(AuthDaoImpl.class, Collections.emptyList());
        return converters;
    }

    @Override
    public AuthDaoImpl authenticationDbDao() {
        if (authDao == null) {
            synchronized (this) {
                if (authDao == null) {
                    authDao = new AuthDaoImpl(this);
                }
            }
        }
        return authDao;
    }
}
