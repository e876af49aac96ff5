/*
 * Accepts device records whose voice strength reaches a fixed threshold.
 */
package com.oplus.peldato.breenoservice;

import java.util.function.Predicate;

public final class VoiceThresholdPredicate implements Predicate
{
    public final int threshold;

    public VoiceThresholdPredicate(final int threshold)
    {
        this.threshold = threshold;
    }

    @Override
    public boolean test(final Object obj)
    {
        final DeviceScoreRecord node = (DeviceScoreRecord)obj;
        // wakeupType 1 uses prevVoiceStrength and every other type uses voiceStrength. The test is
        // inclusive: with a threshold of 300, a strength of 300 passes.
        final int strength = (node.wakeupType == 1) ? node.prevVoiceStrength : node.voiceStrength;
        return strength >= threshold;
    }
}
