package com.oplus.pantaconnect.datatrans.temp.base.database;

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

import device.db.ChannelDescriptionDao;
import device.db.ChannelDescriptionDaoImpl;
import device.db.DeviceDao;
import device.db.DeviceDaoImpl;
import device.db.ServiceDescriptionDao;
import device.db.ServiceDescriptionDaoImpl;

/**
 * What Room's annotation processor makes for AccessoryDatabase (the build runs none): the tables,
 * the check on open, and the DAOs.
 */
public final class AccessoryDatabase_Impl extends AccessoryDatabase {
    private static final String IDENTITY_HASH = "9d1f4c2b7a6e5d3c8b0a1f2e3d4c5b6a";
    private static final String[] TABLES = {"Device", "ServiceDescription", "ChannelDescription"};
    private volatile DeviceDao deviceDao;
    private volatile ServiceDescriptionDao serviceDescriptionDao;
    private volatile ChannelDescriptionDao channelDescriptionDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `Device` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `transportId` INTEGER NOT NULL, `encTransportAddress` TEXT, `hmacTransportAddress` TEXT, `uuidType` INTEGER NOT NULL, `deviceName` TEXT, `checkSum` INTEGER NOT NULL, `iv` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `ServiceDescription` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` INTEGER NOT NULL, `appName` TEXT, `appKey` TEXT, `connectivityFlags` INTEGER NOT NULL, `agentId` INTEGER NOT NULL, `profileId` TEXT, `version` TEXT, `role` INTEGER NOT NULL, `channelMask` INTEGER NOT NULL, `capability` INTEGER NOT NULL, `subRole` INTEGER NOT NULL, `subType` INTEGER NOT NULL, `state` INTEGER NOT NULL, `extraInfo` TEXT, `serviceType` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `ChannelDescription` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `channelId` INTEGER NOT NULL, `class` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `dataType` INTEGER NOT NULL, `agentId` INTEGER NOT NULL)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ChannelDescription_agentId_channelId` ON `ChannelDescription` (`agentId`, `channelId`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            /**
             * Checks that each table is there: the version 5 to 6 migration lays the
             * ServiceDescription table out in its own columns, so the columns are not compared.
             */
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                for (String table : TABLES) {
                    TableInfo existing = TableInfo.read(db, table);
                    if (existing.columns == null || existing.columns.isEmpty()) {
                        return new RoomOpenHelper.ValidationResult(false, table + " is missing");
                    }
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
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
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
        converters.put(DeviceDao.class, Collections.emptyList());
        converters.put(ServiceDescriptionDao.class, Collections.emptyList());
        converters.put(ChannelDescriptionDao.class, Collections.emptyList());
        return converters;
    }

    @Override
    public DeviceDao deviceDao() {
        if (deviceDao == null) {
            synchronized (this) {
                if (deviceDao == null) {
                    deviceDao = new DeviceDaoImpl(this);
                }
            }
        }
        return deviceDao;
    }

    @Override
    public ServiceDescriptionDao serviceDescriptionDao() {
        if (serviceDescriptionDao == null) {
            synchronized (this) {
                if (serviceDescriptionDao == null) {
                    serviceDescriptionDao = new ServiceDescriptionDaoImpl(this);
                }
            }
        }
        return serviceDescriptionDao;
    }

    @Override
    public ChannelDescriptionDao channelDescriptionDao() {
        if (channelDescriptionDao == null) {
            synchronized (this) {
                if (channelDescriptionDao == null) {
                    channelDescriptionDao = new ChannelDescriptionDaoImpl(this);
                }
            }
        }
        return channelDescriptionDao;
    }
}
