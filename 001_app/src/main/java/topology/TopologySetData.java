/*
 * Maps neighbor ids to their TopologyProperty in a concurrent map, logging each add and lookup.
 */
package topology;

import android.text.TextUtils;

import datatrans.logging.DatatransLog;

import java.util.concurrent.ConcurrentHashMap;

public final class TopologySetData {

    private static final String TAG = "DBR_TopologySetData";

    public final ConcurrentHashMap<String, TopologyProperty> mTopologySet = new ConcurrentHashMap<>();

    public void addDevice(String onetId, TopologyProperty topologyProperty) {
        // A null id or property is logged and ignored; adding an id that is already present
        // replaces its property.
        if (onetId != null && topologyProperty != null) {
            mTopologySet.put(onetId, topologyProperty);
            DatatransLog.debugWithTag(TAG, "after adding TopologySetData, onetId=" + onetId + ", topologyProperty=" + topologyProperty.toString());
        } else {
            DatatransLog.errorWithTag(TAG, "add device, but onetId is "+ onetId + " and topologyProperty is " + topologyProperty);
        }
    }

    public TopologyProperty getTopoProperty(String onetId) {
        DatatransLog.debugWithTag(TAG, "getTopoProperty, onetId=" + onetId);
        // Null and empty ids both return null before the map is touched, because
        // ConcurrentHashMap.get throws on a null key.
        if (TextUtils.isEmpty(onetId)) {
            DatatransLog.errorWithTag(TAG, "getTopoProperty, but onetId is null!");
            return null;
        }

        TopologyProperty value = mTopologySet.get(onetId);
        DatatransLog.debugWithTag(TAG, "getTopoProperty, topologyProperty=" + value);
        return value;
    }

    @Override
    public String toString() {
        return "TopologySetData{" +
                "mTopologySet=" + mTopologySet +
                '}';
    }
}
