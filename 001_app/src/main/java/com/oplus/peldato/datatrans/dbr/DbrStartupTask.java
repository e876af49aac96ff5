/*
 * Runs one of three startup jobs chosen by the int given to the constructor. Type 0 fills the
 * static local identity fields of DbrRoleManager, and type 1 calls UTraceManager.j(). Every other
 * value, including 2, calls UTraceManager.i(), logs its result with the ids of the pending
 * records, and then empties that pending list.
 */
package com.oplus.peldato.datatrans.dbr;

import android.provider.Settings;
import android.util.Log;

import app.hex.ByteArrayExtKt2;
import app.support2.LogFormat;
import app.support2.TraceLog;
import appcontext.AppContext;
import datatrans.logging.DatatransLog;
import security.keys.KeyHolder;

import com.oplus.utrace.lib.UTraceRecordV2;
import com.oplus.utrace.sdk.internal.UTraceManager;

import java.util.ArrayList;

/**
 * Runnable that runs one of several tasks selected by its type
 */
public final class DbrStartupTask implements Runnable {

    /**
     * init role manager
     */
    public static final int TASK_INIT_ROLE_MANAGER = 0;

    /**
     * run the UTrace manager task
     */
    public static final int TASK_UTRACE_MANAGER = 1;

    /**
     * try to proxy add trace, then clear the pending records
     */
    public static final int TASK_PROXY_ADD_TRACE = 2;

    private final int taskType;

    /**
     * @param taskType which task? one of {@link #TASK_INIT_ROLE_MANAGER}, {@link #TASK_UTRACE_MANAGER},
     *                 {@link #TASK_PROXY_ADD_TRACE}
     */
    public DbrStartupTask(int taskType) {
        this.taskType = taskType;
    }

    @Override
    public void run() {
        switch (taskType) {
            case TASK_INIT_ROLE_MANAGER:
                // The local id is the hex text of the key held by KeyHolder. The name comes from
                // the secure setting "bluetooth_name", which Settings.Secure returns as null when
                // it is unset.
                DbrRoleManager.localOnetId = ByteArrayExtKt2.toHexString(KeyHolder.INSTANCE.getKey());
                DbrRoleManager.localName = Settings.Secure.getString(
                    AppContext.getContext().getContentResolver(), "bluetooth_name");
                DatatransLog.debugFormatted("DBR_RoleManager", "DBR_TRACK",
                    "init, localOnetId=" + DbrRoleManager.localOnetId + ", localName="
                    + DbrRoleManager.localName + ", localMprMode=0");
                break;

            case TASK_UTRACE_MANAGER:
                UTraceManager.j();
                break;

            default:
                // TASK_PROXY_ADD_TRACE and any other type
                UTraceManager.AddTraceResult result = UTraceManager.i();
                StringBuilder builder = new StringBuilder("MSG_ADDTRACE_LIST tryProxyAddTrace2 returns ")
                    .append(result).append(", clear mPendingRecords=");
                Iterable<UTraceRecordV2> pendingRecords = UTraceManager.h;
                // Presizes the id list to the record count when the pending records form a
                // Collection, and to 10 otherwise.
                ArrayList<Object> recordIds = new ArrayList<>(pendingRecords instanceof java.util.Collection ? ((java.util.Collection<?>) pendingRecords).size() : 10);
                for (UTraceRecordV2 record : pendingRecords) {
                    recordIds.add(record.b);
                }
                String message = builder.append(recordIds).toString();
                // The log text is always built, but it is printed only when trace debug logging is
                // enabled.
                if (TraceLog.isDebugEnabled && message != null) {
                    Log.d("UTrace.Sdk.Manager", LogFormat.INSTANCE.format(message));
                }
                // Pending records are cleared whether or not the log line was printed.
                UTraceManager.h.clear();
                break;
        }
    }

}
