package textscale;

/**
 * Text sizes under the system font scale, with the scale capped at a level so that large font
 * settings do not overflow fixed-size controls.
 */
public final class TextScaleUtils {
    /** The largest font scale allowed at each level (index), from no growth up to the largest. */
    private static final float[] LEVEL_MAX_SCALE = {1.0f, 1.0f, 1.15f, 1.3f, 1.5f, 2.0f};

    private TextScaleUtils() {
    }

    /**
     * textSize is a size already under fontScale (a resource's sp value in pixels); the result
     * is that size with the font scale capped at level's maximum. A fontScale of 1.45 at level 2
     * turns 29px into 23px (29 / 1.45 * 1.15).
     */
    public static float scaleTextSize(float textSize, float fontScale, int level) {
        if (fontScale <= 0f) {
            return textSize;
        }
        int index = Math.max(0, Math.min(level, LEVEL_MAX_SCALE.length - 1));
        float cappedScale = Math.min(fontScale, LEVEL_MAX_SCALE[index]);
        return textSize / fontScale * cappedScale;
    }
}
