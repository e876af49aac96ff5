/*
 * Builds one stack frame when the object initializes and also exposes coroutineDebugFlag as the
 * constant 0.
 */
package app.runtime

internal object CoroutineDebugConstants {
    private val faqBaseStackTrace =
        Exception().let { topOfCurrentStackTrace ->
            val baseContinuationImplClass =
                runCatching { v00.a_2::class.java.canonicalName }
                    .getOrElse { "kotlin.coroutines.jvm.internal.BaseContinuationImpl" }
            val stackTraceRecoveryClass =
                runCatching { CoroutineDebugConstants::class.java.canonicalName }
                    .getOrElse { "kotlinx.coroutines.internal.StackTraceRecoveryKt" }
            // The frame's class is "_COROUTINE." plus the simple name of a.b_2 and its method is
            // "_". Its file and line come from the top frame of the Exception created here, which
            // is this initializer's own location.
            StackTraceElement(
                "_COROUTINE.${a.b_2::class.java.simpleName}",
                "_",
                topOfCurrentStackTrace.stackTrace[0].fileName,
                topOfCurrentStackTrace.stackTrace[0].lineNumber
            )
        }

    val coroutineDebugFlag = 0
}
