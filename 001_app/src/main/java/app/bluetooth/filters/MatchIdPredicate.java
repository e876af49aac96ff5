/*
 * Tests an input according to the kind fixed at construction. Kind 0 accepts a non-null
 * ServiceConnectionRecord whose own id equals the key and whose channels map is set. Other kinds
 * compare an AccountState's account id with the key.
 */
package app.bluetooth.filters;

import java.util.function.Predicate;

import app.devicename.ServiceConnectionRecord;
import wifi.group.AccountState;

public final class MatchIdPredicate implements Predicate {
    public final int kind;
    public final long key;

    public MatchIdPredicate(long key, int kind) {
        this.kind = kind;
        this.key = key;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                ServiceConnectionRecord connectionRecord = (ServiceConnectionRecord) obj;
                // The record's own id is matched here, not its channels' ids as in
                // MatchIdOrAnyPredicate.
                return connectionRecord != null && connectionRecord.id == this.key && connectionRecord.channels != null;
            default:
                return ((AccountState) obj).account.id == this.key;
        }
    }
}
