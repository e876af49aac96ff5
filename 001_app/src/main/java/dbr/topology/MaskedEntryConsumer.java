/*
 * Filters topology entries against a RouterFilter and copies the ones that pass into a
 * TopologySetData. An entry passes only when its protocol bits overlap the filter's, its link cost
 * is at most the filter's mCost, and its link-type bits overlap the filter's. For example, filter
 * mProtocol 0b011 against entry 0b100 gives 0, so that entry is dropped.
 */
package dbr.topology;

import java.util.function.BiConsumer;

import topology.RouterFilter;
import topology.TopologyProperty;
import topology.TopologySetData;

public final class MaskedEntryConsumer implements BiConsumer {
    public final RouterFilter filter;
    public final TopologySetData consumer;

    public MaskedEntryConsumer(RouterFilter filter, TopologySetData topologySetData) {
        this.filter = filter;
        this.consumer = topologySetData;
    }

    @Override
    public final void accept(Object key, Object value) {
        String id = (String) key;
        TopologyProperty property = (TopologyProperty) value;
        int route_powerLevel = property.mProtocol;
        int route_maxCost = property.mLinkType;
        int cost = property.mLinkCost;
        RouterFilter inputFilter = this.filter;
        if ((inputFilter.mProtocol & route_powerLevel) != 0 && inputFilter.mCost >= cost) {
            if ((inputFilter.mLinkType & route_maxCost) != 0) {
                this.consumer.addDevice(id, property);
            }
        }
    }
}
