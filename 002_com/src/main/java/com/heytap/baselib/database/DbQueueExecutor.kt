package com.heytap.baselib.database

/**
 * Work handed to ITapDatabase.doInQueue; onExecute receives the database to operate on.
 */
interface DbQueueExecutor {
    /**
     * Execute.
     *
     * @param db the db
     */
    fun onExecute(db: ITapDatabase)
}
