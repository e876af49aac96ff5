/*
 * Processor contract in which every method defaults to the shared empty Bundle. Implementers
 * override only the calls they handle.
 */
package com.heytap.accessory.findmy.processor

import android.os.Bundle

interface IMethodProcessor {

    fun process(method: String, payload: String, extras: Bundle): Bundle {
        return Bundle.EMPTY
    }

    fun process(method: String, payload: ByteArray, extras: Bundle): Bundle {
        return Bundle.EMPTY
    }

    fun death(deathPackage: String): Bundle {
        return Bundle.EMPTY
    }
}
