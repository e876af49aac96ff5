/*
 * Appends one " rNode=<root>, node=<key>" fragment per topology entry to a shared StringBuilder;
 * the property values are not printed.
 */
package com.oplus.peldato.datatrans.dbr;

import topology.TopologyProperty;

import java.util.function.BiConsumer;

public final class NodePrinter implements BiConsumer {
    public final StringBuilder builder;

    public final String rootOnetId;

    public NodePrinter(StringBuilder builder, final String rootOnetId) {
        this.builder = builder;
        this.rootOnetId = rootOnetId;
    }

    @Override
    public void accept(Object oKey, Object oVal) {
        final String node = (String) oKey;
        final TopologyProperty property = (TopologyProperty) oVal;
        // Fragments are joined only by their leading space, e.g. " rNode=A, node=B rNode=A,
        // node=C".
        builder.append(" rNode=" + rootOnetId + ", node=" + node);
    }
}
