package app.rx

import logging.Logger2

/**
 * Takes the errors that no subscriber can receive: each is logged and handed to the current
 * thread's uncaught-exception handler.
 */
object ReactiveErrorHandler {
    @JvmStatic
    fun onError(error: Throwable) {
        Logger2.error("ReactiveErrorHandler", "undeliverable error: $error", error)
        val thread = Thread.currentThread()
        thread.uncaughtExceptionHandler?.uncaughtException(thread, error)
    }
}
