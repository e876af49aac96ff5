/*
 * Defines the app's Room database over six entity tables at schema version 16, with one
 * process-wide instance built on first use. getInstance builds it under a class lock, and
 * buildDatabase registers step migrations from 11 up to 16, which Room chains; a version-13 file
 * runs 13 to 14, 14 to 15 and 15 to 16 in turn. A start version with no full chain, such as 10,
 * makes Room drop and recreate the tables, losing their rows.
 */
package com.heytap.accessory.fastpaircore.common.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import pairdata.BindInfo;
import pairdata.DeviceIdFilter;
import pairdata.DeviceIdFilterDao;
import pairdata.EncryptedAccountInfo;
import pairdata.EncryptedAccountInfoDao;
import pairdata.FastPairConverters;
import pairdata.LanSdpData;
import pairdata.LanSdpDataDao;
import pairdata.P2pInfoDao;
import pairdata.PairedDevice;
import pairdata.PairedDeviceDao;
import pairdata.SecretInfo;

import appcontext.AppContext;
import appcontext.AppContextProvider;

import z4.DebugLog;

/**
 * Raising version needs a matching Migration in buildDatabase, or the destructive fallback wipes
 * existing data.
 */
@Database(
    entities = {
        SecretInfo.class,
        DeviceIdFilter.class,
        PairedDevice.class,
        EncryptedAccountInfo.class,
        BindInfo.class,
        LanSdpData.class
    },
    version = 16, exportSchema = false)
@TypeConverters({FastPairConverters.class})
public abstract class CaltaVoDatabase extends RoomDatabase {

    private static final String TAG = "CaltaVoDatabase";

    // volatile so a thread that reads a non-null reference also sees the fully built database.
    private static volatile CaltaVoDatabase instance;

    // Getter names do not match their DAO types (this one returns LanSdpDataDao); choose by return
    // type.
    public abstract LanSdpDataDao getSecretDao();

    public abstract DeviceIdFilterDao getSdpDao();

    public abstract EncryptedAccountInfoDao getDeviceDao();

    public abstract P2pInfoDao getRouteDao();

    public abstract PairedDeviceDao getBindDao();

    // SQLite needs a DEFAULT for a NOT NULL added column; existing rows get 0.
    static final Migration MIGRATION_14_15 = new Migration(14, 15) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            DebugLog.info(TAG, "CaltaVoDatabase migrate from 14 to 15");
            database.execSQL("ALTER TABLE `lan_sdp_data` ADD COLUMN `is_bind_route` INTEGER NOT NULL DEFAULT(0)");
        }
    };

    // Existing paired_device rows get major -1.
    static final Migration MIGRATION_15_16 = new Migration(15, 16) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `paired_device` add COLUMN `major` INTEGER NOT NULL DEFAULT(-1)");
        }
    };

    // Clears every lan_sdp_data row and every paired_device lan_bssids value before adding the IV
    // columns, so no older data sits beside the new, empty IV columns.
    static final Migration MIGRATION_13_14 = new Migration(13, 14) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            DebugLog.info(TAG, "CaltaVoDatabase migrate from 13 to 14");
            database.execSQL("DELETE FROM `lan_sdp_data`");
            database.execSQL("ALTER TABLE `lan_sdp_data` ADD COLUMN `bssidIv` TEXT");
            database.execSQL("ALTER TABLE `lan_sdp_data` ADD COLUMN `spDeviceIdIv` TEXT");
            database.execSQL("ALTER TABLE `lan_sdp_data` ADD COLUMN `spDeviceIdHmac` BLOB");
            database.execSQL("ALTER TABLE `lan_sdp_data` ADD COLUMN `remoteDeviceIdIv` TEXT");
            database.execSQL("ALTER TABLE `lan_sdp_data` ADD COLUMN `kscAliasIv` TEXT");
            database.execSQL("ALTER TABLE `lan_sdp_data` ADD COLUMN `modelIdIv` TEXT");
            database.execSQL("ALTER TABLE `lan_sdp_data` ADD COLUMN `ip_addressIv` TEXT");

            database.execSQL("UPDATE `paired_device` SET `lan_bssids` = NULL");
            database.execSQL("ALTER TABLE `paired_device` ADD COLUMN `lan_bssidsIv` TEXT");
        }
    };

    // Recreates lan_sdp_data, dropping its rows; the columns and the unique index name must match
    // what Room expects for LanSdpData, or Room's post-migration schema check fails.
    static final Migration MIGRATION_12_13 = new Migration(12, 13) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            DebugLog.info(TAG, "CaltaVoDatabase migrate from 12 to 13");
            database.execSQL("DROP TABLE IF EXISTS `lan_sdp_data`");
            database.execSQL("CREATE TABLE  `lan_sdp_data` ("
                + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "`bssid` TEXT, "
                + "`spDeviceId` BLOB, "
                + "`remoteDeviceId` BLOB, "
                + "`kscAlias` BLOB, "
                + "`modelId` BLOB, "
                + "`ip_address` TEXT, "
                + "`deviceName` TEXT, "
                + "`nsd_app` TEXT)");
            database.execSQL("CREATE UNIQUE INDEX `index_lan_sdp_data_remoteDeviceId_spDeviceId` "
                + "ON `lan_sdp_data` (`remoteDeviceId`, `spDeviceId`)");

            database.execSQL("ALTER TABLE `paired_device`  ADD COLUMN `lan_bssids` TEXT");
        }
    };

    // Migration order here does not matter; Room picks the path from the start and end versions.
    private static CaltaVoDatabase buildDatabase(Context applicationContext) {
        return Room.databaseBuilder(AppContextProvider.wrap(applicationContext), CaltaVoDatabase.class, "a_d")
            .addMigrations(CaltaVoDatabaseMig11to12.INSTANCE)
            .addMigrations(MIGRATION_12_13)
            .addMigrations(MIGRATION_13_14)
            .addMigrations(MIGRATION_14_15)
            .addMigrations(MIGRATION_15_16)
            .fallbackToDestructiveMigration()
            .build();
    }

    // The unlocked read skips the lock once built, and the second check stops two racing threads
    // from both building.
    public static CaltaVoDatabase getInstance() {
        if (instance == null) {
            synchronized (CaltaVoDatabase.class) {
                if (instance == null) {
                    instance = buildDatabase(AppContextProvider.wrap(AppContext.getContext()));
                }
            }
        }
        return instance;
    }

    // Gives other code in this package the log tag.
    static String getTag() {
        return TAG;
    }
}
