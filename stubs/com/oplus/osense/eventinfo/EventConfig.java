// Stand-in for the system's Osense event config (see OsenseResEventClient): the event types a
// callback registers for, given as plain types or as configs with options.
package com.oplus.osense.eventinfo;

import java.util.HashSet;
import java.util.Set;

public class EventConfig {
    private final Set<Integer> eventTypes = new HashSet<>();
    private final Set<OsenseConfig> osenseConfigs = new HashSet<>();

    public EventConfig() {
    }

    public EventConfig(Set<Integer> eventTypes) {
        if (eventTypes != null) {
            this.eventTypes.addAll(eventTypes);
        }
    }

    public void setOsenseConfigSet(Set<OsenseConfig> configs) {
        osenseConfigs.clear();
        if (configs != null) {
            osenseConfigs.addAll(configs);
            for (OsenseConfig config : configs) {
                eventTypes.add(config.getEventType());
            }
        }
    }

    public Set<Integer> getEventTypes() {
        return eventTypes;
    }
}
