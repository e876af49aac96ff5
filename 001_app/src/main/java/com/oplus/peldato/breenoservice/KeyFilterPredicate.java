/*
 * A raw Predicate whose input type depends on filterKind. Kind 0 tests device id strings against a
 * set of ids, and any other kind tests topology map entries for a phone device id. The constructor
 * value must match the kind, or test throws ClassCastException.
 */
package com.oplus.peldato.breenoservice;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import topology.TopologySetData;

public final class KeyFilterPredicate implements Predicate
{
    public final int filterKind; // 0: id not in the set, otherwise: topology entry contains the id
    public final Object filterValue;

    public KeyFilterPredicate(Serializable value, int kind)
    {
        this.filterKind = kind;
        this.filterValue = value;
    }

    @Override
    public boolean test(final Object dataObj)
    {
        switch (filterKind)
        {
            case 0: {
                final Set<String> idSet = (Set<String>)filterValue;
                final String devId = (String)dataObj;
                // True when the id is absent from the set, so a filter keeps only ids outside it.
                return !idSet.contains(devId);
            }

            default: {
                final String phoneDevId = (String)filterValue;
                final Map.Entry<String, TopologySetData> topologySetDataEntry = (Map.Entry<String, TopologySetData>)dataObj;
                // True when the entry's topology set has the phone id as a key; only the entry's
                // value is read.
                return topologySetDataEntry.getValue().mTopologySet.containsKey(phoneDevId);
            }
        }
    }
}
