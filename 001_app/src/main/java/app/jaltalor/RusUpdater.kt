/*
 * Holds what RusUpdateCoroutine needs: the Context used to locate protected files storage, an
 * IO-dispatcher coroutine scope, and a lazily resolved ServiceHolder that is released after a base
 * config update.
 */
package app.jaltalor

import android.content.Context
import com.oplus.peldato.datatrans.dbs.ServiceHolder
import di.definition.DefinitionException
import app.di3.ServiceContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class RusUpdater(internal val context: Context) {
    internal val scope = CoroutineScope(Dispatchers.IO)
    internal val dbsLazy: Lazy<ServiceHolder> = lazy(DbsResolver)

    private object DbsResolver : Function0<ServiceHolder> {
        // Throws DefinitionException when no ServiceHolder is registered.
        override fun invoke(): ServiceHolder =
            ServiceContainer.container.registry.findInstance(ServiceHolder::class.java)
                ?: throw DefinitionException("can not resolve class: " + ServiceHolder::class.java.name)
    }
}
