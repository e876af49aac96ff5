package app.agent

import app.contract.DiscoveryClient
import app.proto.PantaUtils
import com.oplus.pantaconnect.agents.InternalAgentClient

/** The discovery client that a request's agent client stands for (PantaUtils.toDiscoveryClient). */
fun InternalAgentClient.asAgentInfo(): DiscoveryClient = PantaUtils.toDiscoveryClient(this)

/** The client's key as the discovery logs show it (PantaUtils.describeDeviceKey). */
fun DiscoveryClient.formatDeviceKey(): String = PantaUtils.describeDeviceKey(this)
