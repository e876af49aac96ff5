package com.oplus.ocs.authenticate.data;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.auth.dao.AuthDaoImpl;
import app.auth.record.AuthRecord;

/**
 * The stored authentications of calling apps (authentication.db); AuthenticatorImpl opens it once
 * into instance.
 */
@Database(entities = {AuthRecord.class}, exportSchema = false, version = 1)
public abstract class AuthenticationDb extends RoomDatabase {

    public static volatile AuthenticationDb instance;

    public abstract AuthDaoImpl authenticationDbDao();
}
