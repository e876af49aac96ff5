package com.oplus.pantaconnect.sdk.impl

import com.oplus.pantaconnect.sdk.Agent

/** The id the service knows the agent by. */
internal fun getAgentId(agent: Agent): String = agent.agentId
