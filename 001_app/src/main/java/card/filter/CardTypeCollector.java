/*
 * Consumer that appends to collected only those transfers whose agent card type equals typeCode;
 * others are skipped, and the caller reads the list afterwards.
 */
package card.filter;

import app.datatrans.stream.RemoteTransfer2;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * 卡片收集器
 */
public final class CardTypeCollector implements Consumer<RemoteTransfer2<?>> {

    public final int typeCode;
    public final List<RemoteTransfer2<?>> collected;

    public CardTypeCollector(int typeCode, ArrayList<RemoteTransfer2<?>> collected) {
        this.typeCode = typeCode;
        this.collected = collected;
    }

    @Override
    public final void accept(RemoteTransfer2<?> g) {
        if (g.agentInfo.cardType == typeCode) {
            collected.add(g);
        }
    }
}
