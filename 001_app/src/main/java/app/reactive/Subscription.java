package app.reactive;

/**
 * Handle a subscriber uses to cancel or request n more items.
 */
public interface Subscription {

    void cancel();

    void request(long n);

}
