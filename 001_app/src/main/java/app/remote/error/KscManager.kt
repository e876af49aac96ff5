/*
 * Resolves the KscRepository lazily from the service container and shares it with the KSC use-case
 * classes. It also offers a CompletableFuture lookup for callers that cannot suspend.
 */
package app.remote.error

import app.di3.ServiceContainer
import di.definition.DefinitionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pair.persistence.KscRepository
import java.util.concurrent.CompletableFuture

object KscManager {
    private val serviceLazy = lazy {
        ServiceContainer.container.registry.resolve(KscRepository::class.java)
            ?: throw DefinitionException("can not resolve class: " + KscRepository::class.java.name)
    }

    fun getKscService(): KscRepository = serviceLazy.value

    /**
     * The future completes with null when the repository has no data source.
     */
    fun getKscKeyCompletable(kscKey: String, kscValue: String) = suspendToCompletableFuture {
        getKscService().repository?.getKsc(kscKey, kscValue)
    }

    private val scope = CoroutineScope(Dispatchers.IO)
    private fun <T> suspendToCompletableFuture(block: suspend () -> T): CompletableFuture<T> {
        val future = CompletableFuture<T>()
        scope.launch {
            try {
                // Any failure, including DefinitionException from resolution, completes the future
                // exceptionally rather than escaping the coroutine.
                future.complete(block.invoke())
            } catch (throwable: Throwable) {
                future.completeExceptionally(throwable)
            }
        }
        return future
    }
}
