/*
 * Tests an input according to the kind fixed at construction. Kind 0 accepts a
 * ServiceConnectionRecord if any of its channels carries the key as its id. Other kinds accept an
 * AccountState whose account id equals the key.
 */
package app.bluetooth.filters;

import java.util.function.Predicate;

import app.devicename.ServiceConnectionRecord;
import wifi.group.AccountState;

public final class MatchIdOrAnyPredicate implements Predicate {
    public final int kind;
    public final long key;

    public MatchIdOrAnyPredicate(long key, int kind) {
        this.kind = kind;
        this.key = key;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                // Each channel is checked by MatchLongPredicate, so a null channel entry counts as
                // a non-match and does not throw.
                return ((ServiceConnectionRecord) obj).channels.values().stream().anyMatch(new MatchLongPredicate(this.key));
            default:
                return ((AccountState) obj).account.id == this.key;
        }
    }
}
