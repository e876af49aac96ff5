/*
 * Wraps a Kotlin function as a Predicate. Both kinds return the function's Boolean result for the
 * tested object, and only the default branch first reads AncsEventReporter.connectEvents.
 */
package accessory.register;

import app.ancs2.AncsEventReporter;
import kotlin.jvm.functions.Function1;

import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public final class MapFilterPredicate implements Predicate {

    public final int kind;
    public final Function1 check;

    public MapFilterPredicate(int kind, Function1 check) {
        this.kind = kind;
        this.check = check;
    }

    @Override
    public final boolean test(Object serviceDescription) {
        switch (this.kind) {
            case 0: {
                return ((Boolean) (this.check.invoke(serviceDescription))).booleanValue();
            }

            default: {
                // Reading this static field runs AncsEventReporter's class initialization on first
                // access.
                ConcurrentHashMap connectEvents = AncsEventReporter.connectEvents;

                return ((Boolean) (this.check.invoke(serviceDescription))).booleanValue();
            }
        }
    }
}
