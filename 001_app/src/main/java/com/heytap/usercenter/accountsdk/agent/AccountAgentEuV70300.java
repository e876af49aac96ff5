package com.heytap.usercenter.accountsdk.agent;

import app.codec.CommonUtils;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;
import com.platform.usercenter.basic.annotation.Keep;

import logging.Logger2;

/**
 * Description 欧洲版本7.3.0
 */
@Keep
public class AccountAgentEuV70300 extends AccountAgentV574 {
    private static final String TAG = "AccountAgentEuV70300";
    private final String[] queryTokenFields;
    private final String[] queryUserFields;

    public AccountAgentEuV70300() {
        // Order matters: transCursorByToken reads index 0 as accountName and index 1 as authToken.
        String[] querytokenFields = {"accountName", "authToken"};
        // transCursorByUserInfo reads positions 0 to 5 in this order, so reordering them swaps
        // entity fields.
        String[] queryFields2 = {
                "showUserName",
                "isNeed2Bind",
                "isNameModified",
                "ssoid",
                "avatar",
                "country",
        };

        int index = 0;
        queryTokenFields = new String[querytokenFields.length];
        for (String field : querytokenFields) {
            queryTokenFields[index] = field;
            index++;
        }
        index = 0;
        queryUserFields = new String[queryFields2.length];
        for (String field : queryFields2) {
            queryUserFields[index] = field;
            index++;
        }
    }

    /**
     * 这两个转换方法是专门给欧洲业务的7.3.0版本使用的
     */
    private void transCursorByToken(Cursor cursor, @NonNull IpcAccountEntity entity) {
        // Only the first row is used. A null or empty cursor leaves the entity unchanged.
        if (cursor != null && cursor.getCount() >= 1) {
            cursor.moveToFirst();
            entity.accountName = cursor.getString(cursor.getColumnIndex(queryTokenFields[0]));
            entity.authToken = cursor.getString(cursor.getColumnIndex(queryTokenFields[1]));
        }
    }

    private void transCursorByUserInfo(Cursor cursor, @NonNull IpcAccountEntity entity) {
        if (cursor != null && cursor.getCount() >= 1) {
            cursor.moveToFirst();
            entity.showUserName = cursor.getString(cursor.getColumnIndex(queryUserFields[0]));
            // Any stored value other than 1 reads as false.
            entity.isNeed2Bind = cursor.getInt(cursor.getColumnIndex(queryUserFields[1])) == 1;
            entity.isNameModified = cursor.getInt(cursor.getColumnIndex(queryUserFields[2])) == 1;
            entity.ssoid = cursor.getString(cursor.getColumnIndex(queryUserFields[3]));
            entity.avatar = cursor.getString(cursor.getColumnIndex(queryUserFields[4]));
            entity.country = cursor.getString(cursor.getColumnIndex(queryUserFields[5]));
        }
    }

    /**
     * 2次独立查询，一次查token，一次查userInfo
     */
    @Override
    public IpcAccountEntity defaultIpcHandle(@NonNull String processName) {
        Context context = CommonUtils.appContext;
        ContentProviderClient client = null;
        IpcAccountEntity model = new IpcAccountEntity();
        Cursor cursor = null;

        Cursor cursor2 = null;
        try {
            // Without a provider client, the same queries go through the ContentResolver.
            client = acquireContentProviderClient(context);
            if (client != null) {
                cursor = client.query(ACCOUNT_URI, queryTokenFields, queryAccountCondition(), null,
                        null);
            } else {
                cursor = context.getContentResolver().query(ACCOUNT_URI, queryTokenFields, queryAccountCondition(), null, null);
            }
            model = new IpcAccountEntity();
            transCursorByToken(cursor, model);
            if (client != null) {
                // This second query is independent and uses the same filter. If it fails, the
                // token fields already read are kept.
                cursor2 = client.query(ACCOUNT_URI, queryUserFields, queryAccountCondition(), null, null);
            } else {
                cursor2 = context.getContentResolver().query(ACCOUNT_URI, queryUserFields, queryAccountCondition(), null, null);
            }
            transCursorByUserInfo(cursor2, model);
        } catch (Exception e) {
            Logger2.e("userCenterIpc", name() + " constructByCursor err = " + e.getMessage());
        } finally {
            // Closing the client sits outside this inner try, so a cursor close failure does not
            // leave the client open.
            try {
                if (cursor != null) {
                    cursor.close();
                }
                if (cursor2 != null) {
                    cursor2.close();
                }
            } catch (Exception e) {
                Logger2.e("userCenterIpc", name() + " constructByCursor err2 = " + e.getMessage());
            }
            if (client != null) {
                client.close();
            }
        }
        // An entity without authToken is discarded, so user info alone never yields a result. The
        // log below prints true when nothing is returned.
        IpcAccountEntity result = TextUtils.isEmpty(model.authToken) ? null : model;
        Logger2.info("userCenterIpc", name() + " constructByCursor = " + (result == null));
        return result;
    }

    @Override
    public String name() {
        return "AccountAgentEuV70300";
    }

    @Override
    public IpcAccountEntity constructByCursor(Cursor cursor) {
        // Always null, because this agent builds its entity from two cursors in defaultIpcHandle.
        return null;
    }

    @Override
    public String[] queryProjection() {
        // Returns only the token columns, since the user-info columns are queried separately.
        return queryTokenFields;
    }

    @Override
    public String queryAccountCondition() {
        // Rows where either of the first two ACCOUNT_PROJECTION columns is null are excluded from
        // both queries.
        String showUserNameQuery = "(" + ACCOUNT_PROJECTION[0] + " is not null)";
        String authTokenQuery = "(" + ACCOUNT_PROJECTION[1] + " is not null)";
        return showUserNameQuery + " AND " + authTokenQuery;
    }
}
