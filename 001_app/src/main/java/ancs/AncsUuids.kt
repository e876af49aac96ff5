/*
 * Holds the fixed UUIDs of the ANCS service, its control point, notification source and data
 * source characteristics, and the client config descriptor. @JvmField exposes each as a plain
 * static field to Java.
 */
package ancs

import java.util.UUID

object AncsUuids {
    @JvmField
    val ancsService: UUID = UUID.fromString("7905F431-B5CE-4E99-A40F-4B1E122D00D0")

    @JvmField
    val controlPointUuid: UUID = UUID.fromString("69D1D8F3-45E1-49A8-9821-9BBDFDAAD9D9")

    @JvmField
    val notificationSourceUuid: UUID = UUID.fromString("9FBF120D-6301-42D9-8C58-25E699A21DBD")

    @JvmField
    val dataSourceUuid: UUID = UUID.fromString("22EAC6E9-24D6-4BB5-BE44-B36ACE7C7BFB")

    @JvmField
    val clientConfigUuid: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
}
