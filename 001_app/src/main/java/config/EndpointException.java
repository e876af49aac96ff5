package config;

/** Thrown when the endpoint info resource cannot be loaded (see app.net.EndpointInfoLoader). */
public class EndpointException extends Exception {
    public EndpointException(String message) {
        super(message);
    }
}
