package lan2

import android.content.Context
import android.net.ConnectivityManager
import app.di3.ServiceContainer
import app.lanservice.LanService
import di.definition.DefinitionException
import java.util.concurrent.CopyOnWriteArrayList

/**
 * State container for LAN network info and listeners.
 */
class LanNetworkHolder {
    /**
     * Starts from a default-constructed ApInfo; cleared to null when the primary network is lost.
     */
    var apInfo: ApInfo? = ApInfo()

    /**
     * Must be assigned before the first network callback reads it.
     */
    lateinit var connectivityManager: ConnectivityManager

    /** Callback registry for accepted LAN connections. */
    val listeners = CopyOnWriteArrayList<LanAcceptCallback>()

    /** Lazily resolves the [Context] from the service container. */
    val contextLazy: Lazy<Context> = lazy {
        // Resolved on first access and then cached. A missing registration throws
        // DefinitionException at that point, not when the holder is built, and the next access
        // tries again.
        ServiceContainer.graph.registry.find(Context::class.java)
            ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
    }

    /** Lazily resolves the [LanService] from the service container. */
    val lanServiceLazy: Lazy<LanService> = lazy {
        ServiceContainer.graph.registry.find(LanService::class.java)
            ?: throw DefinitionException("can not resolve class: " + LanService::class.java.name)
    }
}
