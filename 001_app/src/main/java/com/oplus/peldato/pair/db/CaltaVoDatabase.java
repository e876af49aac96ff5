/*
 * Defines the Room database for six entities at schema version 19 and hands out one lazily built
 * instance per process. buildDatabase opens it in device-protected storage and registers
 * migrations from 12 through 19, which Room runs in sequence when an older file is opened, so a
 * version 15 file runs 15 to 16, 16 to 17, 17 to 18 and 18 to 19. A start version with no path,
 * such as one below 12, falls back to dropping and recreating every table. The migrations are
 * built in the static initializer, which completes before any static method runs.
 */
package com.oplus.peldato.pair.db;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.inject.ContextHolder;

import app.veldano.AccountDao;
import app.veldano.DeviceAttestationInfoBean;
import app.veldano.DeviceAttestationInfoDao;
import app.veldano.DeviceIdFilter;
import app.veldano.DeviceIdFilterDao;
import app.veldano.EncryptedAccountInfo;
import app.veldano.CaltaVoTypeConverters;
import app.veldano.KscEntity;
import app.veldano.VeldaNoData;
import app.veldano.VeldaNoDataDao;
import app.veldano.PairedDevice;
import app.veldano.PairedDeviceDao;

import app.logging2.ConnectionLog;

/**
 * exportSchema = false means no schema JSON is written at build time.
 */
@Database(entities = {EncryptedAccountInfo.class, KscEntity.class, DeviceIdFilter.class, PairedDevice.class, VeldaNoData.class, DeviceAttestationInfoBean.class}, exportSchema = false, version = 19)
@TypeConverters({CaltaVoTypeConverters.class})
@SuppressLint({"DeclarationOrder"})
public abstract class CaltaVoDatabase extends RoomDatabase {
    public static final Migration MIGRATION_12_13;
    public static final Migration MIGRATION_13_14;
    public static final Migration MIGRATION_14_15;
    public static final Migration MIGRATION_15_16;
    public static final Migration MIGRATION_16_17;
    public static final Migration MIGRATION_17_18;
    public static final Migration MIGRATION_18_19;
    // volatile so the unlocked read in getInstance sees a fully constructed instance.
    public static volatile CaltaVoDatabase INSTANCE;

    // Room generates the implementations of these abstract getters.
    public abstract AccountDao getPairedDeviceDao();

    public abstract DeviceIdFilterDao getKscInfoDao();

    public abstract PairedDeviceDao getSdpDataDao();

    public abstract DeviceAttestationInfoDao getVeldaNoDataDao();

    public abstract VeldaNoDataDao getDeviceAttestationDao();

    public static CaltaVoDatabase buildDatabase() {
        // Device-protected storage keeps the file readable before the user first unlocks after
        // boot.
        Context applicationContext = ((Context) ContextHolder.contextLazy.getValue()).getApplicationContext();
        // fallbackToDestructiveMigration deletes all stored data whenever Room finds no path to
        // 19, so each new version needs its own Migration added here or existing data is wiped.
        return (CaltaVoDatabase) Room.databaseBuilder(applicationContext.createDeviceProtectedStorageContext(), CaltaVoDatabase.class, "a_d").addMigrations(MIGRATION_12_13).addMigrations(MIGRATION_13_14).addMigrations(MIGRATION_14_15).addMigrations(MIGRATION_15_16).addMigrations(MIGRATION_16_17).addMigrations(MIGRATION_17_18).addMigrations(MIGRATION_18_19).fallbackToDestructiveMigration().build();
    }

    public static CaltaVoDatabase getInstance() {
        // The unlocked check skips synchronization once built, and the second check inside the
        // lock stops two threads that both saw null from building twice.
        if (INSTANCE == null) {
            synchronized (CaltaVoDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = buildDatabase();
                }
            }
        }
        return INSTANCE;
    }

    static {
        // Room compares the migrated tables with the entity definitions and throws on a mismatch,
        // so every SQL statement below must match the entities exactly.
        final int version12 = 12;
        final int version13 = 13;
        // Recreates lan_sdp_data from scratch, dropping any rows it held, and adds a nullable
        // lan_bssids column to paired_device.
        MIGRATION_12_13 = new Migration(version12, version13) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                ConnectionLog.logConnectionWarningWithTag("CaltaVoDatabase", "CaltaVoDatabase migrate from 12 to 13 start");
                database.execSQL("DROP TABLE IF EXISTS `lan_sdp_data`");
                database.execSQL("CREATE TABLE  `lan_sdp_data` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bssid` TEXT, `spDeviceId` BLOB, `remoteDeviceId` BLOB, `kscAlias` BLOB, `modelId` BLOB, `ip_address` TEXT, `deviceName` TEXT, `nsd_app` TEXT)");
                // The unique index permits only one row per (remoteDeviceId, spDeviceId) pair.
                database.execSQL("CREATE UNIQUE INDEX `index_lan_sdp_data_remoteDeviceId_spDeviceId` ON `lan_sdp_data` (`remoteDeviceId`, `spDeviceId`)");
                database.execSQL("ALTER TABLE `paired_device`  ADD COLUMN `lan_bssids` TEXT");
                ConnectionLog.logConnectionWarningWithTag("CaltaVoDatabase", "CaltaVoDatabase migrate from 12 to 13 end");
            }
        };
        final int version14 = 14;
        MIGRATION_13_14 = new Migration(version13, version14) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                ConnectionLog.logConnectionWarningWithTag("CaltaVoDatabase", "CaltaVoDatabase migrate from 13 to 14 start");
                // All lan_sdp_data rows are deleted and every lan_bssids value nulled before the
                // Iv columns appear, so no surviving data sits beside empty Iv columns.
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
                ConnectionLog.logConnectionWarningWithTag("CaltaVoDatabase", "CaltaVoDatabase migrate from 13 to 14 end");
            }
        };
        final int version15 = 15;
        MIGRATION_14_15 = new Migration(version14, version15) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                ConnectionLog.logConnectionWarningWithTag("CaltaVoDatabase", "CaltaVoDatabase migrate from 14 to 15 start");
                // SQLite requires a default for a NOT NULL column added by ALTER TABLE; existing
                // rows get 0.
                database.execSQL("ALTER TABLE `lan_sdp_data` ADD COLUMN `is_bind_route` INTEGER NOT NULL DEFAULT(0)");
                ConnectionLog.logConnectionWarningWithTag("CaltaVoDatabase", "CaltaVoDatabase migrate from 14 to 15 end");
            }
        };
        final int version16 = 16;
        MIGRATION_15_16 = new Migration(version15, version16) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
                ConnectionLog.logConnectionWarningWithTag("CaltaVoDatabase", "CaltaVoDatabase migrate from 15 to 16 start");
                // Existing paired_device rows get -1 in major.
                database.execSQL("ALTER TABLE `paired_device` add COLUMN `major` INTEGER NOT NULL DEFAULT(-1)");
                ConnectionLog.logConnectionWarningWithTag("CaltaVoDatabase", "CaltaVoDatabase migrate from 15 to 16 end");
            }
        };
        final int version17 = 17;
        MIGRATION_16_17 = new Migration(version16, version17) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                ConnectionLog.logConnectionWarningWithTag("CaltaVoDatabase", "CaltaVoDatabase migrate from 16 to 17 start");
                // IF NOT EXISTS leaves an already present table untouched instead of failing.
                database.execSQL("CREATE TABLE IF NOT EXISTS `device_attestation_info` (`device_id` TEXT PRIMARY KEY NOT NULL,  `alisa` TEXT NOT NULL,  `attestation_data` TEXT NOT NULL,  `signing_cert_entity` BLOB NOT NULL,  `attestation_data_signature` BLOB NOT NULL,  `public_key` BLOB NOT NULL)");
                ConnectionLog.logConnectionWarningWithTag("CaltaVoDatabase", "CaltaVoDatabase migrate from 16 to 17 end");
            }
        };
        MIGRATION_17_18 = new Migration(version17, 18) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                ConnectionLog.logConnectionWarningWithTag("CaltaVoDatabase", "CaltaVoDatabase migrate from 17 to 18 start");
                // model_id is nullable, so existing rows read as NULL.
                database.execSQL("ALTER TABLE `paired_device` ADD COLUMN `model_id` TEXT");
                ConnectionLog.logConnectionWarningWithTag("CaltaVoDatabase", "CaltaVoDatabase migrate from 17 to 18 end");
            }
        };
        MIGRATION_18_19 = new Migration(18, 19) {
            @Override
            public void migrate(@NonNull SupportSQLiteDatabase database) {
                ConnectionLog.logConnectionWarningWithTag("CaltaVoDatabase", "CaltaVoDatabase migrate from 18 to 19 start");
                // ksc_info is dropped and rebuilt rather than altered, discarding every stored
                // row; autoId becomes the integer primary key and the unique index permits one row
                // per (deviceId, alias).
                database.execSQL("DROP TABLE IF EXISTS `ksc_info`");
                database.execSQL("CREATE TABLE ksc_info (`deviceId` TEXT NOT NULL, `alias` TEXT NOT NULL, `autoId` INTEGER PRIMARY KEY NOT NULL, `ksc` TEXT NOT NULL, `iv` TEXT NOT NULL, `date` INTEGER NOT NULL)");
                database.execSQL("CREATE UNIQUE INDEX `index_ksc_info_deviceId_alias` ON `ksc_info` (`deviceId`, `alias`)");
                ConnectionLog.logConnectionWarningWithTag("CaltaVoDatabase", "CaltaVoDatabase migrate from 18 to 19 end");
            }
        };
    }
}
