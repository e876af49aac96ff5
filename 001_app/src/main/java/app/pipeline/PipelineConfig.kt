/*
 * Pairs a list of request interceptor stages with one AgentProxyConfig.
 */
package app.pipeline

import connection.intercept.RequestInterceptor2
import transport.AgentProxyConfig

internal class PipelineConfig(
  val stages: List<RequestInterceptor2>,
  val settings: AgentProxyConfig,
)
