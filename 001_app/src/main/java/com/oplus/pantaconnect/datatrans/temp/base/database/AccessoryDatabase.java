package com.oplus.pantaconnect.datatrans.temp.base.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import appcontext.AppContext;
import device.db.ChannelDescription;
import device.db.ChannelDescriptionDao;
import device.db.DeviceDao;
import device.db.DeviceEntity;
import device.db.ServiceDescriptionDao;
import device.db.ServiceDescriptionEntity;

/**
 * The framework's store of known devices, their services and the services' channels
 * (Accessory.db, in device-protected storage so that it can be read before the first unlock), at
 * schema version 6; version 5 files are brought up by AccessoryDatabaseMig5to6.
 */
@Database(entities = {DeviceEntity.class, ServiceDescriptionEntity.class, ChannelDescription.class},
        exportSchema = false, version = 6)
public abstract class AccessoryDatabase extends RoomDatabase {
    private static volatile AccessoryDatabase instance;

    public abstract DeviceDao deviceDao();

    public abstract ServiceDescriptionDao serviceDescriptionDao();

    public abstract ChannelDescriptionDao channelDescriptionDao();

    public static AccessoryDatabase getInstance() {
        if (instance == null) {
            synchronized (AccessoryDatabase.class) {
                if (instance == null) {
                    Context context = AppContext.getContext().createDeviceProtectedStorageContext();
                    instance = Room.databaseBuilder(context, AccessoryDatabase.class, "Accessory.db")
                            .addMigrations(AccessoryDatabaseMig5to6.INSTANCE)
                            .build();
                }
            }
        }
        return instance;
    }
}
