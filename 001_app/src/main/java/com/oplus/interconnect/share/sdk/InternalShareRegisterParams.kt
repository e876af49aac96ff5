/*
 * Registration request made of an event type string and the registering client.
 */
package com.oplus.interconnect.share.sdk

data class InternalShareRegisterParams(val type: String, val client: InternalShareAgentClient)
