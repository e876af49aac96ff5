package app.ui.effects;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;

public final class MirroredAccelerateInterpolator implements TimeInterpolator {
    // Plays the accelerate-decelerate curve once over each half of the input range.
    @Override
    public final float getInterpolation(float input) {
        // Each half replays the full curve at half height, so both branches give 0.5 at input 0.5
        // and the curve stays continuous.
        if (input <= 0.5f) {
            return 0.0f + new AccelerateDecelerateInterpolator().getInterpolation(input * 2.0f) * 0.5f;
        }
        return 0.5f + new AccelerateDecelerateInterpolator().getInterpolation((input - 0.5f) * 2.0f) * 0.5f;
    }
}
