// Stand-in for the vendor IPC SDK's call result (com.oplus.epona, which no registry serves): a
// failed call's response with its message.
package com.oplus.epona;

public final class Response {
    private final String message;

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
