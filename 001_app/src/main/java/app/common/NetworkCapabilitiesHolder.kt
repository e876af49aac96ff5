/*
 * Wraps NetworkCapabilities so they can travel as a NetworkCapabilitiesHandle.
 */
package app.common

import android.net.NetworkCapabilities

class NetworkCapabilitiesHolder(val capabilities: NetworkCapabilities) : NetworkCapabilitiesHandle
