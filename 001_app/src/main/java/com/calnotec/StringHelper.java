/*
 * Creates a StringBuilder seeded with the prefix, or an empty one when the prefix is null.
 */
package com.calnotec;

/**
 * 提供[StringBuilder]对象
 */
public final class StringHelper {

    /**
     * 提供[StringBuilder]对象
     */
    public static StringBuilder create(String prefix) {
        return prefix == null ? new StringBuilder() : new StringBuilder(prefix);
    }
}
