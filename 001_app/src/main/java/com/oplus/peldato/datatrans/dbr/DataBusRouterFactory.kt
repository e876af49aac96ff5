/*
 * Contract for any object that builds a DataBusRouter through one build call.
 */
package com.oplus.peldato.datatrans.dbr

interface DataBusRouterFactory {
    fun build(): DataBusRouter
}
