package com.heytap.nearx.cloudconfig.api

/** Rewrites a query into the form the provider stores (e.g. field names into column names). */
interface QueryConverter<T> {
    fun convertQuery(value: T): T
}
