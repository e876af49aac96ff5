package com.oplus.peldato.pair.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.veldano.KscEntity;
import app.veldano.KscInfoDao;

/**
 * What Room's annotation processor makes for KscDatabase (the build runs none): the ksc_info table
 * with its unique (deviceId, alias) index, its check on open, and the DAO.
 */
public final class KscDatabase_Impl extends KscDatabase {
    private static final String IDENTITY_HASH = "3f6b1c2d8e9a4b5c6d7e8f9a0b1c2d3e";
    private volatile KscInfoDao kscInfoDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `ksc_info` (`autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` INTEGER NOT NULL, `deviceId` TEXT NOT NULL, `alias` TEXT NOT NULL, `ksc` TEXT NOT NULL, `iv` TEXT NOT NULL)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ksc_info_deviceId_alias` ON `ksc_info` (`deviceId`, `alias`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `ksc_info`");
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
                String[][] spec = {{"autoId", "INTEGER", "1"}, {"date", "INTEGER", "0"}, {"deviceId", "TEXT", "0"},
                        {"alias", "TEXT", "0"}, {"ksc", "TEXT", "0"}, {"iv", "TEXT", "0"}};
                for (String[] column : spec) {
                    // Every column is NOT NULL; the primary key is autoId.
                    columns.put(column[0], new TableInfo.Column(column[0], column[1], true, Integer.parseInt(column[2]), null, TableInfo.CREATED_FROM_ENTITY));
                }
                HashSet<TableInfo.Index> indices = new HashSet<>();
                indices.add(new TableInfo.Index("index_ksc_info_deviceId_alias", true, Arrays.asList("deviceId", "alias"), Arrays.asList("ASC", "ASC")));
                TableInfo expected = new TableInfo("ksc_info", columns, new HashSet<>(), indices);
                TableInfo existing = TableInfo.read(db, "ksc_info");
                if (!expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "ksc_info(app.veldano.KscEntity).\n Expected:\n" + expected + "\n Found:\n" + existing);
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
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "ksc_info");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `ksc_info`");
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
        converters.put(KscInfoDao.class, Collections.emptyList());
        return converters;
    }

    @Override
    public KscInfoDao getKscInfoDao() {
        if (kscInfoDao == null) {
            synchronized (this) {
                if (kscInfoDao == null) {
                    kscInfoDao = new KscInfoDaoImpl(this);
                }
            }
        }
        return kscInfoDao;
    }

    /** The DAO's queries on ksc_info. Every method blocks the calling thread until SQLite returns. */
    static final class KscInfoDaoImpl implements KscInfoDao {
        private final RoomDatabase database;
        private final EntityInsertionAdapter<KscEntity> insertAdapter;
        private final SharedSQLiteStatement deleteByDeviceIdAndAliasStatement;
        private final SharedSQLiteStatement deleteByDeviceIdStatement;

        KscInfoDaoImpl(RoomDatabase database) {
            this.database = database;
            this.insertAdapter = new EntityInsertionAdapter<KscEntity>(database) {
                @Override
                public String createQuery() {
                    // onConflict = 1 (REPLACE).
                    return "INSERT OR REPLACE INTO `ksc_info` (`autoId`,`date`,`deviceId`,`alias`,`ksc`,`iv`) VALUES (nullif(?, 0),?,?,?,?,?)";
                }

                @Override
                public void bind(SupportSQLiteStatement statement, KscEntity entity) {
                    statement.bindLong(1, entity.autoId);
                    statement.bindLong(2, entity.date);
                    statement.bindString(3, entity.deviceId);
                    statement.bindString(4, entity.alias);
                    statement.bindString(5, entity.ksc);
                    statement.bindString(6, entity.iv);
                }
            };
            this.deleteByDeviceIdAndAliasStatement = new SharedSQLiteStatement(database) {
                @Override
                public String createQuery() {
                    return "DELETE FROM ksc_info WHERE deviceId = ? AND alias = ?";
                }
            };
            this.deleteByDeviceIdStatement = new SharedSQLiteStatement(database) {
                @Override
                public String createQuery() {
                    return "DELETE FROM ksc_info WHERE deviceId = ?";
                }
            };
        }

        @Override
        public void deleteByDeviceIdAndAlias(String deviceId, String alias) {
            database.assertNotSuspendingTransaction();
            SupportSQLiteStatement statement = deleteByDeviceIdAndAliasStatement.acquire();
            bindNullable(statement, 1, deviceId);
            bindNullable(statement, 2, alias);
            execute(deleteByDeviceIdAndAliasStatement, statement);
        }

        @Override
        public void insert(KscEntity kscInfo) {
            database.assertNotSuspendingTransaction();
            database.beginTransaction();
            try {
                insertAdapter.insert(kscInfo);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }

        @Override
        public ArrayList<KscEntity> getByDeviceId(String deviceId) {
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ksc_info WHERE deviceId = ? ORDER BY date", 1);
            bindNullable(query, 1, deviceId);
            return select(query);
        }

        @Override
        public ArrayList<KscEntity> getAll() {
            return select(RoomSQLiteQuery.acquire("SELECT * FROM ksc_info ORDER BY date", 0));
        }

        @Override
        public void delete(String deviceId) {
            database.assertNotSuspendingTransaction();
            SupportSQLiteStatement statement = deleteByDeviceIdStatement.acquire();
            bindNullable(statement, 1, deviceId);
            execute(deleteByDeviceIdStatement, statement);
        }

        @Override
        public ArrayList<KscEntity> getByDeviceIdAndAlias(String deviceId, String alias) {
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ksc_info WHERE deviceId = ? AND alias = ?", 2);
            bindNullable(query, 1, deviceId);
            bindNullable(query, 2, alias);
            return select(query);
        }

        private static void bindNullable(androidx.sqlite.db.SupportSQLiteProgram program, int index, String value) {
            if (value == null) {
                program.bindNull(index);
            } else {
                program.bindString(index, value);
            }
        }

        private void execute(SharedSQLiteStatement shared, SupportSQLiteStatement statement) {
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
                shared.release(statement);
            }
        }

        private ArrayList<KscEntity> select(RoomSQLiteQuery query) {
            database.assertNotSuspendingTransaction();
            Cursor cursor = DBUtil.query(database, query, false, null);
            try {
                int autoId = CursorUtil.getColumnIndexOrThrow(cursor, "autoId");
                int date = CursorUtil.getColumnIndexOrThrow(cursor, "date");
                int deviceId = CursorUtil.getColumnIndexOrThrow(cursor, "deviceId");
                int alias = CursorUtil.getColumnIndexOrThrow(cursor, "alias");
                int ksc = CursorUtil.getColumnIndexOrThrow(cursor, "ksc");
                int iv = CursorUtil.getColumnIndexOrThrow(cursor, "iv");
                ArrayList<KscEntity> rows = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    rows.add(new KscEntity(cursor.getLong(autoId), cursor.getLong(date), cursor.getString(deviceId),
                            cursor.getString(alias), cursor.getString(ksc), cursor.getString(iv)));
                }
                return rows;
            } finally {
                cursor.close();
                query.release();
            }
        }
    }
}
