// Stand-in for the Tingle SDK's proxy of the activity manager service (outside code that no
// registry serves); see SystemServiceProxy.
package app.proxy;

public class ActivityServiceProxy extends SystemServiceProxy {
    @Override
    public boolean isActivityProxy() {
        return true;
    }
}
