/*
 * Bridges a dynamic animation's update callback to a ShowProgressBarCoroutine.ProgressBarUpdater,
 * forwarding each frame's value boxed as a Float.
 */
package nfc.touching.animation;

import kotlin.jvm.functions.Function1;

import com.garberex.appcompat.animation.dynamicanimation.COUIDynamicAnimation;

public final class AnimationUpdateForwarder implements COUIDynamicAnimation.r_2 {
    public final Function1 callback;

    public AnimationUpdateForwarder(ShowProgressBarCoroutine.ProgressBarUpdater progressBarUpdater) {
        this.callback = progressBarUpdater;
    }

    @Override // com.garberex.appcompat.animation.dynamicanimation.COUIDynamicAnimation.r_2
    public final void onAnimationUpdate(COUIDynamicAnimation animation, float value, float velocity) {
        // The animation object and the velocity are dropped; only the current value reaches the
        // updater.
        this.callback.invoke(Float.valueOf(value));
    }
}
