package resizer;

import android.app.Activity;

import app.device6.DisplaySizeUtil;

/**
 * Sets an activity up for the display scaling that foldables need: the activity's density is
 * adapted to the current display mode before it lays anything out.
 */
public final class ActivityResizer {

    private ActivityResizer() {
    }

    public final void init(Activity activity) {
        DisplaySizeUtil.applyDisplayDensity(activity);
    }

    /** The one instance, made on first use. */
    public static final class Holder {
        public static final ActivityResizer INSTANCE = new ActivityResizer();
    }
}
