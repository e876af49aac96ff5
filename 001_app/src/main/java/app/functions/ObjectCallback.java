package app.functions;

/** A callback handed one result object. */
public interface ObjectCallback {
    void onResult(Object result);
}
