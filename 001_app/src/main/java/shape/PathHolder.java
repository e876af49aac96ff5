/*
 * Keeps one shared Path, created the first time the nested holder's INSTANCE is read, for reuse on
 * the main thread.
 */
package shape;

import android.graphics.Path;

import androidx.annotation.MainThread;

@MainThread
public final class PathHolder {
    public static final class InstanceHolder {
        public static final PathHolder INSTANCE;

        static {
            PathHolder pathBuffer = new PathHolder();
            pathBuffer.path = new Path();
            INSTANCE = pathBuffer;
        }
    }

    public Path path;
}
