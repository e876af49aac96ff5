/*
 * Wraps an Android Network so it can be passed as a NetworkHandle.
 */
package app.common

import android.net.Network

class NetworkHolder(val network: Network) : NetworkHandle
