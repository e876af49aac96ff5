/*
 * Holds two concurrent maps keyed by string, one of provider handlers and one of provider info, so
 * they can be read and written from several threads.
 */
package prinodor;

import com.oplus.epona.ProviderHandler;
import com.oplus.epona.provider.ProviderInfo;

import java.util.concurrent.ConcurrentHashMap;

public final class ProviderRegistry {
    public final ConcurrentHashMap<String, ProviderHandler> handlers = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, ProviderInfo> providerInfos = new ConcurrentHashMap<>();

    public ProviderRegistry() {
        // map is created but not kept
        new ConcurrentHashMap<>();
    }

}
