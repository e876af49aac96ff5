// Stand-in for the vendor IPC SDK's call result (com.oplus.epona, which no registry serves): a
// failed call's response with its message.
package com.oplus.epona;

import android.os.Bundle;

public final class Response {
    private final String message;

    /** The result code (1 when the call was handled) and the data the call answered with. */
    public int b;
    public Bundle d = new Bundle();

    /** A failed call's response, telling why. */
    public Response(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Response{message=" + message + "}";
    }
}
