/*
 * Provides an animation whose value never changes across keyframes. The superclass gets an empty
 * keyframe list, so all output comes from the attached keyframe value resolver. It is called with
 * this single value as both endpoints and with the stored progress. Setting progress only records
 * it and does not notify listeners.
 */
package animation.keyframe;

import androidx.annotation.Nullable;

import java.util.Collections;

import value.KeyframeInput;
import value.KeyframeValue;

public final class ConstantKeyframeAnimation<K, A> extends AbilityCheckContinuation<K, A> {
    public final A value;

    public ConstantKeyframeAnimation(KeyframeValue<A> keyframeValue, @Nullable A value) {
        super(Collections.emptyList());
        setKeyframeValue(keyframeValue);
        this.value = value;
    }

    @Override
    public final float getEndProgress() {
        return 1.0f;
    }

    @Override
    public final A getValue() {
        // The interpolation bounds are zero and both endpoints are the same value, so only the
        // resolver can make the result depend on progress.
        return this.keyframeValue.resolve(0.0f, 0.0f, this.value, this.value, this.progress, this.progress, this.progress);
    }

    @Override
    public final A getValueAt(KeyframeInput<K> keyframeInput, float progress) {
        return getValue();
    }

    @Override
    public final void notifyListeners() {
        // Listeners are told about changes only after a resolver has been attached.
        if (this.keyframeValue != null) {
            super.notifyListeners();
        }
    }

    @Override
    public final void setProgress(float progress) {
        this.progress = progress;
    }
}
