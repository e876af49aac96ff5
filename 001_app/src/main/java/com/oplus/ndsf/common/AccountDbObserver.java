/*
 * Watches an account content URI and turns each change into an AccountState for a listener. On
 * every onChange it queries the URI, reads the accountStatus column of the first row, maps it to
 * LOGIN, IDLE or LOGOUT, logs the result and forwards it to the AccountProxy held by the listener.
 */
package com.oplus.ndsf.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.oplus.ndsf.client.AccountProxy;

import nfc.listeners.OperateDesListener;
import app.mapping.AppUtils;

public final class AccountDbObserver extends ContentObserver {
    public final Context context;
    public final OperateDesListener listener;

    /**
     * The handler passed to ContentObserver decides which thread onChange runs on.
     */
    public AccountDbObserver(Handler handler, Context context, OperateDesListener listener) {
        super(handler);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onChange(boolean selfChange, @Nullable Uri uri) {
        AppServicesBean.log("AccountDBHandler", "db has changed ...");
        ContentResolver resolver = this.context.getContentResolver();
        // A null cursor or a failed query is reported as logged out
        AccountState currentState = AccountState.LOGOUT;
        // queriedState replaces currentState only after the cursor was read without throwing; a
        // missing accountStatus column leaves it IDLE.
        AccountState queriedState = AccountState.IDLE;
        Cursor cursor = null;
        try {
            AppServicesBean.log("AccountDBHandler", "query [" + uri + "] ...");
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor == null) {
                AppServicesBean.log("AccountDBHandler", "query null...");
            } else {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex("accountStatus");
                    if (columnIndex >= 0) {
                        // Example: "-1" parses below zero and keeps IDLE, "0" or "3" gives LOGIN,
                        // and a non-numeric or null value throws NumberFormatException, which the
                        // catch turns into LOGOUT.
                        if (Integer.parseInt(cursor.getString(columnIndex)) < 0) {
                            AppServicesBean.log("AccountDBHandler", "query KICKOFF do nothing");
                        } else {
                            queriedState = AccountState.LOGIN;
                        }
                    }
                } else {
                    AppServicesBean.log("AccountDBHandler", "db count = 0 logout");
                    queriedState = AccountState.LOGOUT;
                }
                cursor.close();
                currentState = queriedState;
            }
        } catch (Exception e) {
            AppServicesBean.log("AccountDBHandler", "query Exception...");
            AppUtils.logException(e);
        } finally {
            // On the normal path the cursor is already closed, so this closes it only when an
            // exception skipped that close.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        AppServicesBean.log("AccountDBHandler", "state = " + currentState.name());
        OperateDesListener optionListener = this.listener;
        if (optionListener != null) {
            AppServicesBean.log("AccountDBHandler", "begin onChanged notify ...");
            // The listener's target is cast without a check, so it has to be an AccountProxy or a
            // ClassCastException escapes onChange.
            AccountProxy accountProxy = (AccountProxy) optionListener.target;
            accountProxy.onStateChanged(currentState);
        }
    }
}
