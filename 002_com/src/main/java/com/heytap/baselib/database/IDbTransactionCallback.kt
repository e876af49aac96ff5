package com.heytap.baselib.database

/**
 * Passed to ITapDatabase.doTransaction; the returned Boolean reports whether the transaction
 * succeeded.
 */
interface IDbTransactionCallback {
    /**
     * @param db - the database instance
     *
     * @return true if transaction was successful, false in other case.
     */
    fun onTransaction(db: ITapDatabase): Boolean
}
