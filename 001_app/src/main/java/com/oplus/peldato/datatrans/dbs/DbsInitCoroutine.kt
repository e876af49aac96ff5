/*
 * Its one suspend step loads static subscribers from XML through the app context.
 */
package com.oplus.peldato.datatrans.dbs

import appcontext.AppContext

internal class DbsInitCoroutine() {
    suspend fun invokeSuspend() {
        DbsSubscriberXmlReader.loadStaticSubscribers(AppContext.getContext())
    }

}
