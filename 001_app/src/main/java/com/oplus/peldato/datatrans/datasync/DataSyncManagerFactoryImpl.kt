/*
 * Factory for the ListenerBuilder contract that creates a new DataSyncManagerImpl on each build
 * call.
 */
package com.oplus.peldato.datatrans.datasync

import androidx.annotation.Keep
import datasync.DataSyncListener
import datasync.ListenerBuilder

@Keep
class DataSyncManagerFactoryImpl: ListenerBuilder {
    override fun build(): DataSyncListener {
        return DataSyncManagerImpl()
    }
}
