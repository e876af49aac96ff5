/*
 * Contract for routes: list them, count a topic's routes, register a callback, and add or remove
 * one.
 */
package com.oplus.peldato.datatrans.dbr

import lan2.LanServerListener

interface DataBusRouter {
    fun listRoutes(): ArrayList<*>
    fun countRoutes(topic: String): Int
    fun registerCallback(dbrCallback: DataChannelInfo)
    fun addRoute(route: LanServerListener)
    fun removeRoute(route: LanServerListener)
}
