package com.heytap.nearx.cloudconfig.observable

/**
 * The result of an asynchronous config query: [subscribe] runs the query on the IO scheduler and
 * hands its result, or its failure, to the subscriber.
 */
class Observable<T> private constructor(private val source: () -> T) {

    fun subscribe(onResult: (T) -> Unit, onError: ((Throwable) -> Unit)? = null) {
        Scheduler.executeIO {
            val result = try {
                source()
            } catch (t: Throwable) {
                onError?.invoke(t)
                return@executeIO
            }
            onResult(result)
        }
    }

    companion object {
        fun <T> create(source: () -> T): Observable<T> = Observable(source)
    }
}
