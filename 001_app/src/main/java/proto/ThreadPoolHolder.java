package proto;

import java.util.concurrent.ExecutorService;

/**
 * The shared pool that asks the crypto engine to verify a certificate; its users create it on
 * first use while locking on this class.
 */
public final class ThreadPoolHolder {

    public static ExecutorService executor;

    private ThreadPoolHolder() {
    }
}
