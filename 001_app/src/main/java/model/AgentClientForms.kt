package model

import com.oplus.pantaconnect.agents.InternalAgentClient
import connection.AgentClient
import connection.AgentClientUtils

/** AgentClientUtils.fromInternal in the extension form the connection server calls. */
fun InternalAgentClient.toPublic(): AgentClient = AgentClientUtils.fromInternal(this)
