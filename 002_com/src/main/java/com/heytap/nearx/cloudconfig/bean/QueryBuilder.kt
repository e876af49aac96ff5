/*
 * Gathers the conditions for one config code through chained calls and then runs a single query,
 * either directly or as an `Observable`, through `QueryExecutor`. `where` and `whereLike` merge
 * filters, and `defaultValue` sets the fallback. One of the four terminal methods then records the
 * entity class and whether a list is wanted. That terminal method checks the default against those
 * types before building `EntityQueryParams`, so the default must be set before it is called.
 * Instances come only from `from`.
 */
package com.heytap.nearx.cloudconfig.bean

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.impl.QueryExecutor
import com.heytap.nearx.cloudconfig.observable.Observable
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

class QueryBuilder private constructor(
    private val cloudConfig: CloudConfigCtrl,
    private val configCode: String
) {

    /**
     * Exact-match filters; later `where` calls overwrite earlier values for the same key.
     * `ConcurrentHashMap` rejects null keys and values, so a Java caller passing nulls gets an
     * exception.
     */
    private val queryMap: MutableMap<String, String> = ConcurrentHashMap<String, String>()
    private val queryLike: MutableMap<String, String> = ConcurrentHashMap<String, String>()
    private var defaultValue: Any? = null
    /**
     * Stays `Any` until a terminal method sets it, and the default check and type list both read
     * it.
     */
    private var entityType: Class<*> = Any::class.java
    /**
     * Set to the list class by the list methods, and it is what makes `checkDefaultValue` demand a
     * `List` default.
     */
    private var collectionType: Type? = null

    fun where(condition: Map<String, String>): QueryBuilder {
        queryMap.putAll(condition)
        return this
    }

    fun whereLike(condition: Map<String, String>): QueryBuilder {
        queryLike.putAll(condition)
        return this
    }

    fun defaultValue(value: Any): QueryBuilder {
        defaultValue = value
        return this
    }

    fun <T> query(entityClass: Class<T>): T {
        entityType = entityClass
        checkDefaultValue()
        return realQuery()
    }

    fun <T> queryList(entityClass: Class<T>): List<T> {
        collectionType = MutableList::class.java
        entityType = entityClass
        checkDefaultValue()
        return realQuery()
    }

    fun <T> observable(entityClass: Class<T>): Observable<T> {
        entityType = entityClass
        checkDefaultValue()
        return realObservable()
    }

    fun <T> observableList(entityClass: Class<T>): Observable<List<T>> {
        collectionType = MutableList::class.java
        entityType = entityClass
        checkDefaultValue()
        return realObservable()
    }

    /**
     * The type list is the result type twice, then the entity class, for example `[MutableList,
     * MutableList, String]` for `queryList(String::class.java)`. The generic `R` is not checked
     * here, so a mismatch shows up only where the caller uses the result.
     */
    private fun <R> realQuery(): R = QueryExecutor.newQuery(cloudConfig, configCode)
        .queryEntities(
            EntityQueryParams(
                configCode,
                queryMap,
                queryLike,
                defaultValue,
                null,
                listOf(collectionType ?: entityType, collectionType ?: entityType, entityType)
            )
        )

    /**
     * Differs from `realQuery` by passing `true` to `newQuery` and putting `Observable.javaClass`
     * first in the type list, ahead of the value and entity types.
     */
    private fun <R> realObservable(): Observable<R> =
        QueryExecutor.newQuery(cloudConfig, configCode, true).queryEntities(
            EntityQueryParams(
                configCode,
                queryMap,
                queryLike,
                defaultValue,
                null,
                listOf(Observable.javaClass, collectionType ?: entityType, entityType)
            )
        )

    /**
     * Does nothing when no default was set. In list mode the default must be a `List`, and only
     * its first element is checked. For example, `queryList(String::class.java)` with default
     * `listOf(1)` fails because `Integer` is not assignable to `String`. An empty list passes, and
     * a null first element throws `NullPointerException` from `!!`.
     */
    private fun checkDefaultValue() {
        defaultValue?.let {
            if (collectionType != null) {
                if (it !is List<*>) {
                    throw IllegalArgumentException(
                        "QueryParams -> DefaultValue Error: $defaultValue must be " +
                            "typeOf $collectionType"
                    )
                }
                if (if (it.isNotEmpty()) !entityType.isAssignableFrom(it.first()!!::class.java) else false) {
                    throw IllegalArgumentException(
                        "QueryParams -> DefaultValue Error: $defaultValue must be " +
                            "typeOf List<$entityType>"
                    )
                }
            } else if (!entityType.isAssignableFrom(it::class.java)) {
                throw IllegalArgumentException(
                    "QueryParams -> DefaultValue Error: $defaultValue must be " +
                        "typeOf $entityType"
                )
            }
        }
    }

    companion object {

        /**
         * The only way to create a builder; the `internal` modifier keeps creation within this
         * module.
         */
        internal fun from(cloudConfig: CloudConfigCtrl, configCode: String): QueryBuilder {
            return QueryBuilder(cloudConfig, configCode)
        }
    }
}
