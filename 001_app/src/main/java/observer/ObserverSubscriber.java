/*
 * Passes an upstream's subscribe, completion and error signals on to the downstream held by the
 * superclass, and disposes itself and that upstream together.
 */
package observer;

import a00.i_2;

import sz.r_2;

import uz.b_2;

import xz.c_2;

public final class ObserverSubscriber<T> extends i_2<T> implements sz.i_2<T> {
    private static final long serialVersionUID = 7603343402964826922L;
    public b_2 upstream;

    public ObserverSubscriber(r_2 actual) {
        super(actual);
    }

    @Override
    public final void dispose() {
        super.dispose();
        upstream.dispose();
    }

    @Override
    public final void onComplete() {
        // A signal is sent only while get() has no bit of 0x36 set; lazySet(2) sets one of those
        // bits, so a second terminal call is dropped.
        if ((get() & 0x36) == 0) {
            lazySet(2);
            b.onComplete();
        }
    }

    @Override
    public final void onError(Throwable t) {
        if ((get() & 0x36) != 0) {
            m00.a_2.b(t);
        } else {
            lazySet(2);
            b.onError(t);
        }
    }

    @Override
    public final void onSubscribe(b_2 d) {
        if (c_2.f(upstream, d)) {
            upstream = d;
            b.onSubscribe(this);
        }
    }
}
