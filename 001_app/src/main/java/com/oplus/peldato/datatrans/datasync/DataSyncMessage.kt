/*
 * Defines the data sync message that the manager serializes to JSON with Gson and that can also
 * travel through an Android Parcel. writeToParcel and DataSyncMessageCreator must write and read
 * fields in the same order. equals and hashCode both cover all six fields, which keeps them
 * consistent.
 */
package com.oplus.peldato.datatrans.datasync

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import datasync.TypedPayload

class DataSyncMessage(
    @SerializedName("data_sync_msg_priority") private val priority: Byte,
    /**
     * 模块编号.
     */
    @SerializedName("data_sync_msg_module") val module: Int,
    /**
     * 消息类型.
     */
    @SerializedName("data_sync_msg_type") override val type: String,
    /**
     * 消息id.
     */
    @SerializedName("data_sync_msg_id") private val id: String,
    /**
     * 消息体payload.
     */
    @SerializedName("data_sync_msg_payload") override val payload: Any,
    /**
     * 是否加密.
     */
    @SerializedName("data_sync_msg_encrypt") private val encrypt
: Boolean) : Parcelable,
    TypedPayload {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written as priority, module, type, id, payload, encrypt, and createFromParcel
     * reads them in exactly this order, so changing one side alone misaligns every later field.
     * encrypt travels as an int, 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeByte(priority)
        dest.writeInt(module)
        dest.writeString(type)
        dest.writeString(id)
        dest.writeValue(payload)
        dest.writeInt((if (encrypt) 1 else 0))
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<DataSyncMessage> = DataSyncMessageCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DataSyncMessage) {
            return false
        }
        val that = other as DataSyncMessage
        if (priority != that.priority) {
            return false
        }
        if (module != that.module) {
            return false
        }
        if (type != that.type) {
            return false
        }
        if (id != that.id) {
            return false
        }
        if (payload != that.payload) {
            return false
        }
        return encrypt == that.encrypt
    }

    /**
     * Mixes the same fields that equals compares, using multiplier 31, so equal messages hash
     * equally.
     */
    override fun hashCode(): Int {
        var result = priority.hashCode()
        result = 31 * result + module
        result = 31 * result + type.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + payload.hashCode()
        result = 31 * result + encrypt.hashCode()
        return result
    }

    /**
     * Delegates to Any.toString, so the output shows the class and hash, not the fields.
     */
    override fun toString(): String {
        return super.toString()
    }

    /**
     * Supplies fixed defaults; id and priority are vals, so every header yields the same values,
     * with priority -1.
     */
    class DataSyncMessageHeader {
        val id: String = ""
        val priority = (-1).toByte()
        var payload: Any? = null
    }

    class DataSyncMessageCreator : Parcelable.Creator<DataSyncMessage> {
        /**
         * The !! calls throw NullPointerException when a string or the payload was written as
         * null; any nonzero encrypt int reads back as true.
         */
        override fun createFromParcel(source: Parcel): DataSyncMessage {
            return DataSyncMessage(
                priority = source.readByte(),
                module = source.readInt(),
                type = source.readString()!!,
                id = source.readString()!!,
                payload = source.readValue(DataSyncMessage::class.java.classLoader)!!,
                encrypt = source.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<DataSyncMessage?> {
            return arrayOfNulls(size)
        }
    }
}
