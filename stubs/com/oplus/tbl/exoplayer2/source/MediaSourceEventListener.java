// Stand-in for the bundled media player library's media source event listener (the player engine
// is not rebuilt). EventDispatcher's static b, c and e are the dispatch steps that the program's
// runnables call: each hands one event of the dispatcher's window to the listener.
package com.oplus.tbl.exoplayer2.source;

public interface MediaSourceEventListener {
    default void onLoadEvent(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                             LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
    }

    default void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                                     MediaLoadData mediaLoadData) {
    }

    default void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                                           MediaLoadData mediaLoadData) {
    }

    final class EventDispatcher {
        public final int windowIndex;
        public final MediaSource.MediaPeriodId mediaPeriodId;

        public EventDispatcher(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
            this.windowIndex = windowIndex;
            this.mediaPeriodId = mediaPeriodId;
        }

        public static void b(EventDispatcher dispatcher, MediaSourceEventListener listener,
                             MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
            listener.onUpstreamDiscarded(dispatcher.windowIndex, mediaPeriodId, mediaLoadData);
        }

        public static void c(EventDispatcher dispatcher, MediaSourceEventListener listener,
                             MediaLoadData mediaLoadData) {
            listener.onDownstreamFormatChanged(dispatcher.windowIndex, dispatcher.mediaPeriodId, mediaLoadData);
        }

        public static void e(EventDispatcher dispatcher, MediaSourceEventListener listener,
                             LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            listener.onLoadEvent(dispatcher.windowIndex, dispatcher.mediaPeriodId, loadEventInfo, mediaLoadData);
        }
    }
}
