/*
 * Reads the signed-in account from the user-center content provider with two queries on
 * ACCOUNT_URI, both using the selection from queryAccountCondition: one for account name and auth
 * token, one for profile fields. defaultIpcHandle fills a single IpcAccountEntity from the first
 * row of each cursor, using a ContentProviderClient when one can be acquired and the context's
 * ContentResolver otherwise. It then closes every handle and returns null when no auth token was
 * found. constructByCursor returns null, so the work happens in defaultIpcHandle.
 */
package com.heytap.usercenter.accountsdk.agent;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.heytap.usercenter.accountsdk.AcLogHelper;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;
import com.platform.usercenter.basic.annotation.Keep;

import appcontext.AppContextHolder;
import logging.Logger2;

/**
 * 获取账户所有信息
 */
@Keep
public class AccountAgentV80100 extends AcLogHelper {
    private static final String TAG = "AccountAgentV80100";
    /**
     * 查询Token的字段
     */
    private final String[] queryTokenFields = {"accountName", "authToken"};
    /**
     * 查询用户信息的字段
     */
    private final String[] queryUserFields = {"showUserName", "isNeed2Bind", "isNameModified", "ssoid", "avatar", "country"};


    /**
     * 切割Cursor取Token信息
     */
    private void transCursorByToken(Cursor cursor, @NonNull IpcAccountEntity data) {
        // Only the first row is read. A null or empty cursor leaves data untouched, so its fields
        // keep their prior values.
        if (cursor != null && cursor.getCount() >= 1) {
            cursor.moveToFirst();
            data.accountName = cursor.getString(cursor.getColumnIndex(queryTokenFields[0]));
            data.authToken = cursor.getString(cursor.getColumnIndex(queryTokenFields[1]));
        }
    }

    /**
     * 切割Cursor取用户信息
     */
    private void transCursorByUserInfo(Cursor cursor, @NonNull IpcAccountEntity data) {
        if (cursor != null && cursor.getCount() >= 1) {
            cursor.moveToFirst();
            data.showUserName = cursor.getString(cursor.getColumnIndex(queryUserFields[0]));
            // Flags arrive as ints, and only exactly 1 becomes true; 0 or any other value reads as
            // false.
            data.isNeed2Bind = cursor.getInt(cursor.getColumnIndex(queryUserFields[1])) == 1;
            data.isNameModified = cursor.getInt(cursor.getColumnIndex(queryUserFields[2])) == 1;
            data.ssoid = cursor.getString(cursor.getColumnIndex(queryUserFields[3]));
            data.avatar = cursor.getString(cursor.getColumnIndex(queryUserFields[4]));
            data.country = cursor.getString(cursor.getColumnIndex(queryUserFields[5]));
        }
    }

    @Override
    public String[] queryProjection() {
        // Gives the token columns, not the user-info columns.
        return queryTokenFields;
    }

    @Override
    public String queryAccountCondition() {
        // With projection names a and b this yields "(a is not null) AND (b is not null)", so rows
        // missing either value are skipped.
        return "(" + ACCOUNT_PROJECTION[0] + " is not null)" +
                " AND " + "(" + ACCOUNT_PROJECTION[1] + " is not null)";
    }

    @Override
    public String name() {
        return TAG;
    }

    @Override
    public IpcAccountEntity constructByCursor(Cursor cursor) {
        return null;
    }

    @Override
    public IpcAccountEntity defaultIpcHandle(@NonNull String versionName) {
        ContentProviderClient providerClient = null;
        Cursor cursor1 = null;
        Cursor cursor2 = null;
        IpcAccountEntity data = new IpcAccountEntity();
        Context context = AppContextHolder.appContext;
        try {
            // A null client sends both queries through the context's ContentResolver instead.
            providerClient = acquireContentProviderClient(context);
            if (providerClient != null) {
                cursor1 = providerClient.query(
                        ACCOUNT_URI, queryTokenFields,
                        queryAccountCondition(), null, null);
                transCursorByToken(cursor1, data);

                cursor2 = providerClient.query(
                        ACCOUNT_URI, queryUserFields,
                        queryAccountCondition(), null, null);
            } else {
                cursor1 = context.getContentResolver().query(ACCOUNT_URI, queryTokenFields, queryAccountCondition(), null, null);
                data = new IpcAccountEntity();
                transCursorByToken(cursor1, data);

                cursor2 = context.getContentResolver().query(
                        ACCOUNT_URI, queryUserFields,
                        queryAccountCondition(), null, null);
            }
            // Runs after either branch, so profile fields merge into the same entity that holds
            // the token.
            transCursorByUserInfo(cursor2, data);
        } catch (Exception e) {
            Logger2.e("userCenterIpc", name() + " constructByCursor err = " + e.getMessage());
        } finally {
            // Each cursor is closed in its own try, so a failure closing cursor1 still lets
            // cursor2 and the client be closed.
            if (cursor1 != null) {
                try {
                    cursor1.close();
                } catch (Exception e) {
                    Logger2.e("userCenterIpc", name() + "cursor1 constructByCursor err2 = " + e.getMessage());
                }
            }
            if (cursor2 != null) {
                try {
                    cursor2.close();
                } catch (Exception e) {
                    Logger2.e("userCenterIpc", name() + "cursor2 constructByCursor err2 = " + e.getMessage());
                }
            }
            if (providerClient != null) {
                providerClient.close();
            }
        }

        // An empty or missing token means no usable account: if the token cursor had no rows,
        // authToken stays null and null is returned even when profile fields were read.
        if (TextUtils.isEmpty(data.authToken)) {
            data = null;
        }

        // Logs true when the result is null.
        Logger2.i("userCenterIpc", this.name() + " constructByCursor = " + (data == null));
        return data;
    }
}
