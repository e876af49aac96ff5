/*
 * Log callback with one method per level (d, e, i, v, w), each taking tag, format and optional
 * throwable, returning Boolean.
 */
package com.heytap.httpdns.webkit.extension.util

interface IDnsLogHook {

    fun d(tag: String, format: String, error: Throwable?): Boolean

    fun e(tag: String, format: String, error: Throwable?): Boolean

    fun i(tag: String, format: String, error: Throwable?): Boolean

    fun v(tag: String, format: String, error: Throwable?): Boolean

    fun w(tag: String, format: String, error: Throwable?): Boolean
}
