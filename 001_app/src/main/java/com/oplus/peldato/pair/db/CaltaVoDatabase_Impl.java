/*
 * Builds the Room database that backs CaltaVoDatabase. The first open creates six tables and their
 * unique indexes. Every open checks the live schema against the expected one, and Room tracks
 * changes to the same six tables. Room calls createOpenHelper first. The delegate's onOpen stores
 * the connection and starts the invalidation tracker before user callbacks run. Each getter
 * creates its DAO once per database instance and hands back that same object afterwards. All DAOs
 * share this database object as their connection owner.
 */
package com.oplus.peldato.pair.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.veldano.AccountDao;
import app.veldano.DeviceAttestationInfoDao;
import app.veldano.DeviceAttestationDaoImpl;
import app.veldano.DeviceIdFilterDao;
import app.veldano.DeviceIdFilterDaoImpl;
import app.veldano.VeldaNoDataDao;
import app.veldano.VeldaNoDataDaoImpl;
import app.veldano.PairedDeviceDao;
import app.veldano.PairedDeviceDaoImpl;
import app.veldano.PairingRecordDaoImpl;

public final class CaltaVoDatabase_Impl extends CaltaVoDatabase {
    /**
     * Each volatile field caches one DAO for double-checked locking. Volatile makes the fully
     * built instance visible to threads that take the unlocked fast path. This field is filled
     * only by getPairedDeviceDao.
     */
    public volatile PairingRecordDaoImpl _accountBean;
    /**
     * Filled only by getKscInfoDao, which returns it as a DeviceIdFilterDao.
     */
    public volatile DeviceIdFilterDaoImpl _pairedDeviceDbBean;
    /**
     * Filled only by getSdpDataDao, which returns it as a PairedDeviceDao.
     */
    public volatile PairedDeviceDaoImpl _deviceIdFilterBean;
    /**
     * Filled only by getDeviceAttestationDao.
     */
    public volatile VeldaNoDataDaoImpl _deviceAttestationInfoBean;
    /**
     * Filled only by getVeldaNoDataDao, which returns it as a DeviceAttestationInfoDao.
     */
    public volatile DeviceAttestationDaoImpl _veldaNoDataBean;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The delegate is built with schema version 19 and supplies the create, drop, open and
        // validate steps that RoomOpenHelper runs. If the version stored in the file differs, Room
        // has to migrate or recreate the schema before onOpen.
        SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(19) {
            @Override
            public final void createAllTables(SupportSQLiteDatabase db) {
                // In s_a_i only id, date and role are NOT NULL. Inserting a null into date or role
                // fails, while the text columns, iv included, may hold null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `s_a_i` (`model_id` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `account_key` TEXT, `remote_device_id` TEXT, `date` INTEGER NOT NULL, `role` INTEGER NOT NULL, `iv` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `ksc_info` (`deviceId` TEXT NOT NULL, `alias` TEXT NOT NULL, `autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ksc` TEXT NOT NULL, `iv` TEXT NOT NULL, `date` INTEGER NOT NULL)");
                // A second ksc_info row with the same deviceId and alias pair breaks this unique
                // index. The insert statement's conflict clause decides whether it fails or
                // replaces the row.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ksc_info_deviceId_alias` ON `ksc_info` (`deviceId`, `alias`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `device_id_filter` (`model_id` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sp_device_id` TEXT, `remote_device_id` TEXT, `date` INTEGER NOT NULL, `role` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `paired_device` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` TEXT, `major` INTEGER NOT NULL, `model_id` TEXT, `encBleAddress` TEXT, `bleIv` TEXT, `hmacBleAddress` TEXT, `encBtAddress` TEXT, `btIv` TEXT, `hmacBtAddress` TEXT, `encWifiAddress` TEXT, `wifiIv` TEXT, `hmacWifiAddress` TEXT, `lan_bssids` TEXT, `lan_bssidsIv` TEXT)");
                // Unique on deviceId alone. SQLite treats NULLs as distinct in a unique index, so
                // several paired_device rows with a null deviceId can coexist.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_paired_device_deviceId` ON `paired_device` (`deviceId`)");
                // Most device fields here are paired with an Iv text column. is_bind_route is the
                // only NOT NULL column besides _id.
                db.execSQL("CREATE TABLE IF NOT EXISTS `lan_sdp_data` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bssid` TEXT, `bssidIv` TEXT, `spDeviceId` BLOB, `spDeviceIdIv` TEXT, `spDeviceIdHmac` BLOB, `remoteDeviceId` BLOB, `remoteDeviceIdIv` TEXT, `kscAlias` BLOB, `kscAliasIv` TEXT, `modelId` BLOB, `modelIdIv` TEXT, `ip_address` TEXT, `ip_addressIv` TEXT, `deviceName` TEXT, `nsd_app` TEXT, `is_bind_route` INTEGER NOT NULL)");
                // Both key columns are nullable BLOBs. A row with either one null does not clash
                // with any other row under this unique index.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_lan_sdp_data_remoteDeviceId_spDeviceId` ON `lan_sdp_data` (`remoteDeviceId`, `spDeviceId`)");
                // device_id is a plain primary key with no autoincrement, so this table holds at
                // most one row per device_id, and every column is NOT NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `device_attestation_info` (`device_id` TEXT NOT NULL, `alisa` TEXT NOT NULL, `attestation_data` TEXT NOT NULL, `signing_cert_entity` BLOB NOT NULL, `attestation_data_signature` BLOB NOT NULL, `public_key` BLOB NOT NULL, PRIMARY KEY(`device_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The stored identity hash must equal the first hash string passed to
                // RoomOpenHelper below. If they differ, Room refuses the file on open, so the two
                // must change together whenever the schema does.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dcbcc25ad2cc64498fee0d7592f594ab')");
            }

            @Override
            public final void dropAllTables(SupportSQLiteDatabase db) {
                // Only the six entity tables are dropped. room_master_table stays, and
                // createAllTables later overwrites its row through INSERT OR REPLACE.
                db.execSQL("DROP TABLE IF EXISTS `s_a_i`");
                db.execSQL("DROP TABLE IF EXISTS `ksc_info`");
                db.execSQL("DROP TABLE IF EXISTS `device_id_filter`");
                db.execSQL("DROP TABLE IF EXISTS `paired_device`");
                db.execSQL("DROP TABLE IF EXISTS `lan_sdp_data`");
                db.execSQL("DROP TABLE IF EXISTS `device_attestation_info`");
                // mCallbacks can be null, so each forwarding loop checks it first. The loops index
                // by position and keep registration order.
                if (CaltaVoDatabase_Impl.this.mCallbacks != null) {
                    int size = CaltaVoDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) CaltaVoDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase db) {
                // RoomOpenHelper runs createAllTables before this hook, so user onCreate callbacks
                // already see the full schema.
                if (CaltaVoDatabase_Impl.this.mCallbacks != null) {
                    int size = CaltaVoDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) CaltaVoDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase db) {
                // mDatabase must be set and the invalidation tracker set up on this connection
                // before user onOpen callbacks run. Otherwise a callback that writes would not
                // notify observers.
                CaltaVoDatabase_Impl.this.mDatabase = db;
                CaltaVoDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (CaltaVoDatabase_Impl.this.mCallbacks != null) {
                    int size = CaltaVoDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) CaltaVoDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }
            }

            @Override
            public final void onPreMigrate(SupportSQLiteDatabase db) {
                // Drops Room's FTS content-sync triggers before migration steps run.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public final void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                TableInfo _sInfo = new TableInfo("s_a_i", new HashMap<String, TableInfo.Column>(7) {
                    {
                        put("model_id", new TableInfo.Column("model_id", "TEXT", false, 0, null, 1));
                        put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                        put("account_key", new TableInfo.Column("account_key", "TEXT", false, 0, null, 1));
                        put("remote_device_id", new TableInfo.Column("remote_device_id", "TEXT", false, 0, null, 1));
                        put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
                        put("role", new TableInfo.Column("role", "INTEGER", true, 0, null, 1));
                        put("iv", new TableInfo.Column("iv", "TEXT", false, 0, null, 1));
                    }
                }, new HashSet(0), new HashSet(0));
                TableInfo _iExisting = TableInfo.read(db, "s_a_i");
                if (!_sInfo.equals(_iExisting)) {
                    // A false result makes RoomOpenHelper fail the open. The message names the
                    // table and the entity class and prints the expected and the found layout side
                    // by side for diagnosis.
                    return new RoomOpenHelper.ValidationResult(false, "s_a_i(com.oplus.peldato.pair.db.EncryptedAccountInfo).\n Expected:\n" + _sInfo + "\n Found:\n" + _iExisting);
                }
                TableInfo _c1Info = new TableInfo("ksc_info", new HashMap<String, TableInfo.Column>(6) {
                    {
                        put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, null, 1));
                        put("alias", new TableInfo.Column("alias", "TEXT", true, 0, null, 1));
                        put("autoId", new TableInfo.Column("autoId", "INTEGER", true, 1, null, 1));
                        put("ksc", new TableInfo.Column("ksc", "TEXT", true, 0, null, 1));
                        put("iv", new TableInfo.Column("iv", "TEXT", true, 0, null, 1));
                        put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
                    }
                }, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(1) {
                    {
                        // This must mirror the CREATE UNIQUE INDEX statement for ksc_info: same
                        // name, unique flag, column order deviceId then alias, and ASC on each
                        // column.
                        add(new TableInfo.Index("index_ksc_info_deviceId_alias", true, Arrays.asList("deviceId", "alias"), Arrays.asList("ASC", "ASC")));
                    }
                });
                TableInfo _c1Existing = TableInfo.read(db, "ksc_info");
                if (!_c1Info.equals(_c1Existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "ksc_info(com.oplus.peldato.pair.db.EncryptedKscInfo).\n Expected:\n" + _c1Info + "\n Found:\n" + _c1Existing);
                }
                TableInfo _c2Info = new TableInfo("device_id_filter", new HashMap<String, TableInfo.Column>(6) {
                    {
                        put("model_id", new TableInfo.Column("model_id", "TEXT", false, 0, null, 1));
                        put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                        put("sp_device_id", new TableInfo.Column("sp_device_id", "TEXT", false, 0, null, 1));
                        put("remote_device_id", new TableInfo.Column("remote_device_id", "TEXT", false, 0, null, 1));
                        put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
                        put("role", new TableInfo.Column("role", "INTEGER", true, 0, null, 1));
                    }
                }, new HashSet(0), new HashSet(0));
                TableInfo _c2Existing = TableInfo.read(db, "device_id_filter");
                if (!_c2Info.equals(_c2Existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "device_id_filter(com.oplus.peldato.pair.db.DeviceIdFilterBean).\n Expected:\n" + _c2Info + "\n Found:\n" + _c2Existing);
                }
                TableInfo _c3Info = new TableInfo("paired_device", new HashMap<String, TableInfo.Column>(15) {
                    {
                        put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                        put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, 1));
                        put("major", new TableInfo.Column("major", "INTEGER", true, 0, null, 1));
                        put("model_id", new TableInfo.Column("model_id", "TEXT", false, 0, null, 1));
                        put("encBleAddress", new TableInfo.Column("encBleAddress", "TEXT", false, 0, null, 1));
                        put("bleIv", new TableInfo.Column("bleIv", "TEXT", false, 0, null, 1));
                        put("hmacBleAddress", new TableInfo.Column("hmacBleAddress", "TEXT", false, 0, null, 1));
                        put("encBtAddress", new TableInfo.Column("encBtAddress", "TEXT", false, 0, null, 1));
                        put("btIv", new TableInfo.Column("btIv", "TEXT", false, 0, null, 1));
                        put("hmacBtAddress", new TableInfo.Column("hmacBtAddress", "TEXT", false, 0, null, 1));
                        put("encWifiAddress", new TableInfo.Column("encWifiAddress", "TEXT", false, 0, null, 1));
                        put("wifiIv", new TableInfo.Column("wifiIv", "TEXT", false, 0, null, 1));
                        put("hmacWifiAddress", new TableInfo.Column("hmacWifiAddress", "TEXT", false, 0, null, 1));
                        put("lan_bssids", new TableInfo.Column("lan_bssids", "TEXT", false, 0, null, 1));
                        put("lan_bssidsIv", new TableInfo.Column("lan_bssidsIv", "TEXT", false, 0, null, 1));
                    }
                }, new HashSet(0), new HashSet<TableInfo.Index>(1) {
                    {
                        // Must stay identical to the index created on paired_device, or validation
                        // fails even when all the columns match.
                        add(new TableInfo.Index("index_paired_device_deviceId", true, Arrays.asList("deviceId"), Arrays.asList("ASC")));
                    }
                });
                TableInfo _c3Existing = TableInfo.read(db, "paired_device");
                if (!_c3Info.equals(_c3Existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "paired_device(com.oplus.peldato.pair.db.PairedDeviceDbBean).\n Expected:\n" + _c3Info + "\n Found:\n" + _c3Existing);
                }
                TableInfo _c4Info = new TableInfo("lan_sdp_data", new HashMap<String, TableInfo.Column>(17) {
                    {
                        put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                        put("bssid", new TableInfo.Column("bssid", "TEXT", false, 0, null, 1));
                        put("bssidIv", new TableInfo.Column("bssidIv", "TEXT", false, 0, null, 1));
                        put("spDeviceId", new TableInfo.Column("spDeviceId", "BLOB", false, 0, null, 1));
                        put("spDeviceIdIv", new TableInfo.Column("spDeviceIdIv", "TEXT", false, 0, null, 1));
                        put("spDeviceIdHmac", new TableInfo.Column("spDeviceIdHmac", "BLOB", false, 0, null, 1));
                        put("remoteDeviceId", new TableInfo.Column("remoteDeviceId", "BLOB", false, 0, null, 1));
                        put("remoteDeviceIdIv", new TableInfo.Column("remoteDeviceIdIv", "TEXT", false, 0, null, 1));
                        put("kscAlias", new TableInfo.Column("kscAlias", "BLOB", false, 0, null, 1));
                        put("kscAliasIv", new TableInfo.Column("kscAliasIv", "TEXT", false, 0, null, 1));
                        put("modelId", new TableInfo.Column("modelId", "BLOB", false, 0, null, 1));
                        put("modelIdIv", new TableInfo.Column("modelIdIv", "TEXT", false, 0, null, 1));
                        put("ip_address", new TableInfo.Column("ip_address", "TEXT", false, 0, null, 1));
                        put("ip_addressIv", new TableInfo.Column("ip_addressIv", "TEXT", false, 0, null, 1));
                        put("deviceName", new TableInfo.Column("deviceName", "TEXT", false, 0, null, 1));
                        put("nsd_app", new TableInfo.Column("nsd_app", "TEXT", false, 0, null, 1));
                        put("is_bind_route", new TableInfo.Column("is_bind_route", "INTEGER", true, 0, null, 1));
                    }
                }, new HashSet(0), new HashSet<TableInfo.Index>(1) {
                    {
                        // Column order remoteDeviceId then spDeviceId matters here, because the
                        // comparison uses the listed order.
                        add(new TableInfo.Index("index_lan_sdp_data_remoteDeviceId_spDeviceId", true, Arrays.asList("remoteDeviceId", "spDeviceId"), Arrays.asList("ASC", "ASC")));
                    }
                });
                TableInfo _c4Existing = TableInfo.read(db, "lan_sdp_data");
                if (!_c4Info.equals(_c4Existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "lan_sdp_data(com.oplus.peldato.pair.db.VeldaNoDataBean).\n Expected:\n" + _c4Info + "\n Found:\n" + _c4Existing);
                }
                TableInfo _c5Info = new TableInfo("device_attestation_info", new HashMap<String, TableInfo.Column>(6) {
                    {
                        // device_id is the only column with primary-key position 1, matching
                        // PRIMARY KEY(`device_id`) in the CREATE statement.
                        put("device_id", new TableInfo.Column("device_id", "TEXT", true, 1, null, 1));
                        put("alisa", new TableInfo.Column("alisa", "TEXT", true, 0, null, 1));
                        put("attestation_data", new TableInfo.Column("attestation_data", "TEXT", true, 0, null, 1));
                        put("signing_cert_entity", new TableInfo.Column("signing_cert_entity", "BLOB", true, 0, null, 1));
                        put("attestation_data_signature", new TableInfo.Column("attestation_data_signature", "BLOB", true, 0, null, 1));
                        put("public_key", new TableInfo.Column("public_key", "BLOB", true, 0, null, 1));
                    }
                }, new HashSet(0), new HashSet(0));
                TableInfo _c5Existing = TableInfo.read(db, "device_attestation_info");
                if (!_c5Info.equals(_c5Existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "device_attestation_info(com.oplus.peldato.pair.db.DeviceAttestationInfoBean).\n Expected:\n" + _c5Info + "\n Found:\n" + _c5Existing);
                }
                // This is reached only when all six tables match. A null message marks success.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "dcbcc25ad2cc64498fee0d7592f594ab", "7c2ff31f2769d230c3b19be2f01e6dfc");
        // The helper configuration takes the context and file name from Room's configuration and
        // routes lifecycle events through _openCallback.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(_openCallback).build();
        // The factory from the configuration builds the helper. The file is opened later, on the
        // first readable or writable request, which is when the delegate's methods run.
        return databaseConfiguration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean there are no shadow tables and no views. Writes to any of the
        // six tables notify observers registered for that table.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "s_a_i", "ksc_info", "device_id_filter", "paired_device", "lan_sdp_data", "device_attestation_info");
    }

    @Override
    public final void clearAllTables() {
        // Rejects calls on the main thread unless the database was built to allow main-thread
        // queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All six DELETEs run in one transaction. If any one throws, setTransactionSuccessful
            // is skipped and endTransaction rolls back every deletion.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `s_a_i`");
            _db.execSQL("DELETE FROM `ksc_info`");
            _db.execSQL("DELETE FROM `device_id_filter`");
            _db.execSQL("DELETE FROM `paired_device`");
            _db.execSQL("DELETE FROM `lan_sdp_data`");
            _db.execSQL("DELETE FROM `device_attestation_info`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The full WAL checkpoint runs even after a failed DELETE. It moves logged pages into
            // the main file before VACUUM rebuilds it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction. If the caller already had an outer
            // transaction open, it is still active here and the VACUUM is skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are generated, so any version change must come from migrations
        // registered elsewhere or from recreating the schema.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO interface maps to an empty list, meaning none of them needs a type converter
        // supplied at build time.
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(AccountDao.class, Collections.emptyList());
        _typeConvertersMap.put(DeviceIdFilterDao.class, Collections.emptyList());
        _typeConvertersMap.put(PairedDeviceDao.class, Collections.emptyList());
        _typeConvertersMap.put(VeldaNoDataDao.class, Collections.emptyList());
        _typeConvertersMap.put(DeviceAttestationInfoDao.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final AccountDao getPairedDeviceDao() {
        PairingRecordDaoImpl accountDao;
        // This fast path reads the volatile field without locking, so calls after the first one
        // never contend for the monitor.
        if (this._accountBean != null) {
            return this._accountBean;
        }
        synchronized (this) {
            // The check is repeated under the lock because two threads can both pass the first
            // check. Only the first to enter creates the instance, and the second reuses it.
            if (this._accountBean == null) {
                this._accountBean = new PairingRecordDaoImpl(this);
            }
            // The value is copied to a local while the lock is held, so the method returns exactly
            // the instance it saw inside the synchronized block.
            accountDao = this._accountBean;
        }
        return accountDao;
    }

    @Override
    public final DeviceIdFilterDao getKscInfoDao() {
        DeviceIdFilterDaoImpl deviceIdFilterDao;
        if (this._pairedDeviceDbBean != null) {
            // Returns the cached DeviceIdFilterDaoImpl without locking once it exists.
            return this._pairedDeviceDbBean;
        }
        synchronized (this) {
            if (this._pairedDeviceDbBean == null) {
                this._pairedDeviceDbBean = new DeviceIdFilterDaoImpl(this);
            }
            deviceIdFilterDao = this._pairedDeviceDbBean;
        }
        return deviceIdFilterDao;
    }

    @Override
    public final VeldaNoDataDao getDeviceAttestationDao() {
        // Same lazy pattern: one VeldaNoDataDaoImpl per database, returned as VeldaNoDataDao.
        VeldaNoDataDaoImpl veldaNoDataDao;
        // This reads _deviceAttestationInfoBean, the field that only this getter fills.
        if (this._deviceAttestationInfoBean != null) {
            return this._deviceAttestationInfoBean;
        }
        synchronized (this) {
            if (this._deviceAttestationInfoBean == null) {
                this._deviceAttestationInfoBean = new VeldaNoDataDaoImpl(this);
            }
            veldaNoDataDao = this._deviceAttestationInfoBean;
        }
        return veldaNoDataDao;
    }

    @Override
    public final PairedDeviceDao getSdpDataDao() {
        PairedDeviceDaoImpl pairedDeviceDao;
        // The cached instance is stored in _deviceIdFilterBean, even though this getter returns a
        // PairedDeviceDao.
        if (this._deviceIdFilterBean != null) {
            return this._deviceIdFilterBean;
        }
        synchronized (this) {
            if (this._deviceIdFilterBean == null) {
                this._deviceIdFilterBean = new PairedDeviceDaoImpl(this);
            }
            pairedDeviceDao = this._deviceIdFilterBean;
        }
        return pairedDeviceDao;
    }

    @Override
    public final DeviceAttestationInfoDao getVeldaNoDataDao() {
        DeviceAttestationDaoImpl deviceAttestationInfoDao;
        if (this._veldaNoDataBean != null) {
            return this._veldaNoDataBean;
        }
        synchronized (this) {
            // The lock is on this database object, the same monitor the other four getters use, so
            // their first calls run one at a time.
            if (this._veldaNoDataBean == null) {
                this._veldaNoDataBean = new DeviceAttestationDaoImpl(this);
            }
            deviceAttestationInfoDao = this._veldaNoDataBean;
        }
        return deviceAttestationInfoDao;
    }
}
