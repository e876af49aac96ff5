// Stand-in for the bundled media player library's DRM session event listener (the player engine is not
// rebuilt). EventDispatcher's static a is the dispatch step that the program's runnables call: it tells
// the given listener that the keys of the dispatcher's window were loaded.
package com.oplus.tbl.exoplayer2.drm;

public interface DrmSessionEventListener {
    default void onDrmKeysLoaded(int windowIndex) {
    }

    default void onDrmSessionManagerError(int windowIndex, Exception error) {
    }

    default void onDrmSessionReleased(int windowIndex) {
    }

    default void onDrmKeysRestored(int windowIndex) {
    }

    final class EventDispatcher {
        public final int windowIndex;

        public EventDispatcher(int windowIndex) {
            this.windowIndex = windowIndex;
        }

        public static void a(EventDispatcher dispatcher, DrmSessionEventListener listener) {
            listener.onDrmKeysLoaded(dispatcher.windowIndex);
        }

        /** Tells the given listener that the DRM session manager of the dispatcher's window failed. */
        public static void c(EventDispatcher dispatcher, DrmSessionEventListener listener, Exception error) {
            listener.onDrmSessionManagerError(dispatcher.windowIndex, error);
        }

        /** Tells the given listener that the keys of the dispatcher's window were restored. */
        public static void d(EventDispatcher dispatcher, DrmSessionEventListener listener) {
            listener.onDrmKeysRestored(dispatcher.windowIndex);
        }

        /** Tells the given listener that the DRM session of the dispatcher's window was released. */
        public static void f(EventDispatcher dispatcher, DrmSessionEventListener listener) {
            listener.onDrmSessionReleased(dispatcher.windowIndex);
        }
    }
}
