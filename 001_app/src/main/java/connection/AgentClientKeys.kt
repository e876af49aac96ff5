package connection

/** AgentClientUtils.toKey in the extension form its callers use. */
fun AgentClient.toKey(): String = AgentClientUtils.toKey(this)
