/*
 * Sorts dotted version strings numerically, comparing one dot-separated part at a time.
 */
package com.oplus.norvono.util

fun List<String>.sortedVersions(): List<String> {
    return this.sortedWith { version1, version2 ->
        val parts1 = version1.split('.')
        val parts2 = version2.split('.')
        val maxLength = maxOf(parts1.size, parts2.size)
        for (i in 0 until maxLength) {
            // Missing parts count as 0, so "1.2" equals "1.2.0", and "1.10" sorts after "1.9". A
            // non-numeric part throws NumberFormatException.
            val number1 = if (i < parts1.size) parts1[i].toInt() else 0
            val number2 = if (i < parts2.size) parts2[i].toInt() else 0
            if (number1 < number2) return@sortedWith -1
            if (number1 > number2) return@sortedWith 1
        }
        0
    }
}
