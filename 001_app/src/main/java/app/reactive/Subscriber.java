/*
 * Receiver of a stream: subscription handle, each item, then completion or error.
 */
package app.reactive;

public interface Subscriber<T> {

    void onSubscribe(Subscription s);

    void onComplete();

    void onError(Throwable t);

    void onNext(T t);

}
