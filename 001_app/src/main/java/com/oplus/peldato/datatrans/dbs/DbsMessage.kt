package com.oplus.peldato.datatrans.dbs

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

/**
 * A data-bus message. It travels between devices as JSON (DataSenderTask writes it with Gson,
 * DbsDataReceiver reads it back) and reaches clients inside a Bundle as a Parcelable
 * (buildBundleFromMessage). type tells topic data ("msg_normal_topic_data", the default that a
 * client's publish needs) from the topic table a device broadcasts ("msg_topic_sync"); priority
 * orders the send and receive queues, and a client's publish needs it in 96..127 (96 by default).
 * An empty toDevice sends to every remote subscriber of the topic.
 */
class DbsMessage() : Parcelable {
    private var id: String = UUID.randomUUID().toString()
    var type: String? = TYPE_NORMAL_TOPIC_DATA
    var topic: ONetTopic? = null
    var fromDevice: String? = null
    var toDevice: String? = null
    var targetSub: String? = null
    var payload: Any? = null
    var priority: Int = DEFAULT_PRIORITY

    /** When the message was received (ms), set by the receiver; 0 when unknown. */
    @get:JvmName("timeMillis")
    @set:JvmName("timeMillis")
    var time: Long = 0

    fun getId(): String = id

    fun getTime(): Long = time

    private constructor(parcel: Parcel) : this() {
        id = parcel.readString() ?: id
        type = parcel.readString()
        topic = parcel.readParcelable(ONetTopic::class.java.classLoader, ONetTopic::class.java)
        fromDevice = parcel.readString()
        toDevice = parcel.readString()
        targetSub = parcel.readString()
        payload = parcel.readValue(DbsMessage::class.java.classLoader)
        priority = parcel.readInt()
        time = parcel.readLong()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(type)
        dest.writeParcelable(topic, flags)
        dest.writeString(fromDevice)
        dest.writeString(toDevice)
        dest.writeString(targetSub)
        dest.writeValue(payload)
        dest.writeInt(priority)
        dest.writeLong(time)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String =
        "DbsMessage(id=$id, type=$type, topic=$topic, fromDevice=$fromDevice, toDevice=$toDevice, " +
            "priority=$priority, time=$time, payload=$payload)"

    class Builder {
        private var type: String = TYPE_NORMAL_TOPIC_DATA
        private var fromDevice: String? = null

        @set:JvmName("assignTopic")
        var topic: ONetTopic? = null

        @set:JvmName("assignPayload")
        var payload: Any? = null

        var targetSub: String? = null

        fun setType(type: String) = apply { this.type = type }

        fun setFromDevice(fromDevice: String?) = apply { this.fromDevice = fromDevice }

        fun setTopic(topic: ONetTopic?) = apply { this.topic = topic }

        fun setPayload(payload: Any?) = apply { this.payload = payload }

        fun build(): DbsMessage = DbsMessage().also {
            it.type = type
            it.fromDevice = fromDevice
            it.topic = topic
            it.payload = payload
            it.targetSub = targetSub
        }
    }

    companion object {
        const val TYPE_NORMAL_TOPIC_DATA = "msg_normal_topic_data"
        const val DEFAULT_PRIORITY = 96

        @JvmField
        val CREATOR: Parcelable.Creator<DbsMessage> = object : Parcelable.Creator<DbsMessage> {
            override fun createFromParcel(parcel: Parcel): DbsMessage = DbsMessage(parcel)
            override fun newArray(size: Int): Array<DbsMessage?> = arrayOfNulls(size)
        }
    }
}
