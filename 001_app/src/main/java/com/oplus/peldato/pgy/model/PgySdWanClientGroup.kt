/*
 * Mutable holder for a group's attributes; toString shows only name and groupId, e.g.
 * "[WANClientGroup:null,0]" for defaults.
 */
package com.oplus.peldato.pgy.model

data class PgySdWanClientGroup(
    var tp: Int? = null,
    var groupId: Long = 0L,
    var userId: Long = 0L,
    var name: String? = null,
    var supportBroadcast: Boolean = false,
    var supportMulticast: Boolean = false,
) {
    override fun toString(): String {
        return "[WANClientGroup:$name,$groupId]"
    }
}
