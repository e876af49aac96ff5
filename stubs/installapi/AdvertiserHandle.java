// Stand-in for the Oms split framework's install manager type (outside code that no registry
// serves).
package installapi;

public interface AdvertiserHandle {
}
