/*
 * Interface for topic operations and message sending scoped to a client id; every call except
 * release takes key arguments as a Bundle and a DbsCallback.
 */
package com.oplus.peldato.datatrans.dbs

import android.os.Bundle

interface DbsOperator {

    fun subscribe(clientId: Int, topics: List<ONetTopic>, keyArgs: Bundle, callback: DbsCallback)

    fun unsubscribe(clientId: Int, topics: List<ONetTopic>, keyArgs: Bundle, callback: DbsCallback)

    fun publish(clientId: Int, topics: List<ONetTopic>, keyArgs: Bundle, callback: DbsCallback)

    fun unpublish(clientId: Int, topics: List<ONetTopic>, keyArgs: Bundle, callback: DbsCallback)

    fun sendMessage(clientId: Int, message: DbsMessage, keyArgs: Bundle, callback: DbsCallback)

    fun release()
}
