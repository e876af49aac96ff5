/*
 * Integer codes for device secure levels (1–3) and key-agreement strategies (0–2). Strategy 0 is
 * named invalid, and no secure level uses 0.
 */
package com.heytap.finding.base;

public class JoinConstant {
    public static final int DEVICE_SECURE_LEVEL_POTENTIAL_RISKS = 1; //security level
    public static final int DEVICE_SECURE_LEVEL_SECURE_ELEMENT = 2;
    public static final int DEVICE_SECURE_LEVEL_SE_NEED_AUTHENTICATION = 3;

    public static final int KEY_AGREEMENT_STRATEGY_INVALID = 0;
    public static final int KEY_AGREEMENT_STRATEGY_SECURE_EFFICIENCY = 1;
    public static final int KEY_AGREEMENT_STRATEGY_PERFORMANCE = 2;
}
