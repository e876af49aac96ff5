/*
 * Routes the module's log calls to two back ends under one tag prefix. Debug, info, verbose and
 * warn forms write through AppLog, while error forms and the verboseMsg, verboseFormatted and
 * debugMsg forms go to ServiceContainer.logService(). Each tag is PREFIX plus the caller's tag,
 * and the untagged forms use PREFIX without its last dot. The short and alias forms only delegate
 * to a few core methods, so a change there reaches every alias. logThrottled keeps per-key windows
 * in a shared concurrent map to limit repeated debug lines.
 */
package datatrans.logging

import app.di3.ServiceContainer
import applog.AppLog
import logging2.LogLevel2
import java.util.concurrent.ConcurrentHashMap

object DatatransLog {

  /**
   * One throttle window per key: firstTs opens the window, lastTs is the latest call in it, and
   * count includes the call that was actually logged. Fields are only changed while holding this
   * instance's lock.
   */
  private data class AggState(
    var firstTs: Long,
    var lastTs: Long,
    var count: Int
  )
  /**
   * computeIfAbsent gives each key one shared AggState, so concurrent callers with the same key
   * lock the same object.
   */
  private val aggregates = ConcurrentHashMap<String, AggState>()
  /**
   * 调试级别日志输出, 直接输出
   *
   * @param message 日志内容
   */
  @JvmStatic
  fun debug(message: String?) {
    /**
     * Untagged forms log under "PTC.DATATRANS" with the trailing dot removed, and a null message
     * is logged as an empty string.
     */
    AppLog.debug(PREFIX.removeSuffix("."), message ?: "")
  }

  @JvmStatic
  fun debugWithTag(tag: String?, message: String?) {
    // String concatenation turns a null tag into "PTC.DATATRANS.null" instead of failing.
    AppLog.debug(PREFIX + tag, message ?: "")
  }

  @JvmStatic
  fun debugFormatted(msg:String, file: String?, content: String?) {
      // The message becomes "[file] content", and null parts print as "null": file=null with
      // content="x" gives "[null] x".
      AppLog.debug(PREFIX + "$msg", "[$file] $content")
  }

  @JvmStatic
  fun logThrottled(
    tag: String,
    key: String,
    messageProvider: () -> String
  )  {
    val now = System.currentTimeMillis()

    // A new state starts with count 0 so that the first branch below logs it; the timestamps set
    // here are overwritten there.
    val state = aggregates.computeIfAbsent(key) {
      AggState(now, now, 0)
    }

    synchronized(state) {
      if (state.count == 0) {
        // first time
        state.firstTs = now
        state.lastTs = now
        state.count = 1
        debugWithTag(tag, messageProvider())
      } else {
        // The window is measured from the first logged call, not the latest one. Example: calls at
        // 0, 1000 and 3000 ms log once and leave count=3. A call at 7000 ms has interval 7000, so
        // it logs "suppressed=2 within 3000 ms" and then its own message.
        val interval = now - state.firstTs
        if (interval < 5_000L) {
          // still in window
          state.lastTs = now
          state.count += 1

        } else {
          // summarize previous window
          val suppressed = state.count - 1
          // The summary is written only when a later call for the same key arrives after the
          // window has passed.
          if (suppressed > 0) {
            debugWithTag(tag, "[$key] suppressed=$suppressed within ${state.lastTs - state.firstTs} ms, first=${state.firstTs}, last=${state.lastTs}")
          }
          // reset window and log current
          state.firstTs = now
          state.lastTs = now
          state.count = 1
          debugWithTag(tag, messageProvider())
        }
      }
    }
  }


  /**
   * 错误日志输出
   *
   * @param message 日志内容
   */
  @JvmStatic
  fun error(message: String?) {
    // Error forms go at ERROR level through the service container's log service, not through
    // AppLog.
    ServiceContainer.logService().log(LogLevel2.ERROR, PREFIX.removeSuffix("."), message ?: "")
  }

  @JvmStatic
  fun errorWithTag(tag: String?, message: String?) {
    ServiceContainer.logService().log(LogLevel2.ERROR, PREFIX + tag, message ?: "")
  }

  @JvmStatic
  fun errorFormatted(msg:String, file: String?, content: String?) {
    ServiceContainer.logService().log(LogLevel2.ERROR, PREFIX + "$msg", "[$file] $content")
  }


  @JvmStatic
  fun errorWithThrowable(tag: String?, message: String?, throwable: Throwable) {
    // Message and throwable text are joined with ';', and null parts print as "null": "save
    // failed;null" when the throwable has no message.
    ServiceContainer.logService().log(LogLevel2.ERROR, PREFIX + tag, "$message;${throwable.message}")
  }

  @JvmStatic
  fun errorThrowable(tag: String?,  throwable: Throwable) {
    ServiceContainer.logService().log(LogLevel2.ERROR, PREFIX + tag, throwable.message ?: "")
  }

  /**
   * 详细信息日志输出
   *
   * @param message 日志内容
   */
  @JvmStatic
  fun verbose(message: String?) {
    // Verbose forms that go through AppLog write at info level.
    AppLog.info(PREFIX.removeSuffix("."), message ?: "")
  }

  @JvmStatic
  fun verboseWithTag(tag: String?, message: String?) {
    AppLog.info(PREFIX + tag, message ?: "")
  }

  @JvmStatic
  fun debugMsg(tag: String?, message: String) {
    ServiceContainer.logService().logIgnored(PREFIX + tag, message)
  }

  @JvmStatic
  fun verboseMsg(tag: String?, message: String?) {
    ServiceContainer.logService().log(LogLevel2.VERBOSE, PREFIX + tag, message ?: "")
  }

  @JvmStatic
  fun verboseFormatted(msg: String, file: String?, content: String?) {
    ServiceContainer.logService().log(LogLevel2.VERBOSE, PREFIX + "$msg", "[$file] $content")
  }


  /**
   * 警告信息日志输出
   *
   * @param message 日志内容
   */
  @JvmStatic
  fun warn(message: String?) {
    AppLog.warn(PREFIX.removeSuffix("."), message ?: "")
  }

  @JvmStatic
  fun warnWithTag(tag: String?, message: String?) {
    AppLog.warn(PREFIX + tag, message ?: "")
  }


  @JvmStatic
  fun warnWithThrowable(tag: String?, message: String?, throwable: Throwable) {
    AppLog.warn(PREFIX + tag, "$message;${throwable.message}")
  }

  // the short forms that some callers use
  @JvmStatic
  fun d(tag: String?, message: String?) = debugWithTag(tag, message)
  @JvmStatic
  fun v(tag: String?, message: String?) = verboseWithTag(tag, message)
  @JvmStatic
  fun w(tag: String?, message: String?) = warnWithTag(tag, message)
  @JvmStatic
  fun w(tag: String?, message: String?, throwable: Throwable) = warnWithThrowable(tag, message, throwable)
  @JvmStatic
  fun e(tag: String?, message: String?) = errorWithTag(tag, message)

  // tag-first two-argument forms of debug, verbose, warn and error
  @JvmStatic
  fun debug(tag: String?, message: String?) = debugWithTag(tag, message)

  @JvmStatic
  fun verbose(tag: String?, message: String?) = verboseWithTag(tag, message)

  @JvmStatic
  fun warn(tag: String?, message: String?) = warnWithTag(tag, message)

  @JvmStatic
  fun error(tag: String?, message: String?) = errorWithTag(tag, message)

  @JvmStatic
  fun error(tag: String?, throwable: Throwable) = errorThrowable(tag, throwable)

  // tag, sub tag and message, as the Formatted forms take them
  @JvmStatic
  fun d(tag: String, subTag: String?, message: String?) = debugFormatted(tag, subTag, message)

  @JvmStatic
  fun v(tag: String, subTag: String?, message: String?) = verboseFormatted(tag, subTag, message)

  @JvmStatic
  fun e(tag: String, subTag: String?, message: String?) = errorFormatted(tag, subTag, message)

  @JvmStatic
  fun warnThrowable(tag: String?, throwable: Throwable) {
    AppLog.warn(PREFIX + tag, throwable.message ?: "")
  }

  @JvmStatic
  fun warnThrowable(tag: String?, message: String?, throwable: Throwable) = warnWithThrowable(tag, message, throwable)

  // the info-level and sub-tagged forms that some callers use
  @JvmStatic
  fun info(tag: String?, message: String?) {
    AppLog.info(PREFIX + tag, message ?: "")
  }

  @JvmStatic
  fun infoWithTag(tag: String?, message: String?) = info(tag, message)

  /**
   * The sub-tag goes into the message. Tag "Net", subTag "tx" and message "ok" log "[tx] ok" under
   * "PTC.DATATRANS.Net".
   */
  @JvmStatic
  fun infoWithTags(tag: String?, subTag: String?, message: String?) = info(tag, "[$subTag] $message")

  @JvmStatic
  fun infoFormatted(msg: String, file: String?, content: String?) = info(msg, "[$file] $content")

  @JvmStatic
  fun debugWithSubTag(tag: String?, subTag: String?, message: String?) = debugWithTag(tag, "[$subTag] $message")

  @JvmStatic
  fun logWithModule(tag: String?, module: String?, message: String?) = debugWithTag(tag, "[$module] $message")

  @JvmStatic
  fun logThrowable(tag: String?, throwable: Throwable) = errorThrowable(tag, throwable)

  private const val PREFIX = "PTC.DATATRANS."

}

/** Tag-first forms of the DatatransLog calls: "Tag".dLog(message). */
fun String.dLog(message: String?) = DatatransLog.debugWithTag(this, message)

/**
 * The receiver string is the tag, so "Sync".iLog("done") logs "done" under "PTC.DATATRANS.Sync".
 */
fun String.iLog(message: String?) = DatatransLog.infoWithTag(this, message)

fun String.vLog(message: String?) = DatatransLog.verboseWithTag(this, message)

fun String.wLog(message: String?) = DatatransLog.warnWithTag(this, message)

fun String.eLog(message: String?) = DatatransLog.errorWithTag(this, message)
