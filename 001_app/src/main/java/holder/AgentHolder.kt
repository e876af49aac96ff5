/*
 * Wraps an optional agent callback; Java also gets a no-argument constructor.
 */
package holder

import callbacks2.AgentCallback

class AgentHolder @JvmOverloads constructor(@JvmField val agent: AgentCallback? = null)
