/*
 * Holds the suffix that DiscoveryImpl appends to every wakeup agent id.
 */
package com.oplus.pantaconnect.sdk.impl

internal const val SUFFIX_WAKEUP_AGENT_ID = "(wakeup)"
