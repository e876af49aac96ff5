// Stand-in for the maker's split-install framework's state listener (outside code no registry
// serves): hears each state change of an install session.
package com.oplus.oms.split.core.listener;

public interface OplusStateUpdatedListener<StateT> {
    void onStateUpdate(StateT state);
}
