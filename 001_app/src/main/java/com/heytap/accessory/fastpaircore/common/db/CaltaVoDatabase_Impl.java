/*
 * Defines the schema of an encrypted local SQLite store for paired-device data, opened through
 * Room, and hands out one data-access object per entity group. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates, drops, opens and validates six tables; Room calls it once
 * when the database is first used. createInvalidationTracker lists the same six tables so that
 * observers are told when their rows change. clearAllTables empties every table in one transaction
 * and then compacts the file. The five getters lazily build each DAO on first request and return
 * that same instance afterwards, all bound to this database object.
 */
package com.heytap.accessory.fastpaircore.common.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import b4.DeviceIdFilterDao;
import b4.DeviceIdFilterDaoImpl;
import b4.EncryptedAccountInfoDao;
import b4.EncryptedAccountInfoDaoImpl;
import b4.VeldaNoDataDao;
import b4.VeldaNoDataDaoImpl;
import b4.P2pInfoDao;
import b4.P2pInfoDaoImpl;
import b4.PairedDeviceDao;
import b4.PairedDeviceDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database class whose table list, CREATE statements, validation expectations,
 * invalidation list and delete list must all name the same six tables; adding a table means
 * editing every one of those places together.
 */
public final class CaltaVoDatabase_Impl extends CaltaVoDatabase {
    /**
     * Each DAO field is volatile so the double-checked locking in its getter is correct: a thread
     * that reads a non-null value without the lock sees a fully constructed object.
     */
    private volatile DeviceIdFilterDao deviceIdFilterDao;

    private volatile EncryptedAccountInfoDao accountInfoDao;

    private volatile VeldaNoDataDao veldaNoDataDao;

    private volatile P2pInfoDao p2pInfoDao;

    private volatile PairedDeviceDao pairedDeviceDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The integer given to the delegate is the schema version Room stores in the file.
        // RoomOpenHelper compares it with the version on disk to decide between creating,
        // migrating or opening as is.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(16) {

            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every table uses an INTEGER PRIMARY KEY AUTOINCREMENT id, so SQLite assigns ids
                // itself and never reuses an id of a deleted row. In each table only the id and
                // the INTEGER NOT NULL columns reject nulls.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `s_a_i` (`model_id` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `account_key` TEXT, `remote_device_id` TEXT, `date` INTEGER NOT NULL, `role` INTEGER NOT NULL, `iv` TEXT)");
                // Holds a ksc value with its own iv per device and alias, plus a date.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ksc_info` (`deviceId` TEXT, `alias` TEXT, `autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ksc` TEXT, `iv` TEXT, `date` INTEGER NOT NULL)");
                // The unique index allows at most one row per (deviceId, alias) pair. A second
                // insert with the same pair fails unless the DAO statement states a conflict
                // strategy. Rows whose deviceId or alias is NULL do not collide, because SQLite
                // treats NULLs as distinct in unique indexes.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ksc_info_deviceId_alias` ON `ksc_info` (`deviceId`, `alias`)");
                // Each stored address (BLE, classic Bluetooth, Wi-Fi) occupies three columns:
                // encrypted value, iv and hmac. The BSSID list keeps only a value and an iv.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `paired_device` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` TEXT, `major` INTEGER NOT NULL, `encBleAddress` TEXT, `bleIv` TEXT, `hmacBleAddress` TEXT, `encBtAddress` TEXT, `btIv` TEXT, `hmacBtAddress` TEXT, `encWifiAddress` TEXT, `wifiIv` TEXT, `hmacWifiAddress` TEXT, `lan_bssids` TEXT, `lan_bssidsIv` TEXT)");
                // At most one paired_device row per non-null deviceId.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_paired_device_deviceId` ON `paired_device` (`deviceId`)");
                // Same id, date and role layout as s_a_i, but it has no iv column and no index, so
                // duplicate device pairs are allowed here.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `device_id_filter` (`model_id` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sp_device_id` TEXT, `remote_device_id` TEXT, `date` INTEGER NOT NULL, `role` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `p2p_info` (`autoId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ssid` TEXT, `passwd` TEXT, `iv` TEXT, `freq` INTEGER NOT NULL, `deviceId` TEXT, `modelId` TEXT)");
                // At most one p2p_info row per (deviceId, ssid) pair.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_p2p_info_deviceId_ssid` ON `p2p_info` (`deviceId`, `ssid`)");
                // Mixes BLOB columns for the identifiers with TEXT iv columns. is_bind_route is
                // NOT NULL, so every insert must supply it.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `lan_sdp_data` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bssid` TEXT, `bssidIv` TEXT, `spDeviceId` BLOB, `spDeviceIdIv` TEXT, `spDeviceIdHmac` BLOB, `remoteDeviceId` BLOB, `remoteDeviceIdIv` TEXT, `kscAlias` BLOB, `kscAliasIv` TEXT, `modelId` BLOB, `modelIdIv` TEXT, `ip_address` TEXT, `ip_addressIv` TEXT, `deviceName` TEXT, `nsd_app` TEXT, `is_bind_route` INTEGER NOT NULL)");
                // The unique key spans two BLOB columns, so rows match only when both byte
                // sequences are identical.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_lan_sdp_data_remoteDeviceId_spDeviceId` ON `lan_sdp_data` (`remoteDeviceId`, `spDeviceId`)");
                // Room keeps its own master table that records the schema identity hash of the
                // file.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash literal must equal the first hash passed to RoomOpenHelper below. Room
                // checks the stored value against it on open, and a difference causes the open to
                // fail instead of using a schema it does not recognise.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b037c03921bebf218fdc658f7226887')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops all six tables, used when Room rebuilds the file instead of migrating it.
                // Any data in them is lost before callbacks are told.
                _db.execSQL("DROP TABLE IF EXISTS `s_a_i`");
                _db.execSQL("DROP TABLE IF EXISTS `ksc_info`");
                _db.execSQL("DROP TABLE IF EXISTS `paired_device`");
                _db.execSQL("DROP TABLE IF EXISTS `device_id_filter`");
                _db.execSQL("DROP TABLE IF EXISTS `p2p_info`");
                _db.execSQL("DROP TABLE IF EXISTS `lan_sdp_data`");
                // mCallbacks stays null when no callback was registered, so it is checked before
                // the loop. The size is read once, before iterating.
                if (mCallbacks != null) {
                    final int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Runs only after createAllTables on a brand-new file, so registered callbacks can
                // seed data into tables that already exist.
                if (mCallbacks != null) {
                    final int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the invalidation tracker is initialised and before
                // callbacks run, so both of them already find the open database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    final int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes Room's FTS sync triggers before a migration runs. The schema here
                // declares no FTS tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Nothing needs to happen after migration for this schema.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Checks, in table order, that the schema on disk matches the expected one. It returns
            // failure with an Expected and Found description at the first table that differs, so
            // later tables are not checked in that pass.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(
                    SupportSQLiteDatabase _db) {
                // Column arguments are name, declared type, not-null flag, primary-key position (1
                // for the id, 0 for the rest) and default value. They must match the CREATE
                // statement above column by column, or validation fails on a freshly created file.
                final HashMap<String, TableInfo.Column> _columnsS_a_i = new HashMap<String, TableInfo.Column>(7);
                _columnsS_a_i.put("model_id", new TableInfo.Column("model_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsS_a_i.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsS_a_i.put("account_key", new TableInfo.Column("account_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsS_a_i.put("remote_device_id", new TableInfo.Column("remote_device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsS_a_i.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsS_a_i.put("role", new TableInfo.Column("role", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsS_a_i.put("iv", new TableInfo.Column("iv", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // No foreign keys and no indexes for this table, so the table read from disk must
                // have none either.
                final HashSet<TableInfo.ForeignKey> _foreignKeysS_a_i = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesS_a_i = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoS_a_i = new TableInfo("s_a_i", _columnsS_a_i, _foreignKeysS_a_i, _indicesS_a_i);
                // TableInfo.read builds the actual description from SQLite's table metadata.
                // equals compares columns, foreign keys and indexes.
                final TableInfo _existingS_a_i = TableInfo.read(_db, "s_a_i");
                if (! _infoS_a_i.equals(_existingS_a_i)) {
                    // The message names the table and its entity class so the failure can be
                    // traced to the entity that changed.
                    return new RoomOpenHelper.ValidationResult(false, "s_a_i(com.heytap.accessory.fastpaircore.common.db.EncryptedAccountInfo).\n"
                            + " Expected:\n" + _infoS_a_i + "\n"
                            + " Found:\n" + _existingS_a_i);
                }
                // Six columns, matching the ksc_info CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsKsc_info = new HashMap<String, TableInfo.Column>(6);
                _columnsKsc_info.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsKsc_info.put("alias", new TableInfo.Column("alias", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsKsc_info.put("autoId", new TableInfo.Column("autoId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsKsc_info.put("ksc", new TableInfo.Column("ksc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsKsc_info.put("iv", new TableInfo.Column("iv", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsKsc_info.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysKsc_info = new HashSet<TableInfo.ForeignKey>(0);
                // An index is compared by name, uniqueness and ordered column list. Renaming the
                // index in createAllTables alone would therefore fail validation.
                final HashSet<TableInfo.Index> _indicesKsc_info = new HashSet<TableInfo.Index>(1);
                _indicesKsc_info.add(new TableInfo.Index("index_ksc_info_deviceId_alias", true, Arrays.asList("deviceId", "alias")));
                final TableInfo _infoKsc_info = new TableInfo("ksc_info", _columnsKsc_info, _foreignKeysKsc_info, _indicesKsc_info);
                final TableInfo _existingKsc_info = TableInfo.read(_db, "ksc_info");
                if (! _infoKsc_info.equals(_existingKsc_info)) {
                    return new RoomOpenHelper.ValidationResult(false, "ksc_info(com.heytap.accessory.fastpaircore.common.db.EncryptedKscInfo).\n"
                            + " Expected:\n" + _infoKsc_info + "\n"
                            + " Found:\n" + _existingKsc_info);
                }
                // Fourteen columns. Only _id and major are not null, matching the CREATE
                // statement.
                final HashMap<String, TableInfo.Column> _columnsPaired_device = new HashMap<String, TableInfo.Column>(14);
                _columnsPaired_device.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaired_device.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaired_device.put("major", new TableInfo.Column("major", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaired_device.put("encBleAddress", new TableInfo.Column("encBleAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaired_device.put("bleIv", new TableInfo.Column("bleIv", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaired_device.put("hmacBleAddress", new TableInfo.Column("hmacBleAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaired_device.put("encBtAddress", new TableInfo.Column("encBtAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaired_device.put("btIv", new TableInfo.Column("btIv", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaired_device.put("hmacBtAddress", new TableInfo.Column("hmacBtAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaired_device.put("encWifiAddress", new TableInfo.Column("encWifiAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaired_device.put("wifiIv", new TableInfo.Column("wifiIv", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaired_device.put("hmacWifiAddress", new TableInfo.Column("hmacWifiAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaired_device.put("lan_bssids", new TableInfo.Column("lan_bssids", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPaired_device.put("lan_bssidsIv", new TableInfo.Column("lan_bssidsIv", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPaired_device = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPaired_device = new HashSet<TableInfo.Index>(1);
                // Expected counterpart of index_paired_device_deviceId: unique over deviceId
                // alone.
                _indicesPaired_device.add(new TableInfo.Index("index_paired_device_deviceId", true, Arrays.asList("deviceId")));
                final TableInfo _infoPaired_device = new TableInfo("paired_device", _columnsPaired_device, _foreignKeysPaired_device, _indicesPaired_device);
                final TableInfo _existingPaired_device = TableInfo.read(_db, "paired_device");
                if (! _infoPaired_device.equals(_existingPaired_device)) {
                    return new RoomOpenHelper.ValidationResult(false, "paired_device(com.heytap.accessory.fastpaircore.common.db.PairedDeviceDbBean).\n"
                            + " Expected:\n" + _infoPaired_device + "\n"
                            + " Found:\n" + _existingPaired_device);
                }
                // Six columns and no index, matching the device_id_filter CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsDevice_id_filter = new HashMap<String, TableInfo.Column>(6);
                _columnsDevice_id_filter.put("model_id", new TableInfo.Column("model_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevice_id_filter.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevice_id_filter.put("sp_device_id", new TableInfo.Column("sp_device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevice_id_filter.put("remote_device_id", new TableInfo.Column("remote_device_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevice_id_filter.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDevice_id_filter.put("role", new TableInfo.Column("role", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDevice_id_filter = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDevice_id_filter = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDevice_id_filter = new TableInfo("device_id_filter", _columnsDevice_id_filter, _foreignKeysDevice_id_filter, _indicesDevice_id_filter);
                final TableInfo _existingDevice_id_filter = TableInfo.read(_db, "device_id_filter");
                if (! _infoDevice_id_filter.equals(_existingDevice_id_filter)) {
                    return new RoomOpenHelper.ValidationResult(false, "device_id_filter(com.heytap.accessory.fastpaircore.common.db.DeviceIdFilterBean).\n"
                            + " Expected:\n" + _infoDevice_id_filter + "\n"
                            + " Found:\n" + _existingDevice_id_filter);
                }
                // Seven columns. freq is the only non-null column besides autoId.
                final HashMap<String, TableInfo.Column> _columnsP2p_info = new HashMap<String, TableInfo.Column>(7);
                _columnsP2p_info.put("autoId", new TableInfo.Column("autoId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsP2p_info.put("ssid", new TableInfo.Column("ssid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsP2p_info.put("passwd", new TableInfo.Column("passwd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsP2p_info.put("iv", new TableInfo.Column("iv", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsP2p_info.put("freq", new TableInfo.Column("freq", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsP2p_info.put("deviceId", new TableInfo.Column("deviceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsP2p_info.put("modelId", new TableInfo.Column("modelId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysP2p_info = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesP2p_info = new HashSet<TableInfo.Index>(1);
                // Expected counterpart of the unique (deviceId, ssid) index on p2p_info.
                _indicesP2p_info.add(new TableInfo.Index("index_p2p_info_deviceId_ssid", true, Arrays.asList("deviceId", "ssid")));
                final TableInfo _infoP2p_info = new TableInfo("p2p_info", _columnsP2p_info, _foreignKeysP2p_info, _indicesP2p_info);
                final TableInfo _existingP2p_info = TableInfo.read(_db, "p2p_info");
                if (! _infoP2p_info.equals(_existingP2p_info)) {
                    return new RoomOpenHelper.ValidationResult(false, "p2p_info(com.heytap.accessory.fastpaircore.common.db.EncryptedP2pInfo).\n"
                            + " Expected:\n" + _infoP2p_info + "\n"
                            + " Found:\n" + _existingP2p_info);
                }
                // Seventeen columns. The declared types must read BLOB or TEXT exactly as in the
                // CREATE statement for the comparison to succeed.
                final HashMap<String, TableInfo.Column> _columnsLan_sdp_data = new HashMap<String, TableInfo.Column>(17);
                _columnsLan_sdp_data.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLan_sdp_data.put("bssid", new TableInfo.Column("bssid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLan_sdp_data.put("bssidIv", new TableInfo.Column("bssidIv", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLan_sdp_data.put("spDeviceId", new TableInfo.Column("spDeviceId", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLan_sdp_data.put("spDeviceIdIv", new TableInfo.Column("spDeviceIdIv", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLan_sdp_data.put("spDeviceIdHmac", new TableInfo.Column("spDeviceIdHmac", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLan_sdp_data.put("remoteDeviceId", new TableInfo.Column("remoteDeviceId", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLan_sdp_data.put("remoteDeviceIdIv", new TableInfo.Column("remoteDeviceIdIv", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLan_sdp_data.put("kscAlias", new TableInfo.Column("kscAlias", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLan_sdp_data.put("kscAliasIv", new TableInfo.Column("kscAliasIv", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLan_sdp_data.put("modelId", new TableInfo.Column("modelId", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLan_sdp_data.put("modelIdIv", new TableInfo.Column("modelIdIv", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLan_sdp_data.put("ip_address", new TableInfo.Column("ip_address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLan_sdp_data.put("ip_addressIv", new TableInfo.Column("ip_addressIv", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLan_sdp_data.put("deviceName", new TableInfo.Column("deviceName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLan_sdp_data.put("nsd_app", new TableInfo.Column("nsd_app", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLan_sdp_data.put("is_bind_route", new TableInfo.Column("is_bind_route", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysLan_sdp_data = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesLan_sdp_data = new HashSet<TableInfo.Index>(1);
                // Column order matters: remoteDeviceId comes first, then spDeviceId, as in the
                // CREATE INDEX statement.
                _indicesLan_sdp_data.add(new TableInfo.Index("index_lan_sdp_data_remoteDeviceId_spDeviceId", true, Arrays.asList("remoteDeviceId", "spDeviceId")));
                final TableInfo _infoLan_sdp_data = new TableInfo("lan_sdp_data", _columnsLan_sdp_data, _foreignKeysLan_sdp_data, _indicesLan_sdp_data);
                final TableInfo _existingLan_sdp_data = TableInfo.read(_db, "lan_sdp_data");
                if (! _infoLan_sdp_data.equals(_existingLan_sdp_data)) {
                    // This table's message names VeldaNoDataBean, the entity behind lan_sdp_data.
                    return new RoomOpenHelper.ValidationResult(false, "lan_sdp_data(com.heytap.accessory.fastpaircore.common.db.VeldaNoDataBean).\n"
                            + " Expected:\n" + _infoLan_sdp_data + "\n"
                            + " Found:\n" + _existingLan_sdp_data);
                }
                // Reached only when all six tables matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5b037c03921bebf218fdc658f7226887", "30fdd434e6548f9909dfb9fa6d2e9839");
        // The helper configuration takes the context and file name from Room's configuration, and
        // registers the RoomOpenHelper as the SQLite lifecycle callback.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openHelper)
                .build();
        // The factory chosen in Room's configuration builds the actual helper, so the SQLite
        // backend can be swapped without changes here.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No FTS shadow tables and no views, so both maps are empty. The six names after them are
        // the tables whose writes notify observers.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "s_a_i","ksc_info","paired_device","device_id_filter","p2p_info","lan_sdp_data");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the deletes and VACUUM below can block
        // for a long time.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All six deletes share one transaction, so either every table is emptied or, if a
            // statement throws, none is. DELETE does not reset AUTOINCREMENT counters, so new rows
            // keep numbering after the highest id ever used.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `s_a_i`");
            _db.execSQL("DELETE FROM `ksc_info`");
            _db.execSQL("DELETE FROM `paired_device`");
            _db.execSQL("DELETE FROM `device_id_filter`");
            _db.execSQL("DELETE FROM `p2p_info`");
            _db.execSQL("DELETE FROM `lan_sdp_data`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs in finally so the transaction is always closed. Without
            // setTransactionSuccessful it rolls back.
            super.endTransaction();
            // A full WAL checkpoint writes logged changes into the main file before it is
            // compacted. The cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when the caller holds an
            // outer one. The file then keeps its size until a later clear.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Returns the single DeviceIdFilterDaoImpl for this database. The unlocked read makes repeat
     * calls cheap; the second null check inside the lock keeps two threads racing on the first
     * call from each building an instance.
     */
    @Override
    public DeviceIdFilterDao getSdpDao() {
        if (deviceIdFilterDao != null) {
            return deviceIdFilterDao;
        } else {
            synchronized(this) {
                if(deviceIdFilterDao == null) {
                    deviceIdFilterDao = new DeviceIdFilterDaoImpl(this);
                }
                return deviceIdFilterDao;
            }
        }
    }

    /**
     * Same lazy single-instance pattern, here for EncryptedAccountInfoDao, the DAO of the s_a_i
     * table's entity.
     */
    @Override
    public EncryptedAccountInfoDao getDeviceDao() {
        if (accountInfoDao != null) {
            return accountInfoDao;
        } else {
            synchronized(this) {
                if(accountInfoDao == null) {
                    accountInfoDao = new EncryptedAccountInfoDaoImpl(this);
                }
                return accountInfoDao;
            }
        }
    }

    /**
     * Same pattern for VeldaNoDataDao. All getters lock on this object, so first calls to
     * different getters wait on one another briefly.
     */
    @Override
    public VeldaNoDataDao getSecretDao() {
        if (veldaNoDataDao != null) {
            return veldaNoDataDao;
        } else {
            synchronized(this) {
                if(veldaNoDataDao == null) {
                    veldaNoDataDao = new VeldaNoDataDaoImpl(this);
                }
                return veldaNoDataDao;
            }
        }
    }

    /**
     * Same pattern for P2pInfoDao, built with this database as its argument.
     */
    @Override
    public P2pInfoDao getRouteDao() {
        if (p2pInfoDao != null) {
            return p2pInfoDao;
        } else {
            synchronized(this) {
                if(p2pInfoDao == null) {
                    p2pInfoDao = new P2pInfoDaoImpl(this);
                }
                return p2pInfoDao;
            }
        }
    }

    /**
     * Same pattern for PairedDeviceDao. Once set, the field is never reset, so every later call
     * returns the same object.
     */
    @Override
    public PairedDeviceDao getBindDao() {
        if (pairedDeviceDao != null) {
            return pairedDeviceDao;
        } else {
            synchronized(this) {
                if(pairedDeviceDao == null) {
                    pairedDeviceDao = new PairedDeviceDaoImpl(this);
                }
                return pairedDeviceDao;
            }
        }
    }
}
