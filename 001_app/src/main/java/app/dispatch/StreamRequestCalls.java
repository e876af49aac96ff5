package app.dispatch;

import android.os.Bundle;
import kotlin.DeprecationLevel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * The stream calls of {@link StreamRequestHandler}, declared here so that their parameters are
 * platform types (its implementers take them as nullable or not, each as it reads them). The
 * dispatcher calls the three suspend forms. A handler with no stream of its own answers a stream
 * or bundle request as a plain one; the two bundle forms hand on, in turn, to the names that
 * handlers give them (the bundle request to handleBundleStream with a bundle,
 * handleStreamRequestWithBundle, handleStreamRequestWithExtras, handleStreamRequest with a bundle;
 * the bundle stream to handleExtendedStream, handleStreamRequestWithExtra, handleEventRequest,
 * handleStream, handleMultiStreamRequest), the first one a handler overrides does the work.
 */
public interface StreamRequestCalls extends RequestCalls {
    /** A request whose handler may send more replies through the callback. */
    default Object handleStreamRequest(String requestName, byte[] payload,
            Function2<String, byte[], Boolean> callback, Continuation<? super Object> continuation) {
        return handleRequest(requestName, payload, continuation);
    }

    /** A request with extras; the handler replies through the callback. */
    default Object handleBundleRequest(byte[] payload, Bundle bundle,
            Function2<String, byte[], Boolean> callback, Continuation<? super Unit> continuation) {
        handleBundleStream(payload, bundle, callback);
        return Unit.INSTANCE;
    }

    /** A stream whose replies carry a bundle each. */
    default Object handleBundleStream(byte[] payload, Function3<String, byte[], Bundle, Boolean> callback,
            Continuation<? super Unit> continuation) {
        handleExtendedStream(payload, callback);
        return Unit.INSTANCE;
    }

    // The other names of the bundle request.

    default Object handleBundleStream(byte[] payload, Bundle bundle, Function2<String, byte[], Boolean> callback) {
        return handleStreamRequestWithBundle(payload, bundle, callback);
    }

    default Object handleStreamRequestWithBundle(byte[] payload, Bundle bundle,
            Function2<String, byte[], Boolean> callback) {
        return handleStreamRequestWithExtras(payload, bundle, callback);
    }

    default Object handleStreamRequestWithExtras(byte[] payload, Bundle bundle,
            Function2<String, byte[], Boolean> callback) {
        return handleStreamRequest(payload, bundle, callback);
    }

    default Object handleStreamRequest(byte[] payload, Bundle bundle, Function2<String, byte[], Boolean> callback) {
        return null;
    }

    // The other names of the bundle stream.

    default Object handleExtendedStream(byte[] payload, Function3<String, byte[], Bundle, Boolean> callback) {
        return handleStreamRequestWithExtra(payload, callback);
    }

    default Object handleStreamRequestWithExtra(byte[] payload, Function3<String, byte[], Bundle, Boolean> callback) {
        return handleEventRequest(payload, callback);
    }

    default Object handleEventRequest(byte[] payload, Function3<String, byte[], Bundle, Boolean> callback) {
        return handleStream(payload, callback);
    }

    default Object handleStream(byte[] payload, Function3<String, byte[], Bundle, Boolean> callback) {
        return handleMultiStreamRequest(payload, callback);
    }

    default Object handleMultiStreamRequest(byte[] payload, Function3<String, byte[], Bundle, Boolean> callback) {
        return null;
    }

    /**
     * The forms of the two bundle calls whose callbacks return nothing; they answer nothing. Hidden
     * from Kotlin callers, so that a lambda passed to handleBundleRequest or handleBundleStream
     * picks the dispatcher's form; implementers still override them.
     */
    @kotlin.Deprecated(message = "the dispatcher calls the suspend form", level = DeprecationLevel.HIDDEN)
    default Object handleBundleRequest(byte[] payload, Bundle bundle, Function2<String, byte[], Unit> callback) {
        return new byte[0];
    }

    @kotlin.Deprecated(message = "the dispatcher calls the suspend form", level = DeprecationLevel.HIDDEN)
    default Object handleBundleStream(byte[] payload, Function3<String, byte[], Bundle, Unit> callback) {
        return new byte[0];
    }
}
