// Stand-in for the bundled media player library's video renderer event listener (the player engine
// is not rebuilt). EventDispatcher's static g and i are dispatch steps that the program's runnables
// call: they tell the dispatcher's listener that playback stuck, or that the first frame was
// rendered to the given surface.
package com.oplus.tbl.exoplayer2.video;

import android.view.Surface;

public interface VideoRendererEventListener {
    default void onRenderedFirstFrame(Surface surface) {
    }

    default void onVideoStuck(VideoStuckResult result) {
    }

    final class EventDispatcher {
        public final VideoRendererEventListener listener;

        public EventDispatcher(VideoRendererEventListener listener) {
            this.listener = listener;
        }

        public static void g(EventDispatcher dispatcher, VideoStuckResult result) {
            dispatcher.listener.onVideoStuck(result);
        }

        public static void i(EventDispatcher dispatcher, Surface surface) {
            dispatcher.listener.onRenderedFirstFrame(surface);
        }
    }
}
