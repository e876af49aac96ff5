// Stand-in for the Oms split framework's class loader record (outside code that no registry
// serves): the host's PathClassLoader, set when Oms is attached.
package app.log2;

public final class ClassLoaderUtils {
    public static ClassLoader pathClassLoader;

    private ClassLoaderUtils() {
    }
}
