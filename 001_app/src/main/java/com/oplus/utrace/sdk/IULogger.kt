package com.oplus.utrace.sdk

/**
 * 日志接口
 */
interface IULogger {

    /**
     * Reports whether this logger can currently accept messages.
     */
    fun available(): Boolean

    /**
     * Send a VERBOSE log message. In the skipSystemLog overloads, ULog returns the value from this
     * method unless it also writes to the system log.
     */
    fun v(tag: String, msg: String): Int

    /**
     * Send a VERBOSE log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    fun v(tag: String, msg: String, tr: Throwable?): Int

    /**
     * Send a DEBUG log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    fun d(tag: String, msg: String): Int

    /**
     * Send a DEBUG log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    fun d(tag: String, msg: String, tr: Throwable?): Int

    /**
     * Send an INFO log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    fun i(tag: String, msg: String): Int

    /**
     * Send a INFO log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    fun i(tag: String, msg: String, tr: Throwable?): Int

    /**
     * Send a WARN log message. ULog also passes the text of a throwable here, after adding trace
     * info.
     */
    fun w(tag: String, msg: String): Int

    /**
     * Send a WARN log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    fun w(tag: String, msg: String, tr: Throwable?): Int

    /**
     * Send an ERROR log message. ULog forwards these without checking the debug flag.
     */
    fun e(tag: String, msg: String): Int

    /**
     * Send an ERROR log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    fun e(tag: String, msg: String, tr: Throwable?): Int

    /**
     * The priority is one of the android.util.Log priority constants. ULog passes it through
     * unchanged.
     */
    fun println(priority: Int, tag: String, msg: String): Int

    /**
     * Deletes the log output this logger has written.
     */
    fun deleteLog()

    /**
     * Uploads logs for the given time range, from beginTime to endTime.
     */
    fun upload(bisTag: String, point: String, beginTime: Long, endTime: Long, sync: Boolean, filePaths: String)

    /**
     * 释放资源
     */
    fun release()
}
