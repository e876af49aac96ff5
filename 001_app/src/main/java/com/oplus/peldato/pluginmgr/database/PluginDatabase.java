package com.oplus.peldato.pluginmgr.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.filter.FilterInfo;
import app.filter.PluginFilterDao;

/**
 * The plugins' stored scan filters (table PluginFilterInfo), at schema version 3; older files are
 * brought up by PluginDatabaseMig1to2 and PluginDatabaseMig2to3.
 */
@Database(entities = {FilterInfo.class}, exportSchema = false, version = 3)
public abstract class PluginDatabase extends RoomDatabase {

    private static volatile PluginDatabase instance;

    public abstract PluginFilterDao getFilterInfoDao();

    public static PluginDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (PluginDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), PluginDatabase.class, "plugin_filter.db")
                            .addMigrations(PluginDatabaseMig1to2.INSTANCE, PluginDatabaseMig2to3.INSTANCE)
                            .build();
                }
            }
        }
        return instance;
    }
}
