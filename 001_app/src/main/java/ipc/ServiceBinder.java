/*
 * Declares binding a client to a context and asking whether it reports the activity process.
 */
package ipc;

import android.content.Context;

public interface ServiceBinder {
    boolean isActivity();

    void bind(Context ctx);
}
