package app.auth.dao;

import androidx.room.RoomDatabase;

/**
 * Access to the authentication records; AuthenticatorImpl queries them through the database it
 * holds.
 */
public final class AuthDaoImpl {
    public final RoomDatabase database;

    public AuthDaoImpl(RoomDatabase database) {
        this.database = database;
    }
}
