/*
 * Callback that receives a named event together with its Bundle.
 */
package com.oplus.peldato.datatrans.dbs

import android.os.Bundle

interface DbsCallback {

    fun onEvent(bundle: Bundle, eventName: String)
}
