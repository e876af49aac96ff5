package com.heytap.httpdns.env

import java.util.concurrent.CopyOnWriteArraySet

/** The hosts (the HTTP DNS servers themselves) that may be reached over plain http. */
object WhiteHttpPolicy {
    private val hosts = CopyOnWriteArraySet<String>()

    fun addAll(list: List<String>) {
        hosts.addAll(list)
    }
}
