// Stand-in for the OEM ROM's system service client android.app.OplusActivityManager (in the device's
// framework only; no registry serves it). Off that ROM there is no system service to tell, so the
// report that an app was opened from the control center reaches no one.
package android.app;

public class OplusActivityManager {
    public void handleAppFromControlCenter(String packageName, int uid) {
    }

    /** The ROM's service names the top activity; off that ROM no service answers, so none is known. */
    public android.content.ComponentName getTopActivityComponentName() {
        return null;
    }
}
