package app.card

import com.google.protobuf.DynamicMessage

/**
 * The share agent event message of share.proto (an event type and the agent's client), built on
 * its descriptor in InterconnectShareProto.
 */
class ShareAgentEvent private constructor(private val message: DynamicMessage) {
    enum class Type2 { UNKNOWN, AGENT_FOUND }

    fun toByteArray(): ByteArray = message.toByteArray()

    class Builder {
        private val builder = DynamicMessage.newBuilder(InterconnectShareProto.shareAgentEventDescriptor)

        fun setType(type: Type2): Builder = apply {
            val field = builder.descriptorForType.findFieldByName("type")
            builder.setField(field, field.enumType.findValueByNumber(type.ordinal))
        }

        fun setClient(client: ShareAgentClient): Builder = apply {
            builder.setField(builder.descriptorForType.findFieldByName("client"), client.message)
        }

        fun build(): ShareAgentEvent = ShareAgentEvent(builder.build())
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

/**
 * The agent's client message of share.proto (InternalShareAgentClient: agent id, package, pid and
 * app name), built on its descriptor.
 */
class ShareAgentClient private constructor(internal val message: DynamicMessage) {
    class Builder {
        private val builder = DynamicMessage.newBuilder(InterconnectShareProto.internalShareAgentClientDescriptor)

        private fun set(name: String, value: Any): Builder = apply {
            builder.setField(builder.descriptorForType.findFieldByName(name), value)
        }

        fun setAgentId(agentId: String): Builder = set("agentId", agentId)
        fun setPkg(pkg: String): Builder = set("pkg", pkg)
        fun setPid(pid: Int): Builder = set("pid", pid)
        fun setAppName(appName: String): Builder = set("appName", appName)

        fun build(): ShareAgentClient = ShareAgentClient(builder.build())
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
