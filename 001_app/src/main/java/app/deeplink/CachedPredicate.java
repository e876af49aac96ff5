package app.deeplink;

import app.functions.l_2;

import app.ancs2.AncsEventReporter;

import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * Applies the check and unboxes its Boolean result. Both branches return the same answer, so
 * variant never changes the outcome.
 */
public final class CachedPredicate implements Predicate {
    public final int variant;
    public final l_2 check;

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        l_2 function = this.check;
        switch (this.variant) {
            case 0:
                return ((Boolean) function.invoke(obj)).booleanValue();
            default:
                ConcurrentHashMap connectEvents = AncsEventReporter.connectEvents;
                return ((Boolean) function.invoke(obj)).booleanValue();
        }
    }

    public CachedPredicate(int variant, l_2 check) {
        this.variant = variant;
        this.check = check;
    }
}
