/*
 * Declares a builder that produces a DeviceConnectionAgent.
 */
package app.connection4

interface AgentBuilder {
  fun build(): DeviceConnectionAgent
}
