package connection

import com.oplus.pantaconnect.agents.InternalAgentClient

/** AgentClientUtils.toKey in the extension form its callers use. */
fun AgentClient.toKey(): String = AgentClientUtils.toKey(this)

/** AgentClientUtils.toInternal in the extension form its callers use. */
fun AgentClient.toInternal(): InternalAgentClient = AgentClientUtils.toInternal(this)

/** AgentClientUtils.fromInternal in the extension form its callers use. */
fun InternalAgentClient.toExternal(): AgentClient = AgentClientUtils.fromInternal(this)

/** AgentClientUtils.isWakeup in the extension form its callers use. */
fun AgentClient.isWakeupAgent(): Boolean = AgentClientUtils.isWakeup(this)
