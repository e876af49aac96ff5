package com.heytap.smarthome.api.autoscan.thread;

import com.heytap.smarthome.api.transaction.BaseTransaction;
import com.heytap.smarthome.api.transaction.TransactionManager;

/**
 * Starts the scan transactions on the IO scheduler.
 */
public final class SchedulerUtil {
    public static final String TAG = "AutoScan_";

    private SchedulerUtil() {
    }

    public static int startIOTransaction(BaseTransaction transaction) {
        return TransactionManager.getInstance().startTransaction(transaction, TransactionManager.getScheduler().io());
    }
}
