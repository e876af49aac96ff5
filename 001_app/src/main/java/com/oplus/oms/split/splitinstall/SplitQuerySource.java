/*
 * Empty marker interface; BaseSplitQuery stores its SplitSelector as this type.
 */
package com.oplus.oms.split.splitinstall;

public interface SplitQuerySource {
}
