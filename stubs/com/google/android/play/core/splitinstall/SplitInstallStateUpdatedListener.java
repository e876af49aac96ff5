// Stand-in for Play Core's split-install listener (the Play Store's client library, not served
// here): hears each state change of an install session.
package com.google.android.play.core.splitinstall;

public interface SplitInstallStateUpdatedListener {
    void onStateUpdate(Object state);
}
