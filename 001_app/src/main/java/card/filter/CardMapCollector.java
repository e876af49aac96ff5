/*
 * For each outer entry it walks the inner map with a CardGroupCollector keyed by type, so
 * transfers from every card whose group id equals type end up in one results list.
 */
package card.filter;

import app.datatrans.stream.RemoteTransfer2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

/**
 * 卡片全量收集器
 */
public final class CardMapCollector implements BiConsumer<Long, ConcurrentHashMap<Integer, RemoteTransfer2<?>>> {

    public final int type;
    public final List<RemoteTransfer2<?>> results;

    public CardMapCollector(int type, ArrayList<RemoteTransfer2<?>> results) {
        this.type = type;
        this.results = results;
    }

    @Override
    public final void accept(Long key, ConcurrentHashMap<Integer, RemoteTransfer2<?>> value) {
        value.forEach(new CardGroupCollector(type, results));
    }

}
