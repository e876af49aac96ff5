/*
 * Adapts a Kotlin one-argument function into a java.util.function.Predicate; both kind branches
 * make the same call, so kind never changes the result.
 */
package accessory.register;

import kotlin.jvm.functions.Function1;

import java.util.function.Predicate;

public final class FilterPredicate implements Predicate {

    public final int kind;
    public final Function1 check;

    public FilterPredicate(int kind, Function1 check) {
        this.kind = kind;
        this.check = check;
    }

    @Override
    public final boolean test(Object serviceDescription) {
        switch (this.kind) {
            case 0: {
                // Unboxing throws NullPointerException if the function returns null, and the cast
                // throws ClassCastException if it returns a non-Boolean.
                return ((Boolean) (this.check.invoke(serviceDescription))).booleanValue();
            }

            default: {
                return ((Boolean) (this.check.invoke(serviceDescription))).booleanValue();
            }
        }
    }
}
