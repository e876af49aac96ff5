/*
 * Used as a map forEach action, it appends each transfer whose agent group id equals groupKey to
 * the shared groupList, ignoring the map key; the caller owns and reads the list.
 */
package card.filter;

import app.datatrans.stream.RemoteTransfer2;

import java.util.List;
import java.util.function.BiConsumer;

/**
 * 卡片分组收集器
 */
public final class CardGroupCollector implements BiConsumer<Integer, RemoteTransfer2<?>> {

    public final int groupKey;
    public final List<RemoteTransfer2<?>> groupList;


    public CardGroupCollector(int groupKey, List<RemoteTransfer2<?>> groupList) {
        this.groupKey = groupKey;
        this.groupList = groupList;
    }

    @Override
    public final void accept(Integer key, RemoteTransfer2<?> g) {
        //只收集同一分组的卡片
        if (g.agentInfo.groupId == groupKey) {
            groupList.add(g);
        }
    }
}
