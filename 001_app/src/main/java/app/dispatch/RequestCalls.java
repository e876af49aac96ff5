package app.dispatch;

import android.os.Bundle;
import kotlin.coroutines.Continuation;

/**
 * The two request calls of {@link RequestHandler}, declared here so that their parameters are
 * platform types: its implementers take the request name, payload and bundle as nullable or not,
 * each as it reads them. Kotlin sees both methods as suspend functions that return ByteArray.
 */
public interface RequestCalls {
    /** Plain variant returns one byte array. */
    Object handleRequest(String requestName, byte[] payload, Continuation<? super byte[]> continuation);

    /** The bundle variant also receives request extras; a handler without one answers as plain. */
    default Object handleRequestWithBundle(String requestName, byte[] payload, Bundle bundle,
            Continuation<? super byte[]> continuation) {
        return handleRequest(requestName, payload, continuation);
    }
}
