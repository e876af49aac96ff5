/*
 * Immutable holder that pairs a service type with its info and its resolve listener.
 */
package nsd

import app.nsd.NsdResolveListener

data class ResolveNsdServiceInfo(
  val serviceType: String,
  val serviceInfo: Any,
  val listener: NsdResolveListener,
)
