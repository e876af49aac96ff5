/*
 * Accepts a SessionChannel whose id equals the key given at construction, and gives false for a
 * null input.
 */
package app.bluetooth.filters;

import java.util.function.Predicate;

import app.devicename.SessionChannel;

public final class MatchLongPredicate implements Predicate {
    public final long key;

    public MatchLongPredicate(long key) {
        this.key = key;
    }

    @Override
    public final boolean test(Object obj) {
        SessionChannel sessionChannel = (SessionChannel) obj;
        return sessionChannel != null && sessionChannel.id == this.key;
    }
}
