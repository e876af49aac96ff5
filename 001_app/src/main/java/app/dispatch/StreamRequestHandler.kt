package app.dispatch

import kotlin.coroutines.Continuation

/**
 * The dispatch continuations check for this subtype with an is-check and call the callback-based
 * methods of [StreamRequestCalls] instead of the plain RequestHandler ones.
 */
internal interface StreamRequestHandler : RequestHandler, StreamRequestCalls

/** The stream form that an async request reaches: name and parameter types (the last, a suspend form's continuation). */
internal val STREAM_REQUEST = listOf(
    "handleStreamRequest" to listOf(String::class.java, ByteArray::class.java, Function2::class.java, Continuation::class.java)
)

/** The bundle stream forms that a bundle request reaches: the suspend one, and the names its default hands on to. */
internal val BUNDLE_STREAM = listOf(
    "handleBundleStream" to listOf(ByteArray::class.java, Function3::class.java, Continuation::class.java)
) + listOf("handleExtendedStream", "handleStreamRequestWithExtra", "handleEventRequest", "handleStream", "handleMultiStreamRequest")
    .map { it to listOf(ByteArray::class.java, Function3::class.java) }

/** Whether the handler overrides one of [forms] itself, rather than leaving them all to [StreamRequestCalls]' defaults. */
internal fun StreamRequestHandler.hasOwn(forms: List<Pair<String, List<Class<*>>>>) = forms.any { (name, parameters) ->
    javaClass.getMethod(name, *parameters.toTypedArray()).declaringClass != StreamRequestCalls::class.java
}
