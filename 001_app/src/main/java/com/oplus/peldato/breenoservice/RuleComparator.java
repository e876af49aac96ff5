/*
 * Wraps a comparator under a rule name and logs each comparison, adding both objects' toString
 * when they differ, so a ranking by several rules can be traced one step at a time. of builds the
 * wrapper from a key extractor, which gives ascending natural order of the key.
 */
package com.oplus.peldato.breenoservice;

import com.oplus.pantaconnect.breenoservice.CyraraLogger;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Objects;
import java.util.function.Function;

public final class RuleComparator<T> implements Comparator<T>, Serializable
{
    private static final long serialVersionUID = 1L;

    public static <T, U extends Comparable<? super U>> RuleComparator<T> of(final Function<T, U> function, final String ruleName)
    {
        // Comparator.comparing calls compareTo on the extracted keys, so a null key throws
        // NullPointerException.
        return new RuleComparator<T>(Comparator.comparing(function), ruleName);
    }

    /**
     * Transient, so after Java deserialization this field is null and only ruleName is restored.
     */
    public final transient Comparator<T> comparator;
    public final String ruleName;

    public RuleComparator(final Comparator<T> comparator, final String ruleName)
    {
        super();

        this.comparator = comparator;
        this.ruleName = ruleName;
    }

    @Override
    public int compare(final T obj1, final T obj2)
    {
        final String tag = "OplusCyraraWakeupRuleComparator";

        final int result = comparator.compare(obj1, obj2);
        CyraraLogger.logDebug(tag, "[规则: " + ruleName + "]  比较结果: " + result);

        // Both objects are dumped only for a non-zero result; a tie logs just the rule and 0.
        if (result != 0) {
            CyraraLogger.logDebug(tag, ruleName + "\n  对象1: \n" + obj1 + "\n  对象2: \n" + obj2);
        }

        return result;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o) {
            return true;
        }
        if ((o == null) || (RuleComparator.class != o.getClass())) {
            return false;
        }

        final RuleComparator<?> other = (RuleComparator<?>)o;
        return Objects.equals(comparator, other.comparator)
            && Objects.equals(ruleName, other.ruleName);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(comparator, ruleName);
    }
}
