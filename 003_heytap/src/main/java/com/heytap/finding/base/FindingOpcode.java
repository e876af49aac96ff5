/*
 * Join message opcodes, numbered 1 to 5 in the order listed.
 */
package com.heytap.finding.base;

public interface FindingOpcode {
    int JOIN_INITIATED_REQUEST = 1;
    int JOIN_INITIATED_RESPONSE = 2;
    int JOIN_VALIDATED_REQUEST = 3;
    int JOIN_VALIDATED_RESPONSE = 4;
    int JOIN_COMPLETE = 5;
}
