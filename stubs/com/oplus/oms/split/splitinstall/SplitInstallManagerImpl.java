// Stand-in for the Oms split framework's install manager (outside code that no registry serves):
// holds what the host configured for installing splits; one per process, kept in INSTANCE_REF.
package com.oplus.oms.split.splitinstall;

import android.app.Application;

import app.security.SplitSessionHolder;
import com.oplus.oms.split.splitdownload.Downloader;
import com.oplus.oms.split.splitdownload.ISplitUpdateManager;
import installapi.AdvertiserHandle;

import java.util.concurrent.atomic.AtomicReference;

public final class SplitInstallManagerImpl implements AdvertiserHandle {
    public static final AtomicReference<AdvertiserHandle> INSTANCE_REF = new AtomicReference<>();

    public final Application application;
    public final SplitSessionHolder sessions;
    public final Downloader downloader;
    public final ISplitUpdateManager updateManager;
    public final Class<?> confirmActivity;

    public SplitInstallManagerImpl(Application application, SplitSessionHolder sessions, Downloader downloader,
            ISplitUpdateManager updateManager, Class<?> confirmActivity) {
        this.application = application;
        this.sessions = sessions;
        this.downloader = downloader;
        this.updateManager = updateManager;
        this.confirmActivity = confirmActivity;
    }
}
