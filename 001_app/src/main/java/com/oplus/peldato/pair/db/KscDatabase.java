/*
 * Declares a separate Room database at schema version 1 holding only KscEntity rows, with schema
 * export turned off.
 */
package com.oplus.peldato.pair.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.veldano.KscEntity;
import app.veldano.KscInfoDao;

@Database(entities = {KscEntity.class}, exportSchema = false, version = 1)
public abstract class KscDatabase extends RoomDatabase {

    public static volatile KscDatabase instance;

    // Room generates the implementation, and it reads and writes KscEntity rows.
    public abstract KscInfoDao getKscInfoDao();
}
