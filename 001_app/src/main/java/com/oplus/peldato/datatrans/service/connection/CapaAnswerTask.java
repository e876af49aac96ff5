/*
 * Runnable that delivers a capability answer for one profile. It removes the pending result list
 * for that profile from the connection's capaResults map, logs it, and passes it to the callback
 * with the stored state. Because the entry is removed, a stored result reaches the callback at
 * most once, and a later run for the same profile finds nothing.
 */
package com.oplus.peldato.datatrans.service.connection;

import java.util.Collections;
import java.util.List;

import datatrans.logging.DatatransLog;

public final class CapaAnswerTask implements Runnable {

    public final String profileId;
    public final FrameworkConnection connection;
    public final int state;
    public final CapaCallback callback;

    public CapaAnswerTask(String profileId, FrameworkConnection connection, int state,
                          CapaCallback callback) {
        this.profileId = profileId;
        this.connection = connection;
        this.state = state;
        this.callback = callback;
    }

    @Override
    public final void run() {
        DatatransLog.debugWithTag("FrameworkConnection",
            "Send capa answer to app " + profileId);
        List removeResult = connection.capaResults.remove(profileId);
        if (removeResult == null) {
            DatatransLog.warnWithTag("FrameworkConnection", "removeResult is empty. profileId: "
                + profileId + ", state:" + state + " map: " + connection.capaResults.keySet());
        } else {
            DatatransLog.debugWithTag("FrameworkConnection",
                "CapexAccessory:" + removeResult + ", state:" + state);
        }
        List capaAccessory;
        if (removeResult == null) {
            // A missing entry still triggers the callback, with an empty list rather than null.
            capaAccessory = Collections.EMPTY_LIST;
        } else {
            capaAccessory = removeResult;
        }
        callback.onCapaAnswer(state, capaAccessory);
    }
}
