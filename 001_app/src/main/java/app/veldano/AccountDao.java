/*
 * Declares Room queries on table s_a_i for EncryptedAccountInfo rows: load all, insert, update,
 * and delete by account key and role, whose int result counts the removed rows.
 */
package app.veldano;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.ArrayList;

@Dao
public interface AccountDao {
    @Query("SELECT * FROM s_a_i")
    public ArrayList<EncryptedAccountInfo> getAll();

    @Insert
    public abstract void insert(EncryptedAccountInfo... encryptedAccountInfos);

    @Update
    public abstract void update(EncryptedAccountInfo encryptedAccountInfo);

    /** Deletes the entries of an account with the given role. */
    @Query("DELETE FROM s_a_i WHERE account_key = :accountKey AND role = :role")
    public abstract int deleteByAccountAndRole(int role, String accountKey);
}
