/*
 * Tests an input according to the kind fixed at construction. Kind 0 accepts a non-empty String,
 * and any other kind accepts an Integer equal to 15.
 */
package app.bluetooth.filters;

import java.util.function.Predicate;

public final class MatchCodePredicate implements Predicate {
    public final int kind;

    public MatchCodePredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                return (str == null || str.isEmpty()) ? false : true;
            default:
                // Unboxing throws NullPointerException on a null input.
                int intValue = ((Integer) obj).intValue();
                return intValue == 15;
        }
    }
}
