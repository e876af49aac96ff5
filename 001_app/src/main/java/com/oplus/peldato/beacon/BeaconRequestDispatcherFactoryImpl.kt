/*
 * Implements BatchBuilder by returning a new BeaconRequestDispatcher on every build call; @Keep
 * preserves the class under code shrinking.
 */
package com.oplus.peldato.beacon

import androidx.annotation.Keep
import app.beacon3.BeaconRequestDispatcher
import app.dispatch.BatchBuilder
import app.dispatch.BatchRequestBase

/**
 * Provides an implementation of [BatchRequestBase].
 */
@Keep
class BeaconRequestDispatcherFactoryImpl : BatchBuilder {

    override fun build(): BatchRequestBase {
        return BeaconRequestDispatcher()
    }

}
