// Stand-in for the system accessory framework's state client (outside code that no registry serves):
// a service registers a listener under its name and package and the framework calls it with the state
// of the accessories around (a watch's screen on, earbuds worn, a car kit connected). With no
// framework here it only keeps the registrations, so no state ever arrives.
package accessory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccessoryClient {

    /** Told each accessory state: 1 watch screen on, 2 earbuds worn, 3 car kit connected, 0 none. */
    public interface StateListener {
        void onStateChanged(int state);
    }

    private final Map<String, StateListener> listeners = new ConcurrentHashMap<>();

    public void registerStateListener(String serviceName, String packageName, StateListener listener) {
        listeners.put(serviceName + "/" + packageName, listener);
    }

    public void unregisterStateListener(String serviceName, String packageName) {
        listeners.remove(serviceName + "/" + packageName);
    }
}
