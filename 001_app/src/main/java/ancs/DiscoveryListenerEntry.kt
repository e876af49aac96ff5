package ancs

import app.contract.DiscoveryClient
import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceListener

/**
 * A client that discovers the ANCS services, kept by its package name: the ANCS state and
 * notifications go to its listener, which is cleared when the client stops discovering.
 */
class DiscoveryListenerEntry(val state: DiscoveryClient, var listener: ServiceListener?)
