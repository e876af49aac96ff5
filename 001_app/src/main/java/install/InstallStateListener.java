/*
 * Receives split-install session updates and logs each one's session id and status through the
 * plugin manager's logger. Only status 5 also logs that the plugin is installed, along with the
 * current process id.
 */
package install;

import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;

public final class InstallStateListener implements SplitInstallStateUpdatedListener {
    public final PluginManagerImpl manager;

    public InstallStateListener(PluginManagerImpl pluginManagerImpl) {
        this.manager = pluginManagerImpl;
    }

    @Override
    public final void onStateUpdate(Object obj) {
        // The cast assumes only session states arrive here; any other object throws
        // ClassCastException.
        SplitInstallSessionState state = (SplitInstallSessionState) obj;
        int status = state.status();
        this.manager.logger.warn("install " + state.sessionId() + ", state: " + status);
        if (status == 5) {
            this.manager.logger.warn("plugin is installed");
            this.manager.logger.warn("process id is " + android.os.Process.myPid());
        }
    }
}
