package com.heytap.usercenter.accountsdk.agent;

import android.database.Cursor;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;
import com.platform.usercenter.basic.annotation.Keep;

import logging.Logger2;

/**
 * Description V420版本的账号查询，在账号列之外额外查询用户信息列
 */
@Keep
public class AccountAgentV420 extends AccountAgent {
    private static final String TAG = "AccountAgentV420";
    private final String[] queryFields;

    public AccountAgentV420() {
            String[] fields = {
                    "showUserName", "isNeed2Bind", "isNameModified", "ssoid"
            };
            // The result is ACCOUNT_PROJECTION followed by the four user-info fields.
            queryFields = new String[ACCOUNT_PROJECTION.length + fields.length];
            int index = 0;
            for (String field : ACCOUNT_PROJECTION) {
                queryFields[index] = field;
                index++;
            }
            for (String field : fields) {
                queryFields[index] = field;
                index++;
            }
    }


    @Override
    public IpcAccountEntity constructByCursor(Cursor cursor) {
        // Only the first row is read. A null or empty cursor yields null.
        if (cursor != null && cursor.getCount() >= 1) {
            cursor.moveToFirst();
            IpcAccountEntity model = new IpcAccountEntity();
            // These indices assume ACCOUNT_PROJECTION holds two columns, which puts showUserName
            // at 2 and ssoid at 5. A longer projection shifts every read below.
            model.accountName = cursor.getString(cursor.getColumnIndex(queryFields[0]));
            model.authToken = cursor.getString(cursor.getColumnIndex(queryFields[1]));
            // A failure reading the extra columns is logged, and the model is still returned with
            // accountName and authToken.
            try {
                model.showUserName = cursor.getString(cursor.getColumnIndex(queryFields[2]));
                // Any value other than 1 reads as false.
                model.isNeed2Bind = cursor.getInt(cursor.getColumnIndex(queryFields[3])) == 1;
                model.isNameModified = cursor.getInt(cursor.getColumnIndex(queryFields[4])) == 1;
                model.ssoid = cursor.getString(cursor.getColumnIndex(queryFields[5]));
            } catch (Exception e) {
                Logger2.e("userCenterIpc", name() + " constructByCursor err = " + e.getMessage());
            }
            return model;
        }
        return null;
    }

    @Override
    public String name() {
        return "AccountAgentV420";
    }

    @Override
    public String[] queryProjection() {
        return queryFields;
    }

    @Override
    public String queryAccountCondition() {
        String showUserNameQuery = "(" + ACCOUNT_PROJECTION[0] + " is not null)";
        String authTokenQuery = "(" + ACCOUNT_PROJECTION[1] + " is not null)";
        return showUserNameQuery + " AND " + authTokenQuery;
    }
}
