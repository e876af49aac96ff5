/*
 * Predicate that passes only transfers whose agent card id equals the cardId fixed at
 * construction.
 */
package card.filter;

import app.datatrans.stream.RemoteTransfer2;

import java.util.function.Predicate;

/**
 * 通过卡片id查找
 */
public final class CardIdMatcher implements Predicate<RemoteTransfer2<?>> {

    public final long cardId;

    public CardIdMatcher(long cardId) {
        this.cardId = cardId;
    }

    @Override
    public final boolean test(RemoteTransfer2<?> g) {
        return g.agentInfo.cardId == cardId;
    }
}
