/*
 * Adapts a Kotlin one-argument function into a java.util.function.Predicate. It invokes the
 * function and unboxes the Boolean it returns, so a null result throws NullPointerException.
 */
package app.deeplink;

import kotlin.jvm.functions.Function1;

import app.ancs2.AncsEventReporter;

import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public final class CachedPredicate implements Predicate {
    public final int variant;
    public final Function1 check;

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        Function1 function = this.check;
        switch (this.variant) {
            case 0:
                return ((Boolean) function.invoke(obj)).booleanValue();
            // A non-zero variant first reads AncsEventReporter.connectEvents, which initializes
            // that class if it has not been initialized yet.
            default:
                ConcurrentHashMap connectEvents = AncsEventReporter.connectEvents;
                return ((Boolean) function.invoke(obj)).booleanValue();
        }
    }

    public CachedPredicate(int variant, Function1 check) {
        this.variant = variant;
        this.check = check;
    }
}
