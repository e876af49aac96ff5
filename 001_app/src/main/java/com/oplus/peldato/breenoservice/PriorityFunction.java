/*
 * A key extractor that maps a DeviceScoreRecord to its normal-state voice priority, boxed as
 * Integer, for example as the key for RuleComparator.of.
 */
package com.oplus.peldato.breenoservice;

import java.util.function.Function;

public final class PriorityFunction implements Function
{
    public final int mode;

    public PriorityFunction(int id)
    {
        this.mode = id;
    }

    @Override
    public Object apply(final Object obj)
    {
        // Every mode, 0 included, returns the same value; input that is not a record throws
        // ClassCastException.
        final DeviceScoreRecord node = (DeviceScoreRecord)obj;
        switch (mode)
        {
            case 0:
                return node.getNormalStateVoicePriority();
            default:
                return node.getNormalStateVoicePriority();
        }
    }
}
