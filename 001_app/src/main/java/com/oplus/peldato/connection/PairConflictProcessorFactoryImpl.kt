/*
 * Supplies a new PairConflictProcessorImpl as the PairingStore on each build call, under the
 * PairingStoreBuilder interface.
 */
package com.oplus.peldato.connection

import androidx.annotation.Keep
import pair2.PairingStore
import pair2.PairingStoreBuilder
import app.connection.server.PairConflictProcessorImpl

@Keep
class PairConflictProcessorFactoryImpl : PairingStoreBuilder {
    override fun build(): PairingStore {
        return PairConflictProcessorImpl()
    }
}
