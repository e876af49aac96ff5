/*
 * Pairs a list of connection interceptors with one ConnectionOptions2 value.
 */
package app.pipeline

import connection.ConnectionOptions2
import connection.intercept.ConnectionInterceptor

internal class ChannelGroup(
  val channels: List<ConnectionInterceptor>,
  val listener: ConnectionOptions2,
)
