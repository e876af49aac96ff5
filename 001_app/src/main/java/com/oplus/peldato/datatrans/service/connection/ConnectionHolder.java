package com.oplus.peldato.datatrans.service.connection;

import android.os.Handler;

import thread.ThreadManager;

public final class ConnectionHolder {

    public final long connectionId;

    public final String profileId;

    public final Handler daemonHandler;

    public int state;

    public int retryCount = 0;

    /** The client package this holder serves, and the SDK version it reported. */
    public String packageName;

    public int sdkVersionCode;

    /** The registration parameters the client connected with; each service it registers carries them. */
    public String registrationParam;

    public ConnectionHolder(Long connectionId, String profileId) {
        this.connectionId = connectionId;
        this.profileId = profileId;
        // Each holder takes the "daemon" handler from ThreadManager when constructed.
        daemonHandler = ThreadManager.getInstance().getHandler("daemon");
    }
}
