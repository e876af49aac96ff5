/*
 * Fetches the TrackContext for a fixed id, and defines an event with fixed id strings that commits
 * itself through that context.
 */
package track.event;

import com.heytap.nearx.track.TrackContext;
import com.heytap.nearx.track.event.TrackEvent;

public final class TrackUtil {

    public static TrackContext getTrackContext() {
        return TrackContext.get(20246L);
    }


    public static final class TrackCommitEvent extends TrackEvent {
        public TrackCommitEvent() {
            super("10010", "10011");
        }

        public void commitEvent() {
            // The context is looked up again on each commit.
            commit(getTrackContext());
        }
    }
}
